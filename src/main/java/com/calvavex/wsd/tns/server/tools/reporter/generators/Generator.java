package com.calvavex.wsd.tns.server.tools.reporter.generators;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.tools.reporter.RPGenerator;
import com.calvavex.wsd.tns.server.tools.reporter.RPReportDescriptor;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
* Implementation of abstract tabular generator. This provides various helper
* methods and the standard generate method.
*/
public abstract class Generator implements RPGenerator
{
	//Set up the logger
	private static Logger s_logger =
		Logger.getLogger(Generator.class.getName());
	
	/**
	 * Resolved to a real file path through FileFind before reading; the template holds the
	 * placeholders below.
	 */
	public static final String BASENAME = "com/calvavex/wsd/tns/server/tools/reporter/generators/Base.html";
	public static final String BASEPATH = "com/calvavex/wsd/tns/server/tools/reporter/generators/";

	/**
	 * Each placeholder is replaced only at its first occurrence. If one is missing, that
	 * replacement is skipped.
	 */
	public static final String WINDOWTITLE = "#WINDOWTITLE#";
	public static final String TITLE = "#TITLE#";
	public static final String DATA = "#DATA#";
	public static final String DESCRIPTION = "#DESCRIPTION#";
	public static final String MAPNAME = "#MAPNAME#";
	public static final String DATEANDTIME = "#DATEANDTIME#";
	/**
	 * COMS and DESCR_GIF are plain image file names in the template. They are swapped for full
	 * paths found under BASEPATH.
	 */
	public static final String COMS = "3com.gif";
	public static final String DESCR_GIF = "descr.gif";
	public static final String APPNAME = "#APPNAME#";

	protected DRSortedList m_nodes;
	protected ResourceHandler m_rb;
	protected Vector m_sel;
	protected boolean m_useSel;

	//If the concrete implementation uses the llis file, it sets this
	//variable. If the flag is still null, the report is assumed to be
	//HTML only.
	protected String m_textFilename;

	/**
	* Generate a report.
	* @param sel Vector<DRItemID>. The selected items.
	* @param useSel <CODE>boolean</CODE>. True if the selection list should be
	* used, false if the whole list of nodes should be used.
	* @return RPReportDescriptor. A descriptor of the report created.
	*/
	public RPReportDescriptor generateFile(String filename, Vector sel,
		boolean useSel, String mapName)
	{
		//Stash the params
		m_sel = sel;
		// Must be set before populateNodeList, which reads m_useSel and m_sel.
		m_useSel = useSel;

		//Populate the node list
		populateNodeList();

		//Reset the assignment table
		getPreGen();

		//Get common resource bundle
		ResourceHandler rb = ResourceHandler.getResourceHandler(
			"com.calvavex.wsd.tns.server.tools.reporter.Reporter");

		//Get working directory
		SIAppInfo ai = SIAppInfo.getAppInfo("bt");
		String workingDir = ai.getProperty("Environment", "TempDir") +
			"\\";

		//Get the HTML base into a string
		String html = "<HTML><HEAD></HEAD><BODY>Error generating report.</BODY></HTML>";
		String basename = FileFind.findFileName(BASENAME);
		try {
			//Read the base buffered
			BufferedReader in =
				new BufferedReader(new FileReader(basename));
			// The html is cleared only once the reader has opened, so a failure to open leaves the
			// fallback error page in place.
			html = "";
			boolean done = false;
			while(!done)
			{
				//Read next line
				String s = in.readLine();
				//If null, we are done
				if(s == null)
					done = true;
				else
				{
					//Append with EOL
					html = html + s + "\n";
				}
			}
			in.close();
		} catch(IOException ioe) {
			if(s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR,
					"Failed to read base report \"" + basename + "\" - ", ioe);
			}
		}

		//Replace the logo file name properly
		// Only the first occurrence of the image name is swapped for its resolved path.
		html = replaceFirst(html, COMS, FileFind.findFileName(BASEPATH + COMS));

		//Replace the description file name properly
		html = replaceFirst(html, DESCR_GIF, FileFind.findFileName(BASEPATH + DESCR_GIF));

		//Replace the application name
		ResourceHandler rbDlgs =
			ResourceHandler.getResourceHandler(
				"com/calvavex/wsd/tns/client/dialogs/Dialog");
		String appName = SISystemInfo.getSystemInfo().getFullAppName();
		html = replaceFirst(html, APPNAME, appName);

		//Replace the title
		String title = getTitle();
		// The title fills both TITLE and WINDOWTITLE.
		html = replaceFirst(html, TITLE, title);

		//Replace the window title
		html = replaceFirst(html, WINDOWTITLE, title);

		//Replace the description
		String description = getDlgDesc();
		html = replaceFirst(html, DESCRIPTION, description);

		//Replace the map name
		if(mapName == null) {
			// A null map name falls back to the untitled text from the reporter resources.
			mapName = rb.getString("IDS_ReportMapUntitled");
		}
		html = replaceFirst(html, MAPNAME, mapName);

		//Get data from derived class
		String data = getData();

		//Pull date/time from the top of the data, removing it from the data
		ResourceHandler logRb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.util.userlog.userlog");
		String dateTag = logRb.getString("date_str_tag");
		String dateTagEnd = logRb.getString("date_str_tag_end");
		// Stays empty when the data carries no date tag, so DATEANDTIME is then replaced with
		// nothing.
		String timestamp = "";
		int dateStart = data.indexOf(dateTag);
		if(dateStart >= 0)
		{
			dateStart += dateTag.length();
			// The end tag is searched from the start of the data, so it must not appear before the
			// start tag.
			int dateEnd = data.indexOf(dateTagEnd);
			long timestampAsLong =
				Long.parseLong(data.substring(dateStart, dateEnd));
			timestamp = DateFormat.getDateTimeInstance(DateFormat.LONG,
			   DateFormat.SHORT).format(new Date(timestampAsLong));
			int endOfDateText = dateEnd + dateTagEnd.length();
			// Everything up to and including the end tag is dropped, including any text before the
			// start tag; in the example only rest remains.
			data = data.substring(endOfDateText, data.length());
		}

