/*
 * Holds what the device-down correlation keeps for one device in a down set: its event wrapped
 * with its hints as a SuppressedEvent, the causal item, its topology neighbours and a confirmation
 * counter. A set builds it from the device's first status record and refreshes it through update
 * as later down records arrive. When the set is broken up, makeItemStatusRecord turns it back into
 * a status record.
 */
package com.calvavex.wsd.tns.server.events.devicedown;

import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectTopology;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.util.events.middleware.Event;

class DownDeviceInfo {

  private SuppressedEvent m_event;
  private DRItemID m_causalItem;
  private MonitoredObjectTopology.Neighbours m_neighbours;
  private int m_confirmationCount;

  DownDeviceInfo(ItemStatusRecord rec) {
    if (rec.getEvent() != null)
      m_event = new SuppressedEvent(rec.getEvent(), rec.getHints());
    m_causalItem = rec.getCausalItem();
    // This is done even when the record has no event, so the record's own event operation is held
    // back as soon as the device joins a set.
    rec.setAllowEventOperation(false);
    m_neighbours = SDToolkit.getMOtopology().getNeighbourObjects(rec.getItem());
    m_confirmationCount = 0;
  }

  //returns an array of monitored neighbours only
  DRItemID[] getMonitoredNeighbours() {
    return m_neighbours.getMonitored();
  }

  //returns an array of neighbours that are not monitored only
  DRItemID[] getNotMonitoredNeighbours() {
    return m_neighbours.getNotMonitored();
  }

  Event getEvent() {
    return (m_event == null ? null : m_event.getEvent());
  }

  SuppressedEvent getSuppressedEvent() {
    return m_event;
  }

  DRItemID getCausalItem() {
    return m_causalItem;
  }

  /**
   * Unlike the constructor, this holds back the record's event operation only when the record
   * carries an event, and that event replaces the stored one.
   */
  void update(ItemStatusRecord rec) {
    if (rec.getEvent() != null) {
      rec.setAllowEventOperation(false);
      m_event = new SuppressedEvent(rec.getEvent(), rec.getHints());
    }
    //keep the previous causal item if the record carries none
    if (rec.getCausalItem() != null)
      m_causalItem = rec.getCausalItem();
  }

  void confirm() {
    m_confirmationCount++;
  }

  void unconfirm() {
    m_confirmationCount = 0;
  }

  int getConfirmationCount() {
    return m_confirmationCount;
  }

  ItemStatusRecord makeItemStatusRecord(DRItemID item) {
    // Without a stored event, the rebuilt record carries only the item and the causal item, with
    // false and nulls for the rest.
    return (m_event != null) ? m_event.makeItemStatusRecord(item, m_causalItem) : new ItemStatusRecord(item,
        m_causalItem, false, null, null);
  }

}
