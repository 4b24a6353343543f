/*
 * Reports an end station's errors as a share of all frames for a station reached through a port.
 * It reads either an RMON host table row or a repeater port row, whichever the inherited
 * PortEndStationDSC selected. Each item has an ErrorData that the inner client fills with an error
 * rate and a packet rate on every poll. The monitor reads the error percentage from it for raw
 * values and explanation text. The same column sets go both to the base monitor constructor and to
 * the client.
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
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.RepeaterPortEntry;
import com.calvavex.wsd.tns.util.format.Formatter;
import com.calvavex.wsd.tns.util.resource.ResUtil;

public class PortEndStationErrorsMonitor extends AbstractPortEndStationMonitor {
  private static final String[] s_units = { "% all frames" };
  /**
   * Repeater columns: total errors, then readable frames, which serve as the error and packet
   * counters.
   */
  static final ColumnDesc[] RPTR_COLS = new ColumnDesc[] {
    RepeaterPortEntry.TotalErrors, 
    RepeaterPortEntry.ReadableFrames };
  static final ColumnDesc[] HOST_COLS = new ColumnDesc[] {
    HostTableEntry.OutErrors,
    HostTableEntry.OutPkts,
  };

  public PortEndStationErrorsMonitor() {
    super("com/calvavex/wsd/tns/server/models/health/endstations/monitors/EndStationErrors", s_units, HOST_COLS, RPTR_COLS);
  }

  public DatasourceClientIfc constructDatasourceClient(
      DRIpAddress node,
      DRMgmtInfo mgmt,
      DRPortInfo port,
      AbstractMonitorData data)
  {
      return new PortESErrorsDSC(this, node, mgmt, port, data);
  }

  public AbstractMonitorData monitorNewMonitorData() {
    return new ErrorData();
  }

  /**
   * Thresholds are applied to the error percentage, not to the raw error rate.
   */
  public Object monitorGetRawValue(AbstractMonitorData data, boolean isWarning) {
      return(getRawValue(((ErrorData)data).getErrorPercent(), isWarning));
  }

  /**
   * Returns null when health is unavailable, so callers must allow for no text.
   */
  public String monitorGetExplainText(AbstractMonitorData data) {
    String str = null;
    HealthValue h = monitorGetHealth(data);

    if (h.isAvailable()) {
      int healthValue = h.getValue();
      ErrorData ed = (ErrorData)data;

      Object[] p = { Formatter.format(ed.getErrorPercent()),
                     Formatter.format(ed.getErrorRate()), 
                     Formatter.format(ed.getPacketRate())
                   };

      // Health of 100 or more selects severe, health at or above the warning threshold selects
      // warning, and anything lower selects ok. For example, with a threshold of 50, a health of
      // 40 yields explain.ok.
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

  private class PortESErrorsDSC extends PortEndStationDSC {
      private ErrorData getErrorData() {
        return (ErrorData)getData();
      }

      public PortESErrorsDSC(
          RMONDatasourceClientListenerIfc listener,
          DRIpAddress node,
          DRMgmtInfo mgmt,
          DRPortInfo port,
          AbstractMonitorData data)
      {
          super(listener, node, mgmt, port, data, HOST_COLS, RPTR_COLS);
      }

      /**
       * Only the first row is read. A missing row is logged with this monitor's names and reported
       * to the listener, leaving the previous rates unchanged.
       */
      public void dscNewPolledData(NetworkDataSet ds) {
        NetworkDataRow row = ds.next();        
        if (row == null) {
            Debug.log(this, 2, "MonitorNoDataReturned",
                              new Object[] { dscGetDataSourceName(), PortEndStationErrorsMonitor.this.getName(),
                                             PortEndStationErrorsMonitor.this.getItemName() });
            getListener().dataSourceNoDataReturned(this, null);
        }
        else {
          ErrorData errData = getErrorData();

          if (row instanceof HostTableEntry) {
            HostTableEntry hte = (HostTableEntry)row;
            errData.setErrorRate(hte.getOutErrors().getRateOfChange());
            errData.setPacketRate(hte.getOutPkts().getRateOfChange());
          }
          else
          if (row instanceof RepeaterPortEntry) {
            RepeaterPortEntry rte = (RepeaterPortEntry)row;
            errData.setErrorRate(rte.getTotalErrors().getRateOfChange());
            errData.setPacketRate(rte.getReadableFrames().getRateOfChange());
          }
  
        }
      }
  }
}
