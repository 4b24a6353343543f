package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

import java.io.Serializable;

/**
 * ConfigurationTemplateID class. This class identifies a configuration
 * template.
 */

public class ConfigurationTemplateID
  implements Serializable {

  static final long serialVersionUID = 4741894575265675420L;

  //-------------------------------------------------------------------------
  // PRIVATE STATIC MEMBERS

  private static long s_maxID = 0;

  //-------------------------------------------------------------------------
  // PRIVATE INSTANCE VARIABLES

  private long m_id;

  //-------------------------------------------------------------------------
  // PUBLIC METHODS


  /* This methods ensures that deserialization
   * does not result in duplicate object.
   */
  private Object readResolve() {
    // The resolved object takes a fresh ID from this JVM's counter instead of the streamed value.
    return new ConfigurationTemplateID();
  }



  /**
   * <p>Description : Automatically generates a unique ID.</p>
   *
   */
  public ConfigurationTemplateID() {
    // Takes the next value of a class-wide counter starting at 0, so IDs differ only among
    // instances created in the same JVM run.
    m_id = s_maxID++;
  }

  /**
   * <p>Description : Check two template IDs are equal</p>
   *
   * @param o Object : the Object to be checked
   * @return boolean : true is equal ; false is not
   */
  public boolean equals(Object o) {
    if (o instanceof ConfigurationTemplateID) {
      // Equality rests on the numeric ID alone.
      return (m_id == ( (ConfigurationTemplateID) o).m_id);
    }
    else {
      return false;
    }
  }


} // end class
