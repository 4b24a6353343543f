/*
 * Applies a switch-port auto-negotiation template to the selected ports over SNMP in up to three
 * blocking round trips. applyFeatureTemplate first reads each port's type and flow-control admin
 * value into two maps. It then optionally writes a speed-duplex mode and optionally a flow-control
 * mode per port, and finally reports the per-port errors it gathered before calling completed.
 * Each round trip sends an asynchronous request with this object as listener and waits on its own
 * monitor; handleSnmpEvent fills the maps from GET responses and calls notifyAll to release the
 * waiting thread. The error collections and maps are rebuilt on every apply call and shared by all
 * later steps.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.autonegotiation;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortAutonegotiationFTemplate;
import com.calvavex.wsd.tns.server.network.NWAttribInfo;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigurePortFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchPortAutoNegotiationInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Implements the constants interface so attribute names and values can be used unqualified, and
 * implements NWSnmpEventInterface so it can pass itself as the listener for its own requests.
 */
public class Switch4300AutoNegotiation
    extends    ConfigurePortFeatureElement
    implements ConfigureSwitchPortAutoNegotiationInterface,
               Switch4300AutoNegotiationConsts,
               NWSnmpEventInterface  {

    /** My logger for this class. */
    private static Logger s_logger = 
        Logger.getLogger(Switch4300AutoNegotiation.class.getName());

    /**
     * Interfaces with ifIndex up to and including this value are treated as fixed ports in
     * canConfigurePortMode; for example ifIndex 48 with fullDuplex1000 is rejected, while ifIndex
     * 49 goes on to the media-type checks.
     */
    protected final static int FIXED_PORTS  = 48;

    /**
     * Stores the ports for which the auto-negotiation mode was not set due to
     * the port type not supporting that mode.
     */
    protected Collection m_unsupportedPortModePorts;

    /**
     * Stores the ports for which the auto-negotiation mode was not set because
     * the port doesn't support auto-negotiation.
     */
    protected Collection m_unsupportedAutoNegPorts;

    /**
     * Stores the ports for which the full-duplex flow control mode was not set
     * due to the port type not supporting FD flow control.
     */
    protected Collection m_unsupportedFDFlowCtrlPorts;

    /**
     * Port type string per index, filled from the PORT_TYPE column of the GET response in
     * handleSnmpEvent and read by canConfigurePortMode and setFlowCtrl.
     */
    protected Map m_portTypes;
    /**
     * Current flow-control admin string per index, filled from the FLOW_CTRL_ADMIN column;
     * setFlowCtrl uses it both to keep the half of the setting the template leaves alone and to
     * skip ports already at the wanted value.
     */
    protected Map m_flowCtrl;

    /**
     * Callback target, its data and the command queue from the current apply call, kept so that
     * error events raised from setPortMode, reportErrors and handleSnmpEvent reach the same
     * caller.
     */
    protected ConfigureFeatureEventInterface m_target;
    protected Object m_cbData;
    protected CMCommandQueue m_queue;

    /**
     * 
     * @see ConfigurePortFeatureElement#applyFeatureTemplate(FeatureTemplate,
     *                                                       ConfigureFeatureEventInterface,
     *                                                       Object, CMCommandQueue)
     */
    public void applyFeatureTemplate(FeatureTemplate template,
                                     ConfigureFeatureEventInterface target,
                                     Object cbData, CMCommandQueue queue) {
        m_target = target;
        m_cbData = cbData;
        m_queue = queue;

        // Fresh collections per call, so errors and SNMP values from an earlier template are never
        // carried into this one.
        m_unsupportedPortModePorts = new ArrayList();
        m_unsupportedAutoNegPorts = new ArrayList();
        m_unsupportedFDFlowCtrlPorts = new ArrayList();
        m_portTypes = new HashMap();
        m_flowCtrl = new HashMap();

        SwitchPortAutonegotiationFTemplate anTemplate =
            (SwitchPortAutonegotiationFTemplate) template;

        // get port types
        getPortTypes(anTemplate);
        // getPortTypes restores the interrupt flag when its wait is interrupted; in that case no
        // set request is sent and no errors are reported, but completed is still called so the
        // caller is not left waiting.
        if (Thread.currentThread().isInterrupted()) {
            completed(target, cbData, queue);
            return;
        }

        // Each setting is written only when the template enables it; setFlowCtrl runs if either
        // flow-control item is enabled, because it derives the other half from the current value.
        if (anTemplate.getAutonegotiationMode().isEnabled()) {
            setPortMode(anTemplate);
        }

        if (anTemplate.getHalfDuplexFlowControl().isEnabled() ||
            anTemplate.getDefaultFullDuplexFlowControl().isEnabled()) {
            setFlowCtrl(anTemplate);
        }

        // Errors are reported only after both set steps, so each error type produces at most one
        // event listing all affected ports.
        reportErrors();

        completed(target, cbData, queue);
    }

    /**
     * Gets the port types and flow control admin values of the switch's
     * ports.
     */
    protected void getPortTypes(SwitchPortAutonegotiationFTemplate template) {
        NWRequest req = createRequest();
        req.setRemoveZeroTableIndex();

        // Both columns go in one request, so a single response fills both maps.
        req.addAttribute(PORT_TYPE, -1, "0", null, 0);
        req.addAttribute(FLOW_CTRL_ADMIN, -1, "0", null, 0);

        // The request is sent while holding this object's lock, and wait() releases it. Since
        // handleSnmpEvent is synchronized, its notifyAll cannot run before the wait has started.
        // An interrupt is logged and the thread's interrupt status is kept, so the caller stops.
        synchronized(this) {
            getDataAsync(req, this, null);
            try {
                wait();
            } catch (InterruptedException ex) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR,
                                 "Interrupted waiting for an SNMP response.",
                                 ex);
                }
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Sets the auto-negotiation port mode.
     */
    protected void setPortMode(SwitchPortAutonegotiationFTemplate anTemplate) {

        if (anTemplate.getAutonegotiationMode().isEnabled()) {
            String value = "";
            // Maps the template's numeric mode to the speed-duplex string: 0 auto, 1 and 2 are 10
            // Mbps half and full, 3 and 4 are 100 Mbps half and full, and 5 is 1000 Mbps full; no
            // case selects halfDuplex1000.
            switch (anTemplate.getAutonegotiationMode().getValue()) {
                case 0:
                    value = SPEED_AUTO;

                    // Choosing auto-negotiation also raises an AD_CAPS_NOT_SUPPORTED event right
                    // away, with no port list, separately from the per-port errors sent later by
                    // reportErrors.
                    FeatureConfigurationError adCapsErr =
                        new FeatureConfigurationError(FeatureConfigurationErrorType.AD_CAPS_NOT_SUPPORTED,
                                                      null);
                    ConfigureFeatureErrorEvent event =
                        new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue,
                                                       adCapsErr);
                    event.execute();
                    break;
                case 1:
                    value = SPEED_HD10MBPS;
                    break;
                case 2:
                    value = SPEED_FD10MBPS;
                    break;
                case 3:
                    value = SPEED_HD100MBPS;
                    break;
                case 4:
                    value = SPEED_FD100MBPS;
                    break;
                case 5:
                    value = SPEED_FD1000MBPS;
                    break;
            }
        
            // One set request collects one SPEED_DUPLEX_ADMIN entry per accepted port.
            NWRequest req = createRequest();
        
            // examine all selected ports
            for (int i = 0; i < m_selectedItems.length; i++) {
                // Selected items that are not ports are skipped.
                if (m_selectedItems[i] instanceof DRPortID) {
                    DRPortInfo portInfo =
                        getPortInfo((DRPortID)m_selectedItems[i]);
                    // The index is the unit and port joined by a dot; for example unit 2, port 7
                    // gives "2.7".
                    String index =
                            portInfo.getUnitNum() + "." + portInfo.getPortNum();

                    if (SPEED_DUPLEX_ADMIN.equals(SPEED_DUPLEX_ADMIN)) {

                        // Ports rejected here are recorded by canConfigurePortMode and left out of
                        // the request.
                        if (canConfigurePortMode(portInfo, value)) {
                            req.addAttribute(SPEED_DUPLEX_ADMIN,
                                             0, index,
                                             value, 0);
                        }
                    }
                    else {
                        req.addAttribute(SPEED_DUPLEX_ADMIN,
                                         0, index, value,
                                         0);
                    }
                }
            }

            // Unlike getPortTypes, an interrupt here is only logged and the interrupt flag is not
            // restored, so applyFeatureTemplate goes on to the flow-control step.
            synchronized(this) {
                setDataAsync(req, this, null);
                try {
                    wait();
                } catch (InterruptedException ex) {
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR,
                                     "Interrupted waiting for an SNMP response.",
                                     ex);
                    }
                }
    
                return;
            }
        }

    }

    /**
     * Determines whether the given port mode can be set on the given port.
     * Errors are reported for ports where auto-negotiation mode cannot be set.
     * <ul>
     *   <li>returns false if port mode is 1000 FD and port is a fixed port
     *   <li>returns false if the port's media or port type does not support
     *       the mode
     *   <li>returns true otherwise.
     * </ul>
     * 
     * @param   portInfo    The port on which the transmission mode will be
     *                      set.
     * @param   portMode    The transmission mode to set.
     * 
     * @return  true if auto-negotiation mode can be set.
     */
    protected boolean canConfigurePortMode(DRPortInfo portInfo,
                                           String portMode) {
        // Each path that returns false records the port once through logError, so the caller
        // learns of rejections both from the result and from the error collections.
        boolean result = true;

        // Fixed ports accept every mode except fullDuplex1000.
        if (portInfo.getIfIndex() <= FIXED_PORTS) {
            if (SPEED_FD1000MBPS.equals(portMode)) {
                logError(portInfo,
                         FeatureConfigurationErrorType.PORT_MODE_NOT_SUPPORTED);
                result = false;
            }
        }
        else if (portInfo.getMediaType() == 1) {

            // Media type 1 ports take no auto-negotiation and no 10 Mbps, 100 Mbps only on a
            // hundredBaseFX port and fullDuplex1000 only on a thousandBaseSX port; for example
            // ifIndex 50 of type hundredBaseFX accepts fullDuplex100 but rejects fullDuplex1000.
            if (SPEED_AUTO.equals(portMode)) {
                logError(portInfo,
                         FeatureConfigurationErrorType.AUTO_NEG_NOT_SUPPORTED);
                result = false;
            }
            else if (SPEED_FD1000MBPS.equals(portMode)) {
                // Port type is looked up by the port's own getIndex value, not by the unit.port
                // string the callers build.
                if (!TYPE_1000SX.equals(m_portTypes.get(portInfo.getIndex()))) {
                    logError(portInfo,
                             FeatureConfigurationErrorType.PORT_MODE_NOT_SUPPORTED);
                    result = false;
                }
            }
            else if (SPEED_HD100MBPS.equals(portMode) ||
                SPEED_FD100MBPS.equals(portMode)) {
                if (!TYPE_100FX.equals(m_portTypes.get(portInfo.getIndex()))) {
                    logError(portInfo,
                             FeatureConfigurationErrorType.PORT_MODE_NOT_SUPPORTED);
                    result = false;
                }
            }
            else if (SPEED_HD10MBPS.equals(portMode) ||
                     SPEED_FD10MBPS.equals(portMode)) {
                logError(portInfo,
                         FeatureConfigurationErrorType.PORT_MODE_NOT_SUPPORTED);
                result = false;
            }
        }
        else if (portInfo.getMediaType() == 0) {
            // nothing to do
        }
        else if (portInfo.getMediaType() == -1) {
            // Media type -1 ports accept only fullDuplex1000, and only when their recorded type is
            // "4"; every other case is rejected.
            if("4".equals(m_portTypes.get(portInfo.getIndex())) &&
               SPEED_FD1000MBPS.equals(portMode)) {
                result = true;
            }
            else {
                logError(portInfo,
                         FeatureConfigurationErrorType.PORT_MODE_NOT_SUPPORTED);
                result = false;
            }
        }

        // Ports with media type 0, or with any media type not tested above, keep the initial true.
        return result;
    }

    /**
     * Sets flow control as indicated by the given template.
     */
    protected void setFlowCtrl(SwitchPortAutonegotiationFTemplate template) {

        NWRequest req = createRequest();

        for (int i = 0; i < m_selectedItems.length; i++) {

            if (m_selectedItems[i] instanceof DRPortID) {
                DRPortInfo portInfo =
                    getPortInfo((DRPortID)m_selectedItems[i]);
                String index = portInfo.getUnitNum() + "." + portInfo.getPortNum();

                // determine half duplex flow control value
                boolean hdFlowCtrl = false;
                // Half-duplex part: taken from the template when enabled, where value 0 means on.
                // When only full duplex is being set, it is kept from the current admin value and
                // is on if that value is enabled or backPressure.
                if (template.getHalfDuplexFlowControl().isEnabled()) {
                    hdFlowCtrl = template.getHalfDuplexFlowControl().getValue() == 0;
                }
                else if (template.getDefaultFullDuplexFlowControl().isEnabled()) {
                    String currValue = (String) m_flowCtrl.get(index);
                    hdFlowCtrl = ENABLED.equals(currValue) ||
                        HD_FLOW_CTRL.equals(currValue);
                }

                // determine full duplex flow control value
                boolean fdFlowCtrl = false;
                // Full-duplex part mirrors the above; when kept, it is on if the current value is
                // enabled or dot3xFlowControl.
                if (template.getDefaultFullDuplexFlowControl().isEnabled()) {
                    fdFlowCtrl = template.getDefaultFullDuplexFlowControl().getValue() == 0;
                }
                else if (template.getHalfDuplexFlowControl().isEnabled()) {
                    String currValue = (String) m_flowCtrl.get(index);
                    fdFlowCtrl = ENABLED.equals(currValue) ||
                        FD_FLOW_CTRL.equals(currValue);
                }

                // determine what to set flow control admin to
                String flowCtrlAdmin = DISABLED;
                // Both parts on gives enabled, only half gives backPressure, only full gives
                // dot3xFlowControl, neither gives disabled. Example: the template sets only half
                // duplex, to value 1, and the current value is enabled, so hd is false, fd is true
                // and the result is dot3xFlowControl.
                if (hdFlowCtrl && fdFlowCtrl) {
                    flowCtrlAdmin = ENABLED;
                }
                else if (hdFlowCtrl && !fdFlowCtrl) {
                    flowCtrlAdmin = HD_FLOW_CTRL;
                }
                else if (!hdFlowCtrl && fdFlowCtrl) {
                    // A hundredBaseFX port cannot take full-duplex-only flow control, so its
                    // current value is kept and the port is recorded for an
                    // FD_FLOW_CTRL_NOT_SUPPORTED error.
                    if (TYPE_100FX.equals(m_portTypes.get(index))) {
                        // flow control is not supported
                        flowCtrlAdmin = (String) m_flowCtrl.get(index);
                        logError(portInfo,
                                 FeatureConfigurationErrorType.FD_FLOW_CTRL_NOT_SUPPORTED);
                    }
                    else {
                        flowCtrlAdmin = FD_FLOW_CTRL;
                    }
                }

                // Ports already at the wanted value are left out, so an unchanged port produces no
                // SNMP write.
                if (!flowCtrlAdmin.equals(m_flowCtrl.get(index))) {
                    req.addAttribute(FLOW_CTRL_ADMIN, 0,
                                     index, flowCtrlAdmin, 0);
                }
            }
        }

        // The set round trip happens only when this getAttribute call on the request returns true.
        if (req.getAttribute("", 0, new NWAttribInfo())) {

            synchronized(this) {
                setDataAsync(req, this, null);
                try {
                    // As in setPortMode, an interrupt here is logged but the interrupt flag is not
                    // restored.
                    wait();
                } catch (InterruptedException ex) {
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR,
                                     "Interrupted waiting for an SNMP response.",
                                     ex);
                    }
                }
            }
        }
    }

    /**
     * Logs unsupported features.
     */
    protected void logError(DRPortInfo portInfo,
                            FeatureConfigurationErrorType errorType) {
        // Routes the port to the collection for its error type, and reportErrors turns each
        // collection into one event; any other error type is dropped.
        if (errorType.equals(FeatureConfigurationErrorType.PORT_MODE_NOT_SUPPORTED)) {
            m_unsupportedPortModePorts.add(portInfo);
        }
        else if (errorType.equals(FeatureConfigurationErrorType.AUTO_NEG_NOT_SUPPORTED)) {
            m_unsupportedAutoNegPorts.add(portInfo);
        }
        else if (errorType.equals(FeatureConfigurationErrorType.FD_FLOW_CTRL_NOT_SUPPORTED)) {
            m_unsupportedFDFlowCtrlPorts.add(portInfo);
        }
        else {
            // an unknown error type was introduced.  This shouldn't happen, but
            // if it does, we probably shouldn't catch it.
        }
    }

    /**
     * Reports a ConfigureFeatureErrorEvent for each collection of errors that
     * were accumulated.  This method should be called after all ports are
     * examined.
     */
    protected void reportErrors() {
        // Events go out in a fixed order: port mode, then auto-negotiation, then full-duplex flow
        // control. Empty collections send nothing, and each event's single parameter is the array
        // of affected DRPortInfo objects.
        if (!m_unsupportedPortModePorts.isEmpty()) {
            Object[] params = new Object[1];
            params[0] =
                m_unsupportedPortModePorts.toArray(new DRPortInfo[m_unsupportedPortModePorts.size()]);
            FeatureConfigurationError err =
                new FeatureConfigurationError(FeatureConfigurationErrorType.PORT_MODE_NOT_SUPPORTED,
                                              params);

            ConfigureFeatureErrorEvent event =
                new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue,
                                               err);
            event.execute();
        }

        if (!m_unsupportedAutoNegPorts.isEmpty()) {
            Object[] params = new Object[1];
            params[0] =
                m_unsupportedAutoNegPorts.toArray(new DRPortInfo[m_unsupportedAutoNegPorts.size()]);
            FeatureConfigurationError err =
                new FeatureConfigurationError(FeatureConfigurationErrorType.AUTO_NEG_NOT_SUPPORTED,
                                              params);

            ConfigureFeatureErrorEvent event =
                new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue,
                                               err);
            event.execute();
        }

        if (!m_unsupportedFDFlowCtrlPorts.isEmpty()) {
            Object[] params = new Object[1];
            params[0] =
                m_unsupportedFDFlowCtrlPorts.toArray(new DRPortInfo[m_unsupportedFDFlowCtrlPorts.size()]);
            FeatureConfigurationError err =
                new FeatureConfigurationError(FeatureConfigurationErrorType.FD_FLOW_CTRL_NOT_SUPPORTED,
                                              params);

            ConfigureFeatureErrorEvent event =
                new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue,
                                               err);
            event.execute();
        }
    }

    /** @see NWSnmpEventInterface#handleSnmpEvent */
    public synchronized void handleSnmpEvent(NWSnmpEvent event) {

        // Take care of any errors
        NWRequest response = event.getRequest();
        // Request errors are forwarded to the current target first, and the response is still
        // processed below.
        if (response.getRequestContainsAnyError()) {
            handleRequestError(event.getRequest(), m_target, m_cbData, m_queue);
        }

        // Only GET responses update the maps; set responses just release the waiting thread.
        if (response.getMode() == NWRequest.GET_REQUEST) {

            if (response.findAttribute(PORT_TYPE, -1)) {
                String index = "";
                NWValueInfo value = new NWValueInfo();

                // nextGoodValue is given the last index seen, so each call moves on to the next
                // row; only the values it returns are stored.
                while (response.nextGoodValue(PORT_TYPE, 0, index,
                                              value)) {
                    index = value.getIndex();
                    m_portTypes.put(index, value.getValue());
                }
            }

            if (response.findAttribute(FLOW_CTRL_ADMIN, -1)) {
                String index = "";
                NWValueInfo value = new NWValueInfo();

                while (response.nextGoodValue(FLOW_CTRL_ADMIN, 0,
                                              index, value)) {
                    index = value.getIndex();
                    m_flowCtrl.put(index, value.getValue());
                }
            }
        }

        // Wakes the thread blocked in getPortTypes, setPortMode or setFlowCtrl; those waits have
        // no timeout and rely on this call to wake them.
        notifyAll();
    }

}
