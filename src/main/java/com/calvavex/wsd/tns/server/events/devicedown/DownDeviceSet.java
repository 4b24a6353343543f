/*
 * Groups adjacent down devices into one set and decides which members to blame. It waits until
 * every monitored neighbour's status is known and every member has been seen down again.
 * Construction merges neighbouring sets and asks the correlator for neighbour records. The
 * process*Record methods feed results back, and when the unresolved-neighbour or
 * unconfirmed-member count reaches zero they call requestSetCheck. doStatusCheck first starts
 * reconfirmation, then on a later check calls generateEvents, which feeds an ItemInferenceEngine,
 * builds FrozenDownDeviceSets from its results and drops this set from the correlator.
 */
package com.calvavex.wsd.tns.server.events.devicedown;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

class DownDeviceSet {

  /**
   * This initializer runs before the downDeviceSetClass declaration below, so the field is still
   * null here and loadClass resolves the class and stores it.
   */
  private static Logger s_logger = Logger.getLogger((DownDeviceSet.downDeviceSetClass == null ? (downDeviceSetClass = loadClass("com.calvavex.wsd.tns.server.events.devicedown.DownDeviceSet"))
      : DownDeviceSet.downDeviceSetClass).getName());

  /**
   * This is the number of down records each member must report after reconfirmation starts; a
   * member's first bad record requests another, and the second confirms it.
   */
  private static final int CONFIRMATION_COUNT = 2;

  //keyed on DRItemID; value is DownDeviceInfo
  private HashMap m_members;
  //keyed on DRItemID; value is NeighbourDeviceInfo
  private HashMap m_neighbours;
  /**
   * Counts tracked neighbours not yet confirmed up or down; a decrement that reaches 0 requests a
   * set check.
   */
  private int m_unresolvedNeighbourCount = 0;
  private boolean m_confirming = false;
  /**
   * Counts members still short of CONFIRMATION_COUNT while reconfirming; it is reset to 0 when
   * reconfirmation is aborted.
   */
  private int m_unconfirmedMemberCount;

  private DownDeviceEventCorrelator m_correlator;

  DownDeviceSet(DownDeviceEventCorrelator correlator, ItemStatusRecord rec, List neighbourSets) {
    m_correlator = correlator;
    m_members = new HashMap();
    m_neighbours = new HashMap();
    DownDeviceInfo ddi = new DownDeviceInfo(rec);
    m_members.put(rec.getItem(), ddi);

    // Members are merged before any neighbours, so setNeighbourInfo can skip a device that is a
    // member of one merged set but a neighbour in another; each merged member restarts its
    // confirmation count.
    Iterator itNS = neighbourSets.iterator();
    while (itNS.hasNext()) {
      DownDeviceSet dds = (DownDeviceSet) itNS.next();
      Iterator itN = dds.m_members.keySet().iterator();
      while (itN.hasNext()) {
        DRItemID device = (DRItemID) itN.next();
        DownDeviceInfo oddi = (DownDeviceInfo) dds.m_members.get(device);
        if (oddi != null)
          oddi.unconfirm();
        m_members.put(device, oddi);
      }
    }

    // Neighbour states are merged through setNeighbourInfo, so a neighbour confirmed in one set
    // keeps that confirmation, and only newly added unconfirmed ones raise the unresolved count.
    itNS = neighbourSets.iterator();
    while (itNS.hasNext()) {
      DownDeviceSet dds = (DownDeviceSet) itNS.next();
      Iterator itN = dds.m_neighbours.keySet().iterator();
      while (itN.hasNext()) {
        DRItemID device = (DRItemID) itN.next();
        setNeighbourInfo(device, (NeighbourDeviceInfo) dds.m_neighbours.get(device));
      }
      //remove this merged neighbour set from the correlator's set-of-sets
      m_correlator.removeSet(dds);
    }

    DRItemID[] neighbours = ddi.getMonitoredNeighbours();
    for (int i = 0; i < neighbours.length; i++)
      setNeighbourInfo(neighbours[i], new NeighbourDeviceInfo());

    if (m_unresolvedNeighbourCount >= 0) {
      // Asks the correlator for a record for each neighbour still unconfirmed, including those
      // inherited from merged sets.
      Iterator i = m_neighbours.keySet().iterator();
      while (i.hasNext()) {
        DRItemID neighbour = (DRItemID) i.next();
        NeighbourDeviceInfo ndi = (NeighbourDeviceInfo) m_neighbours.get(neighbour);
        if (!ndi.isConfirmed())
          m_correlator.requestRecordForItem(neighbour);
      }
    }

    m_correlator.addSet(this);

  }

