/*
 * Maps a feature template's runtime class to a matching summary class and renders that summary as
 * HTML, CSV or plain text. A static initializer loads a resource map whose keys are feature class
 * names relative to the feature package. The map's values are summary class names relative to the
 * summary package. The static factory loads the mapped class, creates it through its no-arg
 * constructor and attaches the feature. Subclasses pass their own bundle name to the protected
 * constructor and implement the three-argument render method. The public one-argument method picks
 * a matching pair of list and table formatters and hands them to that method.
 */
package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.util.factory.VariantClass;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 ***********************************************************************
 * Base class for feature summaries.  Contains a resource bundle, as well as the feature
 * that the summary describes.
 ***********************************************************************
 */
public abstract class FeatureSummary
{
    static private Logger s_logger = Logger.getLogger(FeatureSummary.class.getName());

    /**
     * Format codes accepted by getFeatureSummary(int); any other value raises an Error there.
     */
    public static final int HTML = 0;
    public static final int CSV = 1;
    public static final int TEXT = 2;
    
    /**
     * Resource path of the map used by the factory method to find the summary class for each
     * feature class.
     */
    static private String FEATURE_SUMMARY_MAP = "com/calvavex/wsd/tns/server/tools/bulkconfig/summary/summarymap";
    static private String FEATURE_PACKAGE = "com.calvavex.wsd.tns.server.framework.datarep.bulkconfig";
    static private String SUMMARY_PACKAGE = "com.calvavex.wsd.tns.server.tools.bulkconfig.summary";

    static private ResourceBundle s_featureSummaryMap;
    
