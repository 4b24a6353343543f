package com.calvavex.wsd.tns.server.tools.prioritisation.reporter.advanced_report.columns;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.tools.prioritisation.reporter.PrioritisationReportColumn;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A column in the advanced priontisation report that displays the device type of a given mismatch.
 *  
 */
public class MismatchedDeviceTypeColumn extends PrioritisationReportColumn
{
    /**
     * Constructor
     * 
     * @param attributes
     *            The list of column attributes
     */
    public MismatchedDeviceTypeColumn(Hashtable attributes)
    {
        super(attributes);
    }

    /**
     * Copy constructor used by clone(). It builds the new column from the source's
     * getAttributes(), and this class keeps no other state.
     */
    public MismatchedDeviceTypeColumn(MismatchedDeviceTypeColumn copy)
    {
        super(copy.getAttributes());
    }

    /**
     * Create a single table cell with the device type of this object
     * 
     * @param object
     *            Tbe currently selected mismatch object
     * @param doc
     *            The XML document to hold the output
     * @return A single cell containing the device type description of the
     *         mismatched node
     */
    public Element getCell(Object object, Document doc)
    {
        String deviceTypeDescription = ""; //$NON-NLS-1$

        // Any object that is not an Object[] produces a cell holding an empty string.
        if (object instanceof Object[])
        {
            Object[] mismatchedNodeAndEntity = (Object[]) object;
            // Only element 0 of the array is read, and it must be a DRNodeInfo or the cast throws
            // ClassCastException. Any later elements are ignored by this column.
            DRNodeInfo nodeInfo = (DRNodeInfo) mismatchedNodeAndEntity[0];

            // The device types component is fetched from the factory on every call, so once per
            // row.
            DTDeviceTypesInterface deviceTypes = (DTDeviceTypesInterface) CFComponentFactory
                    .getComponentFactory().getComponent(
                    "com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", //$NON-NLS-1$
                            false);
            // The device type is looked up by the node's sysObjectID, and only its description
            // reaches the cell.
            DTDeviceTypeInfo deviceType = deviceTypes.getDeviceType(nodeInfo
                    .getSysObjectID());

            deviceTypeDescription = deviceType.getDescription();
        }

        return getCellFromString(deviceTypeDescription, doc);

    }

    public Object clone()
    {
        return new MismatchedDeviceTypeColumn(this);
    }

    /**
     * Get the sumary header for this column
     * 
     * @return The column name
     */
    public String getName()
    {
        return getString("IDS_AdvReport_Mismatch_Type"); //$NON-NLS-1$
    }

}
