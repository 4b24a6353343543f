/*
 * Base class for the database reply events: it adds an integer type code to the command result
 * that ServerEvent holds, and the public constants below list the codes. Each subclass passes one
 * of these codes to this constructor together with the result, so a reader can switch on
 * getEventType to know which accessor applies. The codes are plain ints, and nothing here checks
 * that a given value matches one of the constants.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

public class DatabaseEvent extends ServerEvent {
    /**
     * Query and update codes run from 1 to 77 without gaps; a new code must not reuse an existing
     * value, or two kinds of event would report the same getEventType and could not be told apart
     * by it.
     */
    public static final int GETMAPITEMIP = 1;
    public static final int GETMAPITEM = 2;
    public static final int GETLINK = 3;
    public static final int GETPORT = 4;
    public static final int GETMULTINET = 5;
    public static final int GETFULLNODE = 6;
    public static final int GETUNUSEDPORTS = 7;
    public static final int HASCHANGED = 8;
    public static final int GETNODELIMIT = 9;
    public static final int ISIPUSED = 10;
    public static final int SETCONFIRM = 11;
    public static final int GETADDTOSUBNETLIST = 12;
    public static final int GETMAPITEMS = 13;
    public static final int GETCORENODES = 14;
    public static final int GETSUBNETS = 15;
    public static final int GETALLMAPITEMIDS = 16;
    public static final int GETALLLINKIDS = 17;
    public static final int GETITEMSLINKEDTONODE = 18;
    public static final int GETVLANINFO = 19;
    public static final int GETINFERREDVLANINFO = 20;
    public static final int GETALLVLANINFO = 21;
    public static final int GETMAPITEMSPLUSDT = 22;
    public static final int GET_SUBNET_MEMBERSHIP_LIST_FOR_NODES = 23;
    public static final int GET_LINKS = 24;
    public static final int GET_SUBNET_LIST_FOR_SUBMAPS = 25;
    public static final int DELETE_MAP_ITEMS = 26;
    public static final int GET_SUBMAP_TO_ITEM_INFO_MAPPINGS = 27;
    public static final int GET_PREFERENCES = 28;
    public static final int GET_MAP_ITEMS_ON_SUBMAP = 29;
    public static final int LAYER2_POSITIONING_ALTERED = 30;
    public static final int LAYER3_POSITIONING_ALTERED = 31;
    public static final int GET_ALL_LINK_INFOS = 32;
    public static final int GET_LINKS_TO_DEVICE = 33;
    public static final int GET_UNITS_ON_NODE = 34;
    public static final int GET_PORTS_ON_UNIT = 35;
    public static final int GET_ALL_NODE_INFOS = 36;
    public static final int SET_MAP_ITEM_LAYER2_UI_DATA = 37;
    public static final int SET_MAP_ITEM_LAYER3_UI_DATA = 38;
    public static final int CREATE_MAP_ITEM = 39;
    public static final int ADD_MAP_ITEM_TO_SUBMAP = 40;
    public static final int REMOVE_MAP_ITEM_FROM_SUBMAP = 41;
    public static final int DELETE_ITEM = 42;
    public static final int GET_MULTINET_MEMBERSHIP = 43;
    public static final int GET_BASE_SUBMAPID = 44;
    public static final int GET_NODE_INFO = 45;
    public static final int GET_SUBNET_TO_SUBMAP_MAPPINGS = 46;
    public static final int GET_ALL_MULTINET_INFOS = 47;
    public static final int GET_LINKS_TO_MAP_ITEM = 48;
    public static final int CREATE_CLOUD_WITH_INITIAL_SUBMAP = 49;
    public static final int GET_NODE_ID = 50;
    public static final int GET_NCP_TO_PHONE_MAP = 51;
    public static final int GET_NODE_FOR_UNIT = 52;
    public static final int GET_NODE_FOR_PORT = 53;
    public static final int GET_PORT_AGGREGATIONS_ON_DEVICE = 54;
    public static final int GET_PORT_AGGREGATION_FOR_PORT = 55;
    public static final int GET_MAP_ITEM_CONNECTED_TO_PORT = 56;
    public static final int GET_ITEM_INFO = 57;
    public static final int SET_PORT = 58;
    public static final int SET_UNIT = 59;
    public static final int GET_UNIT_FOR_PORT = 60;
    public static final int GET_LINK_FOR_PORT = 61;
    public static final int GET_EVERYTHING_FOR_PORT = 62;
    public static final int GET_EVERYTHING_FOR_PORTS = 63;
    public static final int GET_LOGICAL_LINK = 64;
    public static final int IS_CORE_NODE = 65;
    public static final int GETFULLNODES = 66;
    public static final int GET_SUBNET_INFO = 67;
    public static final int GET_SUBNETS_NODE_BELONGS_TO = 68;
    public static final int GET_ALL_GHOST_NODES = 69;
    public static final int SET_SHOW_MAP_ITEM_IN_UI = 70;
    public static final int GET_ALL_VPN_INFOS = 71;
    public static final int GET_ALL_CLOUD_INFOS = 72;
    public static final int GET_LOCAL_SUBNETS_FOR_VPN_TERMINATOR = 73;
    public static final int GET_VPN_TERMINATORS_LOCAL_TO_SUBNET = 74;
    public static final int GET_ALL_PORTS_FOR_LINKS = 75;
    public static final int DOES_NETWORK_CONTAIN_PHONES = 76;
    public static final int DOES_SELECTION_CONTAIN_DEVICES_OF_TYPE = 77;

    /**
     * Database file operations use their own block starting at 100, which leaves room between 77
     * and 100 for more query codes.
     */
    public static final int OPEN_DATABASE = 100;
    public static final int NEW_DATABASE = 101;
    public static final int SAVE_DATABASE = 102;
    public static final int SAVEAS_DATABASE = 103;
    public static final int CLOSE_DATABASE = 104;

    /**
     * Raw connection and device codes start at 200, apart from both blocks above.
     */
    public static final int RAW_DB_CONNECT = 200;
    public static final int RAW_ADD_DEVICE = 201;



    /**
     * Public and not final, so any holder of the event can overwrite the code after construction;
     * getEventType returns whatever value the field holds at that moment.
     */
    public int m_type;

    /**
     * The result goes straight to ServerEvent and the type is stored as given, with no range
     * check, so 0 or an undefined code such as 90 is accepted.
     */
    public DatabaseEvent(int type, ServerCmdResult result) {
        super(result);
        m_type = type;
    }

    public int getEventType() {
        return m_type;
    }
}
