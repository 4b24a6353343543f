/*
 * Builds a short label that identifies the local host and a timestamp, using a message format and
 * a date pattern read once from the class's resource bundle. The no-argument constructor takes the
 * local IP address from the network access component and the current time, while the other
 * constructor takes both values from the caller. Each toString call formats the address and date,
 * optionally drops the date part and shortens the result to a maximum length. getPrefix returns
 * the fixed text that the format places before its first argument.
 */
package com.calvavex.wsd.tns.util.rmon;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OwnerString
{
    public static final int DEFAULT_MAX_LENGTH  = 256;

    /**
     * Both patterns are loaded in the static block, so a missing resource fails when the class is
     * first initialised, not when a string is built.
     */
    private static final String s_ownerStringFormat;
    private static final String s_dateFormat;

    private DRIpAddress m_ipAddress;
    private Date m_date;

    static
    {
        ResourceHandler res = ResourceHandler.getResourceHandler(OwnerString.class.getName());

        s_ownerStringFormat = res.getString("IDS_OwnerStringFormat");
        s_dateFormat = res.getString("IDS_DateFormat");
    }

    public OwnerString()
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        NWNetworkAccessInterface nw = (NWNetworkAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess",false);
        m_ipAddress = nw.getLocalInfo().getIpAddress();
        m_date = new Date(System.currentTimeMillis());
    }

    public OwnerString(DRIpAddress ipAddress,Date date)
    {
        m_ipAddress = ipAddress;
        m_date = date;
    }

    public String toString()
    {
        return buildString(DEFAULT_MAX_LENGTH,true);
    }

    public String toString(int maxLength,boolean incDate)
    {
        return buildString(maxLength,incDate);
    }

    public String getPrefix()
    {
        // Returns the string before the first occurence of open curly brace
        return s_ownerStringFormat.substring(0,s_ownerStringFormat.indexOf('{'));
    }

    private String buildString(int maxLength,boolean incDate)
    {
        String ownerString;
	    // A new SimpleDateFormat is made on each call because that class is not thread-safe and
	    // must not be shared between callers.
	    DateFormat formater = new SimpleDateFormat(s_dateFormat);
	    // Argument {0} of the format receives the address object, formatted through its toString,
	    // and {1} receives the formatted date text.
	    Object[] args = { m_ipAddress, formater.format(m_date) };
	    ownerString = MessageFormat.format(s_ownerStringFormat,args);

	    // Everything from the first space onward is dropped, so this only removes the date if the
	    // format puts the date after the first space.
	    if (incDate == false)
	    {
	        // no date required, therefore remove date from string
	        ownerString = ownerString.substring(0,ownerString.indexOf(' '));
	    }
	    // For example, with maxLength 10 and a 20-character result, the first 7 characters are
	    // kept and "..." is appended, giving exactly 10.
	    if (ownerString.length() > maxLength)
	    {
	        // Need to truncate owner string because its too big
	        ownerString = ownerString.substring(0,maxLength-3);
	        ownerString = ownerString + "...";
	    }
	    return ownerString;
    }
}
