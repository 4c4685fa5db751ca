/* Stand-in for the CMS client library (not the real thing): a collection of info objects. */
package com.crystaldecisions.sdk.occa.infostore;

import java.util.List;

public interface IInfoObjects extends List<IInfoObject> {
}
