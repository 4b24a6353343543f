/*
 * Abstract entity backed by an XML element whose CLASS attribute names a plugin class in the base
 * package's plugin subpackage; the plugin instance holds the entity's data. initialize stores the
 * node and then loadPluginInfo creates the plugin and hands it initial data taken from DATA
 * children or the VALUE attribute. getData and setData delegate to the plugin, and updateData
 * writes the plugin's current data back into the element. Errors while loading become
 * FeatureException, while errors in later data access are only logged. Subclasses supply
 * getProtocolData.
 */
package com.calvavex.wsd.tnsext.server.configurator.entity;

import com.calvavex.wsd.tnsext.server.configurator.Core;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginInterface;
import com.calvavex.wsd.tnsext.server.configurator.plugin.PluginData;
import com.calvavex.wsd.tnsext.server.configurator.util.XMLUtils;

import java.util.Hashtable;
import java.util.LinkedList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AgentPlugin extends ConfigurableEntity {

	private static Logger	s_logger = Logger.getLogger(AgentPlugin.class.getName());

    protected String m_dataClassName;
    /**
     * Holds every child node, DATA or not, in document order; stays null when the element has no
     * children.
     */
    protected LinkedList m_childNodes = null;
    protected AgentPluginInterface m_api = null;
    protected Class m_plugin = null;
    protected String m_pluginClass = null;
    protected Node m_node = null;
    public static final String TAG_DATACLASS = "DATA_CLASS";
    public static final String TAG_DATA = "DATA";
    public static final String TAG_VALUE = "VALUE";
    public static final String PLUGIN_CLASS = "CLASS";
    public static final String PLUGIN_PACKAGE = "plugin";

	/**
	 * m_node must be set before loadPluginInfo, which reads it.
	 */
	public void initialize(ConfigurableEntity parent, Node n) {
		super.initialize(parent);
		m_dataClassName = XMLUtils.getAttribute(TAG_DATACLASS, n, null);
        m_node = n;
        loadPluginInfo();
        loadNode(n);
	}

    public String getThreadGroup() {
       return AgentObject.OBJECT_GROUP;
    }

    private void logException( Throwable e) {
		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, e.getMessage(), e);
    }
    
    /**
     * Plugin failures are logged only, so the caller gets no sign that the set failed.
     */
    public void setData(Object o) {
        try {
        	m_api.setData(o);
        } catch (Exception e) {
        	logException(e);
        }
    }

	/**
	 * Returns null both when the plugin holds null and when it throws.
	 */
	public Object getData() {
        try {
        	return m_api.getData();
        } catch (Exception e) {
        	logException(e);
        }
		return null;
	}

    public Document getDocument() {
        return m_node.getOwnerDocument();
    }

    public AgentPluginInterface getAgentPluginInterface() {
        return m_api;
    }

    protected void loadPluginInfo() {
        m_pluginClass = XMLUtils.getAttribute(PLUGIN_CLASS, m_node,null);
        // Every attribute of the element is handed to the plugin's initialize.
        java.util.Hashtable attribs = XMLUtils.loadAttributesFor(m_node);
        try {
            // Check to see if there's a plugin. If there is,load it.
            if (m_pluginClass != null) {
                // For example, CLASS="Foo" loads <base package>.plugin.Foo; a missing class raises
                // ClassNotFoundException.
                m_plugin = Class.forName(Core.getBasePackage()+"."+PLUGIN_PACKAGE+"."+m_pluginClass);
                if (m_plugin==null) {
                    throw new Exception("Error: Plugin class could not load.");
                }
                m_api = (AgentPluginInterface) m_plugin.newInstance();
                m_api.initialize(attribs);
            }
            if (m_node.hasChildNodes()) {
                m_childNodes = new LinkedList();
                NodeList children = m_node.getChildNodes();
                for (int x=0; x < children.getLength(); x++) {
                    Node child = children.item(x);
                    // Each DATA child is parsed into a new data object and set on the plugin in
                    // turn, so with several DATA children the last one set remains.
                    if (child.getNodeName().equalsIgnoreCase("DATA")) {
                        m_api.setData(getDataInstance(child));
                    }
                    m_childNodes.add(children.item(x));
                }
            } else {
            	// Set any initial data if it exists
            	
            	if (m_node.getAttributes().getNamedItem(TAG_VALUE) != null)
            		m_api.setData(m_node.getAttributes().getNamedItem(TAG_VALUE).getNodeValue());
            }
        } catch (Exception e) {
        // Missing and non-instantiable plugin classes get a message that names the parent entity;
        // other errors keep their own message, and every error is rethrown as FeatureException.
        String message = e.getMessage();
            if (e instanceof InstantiationException) {
                message=getParent().getName()+": Could not instatiate plugin: "+PLUGIN_PACKAGE+"."+m_pluginClass;
            }
            else if (e instanceof ClassNotFoundException) {
                message=getParent().getName()+": Could not find plugin class: "+PLUGIN_PACKAGE+"."+m_pluginClass;
            }
            throw new FeatureException(message);
        }
    }


    /**
     * Replaces the element's data with the plugin's current data: String data becomes the VALUE
     * attribute and PluginData becomes a new DATA child. Null data leaves no DATA child and keeps
     * the VALUE attribute.
     */
    public void updateData() {
        try {
            Document doc = m_node.getOwnerDocument();
            NodeList children = m_node.getChildNodes();
            for (int x=0; x < children.getLength(); x++) {
                Node curChild = children.item(x);
                if (curChild.getNodeName().equalsIgnoreCase("DATA")) {
                    m_node.removeChild(curChild);
                    // The child list is live, so removing a child shifts the later ones down;
                    // stepping back keeps the next child from being skipped.
                    x--;
                }
            }
            Object data = m_api.getData();
            if (data != null) {
            	// Any data that is not PluginData is cast to String, and a failed cast is only
            	// logged.
            	if (!(data instanceof PluginData)) {
	                Element pluginElement = (Element) m_node;
	                pluginElement.setAttribute(TAG_VALUE,XMLUtils.toValue((String) data));
            	} else {
	                Node pluginDataNode = doc.createElement("DATA");
	                PluginData pdData = (PluginData) data;
	                pluginDataNode.appendChild(pdData.toXML(doc));
	                m_node.appendChild(pluginDataNode);
            	}
            }
        } catch (Exception e) {
        	logException(e);
        }
    }


    /**
     * Creates a blank instance of the class of the plugin's current data, so that data must be
     * non-null before DATA is parsed. Only the first element child is read; without one the blank
     * instance is returned, and any failure returns null.
     */
    protected PluginData getDataInstance(Node n) {
        try {
            Class newDataClass = m_api.getData().getClass();
            PluginData pd = (PluginData) newDataClass.newInstance();
            NodeList list = n.getChildNodes();
            for (int x=0; x < list.getLength(); x ++) {
                if (list.item(x) instanceof Element ) {
                    Element e = (Element) list.item(x);
                    pd.fromXML(e);
                    return pd;
                }
            }
            return pd;
        } catch (Exception e) {
        	logException(e);
        }
        return null;
    }


	public abstract Object getProtocolData();

	
}
