/*
 * Builds a fixed table of device-type descriptions keyed by dotted object-ID strings and writes
 * it, as one serialized Hashtable, to devicetypes.dat. All the work happens in the constructor, so
 * creating an instance is the whole job. It sets each NWObjectID's value, wraps it in a
 * DTDeviceTypeInfo, fills in the info's fields, stores the info in m_hashtable and then serializes
 * the table. A failed write is only logged, so the caller cannot tell whether the file was
 * written.
 */
package com.calvavex.wsd.tns.server.framework.devicetypes;

import com.calvavex.wsd.tns.server.network.NWObjectID;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This is a utility class that we use to simply create
 * the 'devicetypes.dat' serialization file. The startup
 * and configuration of this class has been built into the
 * class itself and does not need to be called with
 * arguments. In other words, it is just easier to create
 * the 'devicetypes.dat' file by running this class once.
 * If you add new devices to the test file...just add
 * more NWObjectID and DTDeviceTypeInfo objects below and
 * 'put' them into the hashtable.
 */

public class DTFakeDatFileCreator {
    static  Class class$com$coms$wsd$tns$server$framework$devicetypes$DTFakeDatFileCreator;
    /**
     * Logger named after this class; the class is resolved through class$ only while the cache
     * field is null, and the result is stored there.
     */
    private static Logger s_logger =
	    Logger.getLogger((class$com$coms$wsd$tns$server$framework$devicetypes$DTFakeDatFileCreator == null
			      ? (class$com$coms$wsd$tns$server$framework$devicetypes$DTFakeDatFileCreator
				 = class$("com.calvavex.wsd.tns.server.framework.devicetypes.DTFakeDatFileCreator"))
			      : class$com$coms$wsd$tns$server$framework$devicetypes$DTFakeDatFileCreator).getName());
    /**
     * String keys to DTDeviceTypeInfo values; the table stays in this instance after the
     * constructor returns, even if writing it failed.
     */
    Hashtable m_hashtable;
	
