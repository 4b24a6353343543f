package com.calvavex.wsd.tns.server.dobjutil;

import com.calvavex.wsd.tns.server.core.ServerException;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * RMIProvider -- the DObjProvider of DObjUtils, over Java RMI.
 * <p>
 * The project's remote interfaces do not extend java.rmi.Remote, so an exported object is
 * reached through an RMI invoker: the other side gets a proxy that implements every interface
 * of the object and forwards each call to it. An exported object passed as an argument or
 * returned from a call travels as its proxy, so server callbacks reach the client's handlers.
 */
public class RMIProvider implements DObjProvider
{
    private static Logger s_logger = Logger.getLogger(RMIProvider.class.getName());

    /**
     * The proxies of the objects exported from this process, keyed by the object.
     */
    private static Map s_proxies = new IdentityHashMap();

    /**
     * The invokers of the exported objects, held for as long as this process runs.
     */
    private static Vector s_invokers = new Vector();

    /**
     * The remote side of an exported object.
     */
    public interface Invoker extends Remote
    {
        Object invoke(String methodName, Class[] paramTypes, Object[] args) throws Exception;

        /**
         * @return the interfaces of the exported object
         */
        Class[] getInterfaces() throws RemoteException;
    }

    /**
     * Runs the calls that arrive for one exported object.
     */
    private static class InvokerImpl implements Invoker
    {
        private Object m_target;

        InvokerImpl(Object target)
        {
            m_target = target;
        }

        public Class[] getInterfaces()
        {
            return RMIProvider.getInterfaces(m_target.getClass());
        }

        public Object invoke(String methodName, Class[] paramTypes, Object[] args) throws Exception
        {
            Method method = m_target.getClass().getMethod(methodName, paramTypes);
            method.setAccessible(true);
            try
            {
                return toTransfer(method.invoke(m_target, args));
            }
            catch (InvocationTargetException e)
            {
                Throwable cause = e.getCause();
                if (cause instanceof Exception)
                {
                    throw (Exception) cause;
                }
                throw e;
            }
        }
    }

    /**
     * The local side of an exported object: forwards the proxy's calls to the invoker.
     */
    private static class Forwarder implements InvocationHandler, Serializable
    {
        private Invoker m_invoker;

        Forwarder(Invoker invoker)
        {
            m_invoker = invoker;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            if (method.getDeclaringClass() == Object.class)
            {
                // Two proxies of one exported object are equal, as their stubs are.
                if (method.getName().equals("equals"))
                {
                    return Boolean.valueOf(args[0] != null && Proxy.isProxyClass(args[0].getClass())
                        && Proxy.getInvocationHandler(args[0]) instanceof Forwarder
                        && m_invoker.equals(((Forwarder) Proxy.getInvocationHandler(args[0])).m_invoker));
                }
                if (method.getName().equals("hashCode"))
                {
                    return new Integer(m_invoker.hashCode());
                }
                return "RMIProxy[" + m_invoker + "]";
            }
            Object[] sent = null;
            if (args != null)
            {
                sent = new Object[args.length];
                Class[] types = method.getParameterTypes();
                for (int i = 0; i < args.length; i++)
                {
                    // An object handed over as one of the project's interfaces (a ServerEventHandler
                    // and the like) is a callback: it is exported on first use and travels by
                    // reference, as the explicitly exported ones do. A cloneable one (DRCloneable:
                    // map item UI data) is a value, and travels as a copy.
                    if (args[i] != null && types[i].isInterface() && !types[i].getName().startsWith("java.")
                        && !Cloneable.class.isAssignableFrom(types[i]))
                    {
                        new RMIProvider().exportRemoteObject(args[i]);
                    }
                    // A window handed over as one (the parent of a message the other side may show)
                    // is no value to send to another process: the other side gets none.
                    sent[i] = java.awt.Component.class.isAssignableFrom(types[i]) ? null : toTransfer(args[i]);
                }
            }
            try
            {
                return m_invoker.invoke(method.getName(), method.getParameterTypes(), sent);
            }
            catch (RemoteException e)
            {
                // The other process is gone (a client that ended without closing its session): the
                // caller of a handler gets the ServerException it declares for a failed remote call.
                if (java.util.Arrays.asList(method.getExceptionTypes()).contains(ServerException.class))
                {
                    throw new ServerException(e.toString());
                }
                throw e;
            }
        }
    }

