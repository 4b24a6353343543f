package com.calvavex.wsd.tns.server.health.objects;

import com.calvavex.wsd.tns.middleware.SDConstantsIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.middleware.health.HealthSourceStateIfc;
import com.calvavex.wsd.tns.server.device.config.settings.SettingNamesIfc;
import com.calvavex.wsd.tns.server.events.EventConstantsIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.PersistentID;
import com.calvavex.wsd.tns.util.exception.RequestResult;

/**
 * Server-side view of a monitored network element: its event settings, lifecycle state,
 * identity, children, device capabilities and data items. A health object can be converted
 * to a ClientHealthObjectIfc for use at the client.
 */
 
public interface HealthObjectIfc extends BaseHealthObjectIfc, 
                                         HealthObjectConfigIfc,
                                         HealthSourceStateIfc,
                                         SDConstantsIfc, 
                                         RequestResult.Constants,
                                         SettingNamesIfc,
                                         EventConstantsIfc {

  /**
   * Produces the client-side view of this server-side object.
   */
  public ClientHealthObjectIfc toClientHealthObject();

  public void setParent( BaseHealthObjectIfc aParent);
    
  /**
   * Suppression and rearm each come as a pair: a poll count and a time.
   */
  public int    getEventSuppressPolls();
  
  public long   getEventSuppressTime();
  
  public int    getEventRearmPolls();
  
  public long   getEventRearmTime();

  /**
   * Hysteresis is given separately for the warning and severe levels.
   */
  public int    getWarningHysteresis();
  
  public int    getSevereHysteresis();
  
  
  //**** lifecycle state ****

  /**
   * Is the HealthObject in its initialization phase?
   */

  public boolean isInitialising();


  /**
   * Is the HealthObject working?
   */

  public boolean isWorking();


  /**
   * Has the HealthObject disabled <em>itself</em>?
   */

  public boolean isSelfDisabled();


  /**
   * Has someone disabled the HealthObject?
   */

  public boolean isForcedDisabled();


  /**
   * Is the HealthObject currently offline?
   */

  public boolean isOffline();
  
  
  /**
   * Is the HealthObject disabled?
   */

  public boolean isDisabled();


  //**** lifecycle notifications  ****

  /**
   * Does the health object generate events meant for externalization, or internal events only?
   * <br><br>
   * @return <b>true</b>, the health object generates external events; <b>false</b> otherwise.
   */

  public boolean isVisibleToClient( int eventClass);


  /**
   * Set whether the health object generates events meant for externalization.
   * @param visible <b>true</b>, the health object generates external events; <b>false</b>, 
   * internal events only.
   */ 

  public void setVisibleToClient(boolean visible);


  /**
   * Start monitoring this health object.
   */

  public void startMonitoring();


  /**
   * Return a boolean to indicate if monitoring should be allowed for this health object.
   */

  public boolean shouldStartMonitoring();


  /**
   * Stop monitoring this health object, and tell the reason why.
   * @param	reason		The reason why monitoring has stopped on this health object
   */

  public void stopMonitoring( int reason);


  /**
   * Report health objectID.
   * @return a HealthObjectID instance, or null, representing the health object's
   * health object ID.
   */

  public HealthObjectID getHealthObjectID();
  
  
  /**
   * Report the health object's persistent ID.
   */

  public PersistentID getPersistentID();
  
  
  /**
   * Set the health object's persistent ID.
   */

  public void setPersistentID( PersistentID id);
  
 
  //**** device capabilities ****

  /**
   * Determines if the device we represent supports the RMON Ether-Stats group.
   */

  public boolean supportsRmonEtherStats();


  /**
   * Is the repeater MIB we're exposing the standard or new one?
   */

  public boolean supportsNewRepeaterMIB();


  /**
   * Does the device support the RMON host table?
   */

  public boolean supportsRmonHost();


  /**
   * Is the device a switch?
   */

  public boolean isDeviceSwitch();


  /**
   * Is the device a repeater?
   */

  public boolean isDeviceRepeater();


  /**
   * Is the device an SMA?
   */

  public boolean isDeviceSMA();
  

  //**** data item knowledge ****

  public DRNodeInfo             getNodeInfo();


  public DRIpAddress         getAddress();


  public DRIpAddressInfo[]  getAddressInfos();


  public DRIpAddressInfo    getAddressInfo();


  public DRMgmtInfo             getMgmtInfo();


  public DRItemID            getID();


  public DRItemID[]          getAlertFiringIDs();

  /**
   * Lookup by persistent ID also needs the child type as a byte.
   */
  public HealthObjectIfc findChild(PersistentID persistentID, byte childType);

  /**
   * Lookup by health object ID alone.
   */
  public HealthObjectIfc findChild(HealthObjectID id);
  
}
