package com.calvavex.wsd.tns.server.tools.prioritisation.reporter.advanced_report.columns;

import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary_ServiceLevel;
import com.calvavex.wsd.tns.server.tools.prioritisation.reporter.PrioritisationReportColumn;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A column in the advanced prioritisation report that shows the priority of a service level, as a
 * single text cell.
 */
public class ServiceLevelPriorityColumn extends PrioritisationReportColumn
{

    /**
     * Constructor
     * 
     * @param attributes
     *            The list of column attributes
     */
    public ServiceLevelPriorityColumn(Hashtable attributes)
    {
        super(attributes);
    }

    /**
     * Copy constructor used by clone(). It builds the new column from the source's attributes.
     */
    public ServiceLevelPriorityColumn(ServiceLevelPriorityColumn copy)
    {
        super(copy.getAttributes());
    }

    /**
     * Create a single table cell with the service level priority of the current
     * element
     * 
     * @param object
     *            Thecurrently selected ConfigurationSummary_ServiceLevel
     *            object
     * @param doc
     *            The XML document to hold the output
     * @return A single cell containing the priority of the service level of the
     *         specified element
     */
    public Element getCell(Object object, Document doc)
    {
        String priorityValue = ""; //$NON-NLS-1$
        // Rows that are not a ConfigurationSummary_ServiceLevel get an empty cell. The priority
        // arrives as a string and is shown as returned.
        if (object instanceof ConfigurationSummary_ServiceLevel)
        {
            ConfigurationSummary_ServiceLevel serviceLevel = (ConfigurationSummary_ServiceLevel) object;
            priorityValue = serviceLevel.getPriority();
        }
        return getCellFromString(priorityValue, doc);
    }

    public Object clone()
    {
        return new ServiceLevelPriorityColumn(this);
    }

    /**
     * Get the sumary header for this column
     * 
     * @return The column name
     */
    public String getName()
    {
        return getString("IDS_AdvReport_ServiceLevel_Priority"); //$NON-NLS-1$
    }
}
