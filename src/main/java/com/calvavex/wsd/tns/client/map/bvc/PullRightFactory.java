package com.calvavex.wsd.tns.client.map.bvc;

import com.calvavex.wsd.tns.client.map.commands.LaunchCommand;
import com.calvavex.wsd.tns.client.map.commands.LaunchTelnetCommand;
import com.calvavex.wsd.tns.client.map.commands.LaunchWebCommand;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.gui.CommandMenu;
import com.calvavex.wsd.tns.client.map.gui.CommandMenuItem;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRCompoundComponentInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 *
 * This class manages a collection of edit and view options that
 * can be applied to each object of a specific type.  For example,
 * all instances of a MyClass object can respond to the
 * MyClassViewCommand command, but the instance of another class,
 * SomeOtherClass, might not be able to respond to it.
 *
 */

public class PullRightFactory
{

	/**
	 * Owning frame; getNodeInfo asks it for the server session.
	 */
	protected BVCFrame               m_parentFrame;
	/**
	 * Maps a class name to the Vector of commands registered for it, in registration order; the
	 * same command object may appear under several class names.
	 */
	protected Hashtable              m_classHash=new Hashtable(); //table of command objects

	/**
	 * Usage count for a command that no selected class offers; initCmdUsageDetails puts every
	 * entry back to this before each multi-selection count.
	 */
	static final int                 CMD_NOT_IN_USE = 0;
	/**
	 * One CmdUsageObj per distinct command object, counting how many distinct selected classes
	 * offer it.
	 */
	protected Hashtable              m_cmdHash = new Hashtable();

	/**
	 * Menu layout: commands, standard separators and group separators in display order. It stays
	 * null until addOrderingGroup runs, so that must be called before addOrderingItem or
	 * addOrderingSeparator.
	 */
	protected Vector                 m_prOrderList = null;
	/**
	 * Command class name to its position in m_prOrderList. Usage is marked by class name, so two
	 * commands of the same class share one slot and the later one wins.
	 */
	protected Hashtable              m_prOrderIndexHash = new Hashtable();

	protected static final String    ORDERING_STD_SEPENTRY_NAME = "STD_SEPARATOR";
	protected static final String    ORDERING_GRP_SEPENTRY_NAME = "GROUP_SEPARATOR";
	

	/**
	 * Fetches node details from the server synchronously, by waiting for the asynchronous reply
	 * that arrives through handleServerEvent.
	 */
	private class NodeInfoProvider implements ServerEventHandler
	{
		private volatile DRNodeInfo nodeInfo;
		private volatile boolean replied;
		/**
		 * Construct a NodeInfoProvider.  No initialization is necessary.
		 */
		NodeInfoProvider() {
		}

		/**
		 * Get a DRNodeInfo from a specific GNetObject in the map.
		 * This method makes a request to the server to get the node info
		 * based on the unique ID retrieved from the specified map item.
		 * This call hangs until it's complete.
		 * @param mapItem GNetObject - the object in the map whose info to get
		 * @return DRNodeInfo - the info of the object.  If no info,
		 * this method returns null.
		 */
		public DRNodeInfo getNodeInfo(GNetObject mapItem) {
			DRItemID id = (DRItemID)mapItem.getUserData();
			// Only map item IDs of type 1 are looked up; any other ID, or none, returns null
			// without a server call.
			if(id != null && id.getType() == 1)
			{
				// Cleared first so the wait below ends only on a reply to this request.
				nodeInfo = null;
				replied = false;
				ServerSession server = m_parentFrame.getServer();
				try {
					DatabaseInterface database =
						(DatabaseInterface)
						server.getServerCmdObj(
								"com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
					database.getMapItem((DRMapItemID)id, this);
				} catch (Exception e) {
					ServerSession.processException(this,
							                       2,
							                        "PullRightFactory$NodeInfoProvider.getNodeInfo (Remote Exception): unable to get map item",
							                        e);	
					return null;
				}
				// Polls every 10 ms until handleServerEvent has stored a result.
				while(!replied)
				{
					try{
						Thread.sleep(10);
					} catch (Exception e){}
				}
			}
			else
			{
				// not a node
				return null;
			}
			return nodeInfo;
		}
		/**
		 * Receive the response to whatever events it's listening to.
		 * @param event ServerEvent - the event
		 */
		public void handleServerEvent(ServerEvent event)
		{
			if(event instanceof DatabaseGetMapItemEvent) {
				nodeInfo  = (DRNodeInfo)((DatabaseGetMapItemEvent)event).getInfo();
				replied = true;
			}
		}
	}

