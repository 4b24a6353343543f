package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.networkrules.Layer4RedirectProblem;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.MissingResourceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Column with a url that enables WebCache/Switch redirection between a WebCache and a Switch device.
 */
public class EnableLayer4RedirectColumn extends StdColumn {

    public EnableLayer4RedirectColumn(Hashtable attributes) {
        super(attributes);
    }

    public EnableLayer4RedirectColumn(EnableLayer4RedirectColumn col) {
        super(col.getAttributes());
    }

    public String getName() {
        return (getString("IDS_Layer4Enable"));
    }

    /**
     * Reads the port from the RCMServer resource bundle under propKey. A missing key (the
     * MissingResourceException is swallowed) or a null value falls back to "21700", so this method
     * never returns null.
     */
    private static String getPortNumber(String  propKey)
	    {
	        String strVal = null;                    
            try
            {
                ResourceHandler rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.reportcommandserver.RCMServer");
                strVal = rb.getString(propKey);
            }
            catch(MissingResourceException mre) {}

            if(strVal == null)
            {
                strVal = "21700";
            }
            return (strVal);
    	}
	
    /**
    * Add the row for this column. If the object is a Layer4RedirectProblem,  href's are used to call a url.
    *@param obj The object to represent in this row.
    */
    public Element getCell(Object obj, Document document) {
        Element cell = document.createElement("CELL");

        if (obj instanceof Layer4RedirectProblem){
            int cID = -1;int sID=-1;
            DRItemID switchID = null ; DRItemID cacheID = null;
            String s1 = "";
            Layer4RedirectProblem l4p = (Layer4RedirectProblem) obj;
            DRItemInfo sInfo = l4p.getSwitchInfo();
            DRItemInfo cInfo = l4p.getCacheInfo();
            if (sInfo != null) 
                 switchID = (sInfo.getId());
            if (cInfo != null)
                 cacheID = cInfo.getId();
            if (cacheID != null)
                cID = cacheID.getID();
            if (switchID != null)
                sID = switchID.getID();
            // Without a switch id no link is built and the cell text stays empty, whatever the
            // cache id is.
            if(sID == -1)
            {
                s1 = "";
                if(cID == -1)//empty problem
                    s1 = "";//a null string shouldn't be shown
            }
            else
            {
                String IP3NS = "";
                // get the local host address..it can be used to query a webcache/switch relationship
                try {
                    InetAddress local_host = InetAddress.getLocalHost();
                    IP3NS = local_host.getHostAddress();}
                catch (UnknownHostException E){
                    // A null address leads to empty cell text below instead of a link to an
                    // unknown host.
                    IP3NS = null;}
                if (IP3NS != null)
                {
                    s1 = 
                        new StringBuffer().append("<A HREF = \"http://").append(IP3NS).append(":").
                        append(getPortNumber("RCM_Current_Port")).append("/enable_layer4?").append(sID).append("?").
                        append(cID).append("?\"").append("> ").append("Enable Webcache Redirection").append("</A>").toString(); 
                }
                else //No valid IP address found for server
                    s1 = "";
                }
            
            // Every Layer4RedirectProblem row gets one VALUE, even with empty text. Other row
            // objects get a bare CELL.
            Element c = document.createElement("VALUE");
            DRTools.setText(c, s1);
            cell.appendChild(c);
        }
        return (cell);
    }

    /**
     * The cell text holds raw anchor markup, so this column reports that it must not be
     * HTML-escaped.
     */
    protected boolean escapeHTML() {
        return (false);
    }

    public Object clone() {
        return (new EnableLayer4RedirectColumn(this));
    }

    /**
    * All column parts and features must be set to their default state. As the 
    * previous usage of a table could have changed these states.
    */
    public void reset() {
    }
}
