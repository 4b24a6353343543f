package com.calvavex.wsd.tns.server.health.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthSourceStateIfc;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectTypes;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthEventGenerator;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * Base for monitors whose health comes from one data value mapped through a health map, with the
 * result fed to this monitor's own event generator.
 */
public abstract class SimpleMonitorLayer
        extends PollingMonitor
        implements MonitoredObjectTypes, HealthSourceStateIfc {

  /**
   * Cache of ResourceBundles, keyed by resource name.
   */
  private static Hashtable s_hResourceBundles = new Hashtable(20);

  /**
   * The resource bundle of this monitor and its name.
   */
  private ResourceBundle m_rb;
  private String m_rbName;

  private AbstractMonitorData  m_data;
  private MapMonitorHealthCalculatorIfc m_calculator;

  /**
   * The event generator fed with the health values of this monitor.
   */
  protected HealthEventGenerator m_eventGenerator;

  /** Whether we are using the default map. */
  private boolean m_usingDefaultMap = false;

  /**
   * setupSimpleMonitor and monitorNewMonitorData are overridable and run here, during
   * construction, before any subclass field initialisers.
   */
  public SimpleMonitorLayer(String resourceName, String [] supportedUnits) {

     setupSimpleMonitor(resourceName, supportedUnits);
  }


  public SimpleMonitorLayer(String resourceName, String [] supportedUnits,
      String eventResource) {

    this(resourceName, supportedUnits);
  }


  protected void setupSimpleMonitor(
      String resourceName, String [] supportedUnits) {
      setSupportedUnits(supportedUnits);

    /**
     * Keep track of the resource name for future reference.
     */
    m_rbName = resourceName;

    /**
     * Try to see if we already have a ResourceBundle cached for
     * this resource name.  If so, point to it rather than reloading
     * and storing a new one.
     */
    m_rb = (ResourceBundle)
        s_hResourceBundles.get(resourceName);

    /**
     * If no ResourceBundle is currently cached, try to find one.
     * If found, cache it.
     */
    if (m_rb == null) {
      TaskResult result = new TaskResult();
      m_rb = ResourceHandler.getResourceHandler(resourceName, result);

      // Only bundles that were found are cached, so m_rb may stay null and the lookup is retried
      // by the next monitor with the same name.
      if (m_rb != null)
        s_hResourceBundles.put(resourceName, m_rb);
    }

    // The data object exists before the event generator is built, so getData() is non-null once
    // construction ends.
    m_data = monitorNewMonitorData();

    m_data.setClientHealthObjectIfc(this);

    /**
     * Construct the default event generator and register it.
     */
    m_eventGenerator = new HealthEventGenerator(this);
    // replaceDefaultEventGenerator relies on this registration to unregister the default generator
    // later.
    registerEventGenerator(m_eventGenerator);
  }


  /**
   * Set the parent (object) whose health impact this monitor is measuring.
   */

  public void setParent(BaseHealthObjectIfc parent) {
    super.setParent(parent);
  }

  protected AbstractMonitorData getData() {
    return m_data;
  }

  protected ResourceBundle getResourceBundle() {
    return m_rb;
  }

  protected String getResourceBundleName() {
    return m_rbName;
  }

  /** Return the calculator, constructing it on first use. */
  protected MapMonitorHealthCalculatorIfc getHealthCalculator() {
      // Built once; later calls return the same calculator, so monitorConstructHealthCalculator is
      // consulted only once per instance.
      if (m_calculator == null)
          m_calculator = monitorConstructHealthCalculator();
      return m_calculator;
  }
  
  /** Set up the calculator. */
  protected MapMonitorHealthCalculatorIfc monitorConstructHealthCalculator() {
      // The calculator class is looked up by name once and held in a static field shared by all
      // instances; if it is missing, loadClass throws NoClassDefFoundError.
      return HealthCalculatorFactory.getMapMonitorHealthCalculator(
          	this, 
            	simpleMapMonitorHealthCalculatorClass == null ?
            	  simpleMapMonitorHealthCalculatorClass = loadClass (
                "com.calvavex.wsd.tns.server.health.calculators.SimpleMapMonitorHealthCalculator") :
                	simpleMapMonitorHealthCalculatorClass);
  }
  
  
  /** Return the first data value as the raw value. */
  public Object monitorGetRawValue(AbstractMonitorData data, boolean smart) {
      // Only the first element of m_data is used and smart is ignored; the array needs at least
      // one element.
      return new Double(data.m_data[0].getValue());
  }  
 
  /** Return the health calculated from the data and the health map. */
  public HealthValue monitorGetHealth(AbstractMonitorData abstractData) {
      return getHealthCalculator().calculateHealth(abstractData, getHealthMap());
  }
  
  /** Return the health map, building a default one from the maximum
   * threshold if none has been set.
   */  
  public HealthMap getHealthMap() {
      // Default map has two points, (0,0) and (maximum threshold, 125); a threshold of 80 gives
      // (0,0) and (80,125).
      if (m_healthMap == null) {
          StringBuffer tuples = new StringBuffer("(0,0) (");
          tuples.append(getMaximumThreshold());
          tuples.append(", ");
          tuples.append(125);            
          tuples.append(")");
          m_healthMap = new HealthMap(tuples.toString());
          // Marks the map as derived from the threshold, so setMaximumThreshold knows to discard
          // it.
          m_usingDefaultMap = true;
      }
  
    return m_healthMap;
  }

  
  public void setMaximumThreshold(double t) {
      super.setMaximumThreshold(t);
      // Clearing the derived map makes the next getHealthMap rebuild it from the new threshold.
      if (m_usingDefaultMap)
          setHealthMap(null);
  }
      
  protected HealthEventGenerator getWhatsWrongEventGenerator() {
    // This monitor's own generator takes precedence while it reports a problem; otherwise the
    // superclass decides.
    if (m_eventGenerator.isntGood()) {
      return m_eventGenerator;
    }

    return super.getWhatsWrongEventGenerator();
  }
  
  
  /**
   * Evaluates the current health and, if available, passes it to this
   * monitor's event generator.
   */
  public void monitorCheckForEvents() {
      // Fetching the data refreshes it first; an unavailable health leaves the generator's last
      // value unchanged.
      HealthValue hv = monitorGetHealth(monitorGetMonitorData());
      if (hv.isAvailable()) {
      int health = hv.getValue();
      m_eventGenerator.setHealthValue(health);
      }
  }

  /**
   * Replaces the default event generator with the given one, moving the
   * registration over to it.
   */
  protected void replaceDefaultEventGenerator(
      HealthEventGenerator eventGenerator) {

    // Unregister before overwriting the field, or the old generator stays registered with no
    // reference left to remove it.
    unregisterEventGenerator(m_eventGenerator);
    m_eventGenerator = eventGenerator;
    registerEventGenerator(eventGenerator);
  }


  /**
   * Factory method for the monitor data; returns a SimpleMonitorData instance.
   */
  public AbstractMonitorData monitorNewMonitorData() {
    return new SimpleMonitorData();
  }


  /**
   * Refreshes and returns the monitor data.
   */

  public AbstractMonitorData monitorGetMonitorData() {
    // The same data object is refreshed and returned on every call, so all callers share it.
    m_data.refresh();
    return m_data;
  }
  
  /** Loads a class by name. */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // The checked exception becomes an Error, so callers need no throws clause.
      throw new NoClassDefFoundError(e.getMessage()); 
    }
  } 
  
  /** Cached calculator class. */
  static Class simpleMapMonitorHealthCalculatorClass;

}
