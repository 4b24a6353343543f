package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 * Command carrying the result of a merge operation to a target object.
 *
 */
public class MGMergeEvent extends CMCommand {
    /**
     * Result codes meant for getResult. The value is stored as given and is not checked against
     * this list.
     */
    public final static int NO_ERROR = 0;
    public final static int ERROR_LOADING_NODE_MODEL = 1;
    public final static int ERROR_MERGING_DATABASES = 2;
    public final static int ERROR_MAX_NODES_EXCEEDED = 3;
    public final static int ERROR_MAX_PHONES_EXCEEDED = 4;

    protected MGMergeToolEventInterface m_targetObj;
    private int m_result;

    /**
     * Constructor for MGMergeEvent
     *
     * @param result The result of the merge operation.
     * @param queue
     * @param targetObj
     * @param targetData
     */
    public MGMergeEvent(int result, CMCommandQueue queue, MGMergeToolEventInterface targetObj, Object targetData) {
        super(queue);
        m_result = result;
        m_targetObj = targetObj;
        setData(targetData);
    }

    /**
     * Constructor for MGMergeEvent
     *
     * @param result The result of the merge operation.
     * @param targetObj
     * @param targetData
     */
    public MGMergeEvent(int result, MGMergeToolEventInterface targetObj, Object targetData) {
        // Unlike the other constructor, no queue is passed to CMCommand.
        m_result = result;
        m_targetObj = targetObj;
        setData(targetData);
    }

    /**
     *  Gets the result of the last merge
     *
     * @return The result as an integer
     */
    public int getResult() {
        return m_result;
    }
}