    /**
     * Mutable counter kept in m_cmdHash so counts can change without replacing the map entry.
     */
    private class CmdUsageObj
    {
        private int     m_usageVal = 0;

        public void setUsageVal(int val)
        {
            m_usageVal = val;
        }
        public int getUsageVal()
        {
            return m_usageVal;
        }
        public CmdUsageObj(int usageVal)
        {
            m_usageVal = usageVal;
        }
    };



	/**
	 * One slot of the menu layout. m_name is the command class name, or one of the two separator
	 * markers; m_cmd is null for separators.
	 */
	private class CmdOrderingDetails
    {
        public String     m_name = null;
        public boolean    m_inUse = false;
		public Command    m_cmd = null;

        public CmdOrderingDetails(String name, 
			                      boolean inUse,
			                      Command cmd)
        {
                m_name = name;
                m_inUse = inUse;
				m_cmd = cmd;
        }
        public CmdOrderingDetails(String name,
                                  boolean inUse)
        {
                m_name = name;
                m_inUse = inUse;
				m_cmd = null;
        }
    };


	/**
	 * Builds a submenu for a telnet/web launch command when exactly
	 * one item is selected.  The submenu holds one entry for the node
	 * itself (if it has the matching capability) and one entry for
	 * each address of its compound components.
	 * @param topologySelList Vector of selected topology items
	 * @param prOrderItem CmdOrderingDetails containing the
	 *        Command instance to handle
	 * @return CommandMenu containing the new PR submenu for
	 *         the telnet/webto command.
	 *         Null is returned if the command is not a
	 *         telnet/webto command, more than one item is
	 *         selected or no submenu could be built.
	 */
	private CommandMenu handleSubMenu(Vector topologySelList,
		                              CmdOrderingDetails prOrderItem)
	{
		CommandMenu retPRMenu = null;

		// Handle only one item in selection....
		//
		if(topologySelList.size() == 1)
		{
			boolean handleCommand = false;
			boolean isTelnet = false;
			boolean isWebTo = false;
			// Only launch commands get per-address submenus; any other command returns null and
			// gets a plain menu item.
			if((prOrderItem.m_cmd instanceof LaunchTelnetCommand)  ||
			   (prOrderItem.m_cmd instanceof LaunchWebCommand))
			{
				// initial validation that this is a compound
				// aware "launch" object
				//
				handleCommand = true;
				if(prOrderItem.m_cmd instanceof LaunchTelnetCommand)
				{
					isTelnet = true;
				}
				else
				{
					isWebTo = true;
				}
			}
			if(handleCommand == true)
			{
				// only certain type of items...
				//
				NodeInfoProvider provider =
					new NodeInfoProvider();
				DRNodeInfo node = provider.getNodeInfo(
						(GNetObject) topologySelList.firstElement());
				if(node != null)
				{
					// A node without compounds returns null, so the caller falls back to the plain
					// command item.
					if(node.getCompounds() != null)
					{
						// Make the new submenu.
						//
						retPRMenu = new CommandMenu(
								prOrderItem.m_cmd.getName(),
								prOrderItem.m_cmd.getTooltip());
						// capability flag: 2 for telnet, 4 for web
						//
						int compCapToFind = 0;
						if(isTelnet == true)
						{
							compCapToFind = 2;
						}
						else
						{
							compCapToFind = 4;
						}
						// Add the node and the first address
						// on the node.
						//
						if((node.getCapabilities() & compCapToFind)
							== compCapToFind)
						{
							CommandMenuItem cmi =
								new CommandMenuItem(
									(Command) prOrderItem.m_cmd,
									node.getName(),
									node.getIpAddressAt(0));
							retPRMenu.add(cmi.getMenuItem());
						}
						// Add one item for each compound
						// component address.
						{
							Object[] opData = {prOrderItem.m_cmd, retPRMenu};
							LaunchCommand.CompoundComponentOp op =
								new LaunchCommand.CompoundComponentOp(
									opData)
							{
									public boolean performOp(
										DRCompoundComponentInfo comp,
										DRIpAddressInfo ipAddr)
									{
										CommandMenuItem cmi =
										new CommandMenuItem(
											(Command)opData[0],
											comp.getName(),
											ipAddr.getIpAddress());
										((CommandMenu)opData[1])
										.add(cmi.getMenuItem());
										return true;
									}
								};
							boolean success =
								LaunchCommand.forEachCompound(node,
								                              compCapToFind,
								                              op);
							// If the walk reports failure, the partly built submenu is dropped and
							// the caller uses the plain item.
							if(!success)
							{
								// fall back to the main command
								retPRMenu = null;
							}
						}
					}
				}
			}
		}
		return retPRMenu;
	}



