/*
 * Reports an end station's errors as a share of all frames, using either an RMON host table row or
 * an interface table row. The monitor creates one ErrorData per monitored item and an inner data
 * source client that polls the columns listed here. Each poll writes an error rate and a packet
 * rate into that ErrorData. The monitor then reads the error percentage back for raw values and
 * explanation text. The base constructor gets null column sets; the two arrays are handed to the
 * client instead.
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
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HostTableEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.util.format.Formatter;
import com.calvavex.wsd.tns.util.resource.ResUtil;

public class IfaceEndStationErrorsMonitor extends AbstractIfaceEndStationMonitor {


  private static final String[] s_units = { "% all frames" };

  /**
   * Host table columns: outbound errors and outbound packets, both read as rates of change in
   * dscNewPolledData.
   */
  static final ColumnDesc[] HOST_COLS = new ColumnDesc[] {
    HostTableEntry.OutErrors,
    HostTableEntry.OutPkts,
  };

  /**
   * Interface table columns; the two packet columns are added together to form the packet rate.
   */
  static final ColumnDesc[] IFTABLE_COLS = new ColumnDesc[] {
    InterfaceEntry.InErrors,
    InterfaceEntry.InNUcastPkts,
    InterfaceEntry.InUcastPkts,
  };

  public IfaceEndStationErrorsMonitor() {
    super("com/calvavex/wsd/tns/server/models/health/endstations/monitors/EndStationErrors", s_units, null, null);
  }

  public DatasourceClientIfc constructDatasourceClient(
      DRIpAddress node,
      DRMgmtInfo mgmt,
      DRPortInfo port,
      AbstractMonitorData data)
  {
    return new IfaceESErrorsDSC(this, node, mgmt, port, data);
  }

  public AbstractMonitorData monitorNewMonitorData() {
    return new ErrorData();
  }

  /**
   * Passes the error percentage, not the raw error rate, to the base raw-value handling, so
   * thresholds apply to the percentage.
   */
  public Object monitorGetRawValue(AbstractMonitorData data, boolean isWarning) {
    return(getRawValue(((ErrorData)data).getErrorPercent(), isWarning));
  }

  /**
   * Returns null when the health value is unavailable, so callers must allow for no text.
   */
  public String monitorGetExplainText(AbstractMonitorData data) {
    String str = null;
    HealthValue h = monitorGetHealth(data);
    if (h.isAvailable()) {
      int healthValue = h.getValue();
      ErrorData ed = (ErrorData)data;

      // Each explanation text gets the same arguments in this order: error percentage, error rate,
      // then packet rate.
      Object[] p = { Formatter.format(ed.getErrorPercent()),
                     Formatter.format(ed.getErrorRate()), 
                     Formatter.format(ed.getPacketRate())
                   };

      // Severe applies from health 100 up, warning from the warning threshold up to 99, and ok
      // below that. For example, with a threshold of 60, a health of 75 selects explain.warning.
      if (healthValue >= 100) {
        str = ResUtil.get(getResourceBundle(), "explain.severe", p);
      }
      else
      if (healthValue >= getWarningHealth(ed)) {
        str = ResUtil.get(getResourceBundle(), "explain.warning", p);
      }
      else {
        str = ResUtil.get(getResourceBundle(), "explain.ok", p);
      }
    }

    return str;
  }

  private class IfaceESErrorsDSC extends IfaceEndStationDSC {
    private ErrorData getErrorData() {
      return (ErrorData)getData();
    }

    public IfaceESErrorsDSC(
        RMONDatasourceClientListenerIfc listener,
        DRIpAddress node,
        DRMgmtInfo mgmt,
        DRPortInfo port,
        AbstractMonitorData data)
    {
        super(listener, node, mgmt, port, data, HOST_COLS, IFTABLE_COLS);
    }

    /**
     * Only the first row of each poll is read. A missing row is logged and reported to the
     * listener, and the previous ErrorData values stay in place. A row of any other type is
     * ignored.
     */
    public void dscNewPolledData(NetworkDataSet ds) {
      NetworkDataRow row = ds.next();        
      if (row == null) {
          Debug.log(this, 2, "MonitorNoDataReturned",
                            new Object[] { dscGetDataSourceName(), IfaceEndStationErrorsMonitor.this.getName(),
                                           IfaceEndStationErrorsMonitor.this.getItemName() });
          getListener().dataSourceNoDataReturned(this, null);
      }
      else
      if (row instanceof HostTableEntry) {
          HostTableEntry hte = (HostTableEntry)row;
          // Host rows use the outbound counters.
          getErrorData().setErrorRate(hte.getOutErrors().getRateOfChange());
          getErrorData().setPacketRate(hte.getOutPkts().getRateOfChange());
      }
      else
      if (row instanceof InterfaceEntry) {
          InterfaceEntry ie = (InterfaceEntry)row;
          getErrorData().setErrorRate(ie.getInErrors().getRateOfChange());
          // The packet rate counts all inbound frames: 40 non-unicast plus 960 unicast per second
          // gives 1000 per second.
          getErrorData().setPacketRate(ie.getInNUcastPkts().getRateOfChange() +
                                       ie.getInUcastPkts().getRateOfChange());
      }
    }
  }
}
