/*
 * Collects the link IDs that a link-based report works from. getPreGen fetches every link from the
 * database component into m_links. When m_useSel is set, it keeps only links that have at least
 * one end on a map item in m_nodes, so a subclass's getData can read the filtered list afterwards.
 */
package com.calvavex.wsd.tns.server.tools.reporter.generators;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;

import java.util.Vector;

public abstract class GeneratorLink extends Generator {
  /**
   * Holds DRLinkID objects, not DRLinkInfo. It stays null until getPreGen runs, so subclasses that
   * read it must cope with null.
   */
  protected Vector m_links;

  public GeneratorLink() {
  }

  protected void getPreGen() {
    DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)(
            CFComponentFactory.getComponentFactory().getComponent(
                    "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false));

    // Get all the links

    m_links = new Vector(db.getLinks());

    // If the user only wants to run this report on selected nodes, we
    // will remove all links but those directly connected to the
    // selected nodes.

    if (m_useSel) {
      // Walks backwards so that removeElementAt(i) only shifts entries that were already visited.
      // A forward walk would skip the element after each removal.
      for (int i = m_links.size() - 1; i >= 0; i--) {
        DRLinkInfo link = db.getLink((DRLinkID) m_links.elementAt(i));

        boolean foundInSel = false;
        DRMapItemID mapID1 = link.getConnection1().getMapItemID();
        DRMapItemID mapID2 = link.getConnection2().getMapItemID();
        // Linear scan of the selection: a link survives if either of its two map item IDs equals a
        // selected item's ID. For example, a link from a selected switch to an unselected router
        // is kept.
        for (int idx = 0; idx < m_nodes.size(); idx++) {
          DRItemID itemID = (DRMapItemID) ((DRMapItemInfo) m_nodes.elementAt(idx)).getId();
          if (itemID.equals(mapID1) || itemID.equals(mapID2)) {
            foundInSel = true;
            break;
          }
        }
        if (!foundInSel) {
          m_links.removeElementAt(i);
        }
      }
    }
  }
}
