/*
 * Keeps the package ids that acknowledged an expired network expiration. The constructor loads
 * them from the comma-separated property acknowledgedExpired in section options.registration, and
 * update() writes them back in the same form.
 */
package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Where the options are stored and handled for the Time Bomb Dialog.
 */
public class OptionsTimeBombHandler extends OptionsHandler
{
    /** Fully qualified name of this class. */
    public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.options.OptionsTimeBombHandler";

    /** list of package ids that acknowledged/accepted expired network expiration */
    public Vector m_acknowledgedList;
    private static final String ACKNOWLEDGED = "acknowledgedExpired";
    private static final String PACKAGE_SEPARATOR = ",";

    public OptionsTimeBombHandler()
    {
        SIAppInfo appInfo = SIAppInfo.getAppInfo("bt");
        
        m_acknowledgedList = new Vector();
	try
        {
            // If reading or copying the property throws, the exception is swallowed and the list
            // stays empty.
            String s = new String(appInfo.getProperty("options.registration", ACKNOWLEDGED));
            // StringTokenizer skips empty tokens, so "a,,b" loads as [a, b].
            StringTokenizer tok = new StringTokenizer(s, PACKAGE_SEPARATOR);
            while (tok.hasMoreElements())
            {
	        m_acknowledgedList.addElement(tok.nextElement());
	    }
        }
        catch (Exception e)
        {
        }
    }

    public void update()
    {
        SIAppInfo appInfo = SIAppInfo.getAppInfo("bt");
        // write comma separated list 
        StringBuffer acknowledged = new StringBuffer();
	// Each element must be a String. The separator goes only between entries, so [a, b] is written
	// as "a,b" and an empty list writes an empty string.
	Iterator it = m_acknowledgedList.iterator();
	while (it.hasNext())
	{
	    acknowledged.append((String) it.next());
	    if (it.hasNext())
	        acknowledged.append(PACKAGE_SEPARATOR);
	}
        appInfo.setProperty("options.registration", ACKNOWLEDGED, acknowledged.toString());
    }
}
