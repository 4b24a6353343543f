package com.calvavex.wsd.tns.util.parse;

/**
 * An instruction contains a command, qualifers for the command and
 * a value (i.e. a command's argument).
 *
 * @see ParsedConfigFile, KeyValuePair
 */
public class ConfigInstruction {
    private String m_command;
    private KeyValuePair[] m_qualifiers;
    private String m_value;

    public ConfigInstruction(String cmd, KeyValuePair[] qualifiers, String value) {
        m_command = cmd;
        // Stored as given, not copied; toString needs it non-null, and the parser always passes at
        // least an empty array.
        m_qualifiers = qualifiers;
        m_value = value;
    }

    public String getCommand() {
        return m_command;
    }

    public String getValue() {
        return m_value;
    }

    public KeyValuePair[] getQualifiers() {
        return m_qualifiers;
    }

    public String toString() {
        String str;

        str = "ConfigInstruction: Command='" + m_command + "', Qualifiers='";
        // Pairs print back to back, e.g. "(A=1)(B=2)", with no separator.
        for (int i = 0; i < m_qualifiers.length; i++) {
            str = str + m_qualifiers[i].toString();
        }

        str = str + "', value='" + m_value + "'";

        return str;
    }
}