  void processExistingMemberRecord(ItemStatusRecord rec) {
    DownDeviceInfo ddi = (DownDeviceInfo) m_members.get(rec.getItem());
    if (ddi == null) {
      return;
    }

    // A member reported good ends correlation at once: its event is held back, the set is resolved
    // now, and the record goes to the last frozen set created.
    if (rec.isGood()) {
      rec.setAllowEventOperation(false);
      generateEvents(rec);
    } else {

      ddi.update(rec);
      // Trace with two members while confirming: a member's first bad record makes its count 1 and
      // requests another record. Its second makes 2 and decrements the member count. When the
      // other member also reaches 2, the count hits 0 and a set check is requested. Later records
      // only update the stored event.
      if (m_confirming && ddi.getConfirmationCount() < CONFIRMATION_COUNT) {
        ddi.confirm();
        if (ddi.getConfirmationCount() == CONFIRMATION_COUNT) {
          m_unconfirmedMemberCount--;
          if (m_unconfirmedMemberCount == 0)
            m_correlator.requestSetCheck(this);
        } else
          m_correlator.requestRecordForItem(rec.getItem());
      }
    }
  }

  void processNewMemberRecord(ItemStatusRecord rec) {
    if (s_logger.isDebugEnabled())
      s_logger.debug("Making neighbour a member: " + getItemName(rec.getItem()) + " to " + getMembers());

    //stop keeping track of this neighbour; it is now a member of this set
    removeNeighbour(rec.getItem());

    DownDeviceInfo ddi = new DownDeviceInfo(rec);
    m_members.put(rec.getItem(), ddi);
    // Adding a member aborts any reconfirmation, so doStatusCheck restarts it once the neighbours
    // are resolved again.
    setConfirming(false);
    DRItemID[] neighbours = ddi.getMonitoredNeighbours();
    for (int i = 0; i < neighbours.length; i++) {
      if (m_neighbours.containsKey(neighbours[i]) || m_members.containsKey(neighbours[i]))
        continue;
      setNeighbourInfo(neighbours[i], new NeighbourDeviceInfo());
      m_correlator.requestRecordForItem(neighbours[i]);
    }
  }

  /**
   * A record for an untracked neighbour is stored already confirmed, so it leaves the unresolved
   * count alone; a record for a member is ignored by setNeighbourInfo.
   */
  void processNeighbourRecord(ItemStatusRecord rec) {
    NeighbourDeviceInfo ndi = new NeighbourDeviceInfo();
    if (rec.isGood())
      ndi.setConfirmedAsUp();
    else
      ndi.setConfirmedAsDown();
    setNeighbourInfo(rec.getItem(), ndi);
  }

  /**
   * Members get records rebuilt from their stored event and causal item; unconfirmed neighbours
   * are dropped because they have no status to report.
   */
  void blowApartSet() {
    //stop tracking this set
    m_correlator.removeSet(this);
    //feed all DownDeviceInfo items back into the correlator
    Iterator itM = m_members.keySet().iterator();
    while (itM.hasNext()) {
      DRItemID item = (DRItemID) itM.next();
      DownDeviceInfo itemInfo = (DownDeviceInfo) m_members.get(item);
      //reproduce the event that the item previously had
      m_correlator.addItemStatusRecord(itemInfo.makeItemStatusRecord(item));
    }
    //feed all confirmed neighbour items back into the correlator
    Iterator itN = m_neighbours.keySet().iterator();
    while (itN.hasNext()) {
      DRItemID item = (DRItemID) itN.next();
      NeighbourDeviceInfo ndi = (NeighbourDeviceInfo) m_neighbours.get(item);
      if (ndi.isConfirmed())
        m_correlator.addItemStatusRecord(ndi.makeItemStatusRecord(item));
    }
  }

  boolean isNeighbour(DRItemID n) {
    return m_neighbours.containsKey(n);
  }

  boolean isMember(DRItemID n) {
    return m_members.containsKey(n);
  }

