/*
 * Resolves the neighbour address carried in an EGP neighbor-loss trap into a node, both for the
 * message text and for the trap's target. Both methods scan varbinds for an OID whose string form
 * starts with EGP_NEIGHBOR_ADDR_OID and take its IP address value. They then ask the database
 * component for a node ID. The message uses the node's display name or the bare address, while the
 * target falls back to the trap's own node. Each lookup fetches the database component from the
 * factory again.
 */
package com.calvavex.wsd.tns.server.device.traplogger.templates;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplate;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.network.NWIpAddress;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Trap template to handle EGP neighbor loss trap.
 */
public class EGPNeighborLoss extends TrapEventTemplate {
    /**
     * Uses the same lazy templateClass pattern: the class is loaded once through classForName, and
     * only its name is used.
     */
    private static Logger s_logger = Logger.getLogger( (EGPNeighborLoss.templateClass==null ? (EGPNeighborLoss.templateClass=classForName("com.calvavex.wsd.tns.server.device.traplogger.templates.EGPNeighborLoss")) : EGPNeighborLoss.templateClass).getName() );
    
    /**
     * Compared as a string prefix, so an OID such as 1.3.6.1.2.1.8.5.1.2.10.0.0.5 matches, with
     * the neighbour address in its trailing sub-identifiers.
     */
    private static final String EGP_NEIGHBOR_ADDR_OID = "1.3.6.1.2.1.8.5.1.2";
    static Class templateClass;
    
    /**
     * Creates the arguments for the trap message
     * @param trapData the trap data from which we can obtain the parameters
     * @return an array of Objects for formatting into the trap message
     */
    protected Object[] createMessageFormatParams(TMTrapDataInterface trapData)
    {
        Object[] params = new Object[1];
 
        // Only the first matching varbind is examined; the break ends the loop whether or not it
        // held a usable address.
        for (int i=0;i<trapData.getNumVars(); i++ ) {
            NWObjectID oid = trapData.getVarOID(i);
            if  ( oid.toString().startsWith(EGP_NEIGHBOR_ADDR_OID) ) {
                NWMibVar value = trapData.getVarValue(i);
                if (value != null && value instanceof NWIpAddress) {
                    DRIpAddress ip = ((NWIpAddress)value).getValue();
                    DRNodeInfo targetNode = null;
                    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
                    DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
                    DRNodeID targetId = db.getNodeID(ip);
                    if ( targetId != null ) {
                        targetNode = db.getNodeInfo(targetId);
                    }
                    
                    // A known node shows its display name; an address not in the database shows
                    // the address's string form.
                    if ( targetNode != null )          
                        params[0] = targetNode.getDisplayName();
                    else
                        params[0] = ip.toString();
                }
                else {
                    if ( s_logger.isEnabledFor(Level.ERROR) )
                        s_logger.log(Level.ERROR, "Missing varbind");
                }
                break;
            }   
        }
        // params[0] stays null when no varbind matched or the value was not an NWIpAddress. In the
        // second case two errors are logged before the unknown string is used.
        if ( params[0] == null ) {
            if ( s_logger.isEnabledFor(Level.ERROR) )
                s_logger.log(Level.ERROR, "Failed to extract IP address from the trap");
            params[0] = getUnknownString();
        }
        return params;
    }
    
 
    /**
     * Unlike the message path, this keeps scanning after an unmapped address or a wrongly typed
     * value, so a later matching varbind can still supply the target. If none resolves, it returns
     * the trap's own node ID.
     */
    public DRItemID getTargetId(TMTrapDataInterface trapData) {                     
        for (int i=0;i<trapData.getNumVars(); i++ ) {
            NWObjectID oid = trapData.getVarOID(i);
            
            if  ( oid.toString().startsWith(EGP_NEIGHBOR_ADDR_OID) ) {
                
                NWMibVar value = trapData.getVarValue(i);
                if (value != null && value instanceof NWIpAddress) {
                    DRIpAddress ip = ((NWIpAddress)value).getValue();
                    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
                    DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
                    DRNodeID targetId = db.getNodeID(ip);
                    if ( targetId != null ) {
                        return targetId;                    
                    }
                    else if ( s_logger.isEnabledFor(Level.WARN) ) {
                        // The warning does not end the search; without a later match, the target
                        // becomes the sender node.
                        s_logger.log(Level.WARN, new StringBuffer().append("Device with IP ").append(ip).append(" is not on the map").toString());
                    }   
                }
                else {
                    if ( s_logger.isEnabledFor(Level.ERROR) )
                        s_logger.log(Level.ERROR, "Missing varbind");
                }
            }
        }                   
        return trapData.getNodeID();
    }

	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError so the static logger initialiser needs
	 * no checked-exception handling.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
