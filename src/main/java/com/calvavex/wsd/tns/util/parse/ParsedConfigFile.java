package com.calvavex.wsd.tns.util.parse;

import java.util.Enumeration;
import java.util.Hashtable;

public class ParsedConfigFile implements ConfigFileIfc {
    private Hashtable m_hGroups;
    private Hashtable m_hValues;

    /**
    * Creates a new ParsedConfigFile object
    */
    public ParsedConfigFile() {
        m_hGroups = new Hashtable(5);
        m_hValues = new Hashtable(10);
    }
    
    /**
     * Example: group "G" and key "K" look up "G::K", the value of the last "K" command in group
     * "G", as a table filled in file order would hold it; it is kept under that name once found.
     */
    public String getValue(String id, String key) {
        /* Values are looked up by "group::key" */
        String searchKey = id + "::" + key;
        String value = (String)m_hValues.get(searchKey);
        ConfigGroupIfc group = getGroup(id);
        if ((value == null) && (group != null)) {
            for (Enumeration e = group.getInstructions(); e.hasMoreElements();) {
                ConfigInstruction instr = (ConfigInstruction)e.nextElement();
                if (instr.getCommand().equalsIgnoreCase(key)) {
                    value = instr.getValue();
                    m_hValues.put(searchKey, value);
                }
            }
        }
        return value;
    }

    public ConfigGroupIfc getGroup(String id) {
        return (ConfigGroupIfc)m_hGroups.get(id);
    }

    public void store(ConfigGroupIfc group) {

        // An existing group with the same id keeps its object; the new group's instructions are
        // appended to it in order.
        ConfigGroupIfc oldGroup = (ConfigGroupIfc)m_hGroups.get(group.getID());
        if (oldGroup != null) {
            /* Group already defined - so append its instructions to the existing group */
            Enumeration e;
            for (e = group.getInstructions();
                 e.hasMoreElements();) {
                oldGroup.addInstruction((ConfigInstruction)e.nextElement());
            }
        } else {
            m_hGroups.put(group.getID(), group);
        }
    }

    public String toString() {
        String str = "ParsedConfigFile:\n";
        String groupName = null;
        

        // Groups print in Hashtable order, not file order.
        for ( Enumeration eGroups = m_hGroups.keys(); eGroups.hasMoreElements(); ) {
            groupName = (String)eGroups.nextElement();

            str = str + "[" + groupName + "]\n";
            str = str + getGroup(groupName).toString();
        }

        return str;
    }
}
