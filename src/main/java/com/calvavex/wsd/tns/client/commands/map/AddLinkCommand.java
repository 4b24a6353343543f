package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.baseapipublic.command.BaseApi_CommandLockoutInterface;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.graph.GBTCloud;
import com.calvavex.wsd.tns.client.map.graph.GBTFollowLink;
import com.calvavex.wsd.tns.client.map.graph.GConnLink;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.client.map.graph.GSubMap;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Point;
import java.util.Iterator;
import java.util.Vector;

/**
 * Allows the user to create new connections.
 *
 */
public class AddLinkCommand extends ClientCommand {
    //------------------------- AddLinkCmd.properties string keys ------------------------
    protected static final String  RESBUNDLE_NAME = "com/calvavex/wsd/tns/client/commands/map/AddLinkCmd";

    //------------------------- Members ---------------------------------------------------

    // Our resource handler
    protected     ResourceHandler   m_resources = ResourceHandler.getResourceHandler(RESBUNDLE_NAME);

    protected     String            m_msgTitle = null;

    //------------------------- Ctor/finalizer --------------------------------------------

    /**
     * Ctor.
     * @param factory the application-wide command factory.
     * @param receiver the BVCFrame that receives this command.
     */
    public AddLinkCommand(BVCFactory factory, BVCFrame receiver)
    {
        super(factory, receiver, OPEN_DOCUMENT_COMMAND);
    }

    //------------------------- Overridden accessors/mutators -----------------------------

    /**
     * Process this command. This implementation tells the active view
     * director to add a new connection to the database. If the current
     * selection does not meet the criteria for making new links (e.g.
     * it is empty, or contains invalid objects), default behavior is
     * to display an error message and not issue the underlying command.
     * @param atLocation if the command was bound to the event of a button being released,
     * then this argument contains the x, y location of the mouse cursor.
     */
    public void execute(Point atLocation)
    {
        // Check for a command lockout. If the command is locked out, then bail.
        boolean isLockedOut = checkForCommandLockout(BaseApi_CommandLockoutInterface.COMMAND_ADD_LINK);
        // When locked out, the command does nothing and shows no message.
        if (!isLockedOut) {
            // Get the current selection
            Vector selObjs = m_parentFrame.getActiveViewDirector().getSelectionList();

            // Create a map to send to the view director
            GMap                addMap = new GMap(false);
            // addMap holds the whole selection, so every selected object must be a GNetObject or
            // the cast fails. In the test below, && makes linkPresent run only after selectionOk
            // has confirmed exactly two nodes and no links, so getNode(0) and getNode(1) always
            // exist there.
            Iterator            iter = selObjs.iterator();
            while (iter.hasNext()) {
                addMap.addElement((GNetObject)iter.next());
            }

            // Check for a bad selection or an already existing link before
            // asking the view director to add the link.
            if (selectionOk(addMap, atLocation) && !linkPresent(addMap.getNode(0), addMap.getNode(1), atLocation)) {
                ((MapViewDirector)m_parentFrame.getActiveViewDirector()).addLink(addMap);
            }
        } // if (!isLockedOut)
    }

    /**
     * Check a selection object for validity. A valid selection is a GMap
     * containing exactly two nodes and no links, in which no node is a subnetwork,
     * a follow link or a wireless clients cloud.
     * @param selObj the object to be checked.
     * @param atLocation if the command was bound to the event of a button being released,
     * then this argument contains the x, y location of the mouse cursor.
     * @return true if the selection is acceptable, otherwise false.
     * If the selection is not acceptable, the appropriate message (indicating why)
     * will have been displayed.
     */
    protected boolean selectionOk(GNetObject selObj, Point atLocation)
    {
        // Starts true; only a non-null errMsg turns it false.
        boolean         retVal = true;
        String          errMsg = null;

        // A null selection is reported the same way as too few nodes.
        if (selObj == null) {
            errMsg = Command.getResourceString(this, m_resources, "IDS_MSG_ADDLINKCMD_NOTENOUGHNODES", true);
        } else if (selObj instanceof GMap) {
            GMap    selMap = (GMap)selObj;
            if (selMap.getNumNodes() < 2) {
                if (selObj instanceof GConnLink) {  // single link was selected
                    errMsg = Command.getResourceString(this, m_resources, "IDS_MSG_ADDLINKCMD_NODESONLY_SINGL", true);
                } else {
                    errMsg = Command.getResourceString(this, m_resources, "IDS_MSG_ADDLINKCMD_NOTENOUGHNODES", true);
                }
            }
            // This runs even when a too-few-nodes message is already set, and it replaces that
            // message. A selection with links always gets the nodes-only message.
            if (selMap.getNumLinks() != 0) {
                errMsg = Command.getResourceString(this, m_resources, "IDS_MSG_ADDLINKCMD_NODESONLY_MULTI", true);
            }
            // Only two nodes can be linked at a time.
            if ((errMsg == null) && (selMap.getNumNodes() > 2)) {
                errMsg = Command.getResourceString(this, m_resources, "IDS_MSG_ADDLINKCMD_TOOMANYNODES", true);
            }
            // From here on each check runs only while errMsg is still null, so the first failing
            // check decides the single message the user sees.
            if (errMsg == null && !linkCandidatesValid(selMap)) {
                errMsg = Command.getResourceString(this, m_resources, "IDS_MSG_ADDLINKCMD_INVALIDNODE", true);
            }
            if(errMsg == null && containsWirelessClouds(selMap)) {
            	errMsg = Command.getResourceString(this, m_resources, "IDS_MSG_ADDLINKCMD_WIRELESS", true);
            }
        }
        // At most one message is shown per call.
        if (errMsg != null) {
            displayMsg(errMsg, atLocation);
            retVal = false;
        }
        return retVal;
    }

