/*
 * Derives properties-dialog UI state from a selection: whether ghost nodes are shown, as a
 * tristate value, and which end of a VPN counts as the from end and which as the to end. A single
 * selected node equal to node 1 makes node 1 the from end. Any other single selected node makes
 * node 2 the from end. Every other selection falls back to node 1. Each to method returns the
 * opposite side of its from counterpart, so node IDs and configured VPN infos stay paired 1 with 1
 * and 2 with 2.
 */
package com.calvavex.wsd.tns.client.dialogs.properties;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBoxModel;

public class PropertiesDialogUtils {

  /**
   * Only ghost nodes count, and the array must be non-null. Returns null when there is no ghost
   * node, including for an empty array. Returns SELECTED or DESELECTED when every ghost node
   * agrees, and TRISTATE as soon as two disagree: ghosts shown, shown, hidden return TRISTATE on
   * the third.
   */
  public static TristateCheckBoxModel.State getShowGhostCheckboxState(
    DRNodeInfo[] nodes
  ) {
    TristateCheckBoxModel.State state = null;

    for(int i = 0 ; i < nodes.length ; i++) {
      if (nodes[i].isGhostNode()) {
        boolean shown = nodes[i].isShownInUi();
        if (state == null)  {
          //nothing known yet
          if (shown) {
            state = TristateCheckBoxModel.State.SELECTED;
          }
          else {
            state = TristateCheckBoxModel.State.DESELECTED;
          }
        }
        else if (
          (state.equals(TristateCheckBoxModel.State.SELECTED)
           && !shown)
                 ||
                 (state.equals(TristateCheckBoxModel.State.DESELECTED)
                  && shown)
                ) {
          //have had greater than one possible state
          return TristateCheckBoxModel.State.TRISTATE;
        }
      }//if ghost node
    }//for is ghost

    return state;
  }

    /**
     * A null selection, a length other than one, or a first item that is not a node all fall back
     * to node 1. A single selected node that is not node 1 yields node 2, even if it is not node 2
     * either.
     */
    public static DRNodeID getFromEndForVPN(
      DRVPNInfo vpn, DRItemInfo[] propertiesDialogSelection
    ) {

      if (
        propertiesDialogSelection == null
        ||
        propertiesDialogSelection.length != 1
        ||
        !(propertiesDialogSelection[0] instanceof DRNodeInfo)
      ) {
        return vpn.getNode1ID();
      }

      if (
        vpn.getNode1ID().equals(propertiesDialogSelection[0].getId())
      ) {
        return vpn.getNode1ID();
      }
      else {
        return vpn.getNode2ID();
      }
    }

    /**
     * Built on getFromEndForVPN rather than on the selection itself, so it returns whichever end
     * that method did not pick.
     */
    public static DRNodeID getToEndForVPN(
      DRVPNInfo vpn, DRItemInfo[] propertiesDialogSelection
    ) {

      if (
        getFromEndForVPN(
          vpn, propertiesDialogSelection
        ).equals(vpn.getNode1ID())
      ) {
        return vpn.getNode2ID();
      }
      else {
        return vpn.getNode1ID();
      }
    }

    public static DRConfiguredVPNInfo getFromVPNInfo(
      DRVPNInfo vpn, DRItemInfo[] propertiesDialogSelection
    ) {

      if (
        propertiesDialogSelection == null
        ||
        propertiesDialogSelection.length != 1
        ||
        !(propertiesDialogSelection[0] instanceof DRNodeInfo)
      ) {
        return vpn.getVPNInfo1();
      }

      if (
        vpn.getNode1ID().equals(propertiesDialogSelection[0].getId())
      ) {
        return vpn.getVPNInfo1();
      }
      else {
        return vpn.getVPNInfo2();
      }
    }

    /**
     * Mirrors getFromVPNInfo branch for branch with the two infos swapped, so it gives the
     * configured info of the to end.
     */
    public static DRConfiguredVPNInfo getToVPNInfo(
      DRVPNInfo vpn, DRItemInfo[] propertiesDialogSelection
    ) {

      if (
        propertiesDialogSelection == null
        ||
        propertiesDialogSelection.length != 1
        ||
        !(propertiesDialogSelection[0] instanceof DRNodeInfo)
      ) {
        return vpn.getVPNInfo2();
      }

      if (
        vpn.getNode1ID().equals(propertiesDialogSelection[0].getId())
      ) {
        return vpn.getVPNInfo2();
      }
      else {
        return vpn.getVPNInfo1();
      }
    }

  //from and to ends of a vpn are based on which node is currently selected
}//class
