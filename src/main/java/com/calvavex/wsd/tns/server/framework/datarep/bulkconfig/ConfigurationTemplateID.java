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
    // The resolved object keeps the streamed ID, and the counter moves past it so that IDs made
    // later in this JVM (after the inventory cache is loaded, say) never equal it.
    synchronized (ConfigurationTemplateID.class) {
      if (s_maxID <= m_id)
        s_maxID = m_id + 1;
    }
    return this;
  }



  /**
   * <p>Description : Automatically generates a unique ID.</p>
   *
   */
  public ConfigurationTemplateID() {
    // Takes the next value of a class-wide counter starting at 0, which readResolve moves past
    // every ID read back, so IDs differ among instances made or read in the same JVM run.
    synchronized (ConfigurationTemplateID.class) { m_id = s_maxID++; }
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

  /**
   * <p>Description : Hash code of the numeric ID, so a streamed ID finds its entry in a map</p>
   *
   * @return int : the hash code
   */
  public int hashCode() {
    return (int) (m_id ^ (m_id >>> 32));
  }


} // end class