  /**
   * An existing entry is merged rather than replaced: only a confirmed up or down state is copied
   * from ndi, so an unconfirmed ndi never undoes an earlier confirmation.
   */
  private void setNeighbourInfo(DRItemID neighbour, NeighbourDeviceInfo ndi) {
    //don't bother tracking this neighbour if it is already a member of this set
    if (m_members.containsKey(neighbour))
      return;

    NeighbourDeviceInfo oldNdi = (NeighbourDeviceInfo) m_neighbours.get(neighbour);
    if (oldNdi == null) {
      if (s_logger.isDebugEnabled())
        s_logger.debug("Setting neighbour " + getItemName(neighbour) + " in " + getMembers());
      m_neighbours.put(neighbour, ndi);
      if (!ndi.isConfirmed())
        m_unresolvedNeighbourCount++;
    } else {
      boolean wasConfirmed = oldNdi.isConfirmed();
      if (ndi.isConfirmedAsUp())
        oldNdi.setConfirmedAsUp();
      if (ndi.isConfirmedAsDown())
        oldNdi.setConfirmedAsDown();
      //if the old one was non-resolved and is now resolved, one fewer neighbour is unresolved
      if ((!wasConfirmed) && oldNdi.isConfirmed()) {
        m_unresolvedNeighbourCount--;
        if (m_unresolvedNeighbourCount == 0)
          m_correlator.requestSetCheck(this);
      }
    }

  }

  private void removeNeighbour(DRItemID neighbour) {
    NeighbourDeviceInfo ndi = (NeighbourDeviceInfo) m_neighbours.get(neighbour);
    if (ndi != null) {
      if (!ndi.isConfirmed()) {
        m_unresolvedNeighbourCount--;
        if (m_unresolvedNeighbourCount == 0)
          m_correlator.requestSetCheck(this);
      }
      m_neighbours.remove(neighbour);
    }
  }

  void dumpState() {
    s_logger.log(Level.DEBUG, "Unresolved neighbour count = " + m_unresolvedNeighbourCount);
  }

  /**
   * Starting reconfirmation resets every member's count, requests a fresh record for each and sets
   * the unconfirmed count to the member total; a call with the current value does nothing.
   */
  private void setConfirming(boolean confirming) {
    if (confirming == m_confirming)
      return;
    m_confirming = confirming;
    if (confirming) {
      if (s_logger.isEnabledFor(Level.DEBUG))
        s_logger.log(Level.DEBUG, "Starting reconfirmation");
      m_unconfirmedMemberCount = 0;
      Iterator i = m_members.keySet().iterator();
      while (i.hasNext()) {
        DRItemID member = (DRItemID) i.next();
        DownDeviceInfo itemInfo = (DownDeviceInfo) m_members.get(member);
        itemInfo.unconfirm();
        m_correlator.requestRecordForItem(member);
        m_unconfirmedMemberCount++;
      }
    } else {
      if (s_logger.isEnabledFor(Level.DEBUG))
        s_logger.log(Level.DEBUG, "Aborted reconfirmation");
      m_unconfirmedMemberCount = 0;
    }
  }

  /**
   * Advances one stage per set check: it waits while neighbours are unresolved, then starts
   * reconfirmation and returns, then waits until every member is reconfirmed, and only then
   * generates events.
   */
  void doStatusCheck() {
    if (m_unresolvedNeighbourCount != 0)
      return;
    if (!m_confirming) {
      setConfirming(true);
      return;
    }
    if (m_unconfirmedMemberCount != 0)
      return;
    if (s_logger.isEnabledFor(Level.DEBUG))
      dumpState();
    generateEvents();
  }

  private void generateEvents() {
    generateEvents(null);
  }

