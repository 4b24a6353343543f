/*
 * Table model for monitored object events. It sets the columns and grouping fields and registers
 * their display labels. It shows the network object column as a cached item name.
 */
package com.calvavex.wsd.tns.client.events;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.events.client.DefaultEventTableModel;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventService;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

/**
 * Table model describing the fields shown for monitored object events.
 */
public class MonitoredObjectEventTableModel extends DefaultEventTableModel
{

    /**
     * Column keys in display order; the constructor installs them as m_fields.
     */
    private static String[] s_fields = new String[] { "eventAcknowleged", "eventSeverity", 
                                                             "eventTime", "eventResolvedTime", 
                                                             "networkObject", "networkObjectType", "eventDescr", 
                                                             "eventAnnotation" };

	private static String[] s_groupingFields = new String[] { "networkObject", "networkObjectType", "monitor" };


    private static final ResourceHandler s_resUtil;

    static {
        // Loads the browser resources, then adds labels for this model's extra keys to the shared
        // static s_fieldNames map once, at class load.
        TaskResult result = new TaskResult();
        s_resUtil = ResourceHandler.getResourceHandler(
            "com/calvavex/wsd/tns/client/events/browser", result);

		// Add some MonitoredObjectEventTableModel-specific field name-value pairs.
		DefaultEventTableModel.s_fieldNames.put("networkObject", s_resUtil.getString("NetworkObject"));
		DefaultEventTableModel.s_fieldNames.put("networkObjectType", s_resUtil.getString("NetworkObjectType"));
		DefaultEventTableModel.s_fieldNames.put("monitor", s_resUtil.getString("Monitor"));
		DefaultEventTableModel.s_fieldNames.put("eventAffectsVoiceNetwork", s_resUtil.getString("VoiceRelated"));
    }

    public MonitoredObjectEventTableModel(EventService service) 
    {
        super(service);
        m_fields = s_fields;
    }

    public String[] getGroupingFields() {
        return s_groupingFields;
    }
    
    /**
     * For the networkObject column, goes from row to event, source, item ID and cached name. If
     * any step is null, such as for a deleted item, the base class value is used. Other columns
     * always go to the base class.
     */
    public Object getValueAt(int row, int col) {
	    Object obj;
	    Event ev;
	    EventSource source;
	    DRItemID id;
    	if (getFields()[col] != "networkObject" ||
	    	(ev = getEventAt(row)) == null ||
	    	(source = ev.getSource()) == null ||
	    	(id = source.getEventItem()) == null ||
			(obj = MonitoredObjectEventNameCache.getInstance().getName(id)) == null) {
    			obj = super.getValueAt(row,col);
    	}
    	return obj;
	}
}
