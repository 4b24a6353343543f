/*
 * Monitors a modem interface's utilization percentage through a ModemUtilizationDSC created in
 * setParent, which stores each polled rate in a ModemUtilizationData. monitorGetRawValue and
 * provideHealthDetails read that rate back. Failed fetches and empty polls self-disable the
 * monitor, and after each poll it moves to forced-disabled when its parent's state is 3.
 */
package com.calvavex.wsd.tns.server.models.ras1500.health.monitors;

import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.InterfaceMonitor;
import com.calvavex.wsd.tns.server.health.objects.AbstractHealthObject;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.util.format.Formatter;

public class ModemUtilizationMonitor extends InterfaceMonitor
{
      /**
       * The client is created in setParent; isInitialised guards against null, but the start, stop
       * and find methods do not.
       */
      protected DatasourceClientIfc m_client;

    public ModemUtilizationMonitor()
    {
        super("com/coms/wsd/tns/server/models/ras1500/health/monitors/ModemUtilization", new String[]{"%"});
    }
    public void dataSourceNoDataReturned(DatasourceClientIfc dsc, Exception e)
    {
       // An empty poll from ModemUtilizationDSC arrives here and self-disables the monitor.
       setState(STATE_SELF_DISABLED);
    }

    protected boolean isInitialised()
    {
        return (m_client != null &&
                       m_client.dscIsInitialised());
    }

    public boolean isVisibleToClient(int clientId)
    {
      return true;
    }


    public void dataSourceFetchComplete(DatasourceClientIfc client,
                                        boolean dataRetrieved,
                                        Exception errObj)
    {
        if (dataRetrieved)
        {
            super.dataSourceFetchComplete(client, dataRetrieved, errObj);
        }
        else
        {
            // A failed fetch self-disables the monitor instead of reaching the base class.
            setState(STATE_SELF_DISABLED);
        }
    }

    protected void monitorStartSources()
    {
        m_client.dscStartMonitoring();
    }
        /**
     * Stop blocked sources.
     */
    protected void monitorStopSources()
    {
        m_client.dscStopMonitoring();
    }

    public AbstractMonitorData monitorNewMonitorData()
    {
        ModemUtilizationData mud = new ModemUtilizationData();
        mud.setClientHealthObjectIfc(this);
        return mud;
    }
    /**
     * Gets the raw value being monitored.
     * @param data monitor data to get the raw value out of.
     * @param ignored not used.
     */
    public Object monitorGetRawValue(AbstractMonitorData data, boolean ignored)
    {
        // The raw value is the last stored rate, which is 0.0 if the polled value was NaN or
        // infinite.
        return new Double(((ModemUtilizationData)data).getRate());
    }

    public void monitorFindSources()
    {
        m_client.dscFindSource();
    }

    public void monitorNewPolledData(DatasourceClientIfc dsc)
    {
        // Only a parent state of 3 has an effect here, forcing the monitor disabled; any other
        // parent state leaves this monitor's state as it is.
        AbstractHealthObject ho = (AbstractHealthObject)getParent();
        int status = ho.getState();

        // follow the parent interface's state
        if (status == 3)
        {
            setState(STATE_FORCED_DISABLED);
        }
    }

    protected MapMonitorHealthCalculatorIfc monitorConstructHealthCalculator()
    {
        // The calculator class is loaded by name on first use and cached in the static field
        // shared by all instances.
        return HealthCalculatorFactory.getMapMonitorHealthCalculator( this,
             modemUtilizationCalculatorClass == null ? modemUtilizationCalculatorClass=classForName("com.calvavex.wsd.tns.server.models.ras1500.health.calculators.ModemUtilizationCalculator") : modemUtilizationCalculatorClass);
    }
    public void setParent(BaseHealthObjectIfc parent)
    {
        super.setParent(parent);
        // The parent's parent must be a ManagedDeviceIfc, and getData must already hold the
        // ModemUtilizationData built by monitorNewMonitorData.
        m_client = new ModemUtilizationDSC(this,
                                           (ManagedDeviceIfc)parent.getParent(),
                                           getInterfaceInfo(),
                                           (ModemUtilizationData)getData());
    }

    protected void provideHealthDetails(MonitorHealthDetails details)
    {
      super.provideHealthDetails(details);
      // The explanation carries only the single stored rate.
      details.setExplanationDefault(Formatter.format(((ModemUtilizationData)getData()).getRate()));

    }

    protected boolean isDataDeltaBased()
    {
        return true;
    }

    static Class classForName(String className)
    {
      try {
          return Class.forName(className);
      }
      catch (ClassNotFoundException e) {
          // A missing calculator class is rethrown as NoClassDefFoundError with the same message.
          throw new NoClassDefFoundError(e.getMessage());
      }
    }

  static Class modemUtilizationCalculatorClass;
}
