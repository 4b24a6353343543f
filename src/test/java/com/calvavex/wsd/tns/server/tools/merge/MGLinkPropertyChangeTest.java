package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The link property change that a merge reports for a link whose ports were re-read: a link that
 * now runs over a trunk is reported as a trunking change, as the changes report lists it.
 */
public class MGLinkPropertyChangeTest
{
	/** A link between two ends, each with one port in the given trunk. */
	private static MGLinkMergeInfo link(int trunk)
	{
		// The ends' map items are not needed here, so the map answers none.
		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) Proxy.newProxyInstance(
			DBDatabaseAccessInterface.class.getClassLoader(), new Class[] {DBDatabaseAccessInterface.class},
			new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args)
				{
					return null;
				}
			});
		MGLinkMergeInfo link = new MGLinkMergeInfo((DRLinkID) null, db);
		for (int i = 0; i < 2; i++)
		{
			DRPortInfo port = new DRPortInfo();
			port.setTrunkID(trunk);
			link.m_end[i] = new MGItemAndPorts(new DRConnectionInfo(), db);
			link.m_end[i].m_ports = new DRPortInfo[] {port};
		}
		return link;
	}

	@Test
	public void aLinkThatJoinsATrunkIsATrunkingChange()
	{
		MGLinkPropertyChange change = new MGLinkPropertyChange(link(0), link(1));
		assertTrue(change.hasChanged(MGLinkPropertyChange.TRUNKING));
		assertFalse(change.hasChanged(MGLinkPropertyChange.SPEED));
	}
}
