package com.calvavex.wsd.tns.server.health.sink;

import com.calvavex.wsd.tns.middleware.health.HealthStatesIfc;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

/**
 *  Interface for classes receiving updates from Health.
 */
public interface HealthSinkIfc
  extends HealthStatesIfc
{
  /**
   * Sink multiplexer key.
   */
  public final static String HEALTH_MUX = "HealthSinkMultiplexer";


  /**
   * This is the callback routine for telling a node that its health
   * aggregate object has changed state. The notifyStatusChange () is
   * used by the HM (health monitor) to notify the ND (node) that its
   * health status has changed. The HM may be aggregating the data or
   * making decisions on the basis of the data itself.
   *
   * @param  p_mux    the sink multiplexer this sink should respond to.
   * @param  p_id     the item to which the change of state applies.
   * @param  p_status the new health status of the health monitor instance.
   */
  void notifyStatusChange(CFSinkMultiplexer p_mux, DRItemID p_id,
		  int p_status);

  /**
   * This method allows data beyond the simple <I>status</I> changes
   * to be conveyed. The notifyData () method is used by the HM
   * (health monitor) to send data to its parent Health Aggregate.
   * The HM may be aggregating the data or making decisions
   * on the basis of the data itself.
   *
   * @param  p_mux       The sink multiplexer this sink should respond to.
   * @param  p_id        item to which the data is from.
   * @param  p_datatype  the data type.
   * @param  p_data      the data value.
   */
  void notifyData(CFSinkMultiplexer p_mux, DRItemID p_id,
		  int p_datatype, int p_data);
}
