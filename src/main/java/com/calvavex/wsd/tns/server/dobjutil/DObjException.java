package com.calvavex.wsd.tns.server.dobjutil;

/**
 * DObjException.
 */
public class DObjException extends Exception
{
/**
 * creates a new <code>DObjException</code> instance
 * with no detailed message.
 */
    public DObjException()
    {
        super();
    }


    /**
     * Constructs an instance of <code>DObjException</code>
     * with the specified detail message.
     * @param errStr the detailed message.
     */
    public DObjException(String errStr)
    {
        // errStr becomes the detail message returned by getMessage(); a null message is accepted.
        super(errStr);
    }
}