    /**
     * Every info must be fully set before writeObject, because the file records the objects' state
     * at that moment.
     */
    public DTFakeDatFileCreator() {
	m_hashtable = new Hashtable();
	// Each NWObjectID starts empty and gets its dotted value below; the same object is given to a
	// DTDeviceTypeInfo and its toString becomes the table key, so the key and the stored ID come
	// from one value.
	NWObjectID objectid2 = new NWObjectID();
	NWObjectID objectid3 = new NWObjectID();
	NWObjectID objectid4 = new NWObjectID();
	NWObjectID objectid5 = new NWObjectID();
	NWObjectID objectid6 = new NWObjectID();
	NWObjectID objectid7 = new NWObjectID();
	NWObjectID objectid8 = new NWObjectID();
	NWObjectID objectid9 = new NWObjectID();
	NWObjectID objectid10 = new NWObjectID();
	NWObjectID objectid11 = new NWObjectID();
	NWObjectID objectid12 = new NWObjectID();
	NWObjectID objectid13 = new NWObjectID();
        NWObjectID objectid14 = new NWObjectID();
	NWObjectID objectid15 = new NWObjectID();
	objectid2.setValue("1.3.6.1.4.1.43.1.8.5.1.40");
	objectid3.setValue("1.3.6.1.4.1.43.1.8.5");
	objectid4.setValue("1.3.6.1.4.1.43.1.8.7");
	objectid5.setValue("1.3.6.1.4.1.43.1.8.10");
	objectid6.setValue("1.3.6.1.4.1.43.1.8.21");
	objectid7.setValue("1.3.6.1.4.1.43.1.8.31");
	objectid8.setValue("1.3.6.1.4.1.43.1.8.13");
	objectid9.setValue("1.3.6.1.4.1.43.1.8.22");
	objectid10.setValue("1.3.6.1.4.1.43.1.8.29");
	objectid11.setValue("1.3.6.1.4.1.43.1.8.32");
	objectid12.setValue("1.3.6.1.4.1.43.10.27.4.1.2.1");
	objectid13.setValue("1.3.6.1.4.1.43.10.27.4.1.2.2");
        objectid14.setValue("1.3.6.1.4.1.43.10.27.4.1");
        objectid15.setValue("1.3.6.1.4.1.43.10.27.4.1.1.1");
	// Built with the no-argument constructor, so it gets no object ID; it is stored only under the
	// literal '*' key below.
	DTDeviceTypeInfo devicetypeinfo = new DTDeviceTypeInfo();
	DTDeviceTypeInfo devicetypeinfo2 = new DTDeviceTypeInfo(objectid2);
	DTDeviceTypeInfo devicetypeinfo3 = new DTDeviceTypeInfo(objectid3);
	DTDeviceTypeInfo devicetypeinfo4 = new DTDeviceTypeInfo(objectid4);
	DTDeviceTypeInfo devicetypeinfo5 = new DTDeviceTypeInfo(objectid5);
	DTDeviceTypeInfo devicetypeinfo6 = new DTDeviceTypeInfo(objectid6);
	DTDeviceTypeInfo devicetypeinfo7 = new DTDeviceTypeInfo(objectid7);
	DTDeviceTypeInfo devicetypeinfo8 = new DTDeviceTypeInfo(objectid8);
	DTDeviceTypeInfo devicetypeinfo9 = new DTDeviceTypeInfo(objectid9);
	DTDeviceTypeInfo devicetypeinfo10 = new DTDeviceTypeInfo(objectid10);
	DTDeviceTypeInfo devicetypeinfo11 = new DTDeviceTypeInfo(objectid11);
	DTDeviceTypeInfo devicetypeinfo12 = new DTDeviceTypeInfo(objectid12);
	DTDeviceTypeInfo devicetypeinfo13 = new DTDeviceTypeInfo(objectid13);
        DTDeviceTypeInfo devicetypeinfo14 = new DTDeviceTypeInfo(objectid14);
        DTDeviceTypeInfo devicetypeinfo15 = new DTDeviceTypeInfo(objectid15);
	// Every entry gets image size 38; the first four share one name and icon and differ only in
	// description and key.
	devicetypeinfo.setName("3Com Hub10");
	devicetypeinfo.setDescription("3Com Hub10 (FMS I)");
	devicetypeinfo.setType("Test Type 1");
	devicetypeinfo.setIconName("3HUB10");
	devicetypeinfo.setImageSize(38);
	devicetypeinfo2.setName("3Com Hub10");
	devicetypeinfo2.setDescription("3Com Hub10 (FMS v1.4)");
	devicetypeinfo2.setType("Test Type 1");
	devicetypeinfo2.setIconName("3HUB10");
	devicetypeinfo2.setImageSize(38);
	devicetypeinfo3.setName("3Com Hub10");
	devicetypeinfo3.setDescription("3Com Hub10 (FMS v2.0)");
	devicetypeinfo3.setType("Test Type 1");
	devicetypeinfo3.setIconName("3HUB10");
	devicetypeinfo3.setImageSize(38);
	devicetypeinfo4.setName("3Com Hub10");
	devicetypeinfo4.setDescription(" 3Com Hub10 (FMS-II)");
	devicetypeinfo4.setType("Test Type 1");
	devicetypeinfo4.setIconName("3HUB10");
	devicetypeinfo4.setImageSize(38);
	devicetypeinfo5.setName("3Com Hub10 Bridge");
	devicetypeinfo5.setDescription("3Com Hub10 (FMS-Boom)");
	devicetypeinfo5.setType("Test Type 2");
	devicetypeinfo5.setIconName("3FMSBRDG");
	devicetypeinfo5.setImageSize(38);
	devicetypeinfo6.setName("3Com Hub 8/TPM");
	devicetypeinfo6.setDescription("3Com OC");
	devicetypeinfo6.setType("Test Type 3");
	devicetypeinfo6.setIconName("3H8TPM");
	devicetypeinfo6.setImageSize(38);
	devicetypeinfo7.setName("3Com OC 140");
	devicetypeinfo7.setDescription("3Com OC 140");
	devicetypeinfo7.setType("Test Type 4");
	devicetypeinfo7.setIconName("OCS140M");
	devicetypeinfo7.setImageSize(38);
	devicetypeinfo8.setName("3Com Switch 1000");
	devicetypeinfo8.setDescription("3Com Switch 1000");
	devicetypeinfo8.setType("Test Type 1");
	devicetypeinfo8.setIconName("3S1000");
	devicetypeinfo8.setImageSize(38);
	devicetypeinfo9.setName("3Com Switch 3000");
	devicetypeinfo9.setDescription("3Com Switch 3000");
	devicetypeinfo9.setType("Test Type 1");
	devicetypeinfo9.setIconName("3S3000");
	devicetypeinfo9.setImageSize(38);
	devicetypeinfo10.setName("3Com DT Switch");
	devicetypeinfo10.setDescription("3Com Desktop Switch");
	devicetypeinfo10.setType("Test Type 1");
	devicetypeinfo10.setIconName("3DSKTS");
	devicetypeinfo10.setImageSize(38);
	devicetypeinfo11.setName("3Com Siwtch 9000");
	devicetypeinfo11.setDescription("3Com Switch 9000");
	devicetypeinfo11.setType("Test Type 1");
	devicetypeinfo11.setIconName("3S9000");
	devicetypeinfo11.setImageSize(38);
	devicetypeinfo12.setName("3Com Generic Device No1");
	devicetypeinfo12.setDescription("3Com Switch 1100");
	devicetypeinfo12.setType("Test Type 1");
	devicetypeinfo12.setIconName("3S1100");
	devicetypeinfo12.setImageSize(38);
	devicetypeinfo13.setName("3Com Generic Device No2");
	devicetypeinfo13.setDescription("3Com Switch 3300");
	devicetypeinfo13.setType("Test Type 1");
	devicetypeinfo13.setIconName("3S3100");
	devicetypeinfo13.setImageSize(38);
        devicetypeinfo14.setName("3Com PS Hub");
        devicetypeinfo14.setDescription("3Com PS Hub");
        devicetypeinfo14.setType("Test Type 1");
        devicetypeinfo14.setIconName("3PSHUB");
        devicetypeinfo14.setImageSize(38);
	devicetypeinfo15.setName("3Com Generic Device No3");
	devicetypeinfo15.setDescription("3Com DSH 500");
	devicetypeinfo15.setType("Test Type 1");
	devicetypeinfo15.setIconName("3HUB110");
	devicetypeinfo15.setImageSize(38);
	// This key is a literal ending in '*', while the others come from NWObjectID.toString.
	// Hashtable.put replaces the value for an equal key, so if two keys gave the same string only
	// the later info would be kept. A null key or value would throw NullPointerException here,
	// outside the try, and escape the constructor.
	m_hashtable.put("1.3.6.1.4.1.43.1.8.5.1.*", devicetypeinfo);
	m_hashtable.put(objectid2.toString(), devicetypeinfo2);
	m_hashtable.put(objectid3.toString(), devicetypeinfo3);
	m_hashtable.put(objectid4.toString(), devicetypeinfo4);
	m_hashtable.put(objectid5.toString(), devicetypeinfo5);
	m_hashtable.put(objectid6.toString(), devicetypeinfo6);
	m_hashtable.put(objectid7.toString(), devicetypeinfo7);
	m_hashtable.put(objectid8.toString(), devicetypeinfo8);
	m_hashtable.put(objectid9.toString(), devicetypeinfo9);
	m_hashtable.put(objectid10.toString(), devicetypeinfo10);
	m_hashtable.put(objectid11.toString(), devicetypeinfo11);
	m_hashtable.put(objectid12.toString(), devicetypeinfo12);
	m_hashtable.put(objectid13.toString(), devicetypeinfo13);
        m_hashtable.put(objectid14.toString(), devicetypeinfo14);
	m_hashtable.put(objectid15.toString(), devicetypeinfo15);
	try {
	    // The relative name resolves against the working directory, and an existing file there is
	    // overwritten.
	    FileOutputStream fileoutputstream = new FileOutputStream("devicetypes.dat");
	    ObjectOutputStream objectoutputstream = new ObjectOutputStream(fileoutputstream);
	    // The whole table and everything it reaches are written as one object graph, so a reader
	    // gets back a single Hashtable; a member that cannot be serialized makes this throw into
	    // the catch.
	    objectoutputstream.writeObject(m_hashtable);
	    // Moves bytes still buffered in the object stream into the file stream; only the file
	    // stream is closed, so without this the file could be cut short.
	    objectoutputstream.flush();
	    fileoutputstream.close();
	}
	catch (Exception exception) {
	    // The exception is logged only if ERROR is enabled, and it is not rethrown, so the
	    // constructor still returns normally.
	    if ((s_logger.isEnabledFor(Level.ERROR))) {			
		s_logger.log(Level.ERROR, ("Failed to serialize (fake) 'devicetypes.dat' file - "),
			     exception);
	    }
	}
    }
	
    /**
     * Finds a class by its full name for the logger initializer; a missing class becomes
     * NoClassDefFoundError, which is unchecked and can escape a static initializer.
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