    /**
     * @return the proxy of an exported object, or the object itself
     */
    private static Object toTransfer(Object obj)
    {
        synchronized (s_proxies)
        {
            Object proxy = (obj == null) ? null : s_proxies.get(obj);
            return (proxy == null) ? obj : proxy;
        }
    }

    /**
     * @return every interface the class and its superclasses implement
     */
    private static Class[] getInterfaces(Class cls)
    {
        Vector interfaces = new Vector();
        for (; cls != null; cls = cls.getSuperclass())
        {
            Class[] own = cls.getInterfaces();
            for (int i = 0; i < own.length; i++)
            {
                // A package-private interface could not be rebuilt on the other side.
                if (!interfaces.contains(own[i]) && java.lang.reflect.Modifier.isPublic(own[i].getModifiers()))
                {
                    interfaces.addElement(own[i]);
                }
            }
        }
        return (Class[]) interfaces.toArray(new Class[interfaces.size()]);
    }

    public String getName()
    {
        return "RMI";
    }

    /**
     * Nothing to set up: no classes are loaded from the other side.
     */
    public void initSecurity() throws DObjException
    {
    }

    public void exportRemoteObject(Object rempObj) throws DObjException
    {
        synchronized (s_proxies)
        {
            if (s_proxies.containsKey(rempObj))
            {
                return;
            }
            try
            {
                InvokerImpl impl = new InvokerImpl(rempObj);
                // RMI holds an exported object only weakly until a remote side refers to it.
                s_invokers.addElement(impl);
                Invoker stub = (Invoker) UnicastRemoteObject.exportObject(impl, 0);
                Object proxy = Proxy.newProxyInstance(rempObj.getClass().getClassLoader(),
                    getInterfaces(rempObj.getClass()), new Forwarder(stub));
                s_proxies.put(rempObj, proxy);
            }
            catch (RemoteException e)
            {
                throw new DObjException("RMIProvider.exportRemoteObject : " + e.getMessage());
            }
        }
        if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, "Exported " + rempObj.getClass().getName());
    }

    public void bindRemoteObject(String locationInfo, Object rempObj) throws DObjException
    {
        exportRemoteObject(rempObj);
        try
        {
            Naming.rebind(locationInfo, (Remote) ((Forwarder) Proxy.getInvocationHandler(
                toTransfer(rempObj))).m_invoker);
        }
        catch (Exception e)
        {
            throw new DObjException("RMIProvider.bindRemoteObject : " + e.getMessage());
        }
    }

    /**
     * @param locationDetail the registry's port, an Integer
     */
    public void startObjectRegistry(Object locationDetail) throws DObjException
    {
        try
        {
            LocateRegistry.createRegistry(((Integer) locationDetail).intValue());
        }
        catch (RemoteException e)
        {
            throw new DObjException("RMIProvider.startObjectRegistry : " + e.getMessage());
        }
    }

    /**
     * @return a proxy implementing the interfaces of the object bound at the location
     */
    public Object findRemoteObject(String locationInfo) throws DObjException
    {
        try
        {
            Invoker invoker = (Invoker) Naming.lookup(locationInfo);
            return Proxy.newProxyInstance(RMIProvider.class.getClassLoader(),
                invoker.getInterfaces(), new Forwarder(invoker));
        }
        catch (Exception e)
        {
            throw new DObjException("RMIProvider.findRemoteObject : " + e.getMessage());
        }
    }
}
