/*
 * Column for CSV parser reports that shows the raw text of a parsed line as a single VALUE.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.shelf.utils.CSVParserLineInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CsvLineInfoColumn extends StdColumn {

  public CsvLineInfoColumn(Hashtable attributes) {
    super(attributes);

  }

  public CsvLineInfoColumn(CsvLineInfoColumn col) {
    super(col.getAttributes());

  }

 public Element getCell(Object obj, Document document) {
    // The row must be a CSVParserLineInfo; any other type throws ClassCastException.
    CSVParserLineInfo csvInfo = (CSVParserLineInfo) obj;

    Element cell = document.createElement("CELL");
    Element val = document.createElement("VALUE");

    DRTools.setText(val, csvInfo.getLine());
    cell.appendChild(val);
    return cell;
  }
  public Object clone() {
    return new CsvLineInfoColumn(this);
  }
  public void reset() {
  }

}