    /**
     * Uses the commands of the first element with registered commands for the whole list, so
     * callers pass only lists of one registered class.
     */
    private JPopupMenu getSingleTypePopupMenu(Vector selectedList)
    {
        JPopupMenu retPopup=null;
		Vector allCmdsForContext = null;
		for(int i = 0; allCmdsForContext == null && i < selectedList.size(); i++)
		{
			allCmdsForContext = getCommandList(selectedList.elementAt(i));
		}
		// A list whose only command has type 13 yields no popup.
		if(allCmdsForContext != null && allCmdsForContext.size() == 1)
		{
			if(((Command)allCmdsForContext.elementAt(0)).getType() ==
				Command.PLACEBO_COMMAND)
			{
				allCmdsForContext = null;
			}
		}
		if(allCmdsForContext != null)
		{
			// Passing size() as the cutoff means every index qualifies, so every command is
			// offered as fully applicable.
			retPopup = createPopup(null, selectedList, allCmdsForContext,
			                       allCmdsForContext.size());
		}
        return retPopup;
    }


	/**
	 * Gets all the commands which can participate in the
	 * popup menu for the type of the object passed in.
	 * @param item Object to get commands for
	 * @return Vector of commands applicable to the given object,
	 *         or null if there are none.
	 */
	private Vector getCommandList(Object item)
	{
		Vector allCmdsForContext = null;
		String className = null;
		// Resolves through the superclass chain, so subclasses inherit their ancestors' commands;
		// null when nothing in the chain is registered.
		className = getOptionsCmdClassName(item);
		if(className != null)
		{
			allCmdsForContext = (Vector) m_classHash.get(className);
		}
        return allCmdsForContext;
    }


    private JPopupMenu createPopup(JPopupMenu buildPopup,
                                   Vector selectedObjectList,
								   Vector commandList,
								   int indexForFirstValue)
    {
		JPopupMenu retPopupMenu = null;

		if(buildPopup != null)
		{
			retPopupMenu = buildPopup;
		}
		else
		{
			if(commandList != null)
			{
				retPopupMenu = new JPopupMenu();
				// A fresh popup starts with every layout slot unused, so marks left from the
				// previous menu do not leak in.
				initOrderingUsageDetails();
			}
		}
		if(commandList != null)
		{
			for(int i = 0; i < commandList.size(); i++)
			{
				Command cmd = ((Command) commandList.elementAt(i));
				boolean qualifyForUse = true;
				// Commands past the cutoff only partly apply to the selection. Example: 3 common
				// and 2 partial commands give cutoff 2, so entries 3 and 4 are passed false; with
				// no common commands the cutoff is -1 and all are passed false.
				if(i > indexForFirstValue)
				{
					qualifyForUse = false;
				}
				int participationLevel = cmd.participateInPullRight(
					selectedObjectList,
					qualifyForUse);
				// Participation levels 2 and 3 put the command on the menu.
				if(participationLevel == Command.PULL_RIGHT_PARTICIPATE_ENABLED || participationLevel == Command.PULL_RIGHT_PARTICIPATE_DISABLED)
				{
					{
						setOrderingUsageInfo(
							cmd, true);
					}
				}
			}
		}
		// Must follow all command marks, since separators are turned on from the state of the
		// commands around them.
		updateSeparatorUsageInfo();
        // Menu order comes from the layout, not from commandList; a command that never went
        // through addOrderingItem never appears.
        for(int i = 0; i < m_prOrderList.size(); i++)
        {
            CmdOrderingDetails cmdDeets = (CmdOrderingDetails)
                m_prOrderList.elementAt(i);
            if(cmdDeets.m_inUse == true)
            {
                if(isCommand(cmdDeets))
                {
					CommandMenu prMenuItem = null;
					
					// special handling for telnet/web address submenus.
					if(selectedObjectList.size() == 1)
					{
						// Submenus only for a single selection; a null result falls back to the
						// plain item.
						prMenuItem = handleSubMenu(selectedObjectList,
							                              cmdDeets);
					}
					
					if(prMenuItem != null)
					{
						retPopupMenu.add(prMenuItem);
					}
					else
					{
						retPopupMenu.add(
							new
							CommandMenuItem(cmdDeets.m_cmd)
							.getMenuItem());
					}
                }
                else
                {
                    retPopupMenu.addSeparator();
                }
            }
		}
		return retPopupMenu;
    }