    /**
     * Check to make sure a link between the two selected nodes does not already exist.
     * @param node1 the first node being checked.
     * @param node2 the second node being checked.
     * @param atLocation if the command was bound to the event of a button being released,
     * then this argument contains the x, y location of the mouse cursor.
     * @return true if a link already exists, otherwise false.
     * If the link exists, the appropriate message (indicating why) will have been displayed.
     */
    protected boolean linkPresent(GNode node1, GNode node2, Point atLocation)
    {
        //Check for existing link...
        int numLinks = node1.getNumLinks();
        // Only node1's links are scanned. A match is by database item ID, so an existing link
        // counts whenever its other end has node2's ID.
        GConnLink currLink = null;
        Object targetID = node2.getDatabaseItemID();
        Object testID = null;
        boolean linkPresent = false;
        // Stops at the first match.
        for(int i = 0; i < numLinks; i++) {
            currLink = node1.getLink(i);
            testID = currLink.getOtherNode(node1).getDatabaseItemID();
            // A null ID on the other end never matches. If node2 has no ID, equals(null) is false,
            // so no link is reported either.
            if(testID != null && testID.equals(targetID)) {
                linkPresent = true;
                break;
            }
        }
        if(linkPresent) {
            //We're trying to create a link that already exists...
            displayMsg(Command.getResourceString(this, m_resources, "IDS_MSG_ADDLINKCMD_LINKPRESENT", true), atLocation);
        }
        return linkPresent;
    }

    /**
     * Display an error message to the user.
     * @param errMsg the message to display.
     * @param atLocation if the command was bound to the event of a button being released,
     * then this argument contains the x, y location of the mouse cursor.
     */
    protected void displayMsg(String errMsg, Point atLocation) {
    	App.GetInstance().beep();
        OptionPane.showMessageDialog(m_parentFrame, errMsg, OptionPane.WARNING_MESSAGE);
    }

    /**
     * Check the selected nodes to ensure that they are all eligible for the creation of a link
     * (i.e. not a submap or a follow link).
     * @param selMap the map the contains the nodes to be checked. Presumably, the selection.
     * @return true if the nodes are eligible for a link to be created between them, otherwise false.
     */
    protected boolean linkCandidatesValid(GMap selMap)
    {
        boolean             candsValid = true;

        GNode               currObj = null;
        // Stops at the first submap or follow link. A map with no nodes is valid.
        for (int i = 0; i < selMap.getNumNodes(); i++) {
            currObj = selMap.getNode(i);
            if ((currObj instanceof GSubMap) ||
                (currObj instanceof GBTFollowLink)) {
                candsValid = false;
                break;
            }
        }
        return candsValid;
    }

    /**
     * Check to ensure that the command is safe to run in the current state.
     * @return true if this command can be executed in the current state, otherwise false.
     */
    public boolean checkState()
    {
        // If no atlas is open, there is nothing to apply this command to,
        // so force a disable right now.
        if (!m_parentFrame.isAtlasOpen()) {
            // Only the closed-atlas case changes the enabled state; otherwise it is left as it is.
            setEnabled(false);
            return false;
        }
        return true;
    }

    /**
     * Determine whether the current selection allows this command to participate
     * in a pull-right menu. This command participates if the selection consists
     * of exactly two objects of the same basic type.
     * @param selObjList the objects in the current selection in the active view.
     * @param inCommonSubset if selObjList is a list of objects, this argument tells
     * us that the objects are all of the same basic type (e.g. "map", "node", "link", etc.).
     * @return 2 if this command is allowed to participate, otherwise 1.
     */
    public int participateInPullRight(Vector selObjList, boolean inCommonSubset)
    {
        // Both conditions are needed. For example, two nodes give 2, while three nodes, or a node
        // and a link, give 1.
        return inCommonSubset && selObjList.size() == 2 ?
                PULL_RIGHT_PARTICIPATE_ENABLED : PULL_RIGHT_PARTICIPATE_NO;
    }
    
    /**
     * 
     * @param selMap The selection map in question.
     * @return true if either of the selected nodes is a wireless clients cloud, false otherwise.
     */
    private boolean containsWirelessClouds(GMap selMap)
    {
    	// Only clouds flagged as wireless clients clouds block the link; other GBTCloud nodes
    	// pass.
    	for(int i = 0; i < selMap.getNumNodes(); i++) {
        	GNode obj = selMap.getNode(i);
        	if(obj instanceof GBTCloud && ((GBTCloud)obj).isWirelessClientsCloud()) {
        		return true;
        	}
        }
    	return false;
    }
}
