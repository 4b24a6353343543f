package com.calvavex.wsd.tns.server.models.bulkconfig.autonegotiation;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IntegerAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortAutonegotiationFTemplate;
import com.calvavex.wsd.tns.server.network.NWAttribInfo;
import com.calvavex.wsd.tns.server.network.NWMibNode;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWOctetString;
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
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Implementation of the 'Switch Port Auto Negotiation' bulk configuration element for switches.
 */
public abstract class SwitchPortAutoNegotiation extends ConfigurePortFeatureElement
  implements ConfigureSwitchPortAutoNegotiationInterface, NWSnmpEventInterface, AutoNegotiationConsts
{
  private static Logger s_logger = Logger.getLogger(SwitchPortAutoNegotiation.class.getName());

  // the ifMauIndex suffix of a port's MAU
  public static String MAU_INDEX = ".1";

  // a bitstream that indicates that the device supports no capabilities
  public static String NO_CAPS = "00-00";

  // the feature template specified in the call to applyFeatureTemplate()
  private SwitchPortAutonegotiationFTemplate m_template;

  // the event listener who is waiting for callback when execution is complete
  protected ConfigureFeatureEventInterface m_target;

  // the 'cbData' parameter passed in the call to applyFeatureTemplate()
  protected Object m_cbData;

  /**
   * The command queue passed to applyFeatureTemplate(), handed on with every event sent to the
   * listener.
   */
  protected CMCommandQueue m_queue;

  // the list of DRPortInfo's for all the selected ports
  private List m_selectedPorts;

  // a map that associates DRPortID objects with their port's auto neg capabilities (represented as a long)
  protected Hashtable m_portCapabilities;

  // a map that associates the ifIndex of a port with its DRPortInfo
  protected Hashtable m_indexToPort;

  // the MIB item we're using to get the capabilities -- will be one of
  // ifMauAutoNegCapabilityBits
  // ifMauAutoNegCapability
  // ifMauTypeListBits
  // ifMauTypeList
  // or null if the template doesn't enable the auto negotiation mode
  protected String m_capabilityItem;

  // various lists of errors and warnings that are accumulated during processing and reported to the
  // event listener at the end
  private List m_fatalErrorPorts;
  private List m_capsNotSupportedPorts;
  private List m_noCapsSupportedPorts;
  private List m_autoNegNotSuportedPorts;
  private List m_portModeNotSupportedPorts;
  private List m_didntSetFlowCtrlPorts;
  private List m_hdFlowCtrlFailedPorts;

  /**
   * Applies the given feature template to the selected ports.
   *
   * This method may send several SNMP requests to the selected ports and notifies the event listener
   * of any errors that it encounters along the way.
   */
  public void applyFeatureTemplate(FeatureTemplate template, ConfigureFeatureEventInterface target,
                                   Object cbData, CMCommandQueue queue)
  {
    s_logger.log(Level.INFO, "Running the Switch Port Auto Negotiation element");
    m_template = (SwitchPortAutonegotiationFTemplate)template;
    m_target = target;
    m_cbData = cbData;
    m_queue = queue;

    // initialize our error and warning containers and our port index to port info map
    m_indexToPort = new Hashtable();
    m_fatalErrorPorts = new ArrayList();
    m_capsNotSupportedPorts = new ArrayList();
    m_noCapsSupportedPorts = new ArrayList();
    m_autoNegNotSuportedPorts = new ArrayList();
    m_portModeNotSupportedPorts = new ArrayList();
    m_didntSetFlowCtrlPorts = new ArrayList();
    m_hdFlowCtrlFailedPorts = new ArrayList();

    // for each port we select, create a mapping from the string form of the ifIndex value to port info
    m_selectedPorts = new ArrayList(m_selectedItems.length);
    // Items that are not DRPortID are skipped. Two selected ports with the same ifIndex both stay
    // in m_selectedPorts, but only the later one is reachable through m_indexToPort.
    for (int i = 0; i < m_selectedItems.length; i++)
    {
      if (m_selectedItems[i] instanceof DRPortID)
      {
        DRPortInfo portInfo = getPortInfo((DRPortID)m_selectedItems[i]);
        String ifIndex = Integer.toString(portInfo.getIfIndex());
        m_selectedPorts.add(portInfo);
        m_indexToPort.put(ifIndex, portInfo);
      }
    }

    //
    // do the interesting part of applying this feature
    //

    retrievePortCapabilities();
    // Order matters here. retrievePortCapabilities() has filled m_portCapabilities, which
    // setAdvertisedCaps() and setDefaultType() read. Each of those runs before setAdminStatus(),
    // so the ports they mark as fatal are left out when the admin status is written.
    if (m_template.getAutonegotiationMode().isEnabled())
    {
      int mode = m_template.getAutonegotiationMode().getValue();
      // Mode 0 means auto negotiation; modes 1 to 5 are the fixed modes mapped in
      // buildDefaultMauTypeValue() and supportsPortMode().
      if (mode == 0)
      {
        // ignore the auto neg mode and save the advertised capabilities if auto mode is specified
        if (supportsMIBItem("ifMauAutoNegCapAdvertisedBits") || supportsMIBItem("ifMauAutoNegCapAdvertised"))
          setAdvertisedCaps(m_template.getAdvertisedCapabilitiesList().getSelection());
        // This runs after setAdvertisedCaps(), so ports that got no advertised caps are already
        // fatal and keep their admin status.
        if (supportsMIBItem("ifMauAutoNegAdminStatus"))
          setAdminStatus(true);
      }
      else
      {
        // save the fixed mode if it isn't auto mode
        if (supportsMIBItem("ifMauDefaultType"))
          setDefaultType(mode);
        // turn off auto-negotiation if the device supports it
        if (supportsMIBItem("ifMauAutoNegAdminStatus"))
          setAdminStatus(false);
      }
    }
    // Flow control settings are applied whether or not the auto negotiation mode is enabled in the
    // template.
    if (m_template.getHalfDuplexFlowControl().isEnabled())
    {
      int hdFlowCtrl = m_template.getHalfDuplexFlowControl().getValue();
      if (supportsMIBItem("prConPortIFM"))
        setHDFlowCtrl(hdFlowCtrl);
    }
    if (m_template.getDefaultFullDuplexFlowControl().isEnabled())
    {
      int defFDFlowCtrl = m_template.getDefaultFullDuplexFlowControl().getValue();
      // When the device supports both items, prConPortFlowCntlDefaultStatus is used and
      // dot3PauseAdminMode is not set.
      if (supportsMIBItem("prConPortFlowCntlDefaultStatus"))
        setDefaultFDFlowCtrl(defFDFlowCtrl);
      else if (supportsMIBItem("dot3PauseAdminMode"))
        setPauseAdminMode(defFDFlowCtrl);
    }

    // tell the event listener about any errors we encountered
    reportErrorsAndWarnings();

    // and report successful completion -- no errors are reported going this route
    completed(target, cbData, queue);
  }

  /*
   * Save the port mode for each selected port.
   */
  private void setDefaultType(int mode)
  {
    NWRequest req = createRequest();
    for (int i = 0; i < m_selectedPorts.size(); i++)
    {
      DRPortInfo portInfo = (DRPortInfo)m_selectedPorts.get(i);
      String index = getMauIndex((DRPortID)portInfo.getId());
      // don't try and set the mode on the port if the port doesn't support it
      if (supportsPortMode(portInfo, mode))
      {
        String mauType = buildDefaultMauTypeValue(mode, portInfo);
        if (mauType != null)
          req.addAttribute("ifMauDefaultType", 0, index, mauType, 0);
      }
      else
        logBadPort(FeatureConfigurationErrorType.PORT_MODE_NOT_SUPPORTED, portInfo);
    }
    // All default types go out in one request after the loop. Unsupported ports are therefore
    // already marked fatal before setAdminStatus(false) runs.
    waitForRequest(req, false);
  }

  /*
   * Turn auto negotiation on if the adminState argument is true, off otherwise for each of the
   * selected ports.
   */
  private void setAdminStatus(boolean adminState)
  {
    String value = adminState ? "enabled" : "disabled";
    NWRequest req = createRequest();
    for (int i = 0; i < m_selectedPorts.size(); i++)
    {
      DRPortInfo portInfo = (DRPortInfo)m_selectedPorts.get(i);
      // skip ports that already had a fatal error
      if (!m_fatalErrorPorts.contains(portInfo))
      {
        String index = getMauIndex((DRPortID)portInfo.getId());
        req.addAttribute("ifMauAutoNegAdminStatus", 0, index, value, 0);
      }
      // Each port gets its own request, sent and awaited before the next one is built. A skipped
      // port leaves the request empty, so waitForRequest() does not send it.
      waitForRequest(req, false);
      req = createRequest();
    }
  }

  /*
   * Save the advertised capabilities for each selected port.
   */
  private void setAdvertisedCaps(int[] selection)
  {
    NWRequest req = createRequest();
    for (int i = 0; i < m_selectedPorts.size(); i++)
    {
      DRPortInfo portInfo = (DRPortInfo)m_selectedPorts.get(i);
      // build the capabilities string
      String value = buildAdvertisedCapsValue(selection, portInfo);
      // don't try and set the caps on the port if the port doesn't support it
      if (value != null)
      {
        // use the bits version of the MIB item if the device supports it
        String attribute = supportsMIBItem("ifMauAutoNegCapAdvertisedBits") ?
          "ifMauAutoNegCapAdvertisedBits" : "ifMauAutoNegCapAdvertised";
        String index = getMauIndex((DRPortID)portInfo.getId());
        req.addAttribute(attribute, 0, index, value, 0);
        // Each port gets its own set request and response here as well. Ports whose value is null
        // were logged by buildAdvertisedCapsValue() and send nothing.
        waitForRequest(req, false);
        req = createRequest();
      }
    }
  }

  /*
   * Set the half duplex flow control mode on each selected port; ports with an unknown media type
   * (-1) are logged as failures instead.
   */
  private void setHDFlowCtrl(int hdFlowCtrl)
  {
    // 0 selects "maxJams13"; any other value selects "off".
    String value = (hdFlowCtrl == 0) ? "maxJams13" : "off";
    NWRequest req = createRequest();
    for (int i = 0; i < m_selectedPorts.size(); i++)
    {
      DRPortInfo portInfo = (DRPortInfo)m_selectedPorts.get(i);
      // A media type of -1 is unknown; such ports are logged as half duplex flow control failures
      // and no value is sent for them.
      if (portInfo.getMediaType() != -1)
      {
        // prConPortIFM is indexed by ifIndex rather than the MAU index, which is why m_indexToPort
        // is keyed by the ifIndex string. checkForHDFlowCtrlErrors() maps failed values back
        // through it.
        String index = Integer.toString(portInfo.getIfIndex());
        req.addAttribute("prConPortIFM", 0, index, value, 0);
      }
      else
        logBadPort(FeatureConfigurationErrorType.HD_FLOW_CTRL_FAILED, portInfo);
    }
    waitForRequest(req, false);
  }

  /*
   * Set the default full duplex flow control mode for each selected port.
   */
  private void setDefaultFDFlowCtrl(int defFDFlowCtrl)
  {
    // 0 selects "enabled" and anything else "disabled". All selected ports go into one request
    // with no per-port checks.
    String value = (defFDFlowCtrl == 0) ? "enabled" : "disabled";
    NWRequest req = createRequest();
    for (int i = 0; i < m_selectedPorts.size(); i++)
    {
      DRPortInfo portInfo = (DRPortInfo)m_selectedPorts.get(i);
      String index = Integer.toString(portInfo.getIfIndex());
      req.addAttribute("prConPortFlowCntlDefaultStatus", 0, index, value, 0);
    }
    waitForRequest(req, false);
  }

  /*
   * Set the pause administration mode which is essentially the same as the default full duplex
   * flow control mode -- both control when pause frames are sent and received.
   */
  private void setPauseAdminMode(int defFDFlowCtrl)
  {
    // 0 selects "enabledXmitAndRcv" and anything else "disabled". As above, all selected ports
    // share one request.
    String value = (defFDFlowCtrl == 0) ? "enabledXmitAndRcv" : "disabled";
    NWRequest req = createRequest();
    for (int i = 0; i < m_selectedPorts.size(); i++)
    {
      DRPortInfo portInfo = (DRPortInfo)m_selectedPorts.get(i);
      String index = Integer.toString(portInfo.getIfIndex());
      req.addAttribute("dot3PauseAdminMode", 0, index, value, 0);
    }
    waitForRequest(req, false);
  }

  /*
   * Get the capabilities of each port. m_capabilityItem will be set to the MIB item we read in
   * order to get these values.
   */
  private void retrievePortCapabilities()
  {
    // Reset first so that a template without the mode enabled leaves m_capabilityItem null and the
    // capabilities map empty.
    m_capabilityItem = null;
    m_portCapabilities = new Hashtable();

    // only need to obtain values if we need to set the advertised caps or default type fields
    IntegerAttribute portMode = m_template.getAutonegotiationMode();
    if (portMode.isEnabled())
    {
      // use the AutoNegCapability MIB item if auto mode was specified, otherwise use the MIB item
      // that lists the MAU types the port supports
      if (portMode.getValue() == 0)
        // if the bits version of the MIB item is supported, use it, otherwise, use the other one
        if (supportsMIBItem("ifMauAutoNegCapabilityBits"))
          m_capabilityItem = "ifMauAutoNegCapabilityBits";
        else
          m_capabilityItem = "ifMauAutoNegCapability";
      else
        if (supportsMIBItem("ifMauTypeListBits"))
          m_capabilityItem = "ifMauTypeListBits";
        else
          m_capabilityItem = "ifMauTypeList";

      NWRequest req = createRequest();

      // add a get request for each of the ports we selected and record the index/port id mapping so
      // we don't have to redo the index/port id mapping again when we process the responses
      Hashtable indexToId = new Hashtable(m_selectedPorts.size());
      for (int i = 0; i < m_selectedPorts.size(); i++)
      {
        DRPortInfo portInfo = (DRPortInfo)m_selectedPorts.get(i);
        String index = getMauIndex((DRPortID)portInfo.getId());
        req.addAttribute(m_capabilityItem, 0, index, null, 0);
        // Responses are indexed by MAU index, so this map turns them back into port ids without
        // redoing the lookup.
        indexToId.put(index, portInfo.getId());
      }

      // send the request and wait for the response (we stay in this method until we get a response)
      waitForRequest(req, true);

      // the get request may fail if one of the ports doesn't support the MIB item we're attempting
      // to read, so only process the response if it contains no errors
      if (!req.getRequestContainsAnyError() && !Thread.currentThread().isInterrupted())
      {
        // process each good value in the response; 'index' carries the last index read so the
        // next call continues after it
        String index = "0";
        // This loop runs only when the whole get succeeded. Otherwise m_portCapabilities stays
        // empty, and every port then counts as not supporting auto negotiation or the requested
        // port mode.
        NWValueInfo nwValue = new NWValueInfo();
        while (req.nextGoodValue(m_capabilityItem, 0, index, nwValue))
        {
          index = nwValue.getIndex();
          String strValue = nwValue.getValue();
          Long longValue;
          // need to strip out the dashes in each bitstream before storing its long value
          if (m_capabilityItem.equals("ifMauTypeListBits") ||
              m_capabilityItem.equals("ifMauAutoNegCapabilityBits"))
          {
            // Bits values come back as dash separated hex bytes; e.g. "40-81" becomes "4081" and
            // parses to 16513 (0x4081).
            strValue = strValue.replaceAll("-", "");
            longValue = new Long(Long.parseLong(strValue, 16));
          }
          // the string value is already in "long" format
          else
            longValue = new Long(Long.parseLong(strValue));
          // add the mapping from the port id to its long capabilities value
          m_portCapabilities.put(indexToId.get(index), longValue);
        }
      }
    }
  }

  /*
   * Returns the OID of the auto negotiation mode specified by the 'mode' argument that is appropriate
   * for the media type of the port indicated by the portInfo argument.
   */
  protected String buildDefaultMauTypeValue(int mode, DRPortInfo portInfo)
  {
    String value = null;
    int mediaType = portInfo.getMediaType();
    // based on media type (0 = twisted pair, 1 = fiber), select the mode value we're to save
    switch (mode)
    {
    case 1 :
      if (mediaType == 0)
        value = "dot3MauType10BaseTHD";
      else if (mediaType == 1)
        value = "dot3MauType10BaseFLHD";
      break;
    case 2 :
      if (mediaType == 0)
        value = "dot3MauType10BaseTFD";
      else if (mediaType == 1)
        value = "dot3MauType10BaseFLFD";
      break;
    case 3 :
      if (mediaType == 0)
        value = "dot3MauType100BaseTXHD";
      else if (mediaType == 1)
        value = "dot3MauType100BaseFXHD";
      break;
    case 4 :
      if (mediaType == 0)
        value = "dot3MauType100BaseTXFD";
      else if (mediaType == 1)
        value = "dot3MauType100BaseFXFD";
      break;
    case 5 :
      if (mediaType == 0)
        value = "dot3MauType1000BaseTFD";
      else if (mediaType == 1)
        value = "dot3MauType1000BaseSXFD";
      break;
    // A media type other than 0 or 1, or a mode outside 1 to 5, leaves value null. The caller then
    // adds nothing for the port and logs nothing.
    default :
    }
    // the value returned by this method is to be used for building set requests, so it needs to
    // be an OID string instead of a string starting with 'dot3MauType'
    if (value != null)
    {
      // Set requests need the OID string, so the symbolic name is looked up in the MIB tree named
      // by m_mibName.
      NWNetworkAccessInterface nw = (NWNetworkAccessInterface)
        CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess",
                                                              false);
      NWMibNode valueNode = nw.getMibTree(m_mibName).getNode(value);
      value = valueNode.getOID().toString();
    }
    return value;
  }

  /*
   * Builds the bitstream representing the set of auto neg capabilities to advertise on the port.
   * Returns null if there was anything wrong with the attributes of the port, such as its not
   * supporting auto negotiation or not supporting any of the caps requested by the user.
   */
  protected String buildAdvertisedCapsValue(int[] selection, DRPortInfo portInfo)
  {
    String strValue = null;
    // get the previously saved long value for this port's capabilities
    Long capsLong = (Long)m_portCapabilities.get(portInfo.getId());
    // A port with no stored value is treated the same as one reporting 0, i.e. as not supporting
    // auto negotiation.
    long capabilityBits = (capsLong != null) ? capsLong.longValue() : 0;
    // if 'capabilityBits' is 0, then this port doesn't support auto negotiation
    if (capabilityBits != 0)
    {
      int setCaps = 0;
      boolean flowCtrlOn = false;
      boolean twistedPair = (portInfo.getMediaType() == 0);
      // first determine the long value of the bits the user selected
      for (int i = 0; i < selection.length; i++)
      {
        // 'setBit' will be the long value of the bit for this type of advertised capability
        int setBit = 0;
        // Selection codes outside 0 to 5 leave setBit at 0 and add nothing.
        switch (selection[i])
        {
        case 0 :
          setBit = 16384; break;
        case 1 :
          setBit = 8192; break;
        case 2 :
          setBit = 2048; break;
        case 3 :
          setBit = 1024; break;
        case 4 :
          // twisted pair and fiber use a different bit for this setting
          setBit = twistedPair ? 1 : 4; break;
        case 5 :
          // Pause bits are copied only from what the port reports, so selecting flow control
          // cannot by itself make longValue differ from setCaps.
          flowCtrlOn = true;
          // flow control: keep whichever of the pause capability bits the port already reports
          if ((capabilityBits & 0x80L) != 0)
            setBit |= 0x80;
          if ((capabilityBits & 0x40L) != 0)
            setBit |= 0x40;
          if ((capabilityBits & 0x20L) != 0)
            setBit |= 0x20;
          if ((capabilityBits & 0x10L) != 0)
            setBit |= 0x10;
          break;
        default :
        }
        // save the new bit in the overall capabilities value
        setCaps |= setBit;
      }

      // set the intersection of caps that the user specified and caps that the port actually supports
      long longValue = setCaps & capabilityBits;
      // 0xff0f leaves out the pause bits 0x10 to 0x80. A port that matches only on flow control
      // therefore still counts as supporting none of the selected capabilities, and null is
      // returned so the port is skipped.
      if ((longValue & 0xff0fL) == 0)
      {
        // there wasn't even an intersection between the bits supported and bits set, so set none!
        logBadPort(FeatureConfigurationErrorType.NO_CAPS_SUPPORTED, portInfo);
        longValue = 0;
        return strValue;
      }
      else
      {
        // if none of the full duplex modes are left and flow control was specified in the template,
        // remove flow control from the capabilities being set
        int fdMask = 9221;
        // 9221 is 0x2405, the bits set by selections 1, 3 and 4 (0x2000, 0x400, and 0x1 or 0x4).
        boolean noFullDuplexModesLeft = (fdMask & longValue) == 0;
        if (noFullDuplexModesLeft && flowCtrlOn)
        {
          // Stripping the pause bits makes longValue differ from setCaps, so the port is also
          // logged as CAPS_NOT_SUPPORTED just below. E.g. selection {0, 5} on a port reporting
          // 0x4080 gives setCaps 0x4080; since 0x4080 & 0x2405 is 0, longValue becomes 0x4000 and
          // both warnings are logged.
          longValue = (longValue & 0xff0fL);
          logBadPort(FeatureConfigurationErrorType.DIDNT_SET_FLOW_CTRL, portInfo);
        }
        // we distinguish between the case of the port supporting only some of the capabilities the user
        // selected (caps not supported) and supporting none of them (no caps supported)
        if (longValue != setCaps)
          logBadPort(FeatureConfigurationErrorType.CAPS_NOT_SUPPORTED, portInfo);
      }
      // encode the value as a 2 byte bitstream
      byte[] byteArray = new byte[2];
      // Big-endian: index 1 takes the low byte and index 0 the next one, so 0x4081 becomes {0x40,
      // 0x81}; bits above 0xffff are dropped.
      for (int i = 0; i < byteArray.length; i++)
      {
        int index = (byteArray.length - 1) - i;
        byteArray[index] = (byte)(longValue >> (8 * i));
      }
      strValue = (new NWOctetString(byteArray)).toString();
    }
    else
    {
      // tell the user that this port doesn't support auto negotiation
      logBadPort(FeatureConfigurationErrorType.AUTO_NEG_NOT_SUPPORTED, portInfo);
    }
    return strValue;
  }

  /*
   * Returns a flag that indicates whether the port supports the port mode specified by the second argument.
   */
  protected boolean supportsPortMode(DRPortInfo portInfo, int mode)
  {
    boolean result = false;
    // if this is a twisted pair port and the user specified a 1000 Mbps port mode, then return false
    if (portInfo.getMediaType() == 0 && mode == 5)
      return result;
    int mediaType = portInfo.getMediaType();
    // we can't check if the port supports the specified mode if we don't know its media type,
    // so treat it as not supported
    if (mediaType == -1)
      return result;
    // determine which bit will be set if the port supports the specified port mode
    long modeBit = 0;
    // These bits are tested against the ifMauTypeList or ifMauTypeListBits value read for a fixed
    // mode; e.g. mode 3 checks 65536 on twisted pair and 16384 on fiber.
    switch (mode)
    {
    case 1 :
      modeBit = 2097152L;
      if (mediaType == 1)
        modeBit = 524288L;
      break;
    case 2 :
      modeBit = 1048576L;
      if (mediaType == 1)
        modeBit = 262144L;
      break;
    case 3 :
      modeBit = 65536L;
      if (mediaType == 1)
        modeBit = 16384L;
      break;
    case 4 :
      modeBit = 32768L;
      if (mediaType == 1)
        modeBit = 8192L;
      break;
    case 5 :
      modeBit = 2L;
      if (mediaType == 1)
        modeBit = 32L;
      break;
    default :
    }
    // compare the bit we determined above with the capabilities saved for this port
    Long bits = (Long)m_portCapabilities.get(portInfo.getId());
    // Every bit of modeBit must be present. For a mode outside 1 to 5, modeBit stays 0 and any
    // port with a stored value passes; buildDefaultMauTypeValue() then returns null and nothing is
    // set for it.
    result = bits != null && ((bits.longValue() & modeBit) == modeBit);
    return result;
  }

  /*
   * Subclasses must provide an implementation of this method which indicates whether the given
   * MIB item is supported on the device they were designed for.
   */
  protected abstract boolean supportsMIBItem(String item);

  /*
   * Checks the failed prConPortIFM values of the response: ports whose value failed with result 20 or 14
   * are added to the list of ports where half duplex flow control wasn't set. If anything failed for any
   * other reason, handleRequestError() is called so the failure is reported to the event listener.
   *
   * This method should only be invoked if it is known that the given response contains
   * an error.
   */
  protected void checkForHDFlowCtrlErrors(NWRequest response)
  {
    boolean otherErrors = false;
    // An empty NWAttribInfo starts the walk at the first attribute; each call then continues after
    // the one just read.
    NWAttribInfo attrib = new NWAttribInfo();
    // go through this response and look for failures on the prConPortIFM values; any other
    // failure sets a flag so it gets reported afterwards
    while (response.nextAttribute(attrib.getName(), attrib.getScope(), attrib))
    {
      // if the attribute we're looking at didn't fail, there's no point in processing it
      if (attrib.getResult() != 0)
      {
        if ("prConPortIFM".equals(attrib.getName()))
        {
          NWValueInfo value = new NWValueInfo();
          // 'index' carries the ifIndex of the last value read so the next call continues after it
          String index = "";
          while (response.nextValue(attrib.getName(), 0, index, value))
          {
            index = value.getIndex();
            // check the error value of this port's value
            if (value.getResult() == 20 ||
                value.getResult() == 14)
            {
              // get the DRPortInfo that this ifIndex value is associated with
              DRPortInfo portInfo = (DRPortInfo)m_indexToPort.get(index);
              // add this port to the list of failed ports
              logBadPort(FeatureConfigurationErrorType.HD_FLOW_CTRL_FAILED, portInfo);
            }
            // any other failure is reported as a request error
            else if (value.getResult() != 0)
            {
              // Any other nonzero result, on this or any other attribute, leads to a single
              // handleRequestError() call after the loop, not one per value.
              otherErrors = true;
            }
          }
        }
        else
        {
          // this is some other attribute that has a 'bad' value
          otherErrors = true;
        }
      }
    }
    // handle the error
    if (otherErrors)
      handleRequestError(response, m_target, m_cbData, m_queue);
  }

  /*
   * Logs the given error against the given port.
   */
  protected void logBadPort(FeatureConfigurationErrorType type, DRPortInfo portInfo)
  {
    // NO_CAPS_SUPPORTED, AUTO_NEG_NOT_SUPPORTED and PORT_MODE_NOT_SUPPORTED also mark the port
    // fatal, and only setAdminStatus() consults that list. The other types are warnings, and a
    // type not listed here is dropped.
    if (type == FeatureConfigurationErrorType.CAPS_NOT_SUPPORTED)
      m_capsNotSupportedPorts.add(portInfo);
    else if (type == FeatureConfigurationErrorType.NO_CAPS_SUPPORTED)
    {
      m_noCapsSupportedPorts.add(portInfo);
      m_fatalErrorPorts.add(portInfo);
    }
    else if (type == FeatureConfigurationErrorType.AUTO_NEG_NOT_SUPPORTED)
    {
      m_autoNegNotSuportedPorts.add(portInfo);
      m_fatalErrorPorts.add(portInfo);
    }
    else if (type == FeatureConfigurationErrorType.PORT_MODE_NOT_SUPPORTED)
    {
      m_portModeNotSupportedPorts.add(portInfo);
      m_fatalErrorPorts.add(portInfo);
    }
    else if (type == FeatureConfigurationErrorType.DIDNT_SET_FLOW_CTRL)
      m_didntSetFlowCtrlPorts.add(portInfo);
    else if (type == FeatureConfigurationErrorType.HD_FLOW_CTRL_FAILED)
      m_hdFlowCtrlFailedPorts.add(portInfo);
  }

  /*
   * Reports the accumulated errors and warnings to the event listener, one event per error type.
   */
  protected void reportErrorsAndWarnings()
  {
    // if there were any selected ports where the user wanted advertised caps and the port didn't
    // support some of the caps the user specified, send this port list to the event listener
    if (m_capsNotSupportedPorts.size() > 0)
    {
      // Each non-empty list becomes one ConfigureFeatureErrorEvent, sent in this fixed order; an
      // empty list sends nothing.
      Object[] params =
        { m_capsNotSupportedPorts.toArray(new DRPortInfo[m_capsNotSupportedPorts.size()]) };
      FeatureConfigurationError err =
        new FeatureConfigurationError(FeatureConfigurationErrorType.CAPS_NOT_SUPPORTED, params);
      new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, err).execute();
    }
    // if there were any selected ports where the user wanted advertised caps and the port didn't
    // support *any* of the caps the user specified, send this port list to the event listener
    if (m_noCapsSupportedPorts.size() > 0)
    {
      Object[] params =
        { m_noCapsSupportedPorts.toArray(new DRPortInfo[m_noCapsSupportedPorts.size()]) };
      FeatureConfigurationError err =
        new FeatureConfigurationError(FeatureConfigurationErrorType.NO_CAPS_SUPPORTED, params);
      new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, err).execute();
    }
    // if there were any selected ports where the port doesn't support auto negotiation, send this
    // to the event listener
    if (m_autoNegNotSuportedPorts.size() > 0)
    {
      Object[] params =
        { m_autoNegNotSuportedPorts.toArray(new DRPortInfo[m_autoNegNotSuportedPorts.size()]) };
      FeatureConfigurationError err =
        new FeatureConfigurationError(FeatureConfigurationErrorType.AUTO_NEG_NOT_SUPPORTED, params);
      new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, err).execute();
    }
    // if there were any selected ports where the port doesn't support the specified port mode, inform
    // the event listener so the user is able to see this
    if (m_portModeNotSupportedPorts.size() > 0)
    {
      Object[] params =
        { m_portModeNotSupportedPorts.toArray(new DRPortInfo[m_portModeNotSupportedPorts.size()]) };
      FeatureConfigurationError err =
        new FeatureConfigurationError(FeatureConfigurationErrorType.PORT_MODE_NOT_SUPPORTED, params);
      new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, err).execute();
    }
    // if there were any selected ports where flow control wasn't set because none of the full duplex
    // port modes were left, send that information to the event listener
    if (m_didntSetFlowCtrlPorts.size() > 0)
    {
      Object[] params =
        { m_didntSetFlowCtrlPorts.toArray(new DRPortInfo[m_didntSetFlowCtrlPorts.size()]) };
      FeatureConfigurationError err =
        new FeatureConfigurationError(FeatureConfigurationErrorType.DIDNT_SET_FLOW_CTRL, params);
      new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, err).execute();
    }
    // if there were any selected ports where we couldn't set half duplex flow control mode on them,
    // send that information to the event listener
    if (m_hdFlowCtrlFailedPorts.size() > 0)
    {
      Object[] params =
        { m_hdFlowCtrlFailedPorts.toArray(new DRPortInfo[m_hdFlowCtrlFailedPorts.size()]) };
      FeatureConfigurationError err =
        new FeatureConfigurationError(FeatureConfigurationErrorType.HD_FLOW_CTRL_FAILED, params);
      new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, err).execute();
    }
  }

  /*
   * Send the given request and wait for its response; the second parameter indicates whether this
   * is a get request or not.
   */
  protected synchronized void waitForRequest(NWRequest req, boolean getReq)
  {
    // don't send the request if it's empty!!
    NWAttribInfo attrib = new NWAttribInfo();
    // An empty request is never sent, because no response would arrive to wake the wait() below
    // and the caller would block forever.
    if (req.nextAttribute(null, 0, attrib))
    {
      if (s_logger.isEnabledFor(Level.INFO))
      {
        String message = "Sending "+(getReq ? "get" : "set")+" request:\n"+req.debugPrint(null,-2);
        s_logger.log(Level.INFO, message);
      }
      // send the request with a call to either getDataAsync() or setDataAsync() depending on whether
      // it's a get or a set request
      if (getReq)
        getDataAsync(req, this, null);
      else
        setDataAsync(req, this, null);
      // wait for the response
      try
      {
        // wait() gives up this object's monitor until handleSnmpEvent(), which is synchronized on
        // the same object, calls notifyAll(). The applying thread therefore blocks here for every
        // request, so each set helper finishes before the next one starts.
        wait();
      }
      catch (InterruptedException e)
      {
        // On interruption the error is logged and the interrupt flag is restored, so the caller
        // can tell that the response may not have arrived.
        Thread.currentThread().interrupt();
        if (s_logger.isEnabledFor(Level.ERROR))
        {
          s_logger.log(Level.ERROR, "Interrupted while waiting for an SNMP request");
          s_logger.log(Level.ERROR, req.debugPrint(null,-2));
        }
      }
    }
    else
    {
      if (s_logger.isEnabledFor(Level.INFO))
        s_logger.log(Level.INFO, "Didn't send the empty request");
    }
  }

  /*
   * Handles the response to a set request or a get request.
   */
  synchronized public void handleSnmpEvent(NWSnmpEvent event)
  {
    NWRequest response = event.getRequest();
    // if there was an error in the response, check for any half duplex flow control errors
    if (response.getRequestContainsAnyError())
    {
      if (s_logger.isEnabledFor(Level.INFO))
      {
        // Mode 1 is logged as a get; any other mode is logged as a set.
        String type = event.getRequest().getMode() == NWRequest.GET_REQUEST ? "get" : "set";
        StringBuffer buffer = new StringBuffer("The following ");
        buffer.append(type).append(" request failed:\n");
        buffer.append(event.getRequest().debugPrint(null, -2));
        s_logger.log(Level.ERROR, buffer.toString());
      }
      checkForHDFlowCtrlErrors(response);
    }
    // notifyAll() must run for every response, failed or not, or the thread waiting in
    // waitForRequest() never resumes.
    notifyAll();
  }
}
