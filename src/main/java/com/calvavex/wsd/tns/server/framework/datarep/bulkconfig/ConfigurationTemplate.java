package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * This class encloses configuration information that will be sent to one
 * device.
 */
public class ConfigurationTemplate
  implements Serializable {

  static final long serialVersionUID = 2068640848376668202L;

  //-------------------------------------------------------------------------
  // PROTECTED INSTANCE VARIABLES

  protected ArrayList m_features = new ArrayList();

  protected ConfigurationTemplateType m_type;

  //-------------------------------------------------------------------------
  //  PUBLIC METHODS

  /**
   * Constructor with no feature
   *
   * @param type  device type that this template applies to
   */
  public ConfigurationTemplate(ConfigurationTemplateType type) {
    super();
    m_type= type;
    // Each template starts with an empty list of its own.
    m_features = new ArrayList();
  }

  /**
   * Constructor with features
   *
   * @param type device type that this template applies to
   * @param features
   */
  public ConfigurationTemplate(ConfigurationTemplateType type,
                               FeatureTemplate[] features) {
    this(type);
    addFeatures(features);
  }

  /**
   * Adds features to this template
   *
   * @param features
   */
  public void addFeatures(FeatureTemplate[] features) {
    // features must not be null. Duplicates are appended as well; nothing checks containsFeature
    // first.
    for (int i = 0; i < features.length; i++) {
      m_features.add(features[i]);
    }
  }

  /**
   * Adds feature to this template
   *
   * @param feature
   */
  public void addFeature(FeatureTemplate feature) {
    m_features.add(feature);
  }

  /**
   * Removes feature from this template
   *
   * @param feature
   */
  public boolean removeFeature(FeatureTemplate feature) {
    // Removes only the first element equal to feature; returns false if none is present.
    return m_features.remove(feature);
  }

  /**
   * Returns true if there is such a feature already in this template
   *
   * @param template
   * @return true if exists
   */
  public boolean containsFeature(FeatureTemplate template) {
    boolean result = false;

    Iterator features = m_features.iterator();
    FeatureTemplate thisTemplate;
    while (features.hasNext()) {
      thisTemplate = (FeatureTemplate) features.next();
      // Matches on exact runtime class, not equals: any template of the same class counts, and a
      // subclass does not match its parent class.
      if (thisTemplate.getClass() == template.getClass()) {
        result = true;
        break;
      }
    }

    return result;
  }


  /**
   * Returns true if there is such a feature already in this template and
   * has at least one enabled attribute.
   *
   * @param template
   * @return true if exists
   */
  public boolean containsActiveFeature(FeatureTemplate template) {
    boolean result = false;

    Iterator features = m_features.iterator();
    FeatureTemplate thisTemplate;
    while (features.hasNext()) {
      thisTemplate = (FeatureTemplate) features.next();
      // Only a same-class template with at least one enabled attribute counts; a disabled one of
      // that class gives false.
      if (thisTemplate.hasEnabledAttributes() &&
          (thisTemplate.getClass() == template.getClass())) {
        result = true;
        break;
      }
    }

    return result;
  }


  /**
   * Returns an array of features for all the features defined in this template
   *
   * @return array of features
   */
  public FeatureTemplate[] getFeatureTemplates() {

    // clone array to prevent changes on original object
    ArrayList templates = (ArrayList) m_features.clone();
    // The copy is shallow, so the returned templates are the objects this template holds.
    // Collections.sort is stable, so entries the comparator treats as equal keep their insertion
    // order.
    Collections.sort(templates, new ConfigurationTemplate.FeatureComparator());

    return (FeatureTemplate[]) templates.toArray(
        new FeatureTemplate[templates.size()]);
  }


  /**
   * Get the subset of active Feature Templates from the set of
   * all Feature Templates in this template.
   * A Feature Template is considered active when it contains at least one
   * enabled Attribute, hence it should be included in the configuration process.
   *
   * @return  the active Feature Templates.
   */
  public FeatureTemplate[] getActiveFeatureTemplates() {

    // Yields an empty array, never null, when no template has an enabled attribute.
    ArrayList activeTemplates = new ArrayList();

    FeatureTemplate t;
    Iterator iterator = m_features.iterator();
    while (iterator.hasNext()) {
      t = (FeatureTemplate) iterator.next();
      if (t.hasEnabledAttributes()) {
        activeTemplates.add(t);
      }
    }
    /* RadiusServers templates are processed before UserAccounts when both
    are active. */
    Collections.sort(activeTemplates, new ConfigurationTemplate.FeatureComparator());

    return (FeatureTemplate[]) activeTemplates.toArray(
        new FeatureTemplate[activeTemplates.size()]);
  }


  /**
   * Returns the device type that this template is for
   *
   * @return type
   */
  public ConfigurationTemplateType getType() {
    return m_type;
  }


  /**
   * Inner class: each instance reads the enclosing template's features once, when it is
   * constructed. A new comparator is built for every sort, so each sort sees the current features.
   */
  public class FeatureComparator 
      implements Comparator{

    boolean m_isOrderingRequired;



    public FeatureComparator() {
      // The new instances only serve as class probes, because containsActiveFeature compares
      // classes.
      m_isOrderingRequired = (containsActiveFeature(
        new SwitchUserAccountsFTemplate()) &&
      containsActiveFeature(new SwitchRadiusServersFTemplate()));
    }

    public int compare(Object o1, Object o2) {

      if (m_isOrderingRequired) {
        if (o1 instanceof SwitchRadiusServersFTemplate) {
          return -1;
        }
        if (o2 instanceof SwitchRadiusServersFTemplate) {
          return 1;
        }
      }
      // All other pairs compare equal, so the stable sort leaves their order unchanged.
      return 0;
    }

  }
  

} // end class
