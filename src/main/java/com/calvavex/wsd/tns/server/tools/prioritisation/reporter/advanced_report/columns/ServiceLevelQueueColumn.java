package com.calvavex.wsd.tns.server.tools.prioritisation.reporter.advanced_report.columns;

import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary_ServiceLevel;
import com.calvavex.wsd.tns.server.tools.prioritisation.reporter.PrioritisationReportColumn;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A column in the advanced prioritisation report that shows the queue of a service level, as a
 * single text cell.
 */
public class ServiceLevelQueueColumn extends PrioritisationReportColumn
{
    /**
     * Constructor
     * 
     * @param attributes
     *            The list of column attributes
     */
    public ServiceLevelQueueColumn(Hashtable attributes)
    {
        super(attributes);
    }

    /**
     * Copy constructor used by clone(). It builds the new column from the source's attributes.
     */
    public ServiceLevelQueueColumn(ServiceLevelQueueColumn copy)
    {
        super(copy.getAttributes());
    }

    /**
     * Create a single table cell with the name of the queue of the current
     * element
     * 
     * @param object
     *            Tbe currently selected ConfigurationSummary_ServiceLevel
     *            object
     * @param doc
     *            The XML document to hold the output
     * @return A single cell containing the name of the queue of the specified
     *         element
     */
    public Element getCell(Object object, Document doc)
    {
        String queueValue = ""; //$NON-NLS-1$
        // Rows that are not a ConfigurationSummary_ServiceLevel get an empty cell. The queue
        // arrives as a string and is shown as returned.
        if (object instanceof ConfigurationSummary_ServiceLevel)
        {
            ConfigurationSummary_ServiceLevel serviceLevel = (ConfigurationSummary_ServiceLevel) object;
            queueValue = serviceLevel.getQueue();
        }
        return getCellFromString(queueValue, doc);

    }

    public Object clone()
    {
        return new ServiceLevelQueueColumn(this);
    }

    /**
     * Get the sumary header for this column
     * 
     * @return The column name
     */
    public String getName()
    {
        return getString("IDS_AdvReport_ServiceLevel_Queue"); //$NON-NLS-1$
    }
}
