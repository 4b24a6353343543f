package com.calvavex.wsd.tns.server.models.vlan.a3comvlan;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is an implementation of a VLAN configuration
 * for a Switch 1100.
 */
public class Sw1100VLANConfiguration extends a3ComVLANConfiguration {

  /**
   * The delay in milliseconds after the activate tag task.
   */
  private int m_delay;

  /**
   * Constructs a Sw1100VLANConfiguration.
   */
  public Sw1100VLANConfiguration() {
    ResourceHandler res = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.models.vlan.a3comvlan.Sw1100VLANConfig");
    // Read once per instance and used as milliseconds. A missing or non-numeric
    // IDS_ActivateTagDelay makes the constructor throw NumberFormatException.
    m_delay = Integer.parseInt(res.getString("IDS_ActivateTagDelay"));
  }

  /**
   * Checks if a port can have mixed tagged and untagged membership
   * on different VLANs.
   *
   * @return true if mixed tagged/untagged membership is allowed,
   *         otherwise false
   */
  public boolean canPortsHaveMixedTaggedAndUntaggedVLANMembership() {
    //Mixed tagged / untagged membership is allowed.
    return true;
  }

  /**
   * Returns the tasks to be performed when creating or editing a VLAN.
   *
   * @param operation the type of operation to be performed
   *
   * @return the tasks that needs to be performed in order to create
   *         or edit the VLAN, as a list of Integer objects
   */
  protected List getTaskList(int operation) {
    // Unknown operations return an empty list, never null.
    List tasks = new ArrayList();
    //operation 1 creates a VLAN, operation 2 edits VLANs
    switch (operation) {
      case 1:
        // Task 1 is listed twice and kept twice. The tagged-port tasks are always queued here,
        // whether or not any tagged ports exist.
        tasks.add(new Integer(1));
        tasks.add(new Integer(2));
        tasks.add(new Integer(3));
        tasks.add(new Integer(13));
        tasks.add(new Integer(1));
        tasks.add(new Integer(4));
        tasks.add(new Integer(5));
        tasks.add(new Integer(6));
        tasks.add(new Integer(7));
        tasks.add(new Integer(8));
        tasks.add(new Integer(9));
        break;
      case 2:
        tasks.add(new Integer(101));
        tasks.add(new Integer(52));
        tasks.add(new Integer(53));
        tasks.add(new Integer(54));
        tasks.add(new Integer(55));
        break;
      default:
        break;
    }
    return tasks;
  }

  /**
   * Description of the backplane, null if no backplane exists.
   *
   * @return the description
   */
  protected String getBackplaneDescr() {
    return null;
  }

  /**
   * Description of the trunk, null if no trunk exists.
   *
   * @return the description
   */
  protected String getTrunkDescr() {
    return null;
  }

  /**
   * Whether the VLAN member needs to be set in the Q-BRIDGE-MIB
   * or is automatically updated by the agent.
   *
   * @return true if and only if the agent updates the member(s)
   *         automatically
   */
  protected boolean membersAreUpdatedAutomatically() {
    // The agent updates members itself on this model, and useTrunkIndexes below makes trunks be
    // referenced by IP number.
    return true;
  }

  /**
   * Specifies whether index or IP number shall be used when making
   * a port reference to trunks and channels.
   *
   * @return true if and only if trunks and channels shall
   *         be referenced by index
   */
  protected boolean useTrunkIndexes() {
    return false;
  }

  /**
   * Blocks the caller for m_delay milliseconds while holding this object's lock, so other
   * synchronized calls on it wait as well.
   */
  protected synchronized void delayAfterActivateTag() {
    try {
      Thread.sleep(m_delay);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

}
