/*
 * Empty abstract base class for tools that implement TLToolInterface.
 */
package com.calvavex.wsd.tns.server.tools;

public abstract class TLTool implements TLToolInterface {
}
