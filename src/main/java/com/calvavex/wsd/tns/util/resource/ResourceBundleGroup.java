/*
 * Wraps an ordered list of bundles as one ResourceBundle that answers each key from the first
 * bundle in the list holding it. getKeys always yields an empty enumeration, so the group lists no
 * keys even though lookups succeed.
 */
package com.calvavex.wsd.tns.util.resource;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Create a group of ResourceBundles that may be used together to locate a resource.
 */
public class ResourceBundleGroup extends ResourceBundle
{
    private Vector m_vBundles;

    public ResourceBundleGroup(Vector vBundles)
    {
        super();
        m_vBundles = vBundles;
    }

    public Enumeration getKeys(){
        return new Vector().elements();
    }

    public synchronized Object handleGetObject(String key) throws MissingResourceException
    {
        Object value = null;
        ResourceBundle bundle = null;
        // Bundles are tried in Vector order and the break stops at the first hit, so an earlier
        // bundle overrides a later one for the same key.
        Enumeration e = m_vBundles.elements();
        while (e.hasMoreElements()){
            try {
                bundle = (ResourceBundle)e.nextElement();
                value = bundle.getObject(key);
                break;
            }catch (MissingResourceException ex){
            }
        }

        // Reached with null when no bundle has the key, including when the list is empty.
        if (value == null){
            throw new MissingResourceException(
                    "No matching resource found in this group of bundles",
                    this.getClass().getName(), key);
        }
        return value;
    }
    
    public synchronized String toString(){
        int nBundles = m_vBundles.size();
        String str = "ResourceBundleGroup with " + nBundles + " bundles\n";
        for (int i = 0; i < nBundles; i++){
            str += ("\t" + (ResourceBundle)m_vBundles.elementAt(i) + "\n");
        }
        return str;
    }
}
