/*
 * Wraps one XML element that describes an agent object whose value is kept in the element's Value
 * attribute. initialize records the node, reads Value, copies every attribute into a StringTable
 * snapshot, and stores the value after XMLUtils.toValue. setValue and setData write a new value
 * back into the same element, so initialize has to run first or m_node is null.
 */
package com.calvavex.wsd.tnsext.server.configurator.entity;

import com.calvavex.wsd.tnsext.server.configurator.util.StringTable;
import com.calvavex.wsd.tnsext.server.configurator.util.XMLUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class AgentObject extends ConfigurableEntity {
    protected StringTable m_attributes;
    protected String m_protocolData;

    public void initialize(ConfigurableEntity parent, Node n) {
        super.initialize(parent);
        m_node = n;
        loadNode(n);
        // Read before the snapshot is built; a missing attribute gives null, which is then passed
        // to toValue.
        String value = XMLUtils.getAttribute("Value", n, null);
        loadAttributes();
        m_value = XMLUtils.toValue(value);
    }

    /**
     * Accepts only Strings; any other type fails the cast with ClassCastException.
     */
    public void setData(Object o ) {
    	setValue((String) o);
    }
    
    public Object getData() {
    	return getValue();
    }
	public String toString() {
        return "["+getName()+":"+getValue()+"]";
    }


    /**
     * Drops every attribute named Value in any letter case, for example "VALUE" or "value", before
     * setting the exact name "Value". The snapshot in m_attributes is not refreshed, so
     * getAttribute keeps returning the value read at initialize.
     */
    public void setValue(String value) {
        NamedNodeMap m = m_node.getAttributes();
        for (int x=0; x< m.getLength(); x++) {
            String curAttrib = m.item(x).getNodeName();
            if (curAttrib.equalsIgnoreCase(VALUE)) {
                m.removeNamedItem(curAttrib);
            }
        }
        m_value = XMLUtils.toValue(value);
        ((Element) m_node).setAttribute(VALUE, m_value);
    }


	public String getValue() {
        return m_value;
    }


	public String getProtocolData() {
		return m_protocolData;
	}

    public String getThreadGroup() {
       return OBJECT_GROUP;
    }

    /**
     * Copies names and values once, at initialize.
     */
    private void loadAttributes() {
        m_attributes = new StringTable();
        NamedNodeMap attribs = m_node.getAttributes();
        for (int x=0; x < attribs.getLength(); x++) {
            Node curAttrib = attribs.item(x);
            m_attributes.put(curAttrib.getNodeName(), curAttrib.getNodeValue());
        }
    }

    /**
     * Returns defaultVal when the key has no entry or maps to null.
     */
    public String getAttribute(String key, String defaultVal) {
        if (m_attributes.get(key) == null) {
            return defaultVal;
        }
        return (String)m_attributes.get(key);
    }
 
    protected String m_value = "";

    protected String oid;
    public static final String VALUE = "Value";
    public static final String PROTOCOL_DATA = "Data";
    public static final String OBJECT_GROUP = "Object";
	
	protected Node m_node=null;

}
