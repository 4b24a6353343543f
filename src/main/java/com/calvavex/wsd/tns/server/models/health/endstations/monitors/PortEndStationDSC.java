/*
 * Data source client for an end station reached through a port. It uses the RMON host table when
 * possible and a repeater port table otherwise. m_datasource works as a small state machine:
 * initialiseDatasourceType sets it once from UNDEFINED, dscFindSource, dscCreateSource,
 * dscCreateHome and dscGetColumns branch on it, and findAlternateDatasource may move it from the
 * host table to the repeater table. Host table searches first pass through a RptrDatasourceTool,
 * whose rptrPortChecked and rptrPortFailed callbacks continue or abandon the search.
 */
package com.calvavex.wsd.tns.server.models.health.endstations.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.RptrDatasourceTool;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.RptrDatasourceToolClientIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.Counter;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HostTableHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataValue;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.RepeaterPortHome;

public class PortEndStationDSC extends AbstractEndStationDSC implements RptrDatasourceToolClientIfc {
  /**
   * States for m_datasource. UNDEFINED means not yet chosen; NONE means neither source fits this
   * end station.
   */
  protected static final int DATA_SOURCE_UNDEFINED     = -1;
  protected static final int DATA_SOURCE_RMON_HOST_TABLE  = 1;
  protected static final int DATA_SOURCE_REPEATER_TABLE   = 2;
  protected static final int DATA_SOURCE_NONE             = 3;

  private int m_datasource = DATA_SOURCE_UNDEFINED;
  private ColumnDesc[] m_hostCols;
  private ColumnDesc[] m_rptrCols;
  private RptrDatasourceTool m_dsTool;

  /**
   * Only the host table state can create a missing entry. In the repeater state, or any other
   * state, the fetch is reported as failed.
   */
  public void dscCreateSource() {
      if (m_datasource == DATA_SOURCE_RMON_HOST_TABLE) {
          ((HostTableHome)dscGetHome()).create(getNode(), getMgmtInfo(), getPort(), this);
      }
      else {
          dscDataSourceFetchComplete(false, null);
      }
  }

  /**
   * The polled value comes from the first column of the active set, for example OutBroadcastPkts
   * when the host table is in use.
   */
  protected ColumnDesc getValueColumn() {
    return dscGetColumns()[0];
  }

  /**
   * The tool's port check failed, so the fetch is ended as unsuccessful.
   */
  public void rptrPortFailed() {
    dscDataSourceFetchComplete(false, null);
  }

  public PortEndStationDSC(
      RMONDatasourceClientListenerIfc listener,
      DRIpAddress node,
      DRMgmtInfo mgmt,
      DRPortInfo port,
      AbstractMonitorData data,
      ColumnDesc[] hostCols,
      ColumnDesc[] rptrCols)
  {
      // The client holds a clone of the port object, not the caller's instance.
      super(listener, node, mgmt, (DRPortInfo)port.clone(), data);
      m_hostCols = hostCols;
      m_rptrCols = rptrCols;
  }

  protected int getDatasourceType() {
      return m_datasource;
  }

  /**
   * While the state is UNDEFINED or NONE, this prints a message to standard output and returns
   * null.
   */
  public ColumnDesc[] dscGetColumns() {
      ColumnDesc[] columns = null;

      if (m_datasource == DATA_SOURCE_RMON_HOST_TABLE) {
          columns = m_hostCols;
      }
      else
      if (m_datasource == DATA_SOURCE_REPEATER_TABLE) {
          columns = m_rptrCols;
      }
      else {
          System.out.println("ERROR! No Columns!");
      }

      return columns;
  }

  /**
   * Every state other than the host table, including UNDEFINED and NONE, gets the repeater port
   * home.
   */
  protected HomeIfc dscCreateHome() {
      HomeIfc home = null;

      if (m_datasource == DATA_SOURCE_RMON_HOST_TABLE) {
          home = NetworkDataSourceFactory.getHostTable(getEndStation());
      }
      else {
          home = NetworkDataSourceFactory.getRepeaterPort(getEndStation());
      }

      return home;
  }

  // Falls back from the RMON host table to the repeater port table on point-to-point links.
  public boolean findAlternateDatasource() {
      // The switch can happen at most once, because afterwards the state is no longer the host
      // table. When it succeeds, the search restarts at once against the repeater table.
      boolean found = false;
      if (m_datasource == DATA_SOURCE_RMON_HOST_TABLE && m_rptrCols != null 
          && getEndStation().isPointToPointLink()) {
          m_datasource = DATA_SOURCE_REPEATER_TABLE;
          found = true;
          dscFindSource();
      }
      return found;
  }

  /**
   * Only a Counter in the first column updates the data, using its rate of change. Any other value
   * type leaves the previous value in place.
   */
  public void dscNewPolledData(NetworkDataSet ds) {
      NetworkDataRow row = ds.next();        
      if (row == null) {
          Debug.log(this, 2, "MonitorNoDataReturned", new Object[] { dscGetDataSourceName(), "", "" });
          getListener().dataSourceNoDataReturned(this, null);
      }
      else {
          NetworkDataValue ndv = row.getValue(getValueColumn());
          if (ndv instanceof Counter) {
            Counter c = (Counter)ndv;
            ((SimpleMonitorData)getData()).setValue(c.getRateOfChange());
          }
      }
  }

  /**
   * The tool calls this back after a successful port check. The tool is used only in the host
   * table state, so the home is a HostTableHome here.
   */
  public void rptrPortChecked() {
      ((HostTableHome)dscGetHome()).find(getNode(), getMgmtInfo(), getPort(), this);
  }

  /**
   * The source is chosen only on the first call; later calls just report whether one exists. For
   * example, a device with RMON host support but no MAC addresses for this station falls through
   * to the repeater table when repeater columns exist and the link is point-to-point, and to NONE
   * otherwise.
   */
  public boolean initialiseDatasourceType() {
      if (m_datasource == DATA_SOURCE_UNDEFINED) {
          m_datasource = DATA_SOURCE_NONE;
          if (getManagedDevice().supportsRmonHost() && getEndStationInfo().getNumMacAddrs() != 0) {
              m_datasource = DATA_SOURCE_RMON_HOST_TABLE;
          }
          else
          if (m_rptrCols != null && getEndStation().isPointToPointLink()) {
              m_datasource = DATA_SOURCE_REPEATER_TABLE;
          }
      }

      if (m_datasource == DATA_SOURCE_NONE) {
          return false;
      }
      else {
          return true;
      }
  }


  public void dscFindSource() {
      if (m_datasource == DATA_SOURCE_RMON_HOST_TABLE) {
          // The tool is created on first use and reused by later searches.
          if (m_dsTool == null) {
              m_dsTool = new RptrDatasourceTool(this);
          }
          m_dsTool.checkSource(getManagedDevice(), getPort());
      }
      else
      if (m_datasource == DATA_SOURCE_REPEATER_TABLE) {
          ((RepeaterPortHome)dscGetHome()).find(getNode(), getMgmtInfo(), getPort(), this);
      }
  }
}
