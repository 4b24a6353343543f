/*
 * Base for a tree of configurable entities read from XML. loadNode takes NAME, CLASS and PROTOCOL
 * from a DOM node, collects DEPENDENCY children into get and set dependency sets, and mirrors the
 * node's attributes into a table. Children live in m_entities in order and in m_entityMap by name;
 * this class never fills either itself. canGet and canSet let a caller hold an entity back until
 * the entities it depends on report, through the done flags, that their get or set has finished.
 */
package com.calvavex.wsd.tnsext.server.configurator.entity;

import com.calvavex.wsd.tnsext.server.configurator.util.StringTable;
import com.calvavex.wsd.tnsext.server.configurator.util.XMLUtils;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class ConfigurableEntity implements Dependency {
    static Class configurableEntityClass;

    /**
     * The Class is looked up once and cached in configurableEntityClass for the logger name.
     */
    private static Logger s_logger = Logger.getLogger(((configurableEntityClass==null)?(configurableEntityClass=loadClass("com.calvavex.wsd.tnsext.server.configurator.entity.ConfigurableEntity")):configurableEntityClass).getName());

    protected long m_timeToGet;
    protected int m_process;
    protected int m_numGotten;
    protected int m_numEntities; 
    /**
     * m_entities keeps children in insertion order and may hold duplicates, while m_entityMap
     * holds one child per name.
     */
    protected LinkedList m_entities = new LinkedList();
    protected Hashtable m_entityMap = new Hashtable();
    protected StringTable m_attributes;


    public LinkedList opListeners = new LinkedList();

    private Node m_node;
    protected String m_name;
    protected String m_className;
    /**
     * Both dependency tables are used as sets, mapping each entity name to itself, so adding a
     * name twice has no extra effect.
     */
    protected Hashtable m_setDependencies = new Hashtable();
    protected Hashtable m_getDependencies = new Hashtable();
    protected boolean m_backupRestore;

    protected boolean m_set = false;
    protected boolean m_get = false;
    protected boolean m_hasPlugin = false;
    protected ConfigurableEntity m_parent;

    protected String m_protocol = null;

    public static final String MIB =
        "MIB";
    public static final String TAG_OBJECT =
        "OBJECT";
    public static final String TAG_PLUGIN =
        "PLUGIN";
    public static final String BACKUPRESTORE =
        "BACKUPRESTORE";
    public static final String CLASSNAME =
        "CLASS";
    public static final String SETD =
        "SET_DEPENDENCY";
    public static final String GETD =
        "GET_DEPENDENCY";
    public static final String DEPENDENCY =
        "DEPENDENCY";
    public static final String PROTOCOL =
        "PROTOCOL";
    public static final String NAME =
        "NAME";
  
    /**
     * Only records the parent; AgentTemplate passes null, which makes it a root.
     */
    public void initialize(ConfigurableEntity parent) {
        m_parent = parent;
    }

    public void prepareForPersistence() {
        for (int x = 0; x<m_entities.size(); x++) {
            ConfigurableEntity ce = (ConfigurableEntity)m_entities.get(x);
            ce.prepareForPersistence();
        }
    }
  
    public ConfigurableEntity getParent() {
        return m_parent;
    }

    public String getName() {
        return m_name;
    }

    public String getClassName() {
        return m_className;
    }
  
    public abstract String getThreadGroup();
    public abstract void setData(Object data);
    public abstract Object getData();

    /**
     * Must run before getAttribute or setAttribute, since it sets m_node before loadAttributes
     * reads it. A missing NAME gives "no name" and a missing PROTOCOL gives "SNMP". A CLASS
     * attribute alone decides hasPlugin.
     */
    protected void loadNode(Node n) {
        m_name = XMLUtils.getAttribute(NAME, n, "no name");
        m_className = XMLUtils.getAttribute(CLASSNAME , n, null);
        m_hasPlugin = (m_className != null);
        m_protocol = XMLUtils.getAttribute("PROTOCOL", n, "SNMP");
        m_node = n;
        loadDependencies(n);
        this.loadAttributes();
    }

    protected void loadDependencies(Node n) {
        NodeList children = n.getChildNodes();
        for (int x = 0; x<children.getLength(); x++) {
            Node child = children.item(x);
            if (child.getNodeName().equalsIgnoreCase(DEPENDENCY)) {
                String name = XMLUtils.getAttribute(NAME, child, "no name");
                // Only the exact lowercase string "true" enables a dependency, and one element may
                // enable both kinds.
                boolean setD = XMLUtils.getAttribute(SETD, child, "false").equals("true");
                boolean getD = XMLUtils.getAttribute(GETD, child, "false").equals("true");
                if (setD) {
                    addSetDependency(name);
                }
                if (getD) {
                    if (s_logger.isEnabledFor(Level.DEBUG))
                        s_logger.log(Level.DEBUG, "Adding GET dependency for " + getName() + " : " + name);
                    addGetDependency(name);
                }
            }
        }
    }

    public String getProtocol() {
        return m_protocol;
    }
    public LinkedList getEntities() {
        return m_entities;
    }

    public Hashtable getEntityMap() {
        return m_entityMap;
    }
    
    public long timeToGet() {
        return m_timeToGet;
    }

    public void addSetDependency(String objectName) {
        m_setDependencies.put(objectName, objectName);
    }

    public void addGetDependency(String objectName) {
        m_getDependencies.put(objectName, objectName);
    }

    public void removeSetDependency(String objectName) {
        m_setDependencies.remove(objectName);
    }

    public void removeGetDependency(String objectName) {
        m_getDependencies.remove(objectName);
    }

    /**
     * Returns false as soon as a listed entity that is a get dependency has not finished its get.
     * Listed entities that are not dependencies, and dependency names missing from the list, do
     * not block. An empty list gives true.
     */
    public boolean canGet(List dependencies) {
        for (int x = 0; x<dependencies.size(); x++) {
            ConfigurableEntity ce = (ConfigurableEntity)dependencies.get(x);
            if (m_getDependencies.get(ce.getName()) != null && !ce.doneGet())
                return false;
        }
        return true;
    }

    /**
     * Same rule as canGet, using the set dependencies and doneSet.
     */
    public boolean canSet(List dependencies) {
        for (int x = 0; x<dependencies.size(); x++) {
            ConfigurableEntity ce = (ConfigurableEntity)dependencies.get(x);
            if (m_setDependencies.get(ce.getName()) != null && !ce.doneSet())
                return false;
        }
        return true;
    }

    /**
     * m_node must be an element, since only elements return an attribute map.
     */
    private void loadAttributes() {
        m_attributes = new StringTable();
        NamedNodeMap attribs = m_node.getAttributes();
        for (int x = 0; x<attribs.getLength(); x++) {
            Node curAttrib = attribs.item(x);
            m_attributes.put(curAttrib.getNodeName(), curAttrib.getNodeValue());
        }
    }

    public String getAttribute(String key, String defaultVal) {
        if (m_attributes.get(key) == null) 
            return defaultVal;
        return (String)m_attributes.get(key);
    }

    /**
     * Requires loadNode to have run so that m_node is the element. The value goes into both the
     * table and the DOM, so saved XML carries it.
     */
    public void setAttribute(String name, String val) {
        m_attributes.put(name, val);
        Element e = (Element)m_node;
        e.setAttribute(name, val);
    }

    public boolean hasPlugin() {
        return m_hasPlugin;
    }

    public boolean doneSet() {
      return m_set;
    }
  
    public boolean doneGet() {
      return m_get;
    }
  
    public void setDoneSet(boolean b) {
      m_set = b;
    }
  
    public void setDoneGet(boolean b) {
      m_get = b;
    }

    /**
     * Converts a checked lookup failure into NoClassDefFoundError so it can run in a static
     * initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
