package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.networkrules.Layer4InlineModeProblem;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The Layer4InlineModeSwitchColumn is a column containing only the names of devices
 * that have a Webcache set attached the NIC 2 port AND have the NIC 1 Uplink property enabled.
 * That is, they are a Switch operating in InLineMode.
 */
public class Layer4InlineModeSwitchColumn extends StdColumn {
	
	/**
	 * Constructor for this column.
	 * @param attributes Attributes of the column.
	 */
    public Layer4InlineModeSwitchColumn(Hashtable attributes) {
        super(attributes);
    }

    public Layer4InlineModeSwitchColumn(Layer4InlineModeSwitchColumn col) {
        super(col.getAttributes());
    }

    /**
     * Get the name of the column.
     * @return Name retreived.
     */
    public String getName() {
        return (getString("IDS_Layer4InlineModeSwitch"));
    }

    /**
     * Get and add the switch name to the row.
     */
    public Element getCell(Object obj, Document document) {
        // Only Layer4InlineModeProblem rows get a VALUE; any other row object gets an empty CELL.
        Element cell = document.createElement("CELL");

        if (obj instanceof Layer4InlineModeProblem)
        {
            String s1 = "";
            Layer4InlineModeProblem l4p = (Layer4InlineModeProblem) obj;
            // The switch side of the problem; Layer4InlineModeWebcacheColumn shows the cache side
            // of the same object.
            DRMapItemInfo sInfo = l4p.getSwitchInfo();
            // The else below pairs with this null check, not with the length check. A missing
            // switch and an empty display name both show IDS_Unknown. A non-null info is assumed
            // to return a non-null display name.
            if (sInfo != null) {
                 s1 = sInfo.getDisplayName();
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
        return (new Layer4InlineModeSwitchColumn(this));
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
