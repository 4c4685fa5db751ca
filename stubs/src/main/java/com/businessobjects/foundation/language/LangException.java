/* Stand-in for the CMS client library (not the real thing): a failure to find the installed locales. */
package com.businessobjects.foundation.language;

public class LangException extends Exception {
}
