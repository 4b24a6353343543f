/*
 * Column for CSV parser reports that shows a parsed line's number as a single VALUE.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.shelf.utils.CSVParserLineInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CsvLineNumberColumn extends StdColumn {

  public CsvLineNumberColumn(Hashtable attributes) {
    super(attributes);

  }

  public CsvLineNumberColumn(CsvLineNumberColumn col) {
    super(col.getAttributes());

  }

  public Element getCell(Object obj, Document document) {
    CSVParserLineInfo csvInfo = (CSVParserLineInfo) obj;

    Element cell = document.createElement("CELL");
    Element val = document.createElement("VALUE");

    DRTools.setText(val, Integer.toString(csvInfo.getLineNum()));
    cell.appendChild(val);
    return cell;
  }
  public Object clone() {
    return new CsvLineNumberColumn(this);
  }
  public void reset() {
  }

}
