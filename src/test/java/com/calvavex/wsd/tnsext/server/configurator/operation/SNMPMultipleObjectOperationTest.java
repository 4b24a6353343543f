package com.calvavex.wsd.tnsext.server.configurator.operation;

import com.calvavex.wsd.tnsext.server.configurator.entity.AgentObject;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

import static org.junit.Assert.assertTrue;

/**
 * The SNMP operation that gets or sets a group of a feature's objects on a device.
 */
public class SNMPMultipleObjectOperationTest
{
	/** An object that is no SNMP entity is passed over, and the operation still completes. */
	@Test(timeout = 10000)
	public void completesPastAnObjectThatIsNoSnmpEntity() throws Exception
	{
		Element node = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("OBJECT");
		node.setAttribute("objectName", "sysName");
		AgentObject object = new AgentObject();
		object.initialize(null, node);
		LinkedList objects = new LinkedList();
		objects.add(object);
		Device device = (Device)Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] { Device.class },
			new InvocationHandler()
			{
				public Object invoke(Object proxy, Method method, Object[] args)
				{
					return method.getName().equals("getIP") ? "127.0.0.1" : "public";
				}
			});

		new SNMPMultipleObjectOperation(objects, device, Operation.GET).execute();
		assertTrue(object.doneGet());
	}
}
