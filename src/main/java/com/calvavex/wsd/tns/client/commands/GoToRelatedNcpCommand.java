package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.commands.map.GotoMapitemCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNcpToPhoneMapEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNodeIDEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNodeInfoEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpToPhoneMap;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Point;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Command that starts from a selected phone-related node, finds its NCP through the NCP-to-phone
 * map and moves the map to that NCP. Each server query is a blocking round trip: the request is
 * sent inside synchronized(this), then the thread waits until the matching handler below calls
 * notifyAll.
 */
public class GoToRelatedNcpCommand extends ClientCommand implements ServerEventHandler {
    private static Logger s_logger = Logger.getLogger(GoToRelatedNcpCommand.class.getName());

    private DRNodeInfo m_info = null;

    public static final String COMMAND_PROPERTIES = "com/calvavex/wsd/tns/client/commands/Commands";

    private DatabaseInterface m_di;
    private DRItemID m_clientID = null;
    private DRNcpToPhoneMap m_ncpToPhoneMap = null;

    /**
     * Constructs and invokes an instance of this class with the specified
     * BVCFactory and target BVCFrame as its source and target components,
     * respectively.
     * 
     * @param factory
     *            the BVCFactory which will create this command object
     * 
     * @param receiver
     *            the BVCFrame where this command will execute
     * 
     */
    public GoToRelatedNcpCommand(BVCFactory factory, BVCFrame receiver) {
        super(factory, receiver, OPEN_DOCUMENT_COMMAND);
        ServerSession server = m_parentFrame.getServer();
        m_di = (DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
    }

    /**
     * Called to execute this ClientCommand with the specified parameters. This
     * method is invoked from the runner when a command is executed.
     * 
     * @param atLocation
     *            the location where this ClientCommand will execute
     */
    public void execute(Point atLocation) {
        // Only the first selected item is followed. A null selection skips all lookups and shows
        // no message.
        Vector v = this.getCurrentSelection().getDatabaseSelection();
        boolean noRelatedNCP = false;
        if (v != null) {
            DRItemID id = (DRItemID) v.get(0);
            try {
                // The request is sent while holding the monitor. A reply handler, which also
                // synchronizes on this, therefore cannot call notifyAll before wait has released
                // the monitor, so the wakeup is not lost.
                synchronized (this) {
                    // Other ID types send no request, so m_info stays as left by the last reset.
                    if (id instanceof DRMapItemID) {
                        m_di.getMapItem((DRMapItemID) id, this);
                        // The wait has no timeout. It ends only because every handler calls
                        // notifyAll, even when its event carries no data.
                        this.wait();
                    }
                }
            } catch (ServerException e) {
                handleException(e, "ServerException", "execute");
            } catch (InterruptedException e) {
                handleException(e, "InterruptedException", "execute");
            }

            // m_info is set only when the map item reply carried a DRNodeInfo.
            if (m_info != null && m_info.isPhoneRelated()) {
                try {
                    synchronized (this) {
                        m_ncpToPhoneMap = null;
                        m_di.getNcpToPhoneMapping(this);
                        this.wait();
                    }
                } catch (ServerException e) {
                    handleException(e, "ServerException", "execute");
                } catch (InterruptedException e) {
                    handleException(e, "InterruptedException", "execute");
                }

                // m_ncpToPhoneMap is cleared before the request. A reply with no map leaves it null.
                if (m_ncpToPhoneMap != null) {
                    DRMacAddressInfo macInfo = m_info.getMacInfoAt(0);
                    if (macInfo != null) {
                        // The NCP is looked up by the MAC address of the first MAC entry only.
                        DRIpAddress ncpIp = m_ncpToPhoneMap.getServer(m_info.getMacInfoAt(0).getMacAddress());
                        // When the map has no server for this MAC, the command ends without a
                        // message.
                        if (ncpIp != null) {

                            try {
                                synchronized (this) {
                                    // This must be cleared first. The handler assigns only a
                                    // non-null node ID, so otherwise an earlier result would be
                                    // reused as this lookup's answer.
                                    m_clientID = null;
                                    m_di.getNodeIdFromIpAddress(ncpIp, this);
                                    this.wait();
                                }
                            } catch (ServerException e) {
                                handleException(e, "ServerException", "execute");
                            } catch (InterruptedException e) {
                                handleException(e, "InterruptedException", "execute");
                            }

                            if (m_clientID != null) {
                                GotoMapitemCommand cmd = null;
                                cmd = new GotoMapitemCommand(m_factory, m_parentFrame);
                                cmd.setItemID(m_clientID);
                                // The navigation command is run directly with no location.
                                cmd.execute(null);
                            } else {
                                noRelatedNCP = true;
                            }
                        }
                    } else {
                        noRelatedNCP = true;
                    }
                }
            }
        }
        if (noRelatedNCP) {
            // The message dialog is queued on the Swing event thread, not shown from the thread
            // that ran the lookups.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ResourceHandler rb = ResourceHandler.getResourceHandler(COMMAND_PROPERTIES);
                    OptionPane.showMessageDialog(m_parentFrame, rb.getString("IDS_LABEL_NoRelatedNCP"),
                            OptionPane.WARNING_MESSAGE);
                }
            });
        }
        // Reset so the next execute or selection check cannot read this node's info when its own
        // reply carries none.
        m_info = null;
    }

    /**
     * Logs at ERROR and returns. Callers go on with whatever the result fields hold. Null names
     * become fixed placeholder text.
     */
    private void handleException(Exception e, String exceptionType, String method) {
        if (method == null) {
            method = "Unspecified Method Name";
        }
        if (exceptionType == null) {
            exceptionType = "UnspecifiedExceptionType";
        }

        if (s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR, exceptionType + " GoToRelatedNcpCommand." + method, e);
        }
    }

    /**
     * This is used for populating pull-right commands. This is overridden in
     * object specific command classes. This method is invoked to see if the
     * command wants to participate in the pull-right. If it does the name of
     * the command is added to the pull-right.
     * 
     * @param sel
     *            the selection
     * 
     * @param b
     *            true if name needs to be verified, false if permissions have
     *            been verified by caller.
     * 
     * @return the pull-right participation state of the command
     */
    public int participateInPullRight(java.util.Vector sel, boolean b) {
        // With a phone-related node in the selection, a multi-selection returns 3 and a single one
        // returns 2; otherwise 1. The check makes one blocking server query per selected node.
        int iRetval = PULL_RIGHT_PARTICIPATE_NO;
        if (sel.size() > 1) {
            iRetval = (doesSelectionContainNcpClient() ? PULL_RIGHT_PARTICIPATE_DISABLED
                    : PULL_RIGHT_PARTICIPATE_NO);
        } else {
            iRetval = (doesSelectionContainNcpClient() ? PULL_RIGHT_PARTICIPATE_ENABLED
                    : PULL_RIGHT_PARTICIPATE_NO);
        }
        return iRetval;
    }

    /**
     * Updates the command visibility and activity states. This method is
     * invoked by the runner "toolFrameItemStateChanged" method as well as the
     * BVCFrame "command changed " method.
     * 
     * @return the enabled state
     */
    public boolean checkState() {
        boolean bEnabled = false;
        // More than one selected item always disables the command, even if one of them is phone
        // related.
        if (this.getCurrentSelection().getSelection().size() > 1) {
            bEnabled = false;
        } else {
            bEnabled = doesSelectionContainNcpClient();
        }
        this.setEnabled(bEnabled);
        return bEnabled;
    }

    /**
     * A detect for valid selections. If no selected node is phone related, it
     * returns false.
     * 
     * @return false if there is an invalid selection
     */
    private boolean doesSelectionContainNcpClient() {
        // Returns true if any selected DRNodeID is phone related. The loop does not stop at the
        // first match, so every node is queried. It shares m_info with execute.
        boolean isValid = false;
        Vector v = getCurrentSelection().getDatabaseSelection();
        if (v == null || v.size() == 0) {
            isValid = false;
        } else {
            for (int i = 0; i < v.size(); i++) {
                DRItemID id = (DRItemID) v.get(i);
                if (id instanceof DRNodeID) {
                    try {
                        synchronized (this) {
                            m_di.getNodeInfo(new DRNodeID(id.getID()), this);
                            this.wait();
                        }
                    } catch (ServerException e) {
                        handleException(e, "ServerException", "doesSelectionContainNcpClient");
                    } catch (InterruptedException e) {
                        handleException(e, "InterruptedException", "doesSelectionContainNcpClient");
                    }
                    if (m_info != null && m_info.isPhoneRelated()) {
                        isValid = true;
                    }
                    // Cleared after each node so a reply without info for the next node does not
                    // reuse this one.
                    m_info = null;
                }
            }
        }
        return isValid;
    }

    /* ServerEventHandler Implementation */
    /**
     * This is the method that implements the ServerEventHandler interface and
     * receives results from the server.
     * 
     * @param ev
     *            the server event
     * 
     * @exception ServerException
     *                thrown by subclasses
     * 
     */
    public void handleServerEvent(ServerEvent ev) throws ServerException {
        // The checks are independent ifs, so an event matching more than one type runs each
        // handler.
        if (ev instanceof DatabaseGetMapItemEvent) {
            handleDatabaseGetMapItemEvent(ev);
        }
        if (ev instanceof DatabaseGetNodeIDEvent) {
            handleDatabaseGetNodeIDEvent(ev);
        }
        if (ev instanceof DatabaseGetNodeInfoEvent) {
            handleDatabaseGetNodeInfoEvent(ev);
        }
        if (ev instanceof DatabaseGetNcpToPhoneMapEvent) {
            handleDatabaseGetNcpToPhoneMapEvent(ev);
        }
    }

    /**
     * Stores the NCP to phone mapping from the server and wakes the waiting
     * request.
     * 
     * @param ev
     */
    private void handleDatabaseGetNcpToPhoneMapEvent(ServerEvent ev) {
        DatabaseGetNcpToPhoneMapEvent de = (DatabaseGetNcpToPhoneMapEvent) ev;
        synchronized (this) {
            // A null map is ignored, but waiters are still woken so execute does not block
            // forever.
            if (de.getNcpToPhoneMap() != null) {
                m_ncpToPhoneMap = de.getNcpToPhoneMap();
            }
            this.notifyAll();
        }
    }

    private void handleDatabaseGetNodeInfoEvent(ServerEvent ev) {
        DatabaseGetNodeInfoEvent de = (DatabaseGetNodeInfoEvent) ev;
        synchronized (this) {
            // A null node info leaves m_info unchanged. The notify still runs.
            if (de.getNodeInfo() != null) {
                m_info = de.getNodeInfo();
            }
            this.notifyAll();
        }
    }

    private void handleDatabaseGetNodeIDEvent(ServerEvent ev) {
        DatabaseGetNodeIDEvent de = (DatabaseGetNodeIDEvent) ev;
        synchronized (this) {
            // A null node ID leaves m_clientID as execute cleared it, which execute reads as "no
            // related NCP".
            if (de.getNodeID() != null) {
                m_clientID = de.getNodeID();
            }
            this.notifyAll();
        }
    }

    private void handleDatabaseGetMapItemEvent(ServerEvent ev) {
        DatabaseGetMapItemEvent de = (DatabaseGetMapItemEvent) ev;
        synchronized (this) {
            // Only DRNodeInfo payloads are kept; any other info type leaves m_info unchanged.
            if (de.getInfo() instanceof DRNodeInfo) {
                m_info = (DRNodeInfo) de.getInfo();
            }
            this.notifyAll();
        }
    }
}
