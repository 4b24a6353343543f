package com.calvavex.wsd.tns.client.commands.exporttovisio;

import com.calvavex.wsd.tns.client.map.graph.GConnLink;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.util.factory.VariantClass;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The class <code>LinkSymbolExporter</code> The LinkSymbolExporter class will access the 
 * property files and export the required Symbol to a string which is set out correctly for 
 * the Visio drawing to use.
 */
public class LinkSymbolExporter
{
	// logger
	private static Logger s_logger = Logger.getLogger(LinkSymbolExporter.class.getName());

    // The master ID of the link symbol
    static int m_masterIDIndex = 0;

    static GNode m_currentNode = null;

    // The symbol index list and a list containing the sub class instances for each symbol index
    static Vector m_symbolIndexList = new Vector();
    /**
     * Parallel to m_symbolIndexList. These static lists cache one instance per index for all
     * exporters.
     */
    static Vector m_linkSymbolSubClassObjectList = new Vector();

	/**
	 * This obtains the instance of each LinkSymbolExporter subclass
	 * @param linkSymbolIndex the index of the link symbol to obtain the instance for.
	 * @return LinkSymbolExporter subclass
	 */
    public static LinkSymbolExporter getLinkSymbolExporter(int linkSymbolIndex)
    {
		Class linkSymbolExporterSubClass = null;
		Object linkSymbolExporterSubClassInstanceObj = null;

        Integer symbolIndex = new Integer(linkSymbolIndex);
		// A cache hit returns the same instance on every call, so any state a subclass keeps is
		// shared across links.
		if (m_symbolIndexList.contains(symbolIndex))
		{
			linkSymbolExporterSubClassInstanceObj = m_linkSymbolSubClassObjectList.elementAt(m_symbolIndexList.indexOf(symbolIndex));
		}
		else
		{
			// the subclass names are held in the LinkExporter resources
			ResourceHandler properties = ResourceHandler.getResourceHandler(
				LinkExporter.class.getName());
			// Failures are logged but not cached, so a failing index is tried and logged again on
			// every call.
			try
			{
				// retrieve the subclass name
				String linkSymbolExporterSubClassLabelString = new StringBuffer(
					"IDS_CLASS_LinkSymbolExporterClass").append(linkSymbolIndex).toString();
				String linkSymbolExporterClassString = properties.getString(
					linkSymbolExporterSubClassLabelString);
				try {
				// load the class
					linkSymbolExporterSubClass = VariantClass.forName(linkSymbolExporterClassString);
					try {
					// create an instance of the sub class
						linkSymbolExporterSubClassInstanceObj = linkSymbolExporterSubClass.newInstance();
						// save the details
						m_symbolIndexList.add(symbolIndex);
						m_linkSymbolSubClassObjectList.add(linkSymbolExporterSubClassInstanceObj);
				    } catch (Exception e)
					{
						if (s_logger.isEnabledFor(Level.ERROR))
							s_logger.log(Level.ERROR, new StringBuffer(
								"link symbol exporter class failed to load : ").append(linkSymbolExporterClassString).toString(), e);
					}
				}
				catch (ClassNotFoundException e)
				{
					if (s_logger.isEnabledFor(Level.ERROR))
						s_logger.log(Level.ERROR, new StringBuffer(
							"link symbol exporter class failed to load : ").append(linkSymbolExporterClassString).toString(), e);
				}
			} catch (Exception e)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "link symbol exporter class failed to load ", e);
			}
		}

	    // Returns null when loading failed. A configured class that is not a LinkSymbolExporter
	    // throws ClassCastException here.
	    return((LinkSymbolExporter) linkSymbolExporterSubClassInstanceObj);
    }

	/**
	 * This will get the link symbol for the GConnLink passed in. The subclass must
	 * fulfill this.
     * @return the XML data for the link symbol as a string
	 * @param currentLink the current link which is going to be viewed
	 * @param linkEnd the end of the link being exported
	 */
    String createXMLData(GConnLink currentLink, int linkEnd)
	{
		// The base returns null. Subclasses supply the pattern.
		return(null);
	}

	/**
	 * returns whether the GConnLink passed in should have the Link Symbol displayed, 
	 * depending on the Link Symbol index. The subclass must do this.
     * @return true if the link symbol should be displayed for this link, else false
	 * @param currentLink the current link which is going to be viewed
	 * @param linkEnd the end of the link being exported
	 */
    boolean isLinkSymbolPresent(GConnLink currentLink, int linkEnd)
	{
		// The base returns false, so LinkExporter skips a base instance.
		return(false);
	}
}
