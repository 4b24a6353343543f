package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 * The event class for managing responses from element polls.
 */
public class NMPollResponseEvent extends CMCommand {

    /**
     * The target object to call when poll response received
     */
    private NMPollResponseEventInterface m_target;

    /************************************************************************************
     ******************** Event Specific Data Fields ************************************
     ************************************************************************************/

	/**
	 * The element that generated this result if it is available.
	 */
	private NMElement m_element;

	/** 
     * The result value of the poll.
     */
    private Integer m_result;

    /** 
     * NMPollResponseEvent
     * 
     * Constructs a NMPollResponseEvent object.
     * 
     * @param eventTarget
     *            The event interface to call when the event occurs.
     * @param queue
     *            The command queue to put this event on.
     * @param userData
     *            User defined data, or null. Passed directly to setData().
     * @param elementObj
     *            The element that generated this event.
     * @param result
     *            The result of the call.
     */
    public NMPollResponseEvent(NMPollResponseEventInterface eventTarget,
            CMCommandQueue queue, Object userData, NMElement elementObj,
            int result) {
        super(queue);
        m_target = eventTarget;
        // The int is boxed once here, so getResult() never returns null.
        m_result = new Integer(result);
        // The element is stored as given, null included.
        m_element = elementObj;
        setData(userData);
    }

    /** 
     * NMPollResponseEvent
     * 
     * Constructs a NMPollResponseEvent object.
     * 
     * @param eventTarget
     *            The event interface to call when the event occurs.
     * @param userData
     *            User defined data, or null. Passed directly to setData().
     * @param elementObj
     *            The element that generated this event.
     * @param result
     *            The result of the call.
     */
    public NMPollResponseEvent(NMPollResponseEventInterface eventTarget,
            Object userData, NMElement elementObj, int result) {
        // This matches the first constructor but passes no queue to CMCommand.
        m_target = eventTarget;
        m_result = new Integer(result);
        m_element = elementObj;
        setData(userData);
    }

    /** 
     * getElementObj
     * 
     * Getter for the element that generated this result if it is available.
     * 
     * @return
     *            The element that generated this result, or null.
     */
    public NMElement getElementObj() {
		return m_element;
	}

	/** 
     * getResult
     * 
     * Getter for the result of the call.
     * 
     * @return
     *            The result value.
     */
    public Integer getResult() {
        // This is a freshly allocated Integer, so == against another Integer compares identity.
        // Compare with intValue() or equals().
        return m_result;
    }

    /** 
     * runCommand
     * 
     * Invokes target of poll response event
     */
    public void runCommand() {
        // m_target must be non-null when the command runs.
        m_target.handlePollResponseEvent(this);
    }
}
