/*
 * Builds a fixed port configuration in memory. The constructor creates a group with the id MAIN,
 * adds two SET instructions in order, and hands the group to the inherited store.
 */
package com.calvavex.wsd.tns.server.device.config.test;

import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;
import com.calvavex.wsd.tns.util.parse.ConfigGroupIfc;
import com.calvavex.wsd.tns.util.parse.ConfigInstruction;
import com.calvavex.wsd.tns.util.parse.KeyValuePair;
import com.calvavex.wsd.tns.util.parse.ParsedConfigFile;

public class PortConfigFile extends ParsedConfigFile implements ConfigFileIfc
{
    public PortConfigFile()
    {
        ConfigGroupIfc group;

        ConfigInstruction instruction;
        KeyValuePair[] params;
        
        //
        // Main group ----------
        //
        params = new KeyValuePair[1];
        params[0] = new KeyValuePair("NAME", "name");
        // Each instruction pairs the SET command with a one-entry NAME parameter array and a
        // literal value string.
        instruction = new ConfigInstruction("SET", params, "10/100Base-TX Port");

        group = new TestConfigGroup("MAIN");
        group.addInstruction(instruction);

        // help reference (the same params array is reused)
        params[0] = new KeyValuePair("NAME", "HelpReference");
        instruction = new ConfigInstruction("SET", params, "HLP_PORT_10_100_BASETX");

        group.addInstruction(instruction);

        // Store runs only after both instructions are added, so the stored group holds both.
        store(group);
    }
}
