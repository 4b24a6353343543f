package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.AbstractSimpleDSC;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.bridge.Bridge;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A basic utility monitor that works from a delta based Bridge.
 *
 */
public abstract class AbstractBridgeMonitor
                        extends SimpleMonitorLayer
                        implements DatasourceClientListenerIfc {

    /**
     * Null until setParent runs. The monitor* methods dereference it, so they must not be called
     * before a parent is set.
     */
    private DatasourceClientIfc m_client;

    public AbstractBridgeMonitor(String resourceName, String[] supportedUnits) {
        super(resourceName, supportedUnits);
    }

    

    /**
     * Called from setParent with this monitor's data. The returned client serves every monitor*
     * call and isInitialised.
     */
    public abstract DatasourceClientIfc constructDatasourceClient(AbstractMonitorData data);

    public void setParent(BaseHealthObjectIfc parent) {
        // The client is built only after the parent is set, and each setParent call replaces the
        // previous client.
        super.setParent(parent);

        m_client = constructDatasourceClient(getData());
    }

    /**
     * Calls the client's dscFindSource method.
     */
    public void monitorFindSources() {
        m_client.dscFindSource();
    }

    /**
     * Calls the client's dscStartMonitoring method
     */
    protected void monitorStartSources() {
        m_client.dscStartMonitoring();
    }

    /**
     * Calls the client's dscStopMonitoring method
     */
    protected void monitorStopSources() {
        m_client.dscStopMonitoring();
    }



    /**
     * Delta-based, so no need to override this
     * @param dsc
     */
    public void monitorNewPolledData(DatasourceClientIfc dsc) {
    }



    // ----------------------------------------------------------------
    //
    // Overrides of SimpleMonitorLayer
    //
    // ----------------------------------------------------------------

    
    protected boolean isInitialised() {
        // Reports false until setParent has built a client and that client reports itself
        // initialised.
        return m_client != null && m_client.dscIsInitialised();
    }

    // Our data is delta-based
    protected boolean isDataDeltaBased() {
        return true;
    };



    // ----------------------------------------------------------------
    //
    // Inner classes
    //
    // ----------------------------------------------------------------


    protected abstract class BridgeDSC extends AbstractSimpleDSC {
        public BridgeDSC(DatasourceClientListenerIfc listener, AbstractMonitorData data,
                            ColumnDesc[] cols) {
            super(listener, null, null, data, cols);
        }

        /**
         * Gets the row from the given data source and calls our
         * own <tt>updateData</tt> method.
         * <br><br>
         * As with any DatasourceClientIfc object, there are standard responses
         * to dscNewPolledData and dscFoundSource. We provide a default
         * implemenation as per the recommended pattern.
         */
        public void dscNewPolledData(NetworkDataSet dataSet) {
            // Only the first row of the data set is used; any further rows are ignored.
            NetworkDataRow row = dataSet.next();
            // An empty data set is logged as an error and reported to the listener as no data, and
            // updateData is not called.
            if (row == null) {
                Logger l = Logger.getLogger(getClass());
                if (l.isEnabledFor(Level.ERROR)) {
                    Object[] params = new Object[3];
                    params[0] = dscGetDataSourceName();
                    // The last two message parameters are left blank.
                    params[1] = "";
                    params[2] = "";
                    l.log(Level.ERROR, Debug.getDebugMessage("MonitorNoDataReturned", params));
                }
                getListener().dataSourceNoDataReturned(this, null);
            }
            else {
                updateData(row);
            }
        }

        /**
         * Updates our data from the given row.
         * @param row The row to grab the data from
         */
        public abstract void updateData(NetworkDataRow row);

        /**
         * Every BridgeDSC uses the bridge for its probe as its home, which is why dscFindSource
         * can cast the home to Bridge.
         */
        protected HomeIfc dscCreateHome() {
            return NetworkDataSourceFactory.getBridge(getProbe());
        }

        /**
         * Asks the bridge home to find the data source for this node.
         */
        public void dscFindSource() {
            ((Bridge)dscGetHome()).find(getNode(), getMgmtInfo(), this);
        }

    }

}