		//Replace the date and time
		html = replaceFirst(html, DATEANDTIME, timestamp);

		//Replace the the data in the data are with data from the derived
		//instance
		html = replaceFirst(html, DATA, data);

		//Open the file and write the report
		String err = null;
		try {
			PrintWriter out =
				new PrintWriter(new FileOutputStream(filename));
			out.print(html);
			out.flush();
			out.close();
		} catch(IOException ioe) {
			if(s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR,
					"Failed to write report \"" + filename + "\" - ", ioe);
			}
			ResourceHandler errRb = ResourceHandler.getResourceHandler(
				"com/calvavex/wsd/tns/client/dialogs/reports/Reports");
			// The message format gets the file name as {0} and the exception message as {1}.
			err = MessageFormat.format(
				errRb.getString("IDS_HTMLSaveErrorMessage"),
				filename, ioe.getMessage());
		}
		
		RPReportDescriptor repDesc;
		// A null err means the write succeeded; otherwise the descriptor carries the localized
		// error text.
		if(err == null)
		{
			repDesc =
				new RPReportDescriptor(filename, m_textFilename);
		} else {
			repDesc =
				new RPReportDescriptor(filename,
					m_textFilename, err);
		}

		//Return the report descriptor
		return repDesc;
	}//end method generateFile

	/**
	* Populate the node list the generator will use.
	*/
	protected void populateNodeList()
	{
		//Get the db
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)
			cf.getComponent(
				"com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);

		if(!m_useSel) {
			//If no selections, use all subnets and nodes
			m_nodes = new DRSortedList();
			// With no selection, every node on every subnet is collected; subnets whose node list
			// is null are skipped.
			Vector subnets = db.getSubnets();
			for(int i = 0; i < subnets.size(); ++i) {
				Vector nodes = db.getNodesOnSubnet(
					(DRSubnetID) subnets.elementAt(i));
				if(nodes != null) {
					for(int j = 0; j < nodes.size(); ++j) {
						m_nodes.addElement((DRNodeInfo) nodes.elementAt(j));
					}
				}
			}
		} else {
			//If there are selections, select from them
			m_nodes = new DRSortedList();
			// m_sel must be non-null when m_useSel is true, because size() is called outside the
			// try.
			for(int i = 0; i < m_sel.size(); ++i) {
				try {
					//Type 1 is a node
					if(((DRItemID) m_sel.elementAt(i)).getType() == 1) {
						DRNodeInfo ni = (DRNodeInfo) db.getMapItem(
							                (DRNodeID) m_sel.elementAt(i));
						m_nodes.addElement(ni);
					}
				} catch(Exception e) {
					if(s_logger.isEnabledFor(Level.ERROR)) {
						s_logger.log(Level.ERROR,
							"Failed to get selected node for report - ", e);
					}
				}
			}
		}

	} //end method populateNodeList

	/**
	* Return a nonnull version of the input string
	*
	* @param s the base string
	* @return a nonnull version of s
	*/
	protected String getNNString(String s) {
		if(s == null) {
			s = "";
		}
		return s;
	}//end method getNNString

	/**
	* Return a nonnull representation of the input IP address
	*
	* @param ip the base address
	*
	* @return a nonnull representation of the address
	*/
	protected String getNNString(DRIpAddress ip) {
		String s = "";
		if(ip != null) {
			s = ip.toString();
		}
		return s;
	}//end method getNNString

	/**
	* Return a nonnull representation of the input MAC address
	*
	* @param mac the base address
	*
	* @return a nonnull representation of the address
	*/
	protected String getNNString(DRMacAddress mac) {
		String s = "";
		if(mac != null) {
			SIAppInfo info = SIAppInfo.getAppInfo("bt");
			String trans = info.getProperty(
				"options.general", "transMacs");
			// Only the exact text "true" turns on vendor translation; any other value gives the
			// upper-cased address.
			if(trans.equals("true")) {
				//Translate the address to a vendor string
				s = mac.toVendorString();
			} else {
				s = mac.toString();
				s = s.toUpperCase();
			}
		}
		return s;
	}//end method getNNString

	/**
	* Return a string containing the input number
	*
	* @param num the input number
	*
	* @return the input number
	*/
	protected String getNNString(int num) {
		//Get String representation
		return String.valueOf(num);
	}//end method getNNString

	/**
	* Return a string containing the input number
	*
	* @param num the input number
	*
	* @return the input number
	*/
	protected String getNNString(float num) {
		//Get String representation
		String s = String.valueOf(num);
		// String.valueOf keeps the float form, e.g. 100f gives "100.0" and 1.5f gives "1.5".
		return s;
	}//end method getNNString

	//Helper methods that derived classes must implement

	/**
	* Get the data.
	*
	* @return the data.
	*/
	protected abstract String getData();

	/**
	 * Replaces the first occurrence of placeholder in html with value; html without the
	 * placeholder is returned as it is.
	 */
	private static String replaceFirst(String html, String placeholder, String value)
	{
		int i = html.indexOf(placeholder);
		if(i < 0)
			return html;
		return html.substring(0, i) + value + html.substring(i + placeholder.length());
	}

	/**
	* Get the title.
	*
	* @return the title.
	*/
	protected abstract String getTitle();

	/**
	* Reset or populate the assignment table.
	*/
	protected abstract void getPreGen();
}