    /**
     * Appends a command slot to the layout and records its position under the command's class
     * name.
     */
    public boolean addOrderingItem(Command cmd)
    {
        boolean retVal = true;
        String className = cmd.getClass().getName();

        m_prOrderList.addElement(new CmdOrderingDetails(className, false, cmd));
        m_prOrderIndexHash.put(className,
                               new Integer(m_prOrderList.size() - 1));

        return retVal;
    }


    public PullRightFactory(BVCFrame parentFrame)
    {
        m_parentFrame = parentFrame;
    }


    private String getOptionsCmdClassName(Object obj)
    {
        Class cmdClass = null;
        boolean cmdListFound = true;
        String className = null;
        Object fetchObj = null;

        if(obj == null)
        {
            // A null object maps to "NoType" without a lookup; getCommandList then looks that name
            // up like any other.
            className = "NoType";
            cmdListFound = false;
        }
        else
        {
            cmdClass = obj.getClass();
        }
        while (cmdListFound == true)
        {

            String testName = cmdClass.getName();
            fetchObj = m_classHash.get(testName);
            if(fetchObj != null)
            {
                className = testName;
                cmdListFound = false;
            }
            else
            {
                // Walks up until a registered class is found; the top of the chain returns null.
                cmdClass = cmdClass.getSuperclass();
                if(cmdClass == null)
                {
                    cmdListFound = false;
                }
            }
        }
        return className;
    }



    /**
     * Registers cmd for className and makes sure it has a usage counter. Registering the same
     * command twice for one class adds it to the Vector twice, but m_cmdHash keeps one counter per
     * command.
     */
    public boolean updateClassDetails(String className, Command cmd) {
        boolean retVal = true;
        Vector cmdVect = (Vector)m_classHash.get(className);
        if(cmdVect == null)
        {
            cmdVect = new Vector();
            m_classHash.put(className, cmdVect);
        }
		cmdVect.addElement(cmd);

        // verify that the object is in the "allCmds" entry.
        if(m_cmdHash.containsKey(cmd) == false)
        {
            CmdUsageObj cmdUsage = new CmdUsageObj(CMD_NOT_IN_USE);
            m_cmdHash.put(cmd, cmdUsage);
        }
        return retVal;
    }



    private void initCmdUsageDetails()
    {
        Enumeration enum2 = m_cmdHash.elements();
        while (enum2.hasMoreElements() == true)
        {
            CmdUsageObj usageObj = (CmdUsageObj) enum2.nextElement();
            usageObj.setUsageVal(CMD_NOT_IN_USE);
        }
    }

    protected void initOrderingUsageDetails()
    {
        for(int i = 0; i < m_prOrderList.size(); i++)
        {
            ((CmdOrderingDetails) m_prOrderList.elementAt(i)).m_inUse =
                false;
        }
    }


    /**
     * Separators start unused; updateSeparatorUsageInfo decides per popup whether they show.
     */
    public boolean addOrderingSeparator()
    {
        boolean retVal = true;

        m_prOrderList.addElement(new CmdOrderingDetails(
                                         ORDERING_STD_SEPENTRY_NAME, false));
        return retVal;
    }


    protected boolean setOrderingUsageInfo(Command cmd, boolean inUse)
    {
        boolean retVal = true;
        Class cmdClass = null;
        String className = null;

        cmdClass = cmd.getClass();
        className = cmdClass.getName();
        // Commands without a layout slot are ignored.
        Integer tempInt = (Integer) m_prOrderIndexHash.get(className);
        if(tempInt != null)
        {
            try
            {
                ((CmdOrderingDetails) m_prOrderList.elementAt(
                        tempInt.intValue())).m_inUse = inUse;
            }
            catch (Exception e)
            {
            }
        }
        return retVal;
    }



    protected boolean isStdSeparator(CmdOrderingDetails cmdDeets)
    {
        boolean isItSeparator = false;
        String staticTestField = ORDERING_STD_SEPENTRY_NAME;
        if(cmdDeets.m_name.equals(staticTestField))
        {
            isItSeparator = true;
        }
        return isItSeparator;
    }

    protected JPopupMenu getSingleSelPopupMenu(Object singleSelObj)
    {
		JPopupMenu retPopup = null;
		Vector objVector = new Vector();
		objVector.addElement(singleSelObj);
		retPopup = getSingleTypePopupMenu(objVector);
        return retPopup;
    }



