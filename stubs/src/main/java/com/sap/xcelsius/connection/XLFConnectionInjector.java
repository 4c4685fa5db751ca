/* Stand-in for the design-file library (not the real thing): injects into the XLF file as into any
 * plain-text design file. */
package com.sap.xcelsius.connection;

public class XLFConnectionInjector extends ConnectionInjector {
}
