/*
 * Supplies event-browser display settings for monitored object events. It loads the shared browser
 * resource bundle once and hands it to the base class. It plugs in MonitoredObjectEventFilterPanel
 * as the filter editor. It extends the base column-width handling with the two network object
 * columns.
 */
package com.calvavex.wsd.tns.client.events;

import com.calvavex.wsd.tns.client.dialogs.stickysettings.ApplicationGuiStickySettings;
import com.calvavex.wsd.tns.util.events.client.DefaultEventDisplayInfo;
import com.calvavex.wsd.tns.util.events.client.EventFilterPanel;
import com.calvavex.wsd.tns.util.events.middleware.EventFilter;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import javax.swing.JDialog;
import javax.swing.JTable;

public class MonitoredObjectEventDisplayInfo extends DefaultEventDisplayInfo {

    private static final ResourceHandler s_resUtil;

    static {
		TaskResult result = new TaskResult();
		s_resUtil = ResourceHandler.getResourceHandler(
				"com/calvavex/wsd/tns/client/events/browser", result);
    }

    public MonitoredObjectEventDisplayInfo() {
        super(s_resUtil);
    }

    public static ResourceHandler getResources() {
        return s_resUtil;
    }

    public EventFilterPanel getEventFilterPanel(EventFilter filter, final JDialog filterDialog) 
    {
		return new MonitoredObjectEventFilterPanel(filter, filterDialog);
    }

	public void setTableColumnWidths(JTable table) 
	{
 		// Base columns are sized first, then the two extra columns by key. saveTableColumnWidths
 		// below persists the same two keys, so saved and restored widths line up.
 		super.setTableColumnWidths(table);
		setColumnWidth(table, "NetworkObject");
		setColumnWidth(table, "NetworkObjectType");
	}
    public void saveTableColumnWidths(JTable table, ApplicationGuiStickySettings appGuiSet) 
    {
 		super.saveTableColumnWidths(table, appGuiSet);
		saveTableColumnWidth(table, appGuiSet, "NetworkObject");
		saveTableColumnWidth(table, appGuiSet, "NetworkObjectType");
	}
}
