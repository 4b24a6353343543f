package com.calvavex.wsd.tns.server.networkrules;

import com.calvavex.wsd.tns.server.framework.datarep.DRLayer4Info;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureState;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureType;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRWebcacheInfo;

/**
 * Implements the Layer4CapableDevices Interface.
 * See the Layer4CapableDevices Interface class for more details.
 */
public class Layer4CapableDevicesImpl implements Layer4CapableDevices {

 /**
  * Method that determines if a Node is capable of Layer 4
  * processing -- Redirection or Inline Mode.
  *
  * False if the Node has no DRLayer4Info, or if it has an
  * L4_REDIRECT licensed feature whose state is not ACTIVE.
  *
  */
  public boolean IsLayer4Capable (DRNodeInfo drni)
  {
    // Without Layer 4 info the node is not capable. With it, a missing L4_REDIRECT license counts
    // as capable, and a present license counts only when ACTIVE.
    boolean l4Capable = false;
    // drni must be non-null here, unlike in IsSwitch.
    DRLayer4Info l4info = drni.getLayer4Info();

    if (l4info != null) {
        DRLicensedFeatureInfo f = drni.getLicensedFeature(DRLicensedFeatureType.L4_REDIRECT);
        l4Capable = f == null || f.getState().equals(DRLicensedFeatureState.ACTIVE);
    }

    return l4Capable;
  }


  /**
   * Method that determines the type of switch represented by drni.
   * @return true if the Node is a switch of type swType, false otherwise.
   */
   public boolean IsSwitch(DRNodeInfo drni, int swType)
   {
      boolean result = false;

      // A null node or a null sysObjectID gives false instead of throwing.
      if (drni != null) {
	 String sysID = drni.getSysObjectID();
	 if (sysID != null) {
	    switch (swType) {
	       case Layer4CapableDevices.SWITCH_4400:
		 // startsWith, not equals, so longer IDs that begin with this string also match.
		 result = sysID.startsWith(Layer4CapableDevices.SWITCH_4400_SYSOBJID);
		 break;

	       case Layer4CapableDevices.SWITCH_49XX:
		 result = sysID.startsWith(Layer4CapableDevices.SWITCH_49XX_SYSOBJID);
		 break;

	       case Layer4CapableDevices.SWITCH_40X0:
		 result = sysID.startsWith(Layer4CapableDevices.SWITCH_40X0_SYSOBJID);
		 break;

	       default:
		 // result will be false.
		 break;
	    }
	 }
      }
      return result;
  }

 /**
  * Method that determines if a Node is a WebCache device.
  *
  * False only if the DRWebcacheInfo for the Node is null.
  *
  */
  public boolean IsWebCache (DRNodeInfo drni) {
    // Only the presence of webcache info is checked. drni must be non-null.
    DRWebcacheInfo drwci = drni.getWebcacheInfo();
    return drwci != null;
  }

}
