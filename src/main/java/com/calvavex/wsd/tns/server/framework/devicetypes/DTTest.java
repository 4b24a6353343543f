/*
 * Runs a manual check of the device-types code that logs results at DEBUG instead of asserting
 * them. main sets up logging, writes devicetypes.dat with DTFakeDatFileCreator and asks the
 * component factory for the DTDeviceTypes component. It then exercises DTDeviceTypeInfo's
 * constructors, setters and getters, and calls getDeviceType and getFamilyType with fixed strings.
 * A run passes only in the sense that nothing threw.
 */
package com.calvavex.wsd.tns.server.framework.devicetypes;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This is a tiny little class that we use to do 
 * some quick (hopefully easy to follow) Device Types
 * tests, starting from serialized data.
 */

public class DTTest {
    static  Class class$com$coms$wsd$tns$server$framework$devicetypes$DTTest;
    /**
     * Logger named after this class; the Class is resolved through class$ and cached in the field
     * above.
     */
    private static Logger s_logger =
	    Logger.getLogger((class$com$coms$wsd$tns$server$framework$devicetypes$DTTest == null
			      ? (class$com$coms$wsd$tns$server$framework$devicetypes$DTTest
				 = class$("com.calvavex.wsd.tns.server.framework.devicetypes.DTTest"))
			      : class$com$coms$wsd$tns$server$framework$devicetypes$DTTest).getName());
 
