/*
 * Report column showing an item's user comment as a single VALUE element.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CommentColumn extends ItemColumn {

  public CommentColumn(Hashtable attributes) {
    super(attributes);
  }
  public CommentColumn(CommentColumn col) {
    super(col.getAttributes());
  }
  protected String getName() {
    return getString("IDS_Comment");
  }
  public Element[] getItemValue(DRItemInfo item, Document document) {
    Element cell = document.createElement("VALUE");
    // A null comment becomes an empty string, so the cell always holds exactly one VALUE.
    DRTools.setText(cell, item.getUserComment() != null ? item.getUserComment() : "");
    return new Element[] { cell };
  }

  public Object clone() {
    return new CommentColumn(this);
  }
  /**
   * Nothing to clear, because the class keeps no per-report state.
   */
  public void reset() {
  }
}
