package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.networkrules.Layer4InlineModeProblem;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The Layer4InlineModeWebcacheColumn is a column containing only the names of devices
 * that have a Webcache set attached the NIC 2 port AND have the NIC 1 Uplink property enabled.
 * That is, they are a Webcache set operating in InLineMode.
 */
public class Layer4InlineModeWebcacheColumn extends StdColumn {
	
	/**
	 * Constructor for this column.
	 * @param attributes Attributes of the column.
	 */
    public Layer4InlineModeWebcacheColumn(Hashtable attributes) {
        super(attributes);
    }

    public Layer4InlineModeWebcacheColumn(Layer4InlineModeWebcacheColumn col) {
        super(col.getAttributes());
    }

    /**
     * Get the name of the column.
     * @return Name retreived.
     */
    public String getName() {
        return (getString("IDS_Layer4InlineModeWebcache"));
    }

    /**
     * Get and add the webcache set name to the row.
     */
    public Element getCell(Object obj, Document document) {
        // Only Layer4InlineModeProblem rows get a VALUE; any other row object gets an empty CELL.
        Element cell = document.createElement("CELL");

        if (obj instanceof Layer4InlineModeProblem)
        {
            String s1 = "";
            Layer4InlineModeProblem l4p = (Layer4InlineModeProblem) obj;
            // The cache side of the problem; Layer4InlineModeSwitchColumn shows the switch side of
            // the same object.
            DRMapItemInfo cInfo = l4p.getCacheInfo();
            
            // The else below pairs with this null check, not with the length check. A missing
            // cache and an empty display name both show IDS_Unknown. A non-null info is assumed to
            // return a non-null display name.
            if (cInfo != null) {
                 s1 = cInfo.getDisplayName();
                 if(s1.length() == 0)
                     s1 = getString("IDS_Unknown");
            }
                 else
                     s1 = getString("IDS_Unknown");
           
            Element c = document.createElement("VALUE");
            DRTools.setText(c, s1);
            cell.appendChild(c);
        }
        return (cell);
    }

    public Object clone() {
        return (new Layer4InlineModeWebcacheColumn(this));
    }

    /**
     * All column parts and features must be set to their default state. 
     * As the previous usage of a table could have changed these states.
         *
         * Since this column is static, this method does nothing.
     */
    public void reset() {
    }
}
