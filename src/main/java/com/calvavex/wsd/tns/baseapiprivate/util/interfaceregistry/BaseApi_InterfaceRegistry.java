package com.calvavex.wsd.tns.baseapiprivate.util.interfaceregistry;

import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryInterface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A class which provides the facilities to interested classes
 * to register/deregister themselves as providers of key public
 * interfaces such as BaseApi_DBDatabaseAccessInterface, BaseApi_DBChangeNotificationV2Interface,
 * BTThreadEvent etc.
 * <p>
 * The class can then be interrogated by classes wishing to find the provider
 * (or providers) of a given interface. The main assumptions made about the
 * returned classes are that they implement the requested interfaces somehow.
 * These assumptions should all be documented in the relevant interface
 * javadoc and generally implies that the class should directly or 
 * indirectly implement the interface requested.
 * 
 * 
 */
public class BaseApi_InterfaceRegistry implements BaseApi_InterfaceRegistryInterface
{
    /**
     * Logging category for this class
     */
    private static Logger     s_logger     = Logger.getLogger(BaseApi_InterfaceRegistry.registryClass == null ?
            (BaseApi_InterfaceRegistry.registryClass=loadClass("com.calvavex.wsd.tns.baseapiprivate.util.interfaceregistry.BaseApi_InterfaceRegistry")).getName() :
                BaseApi_InterfaceRegistry.registryClass.getName());

    /**
     * The hashtable through which all registered
     * listeners are looked up by interface name
     */
    private Hashtable m_ifcMap = new Hashtable();

    /**
     * @see com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryInterface#registerInterface(java.lang.String, java.lang.Object)
     */
    public boolean registerInterface(String fqInterfaceName, Object provider)
    {
        // Empty when the name cannot be loaded, is not an interface, or the provider implements
        // neither it nor a subinterface of it; nothing is then registered and false is returned.
        Vector supportedInterfaces = getSupportedInterfaces(fqInterfaceName,provider);
        Enumeration e = supportedInterfaces.elements();
        
        boolean validProvider = e.hasMoreElements();
        if (! validProvider)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Attempt to register invalid interface provider " + provider.getClass() + " as " + fqInterfaceName);
            }
        }
        
        // The provider is filed under the requested interface and all its superinterfaces, so a
        // lookup by a parent name also finds it.
        while(e.hasMoreElements())
        {
            Class currInterface = (Class)e.nextElement();

            String currInterfaceName = currInterface.getName();

            Vector providers = (Vector)m_ifcMap.get(currInterfaceName);
            if (providers==null)
            {
                providers = new Vector();
                providers.addElement(provider);
                m_ifcMap.put(currInterfaceName,providers);
            }
            else
            {
                // contains uses equals, so registering the same provider twice keeps a single
                // entry.
                boolean existing = providers.contains(provider);
                if (!existing)
                {
                    providers.addElement(provider);
                }
            }
        }
        return validProvider;
    }

    /**
     * @see com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryInterface#deregisterInterface(java.lang.String, java.lang.Object)
     */
    public boolean deregisterInterface(String fqInterfaceName, Object provider)
    {
        boolean retVal = false;

        Vector supportedInterfaces = getSupportedInterfaces(fqInterfaceName,provider);
        Enumeration e = supportedInterfaces.elements();
        while(e.hasMoreElements())
        {
            Class currInterface = (Class)e.nextElement();

            String currInterfaceName = currInterface.getName();

            Vector providers = (Vector)m_ifcMap.get(currInterfaceName);
            if (providers!=null)
            {
                // Overwritten on each pass, so the result is that of the last hierarchy entry that
                // had a provider list.
                retVal = providers.removeElement(provider);
                // Empty lists are dropped; getInterfaceProviders then returns an empty array for
                // that name.
                if (providers.size()<=0)
                    m_ifcMap.remove(currInterfaceName);
            }
        }
        return retVal;
    }

    /**
     * @see com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryInterface#getInterfaceProviders(java.lang.String)
     */
    public Object[] getInterfaceProviders(String fqInterfaceName)
    {
        Object[]    providers;
        // Exact name match only; no hierarchy walk happens on lookup.
        Vector      providerList = (Vector)m_ifcMap.get(fqInterfaceName);

        if (providerList!=null)
        {
            int numIfcs = providerList.size();
            // A new array is built, so changing it does not alter the registry's list.
            providers = new Object[numIfcs];
            for(int i=0;i<numIfcs;i++)
                providers[i] = providerList.elementAt(i);
            return providers;
        }
        else
        {
            // Unknown names give an empty array, never null.
            providers = new Object[0];
            return providers;
        }
    }

    /**
     * This convenier method returns a vector containing the supplied
     * class as well as all super interfaces. The main test for a valid
     * interface provider is that it implement the supplied interface
     * somehow.
     *  
     * @param fqInterfaceName
     * @param provider
     * @return Vector
     */
    private Vector getSupportedInterfaces(String fqInterfaceName, Object provider)
    {
        Class interfaceClass;
        boolean isImplemented = false;
        Vector supportedInterfaces = new Vector();

        try
        {
            // An unknown name is swallowed below and yields an empty result.
            interfaceClass = Class.forName(fqInterfaceName);
            if (interfaceClass.isInterface())
            {
                Class providerClass = provider.getClass();
                // Walks the superclass chain, so interfaces declared only on a superclass are
                // still found.
                while(providerClass!=Object.class)
                {
                    Class[] providerInterfaces = providerClass.getInterfaces();
                    for(int i=0;i<providerInterfaces.length;i++)
                    {
                        // Check if this one is equal to or some superclass of the interface itself
                        isImplemented = interfaceClass.isAssignableFrom(providerInterfaces[i]);
                        if (isImplemented)
                        {
                            // Records the requested interface's hierarchy, not the provider's own
                            // interface; e.g. a provider of B extends A registered as A is filed
                            // under A only.
                            getInterfaceHeirarchy(interfaceClass,supportedInterfaces);
                            // The first match is enough; later interfaces are not examined.
                            return supportedInterfaces;
                        }
                    }
                    providerClass = providerClass.getSuperclass();
                }
            }
        }
        catch(ClassNotFoundException e)
        {}
        return supportedInterfaces;
    }

    /**
     * @param interfaceClass
     * @param heirarchy
     */
    private void getInterfaceHeirarchy(Class interfaceClass, Vector heirarchy)
    {
        // Depth first; a superinterface reached through two parents is added once per path.
        heirarchy.addElement(interfaceClass);
        Class[] superInterfaces = interfaceClass.getInterfaces();
        for(int i=0;i<superInterfaces.length;i++)
            getInterfaceHeirarchy(superInterfaces[i],heirarchy);
    }

    /**
     * Assigned inside s_logger's initializer, which runs first in textual order; giving this field
     * its own initializer would reset it afterwards.
     */
    static Class registryClass;

    
    /**
     * Wrapper for Class.forName preventing checked exception in
     * static variable initializer code
     * 
     * @param className
     * @return class
     */
    static Class loadClass(String className)
    {
        try
        {
            // Called during static initialisation, so a failure here stops the class from loading.
            return Class.forName(className);
        }
        catch(ClassNotFoundException ex)
        {
            // Should never happen
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
