package com.calvavex.wsd.tns.server.nodemodel;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A simple class to store interfaces implemented by an element.  This
 * is used by the network model to provide fast access to an interface
 * based on context.
 */
public class NMElemInterfaceMap {
    private static Logger s_logger = Logger.getLogger(NMElemInterfaceMap.class.getName());
    /**
     * Maps an interface name to a Vector of elements implementing it. addElement keeps at most one
     * element per interface for any context that compares equal.
     */
    Hashtable m_interfaceMap;

    public NMElemInterfaceMap() {
        m_interfaceMap = new Hashtable();
    }

    /**
     * Adds an element to the interface map.  This element must
     * implement at least one interface.
     *
     * @param element The element to add to the interface map.
     * @return true if the element has been added to the interface
     * map, false otherwise
     */
    public boolean addElement(NMElement element) {
        Vector objIfNames = element.getInterfaceNames();
        boolean bRetVal = false;
        // An element with no qualifying interface names is never stored. Only a warning is logged,
        // and the result is false.
        if (objIfNames.isEmpty() == false) {
            for (int i = 0;i < objIfNames.size();i++) {
                String currIfName = (String)objIfNames.elementAt(i);
                Vector elemList = (Vector)m_interfaceMap.get(currIfName);
                if (elemList != null) {
                    // see if we've got a context that matches
                    NMContext targetContext = element.getContext();
                    boolean contextPresent = false;
                    // An existing entry whose context equals the new element's context blocks the
                    // add for this interface name only.
                    for (int j = 0;j < elemList.size();j++) {
                        NMElement currElem = (NMElement)elemList.elementAt(j);
                        NMContext currContext = currElem.getContext();
                        if (currContext.equals(targetContext)) {
                            contextPresent = true;
                            break;
                        }
                    } // end for (all loaded elements)

                    if (contextPresent == false) {
                        elemList.addElement(element);
                        bRetVal = true;
                    } else {
                        bRetVal = false;
                    }
                } else {
                    // first element in the context
                    elemList = new Vector();
                    elemList.addElement(element);
                    m_interfaceMap.put(currIfName,elemList);
                    bRetVal = true;
                }
            }
            // Each pass overwrites bRetVal, so the result reflects only the last interface name in
            // the list. Earlier names may have been added or skipped regardless.
            return bRetVal;
        } else {
            if (s_logger.isEnabledFor(Level.WARN)) {
                s_logger.log(
                    Level.WARN,
                    element.getClass().getName() +
                    " does not implement a feature interface");
            }
            return bRetVal;
        }
    }

    /**
     * Returns the element in a given context that implements a given
     * interface.
     *
     * @param interfaceName The name of the interface required.
     * @param context The context required.
     * @return An NMElement or null if no element could be found.
     */
    public NMElement getElement(String interfaceName,String context) {
        NMElement retElement = null;
        Vector elemList = (Vector)m_interfaceMap.get(interfaceName);

        if (elemList != null) {
            // An element registered under the "*" context answers a lookup for any context.
            NMContext wildCardContext = new NMContext("*");
            boolean bFoundElement = false;
            // The first match in insertion order wins. Later elements covering the same context
            // are never returned.
            for (int i = 0; i < elemList.size() && !bFoundElement;i++) {
                NMElement currElem = (NMElement)elemList.elementAt(i);
                NMContext currContext = currElem.getContext();
                if (currContext.contains(context)
                        || currContext.equals(wildCardContext)) {
                    bFoundElement = true;
                    retElement = currElem;
                }
            } // end for (all loaded elements in the context)
        }
        return retElement;
    }

    /**
     * Get the list of elements of implementing a common interface.
     *
     * @param interfaceName The name of the interface required
     * @return The list of elements implementing the specified
     * interface.
     */
    public Enumeration getElements(String interfaceName) {
        Vector elemList = (Vector)m_interfaceMap.get(interfaceName);
        // An unknown interface name gives an empty enumeration, never null. Otherwise the
        // enumeration walks the stored Vector itself.
        if (elemList == null) {
            elemList = new Vector();
        }
        return elemList.elements();
    }
}
