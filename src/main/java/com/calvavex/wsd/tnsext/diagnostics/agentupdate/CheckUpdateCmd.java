package com.calvavex.wsd.tnsext.diagnostics.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWNetworkAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWPingEventInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWSnmpEventInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWValueInterface;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tnsext.server.agentupdate.AUEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.AUEventListenerInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Pings one device and reads system and stack-unit values over SNMP. Each outcome is sent to
 * listeners as an AUEvent whose object is a Vector of message lines. Id 999 marks a final result
 * (SNMP read, SNMP failure, no ping reply), and 0 a ping reply.
 */
public class CheckUpdateCmd
	implements BaseApi_NWSnmpEventInterface, BaseApi_NWPingEventInterface
{
	private static Logger s_logger = Logger.getLogger(CheckUpdateCmd.class);

	static final String TABLE_INDEX = "0";
	static final String DEVICE_INDEX = "0";
	static final String SYS_OID = "sysObjectID";
	static final String SYS_DESCR = "sysDescr";
	static final String SYS_UPTIM = "sysUpTime";
	static final String SYS_CONTACT = "sysContact";
	static final String SYS_NAME = "sysName";
	static final String STACK_SWVER = "stackUnitSWVersion";
	static final String STACK_HWVER = "stackUnitHWVersion";
	static final String STACK_STATE = "stackUnitState";
	static final String STACK_UPTM = "stackUnitLastReset";
	static final String STACK_DESC = "stackUnitDesc";
	static final String STACK_PART = "stackUnitProductNumber";
	static final String STACK_TYPE = "stackUnitType";

	/**
	 * Static, so shared by all instances; each buildRequests call replaces it.
	 */
	private static BaseApi_NWNetworkAccessInterface m_nwf = null;
	private BaseApi_NWRequestInterface m_req = null;
	private CRController m_cr;

	/**
	 * Only the initial capacity; the vectors grow past eight units.
	 */
	private static final int MAX_UNITS = 8;

	/**
	 * Filled by handleSnmpEvent and never cleared, so a second response on the same instance
	 * appends after the first's values.
	 */
	private Vector m_devType = new Vector(MAX_UNITS); // Description
	private Vector m_upTime = new Vector(MAX_UNITS); //Uptime
	private Vector m_state = new Vector(MAX_UNITS); //State
	private Vector m_swVersion = new Vector(MAX_UNITS); // sw version
	private Vector m_hwVersion = new Vector(MAX_UNITS); // hw version
	private Vector m_stackType = new Vector(MAX_UNITS); // stack type

	private Vector m_partNo = new Vector(MAX_UNITS); //part number

	public static CheckUpdateCmd m_driver;

	private String m_devRCommString, m_ipaddress;

	boolean m_debug = false; //Show request object debug output
	private ArrayList m_observers = new ArrayList();

	/**
	 * Used by pingDevice unless setTimeout/setRetries change them.
	 */
	private int m_timeout = 3000;
	private int m_retry = 3;

	/** Constructor */
	public CheckUpdateCmd()
	{
		initialise();
	}

	//Select the device address, read community string and debug output
	public void chooseDevice(String ipaddress, String devRCommString, boolean debug)
	{
		m_ipaddress = ipaddress;
		m_devRCommString = devRCommString;
		m_debug = debug;
	}

	/* Start the controller */
	public void initialise()
	{
		m_cr = CRController.getController();
		m_cr.startup();
	}

	//Construct ECAW requests: things we will get from the device
	public void buildRequests()
	{
		// Must follow chooseDevice: the request is built from m_ipaddress and m_devRCommString as
		// they are now.
		m_nwf = BaseApi_NWFactory.createNetworkAccess();

		//Get the request handle we will use for our SNMP Requests
		m_req =
			BaseApi_NWFactory.createRequest(
				"/com/calvavex/wsd/tnsext/server/agentupdate/deviceplugin/mibs/agentupdate.pcm",
				m_ipaddress,
				m_devRCommString,
				"private");

		//Add requested attributes and indexes (0 for all - GET action)
		m_req.addAttribute(SYS_OID, 0, DEVICE_INDEX, null, 0);
		m_req.addAttribute(SYS_DESCR, 0, DEVICE_INDEX, null, 0);
		m_req.addAttribute(STACK_SWVER, -1, DEVICE_INDEX, null, 0);
		m_req.addAttribute(SYS_NAME, 0, DEVICE_INDEX, null, 0);
		m_req.addAttribute(SYS_UPTIM, 0, DEVICE_INDEX, null, 0);

		m_req.addAttribute(STACK_UPTM, -1, DEVICE_INDEX, null, 0);
		m_req.addAttribute(STACK_STATE, -1, DEVICE_INDEX, null, 0);
		m_req.addAttribute(STACK_DESC, -1, DEVICE_INDEX, null, 0);

		m_req.addAttribute(STACK_TYPE, -1, DEVICE_INDEX, null, 0);
		m_req.addAttribute(STACK_HWVER, -1, DEVICE_INDEX, null, 0);
	}
	

	/**
	* The event handler for SNMP responses
	*/
	public void handleSnmpEvent(BaseApi_NWRequestInterface req, Object data)
	{
		String index, str;
		int count;
		BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
		AUEvent event = new AUEvent();

		/*Messages to inform listener what to display. List as we may have
		more than one line for SysDescr etc etc etc
		* */

		Vector messages = new Vector();
		if (m_debug)
			req.debugPrint(null, -2); // Print out all values in the log
		/*
		* Display all attributes from response to output panel
		* */
		if (!(req.getRequestIsInError()))
		{
			req.getValue(SYS_DESCR, 0, DEVICE_INDEX, valInfo);
			String sysDescr = valInfo.getValue();

			req.getValue(SYS_OID, 0, DEVICE_INDEX, valInfo);
			String sysOid = valInfo.getValue();

			req.getValue(SYS_UPTIM, 0, DEVICE_INDEX, valInfo);
			String sysUptime = valInfo.getValue();

			req.getValue(SYS_NAME, 0, DEVICE_INDEX, valInfo);
			String sysName = valInfo.getValue();

			//			Message ip address, uptime and description
			//			(assuming ip address known, ping answered)
			messages.add("IP Address:  " + m_ipaddress);
			messages.add("sysObjectID: " + sysOid);
			messages.add("sysName:     " + sysName);
			messages.add("sysDescr:    " + sysDescr);
			messages.add("sysUptime:   " + sysUptime + "\n");

			/*
			* Step through indexed values unknown number of units
			* */
			index = TABLE_INDEX; // Start from 1st entry in table
			count = 0;
			// Walks the table from index "0". Each step continues from the index just returned, so
			// the loop ends when no further good value exists. Only this column sets count.
			while (req.nextGoodValue(STACK_DESC, 0, index, valInfo))
			{
				index = valInfo.getIndex();
				str = valInfo.getValue();
				count++; // unit counter
				m_devType.add(str); // Add next value to end of vector
			}

			index = TABLE_INDEX; // Start from 1st entry in table

			while (req.nextGoodValue(STACK_UPTM, 0, index, valInfo))
			{
				index = valInfo.getIndex();
				str = valInfo.getValue();

				m_upTime.add(str); // Add next value to end of vector
			}

			index = TABLE_INDEX; // Start from 1st entry in table
			while (req.nextGoodValue(STACK_STATE, 0, index, valInfo))
			{
				index = valInfo.getIndex();
				str = valInfo.getValue();
				m_state.add(str); // Add next value to end of vector
			}

			index = TABLE_INDEX;
			while (req.nextGoodValue(STACK_SWVER, 0, index, valInfo))
			{
				index = valInfo.getIndex();
				str = valInfo.getValue();
				m_swVersion.add(str); // Add next value to end of vector
			}

			index = TABLE_INDEX; // Start from 1st entry in table
			while (req.nextGoodValue(STACK_HWVER, 0, index, valInfo))
			{
				index = valInfo.getIndex();
				str = valInfo.getValue();
				m_hwVersion.add(str); // Add next value to end of vector
			}

			index = TABLE_INDEX; // Start from 1st entry in table
			while (req.nextGoodValue(STACK_TYPE, 0, index, valInfo))
			{
				index = valInfo.getIndex();
				str = valInfo.getValue();
				m_stackType.add(str); // Add next value to end of vector
			}

//			Print out indexed values
			if (count > 0)
				messages.add("Unit \tSwVersion \tState \tUptime \tType\tHwVersion \tDesc");

			// Rows follow the description count. A column with fewer entries shows an empty cell.
			for (int i = 0; i < count; i++)
			{
				messages.add(
					(i + 1)
						+ "\t"
						+ cellAt(m_swVersion, i)
						+ "\t"
						+ cellAt(m_state, i)
						+ "\t"
						+ cellAt(m_upTime, i)
						+ "\t"
						+ cellAt(m_stackType, i)
						+ "\t"
						+ cellAt(m_hwVersion, i)
						+ "\t"
						+ m_devType.elementAt(i));
			}

			// Success and failure share id 999; the command-line listener exits on it.
			event.setMessage("Device read");
			event.setId(999);
		}
		else
		{
			messages.add("SNMP access failure");
			event.setMessage("Device failure");
			event.setId(999);
		}

		event.setObject(messages);
		sendEvent(event);
		// The request is cleared only after every listener has been called.
		clearSNMP();
	}

	private static Object cellAt(Vector column, int i)
	{
		return i < column.size() ? column.elementAt(i) : "";
	}

	//Get device action
	public void getDeviceDetails()
	{
		// Needs buildRequests first, which creates m_nwf and m_req.
		m_nwf.get(this, m_req, null);
	}

	public static void main(String[] args)
	{
		LoggingConfigurator.getInstance().initialiseLogging();

		// Two args give no debug. A third arg enables debug only if it equals "true" in any case.
		// Further args are ignored.
		if (args.length < 2)
		{
			s_logger.log(Level.DEBUG, "Usage:  CheckUpdateCmd <ip> <readCommString> {debug}");
			return;
		}
		else if (args.length == 2)
		{
			m_driver = new CheckUpdateCmd();
			m_driver.chooseDevice(args[0], args[1], false);
		}
		else
		{
			boolean debug;
			if (args[2].equalsIgnoreCase("true"))
				debug = true;
			else
				debug = false;

			m_driver = new CheckUpdateCmd();
			m_driver.chooseDevice(args[0], args[1], debug);
		}

		// Logs each line. An unreachable ping (999) ends the process on that event; a ping reply
		// (0) keeps it alive until the SNMP result arrives.
		class CheckUpdateCmdListener implements AUEventListenerInterface
		{

			public void actionAUEvent(AUEvent event)
			{
				Vector vec = (Vector) event.getObject();
				for (int i = 0; i < vec.size(); i++)
				{
					s_logger.log(Level.DEBUG, vec.elementAt(i));
				}
				if (event.getId() == 999)
					System.exit(0);
			}

		};

		CheckUpdateCmdListener listener = new CheckUpdateCmdListener();

		m_driver.addListener(listener);

		// buildRequests must run first, since pingDevice uses the m_nwf it creates.
		m_driver.buildRequests();
		m_driver.pingDevice();
		m_driver.getDeviceDetails();
	}

	public void pingDevice()
	{
		m_nwf.pingNode(this, m_ipaddress, m_retry, m_timeout, null);
	}

	public void clearPing()
	{
	};

	/*
	* Clear out our SNMP request
	* */
	public void clearSNMP()
	{
		m_req.clear();
	}

	/**
	 * The event handler for ping responses; a negative time means no reply.
	 */
	public void handlePingEvent(String ipAddress, int time, Object data)
	{
		Vector messages = new Vector();
		AUEvent event = new AUEvent();

		Date date = new Date();

		messages.add("Date/Time:   " + date.toString());
		// Negative time is final (999). Otherwise id 0 leaves a waiting listener running.
		if (time < 0)
		{
			messages.add("Device not reachable ");
			event.setMessage("Device not reachable");
			event.setId(999);
		}
		else
		{
			messages.add("Ping response, ip = " + ipAddress + " time: " + time + "\n");
			event.setMessage("Device reachable");
			event.setId(0);
		}
		event.setObject(messages);
		sendEvent(event);
		clearPing();
	}

	/**
	 * Listeners are called in the order added, on the caller's thread. Adding or removing a
	 * listener from inside a callback throws ConcurrentModificationException.
	 */
	public void sendEvent(AUEvent event)
	{
		Iterator i = m_observers.iterator();
		while (i.hasNext())
			((AUEventListenerInterface) i.next()).actionAUEvent(event);
	}

	/**
	 * Duplicates are kept; a listener added twice gets each event twice.
	 */
	public void addListener(AUEventListenerInterface observer)
	{
		m_observers.add(observer);
	}

	public void removeListener(AUEventListenerInterface observer)
	{
		m_observers.remove(observer);
	}

	public void setTimeout(int timeout)
	{
		m_timeout = timeout;
	}

	public void setRetries(int retries)
	{
		m_retry = retries;
	}

}
