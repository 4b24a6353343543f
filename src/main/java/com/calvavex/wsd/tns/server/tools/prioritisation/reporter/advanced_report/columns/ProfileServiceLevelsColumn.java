/*
 * Builds the report cell that lists the service level of each mapping in a profile summary.
 * getCell starts from an empty CELL. For a ConfigurationSummary_Profile it appends one VALUE per
 * mapping in list order, or a single VALUE holding the "none" string when the list is empty. Other
 * objects leave the CELL empty. It produces the same values as ProfileInServiceLevelColumn, since
 * both read getServiceLevel, and differs only in the header key used by getName. clone rebuilds
 * the column from the source column's attributes.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.reporter.advanced_report.columns;

import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary_Mapping;
import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary_Profile;
import com.calvavex.wsd.tns.server.tools.prioritisation.reporter.PrioritisationReportColumn;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProfileServiceLevelsColumn extends PrioritisationReportColumn
{
    /**
     * Constructor
     * 
     * @param attributes
     *            The list of column attributes
     */
    public ProfileServiceLevelsColumn(Hashtable attributes)
    {
        super(attributes);
    }

    public ProfileServiceLevelsColumn(ProfileServiceLevelsColumn copy)
    {
        super(copy.getAttributes());
    }

    // create a single cell
    public Element getCell(Object object, Document doc)
    {
        Element cell = doc.createElement("CELL"); //$NON-NLS-1$
        if (object instanceof ConfigurationSummary_Profile)
        {
            ConfigurationSummary_Profile summaryProfile = (ConfigurationSummary_Profile) object;
            ArrayList mappings = summaryProfile.getMappingList();
            if (mappings.size() > 0)
            {
                Iterator iterator = mappings.iterator();
                while (iterator.hasNext())
                {
                    // create a summary element
                    Element item = doc.createElement("VALUE"); //$NON-NLS-1$
                    ConfigurationSummary_Mapping mapping = (ConfigurationSummary_Mapping) iterator
                            .next();
                    // A null service level is written as empty text rather than skipped, so the
                    // n-th VALUE still lines up with the n-th mapping shown by the other profile
                    // columns.
                    String mappingTxt = mapping.getServiceLevel();
                    if (mappingTxt == null)
                        mappingTxt = ""; //$NON-NLS-1$
                    DRTools.setText(item, mappingTxt);
                    cell.appendChild(item);
                }
            } else
            {
                // An empty list gives one VALUE, so the cell reads none instead of appearing
                // blank.
                Element item = doc.createElement("VALUE"); //$NON-NLS-1$
                DRTools.setText(item, getString("IDS_AdvReport_None")); //$NON-NLS-1$
                cell.appendChild(item);
            }
        }

        return cell;

    }

    public Object clone()
    {
        return new ProfileServiceLevelsColumn(this);
    }

    /**
     * Get the sumary header for this column
     * 
     * @return The column name
     */
    public String getName()
    {
        return getString("IDS_AdvReport_Profile_ServiceLevel"); //$NON-NLS-1$
    }

}
