/*
 * Watches the rate of learned-entry discards that a bridge data source reports, in discards per
 * second. When the base class sets the parent, it builds the inner client through
 * constructDatasourceClient. The client's updateData writes the counter's rate into the shared
 * SimpleMonitorData, and provideHealthDetails later formats that value into the explanation.
 * Events and unhealthy explanations also note whether the node is on the voice network.
 */
package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.health.objects.HealthEventGenerator;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.Counter;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataValue;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.bridge.BridgeEntry;
import com.calvavex.wsd.tns.server.tools.voice.VoicePathMembershipTool;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.format.Formatter;

/**
 * This monitor checks the discards from a node.
 *
 */
public class BridgeDiscardsMonitor extends AbstractBridgeMonitor {
    /**
     * This is the only requested column, and updateData reads it by index 0, so keep it first if
     * columns are added.
     */
    private static final ColumnDesc[] S_COLS
                = new ColumnDesc[] { BridgeEntry.LearnedEntryDiscards };

    private static final String S_BUNDLE
                = "com/calvavex/wsd/tns/server/models/health/monitors/BridgeDiscards";

    private static final String[] S_UNITS = new String[] { "discards/s" };

    

    public BridgeDiscardsMonitor() {
        super(S_BUNDLE, S_UNITS);
    }

    
    /**
     * Fields other than the voice-network flag come from the base class. The flag is looked up by
     * the parent health object's device ID.
     */
    protected Event createEvent(MonitorHealthDetails eventDetails, HealthEventGenerator h,
                                    boolean resolved, boolean ignoreHistoricalData) {
        Event e = super.createEvent(eventDetails, h, resolved, ignoreHistoricalData);
        e.getSource().setEventAffectsVoiceNetwork(VoicePathMembershipTool.getInstance().isItemOnVoiceNetwork(getParentHealthObjectID().getDeviceID()));
        return e;

    }
    
    /**
     * The base details are filled first. The formatted current rate becomes the default
     * explanation, and details that are not ok get the voice-quality note (voice-network nodes
     * only) before the remedy resource.
     */
    protected void provideHealthDetails(MonitorHealthDetails details) {
        super.provideHealthDetails(details);
        
        SimpleMonitorData data = (SimpleMonitorData)monitorGetMonitorData();
        details.setExplanationDefault(Formatter.format(data.getValue()));
        if (!details.isOk()) 
        {
            if (VoicePathMembershipTool.getInstance(
            		).isItemOnVoiceNetwork(getNodeInfo().getId()))
            {
                details.appendExplanationText("\n\n");
                details.appendExplanationResource("effectOnVoiceNetwork.voiceQuality");

            }
            
            details.appendExplanationResource("remedy");
        }
    }
    

    /**
     * The base class's setParent calls this with getData(), so the client writes into this
     * monitor's own data object.
     */
    public DatasourceClientIfc constructDatasourceClient(AbstractMonitorData data) {
        return new BridgeDiscardsDSC(this, data, S_COLS);
    }


    protected class BridgeDiscardsDSC extends BridgeDSC {
        public BridgeDiscardsDSC(DatasourceClientListenerIfc l, AbstractMonitorData data,
                                    ColumnDesc[] cols) {
            super(l, data, cols);
        }

        public void updateData(NetworkDataRow row) {
            NetworkDataValue val = row.getValue(dscGetColumns()[0]);// expecting delta value
            // ensure delta has been calculated
            if (val instanceof Counter) {
                ((SimpleMonitorData)getData()).setValue(((Counter)val).getRateOfChange());
            }
        }
    }


}
