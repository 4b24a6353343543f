/*
 * Carries processing hints for a device-down event: a description, the alert-firing devices and an
 * IP address given per instance, plus chronic-analysis settings shared by every instance. The
 * shared settings are read once from the DownDevice resource bundle when the class initializes.
 */
package com.calvavex.wsd.tns.server.events.devicedown;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.server.ChronicThreshold;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ComplexString;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.ResourceBundle;

class DownDevicesEventProcessingHints implements EventProcessingHints {

  private final static String BUNDLE_NAME = "com/calvavex/wsd/tns/server/events/devicedown/DownDevice";

  private static boolean s_chronicAnalysisDesired;
  private static ChronicThreshold s_chronicThreshold;

  //stuff read from the settings file
  static {
    TaskResult initResult = new TaskResult();
    ResourceBundle resBundle = ResourceHandler.getResourceHandler(BUNDLE_NAME, initResult);
    // new Boolean(String) yields true only for the text true in any letter case, so a missing or
    // different value turns chronic analysis off.
    s_chronicAnalysisDesired = new Boolean(ResourceFormatter.get(resBundle, "chronicAnalysisDesired")).booleanValue();
    s_chronicThreshold = new ChronicThreshold(ResourceFormatter.get(resBundle, "chronicThreshold"));
  }
  //...end of stuff read from the settings file

  private ComplexString m_descr;
  /**
   * The caller's array is stored and returned as given, without a copy.
   */
  private DRItemID[] m_alertDevices;
  private DRIpAddress m_alertIpAddr;

  DownDevicesEventProcessingHints(ComplexString descr, DRItemID[] alertDevices, DRIpAddress ipAddr) {
    m_descr = descr;
    m_alertDevices = alertDevices;
    m_alertIpAddr = ipAddr;
  }

  public boolean isChronicAnalysisDesired() {
    return s_chronicAnalysisDesired;
  }

  public ChronicThreshold getChronicThreshold() {
    return s_chronicThreshold;
  }

  /**
   * No chronic description or explain text is supplied; both of these methods return null.
   */
  public ComplexString getChronicEventDescription() {
    return null;
  }

  public ComplexString getChronicExplainText(Event lastEvent) {
    return null;
  }

  public ComplexString getEventDescriptionAsComplex() {
    return m_descr;
  }

  public DRItemID[] getAlertFiringDevices() {
    return m_alertDevices;
  }

  public DRIpAddress getAlertIpAddress() {
    return m_alertIpAddr;
  }
}
