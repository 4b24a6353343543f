package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;

/**
 * For displaying a cell representing part number
 */
public class ProductNumberColumn extends UnitColumn {

    public ProductNumberColumn(Hashtable attributes) {
       super(attributes);
    }
    public ProductNumberColumn(ProductNumberColumn col) {
       super(col.getAttributes());
    }

    /**
     * Get name of this column
     * @return name of this column
     */
    public String getName() {
        return getString("IDS_Product_Number");
    }

    /**
     * Node part number first when it is not null, then one entry per unit in order, e.g. a node
     * part number with 3 units gives 4 strings.
     */
    public String[] getUnitValue(DRNodeInfo node, DRUnitInfo[] units,
                                Document document) {
        int unitNum = units.length;
        // create array when given node has part_number field
        int arrIndex = 0;
        String cPartNumber = node.getPartNumber();
        String[] vals;
        if (cPartNumber != null) {
          vals = new String[unitNum + 1];
          vals[0] = format3CNumber(cPartNumber);
          arrIndex++;
        }
        else if (unitNum == 0) { // no unit, no part number
          vals = new String[] {getString("IDS_NA")};
        }
        else {
          vals = new String[unitNum];
        }
        // arrIndex is 1 here when the node entry was placed, so units fill the slots after it.
        for (int i=0; i<unitNum; i++) {
          vals[arrIndex++] = format3CNumber(units[i].getPartNumber());
        }

         return vals;
    }

    /**
     * Clone this column
     *
     * @return clone of this column
     */
    public Object clone() {
        return (Object)new ProductNumberColumn(this);
    }

    /**
     * Reset this column
     */
    public void reset() {
        // empty implementation
    }

    /**
     * Null or empty part numbers are shown as IDS_NA.
     */
    private String format3CNumber(String partNumber) {
      if (partNumber == null || partNumber.length() == 0)
        partNumber = getString("IDS_NA");

      return partNumber;
    }

}
