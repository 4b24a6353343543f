/*
 * Renders a cell for a layer-4 inline mode problem holding an HTML anchor to the
 * change_cache_mode_to_proxy command on this host's report command server, carrying the switch and
 * cache IDs. A link is built when either a switch or a cache ID is known. With neither ID, or when
 * the local host address cannot be resolved, the VALUE is empty. escapeHTML returns false so the
 * anchor stays markup, and values of any other type give an empty CELL.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.networkrules.Layer4InlineModeProblem;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.MissingResourceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ChangeWebcacheToProxyModeColumn extends StdColumn {
  /**
   * Constructor for use by ColumnTypes instance
   * @param attrs The attributes as given in ColumnTypes.xml
   */
  public ChangeWebcacheToProxyModeColumn(Hashtable attrs) {
    super(attrs);
  }
  
  /**
   * Copy constructor
   * @param col An ChangeWebcacheToProxyModeColumn instance
   */
  public ChangeWebcacheToProxyModeColumn(ChangeWebcacheToProxyModeColumn col) {
    super(col.getAttributes());
  }
  
  public String getName() {
    return getString("IDS_ChangeWebcacheToProxyMode");
  }
  
  /**
   * Obtains the port number on which the RCM Server runs
   */
  private static String getPortNumber(String propName) {
    ResourceHandler rb;
    String portStr = null;
  
    try {
      rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.reportcommandserver.RCMServer");
      portStr = rb.getString(propName);
    } catch (MissingResourceException ex) {
      // nothing
    }
    if (portStr == null) {
      portStr = "21700"; // default port number if nothing else is found
    }
  
    return portStr;
  }
  
  /**
   * Gets the value of this column
   */
  public Element getCell(Object value, Document doc) {
    Element cell = doc.createElement("CELL");
  
    if (value instanceof Layer4InlineModeProblem) {
      // -1 stands for an ID that is absent because the problem carried no switch or cache info.
      int cID = -1; // Cache ID int
      int sID = -1; // Switch ID int
      DRItemID switchID = null;
      DRItemID cacheID = null;      
      DRItemInfo sInfo;
      DRItemInfo cInfo;
      String s1 = new String(""); 
      String IP3NS = "";
      Layer4InlineModeProblem l4p = (Layer4InlineModeProblem)value;
  
      sInfo = l4p.getSwitchInfo();
      cInfo = l4p.getCacheInfo();
    
      if (sInfo != null){
        switchID = sInfo.getId();
      }
      if (cInfo != null) {
        cacheID = cInfo.getId();
      }
      
      if (cacheID != null) {
        cID= cacheID.getID();
      }
      
      if (switchID != null) {
        sID = switchID.getID();
      }  
      // There are three cases. Neither ID gives empty text. Only a cache ID gives a link with
      // switch -1, so cache 7 yields change_cache_mode_to_proxy?-1?7?. A known switch gives a link
      // carrying whatever cache ID was read, -1 included.
      if (sID == -1) { // no switch information
        s1 = ""; 
        if (cID == -1) {
          s1 = ""; // neither switch or cache information
        }
        else { // only cache information
          // The anchor host is this machine's own address, resolved for each cell. If resolution
          // fails, the text stays empty.
          try {
            InetAddress local_host = InetAddress.getLocalHost();
            IP3NS = local_host.getHostAddress();
          } catch (UnknownHostException E) {
              IP3NS = null;
            }
          if (IP3NS != null) {
              s1 = new StringBuffer().append("<A HREF = \"http://").append(IP3NS).append(":")
                    .append(getPortNumber("RCM_Current_Port")).append("/change_cache_mode_to_proxy?")
                    .append(sID).append("?").append(cID).append("?\"").append("> ")
                    .append("Change mode to forward proxy.").append("</A>").toString();
          
          }
        }
      }
      else { // both switch and cache information
        try {
          InetAddress local_host = InetAddress.getLocalHost();
          IP3NS = local_host.getHostAddress();
          
        } catch (UnknownHostException E) {
          IP3NS = null;
          }
        if (IP3NS != null) {
          s1 = new StringBuffer().append("<A HREF = \"http://").append(IP3NS).append(":")
                   .append(getPortNumber("RCM_Current_Port")).append("/change_cache_mode_to_proxy?")
                   .append(sID).append("?").append(cID).append("?\"").append("> ")
                   .append("Change mode to forward proxy.").append("</A>").toString();
        }
        else {
          s1 = "";
        }
      }
      
       // A VALUE element is appended for every inline mode problem, even when its text is empty.
       Element val = doc.createElement("VALUE"); 
       DRTools.setText(val,s1);  
       cell.appendChild(val);          
    }

    return cell;
  }

   
  /**
   * Returns whether HTML characters should be escaped when setting a value
   */
  protected boolean escapeHTML() {
    return false;
  }

  public Object clone() {
    return new ChangeWebcacheToProxyModeColumn(this);
  }

 public void reset() {}

}
