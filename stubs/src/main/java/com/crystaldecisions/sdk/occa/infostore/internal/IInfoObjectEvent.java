/* Stand-in for the CMS client library (not the real thing): an event on an info object, such as its
 * commit. */
package com.crystaldecisions.sdk.occa.infostore.internal;

public interface IInfoObjectEvent {
}
