/*
 * Polls a range of IPv4 addresses for end stations and prints each reply to the console. The
 * constructor starts the controller and takes its system queue. It then executes an
 * InitialiseEvent, whose runCommand calls testEndStation, and also calls testEndStation directly.
 * The first call to testEndStation only looks up the end-station interface, and a later one does
 * the polling. Replies come back through handleEndStationEvent.
 */
package com.calvavex.wsd.tns.util.endstationclient;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DROctetString;

public class EndStationTester implements ESEndStationEventInterface 
	{
	private CMCommandQueue m_queue;
	private ESEndStationInterface m_esIF;
	
	public void handleEndStationEvent(ESEndStationEvent evt)
		{
		// A timed-out reply is reported and no station data is read.
		if (evt.getServerTimedOut())
			{
			System.out.println("End Station Server Timed Out");
			return;
			}
		int anInt = evt.getEndStationType();
		int major = evt.getOSMajorVer();
		int minor = evt.getOSMinorVer();
		String machineName = evt.getMachineName();
		DROctetString macAddress = evt.getMacAddress();
		DRDotDecString dec = evt.getAddress();
		String addy = dec.toString();
		// A null MAC becomes an empty string so the check below skips it.
		String macString = macAddress != null ? macAddress.toString() : "";
		System.out.println("EndStation response: " + dec);
		System.out.println("Type: " + anInt);
		System.out.println("OS Major Ver: " + major);
		System.out.println("OS Minor Ver: " + minor);
		if (!"".equals(machineName))
			System.out.println("Machine Name: " + machineName);
		if (!macString.isEmpty())
			System.out.println("Mac Address: " + macString);						
		}
	
	public EndStationTester()
		{
		CRController.getController().startup();
		CRController ctlr = CRController.getController();
		m_queue = ctlr.getSystemQueue();
		InitialiseEvent evt = new InitialiseEvent(m_queue);
		evt.execute();
		testEndStation();
		}
	
	public void testEndStation()
		{
		// Only the lookup happens here; returning leaves the polling to the next call.
		if (m_esIF == null)
			{
			m_esIF = (ESEndStationInterface) CFComponentFactory.getComponentFactory().getComponent(ESEndStationInterface.NAME, false);
			return;
			}
		try
			{
			// Waits six seconds before polling; any exception from the sleep is ignored.
			Thread.sleep(6000);
			} catch (Exception e) {
				
			}
			
		for (int i = 1; i <= 215; i++)
			{
			String anAddr = new String("203.0.113.");
			String strInt = Integer.toString(i);
			String newAddr = anAddr.concat(strInt);
			DRIpAddress endStationAddr = new DRIpAddress();
			endStationAddr.setValue(newAddr);
			m_esIF.pollNode(this, m_queue, endStationAddr, 3, 3000, false);
			}
		}
	
	public static void main(String argv[])
		{
		new EndStationTester();
		}
	
	class InitialiseEvent extends CMCommand
		{
		public InitialiseEvent(CMCommandQueue queue)
			{
			super(queue);
			}
	
		/**
		 * Shares the constructor's path, so whichever call comes second does the polling.
		 */
		public void runCommand()
			{
			testEndStation();
			}
		}
	}
