/* Stand-in for the CMS client library (not the real thing): an object that belongs to categories. */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

import java.util.Set;

public interface ICategoryContent {
	Set<Integer> getCorporateCategories() throws SDKException;

	Set<Integer> getPersonalCategories() throws SDKException;
}
