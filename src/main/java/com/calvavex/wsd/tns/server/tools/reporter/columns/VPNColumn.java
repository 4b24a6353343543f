package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base for columns whose rows are DRVPNInfo objects. Subclasses supply the VALUE elements and the
 * resource key of the title.
 */
public abstract class VPNColumn extends StdColumn {

    /**
     * Constructor.
     * 
     * @param attributes The attributes.
     */
    public VPNColumn(Hashtable attributes) {
        super(attributes);
    }

    /** 
     * @see com.calvavex.wsd.tns.server.tools.reporter.ReportColumn#getCell(java.lang.Object, org.w3c.dom.Document)
     */
    public Element getCell(Object obj, Document document) {
        // Rows of any other type, or a null array from getVPNValue, leave the CELL without VALUE
        // children.
        Element cell = document.createElement("CELL");
        Element[] vals = null;

        if (obj instanceof DRVPNInfo) {
            vals = getVPNValue((DRVPNInfo) obj, document);
        }

        if (vals != null) {
            for (int i = 0; i < vals.length; i++) {
                cell.appendChild(vals[i]);
            }            
        }

        //otherwise return empty cell

        return cell;
    }

    /** 
     * @see com.calvavex.wsd.tns.server.tools.reporter.ReportColumn#getName()
     */
    public String getName() {
        return getString(getNameKey());
    }

    /** 
     * @see com.calvavex.wsd.tns.server.tools.reporter.LocalizableObject#reset()
     */
    public void reset() {
    }

    /** 
     * @see com.calvavex.wsd.tns.server.tools.reporter.ReportColumn#getType()
     */
    public int getType() {
        // VPNEndColumn overrides this with 104.
        return 103;
    }

    /** 
     * Returns the value(s) for the specified VPN (key attribute missing).
     * 
     * @param   vpn
     * @param   document
     *              The document.
     * 
     * @return  The value. Can be  <code>null</code> if there is no value or if this column
     *          does not apply. Can not be an empty array. Can be more then one 
     *          <code>VALUE</code>element.
     */
    public abstract Element[] getVPNValue(DRVPNInfo vpn, Document document);

    /**
     * Resource key passed to getString to build the column title.
     */
    protected abstract String getNameKey();
}
