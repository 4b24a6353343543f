package com.calvavex.wsd.tns.server.tools.prioritisation.reporter.advanced_report.columns;

import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary_ServiceLevel;
import com.calvavex.wsd.tns.server.tools.prioritisation.reporter.PrioritisationReportColumn;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A column in the advanced prioritisation report that shows the number of a service level, taken
 * from its index.
 */
public class ServiceLevelNumberColumn extends PrioritisationReportColumn
{

    /**
     * Constructor
     * 
     * @param attributes
     *            The list of column attributes
     */
    public ServiceLevelNumberColumn(Hashtable attributes)
    {
        super(attributes);
    }

    /**
     * Copy constructor used by clone(). It builds the new column from the source's attributes.
     */
    public ServiceLevelNumberColumn(ServiceLevelNumberColumn copy)
    {
        super(copy.getAttributes());
    }

    /**
     * Create a single table cell with the service level number of the current
     * element
     * 
     * @param object
     *            Tbe currently selected ConfigurationSummary_ServiceLevel object
     * @param doc
     *            The XML document to hold the output
     * @return A single cell containing the numebr of the service level of the
     *         specified element
     */
    public Element getCell(Object object, Document doc)
    {
        String serviceLevelNumber = ""; //$NON-NLS-1$
        // Rows that are not a ConfigurationSummary_ServiceLevel get an empty cell. The index
        // arrives as a string and is shown as returned, with no formatting here.
        if (object instanceof ConfigurationSummary_ServiceLevel)
        {
            ConfigurationSummary_ServiceLevel serviceLevel = (ConfigurationSummary_ServiceLevel) object;
            serviceLevelNumber = serviceLevel.getIndex();
        }
        return getCellFromString(serviceLevelNumber, doc);

    }

    public Object clone()
    {
        return new ServiceLevelNumberColumn(this);
    }

    /**
     * Get the sumary header for this column
     * 
     * @return The column name
     */
    public String getName()
    {
        return getString("IDS_AdvReport_ServiceLevel_Number"); //$NON-NLS-1$
    }

}
