/*
 * Polls a varying-speed interface's utilization for a ModemUtilizationMonitor and hands each
 * reading to its ModemUtilizationData. dscFindSource locates the interface through the home built
 * by dscCreateHome. Each poll reads a single row: an empty result notifies the listener, and
 * otherwise the rate is stored through setRate.
 */
package com.calvavex.wsd.tns.server.models.ras1500.health.monitors;

import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.PortUtilization;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.VaryingSpeedInterfaceEntry;

public class ModemUtilizationDSC extends DatasourceClient
{
  /**
   * This is the only column requested, and dscNewPolledData reads it as the entry's utilization.
   */
  private static ColumnDesc[] s_columns =
  {
    VaryingSpeedInterfaceEntry.Utilization
  };

  public ModemUtilizationDSC( DatasourceClientListenerIfc listener,
                              ManagedDeviceIfc device,
                              DRInterfaceIfc monitoredInterface,
                              ModemUtilizationData data)
  {
    super(listener, device, monitoredInterface, data);
  }

  protected HomeIfc dscCreateHome()
  {
    // The listener's parent must be a MonitoredObjectIfc, and the returned home must also be an
    // InterfaceHome for the cast in dscFindSource to succeed.
    return NetworkDataSourceFactory.getVaryingSpeedIfData( (MonitoredObjectIfc)getListener().getParent() );
  }

  protected ColumnDesc[] dscGetColumns()
  {
    return s_columns;
  }

  protected void dscNewPolledData(NetworkDataSet nds)
  {
    NetworkDataRow row = nds.next();

    if (row == null)
    {
      // With no row, the listener is told that no data came back, with null as the exception, and
      // the stored rate is left unchanged.
      getListener().dataSourceNoDataReturned(this, null);
    }
    else
    {
      PortUtilization portUtil = ((VaryingSpeedInterfaceEntry)row).getUtilization();
      // The data passed to the constructor must be a ModemUtilizationData, and only the first
      // row's value is used.
      ModemUtilizationData data = (ModemUtilizationData)getData();
      data.setRate(portUtil.getValue());
    }
  }

  public void dscFindSource()
  {
    ((InterfaceHome)dscGetHome()).find(getNode(),
                                       getMgmtInfo(),
                                       getMonitoredInterface(),
                                       this);
  }
}
