package com.calvavex.wsd.tns.baseapipublic.util.resource;

import java.util.Enumeration;
import java.util.MissingResourceException;

import javax.swing.ImageIcon;

/**
 *
 *    Resource Handler
 *
 *       BTPrkIDsResourceBundle
 *
 *           BTNetB
 *           BTNetA
 *
 *       BTPrkManAdmin
 *           Network
 *
 */
public interface BaseApi_ResourceHandlerInterface
{
     /**
      *
      * Returns the value of the Resource Key, or null if no value is found,
      *
      * @param p_resourceKey the resource key string
      * @exception java.util.MissingResourceException If the
      * resource bundle does not contain a value for the key
      * @return The value associated with the resource key, or null
      */
     public Object getObject
     (
       String p_resourceKey
     ) throws MissingResourceException;

     /**
      *
      * Returns the String associated with the key or null if no value is found.
      *
      * @param p_resourceKey the resource key string
      * @exception java.util.MissingResourceException If the
      * resource bundle does not contain a value for the key
      * @return The String associated with the resource key, or null
      */
     public String getString
     (
       String p_resourceKey
     ) throws MissingResourceException;

     /**
      *
      * Returns the String array associated with the key or null if
      * no value is found.
      *
      * @param p_resourceKey the resource key string
      * @exception java.util.MissingResourceException If the
      * resource bundle does not contain a value for the key
      * @return The String Array associated with the resource key, or null
      */
     public String[] getStringArray
     (
       String p_resourceKey
     ) throws MissingResourceException;

     /**
      *
      * Tests to see if a resource exists.
      *
      * @param p_resourceKey the resource key string
      * @return The flag to indicated if the resource exists
      */
     public boolean exists
     (
       String p_resourceKey
     );

     /**
      *
      * Returns all keys for the resource.
      *
      * @return An enumeration of resource identifiers.
      */
     public Enumeration getKeys();

     /**
      *
      * Returns a formated string from the resource with the corresponding
      * substitutions. An return value of null is handled as well as an
      * error (MessageFormat.format() returns the pattern string).
      *
      * @param p_resourceKey the resource key string
      * @param p_subs the list of subsitution parameters.
      * @return The formatted string
      */
     public String get
     (
       String p_resourceKey,
       Object p_subs[]
     );

     /**
      *
      * Returns a formated string from the resource with the corresponding
      * substitutions. An return value of null is handled as well as an
      * error (MessageFormat.format() returns the pattern string).
      *
      * @param p_resourceKey the resource key string
      * @param p_sub1 the first subsititution parameter.
      * @return The formatted string
      */
     public String get
     (
       String p_resourceKey,
       String p_sub1
     );

     /**
      *
      * Returns a formated string from the resource with the corresponding
      * substitutions. An return value of null is handled as well as an
      * error (MessageFormat.format() returns the pattern string).
      *
      * @param p_resourceKey the resource key string
      * @param p_sub1 the first subsititution parameter.
      * @param p_sub2 the second subsititution parameter.
      * @param p_sub3 The third subsititution parameter.
      * @return The formatted string
      */
     public String get
     (
       String p_resourceKey,
       Object p_sub1,
       Object p_sub2,
       Object p_sub3
     );

     /**
      *
      * Returns the object for the resource key or null if no value is found
      * and specified not to throw an exception.
      *
      * @param p_resourceKey the resource key string
      * @param p_exceptionForMissing The flag to indicated if an exception
      * should be thrown if the resource is missing
      * @return The object for resource key or null
      */
     public Object getObjectOrNull
     (
       String p_resourceKey,
       boolean p_exceptionForMissing
     );

     /**
      *
      * Returns the string for the resource key or null if no value is found
      * and specified not to throw an exception.
      *
      * @param p_resourceKey the resource key string
      * @param p_exceptionForMissing The flag to indicated if an exception
      * should be thrown if the resource is missing
      * @return The string for resource key or null
      */
     public String getStringOrNull
     (
       String p_resourceKey,
       boolean p_exceptionForMissing
     );

     /**
      *
      * Returns the ImageIcon for the resource key or null if no value is found
      * and specified not to throw an exception.
      *
      * @param p_resourceKey the resource key string
      * @return The image for resource key or null
      */
     public ImageIcon getImage
     (
       String p_resourceKey
     );
}
