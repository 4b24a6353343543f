/*
 * Presents a named ResourceHandler through the public resource interface by passing each call
 * straight to it. The name is the only field that is serialized. The constructor and readObject
 * both resolve the handler from that name, so the transient handler is set again before any getter
 * can run on a new or deserialized instance.
 */
package com.calvavex.wsd.tns.baseapiprivate.util.resource;

import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Enumeration;
import java.util.MissingResourceException;

import javax.swing.ImageIcon;

/**
 * The implementation of this package resource handling interface. Clients
 * obtain an instance using the normal factory methods.
 * 
 * 
 */
public class BaseApi_ResourceHandler implements BaseApi_ResourceHandlerInterface, java.io.Serializable
{ 
    /**
     * Every method forwards unchanged to this handler, including any MissingResourceException it
     * throws. A copy sent to a remote client looks it up again there by name.
     */
    private transient ResourceHandler m_resHandler;

    /**
     * The name is the only state written on serialization, and readObject depends on it to rebuild
     * the handler, so it must stay non-transient.
     */
    private String m_name;
    
    public BaseApi_ResourceHandler(String name)
    {
   		m_name = name;
   		// The handler is resolved here rather than on first use. Every getter below dereferences
   		// it without a check, so it relies on this line or on readObject having set it.
   		m_resHandler = ResourceHandler.getResourceHandler(name);
    }

    /**
     * Java serialization calls this private hook while reading the object. It is needed because
     * the transient handler would otherwise stay null after deserialization, and the first getter
     * call would fail.
     */
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException
    {
    	// This must come first because it restores m_name, which the next line uses. At this point
    	// m_resHandler is still null because the field is transient.
    	in.defaultReadObject();
    	// The handler is looked up by name on the receiving side rather than being carried in the
    	// stream.
    	m_resHandler = ResourceHandler.getResourceHandler(m_name);
    }
    
    /**
     * @see com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface#getObject(java.lang.String)
     */
    public Object getObject(String key) throws MissingResourceException
    {
    	return m_resHandler.getObject(key);
    }

    /**
     * @see com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface#getString(java.lang.String)
     */
    public String getString(String key) throws MissingResourceException
    {
    	return m_resHandler.getString(key);
    }

    /**
     * @see com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface#getStringArray(java.lang.String)
     */
    public String[] getStringArray(String key) throws MissingResourceException
    {
    	return m_resHandler.getStringArray(key);
    }

    /**
     * @see com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface#exists(java.lang.String)
     */
    public boolean exists(String key)
    {
    	return m_resHandler.exists(key);
    }

    /**
     * @see com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface#getKeys()
     */
    public Enumeration getKeys()
    {
    	return m_resHandler.getKeys();
    }
    
    /**
     * @see com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface#get(java.lang.String, java.lang.Object[])
     */
    public String get(String key,Object[] params)
    {
    	// The three get overloads differ only in how their parameters are supplied. Each one
    	// passes the key and the arguments through unchanged, so any substitution happens in
    	// ResourceHandler.
    	return m_resHandler.get(key,params);
    }

    /**
     * @see com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface#get(java.lang.String, java.lang.String)
     */
    public String get(String key,String params)
    {
    	return m_resHandler.get(key,params);
    }

    /**
     * @see com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface#get(java.lang.String, java.lang.Object, java.lang.Object, java.lang.Object)
     */
    public String get(String key,Object first,Object second,Object third)
    {
    	return m_resHandler.get(key,first,second,third);
    }

    /**
     * @see com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface#getObjectOrNull(java.lang.String, boolean)
     */
    public Object getObjectOrNull(String key, boolean quiet)
    {
    	// The quiet flag is passed through as given, so its effect on logging or errors comes from
    	// ResourceHandler, not from this class.
    	return m_resHandler.getObjectOrNull(key, quiet);
    }

    /**
     * @see com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface#getStringOrNull(java.lang.String, boolean)
     */
    public String getStringOrNull(String key, boolean quiet)
    {
    	return m_resHandler.getStringOrNull(key, quiet);
    }

    /**
     * @see com.calvavex.wsd.tns.util.resource.ResourceHandler#getImage(String)
     */
    public ImageIcon getImage(String resourceKey)
    {
        return m_resHandler.getImage(resourceKey);
    }
}
