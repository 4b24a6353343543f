/*
 * Wraps an externally supplied aggregate element so the node model can treat it as an
 * NMAggregateElement. setAggElement must run first: it stores the wrapped element and copies its
 * interface name into m_ifName, and every other method reads the wrapped element. On init, the
 * element adapters of the sub-interfaces are unwrapped and their elements are handed to the
 * wrapped aggregate, and then observers are notified. getInterfaceNames and equals both work from
 * the wrapped element's runtime class.
 */
package com.calvavex.wsd.tns.baseapiprivate.nodemodel.framework;

import com.calvavex.wsd.tns.baseapipublic.nodemodel.framework.BaseApi_NMAggregateElementInterface;
import com.calvavex.wsd.tns.baseapipublic.nodemodel.framework.BaseApi_NMFeatureInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMAggregateElement;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class BaseApi_NMAggregateElementAdapter
    extends NMAggregateElement
    implements BaseApi_NMElementAdapterInterface {

    /**
     * Must be set through setAggElement before init, getInterfaceNames or equals run, since each
     * of them dereferences it.
     */
    private BaseApi_NMAggregateElementInterface m_aggElement;
    private static Logger s_logger =
        Logger.getLogger(BaseApi_NMAggregateElementAdapter.class.getName());

    public BaseApi_NMAggregateElementAdapter() {
        super(null);
    }

    public void setAggElement(BaseApi_NMAggregateElementInterface aggElement) {
        m_aggElement = aggElement;
        m_ifName = aggElement.getInterfaceName();
    }

    public void init(DRNodeInfo nodeInfo) {
        // Sub-elements are attached before observers are notified, so anything reacting to the
        // notification already finds the aggregate populated.
        setExternalSubElements();
        setChanged();
        notifyObservers(null);
    }

    private void setExternalSubElements() {
        BaseApi_NMElementAdapter   currAdapter;
        // Only sub-interfaces that are BaseApi_NMElementAdapter instances add an element. Any
        // other kind, including another aggregate adapter, fails the cast, is logged and is left
        // out, so the list passed on can be shorter than the enumeration.
        Enumeration adapters = getSubIfs();
        Vector      externalElems = new Vector();

        while (adapters.hasMoreElements()) {
            try {
                currAdapter = (BaseApi_NMElementAdapter)
                    adapters.nextElement();
                externalElems.addElement(currAdapter.getElement());
            } catch (ClassCastException e) {
                // sub-interface is not wrapped by an external element adapter
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "External interface " + m_ifName +
                        " implemented by base class");
                }
            }
        }

        // The vector is passed even when it is empty, for example when there are no sub-interfaces
        // or none of them is wrapped.
        m_aggElement.setSubElements(externalElems);
    }

    public Vector getInterfaceNames() {
        Class    currInterface;
        Class[]  interfaces;
        Class    currClass;
        Class    featureIfcClass = BaseApi_NMFeatureInterface.class;
        Vector   nameList = new Vector();

        // Walks from the wrapped element's runtime class up through each superclass until
        // getSuperclass returns null. getInterfaces lists only the interfaces each class declares
        // directly. A declared interface counts if it is the feature interface or extends it: for
        // Foo implements BarIf, where BarIf extends BaseApi_NMFeatureInterface, the name of BarIf
        // is added. An interface declared by both a class and its superclass is added twice.
        for (currClass = m_aggElement.getClass();
            currClass != null;
            currClass = currClass.getSuperclass()) {

            interfaces = currClass.getInterfaces();

            if (interfaces != null && interfaces.length > 0) {
                for (int i = 0; i < interfaces.length; i++) {
                    currInterface = interfaces[i];
                    if (featureIfcClass.isAssignableFrom(currInterface)) {
                        nameList.addElement(currInterface.getName());
                    }
                }
            }
        }

        if (nameList.isEmpty() && s_logger.isEnabledFor(Level.WARN)) {
            s_logger.log(Level.WARN, m_aggElement.getClass().getName() +
                " does not implement any feature interfaces");
        }

        // When nothing matched, an empty vector is returned after the warning rather than null.
        return nameList;
    }

    public Object getElement() {
        return (Object)m_aggElement;
    }

    /**
     * Two adapters are equal when their wrapped elements have the same runtime class name, so two
     * distinct elements of one class compare equal. A non-adapter argument makes the cast throw
     * ClassCastException, which is caught and yields false.
     */
    public boolean equals(Object object) {
        boolean retVal = false;

        try {
            BaseApi_NMAggregateElementAdapter otherAggElem =
                (BaseApi_NMAggregateElementAdapter)object;

            String className = getElement().getClass().getName();
            String otherClassName = otherAggElem.getElement().getClass().
                getName();

            if (className.equals(otherClassName)) {
                retVal = true;
            }
        } catch (ClassCastException e) {
            retVal = false;
        }

        return retVal;
    }


}
