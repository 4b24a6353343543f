/*
 * Sets the LACP state of the selected ports from a template through a chain of asynchronous steps
 * that share state in the m_ fields. applyFeatureTemplate reads roving-analysis, stack LACP and
 * per-port LACP attributes in one get. The reply goes to handleRAPandLACPPOperRequest, which asks
 * the port-security interface for secure ports, and that answer goes to handleGetSecurePorts.
 * There the ports are sorted into warning lists, not-applicable ones are dropped, and, if LACP is
 * operational, prConPortLacp is set on the rest. handleSetData then reports warnings, updates the
 * database and completes.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.portlacp;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortLACPFTemplate;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigurePortFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchPortLACPInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchPortSecurityInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.SecurePortsEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.SecurePortsEventInterface;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class a3Com353PortLACP extends ConfigurePortFeatureElement implements a3Com353PortLACPConsts,
                                                                             ConfigureSwitchPortLACPInterface
{
  
  private static Logger s_logger = Logger.getLogger(a3Com353PortLACP.class.getName());
  
  /**
   * Set on each apply and read by every later callback, so a new apply on the same instance
   * overwrites them.
   */
  protected ConfigureFeatureEventInterface m_target;
  protected Object m_cbData;
  protected CMCommandQueue m_queue;
  protected SwitchPortLACPFTemplate m_template; 
  /**
   * These are warning lists. Ports in them stay in m_portList and are still configured; they are
   * only reported, in handleSetData.
   */
  protected List m_securityBlocked; 
  protected List m_rovingBlocked;
  protected List m_resilienceBlocked;
  /**
   * Ports whose prConPortLacp reading rules LACP out; unlike the warning lists, these are removed
   * from m_portList.
   */
  protected List m_notAvailable;
  /**
   * Mutable copy of the selected ports, built after the first get and shrunk by getWarningPorts.
   */
  protected List m_portList;
  
  /**
   * Puts each port into every warning list that applies, so one port can land in several. Only
   * not-applicable ports are removed, through the iterator, which keeps the loop valid.
   */
  private void getWarningPorts(List list, NWRequest req)
  {
    Iterator it = list.iterator();

    while(it.hasNext()) {
      DRPortInfo port = (DRPortInfo) it.next();
      if(port.getResilienceMode()!=0 &&
         port.getResilienceMode()!=-1)
        m_resilienceBlocked.add(port); 

      if(rovingAnalysisEnabled(req, port))
      {
        m_rovingBlocked.add(port);
      }    
      if(!isApplicable(req, port))
      {
        m_notAvailable.add(port);
        it.remove();
      }

    }
  }
  
  /**
   * Reads prConPortLacp for the port's ifIndex from the get reply. A value of 3 or a missing value
   * makes the port not applicable; any other value makes it applicable.
   */
  private boolean isApplicable(NWRequest req,
                               DRPortInfo port)
  {
    NWValueInfo value = new NWValueInfo();
    String index = Integer.toString(port.getIfIndex());
    if (req.getValue("prConPortLacp", 0,index,value))
    {
      NWInteger valueInt = (NWInteger)value.getRawValue();
      return(valueInt.getInt()!=3);
    }
    else
    {
      return false;
    }
  }
  
  /**
   * A failed read or a null raw value counts as LACP not operational.
   */
  private boolean lacpOperEnabled(NWRequest req)
  {
    
    NWValueInfo valueInfo = new NWValueInfo();
    boolean sucess = req.getValue("prConStackLacpOperInfo",0,"0", valueInfo);
    if(!sucess || valueInfo.getRawValue() == null){
      return false;
    }
    int lacpOperValue = ((NWInteger)valueInfo.getRawValue()).getInt();
    return lacpOperValue==2; //Enabled =2  
  }

  /**
   * A port is roving-blocked when its ifIndex equals the study port or the copy port, but if
   * prConStackRAPEnable reads 1 no port is blocked. A null raw value throws NullPointerException
   * on getInt; it is caught, logged, and leaves that check false. Example: enable 2, study port 5,
   * copy port 7 and ifIndex 7 give false, then true, so true.
   */
  protected boolean rovingAnalysisEnabled(NWRequest req,
                                          DRPortInfo port)
  {
    NWValueInfo valueInfo = new NWValueInfo();
    boolean success=false;
    boolean retVal=false;
    success = req.getValue("prConStackRAPEnable",0,"0", valueInfo);
    if (success)
    {
      try
      {
        NWInteger val = (NWInteger) valueInfo.getRawValue();
        if (val.getInt() == 1)
          return false;
      }
      catch(NullPointerException e)
      {
        if(s_logger.isEnabledFor(Level.DEBUG)){
          String msg = "No data in request";
          s_logger.log(Level.DEBUG, msg);
        }
      }
    }
  
    valueInfo = new NWValueInfo();
    success = req.getValue("prConStackRAPStudyPort",0,"0",valueInfo);
    if(success)
    {
      try
      {
        NWInteger val = (NWInteger) valueInfo.getRawValue();
        retVal = (val.getInt() == port.getIfIndex());
      }
      catch(NullPointerException e)
      {
        retVal = false;
        if(s_logger.isEnabledFor(Level.DEBUG)){
          String msg = "No data in request";
          s_logger.log(Level.DEBUG, msg);
        }
      }
    }
    success = req.getValue("prConStackRAPCopyPort",0,"0",valueInfo);
    if (success && valueInfo != null)
    {
      try
      {
        NWInteger val = (NWInteger) valueInfo.getRawValue();
        retVal |= (val.getInt() == port.getIfIndex());
      }
      catch(NullPointerException e)
      {
        if(s_logger.isEnabledFor(Level.DEBUG)){
          String msg = "No data in request";
          s_logger.log(Level.DEBUG, msg);
        }
      }
    }
    return retVal;      
  }
  
  /**
   * Adds the three roving-analysis scalars at instance "0" to the get, plus zero-table-index
   * removal; a subclass may override this to add nothing.
   */
  protected void formRAP(NWRequest req)
  {
    req.addAttribute("prConStackRAPStudyPort", -1, "0", null, 0);
    req.addAttribute("prConStackRAPCopyPort",-1, "0", null, 0);
    req.addAttribute("prConStackRAPEnable",-1, "0", null, 0);
    req.setRemoveZeroTableIndex();
  }
  private void formRequest(NWRequest req)
  {
    formRAP(req);
    req.addAttribute("prConStackLacpOperInfo",0,"0", null, 0);
    req.addAttribute("prConPortLacp",-1,"0", null,0);
  }
  
  /**
   * Raises one error event of the given type, carrying the ports as a DRPortInfo array; an empty
   * list raises nothing.
   */
  protected void generateErrors(List list, 
                                FeatureConfigurationErrorType errorType)
  {
    FeatureConfigurationError error;
    if(!list.isEmpty()){
      Vector portIDs = new Vector(list.size());
      Iterator it = list.iterator();
      while(it.hasNext()){
        DRPortInfo port = (DRPortInfo)it.next();
        portIDs.add(port.getId());
      }
      Object[] params = new Object[]{list.toArray(new DRPortInfo[list.size()])};
      error = new FeatureConfigurationError(errorType,
                                            params);
      new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, error).execute();
    }
  }
  
  public void applyFeatureTemplate(FeatureTemplate template,
                                   ConfigureFeatureEventInterface target,
                                   Object cbData, CMCommandQueue queue)
  {
    m_target = target;
    m_cbData = cbData;
    m_queue = queue;
    m_securityBlocked = new Vector(); // Intersecting ports with port security
    m_rovingBlocked = new Vector();
    m_resilienceBlocked = new Vector();
    m_notAvailable = new Vector();
    m_template = (SwitchPortLACPFTemplate) template;
    NWRequest req = createRequest();
    formRequest(req);
    getDataAsync(req, new NWSnmpEventInterface()
    {
      public void handleSnmpEvent(NWSnmpEvent event)
      {
        // A failed get ends the operation here: errors are reported, completed is called, and no
        // set is sent.
        if(event.getRequest().getRequestContainsAnyError())
        {
          handleRequestError(event.getRequest(), m_target, m_cbData, m_queue);
          completed(m_target,m_cbData, m_queue);
        }
        else
        {
          handleRAPandLACPPOperRequest(event.getRequest());
        }        
  }}, null);
  }
 
  private void handleRAPandLACPPOperRequest(NWRequest req)
  {
    // A Vector copy is needed because getWarningPorts removes entries, and the fixed-size list
    // from Arrays.asList would throw UnsupportedOperationException.
    m_portList = new Vector(Arrays.asList(getSelectedPorts()));
    ConfigureSwitchPortSecurityInterface ifc =(ConfigureSwitchPortSecurityInterface)
      m_parentContainer.getInterface("com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchPortSecurityInterface","*");
    ifc.getSecurePorts(new SecurePortsEventInterface()
    {
      public void handleSecurePortsEvent(SecurePortsEvent event)
      {
        Vector secure = new Vector();
        secure.addAll(Arrays.asList(event.getSecurePorts()));
        Iterator i = secure.iterator();
        
        while(i.hasNext()){
          Object next = i.next();
          if(m_portList.contains(next)){
            m_securityBlocked.add(next);
        }
      }
      // Runs inside the security callback, so the rest of the flow starts only once the secure
      // ports are known.
      handleGetSecurePorts(m_template, req);
      }  
    }, m_cbData, m_queue);
  }
  
  private void handleGetSecurePorts(SwitchPortLACPFTemplate lacpTemplate, NWRequest req)
  {
    // Collect ports that need warnings and drop those where LACP is not applicable.
    getWarningPorts(m_portList, req);
    
    // If the template's LACP state is not enabled, the operation ends with no set and no warning
    // events, even though the ports were already sorted.
    if(!lacpTemplate.getLACPState().isEnabled()){
      completed(m_target, m_cbData, m_queue);
      return;
    }
    if(lacpOperEnabled(req))
    {
      // A fresh request replaces the get request, so only prConPortLacp set varbinds go out.
      // Template value 0 maps to 1, and anything else maps to 2.
      req = createRequest();
      String value = null; 
      if(lacpTemplate.getLACPState().getValue()==0)
        value = Integer.toString(1);
      else
        value = Integer.toString(2);

      // False when getWarningPorts dropped every port; then nothing is set, the ports are reported
      // as not applicable and the operation completes.
      if(applyToPorts(req, "prConPortLacp", value))
      {
        setDataAsync(req, new NWSnmpEventInterface(){
                   public void handleSnmpEvent(NWSnmpEvent event){
                                                                    handleSetData(event.getRequest());
                   }},null);
      }
      else
      {
        if(s_logger.isEnabledFor(Level.INFO))
        {
          String msg = "No Ports were configured";
          s_logger.log(Level.INFO,msg);
        }            
        generateErrors(m_notAvailable, FeatureConfigurationErrorType.LACP_NOT_APPLICABLE);
        completed(m_target, m_cbData, m_queue);
      } 
    }
    else
    {
      // LACP is not operational on this agent.
      if(s_logger.isEnabledFor(Level.WARN))
      {
        String msg = "LACP is not available on this agent";
        s_logger.log(Level.WARN,msg);
      }
      // No port is configured and no warnings are reported; only FEATURE_NOT_SUPPORTED is raised
      // before completing.
      FeatureConfigurationError error = new FeatureConfigurationError(FeatureConfigurationErrorType.FEATURE_NOT_SUPPORTED ,null);
      new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, error).execute();
      completed(m_target,m_cbData, m_queue);
    }
    
  }  
  
  /**
   * Adds one varbind per remaining port at its ifIndex and returns true if any was added; an empty
   * list gives false.
   */
  protected boolean applyToPorts(NWRequest req, 
                                 String attrib,
                                 String value) 
  {
    boolean applied = false;
    
    Iterator it = m_portList.iterator();
    while(it.hasNext()){
      DRPortInfo port = (DRPortInfo)it.next();
      String ifIndex = Integer.toString(port.getIfIndex());
      req.addAttribute(attrib,0,ifIndex,value,0);
      applied = true;
    }
    return applied;
  }
  /**
   * Builds port info for each selected item that is a DRPortID and skips items of any other type.
   */
  protected Vector getPorts(){
    Vector ports = new Vector();
    for(int i=0; i<m_selectedItems.length; i++){
      if(m_selectedItems[i] instanceof DRPortID){
        DRPortInfo portInfo = getPortInfo((DRPortID)m_selectedItems[i]);
        ports.add(portInfo);
      }
    }
    return ports;
  }
  
  protected void handleSetData(NWRequest req)
  {
    // A set error is reported but does not stop the flow: the warnings, the database update and
    // completion still follow.
    if(req.getRequestContainsAnyError())
    {
       handleRequestError(req, m_target, m_cbData, m_queue);
    }
          
    // Not-applicable ports are taken out of the three warning lists, so each is reported only as
    // LACP_NOT_APPLICABLE. For example, a secure port reading 3 appears only in the not-applicable
    // event.
    Iterator iter = m_notAvailable.iterator();
    while(iter.hasNext()){
      DRPortInfo portInfo = (DRPortInfo)iter.next();
      m_securityBlocked.remove(portInfo);
      m_rovingBlocked.remove(portInfo);
      m_resilienceBlocked.remove(portInfo);
    }
    // Raises up to four error events, one per non-empty list, in this order.
    generateErrors(m_securityBlocked,FeatureConfigurationErrorType.LACP_SECURITY_ENABLED);
    generateErrors(m_rovingBlocked,FeatureConfigurationErrorType.LACP_RAP_ENABLED);
    generateErrors(m_resilienceBlocked, FeatureConfigurationErrorType.LACP_RESILIENCE_ENABLED);
    generateErrors(m_notAvailable, FeatureConfigurationErrorType.LACP_NOT_APPLICABLE);
    updateDatabase(req);
    completed(m_target, m_cbData, m_queue);
  }
  
  /**
   * For each configured port, reads the prConPortLacp value the set request carries and stores a
   * database LACP mode of 1 when it is 1, otherwise 0. It writes only when that differs from what
   * is stored. Example: value 2 on a port stored as 1 writes 0. With no database, nothing is
   * stored.
   */
  protected void updateDatabase(NWRequest req){
    DBDatabaseAccessInterface dba = m_parentContainer.getDatabase();
    DRPortInfo port, dbPort;
    NWValueInfo value;
    String index;
    int mode, lacpMode;
    
    if(dba != null){
      Iterator it = m_portList.iterator();
      while(it.hasNext()){
        port = (DRPortInfo)it.next();
        value = new NWValueInfo();
        index = Integer.toString(port.getIfIndex());
        if(req.getValue("prConPortLacp",0,index,value)){
          dbPort = dba.getPort((DRPortID)port.getId()); 
          mode=((NWInteger)value.getRawValue()).getInt();
          lacpMode = mode == 1 ? 1 : 0;
          if(dbPort.getLACPMode() != lacpMode){
            dbPort.setLACPMode(lacpMode);
            dba.setPortDetails(dbPort);
          }  
        }
      }
    }
  }
  
}
