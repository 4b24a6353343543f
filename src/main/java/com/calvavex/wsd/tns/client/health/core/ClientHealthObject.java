/*
 * Client-side handle for a health item that can be keyed by any of three optional parts: an
 * external ID, a server object or item details. Each constructor sets one part and nulls the rest,
 * and copyIn later merges in whatever parts another handle has. Equality depends on the argument's
 * type: against another handle it compares external IDs, against a server interface it compares
 * server objects, and against anything else it compares the external ID with the object itself.
 * hashCode uses only the external ID, matching the handle-to-handle case.
 */
package com.calvavex.wsd.tns.client.health.core;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.middleware.health.HealthItemDetails;
import com.calvavex.wsd.tns.middleware.health.HealthValue;

public class ClientHealthObject
{
  private ClientHealthObjectIfc m_serverObj;
  private HealthItemDetails     m_details;
  private Object                m_externalID;
  /**
   * The health last fetched for the health bars; zero and unavailable until the first fetch.
   */
  private HealthValue           m_healthValue = new HealthValue(0, false);
  
  public ClientHealthObject(Object externalID) {
    m_externalID = externalID;
    m_details = null;
    m_serverObj = null;
  }

  public ClientHealthObject(ClientHealthObjectIfc serverObj) {
    m_serverObj = serverObj;
    m_details = null;
    m_externalID = null;
  }

  public ClientHealthObject(HealthItemDetails details) {
    m_details = details;
    m_serverObj = null;
    m_externalID = null;
  }
  
  public void setServerObject(ClientHealthObjectIfc serverObj) {
    m_serverObj = serverObj;
  }
  
  public ClientHealthObjectIfc getServerObject() {
    return m_serverObj;
  }
  
  public void setDetails(HealthItemDetails details) {
    m_details = details;
  }
  
  public HealthItemDetails getDetails() {
    return m_details;
  }

  public void setHealthValue(HealthValue healthValue) {
    m_healthValue = healthValue;
  }

  public HealthValue getHealthValue() {
    return m_healthValue;
  }

  public void setExternalID(Object externalID) {
    m_externalID = externalID;
  }

  public Object getExternalID() {
    return m_externalID;
  }
  
  /**
   * Casting to the static type sends the call to the matching overload below, so the result
   * depends on what o actually is.
   */
  public boolean equals(Object o) {
    if (o instanceof ClientHealthObject) {
      ClientHealthObject c = (ClientHealthObject)o;
      return equals(c);
    } else if (o instanceof ClientHealthObjectIfc) {
      ClientHealthObjectIfc cho = (ClientHealthObjectIfc)o;
      return equals(cho);
    } else {
      // This lets a handle match a raw ID, as when lists of handles are searched with a bare key.
      if (m_externalID != null)
        return m_externalID.equals(o);
      else  
        return false;
    }
  }
  
  public boolean equals(ClientHealthObjectIfc serverObj) {
    if (m_serverObj != null)
      return m_serverObj.equals(serverObj);
    return false;
  }
  
  public boolean equals(ClientHealthObject o) {
    // Both IDs must be non-null, so a handle without an external ID equals no handle, not even
    // itself.
    return (m_externalID != null) && 
           (o.getExternalID() != null) &&
            m_externalID.equals(o.getExternalID()); 
  }
  
  public int hashCode() {
    // Handles without an external ID all hash to 0.
    return (m_externalID != null) ? m_externalID.hashCode() : 0;
  }
  
  /**
   * Only non-null parts of c are copied, so parts c lacks keep their current values here.
   */
  public void copyIn(ClientHealthObject c) {
    Object id = c.getExternalID();
    ClientHealthObjectIfc server = c.getServerObject();
    HealthItemDetails details = c.getDetails();
    if (id != null)
      setExternalID(id);
    if (server != null)
      setServerObject(server);
    if (details != null)
      setDetails(details);
  }
}
