/*
 * Watches one network service port on a device through a datasource client, and turns each poll's
 * status and response time into health values and events. setParent builds a ServiceDSC from the
 * port number, the monitor data and the service type. The client's dscCreateHome picks a home for
 * that service, dscFindSource asks it to find the node and port, and dscNewPolledData copies the
 * first polled row into the ServiceMonitorData. monitorCheckForEvents then reads that data to
 * drive the connection and protocol event generators, or to disable the monitor. m_nFails and
 * m_bEverConnected keep the connection history between polls, and startMonitoring and a SHUTDOWN
 * stop reset it.
 */
package com.calvavex.wsd.tns.server.health.monitors;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectConstsIfc;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.monitors.serviceMon.ServiceMonConstantsIfc;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthEventGenerator;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.models.health.calculators.DefaultServiceHealthCalculator;
import com.calvavex.wsd.tns.server.models.health.calculators.ServiceHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon.ServiceMonEntryIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon.ServiceMonHome;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
* Abstract base for all service monitors.
 */
public abstract class DeviceServiceMonitor extends SimpleMonitorLayer 
    implements ServiceMonConstantsIfc, ClientHealthObjectConstsIfc, DatasourceClientListenerIfc
{

    /**
     * logger for this class
     */
    private static Logger s_logger = 
        Logger.getLogger(DeviceServiceMonitor.class.getName());
    
	/** 
	 * dns service jdbc property value
	 */
	protected static final int SERVICE_DNS = 0;
	
	/** 
	 * ftp service jdbc property value
	 */
	protected static final int SERVICE_FTP = 1;
	
	/** 
	 * http service jdbc property value
	 */
	protected static final int SERVICE_HTTP = 2;
	
	/** 
	 * nfs service jdbc property value
	 */
	protected static final int SERVICE_NFS = 3;
	
	/** 
	 * pop3 service jdbc property value
	 */
	protected static final int SERVICE_POP3 = 5;
	
	/** 
	 * smtp service jdbc property value
	 */
	protected static final int SERVICE_SMTP = 6; 
	
	/** 
	 * webcache http service jdbc property value
	 */
	protected static final int SERVICE_WEBCACHE_HTTP = 7;
	
	//Number of consecutive times we have been unable to connect
	//to the monitored port.
	private int m_nFails = 0;

	//TRUE if we have ever managed to successfully connect to this port.
	private boolean m_bEverConnected = false;
	
	/**
	 * One of the SERVICE_* codes, passed unchanged to ServiceDSC, where dscCreateHome uses it to
	 * pick the NetworkDataSourceFactory home.
	 */
	private final int m_serviceType;
	
	/**
	 * Stays null until setParent runs, so isInitialised returns false before then;
	 * monitorStartSources, monitorStopSources and monitorFindSources dereference it and so need
	 * setParent to have been called first.
	 */
	private DatasourceClientIfc m_client;
	
	/**
	 * Connection failures are raised at Severity.EVENT under the ".connection" suffix, and
	 * protocol failures at Severity.WARNING under ".protocol".
	 */
	private HealthEventGenerator m_connectionEventGenerator;
	private HealthEventGenerator m_protocolEventGenerator;
    
	
	/** 
	 * @param resourceFileName
	 * @param serviceType - jdbc service property value
	 */
	public DeviceServiceMonitor(String resourceFileName,
			int serviceType) {
		// Response times are reported in the single unit "ms", with "event.responseTime" as the
		// event resource key.
		super(resourceFileName, new String[] {"ms"}, 
				"event.responseTime");
		m_serviceType = serviceType;
		m_dependsOnSNMP = false;
		m_connectionEventGenerator = new HealthEventGenerator(this,Severity.EVENT, ".connection", true);
		m_protocolEventGenerator = new HealthEventGenerator(this,Severity.WARNING, ".protocol", false);
		// Both generators are registered with the superclass, so resetAllEventGenerators(except)
		// can reset all but the one being raised.
		registerEventGenerator(m_connectionEventGenerator);
		registerEventGenerator(m_protocolEventGenerator);
	}
	
	
	@Override
    public void setParent(BaseHealthObjectIfc parent) {
        super.setParent(parent);
        // The port is read once here and fixed in the client, so a later change to PORT_NUMBER
        // reaches polling only when setParent runs again.
        m_client = constructDatasourceClient(this, getPortNumber(), 
        			getData(), m_serviceType);
    }

	
    /**
     * subclasses provide their own defaults
     * @return port number
     */
    public abstract int getDefaultPortNumber();
    
	@Override
    public void stopMonitoring(int reason) {
		//we don't want to stop when our datasource
		//stops because otherwise when the datasource
		//goes away, _we_ will go away forever.
		if (reason != SHUTDOWN_SNMP_DOWN) {
			super.stopMonitoring(reason);
		}
		
		// A full SHUTDOWN forgets past connections; startMonitoring recomputes the flag anyway
		// from the generators' reported state.
		if (reason == SHUTDOWN) {
			m_bEverConnected = false;
		}
    }
	
	@Override
    protected void monitorStopSources() {
		m_client.dscStopMonitoring();
	}
		
	@Override
    protected void monitorStartSources() {
		m_client.dscStartMonitoring();
	}
	
	@Override
    protected boolean isInitialised() {
		return m_client != null && m_client.dscIsInitialised();
	}
	
	/**
	 * Overridable factory, so a subclass can supply another client for the same listener, port,
	 * data and service type.
	 */
	protected DatasourceClientIfc constructDatasourceClient(
			DatasourceClientListenerIfc listener,
			int portNumber, 
			AbstractMonitorData data,
			int serviceType) {
		return new ServiceDSC(listener, portNumber, data, serviceType);
	}
	
	/**
	 * A poll that returns no row leaves the monitor data and state as they were.
	 */
	public void dataSourceNoDataReturned(DatasourceClientIfc client, Exception e) {}
	
	@Override
    public MapMonitorHealthCalculatorIfc monitorConstructHealthCalculator() {
		return HealthCalculatorFactory.getServiceHealthCalculator(this, 
				DefaultServiceHealthCalculator.class);
	}
	
	protected ServiceMonitorData getServiceData() {
		return (ServiceMonitorData) getData();
	}
	
    /**
     * Returns the raw value string used when the response timed out.
     * @return the raw value string used when the response timed out
     */
    public String getTimeoutRawValueString() {
        return ResourceFormatter.get(getResourceBundle(),"raw.timeout");
    }
    
	@Override
    public Object monitorGetRawValue(AbstractMonitorData data, 
			boolean smart) {
		
		ServiceMonitorData d = (ServiceMonitorData) data;
	    
	    Object o = null;
	    
		// Each error status maps to its own resource string; only a working service reports the
		// measured time.
		if (d.status == PROTOCOL_ERROR) {
			o =  ResourceFormatter.get(getResourceBundle(), "raw.protocol");
		} else if (d.status == CONNECTION_ERROR) {
			o =  ResourceFormatter.get(getResourceBundle(), "raw.connection");
		} else if (d.status == TIMEOUT) {
			o =  getTimeoutRawValueString();
		} else {
		    // In smart form small times are shown as text: a value of 4.2 gives "< 10ms", while 37
		    // gives the Double 37.0.
		    if (smart && d.getValue() < 10) {
		        o = "< 10ms";
		    } else {
		        o = new Double(d.getValue());
		    }
		}
	    
		return o;
	}
	
	@Override
    public AbstractMonitorData monitorNewMonitorData() {
		return new ServiceMonitorData();
	}
	
	
    /**
     * Returns the port number
     * @return the port number
     */
    public int getPortNumber() {
        // The PORT_NUMBER property overrides the subclass default: a default of 80 with the
        // property "8080" gives 8080. A non-numeric property makes Integer.parseInt throw
        // NumberFormatException.
        int portNumber = getDefaultPortNumber();
        String strPort = getProperty("PORT_NUMBER");
        if (strPort != null) {
            portNumber = Integer.parseInt(strPort);
        }
        
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG,"portNumber = " + portNumber);
        }
        
        return portNumber;
     }

    /**
     * subclasses override to provide a non-zero serviceFlag if desired.
     * @return int
     */
    public int getServiceFlag() {
       return 0;
    }
    
	/**
     * @param data service data
     * @return health
     */
    public synchronized HealthValue monitorGetHealth(ServiceMonitorData data) {
		// The cast relies on the calculator built by monitorConstructHealthCalculator implementing
		// ServiceHealthCalculatorIfc; any other calculator would raise ClassCastException.
		return ((ServiceHealthCalculatorIfc)getHealthCalculator()).
	            calculateHealth(data);
	}
	
	/**
	 * hookmethod override
	 */
	public HealthValue monitorGetHealth(AbstractMonitorData data) {
		return monitorGetHealth((ServiceMonitorData) data);
	}
	
	@Override
    public void monitorNewPolledData(DatasourceClientIfc dsc) {
		int status = getServiceData().status;
		// Only an OK status calls the serviceWorkingAction hook; error and timeout polls do
		// nothing here.
		if (status == OK) {
			serviceWorkingAction();
		}    
	}
	
	@Override
    protected HealthEventGenerator getWhatsWrongEventGenerator() {
		// Protocol problems are reported first, then connection problems, and only then the
		// inherited response-time generator.
		if (m_protocolEventGenerator.isntGood()) {
			return m_protocolEventGenerator;
		} else if (m_connectionEventGenerator.isntGood()) {
			return m_connectionEventGenerator;
		} else {
			return super.getWhatsWrongEventGenerator();
		}
	}
	
	@Override
    public void monitorCheckForEvents() {
		
		ServiceMonitorData data = getServiceData();
		
		HealthValue hv = monitorGetHealth(data);
		
		// Health is computed before the switch for every status, but only the default branch uses
		// it.
		switch(data.status) {
		
		case CONNECTION_ERROR:
			// Once the port has answered at least once, a connection error raises the connection
			// generator and resets the others. Before any success, the first connection error
			// disables the monitor outright.
			if (m_bEverConnected) {
				m_connectionEventGenerator.setErrorState(false);
				resetAllEventGenerators(m_connectionEventGenerator);
			} else {
				resetAllEventGenerators();
				disableSelf();
			}
			break;
			
		case TIMEOUT:
			// Before any success, timeouts are counted against getEventSuppressPolls. If it
			// returns 3, the first two timeouts keep STATE_INITIALISING and the third disables the
			// monitor. After a success, timeouts go to the inherited event check.
			if (!m_bEverConnected) {
				m_nFails++;
				if (m_nFails < getEventSuppressPolls()) {
					setState(STATE_INITIALISING);
				} else {
					resetAllEventGenerators();
					disableSelf();
				}
				break;
			}
			super.monitorCheckForEvents();
			break;
			
		default:
			// This branch covers OK and any status not named above. It records that the port has
			// answered and clears the timeout count.
			m_nFails = 0;
			m_bEverConnected = true;
            // The two generators get true, the opposite of the error branches, only when the
            // computed health is available.
            if (hv.isAvailable()) {
                m_protocolEventGenerator.setErrorState(true);
                m_connectionEventGenerator.setErrorState(true);
            }
			super.monitorCheckForEvents();
			break;
			
		case PROTOCOL_ERROR:
			// A protocol error leaves the fail count and connection history unchanged, and raises
			// only the protocol generator.
			m_protocolEventGenerator.setErrorState(false);
			resetAllEventGenerators(m_protocolEventGenerator);
			break;
		}
	}
	
	@Override
    public void startMonitoring() {
		super.startMonitoring();
		// A port whose generators were already reported bad counts as having connected, so a
		// restart does not self-disable it on its first failure.
		m_nFails = 0;
		
		//See if we've had a connection or protocol error.
		
		m_bEverConnected = m_protocolEventGenerator.isReportedBad() ||
			m_connectionEventGenerator.isReportedBad() ||
			m_eventGenerator.isReportedBad();
	}
	
	/**
	 * Disable this Service Monitor.
	 */
	protected void disableSelf() {
		
		/* We need to disable this monitor to save CPU resources.
		 * We also need to generate a discovery event for the monitor.
		 * The only way to do both at once is to stop the service.
		 */
		
		stopMonitoring(SHUTDOWN_SELF_DISABLE);
	}

	@Override
    protected boolean isNewDataReady(DatasourceClientIfc dsc) {
		
		// Until a connection has succeeded, data carrying CONNECTION_ERROR is not treated as new
		// data.
		return super.isNewDataReady(dsc) && 
		  (m_bEverConnected || getServiceData().status != CONNECTION_ERROR); 
	}



	/**
	 * Provide a customisable hook method.
	 */
	protected void serviceWorkingAction() {}
    
	@Override
    public void monitorFindSources() {
		m_client.dscFindSource();
	}

    /**
     * Answers true only if parent has at least one IP address.
     */
    @Override
    public boolean isValidParentForMonitor(MonitoredObjectIfc parent) {
       return parent.getNodeInfo().getNumIpAddrs() > 0;
    }
    
    @Override
    protected void provideHealthDetails(MonitorHealthDetails details) {
        super.provideHealthDetails(details);
        // The port number is passed as an explanation argument only when the protocol generator is
        // the one being described; otherwise null is passed.
        Object port = details.getHeg() == m_protocolEventGenerator ? 
                new Integer(getPortNumber()) : null;
                
        details.setExplanationDefault(port, 
                SISystemInfo.getSystemInfo().getFullAppName());
    }
    
    @Override
    protected void provideNotWorkingDetails(MonitorHealthDetails details) {
        super.provideNotWorkingDetails(details);
        String explanationKey = null;

        // A text is chosen only in the self-disabled state, and TIMEOUT shares the connection
        // error text.
        if (getState() == STATE_SELF_DISABLED) {
            ServiceMonitorData data = (ServiceMonitorData) getData();
            if (data.status == PROTOCOL_ERROR) {
                explanationKey = "protocolErrorText";
            } else if (data.status == CONNECTION_ERROR) {
                explanationKey = "connectionErrorText";
            } else if (data.status == TIMEOUT) {
                explanationKey = "connectionErrorText";
            }
        }
        if (explanationKey != null) {
            // The order must match the resource text: item name, port, monitor name, full
            // application name, then getAppName(0).
            Object[] params = 
                new Object[] {getParent().getItemName(), 
                Integer.toString(getPortNumber()),
                getName(),
                SISystemInfo.getSystemInfo().getFullAppName(), 
                SISystemInfo.getSystemInfo().getAppName(0)
                };
            String explanation = ResourceFormatter.get(getStateResources(), 
                    explanationKey, params);
            details.setExplanationText(explanation);
        }
    }
    
    /**
     * Inner client that reads the outer monitor's parent device and writes into the data object it
     * was given, which setParent supplies from getData().
     */
    private class ServiceDSC extends DatasourceClient {
    	private final int m_serviceType;
    	private final int m_portNumber;
    	
    	public ServiceDSC(DatasourceClientListenerIfc listener, int portNumber, 
    			AbstractMonitorData data, int serviceType) {
    		// The two nulls passed to DatasourceClient are the parameters that dscGetColumns and
    		// dscCreateHome otherwise cover.
    		super(listener, null, null, data);
    		m_serviceType = serviceType;
    		m_portNumber = portNumber;
    	}
    	
    	public ColumnDesc[] dscGetColumns() {
    		// No column set is declared; data arrives as ServiceMonEntryIfc rows instead.
    		return null;
    	}

		/**
		 * Creates the service monitor home matching the service type.
		 */
		protected HomeIfc dscCreateHome() {
			
			HomeIfc home = null;
			
			MonitoredObjectIfc mo = (MonitoredObjectIfc) DeviceServiceMonitor.this.getParentDevice();
			
			// A service type with no matching case leaves home null.
			switch(m_serviceType) {
			
			case SERVICE_DNS:
				home = NetworkDataSourceFactory.getDNSServiceMon(mo);
				break;
				
			case SERVICE_FTP:
				home = NetworkDataSourceFactory.getFTPServiceMon(mo);
				break;
				
			case SERVICE_HTTP:
				home = NetworkDataSourceFactory.getHTTPServiceMon(mo);
				break;
				
			case SERVICE_NFS:
				home = NetworkDataSourceFactory.getNFSServiceMon(mo);
				break;
				
			case SERVICE_POP3:
				home = NetworkDataSourceFactory.getPOP3ServiceMon(mo);
				break;
				
			case SERVICE_SMTP:
				home = NetworkDataSourceFactory.getSMTPServiceMon(mo);
				break;
				
			case SERVICE_WEBCACHE_HTTP:
				home = NetworkDataSourceFactory.getWebcacheServiceMon(mo);
				break;
			}
			
			return home;
		}

		/**
		 * The client passes itself to find as the callback, together with the parent node and the
		 * captured port.
		 */
		public void dscFindSource() {
			((ServiceMonHome)dscGetHome()).find(getNode(), m_portNumber, this);
		}

		public void dscNewPolledData(NetworkDataSet dataSet) {
			// Only the first row of each data set is read; any further rows are ignored.
			NetworkDataRow row = dataSet.next();
			
		    if (row == null) {
		    	// No row at all is reported to the listener with a null exception.
		    	this.getListener().dataSourceNoDataReturned(this, null);
		    } else {
		    	//indicate data has arrived
			    ServiceMonEntryIfc entry = (ServiceMonEntryIfc) row;
			    
			    int status = entry.getStatus();
			    
			    ServiceMonitorData data = getServiceData();
			    
			    // Status, time and service flag are all set before refresh, so anything that runs
			    // on refresh sees a consistent set of values.
			    data.status = status;
			    data.setValue(entry.getTime());
			    data.serviceFlag = entry.getServiceFlag();
    
			    data.refresh();
		    }
		}
		
    	private ServiceMonitorData getServiceData() {
    		return (ServiceMonitorData) getData();
    	}
    }
}
