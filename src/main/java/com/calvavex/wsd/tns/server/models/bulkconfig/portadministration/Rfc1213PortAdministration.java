/*
 * Builds one SNMP set request that writes ifAdminStatus for every selected port from a
 * port-administration template, then reports completion to the caller's target.
 * applyFeatureTemplate stores the target, callback data and queue, runs
 * configurePortAdministration and configureLinkStateTrap against the same request, and sends it
 * with setDataAsync. The reply comes back to handleConfigureRequest. In this class the
 * link-state-trap step only raises an error event; subclasses override it to add varbinds to the
 * shared request.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.portadministration;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IntegerAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortAdministrationFTemplate;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigurePortFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchPortAdministrationInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Rfc1213PortAdministration extends ConfigurePortFeatureElement implements ConfigureSwitchPortAdministrationInterface, 
                                                                       Rfc1213PortAdministrationConsts
{
  protected static Logger s_logger = Logger.getLogger(Rfc1213PortAdministration.class.getName());
  
  /**
   * The error events and the completion call read these later, from the async reply. Each apply
   * overwrites them, so an instance carries one apply at a time.
   */
  protected ConfigureFeatureEventInterface m_target;
  protected CMCommandQueue m_queue;
  protected Object m_cbData;
  protected List m_portList;
  protected List m_resilientMembers;
  
  protected boolean configurePortAdministration(NWRequest req,
                                                IntegerAttribute adminStateAttribute)
  { 
    String value;

    // Template value 0 maps to ENABLED ("1"); any other value, e.g. 1, maps to DISABLED ("2").
    if (adminStateAttribute.getValue() == 0)
      value = ENABLED;
    else
      value = DISABLED;

    Iterator it = m_portList.iterator();  // Assuming that there are ports present
    while (it.hasNext()) {
      DRPortInfo port = (DRPortInfo) it.next();
      String index = Integer.toString(port.getIfIndex());
      // Adds one varbind per port, indexed by ifIndex as a string; an empty port list adds none.
      req.addAttribute(ADMIN_STATUS, 0, index, value, 0);
    }

    return true;
}

  /**
   * In this base version, raises a PORT_ADMIN_NO_LINK_STATE_TRAP error event without touching req,
   * then returns false.
   */
  protected boolean configureLinkStateTrap(NWRequest req,
                                           IntegerAttribute linkStateTrapAttribute)
  {
    FeatureConfigurationError error = new FeatureConfigurationError(FeatureConfigurationErrorType.PORT_ADMIN_NO_LINK_STATE_TRAP, null);
    new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, error).execute();
    return false;
  }

  public void applyFeatureTemplate(FeatureTemplate featureTemplate,
                                   ConfigureFeatureEventInterface target,
                                   Object cbData,
                                   CMCommandQueue queue)
  { 
    SwitchPortAdministrationFTemplate template = (SwitchPortAdministrationFTemplate) featureTemplate;
    NWRequest req;
    // These must be set before the configure steps, because any error event those steps raise is
    // built from these fields.
    m_target = target;
    m_cbData = cbData;
    m_queue = queue;
    boolean success=true;

    m_portList = Arrays.asList(getSelectedPorts());
    m_resilientMembers = new Vector();
    req = createRequest();

    if (template.getAdminState().isEnabled())
    {
      success = configurePortAdministration(req, template.getAdminState());
    }
    if (template.getLinkStateTrap().isEnabled())
    {
      // success starts true and |= cannot clear it, so a false from this step still lets the
      // request be sent: true | false = true.
      success |= configureLinkStateTrap(req, template.getLinkStateTrap());
    }
    if (success)
    {
      setDataAsync(req, new NWSnmpEventInterface() {
                                       public void handleSnmpEvent(NWSnmpEvent event) {
                                         handleConfigureRequest(event);
                                       }
                                     }, null);
    }
  }

  private void handleConfigureRequest(NWSnmpEvent event)
  {
    // Errors are reported first; completed runs on both paths.
    if (event.getRequest().getRequestContainsAnyError())
    {
      handleRequestError(event.getRequest(), m_target, m_cbData, m_queue);
    }

    completed(m_target, m_cbData, m_queue);
  }
}
