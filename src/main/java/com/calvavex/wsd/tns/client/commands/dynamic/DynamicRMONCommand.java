package com.calvavex.wsd.tns.client.commands.dynamic;

import com.calvavex.wsd.tns.client.commands.map.dynamic.DynamicLinkCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.tools.rmon.RMONMenuBuilder;

import java.awt.Component;
import java.util.Vector;

/**
 * This class is an abstract superclass for all rmon commands.
 * It can only account for one rmon command. 
 * 
 */
public abstract class DynamicRMONCommand extends DynamicLinkCommand {
	
	/**
	 * The name used to look up the frame command on every getCommand call.
	 */
	private String m_commandReference;
	private int m_application;
	
	public DynamicRMONCommand(BVCFactory factory, BVCFrame parent,String commandReference, int application) {
		super(factory,parent);
		m_commandReference = commandReference;
		m_application = application;
	}

	protected Command getCommand() {
		return m_parentFrame.getCommand(m_commandReference);	
	}

	/**
	 * Always null here, because the menu is built in getDynamicMenu through RMONMenuBuilder
	 * instead.
	 */
	protected ClientCommand createNewCommand(Vector sel) {
		return null;
	}

	public Component[] getDynamicMenu() {
	 		return new RMONMenuBuilder(m_parentFrame,getCommand())
	 					.buildMenuForApplication(m_application);
	}

	public boolean isValidCommandForLogicalLinks() {
		return false; //never valid to run rmon management on a logical link
	}
	
	protected boolean isValidCommandForVPNTunnels() {
		return false; //never valid to run rmon management on a vpn link
	}

	/*  (non-Javadoc)
	 * @see com.calvavex.wsd.tns.client.commands.map.dynamic.DynamicLinkCommand#participateInPullRight(java.util.Vector, boolean)
	 */
	public int participateInPullRight(Vector selObjList,
			boolean notInCommonSubset) {

		// The four link flags are ORed into one mask. The method returns 1 when the selection
		// holds only those link types, otherwise 2.
		if(super.selectionContainsOnlyLinksOfType(selObjList, (
				DynamicLinkCommand.WAN_LINK |
				DynamicLinkCommand.CLOUD_TO_CLOUD_LINK |
				DynamicLinkCommand.LOGICAL_LINK |
				DynamicLinkCommand.VPN_LINK
				))){
				return PULL_RIGHT_PARTICIPATE_NO;
		}
		return PULL_RIGHT_PARTICIPATE_ENABLED;
	}
	
	
	
}
