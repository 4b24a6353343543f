package com.calvavex.wsd.tns.util.resource;

import com.calvavex.wsd.tns.util.exception.TaskResult;

import java.util.ResourceBundle;

/**
 * This class behaves as a map between a resource bundle name and a key
 * for a particular resource.
 *
 * It is similar to a class name / method signature pair.
 */
public class ResourceIdentifier
{
    private String m_rb;
    private String m_key;

    public ResourceIdentifier(String resourceBundle, String key)
    {
        m_rb = resourceBundle;
        m_key = key;
    }

    public String getBundleName()
    {
        return m_rb;
    }

    public String getKey()
    {
        return m_key;
    }

    public ResourceBundle getBundle()
    {
        // Each call uses a fresh TaskResult, so load problems recorded in it are discarded.
        TaskResult result = new TaskResult();
        return ResourceHandler.getResourceHandler(this.getBundleName(), result);
    }

    public boolean exists()
    {
        // A missing key gives false rather than an exception. Each call looks the bundle up again.
        return ((ResourceHandler)getBundle()).exists(m_key);
    }


    public String toString(){
        return (m_rb + " " + m_key);
    }
}
