package com.calvavex.wsd.tns.server.device.objects;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.Test;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

/**
 * A link built between a device's port and an end station gives its name to the port, as the
 * port's display name ("... connected to ...") shows it.
 */
public class MonitoredLinkTest {

	@Test
	public void theNewLinksPortTakesItsName() {
		final Vector names = new Vector();
		final MonitoredPortIfc port = (MonitoredPortIfc) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { MonitoredPortIfc.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method m, Object[] args) {
					if (m.getName().equals("setLinkName"))
						names.addElement(args[0]);
					return null;
				}
			});
		ManagedDeviceIfc unit = (ManagedDeviceIfc) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { MonitoredUnitIfc.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method m, Object[] args) {
					return m.getName().equals("getPort") ? port : null;
				}
			});

		new MonitoredLink("switch1 to pc1", null, unit, new DRPortInfo(), null);

		assertTrue(names.toString(), names.contains("switch1 to pc1"));
	}
}
