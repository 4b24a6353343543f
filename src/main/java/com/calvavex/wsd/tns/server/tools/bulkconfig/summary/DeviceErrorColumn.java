/*
 * Builds the report cell that explains one device's configuration outcome. The summary is asked
 * for a device-level error explanation first, and when one exists its strings are used as they
 * are. Otherwise the text is assembled as HTML from the node's failed features and its features
 * with warnings, with a link for each feature named. The result goes into a VALUE element inside a
 * CELL element, and HTML escaping is turned off so the markup survives.
 */
package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.server.tools.reporter.columns.StdColumn;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 ***********************************************************************
 * Configuration Summary Report -column that details the errors 
 * for each device in the job
 ***********************************************************************
 */
public class DeviceErrorColumn extends StdColumn
{
    //Resource bundle for column, mapping IDS to strings
    private transient ResourceBundle m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.bulkconfig.summary.ConfigurationReportColumns");

    /**
     *  Constructor called by ReportManager - reads in all col info,
     *  including title and sort order
     */
    public DeviceErrorColumn(Hashtable attributes)
    {
        super(attributes);
    }


    /**
     * Used by clone(); the new column gets the source column's attribute table through the
     * StdColumn constructor.
     */
    public DeviceErrorColumn(DeviceErrorColumn col)
    {
        super(col.getAttributes());
    }


    /**
     *  Returns the cell for the given device entry.
     */
    public Element getCell(Object obj, Document document)
    {
        // The report must pass DeviceEntry rows to this column; any other type fails here with
        // ClassCastException.
        DeviceEntry devEntry = (DeviceEntry) obj;
        DRNodeID node = devEntry.getNodeID();
        ConfigurationSummary summary = devEntry.getSummary();
        // A non-null device-level explanation takes priority, so the per-feature breakdown below
        // is skipped entirely for that node.
        DeviceErrorExplanation expl = summary.getDeviceErrorExplanation(node);
                    
        // The CELL is created before the try block so that a missing resource string still returns
        // a CELL, just without a VALUE child.
        Element cell = document.createElement("CELL");
        Element val = document.createElement("VALUE");

        try
        {
            String[] details = null;
            if (expl != null)
            {
                details = expl.getErrorExplanations();
            }
            else
            {
                FeatureTemplate[] failedFeatures = summary.getFailedFeatures(node);
                FeatureTemplate[] featuresWithWarnings = summary.getFeaturesWithWarnings(node);

                //success with warnings is any feature that contains a warning  and is not
                //a failed feature
                List successWithWarningsFeatures = new ArrayList(Arrays.asList(featuresWithWarnings));
                
                // The list copied above lets failed features be removed without altering the array
                // from the summary. For example, failed {A,B} and warnings {B,C} list A and B as
                // failed, and C alone as success with warnings.
                boolean bFailedFeatures = failedFeatures.length > 0;
                boolean bFeaturesWithWarnings = featuresWithWarnings.length > 0;
                StringBuffer  featureFailureText = new StringBuffer();
                // With no failed features and no warnings the cell holds only the success string
                // from the column bundle.
                if (!bFailedFeatures && !bFeaturesWithWarnings)
                {
                    featureFailureText.append(m_bundle.getString("IDS_FeatureSuccess"));
                    details = new String[] {featureFailureText.toString()} ; 
                }
                else
                {
                    if (bFailedFeatures)
                    {
                        featureFailureText.append(SISystemInfo.getSystemInfo().getAppName(0) + " " + m_bundle.getString("IDS_FeatureFailed"));
                        for (int i = 0; i < failedFeatures.length; i++)
                        {
                            FeatureTemplate feature = failedFeatures[i];
                            String featureName = summary.getFeatureName(feature);
                            // Each feature becomes a list item whose link fragment is the feature
                            // name itself.
                            featureFailureText.append("<li><A HREF=\"#"+featureName+"\""+"> " + featureName + "</A></li>");
                            
                            //remove it from the success with warnings feature list since its failed
                            successWithWarningsFeatures.remove(feature);
                        }
                        // This value is replaced at the warnings step when that section is added,
                        // because both sections share one buffer.
                        details = new String[] {featureFailureText.toString()} ; 
                    }
                    
                    //if there are features with warnings
                    boolean bSuccessWithWarningsFeatures = successWithWarningsFeatures.size() > 0;
                    // The list can be empty even when warnings existed, if every warned feature
                    // also failed; then only the failed section is shown.
                    if (bSuccessWithWarningsFeatures)
                    {
                        if (bFailedFeatures)
                        {
                            //add spacing if there were failed features above
                            featureFailureText.append("<BR><BR>");
                        }
                        featureFailureText.append(SISystemInfo.getSystemInfo().getAppName(0) + " " + m_bundle.getString("IDS_FeatureSuccessWithWarning"));
                        for (int i = 0; i < successWithWarningsFeatures.size(); i++)
                        {
                            FeatureTemplate feature = (FeatureTemplate)successWithWarningsFeatures.get(i);
                            String featureName = summary.getFeatureName(feature);
                            featureFailureText.append("<li><A HREF=\"#"+featureName+"\""+"> " + featureName + "</A></li>");
                        }
                        // The single string now holds the failed section, if any, a double break,
                        // and the warning section.
                        details = new String[] {featureFailureText.toString()} ; 
                    }
                    
                }
            }
            
            // Each explanation string ends with a newline, so several device errors appear on
            // separate lines.
            StringBuffer detail = new StringBuffer();
            for (int i = 0; i < details.length; i++)
            {
                detail.append(details[i]);
                detail.append("\n");
            }
            DRTools.setText(val, detail.toString());
            cell.appendChild(val);
            return cell;
        }
        catch (MissingResourceException e)
        {
        }
        // Reached only after a MissingResourceException; the cell has no VALUE element.
        return cell;
    }

    /**
     * Escaping has to be turned off, since there may be HTML tags in status text.
     */
    protected boolean escapeHTML()
    {
        // The cell text carries list and link tags that must render as markup.
        return false;
    }

    public Object clone()
    {
        return new DeviceErrorColumn(this);
    }

    /**
     * Nothing is cached between rows, so there is nothing to clear.
     */
    public void reset()
    {

    }
}
