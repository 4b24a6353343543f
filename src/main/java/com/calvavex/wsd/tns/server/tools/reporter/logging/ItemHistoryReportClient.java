package com.calvavex.wsd.tns.server.tools.reporter.logging;

import com.calvavex.wsd.tns.server.device.objects.MOFactoryListenerIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.tools.logging.Resolution;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.server.tools.reporter.RepeatContext;
import com.calvavex.wsd.tns.server.tools.reporter.ReporterClientIfc;
import com.calvavex.wsd.tns.server.tools.reporter.TableInfo;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

/**
* Report client implementation.
*/
public class ItemHistoryReportClient implements ReporterClientIfc,
	MOFactoryListenerIfc
{
	/**
	 * Both fields belong to this instance. They hold whatever its latest getTableData call set.
	 */
	private String m_name;
	private boolean m_valid;
	private boolean m_delivered;

	private static final String FMT;
	private static final String NO_MON;
	static {
		//Get common resources
		ResourceHandler rb = ResourceHandler.getResourceHandler(
			"com/calvavex/wsd/tns/server/tools/reporter/logging/MonitorPeriod");
		// FMT receives the resolution type description and frequency; NO_MON receives the
		// application name and the item name.
		FMT = rb.getString("LinkFormat");
		NO_MON = rb.getString("No_monitor");

	}

	/**
	 * Repeats once per resolution only when a monitored object was found; otherwise there are no
	 * repeats.
	 */
	public int getRepeatCount(String id, RepeatContext context) {
		//Return valid count, if they have an MO then they can see the data
		return m_valid ? Resolution.getNumberOfResolutions() : 0;
	}//end method getRepeatCount

	public Object[] getArguments(String id, RepeatContext context,
		int level) {
		// "descr" and "links" are fixed ids. Any other id is treated as a repeated section indexed
		// by resolution.
		if(id.equals("descr")) {
			return new Object[] {
				m_name};
		} else if(id.equals("links")) {
			//Generate links
			StringBuffer link = new StringBuffer(64);

			//Check valid flag, if selected item was unvalid then no data can be
			//available
			if(m_valid) {
				for(int i = 0; i < Resolution.getNumberOfResolutions(); ++i) {
					Resolution r = Resolution.getResolution(i);
					// Anchors are named by resolution index, e.g. resolution 2 links to "#res2".
					link.append("<A href=\"#res");
					link.append(i);
					link.append("\">");
					link.append(MessageFormat.format(FMT,
						r.getTypeDescr(), r.getFrequency()));
					link.append("</A>");
					link.append("<BR>").append(System.getProperty(
						"line.separator"));
				}
			} else {
				Object[] p = {
					SISystemInfo.getSystemInfo().getFullAppName(),
					m_name};
				link.append(MessageFormat.format(NO_MON, p));
			}

			return new Object[] {link};
		}
		// The instance number must be a valid resolution index, below getNumberOfResolutions.
		Resolution r = Resolution.getResolution(context.getInstanceNumber());
		return new Object[] {
			"<BR>" + r.getTypeDescr(), r.getFrequency()};
	}//end method getArguments

	//=========================================================================
	// METHOD: getTableData
	//=========================================================================
	/**
	* Populate tables.
	*/
	public Vector[] getTableData(String id, TableInfo[] info, List sel)
	{
		//Get the name of the item and the monitored object for the item
		init((DRItemID)sel.get(0));
		// Only the first selected item sets the name and validity, so sel must be non-empty. The
		// selection itself is returned unchanged as the single table.
		return new Vector[] {
			new Vector(sel)};
	}//end method getTableData

	public synchronized void monitoredObjectCreated(MonitoredObjectIfc mo, Object o, DRItemID id,
			TaskResult r) {
		//If an MO was found then it is OK to display data
		m_valid = (mo != null);
		m_delivered = true;
		notify();
	}//end method monitoredObjectCreated

	//=========================================================================
	// METHOD: init
	//=========================================================================
	/**
	* Get the item name and the MO.
	*/
	private void init(DRItemID id)
	{
		//Set the name dependent on the type (2 is a link, 9 a VPN)
		switch(id.getType())
		{
			case 2:
				m_name = DRTools.getLinkDescription((DRLinkID)id);
				break;
			case 9:
				m_name = DRTools.getVPNDescription((DRVPNID) id);
				break;
			default:
				// Any type other than link or VPN must be a DRMapItemID, or the cast throws.
				m_name = DRTools.getDisplayName((DRMapItemID) id);
				break;
		}

		//Get the MO
		synchronized(this) {
			// Requested under the lock so the callback's notify cannot come before wait when it
			// arrives on another thread. An interrupt marks the item as having no monitored object.
			m_delivered = false;
			SDToolkit.getMOM().getMonitoredObject(id, this);
			try {
				while(!m_delivered)
					wait();
			} catch(InterruptedException ie) {
				m_valid = false;
				Thread.currentThread().interrupt();
			}
		}
	}//end method init

}//end class ItemHistoryReportClient
