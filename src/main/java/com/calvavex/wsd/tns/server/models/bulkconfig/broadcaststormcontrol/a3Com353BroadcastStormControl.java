package com.calvavex.wsd.tns.server.models.bulkconfig.broadcaststormcontrol;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchBroadcastStormControlFTemplate;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchBroadcastStormControlInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is used to configure the
 * ConfigureSwitchBroadcastStormControlInterface implementation for
 * a3Com3C17353C17354C17355C17356 Switch. For a3Com3C17353C17354C17355C17356
 * Switch, the packet rate control is implemented using the
 * <code>prConStackPktRateControl</code> and
 * <code>prConStackPktRateLimit</code> MIB OIDs
 * 
 */
public class a3Com353BroadcastStormControl extends ConfigureFeatureElement
						           implements a3Com353BroadcastStormControlConsts,
									  ConfigureSwitchBroadcastStormControlInterface
{
  /** Logger to log the exception and other messages */
  private static Logger s_logger = Logger.getLogger(a3Com353BroadcastStormControl.class.getName());

  /**
   * Event interface to which the success or failure response has to be sent
   * after the features are applied on the node
   */
  private ConfigureFeatureEventInterface m_target;

  /** Data to be passed along with the above indicated event */
  private Object m_cbData;

  /** Command queue name to pass along with the above respective event */
  private CMCommandQueue m_queue;

  /**
   * This method calculates the control Value based on the response received for
   * the NWRequest sent for retrieving the prConStackPktRateControl value
   * 
   * @param req
   *          NWRequest to be analyzed.
   * @param template
   *          set of attributes for BroadcastStormControl feature
   * 
   * @return int which indicated the effective control value in the switch for
   *         BroadcastStormControl
   */
  private int calculateControlValue(NWRequest req,
				    SwitchBroadcastStormControlFTemplate template)
  {
    // Reads back the same attribute and ZERO_INDEX instance that getRateControlValue requested.
    NWValueInfo value = new NWValueInfo();
    int retVal = NO_VALUE;
    req
	.getValue(PACKET_RATE_CONTROL, 0, ZERO_INDEX, value);
    if (value != null)
    {
      // The raw value must be an NWInteger; any other type throws ClassCastException here.
      NWInteger intValue = (NWInteger) value.getRawValue();
      // A reading of 1 always stays 1. Any other reading maps to 6 when the template state is on
      // and to 2 when it is off. For example, state off with a reading of 6 gives 2.
      if (template.getState().getValue())
      {
	switch (intValue.getInt())
	{
	  case 1:
	    retVal = 1;
	    break;
	  default:
	    retVal = 6;
	    break;
	}
      }
      else
      {
	switch (intValue.getInt())
	{
	  case 1:
	    retVal = 1;
	    break;
	  default:
	    retVal = 2;
	    break;
	}
      }
    }
    return retVal;
  }

  /**
   * This method will create the request with attributes to be retrieved to know
   * the current status Values
   * 
   * @return NWRequest containing the required attributes
   */
  private NWRequest getRateControlValue()
  {
    // Only the control value is read; the limit is never read because it is always written from
    // the template.
    NWRequest req = createRequest();
    req
	.addAttribute(PACKET_RATE_CONTROL, 0, ZERO_INDEX, null, 0);
    return req;
  }

  /**
   * This method is included from interface
   * ConfigureSwitchBroadcastStormControlInterface. The method retrieves
   * BroadcastStormControl attributes from the switch as a part of pre-checking
   * to see whether the configuration has to be done or not
   * 
   * @param template
   *          BroadcastStormControl template which contains the state of
   *          BroadcastStormControl feature along with its attributes
   * @param target
   *          Event listener to be called back once the feature application is
   *          complete.
   * @param cbData
   *          CallBack data to be passed along with the event.
   * @param queue
   *          Command queue to which this event to be served
   */
  public void applyFeatureTemplate(FeatureTemplate template,
				   ConfigureFeatureEventInterface target,
				   Object cbData,
				   CMCommandQueue queue)
  {
    // These are kept in fields so the asynchronous callbacks can report to the caller. A second
    // call before the first one finishes overwrites them.
    m_target = target;
    m_cbData = cbData;
    m_queue = queue;
    // Any other FeatureTemplate type throws ClassCastException.
    final SwitchBroadcastStormControlFTemplate featureTemplate = (SwitchBroadcastStormControlFTemplate) template;
    NWRequest req = getRateControlValue();
    getDataAsync(req, new NWSnmpEventInterface()
    {
      public void handleSnmpEvent(NWSnmpEvent event)
      {
	// featureTemplate is final so the anonymous callback can capture it.
	handleGetRateControlValue(event.getRequest(), featureTemplate);
      }
    }, null);
  }

  /**
   * Method serves as callback method applyFeatureTemplate method for
   * BroadcastStormControl.
   * 
   * @param controlReq
   *          NWRequest which contains the current status of the attributes
   * @param template
   *          set of new values to be applied as a part of applying
   *          BroacastStormControl Feature
   */
  private void handleGetRateControlValue(NWRequest controlReq,
					 final SwitchBroadcastStormControlFTemplate template)
  {
    // On a failed read, the error is reported and nothing is written.
    if (controlReq.getRequestContainsAnyError())
    {
      handleRequestError(controlReq, m_target, m_cbData, m_queue);
      completed(m_target, m_cbData, m_queue);
      return;
    }
    else
    {
      NWRequest req = createRequest();
      int value = calculateControlValue(controlReq, template);
      // NO_VALUE means there is nothing to act on, so no set request is sent.
      if (value != NO_VALUE)
      {
        if (value == DISABLED)
        {
           if(s_logger.isEnabledFor(Level.DEBUG)) {
             s_logger.log( Level.DEBUG, "BroadcastStorm was already disabled");
           }
        }
        else if (value == 1)
          {
	    // A switch reading of 1 is reported as FEATURE_NOT_SUPPORTED, and nothing is written.
	    FeatureConfigurationError error = new FeatureConfigurationError(FeatureConfigurationErrorType.FEATURE_NOT_SUPPORTED,
									    null);
	    (new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue,
					    error)).execute();
          }
        else {
	  // The rate limit is sent as a decimal string; for example, 3000 becomes "3000".
	  String limit = 
	  Integer.toString(template.getRateLimit().getValue());
        // Control and limit go in one set request, so both are written together. The control is
        // the mapped value: 6 when enabling and 2 when disabling.
        req
	    .addAttribute(PACKET_RATE_CONTROL, 0, ZERO_INDEX, Integer
		.toString(value), 0);
        req
	    .addAttribute(PACKET_RATE_LIMIT,0,ZERO_INDEX, limit,0);

        // Errors from the set are reported only through this callback.
        setDataAsync(req, new NWSnmpEventInterface()
             {
               public void handleSnmpEvent(NWSnmpEvent event)
               {
                 handleSetControlValue(event.getRequest());
               }
        }, null);
        // Completion is signalled by handleSetControlValue once the set reply arrives.
        return;
        }
      }
     }
    completed(m_target, m_cbData, m_queue);
  }

  /**
   * This method serves as a callbackmethod to the set attribute request for
   * setttingbroadcaststorm control
   * 
   * @param req
   *          NWRequest that has set values.
   */
  private void handleSetControlValue(NWRequest req)
  {
    if (req.getRequestContainsAnyError())
    {
      handleRequestError(req, m_target, m_cbData, m_queue);
    }
    completed(m_target, m_cbData, m_queue);
  }
}
