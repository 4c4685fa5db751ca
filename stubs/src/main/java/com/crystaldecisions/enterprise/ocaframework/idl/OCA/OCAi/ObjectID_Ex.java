/* Stand-in for the CMS client library (not the real thing): the id and CUID of a new object. */
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAi;

public class ObjectID_Ex {
	public final int id;
	public final String cuid;

	public ObjectID_Ex(int id, String cuid) {
		this.id = id;
		this.cuid = cuid;
	}
}
