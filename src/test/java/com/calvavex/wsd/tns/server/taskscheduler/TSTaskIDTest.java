package com.calvavex.wsd.tns.server.taskscheduler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A task's ID that crossed to a remote client, as each progress event of Configure Switch Ports
 * carries it, finds the handler that the client keeps for the task.
 */
public class TSTaskIDTest
{
	@Test
	public void anIdThatCrossedFindsItsTask() throws Exception
	{
		TSTaskID id = new TSTaskID();
		HashMap handlers = new HashMap();
		handlers.put(id, "the task's progress");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(id);
		out.close();
		Object crossed = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("the task's progress", handlers.get(crossed));
	}
}
