package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;

/**
 * Unit column listing the node serial number followed by the serial numbers of its stack units.
 */
public class SerialNumberColumn extends UnitColumn {
    public SerialNumberColumn(Hashtable attributes) {
       super(attributes);
    }
    public SerialNumberColumn(SerialNumberColumn col) {
       super(col.getAttributes());
    }

    /**
     * Get name of this column
     * @return name of this column
     */
    public String getName() {
        return getString("IDS_Serial_Number");
    }

    public String[] getUnitValue(DRNodeInfo node, DRUnitInfo[] units,
                                 Document document) {
        // Node serial number first when it is not null, then one entry per unit in order, e.g. a
        // node serial number with 2 units gives 3 strings.
        int unitNum = units.length;

        // create array when given node has serial_number field
        int arrIndex = 0;
        String cSerNumber = node.getSerialNumber();
        String[] vals;
        if (cSerNumber != null) {
          vals = new String[unitNum + 1];
          vals[0] = formatSerialNumber(cSerNumber);
          arrIndex++;
        }
        else if (unitNum == 0) { // no unit, no serial number
          vals = new String[] {getString("IDS_NA")};
        }
        else {
          vals = new String[unitNum];
        }

        // arrIndex is 1 here when the node entry was placed, so units fill the slots after it.
        for (int i=0; i<unitNum; i++) {
            vals[arrIndex++] = formatSerialNumber(units[i].getStackUnitSerialNumber());
        }

         return vals;
    }

    /**
     * Clone this column
     *
     * @return clone of this column
     */
    public Object clone() {
        return (Object)new SerialNumberColumn(this);
    }

    /**
     * Reset this column
     */
    public void reset() {
        // empty implementation
    }

    /**
     * Null or empty serial numbers are shown as IDS_NA.
     */
    private String formatSerialNumber(String serialNumber) {
        if (serialNumber == null || serialNumber.length() == 0)
          serialNumber = getString("IDS_NA");

        return serialNumber;
    }
}
