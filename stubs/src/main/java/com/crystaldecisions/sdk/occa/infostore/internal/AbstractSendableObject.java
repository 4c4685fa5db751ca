/* Stand-in for the CMS client library (not the real thing): the base of an info object that can be
 * sent to destinations; the stand-in adds nothing to AbstractInfoObject. */
package com.crystaldecisions.sdk.occa.infostore.internal;

public abstract class AbstractSendableObject extends AbstractInfoObject {
}
