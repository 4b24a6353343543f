package com.calvavex.wsd.tns.baseapipublic.command;

/**
 * A public interface used to query whether commands within
 * the core application have become locked out for
 * some reason.
 * 
 * Whenever lockout-able functionality is registered in the
 * core application it will have a unique id. The id's and
 * their corresponding commands are predefined below.
 * To get a reference to a command lockout use the following:
 * 
 * <pre>
 * BTFactory factory = BTClient.getFactory();
 * Object[] suppliers = factory.getInterfaceProviders("com.calvavex.wsd.tns.baseapipublic.command.BaseApi_CommandLockoutInterface");
 * BaseApi_CommandLockoutInterface lockout = null;
 * if(suppliers.length>0)
 *     lockout = (BaseApi_CommandLockoutInterface)suppliers[0];
 * </pre>
 * 
 * 
 */
public interface BaseApi_CommandLockoutInterface
{
    /** IDs for map file commands */
    public static final int COMMAND_NEW_MAP              = 100;
    /**
     * Groups use separate blocks of ten: 100s for map files, 110s for discovery, 120s for links
     * and devices. IDs must stay unique, as lockout queries are keyed by them.
     */
    public static final int COMMAND_OPEN_MAP             = 101;
    public static final int COMMAND_SAVE_MAP             = 102;
    public static final int COMMAND_SAVE_AS_MAP          = 103;

    /** ID for map manipulation/discovery commands */
    public static final int COMMAND_DISCOVERY            = 110;
    public static final int COMMAND_PRIORITISE_TRAFFIC   = 111;
    public static final int COMMAND_CONFIGURATION        = 112;
    public static final int COMMAND_LIVE_UPDATE          = 113;

    /** ID for link/device commands */
    public static final int COMMAND_ADD_LINK             = 120;
    public static final int COMMAND_DELETE_MAP_ITEM      = 121;
    /**
     * 122 is not assigned; IDs jump from 121 to 123.
     */
    public static final int COMMAND_GROUP_DEVICES        = 123;
    public static final int COMMAND_UNGROUP_DEVICES      = 124;
    public static final int COMMAND_VLAN_CONFIGURATION   = 125;

    /**
     * This method provides a query mechanism to find whether
     * a particular command is locked out.
     * 
     * @param comandID a command id
     * @param lockedOutReason the reason why this command was locked out
     * @return true if the command is locked out
     */
    public boolean isCommandLockedOut(int comandID, StringBuffer lockedOutReason);
}
