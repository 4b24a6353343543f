/*
 * Contract for a named, ordered group of instructions that ParsedConfigFile stores and searches.
 */
package com.calvavex.wsd.tns.util.parse;

import java.util.Enumeration;

public interface ConfigGroupIfc {
    public Enumeration getInstructions();
    public void addInstruction(ConfigInstruction instr);
    public String getID();
}
