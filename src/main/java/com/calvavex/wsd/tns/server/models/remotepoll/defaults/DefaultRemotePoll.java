/*
 * Answers each poll request directly, with no device traffic, reporting a zero for every address
 * and a zero result code. It ignores the retry and wait settings and reports -1 for both.
 */
package com.calvavex.wsd.tns.server.models.remotepoll.defaults;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.nodemodel.NMDefaultElement;
import com.calvavex.wsd.tns.server.nodemodel.NMPollDevicesEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMRemotePollEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMRemotePollInterface;

public class DefaultRemotePoll extends NMDefaultElement implements NMRemotePollInterface
{
	public DefaultRemotePoll()
	{
	}

	public void pollDevices(DRIpAddress[] addressList, NMRemotePollEventInterface targetObj,
		Object targetData, CMCommandQueue queue)
	{
		// Fill in the timeout list with zeroes meaning no timeout
		int [] resultList = new int[addressList.length];
		// New Java int arrays are already zero-filled, so this loop only makes the value explicit.
		for( int i=0; i<resultList.length; i++)
			resultList[i] = 0;

		// send back the resultList
		NMPollDevicesEvent cbEvent = new NMPollDevicesEvent(
			queue, targetObj, targetData, addressList, resultList, 0);

		cbEvent.execute();
	}

	public void setNumberOfRetries(int getResultRetries)
	{
	}

	public void setWaitPeriod(int wait)
	{
	}

	/**
	 * -1 matches what the aggregate returns when it has no sub-interface to ask.
	 */
	public int getNumberOfRetries()
	{
		return -1;
	}

	public int getWaitPeriod()
	{
		return -1;
	}
}
