/*
 * Runs the live update flow for a client frame. It runs a setup wizard, requests the live update
 * options from the server, and applies their proxy settings to the static HTTP connection
 * settings. It then opens the download selection dialog. launchLiveUpdate blocks on this object's
 * monitor until handleServerEvent, called back with the server's options, stores them and wakes
 * it. The caller's FetchListener is told when the downloads complete, or at once if the wizard is
 * not completed.
 */
package com.calvavex.wsd.tns.client.fetch.command;

import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnection;
import com.calvavex.wsd.tns.client.dialogs.liveupdate.DownloadListener;
import com.calvavex.wsd.tns.client.dialogs.liveupdate.DownloadSelectionDialog;
import com.calvavex.wsd.tns.client.dialogs.liveupdate.LUData;
import com.calvavex.wsd.tns.client.dialogs.liveupdate.wizard.LUSetupWizard;
import com.calvavex.wsd.tns.client.fetch.download.FileGroupRetrieverImpl;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsLiveUpdateHandler;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Fetch implements ServerEventHandler {

    private static Logger s_logger = Logger.getLogger(Fetch.class.getName());
    private LUData m_fd = new LUData();
    private FetchListener m_listener;
    
    /**
     * Stays null until handleServerEvent stores the options sent by the server.
     */
    public OptionsLiveUpdateHandler m_oh;
    
	public Fetch(BVCFrame frame){
	    m_fd.setFrame(frame);
	}
	
	public void launchLiveUpdate(final FetchListener listener) {
	    AppFileSelection appFiles = null;
		LUSetupWizard configWiz = new LUSetupWizard(m_fd.getFrame());
		// When the wizard is not completed, nothing is requested or downloaded and the listener is
		// notified straight away.
		if (configWiz.configurationCompleted()){
		    ServerSession server = m_fd.getFrame().getServer();
            try{
                // Request the live update options and wait until handleServerEvent delivers them
                synchronized(this){
                    OptionsInterface oi = (OptionsInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
                    oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsLiveUpdateHandler", this);
                    // Releases the monitor so handleServerEvent can enter its synchronized block,
                    // and resumes after its notifyAll.
                    wait();
                }
            }catch(Exception e){
                // Any failure in the request, including a failed cast, is only logged at DEBUG
                // level, and the flow goes on with whatever m_oh holds.
                if(s_logger.isEnabledFor(Level.DEBUG))
                    s_logger.log(Level.DEBUG, "OptionsLiveUpdate.init (Remote Exception): " +
                             "Unable to get properties from server.", e);
            }
		    // These proxy settings are static, so they hold for later connections too; with no
		    // options or no proxy, proxy use is turned off.
		    if (m_oh != null && m_oh.m_bUseProxy){
                OsHTTPConnection.setUseProxy(true);
                OsHTTPConnection.setProxyServer(m_oh.m_proxyServer);
                OsHTTPConnection.setProxyPort(m_oh.m_proxyPort);
                if (m_oh.m_bUseAuthentication){
                    OsHTTPConnection.setUseAuthentication(true);
                    OsHTTPConnection.setProxyUsername(m_oh.m_proxyUsername);
                    OsHTTPConnection.setProxyPassword(m_oh.m_proxyPassword);
                }
                else
                    OsHTTPConnection.setUseAuthentication(false);
            }
            else
                OsHTTPConnection.setUseProxy(false);
            
			FileGroupRetrieverImpl retriever = new FileGroupRetrieverImpl(m_fd);
			// Adapts the dialog's completion callback to the caller's listener, which may be null.
			DownloadListener downloadListener = new DownloadListener() {
				public void downloadComplete() {
					if (listener != null) {
						listener.fetchComplete();
					}
				}
			};
			DownloadSelectionDialog downloadDialog = new DownloadSelectionDialog(
					m_fd.getFrame(), m_fd.getFrame(), retriever, m_fd, downloadListener);
			downloadDialog.retrieveAvailableDownloads();

		} else if (listener != null) {
			listener.fetchComplete();
		}
	}
	
	/**
	 * Handler function to return options from the server.
	 */
	public void handleServerEvent(ServerEvent e)
	{	
		OptionsEvent oe = (OptionsEvent)e;
		synchronized (this)
		{
			// Written under the same lock the waiting thread holds, so launchLiveUpdate sees the
			// new value when it resumes.
			m_oh = (OptionsLiveUpdateHandler)oe.m_oh;
            notifyAll();
		}
	}
}
