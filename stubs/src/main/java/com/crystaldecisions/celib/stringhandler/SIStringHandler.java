/* Stand-in for the CMS client library (not the real thing): packs stored passwords into a
 * reversible text that differs from the input. Null stays null. */
package com.crystaldecisions.celib.stringhandler;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class SIStringHandler {
	private static final String PACKED = "packed:";

	public String pack(String text) {
		if (text == null)
			return null;
		return PACKED + Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public String unpack(String packed) {
		if (packed == null)
			return null;
		return new String(Base64.getDecoder().decode(packed.substring(PACKED.length())), StandardCharsets.UTF_8);
	}
}
