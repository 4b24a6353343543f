package com.calvavex.wsd.tns.server.health.sink;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A specialization of a sink multiplexer for health updates.
 *
 */
public class HealthSinkMultiplexer
  extends CFSinkMultiplexer
{

  /**
   * Constructor
   *
   * @param p_cf      Component Factory
   * @param p_queue   Command Queue
   * @param p_client  Component Client
   */
  public
  HealthSinkMultiplexer (CFComponentFactory p_cf,
		  CMCommandQueue p_queue,
		  CFFinishedInterface p_client)
  {
    // Passes HealthSinkIfc.HEALTH_MUX as this multiplexer's key, the same constant sinks see
    // through the interface.
    super (p_cf, HealthSinkIfc.HEALTH_MUX, p_queue, p_client);
  } // HealthSinkMultiplexer


  /**
   * Purpose: Get our sinks
   */
  public Vector getSinks()
  {
    // Returns the inherited vector itself, not a copy, so a caller that changes it changes who
    // gets notified.
    return m_sinks;
  } // getSinks


  /**
   * A simple status change.
   *
   * @param p_id item that has changed.
   * @param p_newStatus new status.
   */
  public void
  notifyStatusChange (DRItemID p_id,
		  int p_newStatus)
  {
    // Unforced, so the monitoring filter applies: status 2 for an unmonitored item is dropped, and
    // so is -1 for a monitored one.
    notifyStatusChange (p_id, p_newStatus, false);
  } // notifyStatusChange


  /**
   * A forceful status change.
   *
   * @param p_id items that has changed.
   * @param p_newStatus new status.
   * @param p_forceUpdate whether to force the update.
   */
  public void
  notifyStatusChange (DRItemID p_id,
		  int p_newStatus,
		  boolean p_forceUpdate)
  {
    HealthSinkIfc sink = null;

    // check to see if the item is being monitored
    boolean isMonitoring =
      SDToolkit.getMOM ().isMonitoring (p_id);

    // a status of -1 is only passed on for unmonitored items,
    // any other status only for monitored ones, unless forced
    if ((p_newStatus != -1) && isMonitoring ||
	(p_newStatus == -1) && !isMonitoring ||
	p_forceUpdate)
    {
      // notify the listeners we have a status change
      for (Enumeration e = getSinks ().elements ();
    	  e.hasMoreElements (); )
      {
    	  // Every registered sink must implement HealthSinkIfc, or the cast throws and the
    	  // remaining sinks are not notified.
    	  sink = (HealthSinkIfc) e.nextElement ();
    	  sink.notifyStatusChange (this, p_id, p_newStatus);
    	  // One count per sink reached, so three sinks add three to the request count.
    	  incRequestCount ();
      } // status update enum
    }
  } // notifyStatusChange


  /**
   * A status change with some data.
   *
   * @param  p_id item that this data corresponds to.
   * @param  p_datatype  the data type.
   * @param  p_data  the data value.
   */
  public void
  notifyData (DRItemID p_id,
		  int p_datatype,
		  int p_data)
  {
    HealthSinkIfc sink = null;

    // notify the listeners this data change
    for (Enumeration e = getSinks ().elements ();
    	e.hasMoreElements (); )
    {
      	sink = (HealthSinkIfc) e.nextElement ();
      	// Unlike status changes, data goes to every sink whether or not the item is monitored.
      	sink.notifyData (this, p_id, p_datatype, p_data);
      	incRequestCount ();
    }
  } // notifyData

} // HealthSinkMultiplexer