    /**
     * Builds a popup for a mixed selection: commands offered by every selected class come first,
     * then those offered by only some of them.
     */
    protected JPopupMenu getMultiSelPopupMenu(Vector objList)
    {
        JPopupMenu retPopup = null;
        Hashtable classHashForSelEntries = null;
        int commonClassThreshold = 0;
        CmdUsageObj usageObj = null;
        String classUnicahID = null;
        Vector cmdVectForClass = null;
        Enumeration enum1 = null;


        initCmdUsageDetails();


        // step 1: establish what classes exist for the
        // selected items.
        classHashForSelEntries = new Hashtable();

        for(int i = 0; i < objList.size(); i++)
        {
            Object tempObj = objList.elementAt(i);
            String className = getOptionsCmdClassName(tempObj);
            // a selection containing a map gets no popup
            if(tempObj instanceof GMap)
            {
                return null;
            }
            { // null check for class name.
                // Objects with no registered class are left out of the class count.
                if(className != null)
                {
                    classUnicahID = className;
                    Object classEntryExists =
                        classHashForSelEntries.get(classUnicahID);
                    if(classEntryExists == null)
                    {
                        // Only the key matters here; each distinct class is counted once however
                        // many selected objects share it.
                        classHashForSelEntries.put(classUnicahID, new Integer(1));
                    }
                }
            }
        } // for i objList.size()

        // Category Items by how many of the selected
        // items a particular command is valid for.
        commonClassThreshold = classHashForSelEntries.size();
        // All registered selected objects resolve to one class, so the single-type menu applies
        // unchanged.
        if(commonClassThreshold == 1)
        {
            // we can handle this as a single type of object...
            retPopup = getSingleTypePopupMenu(objList);
        }
        else
        {

            // count for each command how many selected classes it serves.
            enum1 = classHashForSelEntries.keys();
            while (enum1.hasMoreElements() == true)
            {
                classUnicahID = (String) enum1.nextElement();
                cmdVectForClass = (Vector)m_classHash.get(classUnicahID);
                // Each command gains 1 per distinct selected class that lists it. Example: with 3
                // classes, a command listed by all three reaches 3 and is common; one listed by
                // one class reaches 1 and is partial.
                for(int j = 0; j < cmdVectForClass.size(); j++)
                {
                    Command cmd = (Command) cmdVectForClass.elementAt(j);
                    usageObj = (CmdUsageObj) m_cmdHash.get(cmd);
                    if(usageObj != null)
                    {
                        int useCount = usageObj.getUsageVal();
                        useCount++;
                        usageObj.setUsageVal(useCount);
                    }
                }
            } // end of for each class in hash for current selection.

            // split the commands into those valid for all selected
            // classes and those valid for only some of them.
            Vector commonCmdsForSelList = new Vector();
            Vector partialCmdsForSelList = new Vector();
            enum1 = m_cmdHash.keys();
            while(enum1.hasMoreElements() == true)
            {
                Command tempCmd = (Command)enum1.nextElement();
                usageObj = (CmdUsageObj) m_cmdHash.get(tempCmd);
                // Commands no selected class offers stay at 0 and are left out.
                if(commonClassThreshold > 0 && usageObj.getUsageVal() == commonClassThreshold)
                {
                    commonCmdsForSelList.addElement(tempCmd);
                }
                else if(usageObj.getUsageVal() > 0)
                {
                    partialCmdsForSelList.addElement(tempCmd);
                }
            }

            // common commands first, then the partial ones.
            Vector resortedCmdsForSelList = new Vector();
            for(int i = 0; i < commonCmdsForSelList.size(); i++)
            {
                resortedCmdsForSelList.addElement(commonCmdsForSelList.elementAt(i));
            }
            // Last index of the common block, used by createPopup as the cutoff for full
            // applicability.
            int lastCommonIndex = commonCmdsForSelList.size() - 1;
            for(int i = 0; i < partialCmdsForSelList.size(); i++)
            {
                resortedCmdsForSelList.addElement(partialCmdsForSelList.elementAt(i));
            }
            retPopup = createPopup(retPopup, objList,
                                   resortedCmdsForSelList,
                                   lastCommonIndex);
        }

        return retPopup;
    }




