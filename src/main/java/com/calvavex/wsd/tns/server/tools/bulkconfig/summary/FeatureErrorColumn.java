package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.server.tools.reporter.columns.StdColumn;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Hashtable;
import java.util.MissingResourceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 ***********************************************************************
 * Configuration Summary Report -column that details the errors 
 * for each feature failed to be set on the device
 ***********************************************************************
 */
public class FeatureErrorColumn extends StdColumn
{

    /**
     *  Constructor called by ReportManager - reads in all col info,
     *  including title and sort order
     */
    public FeatureErrorColumn(Hashtable attributes)
    {
        super(attributes);
    }


    public FeatureErrorColumn(FeatureErrorColumn col)
    {
        super(col.getAttributes());
    }


    /**
     *  Returns the cell for the given feature entry.
     */
    public Element getCell(Object obj, Document document)
    {
        // Only FeatureEntry objects are expected. Any other type fails with ClassCastException.
        FeatureEntry featureEntry = (FeatureEntry) obj;
        DRNodeID node = featureEntry.getNodeID();
        FeatureTemplate feature = featureEntry.getFeature();
        ConfigurationSummary summary = featureEntry.getSummary();
        // When the summary has no explanation for this node and feature, the cell shows the
        // IDS_FeatureSuccess text.
        FeatureErrorExplanation expl = summary.getFeatureErrorExplanation(node, feature);
                    
        Element cell = document.createElement("CELL");
        Element val = document.createElement("VALUE");

        ResourceHandler propertiesFile = null;
        try
        {
            // The bundle is fetched again for every cell. A MissingResourceException raised in
            // this block leaves the cell with no VALUE child.
            propertiesFile = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.bulkconfig.summary.ConfigurationReportColumns");

            String[] details = null;
            if (expl != null)
            {
                details = expl.getErrorExplanations();
            }
            else
            {
                details = new String[]{propertiesFile.getString("IDS_FeatureSuccess")};
            }
            
            StringBuffer detail = new StringBuffer();
            for (int i = 0; i < details.length; i++)
            {
                detail.append(details[i]);
                // Lines are joined with <br> markup. That markup survives only because escapeHTML
                // returns false.
                detail.append("<br>");
            }
            DRTools.setText(val, detail.toString());
            cell.appendChild(val);
            return cell;
        }
        catch (MissingResourceException e)
        {
        }
        return cell;
    }

    /**
     * Escaping has to be turned off, since there may be HTML tags in status text.
     */
    protected boolean escapeHTML()
    {
        return false;
    }

    public Object clone()
    {
        // No per-cell state is kept, so a copy built from the attributes is enough and reset is
        // empty.
        return new FeatureErrorColumn(this);
    }

    public void reset()
    {

    }
}
