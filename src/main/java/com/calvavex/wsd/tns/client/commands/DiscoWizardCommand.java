package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizardDlg;
import com.calvavex.wsd.tns.client.dialogs.discowizard.progress.ProgressDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.discovery.DiscoClient;
import com.calvavex.wsd.tns.client.map.discovery.DiscoveryParameters;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Component;
import java.awt.Point;
import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Opens the discovery wizard and starts the discovery it configures. If a discovery is already
 * running, it reopens the shared progress dialog instead.
 */
public class DiscoWizardCommand extends ClientCommand implements ServerEventHandler, ClientCommandCallbackIf {
    private static Logger s_logger = Logger.getLogger(DiscoWizardCommand.class.getName());

    /** Discovery Client for discovery calls. */
    private DiscoClient m_client = null;

    /** Progress dialog to display progress state. */
    private static ProgressDlg s_pd;

    /** The vector containing the selected multinets. */
    private Vector m_multinets = new Vector();

    /** Discovery parameters set by dialog. */
    private DiscoveryParameters m_pars;

    ///////////// PUBLIC METHODS /////////////

    /**
     * Discovery Wizard command to start new discovery.
     * @param p_factory Client Command Factory
     * @param p_parentFrame Currently active Atlas Bvc Frame
     */
    public DiscoWizardCommand(BVCFactory p_factory, BVCFrame p_parentFrame) {
        super(p_factory, p_parentFrame, OPEN_DOCUMENT_COMMAND);
    }

    /**
     * Initialize the discovery client and the progress dialog if not already done.
     */
    public void init() {
        if (m_client == null) m_client = DiscoClient.getInstance(m_parentFrame.getServer());
        // s_pd is static and shared by all instances. Only the first init creates it and registers
        // it as the progress listener of that instance's discovery client.
        if (s_pd == null) {
            s_pd = new ProgressDlg(m_parentFrame);
            m_client.setDiscoveryProgressListener(s_pd);
        }
    }

    /**
     * Execute Discovery Wizard command.
     * @param p_atLocation the location under which this operation is to be performed.
     */
    public void execute(Point p_atLocation) {
        init();
        // Any state other than 0 counts as a discovery in progress, so a second wizard is not
        // opened.
        if (m_client.getDiscoveryState() != 0) {
            showProgressDialog();
        } else {
            // threadCallback blocks twice, once on the server reply and once on the dialog. It
            // therefore runs on the client command queue and not in the caller.
            callbackInThread(getClientCmdQ(), this);
        }
    }

