/*
 * Empty abstract wrapper type that implements TLToolInterface directly.
 */
package com.calvavex.wsd.tns.server.tools;

public abstract class TLToolWrapper implements TLToolInterface {
}
