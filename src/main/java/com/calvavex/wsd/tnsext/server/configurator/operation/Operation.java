package com.calvavex.wsd.tnsext.server.configurator.operation;

import java.util.List;

/**
 *
 * <p>Title: Operation.java</p>
 * <p>Description:</p>
 * <p>Interface for Operation - for getting / setting </p>
 */
public interface Operation
{
    /**
     * Values of getErrorCode(). PluginOperation maps plugin codes 2, 3 and 4 to GENERAL, TIMEOUT
     * and TFTP_PORT_FAIL, and any other code to UNKNOWN.
     */
    public static final int OP_ERR_UNKNOWN = 1;
    public static final int OP_ERR_TIMEOUT = 2;
    public static final int OP_ERR_GENERAL = 3;
    public static final int OP_ERR_TFTP_PORT_FAIL = 4;

    /**
     * Operation types. FeatureOperation treats every type other than GET as a set when it checks
     * dependencies.
     */
    public static final int SET = 0;
    public static final int GET = 1;
    public static final int SETUP = 2;

    /**
     * Used for entities with no protocol. It is also the prefix of the operation class name.
     */
    public static final String DEFAULT_PROTOCOL = "SNMP";

    void execute();

    public Object getData();

    void addOperationListener(OperationListener listener);

    void removeOperationListener(OperationListener listener);

    int getType();
    
    public boolean isCancelled();

    void cancel();

    public boolean hasErrors();

    /**
     * Returns one of the Operation.OP_ERR_XXX return values.
     */
    public int getErrorCode();
    public String getErrorDescr();

    /**
     * Returns what error handling mode to use
     */
    public boolean doSkipErrors();

    /**
     * Sets this operations error handling mode
     * @param skipErrors set to true if errors are to be skipped, false if to be handled
     */
    public void setSkipErrors(boolean skipErrors);

    public boolean hasWarnings();
    public List getWarningList();
    public void setOperationThread(OperationThread operationThread);
    public OperationThread getOperationThread();

    /**
     * Set the saved ThreadManager reference
     * @param threadManager Threadmanager running operation
     */
    public void setThreadManager(ThreadManager threadManager);

    /**
     * Return the ThreadManager's reference
     */
     public ThreadManager getThreadManager();
}
