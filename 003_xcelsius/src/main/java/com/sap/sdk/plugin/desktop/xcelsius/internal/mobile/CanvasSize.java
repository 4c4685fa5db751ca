package com.sap.sdk.plugin.desktop.xcelsius.internal.mobile;

/**
 * The width and height of a dashboard's canvas, 0 until set.
 */
public class CanvasSize {
	private long width;
	private long height;

	public long getWidth() {
		return width;
	}

	public void setWidth(long width) {
		this.width = width;
	}

	public long getHeight() {
		return height;
	}

	public void setHeight(long height) {
		this.height = height;
	}
}
