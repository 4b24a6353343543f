package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.networkrules.Layer4RedirectProblem;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The Layer4SwitchColumn is a column of the names of Switches we need to configure for Webcache Redirection.
 */
public class Layer4SwitchColumn extends StdColumn {
	
	/**
	 * Constructor for this column.
	 * @param attributes Attributes of the column.
	 */
    public Layer4SwitchColumn(Hashtable attributes) {
        super(attributes);
    }

    public Layer4SwitchColumn(Layer4SwitchColumn col) {
        super(col.getAttributes());
    }

    /**
     * Get the name of the column.
     * @return Name retreived.
     */
    public String getName() {
        return (getString("IDS_Layer4Switch"));
    }

    /**
     * Get and add the switch name to the row.
     */
    public Element getCell(Object obj, Document document) {
        // Only Layer4RedirectProblem rows get a VALUE; any other row object gets an empty CELL.
        Element cell = document.createElement("CELL");

        if (obj instanceof Layer4RedirectProblem){
            String s1 = "";
            Layer4RedirectProblem l4p = (Layer4RedirectProblem) obj;
            DRMapItemInfo sInfo = l4p.getSwitchInfo();
            // The else below pairs with this null check, not with the length check. A missing
            // switch and an empty display name both show IDS_Unknown, so the cell is never blank.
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
        return (new Layer4SwitchColumn(this));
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
