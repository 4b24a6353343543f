/*
 * Carries the outcome of one web-cache operation to an NMWebcacheEventInterface target. The
 * constructor sets every value to an error or unset marker, the setters record the result, the
 * state and whichever of cache mode, default gateway or restart flag applies, and execute() passes
 * the event itself to the target's handleWebcacheEvent.
 */
package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.models.sizing.webcache.NMWebcacheSizingConsts;

public class NMWebcacheEvent extends CMCommand implements NMWebcacheSizingConsts
{

  public static final int       RESULT_OK     = 1;
  public static final int       RESULT_ERROR  = 0;

  /**
   * Each non-negative STATE_ value names one of the five operations in NMWebcacheInterface, so a
   * handler can tell which field carries the answer; STATE_UNKNOWN means no state was set.
   */
  public static final int       STATE_UNKNOWN                             = -1;
  public static final int       STATE_CACHE_MODE_GET                      = 1;
  public static final int       STATE_CACHE_MODE_SET                      = 2;
  public static final int       STATE_CACHE_DEFAULT_GATEWAY_GET           = 3;
  public static final int       STATE_RESTART_TRAFFIC_SERVER_GET          = 4;
  public static final int       STATE_RESTART_TRAFFIC_SERVER_SET          = 5;


  int                           m_result;
  int                           m_state;
  int                           m_cacheMode;
  int							m_restartTrafficServer;
  DRIpAddress                   m_defaultGateway;
  
  NMWebcacheEventInterface      m_targetObj;

  public NMWebcacheEvent(CMCommandQueue queue, NMWebcacheEventInterface targetObj, Object targetData)
  {
	super(queue);
	
	m_targetObj = targetObj;
    // m_data is the inherited command payload, so the caller's targetData stays attached to the
    // event.
    m_data = targetData;
    // Until setResult is called the event reports RESULT_ERROR, and -1 or null marks a value that
    // nothing has filled in.
    m_result = RESULT_ERROR;
    m_cacheMode = -1;
    m_defaultGateway = null;
    m_restartTrafficServer = -1;
    m_state = STATE_UNKNOWN;
  }

  public void execute()
  {
	// The handler receives this same object, so it reads whatever the setters stored before
	// execution.
	m_targetObj.handleWebcacheEvent(this);
  }
  
  public void setCacheMode(int cacheMode)
  {
    m_cacheMode = cacheMode;
  }

  public int getCacheMode()
  {
    return m_cacheMode;
  }
  
  public void setDefaultGateway(DRIpAddress defaultGateway)
  {
    m_defaultGateway = defaultGateway;
  }

  public DRIpAddress getDefaultGateway()
  {
    return m_defaultGateway;
  }
  
  public void setRestartTrafficServer(int trafficServerMode)
  {
    m_restartTrafficServer = trafficServerMode;
  }

  public int getRestartTrafficServer()
  {
    return m_restartTrafficServer;
  }
  
  public void setResult(int result)
  {
    m_result = result;
  }

  public int getResult()
  {
    return m_result;
  }

  public void setState(int state)
  {
    m_state = state;
  }

  public int getState()
  {
    return m_state;
  }

}
