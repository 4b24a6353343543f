package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 * Interface definition for data class representing the event message sent by
 * the NMTrapDestinationElement class to the client who requested a change of
 * trap destination.
 */
public class NMTrapDestinationClient
{

  private NMTrapDestinationEventInterface m_targetObj;

  private Object m_targetData;

  private CMCommandQueue m_queue;

  /**
   * This is a progress marker that only the trap destination element sets and reads. It is 0 until
   * setState is first called, and this class never interprets it.
   */
  private int m_state;


  /**
   * The constructor takes in a client identified by the interface through which
   * the event response will be posted, the associated target data, and the
   * command queue used to invoke the command that will throw the event.
   *
   * @param targetObj
   * @param targetData
   * @param queue
   */
  public NMTrapDestinationClient(NMTrapDestinationEventInterface targetObj, Object targetData, CMCommandQueue queue)
  {
    m_targetObj = targetObj;
    m_targetData = targetData;
    m_queue = queue;
  }


  /**
   * This function can be called by the trap destination object in order to send
   * the status response to the requesting client.
   *
   * @param result
   */
  public void sendEvent(int result)
  {
    NMTrapDestinationEvent event;

    // Each call builds a new event from the stored queue, target and data plus this result, so the
    // same client can be sent more than one result.
    event = new NMTrapDestinationEvent(m_queue, m_targetObj, m_targetData, result);
    event.execute();
  }


  /**
   * This function returns the target interface to which the event is directed.
   *
   * @return The target object
   */
  public NMTrapDestinationEventInterface getTargetObj()
  {
    return m_targetObj;
  }


  /**
   * This function is called by the NMTrapDestinationElement implementation to
   * indicate the current progress of the task.
   *
   * @param state
   */
  public void setState(int state)
  {
    m_state = state;
  }


  /**
   * This function is called by the NMTrapDestinationElement implementation to
   * check progress of the task.
   *
   * @return The progress state for target
   */
  public int getState()
  {
    return m_state;
  }

}
