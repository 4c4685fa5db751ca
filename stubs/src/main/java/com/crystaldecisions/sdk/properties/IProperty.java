/* Stand-in for the CMS client library (not the real thing): one property of an info object. */
package com.crystaldecisions.sdk.properties;

public interface IProperty {
	Object getValue();
}