    /* callback in client command thread */
    public void threadCallback() {
        // Blocks until handleServerEvent delivers the map items, unless no type 3 item is
        // selected.
        final Vector multinets = getSelectedMultinets();

        // Set before the dialog opens and cleared only after the dialog reports back.
        m_client.setDiscoveryPending(true); // put discovery on hold while the dialog is shown
        m_pars = null;

        // The lock is held before invokeLater is called. The runnable's synchronized notify must
        // wait until wait() releases it, so the signal cannot come before the wait.
        synchronized (this) {
                // set modal dialog in awt thread
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    DiscoWizardDlg dwd = new DiscoWizardDlg(m_parentFrame, multinets);
                    // On cancel m_pars stays null, and no discovery is started below.
                    if (dwd.m_result == JOptionPane.OK_OPTION) {
                        // Parameters set by dialog, Discovery initiated when dialog closes
                        // Keep a copy of the parameters for use in this function
                        m_pars = new DiscoveryParameters(dwd.m_dd);
                    }
                    synchronized (DiscoWizardCommand.this) { DiscoWizardCommand.this.notify(); }
                }
            });
            try {
                wait();
            } catch (InterruptedException ie) {
                // An interrupt returns at once, and no discovery is started.
                m_client.setDiscoveryPending(false);
                return;
            }
        }
        m_client.setDiscoveryPending(false);

        // Start discovery if any discovery parameters were set by dialog
        if (m_pars != null) {
            // The progress dialog is shown only when startDiscovery returns 1.
            if (m_client.startDiscovery(m_parentFrame, m_pars) == 1) { 
                showProgressDialog();
            }
            m_pars = null;
        }
    }

    /**
     * Utility to show node limit message. Unconditionally shows node limit message.
     * @param who Parent component.
     * @param num Device node limit.
     * @param reason Reason code (not used).
     */
    public static void showNodeLimit(Component who, int num, int reason) {
        // Builds the message from two resource strings. num fills the placeholder, and the
        // scalability feature chooses the ending. reason is ignored.
        ResourceHandler rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/commands/Commands");
        Object[] args = { new Integer(num) };        
        String label = MessageFormat.format(rb.getString("IDS_LABEL_NodeLimitError"), args);
        label += rb.getString(isScalabilityEnabled() ? "IDS_LABEL_NodeLimitErrorEndAP" : "IDS_LABEL_NodeLimitErrorEnd");
        OptionPane.showMessageDialog(who, label, JOptionPane.ERROR_MESSAGE);
    }

    /* get selected subnets from server */
    private Vector getSelectedMultinets() {
        // The same field vector is cleared and returned on every call. Callers hold a reference
        // that the next call will empty.
        m_multinets.clear(); // clear the previous selections

        // if the selection contains subnets purge all other subfamilies and pass these
        // as parameters to interrogate the server.
        Vector sel = getCurrentSelection().getDatabaseSelection(); 
        Vector submapIds;
        // Only items of type 3 are sent to the server. A null selection, or one with no such
        // items, returns an empty vector without a server call.
        if (sel != null) {
            submapIds = new Vector();
            for (int i = 0; i < sel.size(); i++) 
                if (((DRItemID)sel.get(i)).getType() == 3) submapIds.add(sel.get(i));
        } else 
            submapIds = new Vector(0);

        // Call the Commands interface to get selected submap info from Database server
        if (submapIds.size() > 0) {
        	    ServerSession s = m_parentFrame.getServer();
        	    try {
                // The lock is taken before getMapItems, so the handler's notifyAll cannot run
                // before wait() starts.
                synchronized (m_multinets) {
                    DatabaseInterface di = (DatabaseInterface)s.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
                    di.getMapItems(submapIds, this);
                    m_multinets.wait(); // wait until handleServerEvent is called
                }
            } catch (Exception e) {
            	    if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "Unable to get subnets", e);
                }
            } 
        }
        return m_multinets;
    }

    /**
     * DatabaseGetMapItemsEvent event from server
     * @param p_e The <code>ServerEvent</code> being handled.
     */
    public void handleServerEvent(ServerEvent p_e) {
        // This handler only expects DatabaseGetMapItemsEvent; any other event type fails the cast.
        DatabaseGetMapItemsEvent de = (DatabaseGetMapItemsEvent)p_e;
        synchronized (m_multinets) {
            List submaps = de.getInfos();
            if (submaps != null) {
                for (int i = 0; i < submaps.size(); i++) {
                    DRMultinetID mid = ((DRSubmapInfo)submaps.get(i)).getMultinet();
                    // Submaps without a multinet are skipped. notifyAll runs even when the list is
                    // null, so the waiter is always released.
                    if (mid != null) m_multinets.add(mid);
                }
            }
            m_multinets.notifyAll(); // Signal getSelectedMultinets that event has been received
        }
    }

    /* show progress dialog */
    private void showProgressDialog() {
        // The shared dialog is made visible on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    s_pd.setVisible(true);
                }
            });
    }    
    
	/**
	 * Returns whether the scalability feature is enabled in the feature inventory.
	 */
	private static boolean isScalabilityEnabled() {
		// Feature 0 decides which node limit message ending is shown.
		BaseApi_FeatureInventoryInterface m_inventory = BaseApi_FeatureInventoryFactory.getInventory();
	    BaseApi_FeatureInterface feature = m_inventory.getFeature(0);
	    return feature.isEnabled();
	}    

}
