/*
 * Reports an end station's bandwidth utilization, taken from the utilization column of either an
 * RMON host table row or an interface table row. Each item gets a Data holder. On every poll the
 * inner client stores the inbound and outbound percentages and sets the health value from them,
 * and the explanation text reports both. The class is abstract with no abstract methods, so only
 * its subclasses are instantiated. Column sets go to the client, not to the base constructor.
 */
package com.calvavex.wsd.tns.server.models.health.endstations.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HostTableEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.PortUtilization;
import com.calvavex.wsd.tns.util.format.Formatter;
import com.calvavex.wsd.tns.util.resource.ResUtil;

public abstract class IfaceEndStationUtilizationMonitor extends AbstractIfaceEndStationMonitor {
  private static final String[] s_units = { "% bandwidth" };
  /**
   * Each source offers one utilization column, and its value supplies both directions.
   */
  static final ColumnDesc[] HOST_COLS = new ColumnDesc[] {
    HostTableEntry.Utilization };
  static final ColumnDesc[] IF_COLS = new ColumnDesc[] {
    InterfaceEntry.Utilization };

  public IfaceEndStationUtilizationMonitor() {
    super("com/calvavex/wsd/tns/server/models/health/endstations/monitors/EndStationUtilization", s_units, null, null);
  }

  public DatasourceClientIfc constructDatasourceClient(
      DRIpAddress node,
      DRMgmtInfo mgmt,
      DRPortInfo port,
      AbstractMonitorData data)
  {
    return new IfaceESUtilDSC(this, node, mgmt, port, data);
  }

  public AbstractMonitorData monitorNewMonitorData() {
    return new Data(this);
  }

  /**
   * Returns null when health is unavailable. Otherwise the same threshold ladder picks the text:
   * 100 or more is severe, at or above the warning threshold is warning, anything lower is ok.
   * Inbound and outbound utilization are passed in that order.
   */
  public String monitorGetExplainText(AbstractMonitorData data) {
    String str = null;
    HealthValue h = monitorGetHealth(data);
    if (h.isAvailable()) {
      int healthValue = h.getValue();
      Data d = (Data)data;

      Object[] p = { Formatter.format(d.inUtil), Formatter.format(d.outUtil) };

      if (healthValue >= 100) {
        str = ResUtil.get(getResourceBundle(), "explain.severe", p);
      }
      else
      if (healthValue >= getWarningHealth(data)) {
        str = ResUtil.get(getResourceBundle(), "explain.warning", p);
      }
      else {
        str = ResUtil.get(getResourceBundle(), "explain.ok", p);
      }
    }

    return str;
  }

  private class IfaceESUtilDSC extends IfaceEndStationDSC {
    public IfaceESUtilDSC(
        RMONDatasourceClientListenerIfc listener,
        DRIpAddress node,
        DRMgmtInfo mgmt,
        DRPortInfo port,
        AbstractMonitorData data)
    {
        super(listener, node, mgmt, port, data, HOST_COLS, IF_COLS);
    }

    /**
     * Only the first row is read. A missing row is logged and reported to the listener, and the
     * last stored utilization stays unchanged.
     */
    public void dscNewPolledData(NetworkDataSet ds) {
      NetworkDataRow row = ds.next();
      if (row == null) {
          Debug.log(this, 2, "MonitorNoDataReturned", new Object[] { dscGetDataSourceName(),
                    IfaceEndStationUtilizationMonitor.this.getName(), IfaceEndStationUtilizationMonitor.this.getItemName() });
          getListener().dataSourceNoDataReturned(this, null);
      }
      else {
        Data utilData = getUtilData();
        PortUtilization portUtilization = null;

        if (row instanceof HostTableEntry) {
            HostTableEntry hte = (HostTableEntry)row;
            portUtilization = hte.getUtilization();
        }
        else
        if (row instanceof InterfaceEntry) {
            InterfaceEntry ie = (InterfaceEntry)row;
            portUtilization = ie.getUtilization();
        }

        // Both directions are stored because the explanation text shows them, even though only one
        // of them drives health.
        utilData.inUtil = portUtilization.getInValue();
        utilData.outUtil = portUtilization.getOutValue();
        // the inbound utilisation drives the health value
        utilData.setValue(utilData.inUtil);
      }
    }

    private Data getUtilData() {
      return (Data)getData();
    }
  }

  /**
   * Per-item state: the latest inbound and outbound utilization percentages, read directly by the
   * outer monitor's explanation text, and the monitor that created the item.
   */
  public static class Data extends SimpleMonitorData {
    double inUtil;
    double outUtil;
    final IfaceEndStationUtilizationMonitor monitor;

    public Data(IfaceEndStationUtilizationMonitor monitor) {
      this.monitor = monitor;
      // Both percentages start at zero until the first poll stores real values.
      this.inUtil = 0;
      this.outUtil = 0;
    }

  }
}
