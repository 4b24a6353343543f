package com.calvavex.wsd.tnsext.server.configurator.operation;

/**
 * A warning given as a type name and its ordered arguments.
 */
public interface  OperationWarningInterface
{
    /**
     * Returns the warning type
     */
     public String getWarningType();

    /**
     * Returns the arguments of the warning
     */
     public Object[] getArgs();
}
