package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

/**
 * This class is derived from the Observable class so that it may be
 * "Observed" by the Network Model data structures and used to update
 * the rep and the gui based on node model element updates.
 */
public class NMElement extends Observable implements NMInterface {

    protected NMContext m_context;
    protected NMModel m_parentContainer;
    protected DRNodeInfo m_nodeInfo;
    private Hashtable m_baseDirs;
    private Hashtable m_propertyFilePaths;
    private boolean m_bIsDefault;
    protected DRIpAddress m_mgmtAddress;

    /*  ==========================================================================
    Constructor for NMElement
    Arguments: none
     ========================================================================== */
    public NMElement() {
        this(false);
    }

    /*  ==========================================================================
    Constructor for NMElement
    Arguments: bIsDefault - Whether or not the element is a default element.
     ========================================================================== */
    public NMElement(boolean bIsDefault) {
        m_bIsDefault = bIsDefault;
        // A default-constructed element has an empty context and no base directories until
        // setContext or addContext is called.
        m_context = new NMContext();
        m_baseDirs = new Hashtable();
        m_propertyFilePaths = new Hashtable();
    }

    /*  ==========================================================================
    Override to provide the ability for interfaces like automatic updates.
    Called when the user closes an element.
    Arguments: clientObj
     ========================================================================== */
    public void cancel(NMElementEventInterface clientObj) {
    }

    /*  ==========================================================================
    Tells the user whether or not the element is a default element.
    Arguments: None
    Returns:   bIsDefault
     ========================================================================== */
    public boolean isDefault() {
        return m_bIsDefault;
    }

    /*  ==========================================================================
    Sets the context of the element.
    Arguments: newContext, baseDir
     ========================================================================== */
    public void setContext(NMContext newContext, String baseDir) {
        // These maps are replaced rather than merged. Base directories and cached property paths
        // from an earlier context cannot outlive the new one.
        m_context = new NMContext();
        m_baseDirs = new Hashtable();
        m_propertyFilePaths = new Hashtable();
        addContext(newContext, baseDir);
    }

    /*  ==========================================================================
    Adds a context item to the context.
    Arguments: Context, Base Directory
     ========================================================================== */
    public void addContext(NMContext newContext, String baseDir) {
        // Every item of newContext maps to the same baseDir. An item added again by a later call
        // takes the newer baseDir.
        Enumeration eContext = newContext.getItems();
        while (eContext.hasMoreElements()) {
            String item = (String) eContext.nextElement();
            m_context.addItem(item);
            m_baseDirs.put(item, baseDir);
        }
    }

    /*  ==========================================================================
    Returns the current context used by the element to the caller.
    Arguments: None
    Returns:   New Context
     ========================================================================== */
    public NMContext getContext() {
        return m_context;
    }


    /*  ==========================================================================
    Returns the command 's basedir as relative to the base network-model directory.
    Arguments: contextItem
    Returns:   baseDir
     ========================================================================== */
    public String getBaseDir(String contextItem) {
        String baseDir = (String) m_baseDirs.get(contextItem);
        if (baseDir == null) {
            // If there is no entry for the item, the "*" entry is used. The result is null when
            // neither exists.
            baseDir = (String) m_baseDirs.get("*");
        }
        return baseDir;
    }

    /*  ==========================================================================
    Returns the command 's property file path as relative to the base network-
    model directory.
    Arguments: contextItem
    Returns:   filePath
     ========================================================================== */
    public String getPropertyFilePath(String contextItem) {
        String filePath = (String) m_propertyFilePaths.get(contextItem);

        if (filePath == null) {
            String baseDir = getBaseDir(contextItem);

            // the filepath is the base dir + the element name
            filePath = "/" + baseDir + "/" + baseDir.substring(baseDir.lastIndexOf('/') + 1);
            // Cached per context item. Only setContext clears this cache.
            m_propertyFilePaths.put(contextItem, filePath);
        }
        return filePath;
    }

    /*  ==========================================================================
    Sets the parent container for the model element.
    Arguments: parentContainer
     ========================================================================== */
    public void setParentContainer(NMModel parentContainer) {
        m_parentContainer = parentContainer;
    }

    /*  ==========================================================================
    Initializes the newly created element.
    Arguments: nodeInfo
     ========================================================================== */
    public void init(DRNodeInfo nodeInfo) {
        m_nodeInfo = nodeInfo;
        // Observable delivers nothing unless setChanged is called before notifyObservers.
        setChanged();
        notifyObservers(null);
    }

    /*  ==========================================================================
    Overrides Object.equals() to report equality of elements based on
    their class names.
    Arguments:
    Returns:   True if obj is not null and has the same class
               name as this instantiation. Otherwise, returns false.
     ========================================================================== */
    public boolean equals(Object obj) {
        // Equality ignores context, node info and address. Any two elements of the same class name
        // compare equal.
        return ((obj != null)
                && (getClass().getName().equals(obj.getClass().getName())));
    }

    /*  ==========================================================================
    Sets the management IP address for this element
    Arguments:
	ipAddress - IP address for mgmt interface
    Returns:   
     ========================================================================== */
    public void setMgmtIp(DRIpAddress ipAddress) {
        m_mgmtAddress = ipAddress;
    }

    /*  ==========================================================================
    Gets the management IP address for this element
    Arguments:
    Returns:   Management IP address
     ========================================================================== */
    public DRIpAddress getMgmtIp() {
        return m_mgmtAddress;
    }

    /**
     * A function to find the names of all interfaces implemented by
     * this object.
     *
     * @return A vector containing Strings with the class names of all
     * implemented interfaces.
     */
    public Vector getInterfaceNames() {
        // Walks this class and each superclass. An interface directly implemented at some level is
        // listed when one of its direct super-interfaces is assignable to NMInterface. NMInterface
        // itself is never listed, so a plain NMElement yields an empty list. Super-interfaces of a
        // listed interface are not listed. The same name can appear twice if declared at two
        // levels of the hierarchy.
        Vector nameList = new Vector();

        Class nmInterface = NMInterface.class;
        Class currClass = getClass();
        while (currClass != null) {
            // see if this class implements any NMInterfaces
            Class[] interfaces = currClass.getInterfaces();
            if ((interfaces != null) && (interfaces.length > 0)) {
                for (int i = 0;i < interfaces.length;i++) {
                    // an interface qualifies if one of its direct
                    // super-interfaces is an NMInterface
                    Class currInterface = interfaces[i];
                    boolean bAddCurrIf = false;
                    Class ifInterfaces[] = currInterface.getInterfaces();
                    for (int j = 0;j < ifInterfaces.length;j++) {
                        if (nmInterface.isAssignableFrom(
                                ifInterfaces[j])) {
                            bAddCurrIf = true;
                            break;
                        }
                    }
                    if (bAddCurrIf) {
                        nameList.addElement(interfaces[i].getName());
                    }
                }
            }
            // The walk ends after Object, whose superclass is null.
            currClass = currClass.getSuperclass();
        }

        return nameList;
    }
}
