package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.util.HashMap;
import java.util.Iterator;

/**
 ***********************************************************************
 * Class that holds an explanation for an error and translates the 
 * resource and expands all the tags into its appropriate text
 ***********************************************************************
 */

public abstract class ErrorExplanation
{
    /**
	 * Special tag that refers to the system product name
     * in resource strings.
	 */
	private static final String TAG_PRODUCT = "<PRODUCT>";

    
	/** 
     * Tags that should be expanded in resource strings,
     * mapped to their replacement text
	 */
	protected HashMap m_tags; 

    protected ResourceHandler m_resources;
    
	/**
	 * Every explanation starts with the product tag mapped to getAppName(0). Subclasses can add
	 * more tags to m_tags before getResourceString runs.
	 */
	public ErrorExplanation()
	{
        m_tags = new HashMap();
        m_resources = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/server/tools/bulkconfig/summary/errorexplain");
        m_tags.put(TAG_PRODUCT, SISystemInfo.getSystemInfo().getAppName(0));
	}

	/**
     * Returns the explanations for the error
	 */
	public abstract String[] getErrorExplanations();

    /**
     * DRPortInfo[] parameters are replaced inside the passed array by an HTML list string. After
     * the call, the caller's array no longer holds the port objects.
     */
    protected String getResourceString(String resourceTag, Object[] resourceParams)
    {
        //perform any translations that need to be performed on the resource parameters.  Primarily
        //handles any of the ports list translating them from DRPortInfo objects to place holder 
        //strings that get substituted below.
        if (resourceParams != null)
        {
            for (int i = 0; i < resourceParams.length; i++)
            {
                if (resourceParams[i] instanceof DRPortInfo[])
                {
                    String[] portStrings = ConfigurationSummary.getPortsFormattedStrings((DRPortInfo[])resourceParams[i]);
                    resourceParams[i] = ConfigurationSummary.formatPortStringsAsHtmlList(portStrings);
                }
            }
        }

        String resString = m_resources.get(resourceTag, resourceParams);

        //  Expand any special tags in the resource string
        StringBuffer buf = new StringBuffer();
        int pos = 0;
        while (true)
        {
            //locate the next tag in the resource string and translate it
            Iterator tags = m_tags.keySet().iterator();
            String nTag = "";
            // Starting at the string length means any real match is earlier and wins.
            int nTagPos = resString.length();
            
            boolean found = false;
            while (tags.hasNext())
            {
                //keep the tag that occurs earliest after the current position
                String tag = (String) tags.next();
                int index = resString.indexOf(tag, pos);
                // The strict less-than keeps whichever tag the iteration met first when two tags
                // start at the same index.
                if (index >= 0 && index < nTagPos)
                {
                    nTag = tag;
                    nTagPos = index;
                    found = true;
                }
            }
            
            if (found)
            {
                String replaceText = (String) m_tags.get(nTag);
                buf.append(resString.substring(pos, nTagPos));
                buf.append(replaceText);
                // Scanning resumes in resString just past the tag, so replacement text is never
                // rescanned. Example: "Restart <PRODUCT>" with app name "N" gives "Restart N",
                // with pos = 8 + 9 = 17, the string length.
                pos = nTagPos + nTag.length();
            }
            else
            {
                buf.append(resString.substring(pos));
            }
            
            if ( !found)
            {
                //no more tags found so done
                break;
            }
        }

        return buf.toString();
    }
}
