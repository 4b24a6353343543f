package com.calvavex.wsd.tnsext.client.agentupdate.reporter;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReporterClientInterface;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_DevHistoryInterface;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogFactory;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogInterface;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;

import java.text.MessageFormat;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Reporter client that provides the device history data.
 *
 */
public class DeviceHistorySelector implements BaseApi_ReporterClientInterface
{
    /**
     * Log4j logger.
     */
    private static Logger s_logger = Logger.getLogger(DeviceHistorySelector.class.getName());

    /**
     * Array containing ip addresses of the devices
     */
    private String []m_ips;
    
    /**
     * Array containing the types of the devices
     */
    private String []m_types;
    
    /**
     * Array containing the names of the devices
     */
    private String []m_names;
    
    /**
     * The localized resource bundle.
     */
    private BaseApi_ResourceHandlerInterface m_rb;

    /**
     * Default constructor.
     *
     */
    public DeviceHistorySelector()
    {
        super();

        // Get the resource bundle.
        try
        {
            // If this fails, m_rb stays null and getString falls back to returning the keys
            // themselves. The failure is logged only at DEBUG level.
            m_rb = BaseApi_ResourceHandlerFactory
                    .getResourceHandler("com.calvavex.wsd.tnsext.client.agentupdate.reporter.AUReports");
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG,
                        "Missing resource bundle for DeviceHistorySelector",
                        e);
            }
        }
    }

    /**
     * Gets the activity vectors of the devices and stores their ip address,
     * device type, and device name.
     * 
     * @param id - the identifier of the report
     */
    public Vector[] getReportData(String id)
    {
        // rows stays null unless the id is "devicehistory" and the history lookup returns an
        // array, so callers can receive null.
        Vector ids, rows[] = null;
        BaseApi_DevHistoryInterface [] histories = null;
        BaseApi_TransactionLogInterface log = null;

        try
        {
            if (id.equals("devicehistory"))
            {
                // Get the devices.
                ids = get3ComIds();

                log = BaseApi_TransactionLogFactory.createTransactionLogIfc();

                try
                {
                    // If this throws, rows stays null, and m_ips, m_types and m_names keep the
                    // values from any earlier successful call.
                    histories = log.getReportDeviceHistoryIfc(ids);
                }
                catch (Exception e)
                {
                    histories = null;

                    if (s_logger.isEnabledFor(Level.DEBUG))
                    {
                        s_logger.log(Level.DEBUG,
                                "DeviceHistorySelector: Exception getting device history: ",
                                e);
                    }
                }

                if (histories != null)
                {
                    // The four arrays run in parallel: index i of rows matches m_ips[i],
                    // m_types[i] and m_names[i]. getArguments relies on this through
                    // requestNumber.
                    rows = new Vector[histories.length];
                    m_ips = new String[histories.length];
                    m_types = new String[histories.length];
                    m_names = new String[histories.length];

                    for (int i=0; i<histories.length; i++)
                    {
                        rows[i] = histories[i].getActivities();
                        m_ips[i] = histories[i].getIpAddress();
                        m_types[i] = histories[i].getType();
                        m_names[i] = histories[i].getName();
                    }
                }

            }
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG,
                        "DeviceHistorySelector.getReportData err "
                                + e.getMessage(), e);
            }
        }

        return rows;
    }

    /**
     * Get the arguments for the given reporter client id.
     * @param id - the identifier of the table
     * @param requestNumber - the request number
     */
    public Object[] getArguments(String id, int requestNumber,
            int tableIndex)
    {
    	String arg;
    	
    	if (id.equals("details"))
    	{
    		// The "details" table gets the IP address and type, and every other table gets the
    		// name. requestNumber must lie between 0 and the history count minus 1.
    		arg = MessageFormat.format (getString("IDS_Details_HTML"), 
    				new Object[] {
    				m_ips[requestNumber],
    				m_types[requestNumber]});
        }
    	else
    	{
    		arg = MessageFormat.format (getString("IDS_History_HTML"), 
    				new Object[] {m_names[requestNumber]});
    	}

        return (new Object[] {arg});
    }

    /**
     * Get the number of times to repeat the processing of the vectors returned by 
     * getReportData.
     * @param id - the identifier of the report
     */
    public int getRepeatCount(String id)
    {
        // Returns one repeat per device history. It needs a prior getReportData call that filled
        // m_ips, because m_ips is null before that.
        return m_ips.length;
    }

    /**
     * Get the list of devices.
     * 
     * @return a list of device ids.
     */
    private Vector get3ComIds()
    {
        Vector ret = new Vector();

        BaseApi_DBDatabaseAccessInterface dba = BaseApi_DBFactory
                .getDatabaseAccess();

        // A null database access or a null device list gives an empty vector.
        if (dba != null)
        {
            BaseApi_DRItemIDInterface[] ids = dba.getDevices(true);
            if (ids != null)
            {
                ret.ensureCapacity(ids.length);
                for (int i = 0; i < ids.length; i++)
                {
                    ret.add(ids[i]);
                }

                return ret;
            }
        }

        return ret;
    }

    /**
     * 
     * Get a string from the resource bundle, return the passed in value if it
     * is not found.
     * 
     * @param key -
     *            key to look up
     * 
     * @return String matching the key
     *  
     */
    private String getString(String key)
    {
        String ret;

        try
        {
            ret = m_rb.getString(key);
        }
        catch (Exception e)
        {
            // Returning the key itself makes a missing string visible in the output as its key
            // text, unlike AUAuditReporterClient, which returns an empty string.
            ret = key;
        }

        return ret;
    }
}
