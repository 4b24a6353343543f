package com.calvavex.wsd.tns.util.resource.exception;

import com.calvavex.wsd.tns.util.exception.SheepdipException;

/**
 * This class represents an error in the PropertyManager subsystem.
 */
public class PropertyManagerException extends SheepdipException
{
    /**
    * Public Constructor
    */
    public PropertyManagerException( String msg )
    {
        // Passes the message straight to SheepdipException and keeps no state of its own.
        super(msg);
    }
}
