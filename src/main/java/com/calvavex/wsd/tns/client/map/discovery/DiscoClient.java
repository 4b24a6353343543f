/*
 * Drives a discovery run on the server's discovery/topology command object and turns its
 * DiscoTopoEvents into callbacks on a progress listener and a data listener. Server events are
 * moved onto the Swing thread. They go either to a one-shot handler, set for single-node
 * discovery, or to handleDiscoTopoEvent. When topology completes, either a merge is requested or
 * the data is announced as available. A later SUMMARY event fetches the discovery report and,
 * optionally, the misconfigurations report; ReportHandler collects them into m_results before
 * signalling mergeCompleted and UPDATE_PENDING. Every state change that waiters depend on goes
 * through changeState, which wakes mergeAndUpdate. setDiscoveryDataListener must be called before
 * discovery starts, because m_ddListener is used without a null check.
 */
package com.calvavex.wsd.tns.client.map.discovery;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.middleware.events.MisconfigurationsHandler;
import com.calvavex.wsd.tns.server.commands.database.DatabaseChangeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseNotifierInterface;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoInterface;
import com.calvavex.wsd.tns.server.commands.reports.ReportsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.MisconfigurationsReporter;
import com.calvavex.wsd.tns.server.tools.reporter.ReportDescriptor;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGeneratorIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportHandlerIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportURL;
import com.calvavex.wsd.tns.server.tools.reporter.columns.ColumnInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.userlog.ULUserLog;

