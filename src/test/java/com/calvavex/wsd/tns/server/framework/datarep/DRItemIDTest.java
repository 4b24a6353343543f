package com.calvavex.wsd.tns.server.framework.datarep;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import org.junit.Test;

import com.calvavex.wsd.tns.baseapiprivate.database.BaseApi_DBLicensedFeatureInfo;
import com.calvavex.wsd.tns.baseapiprivate.datarep.BaseApi_DRItemID;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRLicensedFeatureState;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRLicensedFeatureType;

/**
 * Item IDs as the map database keeps and finds them, the ID strings events and the Base API
 * store, the discovery ranges and the licensed feature constants compared by reference.
 */
public class DRItemIDTest {

	/** Writes the object to a stream and reads it back, as the map file and the Base API do. */
	private static Object reread(Object o) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(o);
		out.close();
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	private static DRIpAddress ip(String s) {
		DRIpAddress a = new DRIpAddress();
		a.setValue(s);
		return a;
	}

	@Test
	public void idStringRoundTripKeepsTypeAndClass() throws Exception {
		DRItemID[] ids = { new DRPortID(3), new DRNodeID(-1), new DRLinkID(7), new DRSubmapID(4),
			new DRUnitID(5), new DRCloudID(6), new DRSubnetID(8), new DRMultinetID(9),
			new DRVLANID(10), new DRVPNID(11), new DRItemID(12, 42) };
		for (int i = 0; i < ids.length; i++) {
			DRItemID back = DRItemIDFactory.fromIDString(ids[i].toIDString());
			assertEquals(ids[i], back);
			assertSame(ids[i].getClass(), back.getClass());
			assertEquals(back, DRItemIDFactory.fromIDFields(ids[i].getType(), ids[i].getID()));
		}
		// The Base API writes its IDs as ID strings and rebuilds them through the factory.
		BaseApi_DRItemID api = (BaseApi_DRItemID) reread(new BaseApi_DRItemID(new DRNodeID(21)));
		assertTrue(api.getDRItemID() instanceof DRNodeID);
		assertEquals(new DRNodeID(21), api.getDRItemID());
		// Links to a device that cannot be read are ignored.
		assertNull(DRItemIDFactory.fromIDString("node21"));
		assertNull(DRItemIDFactory.fromIDString(""));
		assertNull(DRItemIDFactory.fromIDString(null));
	}

	@Test
	public void mapTablesFindItemsByTypeAndNumber() throws Exception {
		Hashtable submaps = new Hashtable();
		submaps.put(new DRSubmapID(7), "submap");
		submaps.put(new DRNodeID(7), "node");
		submaps = (Hashtable) reread(submaps);

		// A plain ID of the same type and number finds the item; the Base API builds those.
		assertEquals("submap", submaps.get(new BaseApi_DRItemID(7, 3).getDRItemID()));
		assertEquals("node", submaps.get(new DRItemID(7, 1)));
		assertNull(submaps.get(new DRPortID(7)));
		assertFalse(new DRNodeID(7).equals(new DRSubmapID(7)));

		// Sorted by type, then by number, negative numbers first.
		DRItemID[] sorted = { new DRNodeID(2), new DRPortID(9), new DRNodeID(-1), new DRLinkID(0) };
		Arrays.sort(sorted);
		assertEquals(Arrays.asList(new DRItemID[] { new DRPortID(9), new DRNodeID(-1), new DRNodeID(2),
			new DRLinkID(0) }), Arrays.asList(sorted));
	}

	@Test
	public void discoveryRangesMergeWhenTheyTouchOrOverlap() {
		DRDiscoRange disco = new DRDiscoRange();
		disco.addRange(new DRIpRange(ip("10.0.0.20"), ip("10.0.0.29")));
		disco.addRange(new DRIpRange(ip("10.0.0.1"), 5));
		// Starts right after 10.0.0.5 and ends inside the first range: one range 1 to 29.
		disco.addRange(new DRIpRange(ip("10.0.0.6"), ip("10.0.0.25")));
		disco.addRange(new DRIpRange(ip("10.0.0.200")));

		Enumeration ranges = disco.ranges();
		assertEquals(new DRIpRange(ip("10.0.0.1"), ip("10.0.0.29")), ranges.nextElement());
		assertEquals(new DRIpRange(ip("10.0.0.200")), ranges.nextElement());
		assertFalse(ranges.hasMoreElements());
		assertEquals(30, disco.getMaxAddresses());

		// Walking the addresses jumps the gap between the ranges.
		DRIpAddress walk = ip("10.0.0.29");
		assertTrue(disco.nextAddress(walk));
		assertEquals(ip("10.0.0.200"), walk);
		assertFalse(disco.isInRange(ip("10.0.0.30")));
		// Addresses above 127.x are unsigned: 200.0.0.1 lies after 10.0.0.1.
		assertEquals(-2, new DRIpRange(ip("200.0.0.1"), ip("200.0.0.9")).isInRange(ip("10.0.0.1")));
		assertTrue(new DRIpRange(ip("10.0.0.9"), ip("10.0.0.1")).getLength() <= 0);
	}

	@Test
	public void licensedFeatureConstantsStayTheSameAfterReading() throws Exception {
		DRLicensedFeatureInfo info = (DRLicensedFeatureInfo) reread(
			new DRLicensedFeatureInfo(DRLicensedFeatureType.QOS, DRLicensedFeatureState.ACTIVE));
		assertSame(DRLicensedFeatureType.QOS, info.getType());
		assertSame(DRLicensedFeatureState.ACTIVE, info.getState());

		BaseApi_DBLicensedFeatureInfo api = new BaseApi_DBLicensedFeatureInfo(info);
		assertSame(BaseApi_DRLicensedFeatureType.QOS, api.getType());
		assertSame(BaseApi_DRLicensedFeatureState.ACTIVE, api.getState());
	}
}
