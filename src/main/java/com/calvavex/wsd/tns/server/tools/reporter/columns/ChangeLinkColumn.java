/*
 * Fills a map-change cell for a link property change with an arrow followed by the description of
 * one link end. The end is taken from the old or new map according to the column's state. Columns
 * with no state, or values of another type, give an empty CELL.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.tools.merge.MGLinkPropertyChange;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ChangeLinkColumn extends StdColumn {
  /**
   * Constructor for use by ColumnTypes instance
   * @param attrs The attributes as given in ColumnTypes.xml
   */
  public ChangeLinkColumn(Hashtable attrs) {
    super(attrs);
  }
  
  /**
   * Copy constructor
   * @param col An ChangeLinkColumn instance
   */
  public ChangeLinkColumn(ChangeLinkColumn col) {
    super(col.getAttributes());
  }
  
  /**
   * Gets the value of this column
   */
  public Element getCell(Object value, Document doc) {
    Element vals = doc.createElement("CELL");
    if (getState() != -1) {
      if (value instanceof MGLinkPropertyChange) {
        MGLinkPropertyChange mapChange = (MGLinkPropertyChange)value;
        // END1 reads end index 0, while END2, BOTH and no connection all read index 1.
        int connection = (getConnection() == END1 ? 0 : 1);
        Element val = doc.createElement("VALUE");
        String text;
        // The only other state that reaches here is AFTER, which reads the new end.
        if (getState() == BEFORE) {
          text = "-> " + DRTools
            .getConnectionDescr(mapChange.getOldEnd(connection));
        } else {
          text = "-> " + DRTools
              .getConnectionDescr(mapChange.getNewEnd(connection));
        }
        DRTools.setText(val,text);
        vals.appendChild(val);
      }
    }
    return vals;
  }

  public Object clone() {
    return new ChangeLinkColumn(this);
  }

  public void reset() {}
}
