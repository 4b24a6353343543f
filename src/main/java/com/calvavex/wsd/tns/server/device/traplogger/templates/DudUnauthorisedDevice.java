/*
 * Turns an unauthorised-device trap into two message parameters taken from the last two
 * sub-identifiers of the first varbind's OID. It falls back to the unknown string when the trap
 * has no varbinds or that OID is null.
 */
package com.calvavex.wsd.tns.server.device.traplogger.templates;

import com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplate;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DudUnauthorisedDevice extends TrapEventTemplate {

    /**
     * The logger name comes from templateClass, which classForName fills once and which is reused
     * afterwards.
     */
    private static Logger s_logger = Logger.getLogger((DudUnauthorisedDevice.templateClass==null ? (DudUnauthorisedDevice.templateClass=classForName("com.calvavex.wsd.tns.server.device.traplogger.templates.DudUnauthorisedDevice")) : DudUnauthorisedDevice.templateClass).getName());
    private static final int VAR_INDEX_PORT_DUD_ACTION = 0;
    static Class templateClass;


    /**
     * Creates the arguments for the trap message
     * @param trapData the trap data from which we can obtain the parameters
     * @return an array of Objects for formatting into the trap message
     */
    protected Object[] createMessageFormatParams(TMTrapDataInterface trapData)
    {
        Object[] result = new Object[2];
        result[0] = getUnknownString();
        result[1] = getUnknownString();
        // Only varbind 0 is read; for an OID ending in .7.3, the parameters become 7 and 3 as Long
        // values.
        if (trapData.getNumVars() != 0)
        {
            NWObjectID objectId = trapData.getVarOID(VAR_INDEX_PORT_DUD_ACTION);
            if (objectId != null)
            {
                long[] oid = objectId.getLongArray();
                result[0] = new Long(oid[oid.length - 2]);
                result[1] = new Long(oid[oid.length - 1]);
            }
            else
            {
            	if ( s_logger.isEnabledFor(Level.ERROR) )
            		s_logger.log(Level.ERROR, "Missing varbind");
            }
        }
        return result;
    }

	/**
	 * Turns a ClassNotFoundException into a NoClassDefFoundError, so a failure during static
	 * initialisation surfaces as an error instead of a checked exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
