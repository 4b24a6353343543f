package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 * Data class holding the client of a webcache request: the interface that
 * receives the response, the associated target data and the command queue.
 */
public class NMWebcacheClientData
{

	/** The listener that will receive the response command */
	private NMWebcacheEventInterface m_targetObj;

	/** The opaque object that the caller associated with the TargetObj listener */
	private Object m_targetData;
	
	/** The command queue that was used for result command execution */
	private CMCommandQueue m_queue;
	
	/** The current state of the request (as arbitrarily defined by the caller) */
	private int m_state;


	/**
	 * The constructor takes in a client identified by the interface through which the
	 * event response will be posted, the associated target data, and the command queue
	 * used to invoke the command that will throw the event.
	 *
	 * @param targetObj
	 * @param targetData
	 * @param queue
	 */
	public NMWebcacheClientData(NMWebcacheEventInterface targetObj, Object targetData, CMCommandQueue queue)
	{
		// All three values are stored as given with no null checks. The queue is only held here
		// and handed back through getQueue.
		m_targetObj = targetObj;
		m_targetData = targetData;
		m_queue = queue;
	}



    /**
     * This function returns the target interface to which the event is directed.
     *
     * @return The target object
     */
    public NMWebcacheEventInterface getTargetObj()
    {
        return m_targetObj;
    }


    /**
     * This function is called to indicate the current progress of the task.
     *
     * @param state
     */
    public void setState(int state)
    {
        // This class never reads the value itself. It stays 0 until the caller sets it.
        m_state = state;
    }


    /**
     * This function is called to check progress of the task.
     *
     * @return The progress state for target
     */
    public int getState()
    {
        return m_state;
    }


	/**
	 * @return the data associated with the target object
	 */
	public Object getTargetData() {
		return m_targetData;
	}

		/**
		 * @return CMCommandQueue
		 */
		public CMCommandQueue getQueue() {
			return m_queue;
		}

}
