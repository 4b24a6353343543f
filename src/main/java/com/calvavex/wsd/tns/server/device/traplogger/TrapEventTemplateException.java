package com.calvavex.wsd.tns.server.device.traplogger;

/**
 * Provides an exception indicating that a problem occurred whilst constructing
 * or loading an instance of the <code>TrapEventTemplate</code>.
 */
public class TrapEventTemplateException extends Exception
{
    public TrapEventTemplateException(String msg)
    {
        super(msg);
    }

    /**
     * E.g. "Bad tag" with 12 gives "Bad tag (line 12)".
     */
    public TrapEventTemplateException(String msg, int lineNum)
    {
        super(new StringBuffer().append(msg).append(" (line ").append(lineNum).append(")").toString());
    }
}