    /**
     * Decides which separators show. A standard separator shows only when the entry just before it
     * is in use and a command follows before the next separator. A group separator shows once any
     * later command before the next group separator is in use.
     */
    protected void updateSeparatorUsageInfo()
    {
        CmdOrderingDetails lastGrpSepEntry = null;

        for(int i = 0; i < m_prOrderList.size(); i++)
        {
            CmdOrderingDetails cmdDeets = (CmdOrderingDetails)
                m_prOrderList.elementAt(i);
            if(isStdSeparator(cmdDeets))
            {
                if(i > 0)
                {
                    CmdOrderingDetails prevDeets = (CmdOrderingDetails)
                        m_prOrderList.elementAt(i - 1);
                    if(prevDeets.m_inUse == true)
                    {
                        boolean scan = true;
                        int scanIndex = i+1;
                        while(scan == true)
                        {
                            if(scanIndex >= m_prOrderList.size())
                            {
                                scan = false;
                            }
                            else
                            {
                                CmdOrderingDetails testEntry =
                                    (CmdOrderingDetails)
                                    m_prOrderList.elementAt(scanIndex);
                                if(isCommand(testEntry) == true)
                                {
                                    cmdDeets.m_inUse = true;
                                    scan = false;
                                }
                                else if(isStdSeparator(testEntry) == true ||
                                        isGrpSeparator(testEntry) == true)
                                {
                                    scan = false;
                                }
                                else
                                {
                                    scanIndex++;
                                }
                            }
                        }
                    }
                } // if is std seperator entry
            }
            // is group separator entry.  = never allow it
            // unless a command at some point enables it.
            else if(isGrpSeparator(cmdDeets) == true)
            {
                // Remembered so a command further on can turn it on.
                lastGrpSepEntry = cmdDeets;
            }
            else if(isCommand(cmdDeets) == true)
            {
                boolean inUse = cmdDeets.m_inUse;
                if(inUse == true)
                {
                    // if the last group separator is saved.  Allow it.
                    if(lastGrpSepEntry != null &&
                       lastGrpSepEntry.m_inUse == false)
                    {
                        lastGrpSepEntry.m_inUse = true;
                    }
                }
            }
        } // end for each item in Vector
    }



    /**
     * Starts a new group. Creates the layout on first use, and adds a group separator only when
     * the layout already has entries, so the first group has none in front of it.
     */
    public boolean addOrderingGroup()
    {
        boolean retVal = true;

        if(m_prOrderList == null)
        {
            m_prOrderList = new Vector();
        }
        if(m_prOrderList.size() > 0)
        {
            m_prOrderList.addElement(new CmdOrderingDetails(
                    ORDERING_GRP_SEPENTRY_NAME, false));
        }
        return retVal;
    }



    /**
     * Anything not named as one of the two separator markers counts as a command.
     */
    protected boolean isCommand(CmdOrderingDetails cmdDeets)
    {
        boolean isRealCommand = false;

        if(!isStdSeparator(cmdDeets) &&
           !isGrpSeparator(cmdDeets))
        {
            isRealCommand = true;
        }
        return isRealCommand;
    }


    protected boolean isGrpSeparator(CmdOrderingDetails cmdDeets)
    {
        boolean isItSeparator = false;
        String staticTestField = ORDERING_GRP_SEPENTRY_NAME;
        if(cmdDeets.m_name.equals(staticTestField))
        {
            isItSeparator = true;
        }
        return isItSeparator;
    }


	/**
	 * Get a Popup menu that contains all the CommandMenuItems registered with
	 * the factory.
	 * @param singleSelObj Object to which a single selection context
	 *        is being processed.
	 * @return JPopupMenu containing items appropriate to the factory
	 *         or null if the item is not handlable by the factory.
	 */
	public JPopupMenu getPopupMenu(Object singleSelObj)
	{
		return getSingleSelPopupMenu(singleSelObj);
	}

	/**
	 * Get a Popup menu that contains all the CommandMenuItems registered with
     * the factory.
     * @param multiSelList Vector of objects to which a multi-selection context
     *        is being processed. If the vector is null, tests will be
     *        done for single selection context.
     * @return JPopupMenu containing items appropriate to
     *         the factory or null if the items is are not
     *    	   handlable by the factory.
     */
    public JPopupMenu getPopupMenu(Vector multiSelList)
    {
		// A null list is treated as a single selection of null, which resolves to the "NoType"
		// commands.
		if(multiSelList == null) 
    	{
    		return getSingleSelPopupMenu(null); 
    	}
    	else 
    	{
    		return getMultiSelPopupMenu(multiSelList);
    	}
    }
}
