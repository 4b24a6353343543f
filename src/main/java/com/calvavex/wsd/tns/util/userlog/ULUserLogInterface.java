package com.calvavex.wsd.tns.util.userlog;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.tools.reporter.DiscoveryReport;

import java.util.Vector;

public interface ULUserLogInterface extends CFComponent
{
    /**
     * Fully qualified name of ULUserLog, the class the wrapper methods cast their component to.
     */
    String NAME = "com.calvavex.wsd.tns.util.userlog.ULUserLog";

    /**	
    *	formatting types
    */
    static final int HEADING = 1;
    /**
     * Formatting types run from 1 to 11 with no gaps; a new type takes the next free value.
     */
    static final int WARNING = 2;
    static final int ERROR = 3;
    static final int INFO = 4;
    static final int LIST1 = 5;
    static final int LIST1START = 6;
    static final int LIST2 = 7;
    static final int LIST2X = 8;
    static final int LIST2START = 9;
    static final int LISTEND = 10;
    static final int EXPLAIN = 11;
    
    /**
    *   Defines for the different debug log files that can be created using this
    *   interface
    */
    
    static final int DISCOVERY_DEBUG_LOG = 1;
    /**
     * Values accepted as debugType by openLog; they are separate from the formatting types and IDs
     * even where the numbers overlap.
     */
    static final int SINGLE_NODE_DISCOVERY_DEBUG_LOG = 2;
    static final int MAP_DEBUG_LOG = 3;
    
    /**
    * IDs for text field strings and descriptions
    */
    static final int ID_DISCOVERY = 1;
    /**
     * Section IDs start at 1 and run without gaps to 28.
     */
    static final int ID_MAC_FAIL = 2;
    static final int ID_TOPOLOGY = 3;
    static final int ID_MODEL_ERROR = 4;
    static final int ID_UNSUPPORTED_AGENT = 5;
    static final int ID_UNKNOWN_AGENT = 6;
    static final int ID_MULTI_SEGMENTS = 7;
    static final int ID_UNKNOWN_SEGMENTS = 8;
    static final int ID_INVALID_PORTS = 9;
	static final int ID_ES_PLACE_FAIL = 10;
	static final int ID_REM_POLL_FAIL = 11;
	static final int ID_MAC_TO_PORT_FAIL = 12;
	static final int ID_STAGE1_ERR = 13;
	static final int ID_SUBNET_TOO_BIG = 14;
	static final int ID_NBX_ERROR = 15;
	static final int ID_INVALID_CONFIG = 16;  /* devs not manged if in valid staus */
	static final int ID_NBX_VERSION_ERROR = 17; 
	 /* unable to discover all the segments being  tappedfrom a sngle probe */
	static final int ID_SPANNING_TREE_PROBLEM = 18;  
	static final int ID_COULD_NOT_LINK_SPANNING_TREE_BLOCKED_PORT = 19;
	static final int ID_WRITE_COMMUNITY_STRING_ERROR = 20;
	static final int ID_PORTS_FAILED_SELF_TEST = 21;    // OutOfService 
	static final int ID_DEVICE_SEEN_ON_MULTIPLE_PORTS = 22;
	static final int ID_DEVICES_WITH_ARP_PROXY = 23;
	static final int ID_DISCARDED_UNSUPPORTED_DEVICE = 24;
	static final int ID_FAILED_TO_PING_DEVICE = 25;
    static final int ID_DISCOVERY_CORE = 26;
    static final int ID_DISCOVERY_IP = 27;
	static final int ID_BROADCAST_ADDRESS = 28;
    
    /**
     * One more than the highest ID, so an array of this length can be indexed directly by any ID
     * with slot 0 unused; raise it whenever an ID is added.
     */
    static final int NUMBER_OF_IDS = 29;

    /**
     * The wrapper forwards every method below to a ULUserLog, so calls through the interface keep
     * the same behaviour as direct calls.
     */
    abstract int getNumErrors();
    abstract int getNumWarnings();
    abstract DiscoveryReport getDiscoReport();
    
    /**
    *   This function is called to open up a log file for writing. The type of file
    *   that should be opened is passed into the function.
    *   @param debugType type of debug log file to open
    *   @param bStartOfSession this defines whether this file is the start of a new
    *               debug session. If this is false then it will be opened for 
    *   append. 
    */
    abstract void openLog(int debugType, boolean bStartOfSession);
    
    /**
    *   This function is called to indicate the end of a file for writing.
    *   
    */
    abstract void closeLog(boolean bEOS);
    
    /**
    *   This is called to begin a new section in the user log
    *   @param ID this is the type of section it is
    */
    abstract void beginSection(int ID ,String error);
	/**
    *   This is called to add more lines for the section
    *   @param indent  indents the line
    *   @param devInfoList  this should list of DevicePortInfo
    *   
    */
	abstract void addUserLogInfo(int indent, Vector devInfoList);
	
	/**
	*	Responsible for logging that a section finished
	*/
	abstract void endSection();
    
    /**
    *   This function will look up information about the nodes and use that
    *   information to update the count variables.
    */
    abstract void update(Vector newNodes);
    
    /**
    *   This function will write off information to the debug log file. It will
    *   look at the debuglevel and decide if it should be written to the debug log
    *   @param iLevel This contains the value of the debug log that the comment
    *                   should be written too
    *   @param comment This is the comment that should be outputted to the file
    *   
    */
    abstract void writeDebugLogInfo(int iLevel, String comment);
    
    /**
     * The wrapper answers this from the wrapped component's own getComponent, not from the wrapped
     * reference itself.
     */
    public abstract CFComponent getComponent();

    /**
     * Declared here so that callers holding only the interface can release their reference.
     */
    void zeroRef();
}
