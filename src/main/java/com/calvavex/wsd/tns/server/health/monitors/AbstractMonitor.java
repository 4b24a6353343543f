package com.calvavex.wsd.tns.server.health.monitors;

import com.calvavex.wsd.tns.middleware.events.MonitorEventSource;
import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.middleware.health.HealthTolerance;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.middleware.health.MonitoredObjectHealthExplainer;
import com.calvavex.wsd.tns.server.device.config.settings.MonitorVolatileSettings;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectTypes;
import com.calvavex.wsd.tns.server.device.objects.MonitoredPortIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredVPNTunnelIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredVPNTunnelInterfaceIfc;
import com.calvavex.wsd.tns.server.device.objects.cache.EventDataAppender;
import com.calvavex.wsd.tns.server.events.EventCounter;
import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.server.events.IgnoredEvent;
import com.calvavex.wsd.tns.server.events.MasterCorrelatorFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.PersistentID;
import com.calvavex.wsd.tns.server.health.datarep.StringID;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.objects.AbstractClientHealthObject;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthEventGenerator;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfo;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfoCache;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfoID;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataValue;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.networkrules.LinkAnalysisDetails;
import com.calvavex.wsd.tns.server.networkrules.NetworkProblemFinder;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.events.server.ChronicThreshold;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.resource.ComplexString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class AbstractMonitor extends AbstractClientHealthObject 
  implements MonitorIfc, HealthEventGenerator.Listener, MonitoredObjectTypes {
  
  private static Logger s_logger = 
    Logger.getLogger(AbstractMonitor.class.getName());
  
  private Double m_overridingThreshold = null;
  private double m_customThreshold;  // A custom threshold has been specified.
  private double m_defaultThreshold = -1;  // -1 indicates a threshold hasn't yet been set
  protected double m_maxThresholdValue; 
  protected double m_minThresholdValue;
  private int m_warningThreshold;
  protected double m_peakValue;
  protected HealthMap m_healthMap;
  protected HashMap m_dataValues = new HashMap();
  protected MonitorDataDispatcher m_dispatcher = null;
  protected String[] m_units = new String[0];
  protected int m_unitIndex = 0;
  protected DRNodeInfo m_nodeInfo = null;
  protected boolean m_dependsOnIP = true;
  protected boolean m_dependsOnSNMP = true;
  private int m_thresholdConfiguration = 0;
  private Vector m_eventGenerators;
  private boolean m_reclaimedEvents = false;
  private boolean m_bSeenRealValue;
  private Hashtable m_eventGeneratorIgnoreTable = new Hashtable();
  protected String m_appendedRemedy = "";
  private String m_monitorID;
  private Vector m_stateUnits = null;
  
  public AbstractMonitor() {
    m_bSeenRealValue = false;
    setVolatileSettings(new MonitorVolatileSettings());
    setState(STATE_FORCED_DISABLED);
  }

  public void updateDefaultThreshold(){
    PersistentID monitorID = getPersistentID();
    Double overridingThreshold = monitorID != null ? 
        SDToolkit.getMOM().getOverridingThreshold(monitorID) : null;
        // An override equal to the default is dropped, so getThreshold reads the default directly.
        // Either way the configuration goes back to 0 (default). This does not call
        // thresholdChanged, so cached health is not cleared here.
        if ( overridingThreshold != null && 
           overridingThreshold.doubleValue() != m_defaultThreshold) 
        {
          m_overridingThreshold = overridingThreshold;
        } else {
           m_overridingThreshold = null;
        }
    setThresholdConfiguration(0 /* use 'default' threshold */);
  }
  
  public boolean addMonitorDataListener(MonitorDataListener l, int millisecondInterval) {
    // A listener is only accepted once data values are configured. A non-empty map means
    // setDataValues has run, so the dispatcher exists.
    boolean ret = m_dataValues.size() > 0;
    if (ret) {
      m_dispatcher.addDataListener(l, millisecondInterval);
    }
    return ret;
  }
  
  public void removeMonitorDataListener(MonitorDataListener l) {
    if (m_dispatcher != null) {
      m_dispatcher.removeDataListener(l);
    }
  }
  
  public boolean isValidParentForMonitor(MonitoredObjectIfc parent) { return true; }
  
  public void setName(String newName) 
  {
    super.setName(newName);
    checkGlobalMonitorState();
  }
  
  /*
   * Retrieve the monitor's disabled state from the Monitor Ignore Manager
   */
  private void checkGlobalMonitorState() 
  {
    // Called after a name or monitor ID change because the persistent ID, which the global lookup
    // is keyed on, depends on both. Only an enabled monitor is disabled here.
    if( isEnabled() && 
        SDToolkit.getMOM().isMonitorDisabledGlobally(this ) )
    {
      disableMonitoring();
    }
  }
  
  public void setProperty(String property, String value) {
    // Property names are matched case-insensitively, and the upper-cased name is what reaches the
    // superclass.
    property = property.toUpperCase();
    try {
      if (property.equals("THRESHOLD")) {
        double t = new Double(value).doubleValue();
        // Only the first THRESHOLD seen while the configuration is still 0 and no default is set
        // becomes the default. Every THRESHOLD also becomes the custom threshold and switches the
        // configuration to 2, without notification. A THRESHOLD_CONFIG applied afterwards
        // overrides that switch, so property order matters.
        if (m_thresholdConfiguration==0 && m_defaultThreshold==-1) {
          m_defaultThreshold = t;
        }
        setCustomThreshold(t, false);
      } else if (property.equals("MIN_THRESHOLD")) {
        setMinimumThreshold(new Double(value));
      } else if (property.equals("MAX_THRESHOLD")) {
        setMaximumThreshold(new Double(value));
      } else if (property.equals("THRESHOLD_CONFIG")) {
        setThresholdConfiguration(Integer.parseInt(value));
      } else if (property.equals("WARNING_THRESHOLD")) {
        setWarningThreshold(Integer.parseInt(value));
      } else if (property.equals("STRESSMAP")) {
        setHealthMap(new HealthMap(value));
      } else if (property.equals("DATA_VALUES")) {
        setDataValues(value);
      }
      else if (property.equals("STATE_UNITS")) {
    	  setStateUnits(value);
      }
      else if (property.equals("UNITS_INDEX")) {
        setUnitsIndex(Integer.parseInt(value));
      } else if (property.equals("MONITORING_ENABLED")) {
        setEnabledConfig(new Integer(value).intValue());
      } else if (property.equals("MONITOR_ID")) {
        setMonitorID(value);
      } else if (property.equals("NAME")) {
        setName(value);
      } else {
        super.setProperty(property, value);
      }
    }
    catch (NumberFormatException e) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        Object[] params = { value, property };
        s_logger.log(Level.ERROR, Debug.getDebugMessage("BadPropertyValue", params), e);
      }
    }
  }

  public String getProperty(String property) {
    return super.getProperty(property);
  }
  
  public void setParent(BaseHealthObjectIfc parent) {
    super.setParent(parent);
    // The parent must be a MonitoredObjectIfc, or the cast throws. Node info is taken from it at
    // this point.
    m_nodeInfo = ((MonitoredObjectIfc)parent).getNodeInfo();
  }
  
  public BaseHealthObjectIfc[] getChildren(byte childType) {
    return null;
  }

  public BaseHealthObjectIfc[] getChildren() {
    return null;
  }

  public PersistentID getPersistentID() {
    // Without a monitor ID the name is the persistent ID, so renaming changes identity. A new ID
    // object is built on each call.
    if (m_monitorID != null) {
      return new StringID(m_monitorID);
    } else {
      return new StringID(getName());
    }
  }
  
  /**
   * The persistent ID is derived and cannot be assigned. The call only logs an error.
   */
  public void setPersistentID(PersistentID id) {
    if (s_logger.isEnabledFor(Level.ERROR)) {
      s_logger.log(Level.ERROR, Debug.getDebugMessage("PersistentIDCannotBeSet"));
    }  
  }
  
  public void setMonitorID(String monitorID) {
    m_monitorID = monitorID;
    checkGlobalMonitorState();
  }
  
  public HealthObjectID getHealthObjectID() {
    HealthObjectID hoid = getCachedHealthObjectID();
    // The ID is cached only once the parent's ID is known. Until then each call retries.
    if (hoid == null) {
      // Get a copy of the parent's HealthObjectID
      // and fill in other details that we know.
      // Note that if this works then we've cached the result
      // and don't need to be fully initialized.
      hoid = getParentHealthObjectID();
      
      if (hoid != null) {
        // OK we know where we belong!
        int type = getMonitorType();
        hoid.setType(type);
        hoid.setMonitorID(getPersistentID());
        setHealthObjectID(hoid);
      } else {
        // Don't know where we are in the resource tree
        // and until we find out don't want to be cached!
      }
    }
    return hoid;
  }
  
  protected int getMonitorType() {
    int type = DEVICE_MONITOR;
    // need to get type from derived version
    if (this instanceof InterfaceMonitor) {
      // this is an interface monitor -- figure out if it is VPN related.
      if (isParentVPNRelated()) {
        type = INTERFACE_MONITOR;
      } else {
        type = PORT_MONITOR;
      }
    }
    return type;
  }
  
  protected void setEnabledConfig(int enabled) {
    super.setEnabledConfig(enabled);
    getSettings().setEnabled(enabled);
  }
  
  private MonitorVolatileSettings getSettings() {
    return (MonitorVolatileSettings)getVolatileSettings();
  }
  
  /**
   * The cached health is cleared first so that the LIVE query recomputes it. Events are only
   * re-checked while the monitor is working.
   */
  protected void thresholdChanged() {
    clearCachedHealth();
    if (isWorking()) {
      // Redetermine health
      getHealth(HealthTolerance.LIVE);
      
      // Immediately check if we need to warn or free someone
      // without waiting for another Monitor update!
      monitorCheckForEvents();
    }
  }
  
  protected void warningThresholdChanged() {
    clearCachedHealth();
  }
  
  public void setCustomThreshold(double t) {
    setCustomThreshold(t, true);
  }
  
  public void setCustomThreshold(double t, boolean notifyChange) {
    boolean bChanged = m_customThreshold != t; 
    // Also reapplied when the value is unchanged but the configuration is not yet custom, so
    // setting the same value still switches to the custom threshold.
    if (bChanged || getThresholdConfiguration() != 2) {
      m_customThreshold = t;
      getSettings().setThreshold(t);
      setThresholdConfiguration(2 /* use 'custom' threshold */);
      if (notifyChange) {
        thresholdChanged();
      }
    }
  }
  
  public void setDefaultThreshold(double t) {
    boolean bChanged = m_defaultThreshold != t;
    // Triggers re-evaluation even when the custom threshold is in use, though getThreshold then
    // ignores the default.
    if(bChanged) {
      m_defaultThreshold = t;
      thresholdChanged();
    }
  }
  
  public void setThresholdConfiguration(int config) {
    m_thresholdConfiguration = config;
    getSettings().setThresholdConfiguration(config);
  }
  
  public void setWarningThreshold(int t) {
    // A warning change only invalidates cached health. Health and events are not recomputed until
    // the next query or update.
    boolean bChanged = m_warningThreshold != t;
    m_warningThreshold = t;
    if (bChanged) {
      warningThresholdChanged();
    }
  }
  
  public void setUnitsIndex(int i) {
    m_unitIndex = i;
    getSettings().setUnitsIndex(i);
  }
  
  public int getType() {
    return 30;
  }
  
  public int getDataType() {
    return DATA_TYPE_CONTINUOUS;
  }
  
  public Vector getStateUnits()
  {
	  return m_stateUnits;
  }
  
  public int getUnitsIndex() {
    return m_unitIndex;
  }
  
  public String[] getSupportedUnits() {
    return m_units;
  }
  
  public void setSupportedUnits(String[] units) {
    m_units = units;
  }
  
  /**
   * An index past the end of the units gives an empty string.
   */
  public String getUnitsString() {
    return m_unitIndex < m_units.length ? m_units[m_unitIndex] : "";
  }
  
  public int getThresholdConfiguration() {
    return m_thresholdConfiguration;
  }
  
  public double getThreshold() {
    double t = 0.;
    // Configuration 0 uses the override if present, else the default (-1 until set). Every other
    // configuration uses the custom threshold.
    if (m_thresholdConfiguration == 0) { 
      if (m_overridingThreshold != null) {
        t = m_overridingThreshold.doubleValue();
      } else {
        t = m_defaultThreshold;
      }
    } else {
      t = m_customThreshold;
    }
    return t;
  }

  /**
   * Returns the threshold, which can be a percentage of the actual threshold.
   * @param warning - if false, then this method will return the normal threshold.
   *                - if true, then this method will return the warning threshold.
   * @return the appropriate threshold based on the input 'warning'
   */
  public double getThreshold(boolean warning) {
    double t = getThreshold();
    // The warning threshold is a percentage of the threshold, e.g. a threshold of 80 with a
    // warning threshold of 75 gives 80 * 75 / 100 = 60.
    if (warning) t = t * getWarningThreshold() / 100.0;
    return t;
  }
  
  public double getCustomThreshold() {
    return m_customThreshold;
  }
  
  public double getDefaultThreshold() {
    return m_defaultThreshold;
  }
  
  public int getWarningThreshold() {
    return m_warningThreshold;
  }
  
  public double getMaximumThreshold() {
    return m_maxThresholdValue; 
  }
  
  public void setMaximumThreshold(double t) {
    m_maxThresholdValue = t;
  }
  
  public double getMinimumThreshold() {
    return m_minThresholdValue; 
  }
  
  public void setMinimumThreshold(double t) {
    m_minThresholdValue = t; 
  }
  
  public HealthMap getHealthMap() {
    return m_healthMap;
  }
  
  public void setHealthMap(HealthMap map) {
    m_healthMap = map;
  }
  
  public MonitorDataInfo getMonitorDataInfo(MonitorDataInfoID id) {
    return (MonitorDataInfo)m_dataValues.get(id);
  }

  public MonitorDataInfoID[] getMonitorDataInfoIDs() {
    MonitorDataInfo[] infos = getActiveMonitorData();
    // Returns null, not an empty array, when no data is active. The same holds below when the map
    // is empty.
    if (infos.length == 0) return null;
    MonitorDataInfoID[] ret = new MonitorDataInfoID[infos.length];
    for (int i=0; i < ret.length; i++) {
      ret[i] = infos[i].getID();
    }
    return ret;
  }
  
  public MonitorDataInfoID[] getAllMonitorDataInfoIDs() {
    MonitorDataInfoID[] ids;
    if (m_dataValues.size() != 0) {
      ids = new MonitorDataInfoID[m_dataValues.size()];          
    } else {
      return null;
    }
    int i = 0;
    Iterator it = m_dataValues.values().iterator(); 
    while (it.hasNext()) {
      ids[i++] = ((MonitorDataInfo)it.next()).getID();
    }
    return ids;
  }
  
  protected void setStateUnits(String value)
  {
	  // Comma-separated, with entries trimmed and blanks dropped, e.g. "x, ,y" gives [x, y].
	  // Replaces any previous list.
	  StringTokenizer tokenizer = new StringTokenizer(value, ",");
	  m_stateUnits = new Vector();
	  while(tokenizer.hasMoreElements())
	  {
		  String val = tokenizer.nextToken().trim();
		  if(val.length() > 0)
		  {
			  m_stateUnits.add(val);
		  }
	  }
  }
  
  /**
   * Rebuilds the data infos from a string of parenthesised groups, e.g. "(a)(b)" gives the tokens
   * "a" and "b"; blank groups are skipped. The dispatcher is created on the first call, and later
   * calls only clear the map.
   */
  protected void setDataValues(String value) {
    if (m_dispatcher == null) {
      m_dispatcher = new MonitorDataDispatcher(this);
    } else {
      m_dataValues.clear();
    }
    try {
      StringTokenizer t = new StringTokenizer(value, "()");
      boolean firstInfo = true;
      while(t.hasMoreElements()) {
        String val = t.nextToken().trim();
        if (val.length() > 0) {
          MonitorDataInfo di = MonitorDataInfoCache.getMonitorDataInfo(val);
          // The first group parsed is marked as the summary value. The infos are held in a
          // HashMap, so later iteration order need not match the parse order.
          if (firstInfo) {
            di.setSummary(true);
            firstInfo = false;
          }
          m_dataValues.put(di.getID(), di);
        }
      }
    } catch (Exception e) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "Error parsing data values: " + value, 
                     e);
      }
    }
    MonitorDataInfo[] supportedData = getActiveMonitorData();
    MonitorDataValue[] data;
    // With two or more active infos, or one info and a longer existing array, a fresh value array
    // is built, one entry per info. Otherwise the existing m_data array is kept, and only entries
    // with a matching active info are updated.
    if (supportedData.length > 1 || (supportedData.length == 1 &&
        monitorGetMonitorData().m_data.length > 1)) {
      monitorGetMonitorData().m_data = 
        new MonitorDataValue[supportedData.length];
      data = monitorGetMonitorData().m_data;
      for (int i = 0; i < data.length; i++) {
        data[i] = new MonitorDataValue();
      }
    } else {
      data = monitorGetMonitorData().m_data;
    }
    for (int i = 0; i < data.length && i < supportedData.length; i++) {
      data[i].setInfo(supportedData[i]);
    }
  }
  
  public boolean isSupportedByActiveMonitor(MonitorDataInfoID id) { return true; }
  
  private MonitorDataInfo[] getActiveMonitorData() {
    ArrayList l = new ArrayList(m_dataValues.size());
    Iterator i = m_dataValues.keySet().iterator();
    while (i.hasNext()) {
      MonitorDataInfoID id = (MonitorDataInfoID)i.next();
      if (isSupportedByActiveMonitor(id)) {
        l.add(m_dataValues.get(id));
      }
    }
    return (MonitorDataInfo[])l.toArray(new MonitorDataInfo[l.size()]);
  }
  
  public double getPeakRawValue() {
    double d = 0;
    // Until a real value is recorded, the peak reports the default threshold. Because m_peakValue
    // starts at 0, a first peak at or below 0 marks a real value seen but leaves the peak at 0.
    if (m_bSeenRealValue) {
      d = m_peakValue;
    } else {
      d = getDefaultThreshold();
    }
    
    return d;
  }
  
  protected void setPeakRawValue(double peak) {
    m_bSeenRealValue = true;
    if (peak > m_peakValue) {
      m_peakValue = peak; 
    }
  }

  private int getWarningHealth(double threshold, int warningThreshold) {
    // Same example: a threshold of 80 at 75 percent gives a warning value of 60, which the health
    // map turns into a health value. Without a map, the percentage itself (75) is used as the
    // warning health.
    double warningValue = threshold * warningThreshold / 100.0;
    int warningHealth;
    if( getHealthMap() != null ) {
      warningHealth = getHealthMap().map(warningValue, threshold);
    } else {
      warningHealth = warningThreshold;
    }
    return warningHealth;
  }
  
  /**
   * Returns the "warning" health value (0 - 100) associated with this monitor
   * for a raw value equal to a percentage of the threshold, as defined by 
   * getWarningThreshold().
   * @return the "warning" health value (0 - 100)
   */
  public int getWarningHealth() {
    return getWarningHealth(getThreshold(), getWarningThreshold());
  }
  
  /**
   * Returns the "warning" health value (0 - 100) associated with this monitor
   * for a raw value equal to a percentage of the threshold, as defined by 
   * getWarningThreshold() but based on the threshold and warning threshold
   * values found in the given AbstractMonitorData.
   * @param d is the instance of AbstractMonitorData that stores the threshold
   *          values to use when calculating the warning health.
   * @return the "warning" health value (0 - 100) associated with this monitor.
   */
  public int getWarningHealth(AbstractMonitorData d) {
    return getWarningHealth(d.threshold, d.warningThreshold);
  }
  
  /**
   * Returns true if the passed state indicates stress, as computed by 
   * comparing the health value) associated with this monitor
   * against the warning health.
   * @return true if the health value from the passed state 
   * is at or above the warning health value.
   */
  public boolean isStressed(AbstractMonitorData state) {
    HealthValue hv = monitorGetHealth(state);
    // Stressed means the health is at or above the warning health computed from the thresholds
    // stored in this data, not the monitor's current ones.
    return hv.getValue() >= getWarningHealth(state);
  }

  /**
   * Retrieves a raw value from the monitor.
   * The raw value is suitable for display in the GUI.
   * @param smart if true causes a smarter value to
   * be returned, the value may be a descriptive string (e.g. "< 1%"). 
   * @return The raw value as an Object. 
   */
  protected Object getRawValue( double value, boolean smart ) {
    // default implementation, override this for special handling.
    Object o = null;
    // Written as !(value >= 1) so that NaN also takes the "< 1" branch. The text uses the first
    // supported unit, or none if there are no units.
    if( smart && !( value >= 1 ) ) {
      String unit = "";
      String [] units = getSupportedUnits();
      if( units != null && units.length >= 1 ) { 
        unit = units[ 0 ]; 
      }
      o = "< 1 " + unit; 
    } else {
      o=new Double( value );
    }
    
    return o;
  }
  
  protected HealthEventGenerator getWhatsWrongEventGenerator() { return null; }
  public ClientHealthExplainerIfc getHealthExplainer(boolean returnNullIfNotStressed) { 
    ClientHealthExplainerIfc explainer = null;
    HealthEventGenerator gen = getWhatsWrongEventGenerator();    
    // Builds an explainer when a "what's wrong" generator exists and the monitor is working, or
    // always when the caller does not want null.
    if( ( gen != null && isWorking() ) || 
        (!returnNullIfNotStressed) ) 
    {
      MonitorHealthDetails eventDetails = getEventDetails( true, gen );
      explainer = createHealthExplainer( eventDetails, true );
    }    
    return explainer;
  }
  
  protected MonitoredObjectHealthExplainer createHealthExplainer( MonitorHealthDetails details, boolean ignoreHistoricalData ) 
  {
    String key = isVisibleToClient( 1 ) ? 
        "explainText" : "explainNoLinkText";
    ComplexString explainString = 
        new ComplexString("com/calvavex/wsd/tns/server/health/monitors/Monitor", key,
         new Object[]{getName(), details.getHelpText(), details.getExplainText() } );
    boolean isError = details.getSeverity() == Severity.EVENT;
    boolean isWarning = details.isWarning();
    // show the actual threshold in the explainer and not a percentage.
    double threshold = getThreshold();
    // The explainer shows the absolute warning threshold, not the percentage.
    if (isWarning) threshold = threshold * getWarningThreshold() / 100.0;
    
    // Get the current event rate statistics
    String eventSignature = MonitorEventSource.getEventSignatureString( getHealthObjectID(),  details.getEventTypeIdentifier() );
    EventCounter counter = MasterCorrelatorFactory.getInstance().getEventCounter();
    // Windows are in seconds: 86400 is 24 hours and 604800 is 7 days.
    int count24hour = counter.getEventCountInWindow( eventSignature, 60*60*24 );
    int count7day = counter.getEventCountInWindow( eventSignature, 60*60*24*7 );

    // Any non-zero data type is shown as a boolean value.
    boolean isBooleanType = getDataType() != DATA_TYPE_CONTINUOUS;
    MonitoredObjectHealthExplainer explainer = 
        new MonitoredObjectHealthExplainer( getNameContext(), explainString, 
                                            getRawValue( true ), getRawValue( false ), isBooleanType, isError, isWarning, 
                                            threshold, getUnitsString(), count24hour, count7day );  
        
    if (!ignoreHistoricalData && isVisibleToClient( -1 )) 
    {
      explainer.appendHistoricalEventData( EventDataAppender.getInstance().getCachedDataForEvent( this ) );
    }

    return explainer;
  }
  
  public void registerEventGenerator(HealthEventGenerator g) {
    g.setListener(this);
    if (m_eventGenerators == null) 
    {
      m_eventGenerators = new Vector(1);
    }
    m_eventGenerators.addElement(g);
  }
  
  public void unregisterEventGenerator(HealthEventGenerator g) {
    if (m_eventGenerators == null) return;
    m_eventGenerators.removeElement(g);
  }
  
  protected void resetAllEventGenerators() {
    resetAllEventGenerators(null);
  }
  
  protected void resetAllEventGenerators(HealthEventGenerator excluding) {
    if (m_eventGenerators == null) return;
    for (int i = 0; i < m_eventGenerators.size(); i++) {
      HealthEventGenerator g = (HealthEventGenerator)m_eventGenerators.elementAt(i);
      if (g != excluding) {
        g.reset();
      }
    }
  }

  /**
   * Convenience method to inform all the event generators to reset
   * their triggers without resolving their events.
   */
  protected void resetAllEventGeneratorsWithoutResolvingEvents() {
    if (m_eventGenerators == null) return;

    for (int i = 0; i < m_eventGenerators.size(); i++) {
      HealthEventGenerator g = (HealthEventGenerator)m_eventGenerators.elementAt(i);
      g.resetWithoutResolvingEvents();
    }
  }

  
  public HealthEventGenerator findEventGenerator(String hegIdentifier) {
    if (m_eventGenerators == null) return null;
    for (int i = 0; i < m_eventGenerators.size(); i++) {
      HealthEventGenerator g = (HealthEventGenerator)m_eventGenerators.elementAt(i);
      if (g.getHegIdentifier().equals(hegIdentifier)) {
        return g;
      }
    }
    return null;
  }

  protected void reclaimOutstandingEvents() {
    // reclaim and giveUp alternate through this flag, so repeated calls do nothing. The flag flips
    // even when there are no generators.
    if (m_reclaimedEvents) return;
    m_reclaimedEvents = true;
    if (m_eventGenerators == null) return;
    for (int i = 0; i < m_eventGenerators.size(); i++) {
      HealthEventGenerator g = (HealthEventGenerator)m_eventGenerators.elementAt(i);
      g.retrieveOutstandingEvents();
    }
  }
  
  protected void giveUpOutstandingEvents() {
    if (!m_reclaimedEvents) return;
    m_reclaimedEvents = false;
    if (m_eventGenerators == null) return;
    for (int i = 0; i < m_eventGenerators.size(); i++) {
      HealthEventGenerator g = (HealthEventGenerator)m_eventGenerators.elementAt(i);
      g.releaseOutstandingEventsToCache();
    }
  }
  
  /**
   * Gets the details for an event.
   * A new MonitorHealthDetails object is created on each call.
   * @return The MonitorHealthDetails for a possible event. 
   */
  public MonitorHealthDetails getEventDetails(boolean live, HealthEventGenerator heg) {
    MonitorHealthDetails healthDetails = null;
    healthDetails = new MonitorHealthDetails(getResourceBundleName(), !live, heg);
    // Only live queries on a non-working monitor get not-working details. Non-live queries always
    // describe health.
    if(live && !isWorking()) {
      provideNotWorkingDetails(healthDetails);
    } else { 
      provideHealthDetails(healthDetails);
      // Warnings use a ".warning" variant of the resource keys.
      if (healthDetails.getSeverity() == Severity.WARNING) {
        healthDetails.appendResourceKeySuffix(".warning");
      }
    }
    return healthDetails;
  }
  
  
  /**
   * Returns true if one or more health elements managed
   * by this monitor is generating (or is capable of 
   * generating) an event, i.e. is not stressed beyond its
   * threshold.
   * Unless all Health Elements associated with the monitor
   * are in an event-free state, this method will return true. 
   * @return True if an event is being actively generated
   * or is ready to be generated,
   * False if no event for this monitor is being actively
   * generated nor is ready for generating an event.
   */
  public boolean isGeneratingEvents() {
    boolean isGenerating = false;
    Boolean isIgnored;
    Event event;
    boolean isEventIgnored;
    // The ignore state of each generator is cached on first evaluation. Generators whose event
    // comes back null are not cached and are re-evaluated on the next call. The loop does not stop
    // early, so every generator gets cached in one pass.
    if((m_eventGenerators != null) && (m_eventGenerators.size() > 0)) {
      for (Iterator genIter = m_eventGenerators.iterator(); genIter.hasNext();) {
        HealthEventGenerator eventGenerator = (HealthEventGenerator)genIter.next();
        isIgnored = (Boolean)m_eventGeneratorIgnoreTable.get(eventGenerator);
        if (isIgnored == null) {
          event = generateEvent(eventGenerator, false, false);
          if (event != null) {
            isEventIgnored = isMonitorEventBeingIgnored(event);
            m_eventGeneratorIgnoreTable.put(eventGenerator, 
                                            isEventIgnored ? Boolean.TRUE : Boolean.FALSE);
            if (!isGenerating) {
              isGenerating = !isEventIgnored;
            }
          }
        } else {
          if (!isGenerating) {
            isGenerating = !isIgnored.booleanValue();
          }
        }
      }
    }
    return isGenerating;
  }
  
  public Event generateEvent( HealthEventGenerator h, boolean resolved ) {
    return generateEvent( h, resolved, true );
  }
  
  public Event generateEvent( HealthEventGenerator h, boolean resolved, boolean publish ) {
    MonitorHealthDetails eventDetails = getEventDetails( false, h );
    // Events created without publishing also skip the historical event data, since !publish is
    // passed as ignoreHistoricalData.
    Event e = createEvent( eventDetails, h, resolved, !publish );
    // Returns null when the event was meant to be published but its kind is ignored. An
    // unpublished event is returned as is.
    if( publish && !publishEvent( eventDetails, e ) ) {
      e = null;
    }
    return e;
  }
  
  public Event createEvent(HealthEventGenerator eventGenerator, 
                           boolean ignoreHistoricalData) {
    MonitorHealthDetails eventDetails = getEventDetails( false, eventGenerator );
    return createEvent(eventDetails, eventGenerator, false, ignoreHistoricalData);
  }
  
  protected Event createEvent( MonitorHealthDetails eventDetails, HealthEventGenerator h, 
                               boolean resolved, boolean ignoreHistoricalData ) 
  {
    return createEvent(eventDetails, h, resolved, ignoreHistoricalData, null);
  }
  
  /**
   * 
   * @param affectedItems is the list of items that are associated with the
   *                      monitor event; it is passed on to the event source.
   */
  protected Event createEvent( MonitorHealthDetails eventDetails, HealthEventGenerator h,
                               boolean resolved, boolean ignoreHistoricalData, 
                               Collection affectedItems ) 
  {
    MonitoredObjectHealthExplainer mohe = createHealthExplainer( eventDetails, ignoreHistoricalData );
    MonitorEventSource es = new MonitorEventSource();
    es.construct(this, mohe, h.getHegIdentifier(), eventDetails.getEventTypeIdentifier(), affectedItems);

    // Create the event
    return new Event( eventDetails.getDescription().toString(), eventDetails.getSeverity(), es, resolved );
  }
  
  private boolean publishEvent( MonitorHealthDetails healthDetails, Event e ) 
  {
    boolean wasPublished = false;    
    MonitorEventProcessingHints hints =
        new MonitorEventProcessingHints( healthDetails.getDescription() );
    
    if (!isMonitorEventBeingIgnored(e)) 
    {
      EventServerToolkit.getEventService().publishEvent( e, hints );
      if( isVisibleToClient( -1 ) ) 
        EventDataAppender.getInstance().registerEvent( e );      
      wasPublished = true;
    }
    return wasPublished;
  }
  
  protected boolean isMonitorEventBeingIgnored(Event e) {
    return e.getSource().isEventBeingIgnored();
  }
  
  /**
   * Called when the Monitor Event Filtering option
   * is modified to allow/disallow the events for this monitor.
   */
  public void eventEnabled(IgnoredEvent ignoredEvent, Boolean isEnabled)
  {
    if (m_eventGeneratorIgnoreTable != null)
    {
      // The key set is copied before iterating, since entries are rewritten inside the loop. Only
      // generators already cached by isGeneratingEvents are updated.
      HashSet keySet = new HashSet(m_eventGeneratorIgnoreTable.keySet());
      for (Iterator ignoreIter = keySet.iterator(); ignoreIter.hasNext();)
      {
        HealthEventGenerator generator = (HealthEventGenerator)ignoreIter.next();
        Event event = generateEvent(generator, false, false);
        if (ignoredEvent.getEventType().equals(event.getSource().getEventType()))
        {
          // An enabled event type is stored as not ignored, and a disabled one as ignored.
          m_eventGeneratorIgnoreTable.put(generator, 
                                          isEnabled.booleanValue() ? Boolean.FALSE : Boolean.TRUE);                   
        }
      }   
    }
  }
  
  public void resolveEvent( HealthEventGenerator h, Event e ) {
    e.setResolvedTime(new Date());
    EventServerToolkit.getEventService().resolveEvent(e);
  }
  
  /**
   * Subclasses should fill in details about the health event.
   *
   * @param details is the bundle of information that 
   *        represents the health event.
   */
  protected void provideHealthDetails( MonitorHealthDetails details ) { }
  /**
   * Subclasses should fill in details about the health event
   * for the case where the monitor is not actually working.
   *
   * @param details is the bundle of information that 
   *        represents the health event.
   */
  protected void provideNotWorkingDetails( MonitorHealthDetails details ) { }
  
  protected LinkAnalysisDetails getLinkAnalysis() 
  {
    // A port's monitors analyse the link at that port, their logical parent.
    HealthObjectIfc parent = (HealthObjectIfc)getLogicalParentItem();
    return NetworkProblemFinder.getLinkDetails(parent.getID());
  }
  
  /**
   * Sets the text to be appended to the remedy of this monitor's
   * health details.
   */
  public void appendRemedy(String remedy)
  {
    m_appendedRemedy = remedy;
  }

  protected String getAdditionalRemedy()
  {
    return m_appendedRemedy;
  }
  
  // For use by derived monitor classes only!!
  protected final void monitorDataUpdated() {
    // Updates arriving before data values are configured have no dispatcher and are dropped.
    if (m_dispatcher != null) m_dispatcher.dataReceived(monitorGetMonitorData());
  }
  
  protected void doDisableMonitoring() 
  {
    super.doDisableMonitoring();
    // Disabling this one monitor ignores its event kinds without applying the change globally.
    disableEventsForThisMonitor(false);
  } 

  public void globallyDisableEventsForThisMonitor()   
  {
    disableEventsForThisMonitor(true);
  }
  
  private void disableEventsForThisMonitor(boolean applyGlobally)
  {
    if (m_eventGenerators != null)
    {
      for (Iterator genIter = m_eventGenerators.iterator(); genIter.hasNext();)
      {
        HealthEventGenerator generator = (HealthEventGenerator)genIter.next();
        // The event is created unpublished only to reach its source, so that this kind of event
        // can be ignored.
        Event event = generateEvent(generator, false, false);
        // Disable the events corresponding to this monitor (i.e. just one type)
        event.getSource().ignoreThisKindOfEvent(applyGlobally);
      }
    }
  }

  /**
   * Return the BaseHealthObjectIfc that represents the "logical" 
   * parent of this MonitorIfc.
   * @return the "logical" parent of this MonitorIfc.
   */
  public BaseHealthObjectIfc getLogicalParentItem()
  {
    BaseHealthObjectIfc parentItem = null;
    // For a port, the link is the logical parent when there is one; otherwise the ordinary parent
    // item is used.
    if ( getParent() instanceof MonitoredPortIfc )
    {
      parentItem = ( ( MonitoredPortIfc ) getParent() ).getLink();
    }
    if ( parentItem == null )
    {
      parentItem = getParentItem();
    }

    return parentItem;
  }

  public abstract void monitorFindSources();
  public abstract void monitorNewPolledData(DatasourceClientIfc datasourceClient);
  public abstract HealthValue monitorGetHealth(AbstractMonitorData monitorData);
  public abstract void monitorCheckForEvents();
  protected abstract Object getRawValue( boolean smart );
  protected abstract ResourceBundle getResourceBundle();
  protected abstract String getResourceBundleName();
  public abstract AbstractMonitorData monitorGetMonitorData();
  public abstract AbstractMonitorData monitorNewMonitorData();

  /**
   * Determines if the Monitor's parent is part of 
   * a VPN tunnel element
   * 
   * @return boolean true if the parent is VPN related
   *                 false if not. 
   */
  public boolean isParentVPNRelated()
  {      
    if ( m_parent instanceof MonitoredVPNTunnelIfc
         || m_parent instanceof MonitoredVPNTunnelInterfaceIfc )
    {       
      return true;
    }
    return false;
  }

  public String toString() {
    return getName();
  }
  
  protected class MonitorEventProcessingHints 
    implements EventProcessingHints
  {
    private ComplexString m_eventDescr;
    
    public MonitorEventProcessingHints(ComplexString eventDescription) {
      m_eventDescr = eventDescription;
    }
    
    public boolean isChronicAnalysisDesired() {
      return getGenerateChronicEvents();
    }
    
    public ChronicThreshold getChronicThreshold( ) {
      return AbstractMonitor.this.getChronicThreshold();
    }
    
    public ComplexString getChronicEventDescription( ) {
      return null;
    }
    
    public ComplexString getChronicExplainText( Event lastEvent ) {
      return null;
    }
    
    public ComplexString getEventDescriptionAsComplex( ) {
      return m_eventDescr;
    }
    
    public DRItemID [] getAlertFiringDevices() {
      return getAlertFiringIDs();
    }
    
    public DRIpAddress getAlertIpAddress() {
      Vector v = getNodeInfo().getIpAddresses();
      // The first listed IP address of the node is used for alerts.
      if( ( v != null ) && ( v.size() > 0 ) ) {
        return ( (DRIpAddressInfo)v.firstElement() ).getIpAddress();
      }
      return null;
    }
  }
}