    public static void main(String[] astring) {
	// Logging must be set up before the first s_logger call; if DEBUG is off for this logger, none
	// of the results appear.
	LoggingConfigurator.getInstance().initialiseLogging();
	s_logger.log(Level.DEBUG, "\nDevice Types Tests Started.\n");	
	CFComponentFactory componentfactory = 
	    CFComponentFactory.getComponentFactory();
	s_logger.log(Level.DEBUG, "Create serialized file...");
	// The file is written before getComponent is called, so a component that reads devicetypes.dat
	// when it is created sees this run's table; the instance itself is thrown away.
	new DTFakeDatFileCreator();			
	DTDeviceTypesInterface devicetypes =
	    (DTDeviceTypesInterface) componentfactory.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",
							       false);
	// With no component, the run stops with status 1 because every later lookup would dereference
	// null.
	if (devicetypes == null) {
	    s_logger.log(Level.DEBUG, "Failed to get devicetypes...");
	    System.exit(1);
	} s_logger.log(Level.DEBUG, "Got deviceTypes.\n");
	s_logger.log(Level.DEBUG, "DTDeviceTypeInfo tests.");
	DTDeviceTypeInfo devicetypeinfo = new DTDeviceTypeInfo();
	// StringBuffer.append(Object) writes toString, or "null" for a null reference, which is how
	// empty lookup results show up below.
	s_logger.log(Level.DEBUG, new StringBuffer()
		     .append("Null one looks like...\n").append(devicetypeinfo).toString());
	NWObjectID oid = new NWObjectID();
	oid.setValue("1.2.3.4.5.6.7.8.9");
	devicetypeinfo = new DTDeviceTypeInfo(oid);
	s_logger.log(Level.DEBUG, new StringBuffer()
		     .append("OID based constructor one looks like...\n").append(devicetypeinfo).toString());
	// Sets the same oid the constructor already received; setImageSize is not called, so that
	// field keeps its default.
	devicetypeinfo.setObjectID(oid);
	devicetypeinfo.setName("My Name");
	devicetypeinfo.setType("Test Type 5");
	devicetypeinfo.setIconName("c:\\hello\\world\\");
	devicetypeinfo.setDescription("Probably some 3Com box...");
	s_logger.log(Level.DEBUG, new StringBuffer().append("After sets one looks like...\n")
		     .append(devicetypeinfo).toString());
	s_logger.log(Level.DEBUG, new StringBuffer()
		     .append("getObjectID - ").append(devicetypeinfo.getObjectID()).toString());
	s_logger.log(Level.DEBUG, new StringBuffer()
		     .append("getName - ").append(devicetypeinfo.getName()).toString());
	s_logger.log(Level.DEBUG, new StringBuffer()
		     .append("getType - ").append(devicetypeinfo.getType()).toString());
	s_logger.log(Level.DEBUG, new StringBuffer()
		     .append("getIconName - ").append(devicetypeinfo.getIconName()).toString());
	s_logger.log(Level.DEBUG, new StringBuffer()
		     .append("getDescription - ").append(devicetypeinfo.getDescription()).toString());
	s_logger.log(Level.DEBUG, "\nEnded DTDeviceTypeInfo tests...\n\n");
	// Exists only to supply a key string through toString, so the "NWObjectID" case differs from
	// the first only in how its string is built.
	NWObjectID objectid1 = new NWObjectID();
	objectid1.setValue("1.1.1.1.1.1.1");
	// None of these four strings matches a key that DTFakeDatFileCreator put into its table; each
	// result is logged unchecked.
	DTDeviceTypeInfo devicetypeinfo1 = devicetypes.getDeviceType("1.3.6.1.4.1.135.22");
	DTDeviceTypeInfo devicetypeinfo2 = devicetypes.getDeviceType(objectid1.toString());
	DTDeviceTypeInfo devicetypeinfo3 = devicetypes.getDeviceType("1.1.1.1.1.1.2");
	DTDeviceTypeInfo devicetypeinfo4 = devicetypes.getDeviceType("0.0.0.0");
	s_logger.log(Level.DEBUG, new StringBuffer().append("getDeviceType(good String) - \n")
		     .append(devicetypeinfo1).append("\n").toString());
	s_logger.log(Level.DEBUG, new StringBuffer().append("getDeviceType(good NWObjectID) - \n")
		     .append(devicetypeinfo2).append("\n").toString());
	s_logger.log(Level.DEBUG, new StringBuffer().append("getDeviceType(wildcard) - \n")
		     .append(devicetypeinfo3).append("\n").toString());
	s_logger.log(Level.DEBUG, new StringBuffer().append("getDeviceType(bad) - \n")
		     .append(devicetypeinfo4).append("\n").toString());
	// All seven family queries end in ".0"; the log labels below say which model each string is
	// meant to stand for.
	DTDeviceTypeInfo devicetypeinfo5 =
	    devicetypes.getFamilyType("1.3.6.1.4.1.43.1.9.13.3.1.2.0");
	DTDeviceTypeInfo devicetypeinfo6 =
	    devicetypes.getFamilyType("1.3.6.1.4.1.43.1.9.13.3.1.3.0");
	DTDeviceTypeInfo devicetypeinfo7 =
	    devicetypes.getFamilyType("1.3.6.1.4.1.43.1.9.13.3.1.1.0");
	DTDeviceTypeInfo devicetypeinfo8 =
	    devicetypes.getFamilyType("1.3.6.1.4.1.43.10.27.4.1.2.5.25.0");
	DTDeviceTypeInfo devicetypeinfo9 =
	    devicetypes.getFamilyType("1.3.6.1.4.1.43.10.27.4.1.2.5.0");
	DTDeviceTypeInfo devicetypeinfo10 =
	    devicetypes.getFamilyType("1.3.6.1.4.1.43.10.27.4.1.2.2.0");
	DTDeviceTypeInfo devicetypeinfo11 =
	    devicetypes.getFamilyType("1.3.6.1.4.1.43.10.27.4.1.2.10.46.0");
	s_logger.log(Level.DEBUG, new StringBuffer().append("getFamilyType(cb9k 8-slot) - \n")
		     .append(devicetypeinfo5).append("\n").toString());
	s_logger.log(Level.DEBUG, new StringBuffer().append("getFamilyType(cb9k-16 slot) - \n")
		     .append(devicetypeinfo6).append("\n").toString());
	s_logger.log(Level.DEBUG, new StringBuffer().append("getFamilyType(switch 4007) - \n")
		     .append(devicetypeinfo7).append("\n").toString());
	s_logger.log(Level.DEBUG, new StringBuffer().append("getFamilyType(ss3 4924) - \n")
		     .append(devicetypeinfo8).append("\n").toString());
	s_logger.log(Level.DEBUG, new StringBuffer().append("getFamilyType(ss3 4900) - \n")
		     .append(devicetypeinfo9).append("\n").toString());
	s_logger.log(Level.DEBUG, new StringBuffer().append("getFamilyType(ssII 3300) - \n")
		     .append(devicetypeinfo10).append("\n").toString());
	s_logger.log(Level.DEBUG, new StringBuffer().append("getFamilyType(ss3 4060) - \n")
		     .append(devicetypeinfo11).append("\n").toString());
	s_logger.log(Level.DEBUG, "\nDevice Types tests Ended.\n");
	// Ends the JVM even if threads started during the run are still going.
	System.exit(0);
    }
	
    /**
     * Same helper as in DTFakeDatFileCreator, used by this class's logger initializer.
     */
    static  Class class$(String s) {
	try {
	    return Class.forName(s);
	}
	catch (ClassNotFoundException classnotfoundexception) {
	    throw new NoClassDefFoundError(classnotfoundexception.getMessage());
	}
    }
}
