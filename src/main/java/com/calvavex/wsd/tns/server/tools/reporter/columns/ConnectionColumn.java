/*
 * Base for columns that describe one end of a connection. getCell reduces the row object to a
 * DeviceAndPorts for the end picked by getConnection(), then passes it to the subclass's
 * getConnectionValue and appends the returned VALUE elements to a CELL. Link records, single or
 * paired DeviceAndPorts and link problems are the accepted row types.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.networkrules.LinkProblem;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class ConnectionColumn extends StdColumn {

  public ConnectionColumn(Hashtable attributes) {
    super(attributes);

  }
  public Element getCell(Object obj, Document document) {
    Element[] vals = null;
    if (obj instanceof DRLinkInfo) {
      DRConnectionInfo ci = null;
      // Connection 1 selects the first end; any other value selects the second.
      if (getConnection() == 1)
        ci = ( (DRLinkInfo) obj).getConnection1();
      else
        ci = ( (DRLinkInfo) obj).getConnection2();
      DeviceAndPorts dap = DRTools.connectionToDAP(ci);
      vals = getConnectionValue(dap, document);
    }
    else if (obj instanceof DeviceAndPorts) {
      vals = getConnectionValue( (DeviceAndPorts) obj, document);
    }
    else if (obj instanceof DeviceAndPorts[]) {
      // Connection 1 reads index 0 and anything else reads index 1, so a one-element array works
      // only for connection 1.
      int c = (getConnection() == 1 ? 0 : 1);
      vals = getConnectionValue( ( (DeviceAndPorts[]) obj)[c], document);
    }
    else if (obj instanceof LinkProblem) {
      LinkProblem lp = (LinkProblem) obj;
      DeviceAndPorts dap = null;
      if (getConnection() == 1)
        dap = new DeviceAndPorts(lp.getDevice1(), lp.getPorts1());
      else
        dap = new DeviceAndPorts(lp.getDevice2(), lp.getPorts2());
      vals = getConnectionValue(dap, document);
    }
    // An unrecognised row type or a null result from getConnectionValue leaves the CELL empty.
    Element baseCell = document.createElement("CELL");
    if (vals != null) {
      for (int i = 0; i < vals.length; i++)
        baseCell.appendChild(vals[i]);
      return baseCell;
    }
    return baseCell;
  }

  /**
   * Returned elements must be created from document, because DOM appendChild rejects nodes owned
   * by another document.
   */
  public abstract Element[] getConnectionValue(DeviceAndPorts dap, Document
                                               document);

}
