package com.calvavex.wsd.tns.server.tools.prioritisation.reporter.advanced_report.columns;

import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary_ServiceLevel;
import com.calvavex.wsd.tns.server.tools.prioritisation.reporter.PrioritisationReportColumn;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A column in the advanced priontisation report that displays the name of a
 * service level.
 *  
 */
public class ServiceLevelNameColumn extends PrioritisationReportColumn
{

    /**
     * Constructor
     * 
     * @param attributes
     *            The list of column attributes
     */
    public ServiceLevelNameColumn(Hashtable attributes)
    {
        super(attributes);
    }

    /**
     * Copy constructor used by clone(). It builds the new column from the source's attributes.
     */
    public ServiceLevelNameColumn(ServiceLevelNameColumn copy)
    {
        super(copy.getAttributes());
    }

    /**
     * Create a single table cell with the service level name of the current
     * element
     * 
     * @param object
     *            Thecurrently selected ConfigurationSummary_ServiceLevel object
     * @param doc
     *            The XML document to hold the output
     * @return A single cell containing the name of the service level of the
     *         specified element
     */
    public Element getCell(Object object, Document doc)
    {
        String serviceLevelName = ""; //$NON-NLS-1$
        // Rows that are not a ConfigurationSummary_ServiceLevel get an empty cell rather than an
        // error.
        if (object instanceof ConfigurationSummary_ServiceLevel)
        {
            ConfigurationSummary_ServiceLevel serviceLevel = (ConfigurationSummary_ServiceLevel) object;
            serviceLevelName = serviceLevel.getName();
        }
        return getCellFromString(serviceLevelName, doc);

    }

    /**
     * Returns a separate column object with the same attributes, made by the copy constructor.
     */
    public Object clone()
    {
        return new ServiceLevelNameColumn(this);
    }

    /**
     * Get the sumary header for this column
     * 
     * @return The column name
     */
    public String getName()
    {
        return getString("IDS_AdvReport_ServiceLevel_Name"); //$NON-NLS-1$
    }
}