    /**
     * The exception is rethrown after logging, so class initialization fails and FeatureSummary
     * cannot be used without its map.
     */
    static
    {
        try
        {
            s_featureSummaryMap = ResourceHandler.getBundle(FEATURE_SUMMARY_MAP);
        }
        catch (MissingResourceException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Error loading summary map", e);
            }
            throw e;
        }
    }

    /**
     * Returns null when the feature's class lies outside FEATURE_PACKAGE, the mapped class cannot
     * be loaded, or it cannot be instantiated; each failure is logged.
     */
    public static FeatureSummary getFeatureSummary(FeatureTemplate feature)
    {
        FeatureSummary summary = null;
        //get the proper system generated feature summary
        String fqFeatureClassName = feature.getClass().getName();
        // The check includes subpackages. For example, a class FEATURE_PACKAGE + ".VlanFeature"
        // gives the key "VlanFeature", and a mapped value "VlanSummary" gives SUMMARY_PACKAGE +
        // ".VlanSummary".
        if (fqFeatureClassName.startsWith(FEATURE_PACKAGE + "."))
        {
            //substring off the feature package name
            String featureClassName = fqFeatureClassName.substring(FEATURE_PACKAGE.length()+1);
            // ResourceBundle.getString throws MissingResourceException for an absent key, so an
            // unmapped feature class makes this method throw rather than return null.
            String summaryClassName = s_featureSummaryMap.getString(featureClassName);
            if (summaryClassName != null)
            {
                String fqSummaryClassName = SUMMARY_PACKAGE + "." + summaryClassName;
                Class summaryClass = null;
                try
                {   
                    // A load failure is only logged, and summaryClass stays null, so the
                    // instantiation step is skipped.
                    summaryClass = VariantClass.forName(fqSummaryClassName);
                }
                catch (ClassNotFoundException e)
                {
                    if (s_logger.isEnabledFor(Level.ERROR))
                    {
                        s_logger.log(Level.ERROR, "getFeatureSummary: Unable to load class " + fqSummaryClassName + ".", e);
                    }
                }
                if (summaryClass != null)
                {
                    try
                    {
                        // newInstance needs an accessible no-arg constructor, so each mapped
                        // subclass must supply one that calls the protected constructor with its
                        // bundle name. A mapped class that is not a FeatureSummary ends in the
                        // ClassCastException handler.
                        summary = (FeatureSummary)summaryClass.newInstance();
                        // The feature is set only after construction, so subclass constructors
                        // cannot read m_feature.
                        summary.m_feature = feature;
                    }
                    catch (InstantiationException e)
                    {
                        if (s_logger.isEnabledFor(Level.ERROR))
                        {
                            s_logger.log(Level.ERROR, "getFeatureSummary: Instantiation exception for " + fqSummaryClassName + ".", e);
                        }
                    }
                    catch (IllegalAccessException e)
                    {
                        if (s_logger.isEnabledFor(Level.ERROR))
                        {
                            s_logger.log(Level.ERROR, "getFeatureSummary: Illegal access exception for " + fqSummaryClassName + ".", e);
                        }
                    }
                    catch (ClassCastException e)
                    {
                        if (s_logger.isEnabledFor(Level.ERROR))
                        {
                            s_logger.log(Level.ERROR, "getFeatureSummary: Class is not a feature summary" + fqSummaryClassName + ".", e);
                        }
                    }
                }
            }
        }
        
        return summary;
    }

    /**
     * Resources for this feature
     */
    protected ResourceBundle m_rb;

    /**
     * Feature this summary represents 
     */
    protected FeatureTemplate m_feature;

    /**
     * Implementor will need to call this with the name of the resource
     */
    protected FeatureSummary(String bundle)
    {
        // Each subclass bundle must hold IDS_FeatureName, or getFeatureName fails with
        // MissingResourceException.
        m_rb = ResourceHandler.getResourceHandler(bundle);
    }
    
	/**
     * Returns the name of the feature this summary represents
	 */
    public String getFeatureName()
    {
        return m_rb.getString("IDS_FeatureName");
    }
    

    /**
     * Returns the summary for the feature.
     */
    public String getFeatureSummary(int format)
    {
        FeatureSummaryListFormatter listFormatter;
        FeatureSummaryTableFormatter tableFormatter;
        // The list and table formatters always match the requested format, so subclasses can call
        // both without checking the format code.
        if (format == HTML)
        {
            listFormatter = new HTMLListFormatter();
            tableFormatter = new HTMLTableFormatter();
        }
        else if (format == CSV)
        {
            listFormatter = new CSVListFormatter();
            tableFormatter = new CSVTableFormatter();
        }
        else if (format == TEXT)
        {
            listFormatter = new TextListFormatter();
            tableFormatter = new TextTableFormatter();
        }
        else
        {
            // Error is unchecked, so callers with an unknown code get no declared exception to
            // handle.
            throw new Error("Undefined format for feature summary");
        }
        
        // The inner formatter classes are non-static, so each formatter created here is bound to
        // this summary instance.
        return getFeatureSummary(format, listFormatter, tableFormatter);
    }

    /**
     * Returns the summary for the feature.
     * The formatter will not be null.
     */
    protected abstract String getFeatureSummary(int format, FeatureSummaryListFormatter listFormatter, FeatureSummaryTableFormatter tableFormatter);

    /**
     * Class for formatting tables as HTML
     */
    public class HTMLTableFormatter implements FeatureSummaryTableFormatter
    {
        /**
         * Row 0 becomes TH headings and every later row becomes TD cells. An empty array yields
         * just the TABLE tags, and cell text is inserted unescaped.
         */
        public String formatTable(String[][] table)
        {
            StringBuffer buf = new StringBuffer();
            buf.append("<TABLE cellspacing=3 cellpadding=3>");
            
            if (table.length > 0)
            {
                String[] headings = table[0];
                buf.append("<TR>");
                for (int i = 0; i < headings.length; i++)
                {
                    buf.append("<TH ALIGN=LEFT VALIGN=TOP>");
                    buf.append("<FONT size=2>");
                    buf.append(headings[i]);
                    buf.append("</FONT>");
                    buf.append("</TH>");
                }
                buf.append("</TR>");
                
                // Rows are not padded, so a row shorter or longer than the headings emits only its
                // own number of cells.
                if (table.length > 1)
                {
                    for (int i = 1; i < table.length; i++)
                    {
                        String[] row = table[i];
                        buf.append("<TR>");
                        for (int j = 0; j < row.length; j++)
                        {
                            buf.append("<TD VALIGN=TOP>");
                            buf.append("<FONT size=2>");
                            buf.append(row[j]);
                            buf.append("</FONT>");
                            buf.append("</TD>");
                        }
                        buf.append("</TR>");
                    }
                }
            }
            
            buf.append("</TABLE>");
            return buf.toString();
        }
    }
    
    /**
     * Class for formatting lists as HTML
     */
    public class HTMLListFormatter implements FeatureSummaryListFormatter
    {
        public String formatList(String[] list)
        {
            StringBuffer buf = new StringBuffer();
            buf.append("<UL>");
            for (int i = 0; i < list.length; i++)
            {
                buf.append("<LI>");
                buf.append(list[i]);
                buf.append("</LI>");
            }
            buf.append("</UL>");
            return buf.toString();
        }
    }
    
    /**
     * Class for formatting tables as CSV
     */
    public class CSVTableFormatter implements FeatureSummaryTableFormatter
    {
        /**
         * Every cell is followed by a comma, including the last one, and values are not quoted.
         * For example, the row {"a","b"} becomes "a,b,\n".
         */
        public String formatTable(String[][] table)
        {
            StringBuffer buf = new StringBuffer();
            
            if (table.length > 0)
            {
                for (int i = 0; i < table.length; i++)
                {
                    String[] row = table[i];
                    for (int j = 0; j < row.length; j++)
                    {
                        buf.append(row[j]);
                        buf.append(",");
                    }
                    buf.append("\n");
                }
            }
            
            return buf.toString();
        }
    }
    
    /**
     * Class for formatting lists as CSV
     */
    public class CSVListFormatter implements FeatureSummaryListFormatter
    {
        /**
         * CSV lists use the same tab-dash line layout as text lists, not comma separation.
         */
        public String formatList(String[] list)
        {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < list.length; i++)
            {
                buf.append("\t- ");
                buf.append(list[i]);
                buf.append("\n");
            }
            return buf.toString();
        }
    }
    
    /**
     * Class for formatting tables as text
     */
    public class TextTableFormatter implements FeatureSummaryTableFormatter
    {
        /**
         * Every cell is followed by two tabs with no width padding, so columns line up only when
         * the cell lengths are similar.
         */
        public String formatTable(String[][] table)
        {
            StringBuffer buf = new StringBuffer();
             
            if (table.length > 0)
            {
                for (int i = 0; i < table.length; i++)
                {
                    String[] row = table[i];
                    for (int j = 0; j < row.length; j++)
                    {
                        buf.append(row[j]);
                        buf.append("\t\t");
                    }
                    buf.append("\n");
                }
            }
            
            return buf.toString();
        }
    }
    
    /**
     * Class for formatting lists as text
     */
    public class TextListFormatter implements FeatureSummaryListFormatter
    {
        /**
         * For example, {"x","y"} becomes "\t- x\n\t- y\n", and an empty array gives an empty
         * string.
         */
        public String formatList(String[] list)
        {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < list.length; i++)
            {
                buf.append("\t- ");
                buf.append(list[i]);
                buf.append("\n");
            }
            return buf.toString();
        }
    }

}
