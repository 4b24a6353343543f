/*
 * Applies a port security template to the selected switch ports over SNMP, and reads back which
 * ports are in a secure mode. applyFeatureTemplate stores the template, target, callback data and
 * queue in fields that every later step reuses. configurePortSecurity then removes the copy port,
 * resilient ports and aggregated ports with error events, and sends one set request for the rest.
 * The asynchronous reply passes through handleConfigurePortsRequest to a3Com021Extensions, a hook
 * that subclasses override to chain more steps; each path ends in completed with the stored
 * fields. getSecurePorts walks the mode column and reports every port whose mode is not
 * no-restrictions.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.portsecurity;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IntegerAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortSecurityFTemplate;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMElementEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigurePortFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchPortSecurityInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.SecurePortsEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.SecurePortsEventInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class a3Com021PortSecurity
    extends ConfigurePortFeatureElement
    implements ConfigureSwitchPortSecurityInterface,a3Com021PortSecurityConsts
{
    private static Logger s_logger = Logger.getLogger(a3Com021PortSecurity.class.getName());
    
    /**
     * Per-request state set in applyFeatureTemplate and read by each asynchronous step until
     * completed is called.
     */
    protected SwitchPortSecurityFTemplate m_template;
    protected ConfigureFeatureEventInterface m_target;
    protected Object m_cbData;
    protected CMCommandQueue m_queue;
    
    /**
     * Cancels the processing of the request.
     */
    public void cancel(NMElementEventInterface clientObj)
    {
        // Stops device access and outstanding network requests first, then reports completion with
        // the stored target, callback data and queue.
        disableDeviceAccess();
        cancelAllNWRequests();
        completed(m_target,m_cbData,m_queue);
    }
    
    public void applyFeatureTemplate(FeatureTemplate template,ConfigureFeatureEventInterface target,Object cbData,CMCommandQueue queue)
    {
        // Device access is enabled before any request is built; cancel disables it again.
        enableDeviceAccess();
        
        m_template = (SwitchPortSecurityFTemplate)template;
        m_target = target;
        m_cbData = cbData;
        m_queue = queue;
        
        if (template.hasEnabledAttributes()) {
            // -1 stands for no copy port, so the copy-port test in the filter never matches.
            configurePortSecurity(-1);
        }
        else {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,"No port security attributes are applicable");
            }
            // With nothing enabled no request is sent, and completion is reported at once after
            // the log entry.
            completed(m_target,m_cbData,m_queue);
        }
    }
    
    /**
     * Splits the selected ports into those to configure and three rejected groups, and emits one
     * error event per non-empty group before sending or completing. Example: copyPortIfIndex 7
     * with ports of ifIndex 7 (trunk 2), 8 (resilience 1) and 9 (trunk -1, resilience 0). Port 7
     * goes to the copy list because that test comes first, port 8 goes to the resilient list, and
     * only port 9 is configured.
     */
    protected void configurePortSecurity(int copyPortIfIndex)
    {
        DRPortInfo[] selectedPorts = getSelectedPorts();
        // Copied into an ArrayList because the list from Arrays.asList does not support removal
        // through its iterator.
        List configurablePortList = new ArrayList(Arrays.asList(selectedPorts));
        
        // Remove any ports that will not be configured and generate errors for them
        Iterator it = configurablePortList.iterator();
        List copyPortList = new ArrayList();
        List resilientPortList = new ArrayList();
        List aggregatedPortList = new ArrayList();
        while (it.hasNext()) {
            DRPortInfo port = (DRPortInfo)it.next();
            // The if-else order means a port that fits several groups is reported only under the
            // first one that matches.
            if ((copyPortIfIndex != -1) && (port.getIfIndex() == copyPortIfIndex)) {
                it.remove();
                copyPortList.add(port);
            }
            else if ((port.getResilienceMode() != 0) &&
                     (port.getResilienceMode() != -1)){
                it.remove();
                resilientPortList.add(port);
            }
            else if (port.getTrunkID() != -1) {
                it.remove();
                aggregatedPortList.add(port);
            }
        }
        if (copyPortList.size() > 0) {
            DRPortInfo[] copyPorts = (DRPortInfo[])copyPortList.toArray(new DRPortInfo[copyPortList.size()]);
            generatePortErrors(copyPorts,FeatureConfigurationErrorType.SECURITY_RAP_ENABLED);
        }
        if (resilientPortList.size() > 0) {
            DRPortInfo[] resilientPorts = (DRPortInfo[])resilientPortList.toArray(new DRPortInfo[resilientPortList.size()]);
            generatePortErrors(resilientPorts,FeatureConfigurationErrorType.SECURITY_RESILIENCE_ENABLED);
        }
        if (aggregatedPortList.size() > 0) {
            DRPortInfo[] aggregatedPorts = (DRPortInfo[])aggregatedPortList.toArray(new DRPortInfo[aggregatedPortList.size()]);
            generatePortErrors(aggregatedPorts,FeatureConfigurationErrorType.SECURITY_AGGREGATED_PORT);
        }
        
        // And send request for remaining ones
        if (configurablePortList.size() > 0) {
            DRPortInfo[] configurablePorts = (DRPortInfo[])configurablePortList.toArray(new DRPortInfo[configurablePortList.size()]);
            configurePortSecurity(configurablePorts);
        }
        else {
            // When every port was filtered out no request is sent, and completion follows the
            // error events.
            completed(m_target,m_cbData,m_queue);
        }
    }
    
    /**
     * Builds one request covering all the ports and sends it asynchronously; the reply reaches
     * handleConfigurePortsRequest through the anonymous handler.
     */
    protected void configurePortSecurity(DRPortInfo[] ports)
    {
        NWRequest req;
        try {
            req = getConfigurePortSecurityRequest(ports);
            NWSnmpEventInterface handler = new NWSnmpEventInterface()
            {
                public void handleSnmpEvent(NWSnmpEvent event)
                {
                    a3Com021PortSecurity.this.handleConfigurePortsRequest(event.getRequest());
                }
            };
            setDataAsync(req,handler,null);
        }
        catch (UnknownSecurityModeException e) {
            ConfigureFeatureErrorEvent errEvent;
            FeatureConfigurationError error = new FeatureConfigurationError(
                FeatureConfigurationErrorType.SECURITY_NETWORK_LOGIN_NOT_SUPPORTED,null);
            errEvent = new ConfigureFeatureErrorEvent(m_target,m_cbData,m_queue,error);
            errEvent.execute();
            
            completed(m_target,m_cbData,m_queue);
        }
    }
    
    /**
     * On success it hands over to a3Com021Extensions, which must call completed. On any error it
     * reports the error and completes here.
     */
    protected void handleConfigurePortsRequest(NWRequest req)
    {
        if (!req.getRequestContainsAnyError()) {
            a3Com021Extensions();
        }
        else {
            handleRequestError(req,m_target,m_cbData,m_queue);
            completed(m_target,m_cbData,m_queue);
        }
    }
    
    /**
     * Last step in this class: if the template enables VLAN QoS mode, it reports that mode as not
     * supported, and the already successful set still stands; then it completes.
     */
    protected void a3Com021Extensions()
    {
        if (m_template.getVlanQosMode().isEnabled()) {
            FeatureConfigurationError error = new FeatureConfigurationError(
                FeatureConfigurationErrorType.SECURITY_VLAN_MODE_NOT_SUPPORTED,null);
            ConfigureFeatureErrorEvent errEvent;
            errEvent = new ConfigureFeatureErrorEvent(m_target,m_cbData,m_queue,error);
            errEvent.execute();
        }
        completed(m_target,m_cbData,m_queue);
    }
    
    /**
     * Reports all the ports with one rejection reason in a single error event, passing the array
     * as the only parameter.
     */
    private void generatePortErrors(DRPortInfo[] ports,FeatureConfigurationErrorType errorType)
    {
        Object[] params = new Object[1];
        params[0] = ports;
        FeatureConfigurationError error = new FeatureConfigurationError(errorType,params);
        new ConfigureFeatureErrorEvent(m_target,m_cbData,m_queue,error).execute();
    }
    
    /**
     * Adds up to three attributes per port, each only when the matching template attribute is
     * enabled, all keyed by the port's index. Example: secure mode 3 enabled, intrusion action
     * disabled and 5 addresses enabled, with two ports. This gives four attributes: MODE secure
     * and NUMBER_OF_ADDRESSES "5" for each port.
     */
    protected NWRequest getConfigurePortSecurityRequest(DRPortInfo[] ports) 
        throws UnknownSecurityModeException
    {
        // Values are converted once before the loop, so an unknown mode throws before any request
        // is created.
        String secureMode = getSecureModeValue(m_template.getSecureMode());
        String intrusionAction = getIntrusionActionValue(m_template.getIntrusionAction());
        String numberAddresses = getNumberAddressesValue(m_template.getNumberOfAuthorizedAddresses());
        
        NWRequest req = createRequest();
        
        for (int i=0;i<ports.length;i++) {
            DRPortInfo port = ports[i];
            String slotPortIndex = getSlotPortIndex(port.getIndex());
            
            // A null value means the template attribute is disabled, so that attribute is left out
            // of the request.
            if (secureMode != null) {
                req.addAttribute(MODE,0,
                                 slotPortIndex,secureMode,0);
            }
            if (intrusionAction != null) {
                req.addAttribute(INTRUSION_ACTION,0,
                                 slotPortIndex,intrusionAction,0);
            }
            if (numberAddresses != null) {
                req.addAttribute(NUMBER_OF_ADDRESSES,0,
                                 slotPortIndex,numberAddresses,0);
            }
        }
        
        return req;
    }
    
    /**
     * Maps template values 0 to 3 to the device mode strings and returns null when the attribute
     * is disabled. Any other value throws, and configurePortSecurity turns that into a
     * not-supported error.
     */
    protected String getSecureModeValue(IntegerAttribute secureMode) 
        throws UnknownSecurityModeException
    {
        String val = null;
        if (secureMode.isEnabled()) {
            
            int enumVal = secureMode.getValue();
            
            switch (enumVal) {
                case 0:
                    val = MODE_NO_RESTRICTIONS;
                    break;
                case 1:
                    val = MODE_CONTINUOUS_LEARNING;
                    break;
                case 2:
                    val = MODE_AUTO_LEARN;
                    break;
                case 3:
                    val = MODE_SECURE;
                    break;
                default:
                    throw new UnknownSecurityModeException(enumVal);
            }
        }
        return val;
    }
    
    /**
     * Maps 0 to 2 to intrusion action strings and returns null when disabled. Other values throw
     * Error rather than a checked exception, so nothing in this class catches them.
     */
    protected String getIntrusionActionValue(IntegerAttribute intrusionAction)
    {
        String val = null;
        if (intrusionAction.isEnabled()) {
            int enumVal = intrusionAction.getValue();
            
            switch (enumVal) {
                case 0:
                    val = INTRUSION_NO_ACTION;
                    break;
                case 1:
                    val = INTRUSION_DISABLE_PORT;
                    break;
                case 2:
                    val = INTRUSION_DISABLE_TEMP;
                    break;
                default:
                    throw new Error("Unknown intrusion action enumeration");
            }
        }
        return val;
    }
    
    protected String getNumberAddressesValue(IntegerAttribute numberOfAuthorizedAddresses)
    {
        String val = null;
        if (numberOfAuthorizedAddresses.isEnabled()) {
            // Sent as the decimal string of the value, so 5 becomes "5"; no range check is made
            // here.
            val = "" + numberOfAuthorizedAddresses.getValue();
        }
        return val;
    }
    
    /**
     * Retrieves the secure ports on the device.  It does this by walking
     * the secure port mode value in the device.  It fills the event with the following data:
     * <UL>
     * <LI>A DRPortInfo[] of the ports that are in secure port modes.
     * </UL>
     */
    public void getSecurePorts(SecurePortsEventInterface target,Object cbData,CMCommandQueue queue)
    {
        // The callback arguments are held in locals that the anonymous handler captures; the reply
        // goes to handleSecurePortsRequest, which subclasses may override.
        NWRequest req = getSecurePortsRequest();
        SecurePortsEventInterface ftarget = target;
        Object fcbData = cbData;
        CMCommandQueue fqueue = queue;
        NWSnmpEventInterface handler = new NWSnmpEventInterface()
        {
            public void handleSnmpEvent(NWSnmpEvent event)
            {
                handleSecurePortsRequest(event,ftarget,fcbData,fqueue);
            }
        };
        
        getDataAsync(req,handler,null);
    }
    
    /**
     * Walks every returned MODE row and keeps each known port whose mode is anything but
     * no-restrictions. A port matches when its index equals the row index, and rows with no
     * matching port are skipped. On a failed request the event carries the failure reason and an
     * empty array.
     */
    protected void handleSecurePortsRequest(NWSnmpEvent event,SecurePortsEventInterface target,Object cbData,CMCommandQueue queue)
    {
        NWRequest req = event.getRequest();
        SecurePortsEvent response;
        if (!req.getRequestContainsAnyError()) {
            DRPortInfo[] ports = getAllPorts();
            String index="";
            NWValueInfo valInfo = new NWValueInfo();
            List securePortList = new ArrayList();
            // Each call passes the previous row's index, starting from the empty string, so the
            // loop advances row by row until nextValue returns false.
            while (req.nextValue(MODE,0,index,valInfo)) {
                index = valInfo.getIndex();
                String portIndex = getPortIndex(index);
                String mode = valInfo.getValue();
                if (!mode.equals(MODE_NO_RESTRICTIONS)) {
                    for (int i=0;i<ports.length;i++) {
                        DRPortInfo port = ports[i];
                        if (port.getIndex().equals(portIndex)) {
                            securePortList.add(port);
                            break;
                        }
                    }
                }
            }
            DRPortInfo[] securePorts = (DRPortInfo[])securePortList.toArray(new DRPortInfo[securePortList.size()]);
            // Result 0 goes with the success case; the error branch passes getFailReason instead.
            response = new SecurePortsEvent(target,cbData,queue,0,securePorts);
        }
        else {
            int errVal = getFailReason(req);
            response = new SecurePortsEvent(target,cbData,queue,errVal,new DRPortInfo[0]);
        }
        response.execute();
    }
    
    /**
     * Builds the walk that handleSecurePortsRequest reads; subclasses add further attributes to
     * this same request.
     */
    protected NWRequest getSecurePortsRequest()
    {
        NWRequest req = createRequest();
        req.addAttribute(MODE,-1,ZERO_INDEX,null,0);
        req.setRemoveZeroTableIndex();
        return req;
    }
    
    /**
     * Returns its argument unchanged: for this model the slot-port index and the port index are
     * the same string, and getSlotPortIndex is the same in the other direction.
     */
    public static String getPortIndex(String slotPortIndex)
    {
        return slotPortIndex;
    }
    
    public static String getSlotPortIndex(String portIndex)
    {
        return portIndex;
    }
}