  private void generateEvents(ItemStatusRecord rec) {
    //the frozen set last created from the results
    FrozenDownDeviceSet frozenSet = null;
    ItemInferenceEngine engine = new ItemInferenceEngine(m_correlator.isEnabled());

    //pass all members to the engine
    Iterator i = m_members.keySet().iterator();
    while (i.hasNext()) {
      DRItemID member = (DRItemID) i.next();
      DownDeviceInfo ddi = (DownDeviceInfo) m_members.get(member);
      engine.setMemberStatus(member, ddi.getCausalItem(), ddi.getEvent() != null, ddi.getNotMonitoredNeighbours());
    }

    //pass all neighbours to the engine
    Iterator i1 = m_neighbours.keySet().iterator();
    while (i1.hasNext()) {
      DRItemID neighbour = (DRItemID) i1.next();
      NeighbourDeviceInfo ndi = (NeighbourDeviceInfo) m_neighbours.get(neighbour);
      // Unconfirmed neighbours and neighbours confirmed down are both passed as not up.
      engine.setNeighbourStatus(neighbour, ndi.isConfirmedAsUp());
    }

    //obtain and process the results
    List results = engine.getResults();
    Iterator i2 = results.iterator();
    while (i2.hasNext()) {
      ItemInferenceEngine.ResultSet result = (ItemInferenceEngine.ResultSet) i2.next();
      if (result.logOriginalEvent()) {
        //log the original events
        if (s_logger.isEnabledFor(Level.DEBUG))
          s_logger.log(Level.DEBUG, "log original events");
        // Only the first blamed member counts as blamed here; the events of every other member go
        // into the suppressed set, and members without an event are skipped.
        DRItemID blamed = (DRItemID) result.getBlamedMembers().iterator().next();
        SuppressedEvent blamedEvent = null;
        Set members = result.getMembers();
        HashSet suppressedEvents = new HashSet();
        Iterator it = members.iterator();
        while (it.hasNext()) {
          DRItemID member = (DRItemID) it.next();
          DownDeviceInfo ddi = (DownDeviceInfo) m_members.get(member);
          if (ddi.getSuppressedEvent() != null) {
            if (member.equals(blamed))
              blamedEvent = ddi.getSuppressedEvent();
            else
              suppressedEvents.add(ddi.getSuppressedEvent());
          }
        }
        if (blamedEvent != null || suppressedEvents.size() > 0)
          frozenSet = new FrozenDownDeviceSet(m_correlator, blamedEvent, members, suppressedEvents);
      } else {
        //log the correlated events
        if (s_logger.isEnabledFor(Level.DEBUG))
          s_logger.log(Level.DEBUG, "log correlated events");
        Set members = result.getMembers();
        Set blamedMembers = result.getBlamedMembers();
        Set suppressedEvents = new HashSet();

        HashMap blamedDevicesAndEvents = new HashMap();
        Iterator it = blamedMembers.iterator();
        while (it.hasNext()) {
          DRItemID blamedMember = (DRItemID) it.next();

          DownDeviceInfo ddi = (DownDeviceInfo) m_members.get(blamedMember);
          // A blamed member may be absent from this set or have no event; it is then mapped to
          // null.
          SuppressedEvent e = (ddi == null ? null : ddi.getSuppressedEvent());
          blamedDevicesAndEvents.put(blamedMember, e);
          if (s_logger.isDebugEnabled()) {
            s_logger.debug("- Blaming " + (e == null ? null : e.getEvent().getDescription()) + " for "
                + getItemName(blamedMember));
          }
        }

        Iterator it1 = members.iterator();
        while (it1.hasNext()) {
          DRItemID member = (DRItemID) it1.next();
          DownDeviceInfo ddi = (DownDeviceInfo) m_members.get(member);
          if (ddi != null && ddi.getSuppressedEvent() != null)
            suppressedEvents.add(ddi.getSuppressedEvent());
        }
        if (suppressedEvents.size() > 0)
          frozenSet = new FrozenDownDeviceSet(m_correlator, blamedDevicesAndEvents, members, (blamedMembers.size() == 0),
              suppressedEvents);
      }
    }

    //if a record had arrived that forced this generation process,
    //  pass it on to the frozen set
    if (rec != null && frozenSet != null)
      frozenSet.processExistingMemberRecord(rec);

    //remove this set from the correlator list since it is now frozen or dead
    m_correlator.removeSet(this);
  }

  private String getMembers() {
    StringBuffer msg = new StringBuffer();
    msg.append('{');
    boolean first = true;
    Iterator i = m_members.keySet().iterator();
    while (i.hasNext()) {
      if (!first)
        msg.append(", ");
      else
        first = false;
      msg.append(getItemName((DRItemID) i.next()));
    }
    msg.append("}");
    return msg.toString();
  }

  private static String getItemName(DRItemID id) {
    return DownDeviceEventCorrelator.getItemName(id);
  }

  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError, so the logger initializer needs no
   * checked-exception handling.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  static Class downDeviceSetClass;
}
