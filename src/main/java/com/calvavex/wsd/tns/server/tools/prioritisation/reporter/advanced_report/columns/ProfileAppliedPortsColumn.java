package com.calvavex.wsd.tns.server.tools.prioritisation.reporter.advanced_report.columns;

import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary_Profile;
import com.calvavex.wsd.tns.server.tools.prioritisation.reporter.PrioritisationReportColumn;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A column in the advanced prioritisation report that shows the ports a profile is applied to, as
 * a single text cell.
 */
public class ProfileAppliedPortsColumn extends PrioritisationReportColumn
{
    /**
     * Constructor
     * 
     * @param attributes
     *            The list of column attributes
     */
    public ProfileAppliedPortsColumn(Hashtable attributes)
    {
        super(attributes);
    }

    /**
     * Copy constructor used by clone(). It builds the new column from the source's attributes.
     */
    public ProfileAppliedPortsColumn(ProfileAppliedPortsColumn copy)
    {
        super(copy.getAttributes());
    }

    /**
     * Create a single table cell with all the applied ports
     * 
     * @param object
     *            Tbe currently selected profile object
     * @param doc
     *            The XML document to hold the output
     * @return A single cell containing all the applied ports
     */
    public Element getCell(Object object, Document doc)
    {
        String appliedPortList = ""; //$NON-NLS-1$
        // Rows that are not a ConfigurationSummary_Profile get an empty cell. The applied ports
        // arrive as one string and are placed in the cell unchanged.
        if (object instanceof ConfigurationSummary_Profile)
        {
            ConfigurationSummary_Profile summaryProfile = (ConfigurationSummary_Profile) object;
            appliedPortList = summaryProfile.getAppliedPorts();
        }
        return getCellFromString(appliedPortList, doc);

    }

    public Object clone()
    {
        return new ProfileAppliedPortsColumn(this);
    }

    /**
     * Get the sumary header for this column
     * 
     * @return The column name
     */
    public String getName()
    {
        return getString("IDS_AdvReport_Profile_Ports"); //$NON-NLS-1$
    }
}
