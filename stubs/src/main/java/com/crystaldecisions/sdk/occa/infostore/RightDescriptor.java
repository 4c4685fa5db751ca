/* Stand-in for the CMS client library (not the real thing): a right on objects of one kind. */
package com.crystaldecisions.sdk.occa.infostore;

public class RightDescriptor {
	public final int id;
	public final String kind;

	/** The owner flag, scope and applicable kind are taken but not used by the stand-in. */
	public RightDescriptor(int id, String kind, boolean owner, String scope, String applicableKind) {
		this.id = id;
		this.kind = kind;
	}
}