import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DiscoClient implements ServerEventHandler {
    private static Logger s_logger = Logger.getLogger(DiscoClient.class.getName());

    /**
     * Created lazily by getInstance; the session passed on the first call is the one every later
     * caller shares.
     */
    private static DiscoClient s_instance;

    private ServerSession		     m_server;
    private DiscoTopoInterface 	     m_dti;
    private DiscoveryDataListener    m_ddListener;
    /**
     * Set when topology completes without a merge, and returned by setDiscoveryDataListener so
     * that a listener registering late still learns that data exists.
     */
    private boolean                  m_discoDataAvailable;
    private DiscoveryResults         m_results;
    private DiscoveryProgressListener m_progListener;
    /**
     * When non-null, every server event is forwarded here instead of being handled locally;
     * discoveryComplete clears it, which ends the forwarding.
     */
    private ServerEventHandler       m_eventListener;
    private DiscoveryScheduler       m_scheduler;
    /**
     * Holds one of the five state constants below. Most writes go through changeState; the
     * OPERATION_STARTING case assigns it directly, without notifying waiters.
     */
    private int					     m_discoState = NONE;
    
    public static final int NONE = 0;          // There is no discovery data and no operation is in progress
    public static final int PENDING = 1;       // No discovery data, operation in progress
    public static final int MANUAL = 2;        // Manual discovery data and no operation is in progress
    public static final int SCHEDULED = 3;     // Scheduled discovery data and no operation is in progress
    public static final int UPDATE_PENDING = 4; // Discovery data available but the Update command has not been issued.
    private DatabaseNotifierInterface   m_databaseNotifier;
    private DatabaseListener            m_databaseListener;

    private boolean                 m_bGenerateMisconfsReport;
    
    /**
     * Copied from the parameters when a run starts and moved into m_results when topology
     * completes. m_discoReportID becomes "refresh" or "disco" and selects which report is fetched
     * and recognised later.
     */
    protected GeneratedReport        m_importReport;
	protected int                    m_importedDevs;
	protected int                    m_importProblems;
	protected String                 m_discoReportID;

    public static final int OK = 0;
    public static final int TASK_RUNNING = 1;

    private DiscoClient(ServerSession s) {
    	m_server = s;
    	m_scheduler = new DiscoveryScheduler(m_server);
    	m_discoState = NONE;
    	// The default listener declines to merge, so a finished topology announces the data
    	// instead. Its nodeLimitReached returns false, so the data listener is told about the
    	// limit. setDiscoveryProgressListener replaces it.
    	m_progListener = new DiscoveryProgressAdapter() {
          public boolean shouldMerge() {
    	     return false;
    	  }

          public boolean nodeLimitReached(int max, int reason) {
    	     return false;
    	  }

        };
        
        
        
        // Any value other than a case-insensitive "FALSE" enables the report. For example, "false"
        // disables it and "no" enables it; a missing key also enables it.
        try {
        	// check whether the misconfigurations report should be generated or not
			ResourceHandler rb = ResourceHandler.getResourceHandler(
                "com/calvavex/wsd/tns/client/map/discovery/DiscoClient");
			String value = rb.getString("IDS_GenerateMisconfsReport");
			if (value.compareToIgnoreCase("FALSE")==0) {
				m_bGenerateMisconfsReport = false;
			} else {
				m_bGenerateMisconfsReport = true;
			}
        } catch (MissingResourceException e) {
        	// ok missing default to true
        	m_bGenerateMisconfsReport = true;
        }
        
        // Database listener
        m_databaseListener = new DatabaseListener();
        // Registers for database events and hands this client to the discovery command object.
        // Both objects are looked up from the session by class name.
        m_databaseNotifier = (DatabaseNotifierInterface)s.getServerCmdObj(
                "com.calvavex.wsd.tns.server.commands.database.DatabaseNotifierSrvCommand");
        m_databaseNotifier.addEventHandler(m_databaseListener);
        m_dti = (DiscoTopoInterface)m_server.getServerCmdObj(
                "com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoSrvCommand");
    	m_dti.setDiscoveryClient(this);
    }

    protected void finalize() throws Throwable {
        super.finalize();
        m_databaseNotifier.removeEventHandler(m_databaseListener);
    }

    /**
     * Later calls return the existing instance and ignore their session argument.
     */
    public static DiscoClient getInstance(ServerSession s) {
    	if (s_instance == null) {
    		s_instance = new DiscoClient(s);
    	}

    	return s_instance;

    }
    
    public int getDiscoveryState() {
    	return m_discoState;
    }
    
    
    public DiscoveryScheduler getScheduler() {
    	return m_scheduler;
    }

    /**
     * Goes through changeState so that any thread blocked in mergeAndUpdate re-checks the state.
     */
    public void setDiscoveryPending(boolean pending) {
       changeState( pending ? PENDING : NONE);
    }

    /**
	 * Starts a discovery through the scheduler. If the scheduler accepted it,
	 * the state becomes MANUAL.
	 * @param parent the parent frame.
	 * @param pars the discovery parameters.
	 * @return the result returned by the scheduler.
	 */
	public int startDiscovery(JFrame parent, DiscoveryParameters pars) {
		int ret = m_scheduler.startDiscovery(parent, pars);
		// Only a scheduler result of 1 moves the state to MANUAL; any other value leaves the state
		// as it was.
		if (ret == 1) {
			changeState(MANUAL);
		}

		return ret;
	}

	protected void startDiscovery(DiscoveryParameters pars) {
		// Withdraws the current data from the listener before the new run starts; this throws if
		// no data listener has been set.
		m_ddListener.discoveryDataUnavailable();
		m_importReport = pars.getImportReport();
		m_importedDevs = pars.getImportedDevs();
		m_importProblems = pars.getImportProblems();
		m_discoReportID = pars.isRefreshOperation() ? "refresh" : "disco";
		try {
			m_dti.start(pars.m_doDisco, pars.isLocalSubnet(), pars.isHops(),
					pars.getNumHops(), pars.m_refreshList, 
					pars.m_subnets, null,
					pars.m_doTopo, pars.m_multinets,
					pars.m_monitor,	pars.m_snmpRead, pars.m_snmpWrite,
					pars.m_doNbx, pars.m_httpUser, pars.m_httpPass, pars.m_discoveryType, pars.m_monitoringValues);
		} catch (ServerException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Could not start discovery", e);
            }
        }

	}

    /**
     * The handler is stored before the request is sent, so every event of this run is forwarded to
     * it until discoveryComplete clears it.
     */
    public void startDiscovery(DRIpAddress addr, String[] read, String[] write, Vector routers, ServerEventHandler handler) {
		m_eventListener = handler;
		try {
			m_dti.discoverSingleNode(addr, read, write, routers);
		} catch (ServerException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Could not start discovery", e);
            }
        }
	}
	

	/**
	 * Merges the discovery results.
	 */
	public void merge() {
		try {
			m_dti.merge();
		} catch (ServerException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Could not merge discovery", e);
            }
        }
	}
	
	/**
	 * Blocks the calling thread until the state becomes UPDATE_PENDING, which is set after the
	 * reports are generated or after a forwarded SUMMARY event. Calling it on the Swing thread
	 * would block the very event processing that sets that state. If interrupted, it returns
	 * without updating.
	 */
	public void mergeAndUpdate() {
		try {
			m_dti.merge();
			
			// wait until the merge has finished, then update
			synchronized(this) {
				// The loop re-checks the state after each wake-up, because notifyAll fires on
				// every state change and not only on UPDATE_PENDING.
				while(m_discoState != UPDATE_PENDING) {
					wait();
				}
			}
			
			update();
		} catch (ServerException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Could not merge discovery", e);
            }
        } catch (InterruptedException e) {
			
		}
		
	}

	/**
	 * Sends the update following a discovery and completes the discovery.
	 */
	public void update() {
		// discoveryComplete runs only if the update call succeeds; on a ServerException the state
		// stays as it was.
		try {
			m_dti.update();
			discoveryComplete();
		} catch (ServerException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Could not update following discovery", e);
            }
        }
	}
	

	/**
	 * Stops the discovery process
	 */
	public synchronized void stop() {
		// Completion is skipped if stop fails, but the progress listener is still told the run was
		// cancelled.
		try {
			m_dti.stop();
        	discoveryComplete();
		} catch (ServerException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Could not stop discovery", e);
            }
        }

		m_progListener.cancelled();
    }

	/**
	 * The return value tells a newly registered listener whether data is already available, since
	 * it missed the earlier discoveryDataAvailable call.
	 */
	public boolean setDiscoveryDataListener(DiscoveryDataListener l) {
		m_ddListener = l;
        return m_discoDataAvailable;
	}
	
	public void setDiscoveryProgressListener(DiscoveryProgressListener l) {
		m_progListener = l;
	}
	
	/**
	 * Events arrive on a server thread; invokeLater ensures listeners and state are only touched
	 * from the Swing thread.
	 */
	public void handleServerEvent(final ServerEvent e) {
	    // Events are processed on the UI thread.
	    SwingUtilities.invokeLater(new Runnable() {
	        public void run() {
	            processHandleServerEvent(e);
	        }
	    });
	}

	public void processHandleServerEvent(final ServerEvent e) {
		// If there is an event handler set, send the event through to it.
		if(m_eventListener != null) {
			// In forwarding mode the handler sees every event. A SUMMARY operation then also moves
			// the state to UPDATE_PENDING, since no local report handling happens.
			try {
				m_eventListener.handleServerEvent(e);

				if (e instanceof DiscoTopoEvent) {
					DiscoTopoEvent dt = (DiscoTopoEvent)e;
					if (dt.getOperation() == DiscoTopoEvent.SUMMARY) {
						changeState(UPDATE_PENDING);
					} 
				}
			} catch (ServerException e1) {
                if (s_logger.isEnabledFor(Level.DEBUG)) {
                    s_logger.log(Level.DEBUG, "DiscoClient. Could not proxy event ", e1);
                }
            }
		}
		// Handle the event by itself.
		else {
			if (e instanceof DiscoTopoEvent) {
				DiscoTopoEvent dt = (DiscoTopoEvent)e;
				handleDiscoTopoEvent(dt);
			}
		}
		
	}

	private void handleDiscoTopoEvent(DiscoTopoEvent event) {
        int operation = event.getOperation();
		int status = event.getOperStatus();
        // This check runs before the operation is examined, so it applies to every operation. The
        // progress listener gets the first chance, and the data listener is notified only if that
        // listener returns false; the run then completes.
        if (status == 8) {
            // node limit reached
            int limit = event.getNodeLimit();
            int reason = event.getNodeLimitReason();
            if (!m_progListener.nodeLimitReached(limit, reason)){
            	m_ddListener.nodeLimitReached(limit, reason);
            }
            discoveryComplete();
        } else if (operation == DiscoTopoEvent.DISCOVERY_OPERATION) {
            // discovery
			switch (status) {
            case DiscoTopoEvent.OPERATION_STARTING:
            	// A run started by the server while the state is NONE is recorded as SCHEDULED; a
            	// manual run already in MANUAL keeps its state.
            	if (m_discoState == NONE) {
            		m_discoState = SCHEDULED;
            	}
            	
                m_ddListener.discoveryDataUnavailable();
            	m_progListener.discoveryStarted(event.getMaxSubnets());
				break;
            case DiscoTopoEvent.SUBNET_STARTING:
				m_progListener.subnetStarted(event.getSubnet().getIpAddress().toString(),
					event.getSubnet().getMaxDiscoAddresses());
				break;
			case DiscoTopoEvent.SUBNET_FINISHED:
				m_progListener.subnetCompleted();
				break;
			case DiscoTopoEvent.STAGE_STATUS:
				m_progListener.subnetProgress(event.getItemsDone(), event.getMaxItems(),
					event.getPercent(), event.getProgDescr());
				break;
			case DiscoTopoEvent.SUBNET_ADDED:
				m_progListener.subnetsChanged(event.getMaxSubnets());
				break;
			case DiscoTopoEvent.DISCOVERED_NODE:
				m_progListener.deviceDiscovered(event.getDiscoveredNode(), event.getNodeDescr());
				break;
			case DiscoTopoEvent.SIZING_STATUS:
				m_progListener.sizingProgress(event.getItemsDone(), event.getMaxItems(),
					event.getPercent(), event.getProgDescr());
				break;
			}
		}
		else if (operation == DiscoTopoEvent.TOPOLOGY_OPERATION) {
			// topology
			switch(status) {
			case DiscoTopoEvent.OPERATION_STARTING:
				m_progListener.topologyStarted(event.getMaxSubnets());
				break;
			case DiscoTopoEvent.SUBNET_STARTING:
                // Only discovered multinets are reported, so start and finish callbacks stay
                // paired for the same subnets.
                if (event.getMultinet().isDiscovered()) {
                    m_progListener.topologySubnetStarted(event.getMultinet().getName());
                }
                break;
			case DiscoTopoEvent.SUBNET_FINISHED:
                if (event.getMultinet().isDiscovered()) {
                    m_progListener.topologySubnetCompleted();
                }
                break;
			case DiscoTopoEvent.SUBNET_PERCENTAGE:
				m_progListener.topologyProgress(event.getPercent());
				break;
			case DiscoTopoEvent.OPERATION_COMPLETE:
                m_progListener.topologyCompleted();
        		// A fresh results object is made for each completed topology. Its timestamp is
        		// later passed to generateReport as the completion time.
        		m_results = new DiscoveryResults(event.getTimeStamp());
				// Save info generated by stand alone importer if any.
				m_results.m_importReport = m_importReport;
				m_results.m_importedDevs = m_importedDevs;
				m_results.m_importProblems = m_importProblems;

				// On the merge path, data is not announced here; the later SUMMARY event builds
				// the reports. Otherwise the data is announced and the run completes at once.
				if (m_progListener.shouldMerge()) {
					try {
						m_dti.merge();
					} catch (ServerException e) {
                        if (s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(Level.ERROR, "Could not merge discovery", e);
                        }
                    }
				} else {
                    m_discoDataAvailable = true;
                    m_ddListener.discoveryDataAvailable();
                    discoveryComplete();
				}
				
				break;
			}
		}
		else if (operation == DiscoTopoEvent.WHOLE_OPERATION) {
			// merge
			switch (status) {
			case DiscoTopoEvent.MERGE_STARTING:
				m_progListener.mergeStarted();
				break;
			case DiscoTopoEvent.NEW_NODES_FOUND:
				m_progListener.newNodesFound(event.getNewNodesFound());
				break;
			}
		}
		else if (operation == DiscoTopoEvent.SUMMARY) {
			// reports
			m_results.setSummaryInformation(event.getNumErrors(), event.getNumWarnings(), event.getNumChanges());
			// These assignments, and the summary counts set just above, rely on m_results having
			// been created by an earlier topology OPERATION_COMPLETE event.
			m_results.m_changesReport = event.getMovesChangesReport();
			// One handler serves both reports; its reportGenerated waits until every expected
			// report is present.
			ReportHandler h = new ReportHandler();
			
			getReporter().getReport(m_discoReportID, h);
			if (m_bGenerateMisconfsReport) {
				getReporter().getReport("misconfig", h);
			}
			
		}
	}


	/**
	 * Resets the state to NONE and waking any waiters, ends event forwarding, and tells the
	 * scheduler the run is over.
	 */
	private void discoveryComplete() {
		changeState(NONE);
    	m_eventListener = null;
		m_scheduler.discoveryCompleted();
	}


    /**
     * When the database closes, the data listener loses its data and the misconfigurations event
     * is cleared; other database events are ignored.
     */
    private class DatabaseListener implements ServerEventHandler {
        public void handleServerEvent(ServerEvent ev) throws ServerException {
            if (ev instanceof DatabaseChangeEvent) {
                DatabaseChangeEvent changeEvent = (DatabaseChangeEvent)ev;
                switch (changeEvent.getEventType()) {
                case DatabaseChangeEvent.DATABASE_CLOSING:
                    if (m_ddListener != null)
                        m_ddListener.discoveryDataUnavailable();
                    MisconfigurationsHandler.setEvent(null);
                }
            }
        }

    }

	private class ReportHandler implements ReportHandlerIfc {
		
		/**
		 * Retrieves the table data of the discovery or misconfigurations report
		 * and has the report generated.
		 */
		public void reportRetrieved(ReportDescriptor rd, String id) {
			Vector[] data = null;
			// For any id other than these two, data stays null. A remote client has neither the
			// discovery log nor the database, so it leaves the data null for both: the server's
			// reporter fills it there.
			boolean local = !App.GetInstance().remoteClientOpEnabled();
			if (local && id.equals(m_discoReportID)) { 
	            data = ULUserLog.getDiscoveryReport().getTableData(id, rd.getTables(), null);
			} else if (local && id.equals("misconfig")) {
				MisconfigurationsReporter mr = new MisconfigurationsReporter(true);
				data = mr.getTableData(rd.getId(), rd.getTables(), null);
				// The counts are stored before the report is generated, so they are already in
				// m_results when mergeCompleted reaches the progress listener.
				m_results.m_misconfigs = mr.getNumberOfMisconfigurations();
				m_results.m_optimisations = mr.getNumberOfOptimisations();
				MisconfigurationsHandler.updateMisconfigurations(m_results.m_misconfigs);
			}
			
			// Runs even when data is null, for remote clients or unknown ids; the finished report
			// comes back through reportGenerated on this same handler.
			getReporter().generateReport(id, data, 0, true, 
					m_results.m_completionTime, this);
		}

		public void reportsRetrieved(Vector reports) {
		}

		public void columnsRetrieved(ColumnInfo columns) {
		}

		public void reportGenerated(GeneratedReport gr, ReportURL html, String text,
                String csv) {
			if (gr.getReportDescriptor().getId().equals(m_discoReportID)){
				m_results.m_discoReport = gr;
			} else {
				// A remote client's counts come from the server, which filled the report; they
				// are stored before the report, so they are in m_results when mergeCompleted fires.
				if (App.GetInstance().remoteClientOpEnabled()) {
					// The server returns two counts: index 0 holds misconfigurations and index 1
					// holds optimisations.
					int[] counts = ((ReportsInterface)m_server.getServerCmdObj(
							ReportsInterface.IMPL_NAME)).updateMisconfigurations();
					m_results.m_misconfigs = counts[0];
					m_results.m_optimisations = counts[1];
				}
				m_results.m_misconfigsReport = gr;
			}
			
			// Example: with the misconfigurations report enabled, the disco report arrives first
			// but m_misconfigsReport is still null, so nothing fires; when the misconfig report
			// then arrives, both are set and mergeCompleted fires. With the report disabled, the
			// disco report alone is enough.
			if (!m_bGenerateMisconfsReport || m_results.m_misconfigsReport!=null) {
				if (m_results.m_discoReport != null) {
					m_progListener.mergeCompleted(m_results);
					changeState(UPDATE_PENDING);
				}
			}
		}
	}

    /**
     * Synchronized so the write pairs with notifyAll, which wakes mergeAndUpdate to re-check the
     * state.
     */
    private synchronized void changeState(int  state) {
       m_discoState =  state;
       notifyAll();
    }

    /**
     * Looked up from the session on each call rather than cached.
     */
    private ReportGeneratorIfc getReporter() {
    	return (ReportGeneratorIfc)m_server.getServerCmdObj(
    			"com.calvavex.wsd.tns.server.commands.reports.ReporterSrvCommand");
    }

}
