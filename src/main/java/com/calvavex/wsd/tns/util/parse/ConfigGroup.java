/*
 * Holds the instructions of one named group in the order they are added, and prints them one per
 * line in that order; ConfigParser fills it with the lines that follow a section header.
 */
package com.calvavex.wsd.tns.util.parse;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Defines a group of instructions.
 *
 * @see ParsedConfigFile
 */
public class ConfigGroup implements ConfigGroupIfc {
    private String m_id;
    /**
     * The instructions keep the order they were added in, so when a command repeats,
     * ParsedConfigFile.getValue returns the last one.
     */
    private Vector m_vInstructions;

    public ConfigGroup(String id) {
        m_id = id;
        m_vInstructions = new Vector();
    }

    public void addInstruction(ConfigInstruction instr) {
        m_vInstructions.addElement(instr);
    }

    public String getID() {
        return m_id;
    }

    public Enumeration getInstructions() {
        return m_vInstructions.elements();
    }

    public String toString() {
        String str = "ConfigGroup:\n";

        for (Enumeration e = m_vInstructions.elements();
            e.hasMoreElements();) {
            str = str
                + ((ConfigInstruction) e.nextElement()).toString()
                + "\n";
        }

        return str;
    }
}
