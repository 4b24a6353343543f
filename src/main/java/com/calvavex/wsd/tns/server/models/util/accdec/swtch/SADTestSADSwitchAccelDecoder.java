/*
 * Exercises the switch accelerator decoder. It first builds one with the no-argument constructor,
 * then builds several from MIB strings converted through ADAccelDecoder.convertStringHexToOctet,
 * and passes each decoder to display. display writes the decoded values to the class logger at
 * DEBUG level, one label and value per line. It walks units, then ports, then VLANs with their
 * member ports, then port trunks with their ports. For VLANs and trunks each getter is called
 * twice, once with the loop position and once with the ifIndex the decoder reports for that
 * position, so the paired lines can be compared in the log. No result is checked, and output
 * appears only when the logger lets DEBUG messages through.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.swtch;

import com.calvavex.wsd.tns.server.models.util.accdec.ADAccelDecoder;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Holds only static members: run drives the cases and display prints one decoder, so no instance
 * is ever created.
 */
public class SADTestSADSwitchAccelDecoder
{
	/** Logger for this class */
	private static Logger s_logger = Logger.getLogger(SADTestSADSwitchAccelDecoder.class.getName());

	/**
	 * Test the SADSwitchAccelDecoder class
	 */
	public static void run()
	{
		// The start and finish markers bracket the output so the lines from one run can be picked
		// out of a shared log.
		s_logger.log(Level.DEBUG, "Starting SADSwitchAccelDecoder test...");
		
		SADSwitchAccelDecoder accelDecoder;
		String mibObject;
		String accelMibObject;
		
		// The default-constructed decoder is displayed first, giving a baseline for what the
		// getters return before any MIB data is supplied.
		accelDecoder = new SADSwitchAccelDecoder();
		display(accelDecoder);

		mibObject = "";
		// Each case converts the MIB string first and builds a fresh decoder from the converted
		// value, so no decoder state carries from one case to the next; every later case repeats
		// the same three steps before calling display.
		accelMibObject = ADAccelDecoder.convertStringHexToOctet(mibObject);
		accelDecoder = new SADSwitchAccelDecoder(accelMibObject);
		display(accelDecoder);

		mibObject = "";
		accelMibObject = ADAccelDecoder.convertStringHexToOctet(mibObject);
		accelDecoder = new SADSwitchAccelDecoder(accelMibObject);
		display(accelDecoder);

		mibObject = "";
		accelMibObject = ADAccelDecoder.convertStringHexToOctet(mibObject);
		accelDecoder = new SADSwitchAccelDecoder(accelMibObject);
		display(accelDecoder);

		mibObject = "";
		accelMibObject = ADAccelDecoder.convertStringHexToOctet(mibObject);
		accelDecoder = new SADSwitchAccelDecoder(accelMibObject);
		display(accelDecoder);

		mibObject = "";
		accelMibObject = ADAccelDecoder.convertStringHexToOctet(mibObject);
		accelDecoder = new SADSwitchAccelDecoder(accelMibObject);
		display(accelDecoder);

		mibObject = "";
		accelMibObject = ADAccelDecoder.convertStringHexToOctet(mibObject);
		accelDecoder = new SADSwitchAccelDecoder(accelMibObject);
		display(accelDecoder);

		mibObject = "";
		accelMibObject = ADAccelDecoder.convertStringHexToOctet(mibObject);
		accelDecoder = new SADSwitchAccelDecoder(accelMibObject);
		display(accelDecoder);

		mibObject = "";
		accelMibObject = ADAccelDecoder.convertStringHexToOctet(mibObject);
		accelDecoder = new SADSwitchAccelDecoder(accelMibObject);
		display(accelDecoder);
		
		// This marker is reached only if no constructor or getter threw during the cases above.
		s_logger.log(Level.DEBUG, "Finishing SADSwitchAccelDecoder test...");
	}

	//
	//	Utility
	//
	private static void display(SADSwitchAccelDecoder accelDecoder)
	{
		// The buffer is replaced before every message so each DEBUG line carries a single label
		// and value; appending to the old buffer instead would repeat earlier text in every later
		// line.
		StringBuffer msgBuffer = new StringBuffer();
		// short indices select the index-based overloads rather than the ifIndex-based ones
		short iLoop = 0;
		short iSubLoop = 0;
		int numUnits = 0;
		int numPorts = 0;
		int numVlans = 0;
		int numPortsInVlan = 0;
		int numPortTrunks = 0;
		
		// numUnits is only logged; the unit getters below take no index, so they are printed once
		// however many units are reported.
		numUnits = accelDecoder.getNumUnits();
		msgBuffer.append("numUnits = ");
		msgBuffer.append(numUnits);
		s_logger.log(Level.DEBUG, msgBuffer.toString());
		msgBuffer = new StringBuffer();
		msgBuffer.append("\t\tunitType = ");
		msgBuffer.append(accelDecoder.unitType());
		s_logger.log(Level.DEBUG, msgBuffer.toString());
		msgBuffer = new StringBuffer();
		msgBuffer.append("\t\tunitRbsState = ");
		msgBuffer.append(accelDecoder.unitRBSState());
		s_logger.log(Level.DEBUG, msgBuffer.toString());
		msgBuffer = new StringBuffer();
		msgBuffer.append("\t\tsystemChangeTime = ");
		msgBuffer.append(accelDecoder.systemChangeTime());
		s_logger.log(Level.DEBUG, msgBuffer.toString());
		msgBuffer = new StringBuffer();
		msgBuffer.append("\t\tunitCascadeState = ");
		msgBuffer.append(accelDecoder.unitCascadeState());
		s_logger.log(Level.DEBUG, msgBuffer.toString());

		msgBuffer = new StringBuffer();
		// numPorts sets the range of the port loop; with numPorts = 3 the loop visits ports 1, 2
		// and 3, and with 0 it logs no port blocks.
		numPorts = accelDecoder.getNumPorts();
		msgBuffer.append("numPorts = ");
		msgBuffer.append(numPorts);
		s_logger.log(Level.DEBUG, msgBuffer.toString());
		// NOTE: Port numbers are 1 based, not 0 based
		for (iLoop = 1; iLoop <= numPorts; iLoop++)
		{
			// Ports are 1 based, not 0 based
			msgBuffer = new StringBuffer();	
			msgBuffer.append("\tPORT ");
			msgBuffer.append(iLoop);
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tportAdminState = ");
			// Every per-port getter receives the same position iLoop, so the lines under one PORT
			// header all describe one port.
			msgBuffer.append(accelDecoder.portAdminState(iLoop));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tportLinkState = ");
			msgBuffer.append(accelDecoder.portLinkState(iLoop));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tportResilienceState = ");
			msgBuffer.append(accelDecoder.portResilienceState(iLoop));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tportDuplexMode = ");
			msgBuffer.append(accelDecoder.portDuplexMode(iLoop));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tportIsModular = ");
			msgBuffer.append(accelDecoder.portIsModular(iLoop));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tportVLTMode = ");
			msgBuffer.append(accelDecoder.portVLTMode(iLoop));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			msgBuffer = new StringBuffer();
			msgBuffer.append("");
			msgBuffer.append(accelDecoder.port802dot1Q(iLoop));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tportConnectorType = ");
			msgBuffer.append(accelDecoder.portConnectorType(iLoop));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tportSpeed = ");
			msgBuffer.append(accelDecoder.portSpeed(iLoop));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tportIfIndex = ");
			msgBuffer.append(accelDecoder.portIfIndex(iLoop));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tportRepState = ");
			msgBuffer.append(accelDecoder.portRepState(iLoop));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
		}
		
		// VLAN positions run from 0 to numVlans - 1; with numVlans = 2 the loop visits positions 0
		// and 1.
		numVlans = accelDecoder.getNumVlans();
		msgBuffer = new StringBuffer();
		msgBuffer.append("numVlans = ");
		msgBuffer.append(numVlans);
		s_logger.log(Level.DEBUG, msgBuffer.toString());
		for (iLoop = 0; iLoop < numVlans; iLoop++)
		{
			// VLANs are 0 based, not 1 based
			msgBuffer = new StringBuffer();
			msgBuffer.append("\tVLAN ");
			msgBuffer.append(iLoop);
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tgetVlanName = ");
			msgBuffer.append(accelDecoder.getVlanName(iLoop));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tgetVlanName (by ifIndex) = ");
			// getVlanIfIndex maps the position to an ifIndex, and passing that value back into the
			// same getter shows whether the lookup by ifIndex reaches the same VLAN as the lookup
			// by position.
			msgBuffer.append(accelDecoder.getVlanName(accelDecoder.getVlanIfIndex(iLoop)));
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			numPortsInVlan = accelDecoder.getNumPortsInVlan(iLoop);
			msgBuffer.append("\t\tgetNumPortInVlan = ");
			msgBuffer.append(numPortsInVlan);
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tgetNumPortInVlan (by ifIndex) = ");
			msgBuffer.append(accelDecoder.getNumPortsInVlan(accelDecoder.getVlanIfIndex(iLoop)));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			// VLAN Ports are 0 based not 1 based
			for (iSubLoop = 0; iSubLoop < accelDecoder.getNumPortsInVlan(iLoop); iSubLoop++)
			{
				msgBuffer = new StringBuffer();
				msgBuffer.append("\tVLAN PORT ");
				msgBuffer.append(iSubLoop);
				s_logger.log(Level.DEBUG, msgBuffer.toString());
				msgBuffer = new StringBuffer();
				msgBuffer.append("\t\t\tgetVlanPortNumber = ");
				// The VLAN position and the 0-based slot within that VLAN's port list are passed;
				// the ifIndex form below changes only the first argument.
				msgBuffer.append(accelDecoder.getVlanPortNumber(iLoop, iSubLoop));
				s_logger.log(Level.DEBUG, msgBuffer.toString());
				msgBuffer = new StringBuffer();
				msgBuffer.append("\t\t\tgetVlanPortNumber (by ifIndex) = ");
				msgBuffer.append(accelDecoder.getVlanPortNumber(accelDecoder.getVlanIfIndex(iLoop), iSubLoop));
				s_logger.log(Level.DEBUG, msgBuffer.toString());
			}
			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tgetVlanGlobalId = ");
			msgBuffer.append(accelDecoder.getVlanGlobalId(iLoop));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tgetVlanGlobalId (by ifIndex) = ");
			msgBuffer.append(accelDecoder.getVlanGlobalId(accelDecoder.getVlanIfIndex(iLoop)));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tgetVlanHardwareId = ");
			msgBuffer.append(accelDecoder.getVlanHardwareId(iLoop));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tgetVlanHardwareId (by ifIndex) = ");
			msgBuffer.append(accelDecoder.getVlanHardwareId(accelDecoder.getVlanIfIndex(iLoop)));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			msgBuffer = new StringBuffer();
			msgBuffer.append("");
			msgBuffer.append(accelDecoder.getVlan802dot1QTag(iLoop));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			msgBuffer = new StringBuffer();
			msgBuffer.append("");
			msgBuffer.append(accelDecoder.getVlan802dot1QTag(accelDecoder.getVlanIfIndex(iLoop)));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			
			// NOTE: Port numbers are 1 based, not 0 based
			for (iSubLoop = 1; iSubLoop <= accelDecoder.getNumPorts(); iSubLoop++)
			{
				msgBuffer = new StringBuffer();
				msgBuffer.append("\tVLAN PORT ");
				msgBuffer.append(iSubLoop);
				s_logger.log(Level.DEBUG, msgBuffer.toString());
				msgBuffer = new StringBuffer();
				msgBuffer.append("\t\tgetVlanPortMembership = ");
				msgBuffer.append(accelDecoder.getVlanPortMembership(iLoop, iSubLoop));
				s_logger.log(Level.DEBUG, msgBuffer.toString());
				msgBuffer = new StringBuffer();
				msgBuffer.append("\t\tgetVlanPortMembership (by ifIndex) = ");
				msgBuffer.append(accelDecoder.getVlanPortMembership(accelDecoder.getVlanIfIndex(iLoop), iSubLoop));
				s_logger.log(Level.DEBUG, msgBuffer.toString());
			}
		}

		msgBuffer = new StringBuffer();
		// Trunk positions follow the VLAN scheme; with numPortTrunks = 1 only position 0 is
		// visited.
		numPortTrunks = accelDecoder.getNumPortTrunks();
		msgBuffer.append("numPortTrunks = ");
		msgBuffer.append(numPortTrunks);
		s_logger.log(Level.DEBUG, msgBuffer.toString());
		for (iLoop = 0; iLoop < numPortTrunks; iLoop++)
		{
			// PortTrunks 0 based not 1 based
			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tgetNumPortsInPortTrunk = ");
			msgBuffer.append(accelDecoder.getNumPortsInPortTrunk(iLoop));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tgetNumPortsInPortTrunk (by ifIndex) = ");
			// getPortTrunkIfIndex plays the same role for trunks that getVlanIfIndex plays for
			// VLANs, supplying the ifIndex form of each trunk getter.
			msgBuffer.append(accelDecoder.getNumPortsInPortTrunk(accelDecoder.getPortTrunkIfIndex(iLoop)));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
			// NOTE: Port Trunk Port numbers are 1 based, not 0 based
			for (iSubLoop = 1; iSubLoop <= accelDecoder.getNumPortsInPortTrunk(iLoop); iSubLoop++)
			{
				msgBuffer = new StringBuffer();
				msgBuffer.append("\tPORT TRUNK ");
				msgBuffer.append(iSubLoop);
				s_logger.log(Level.DEBUG, msgBuffer.toString());
				msgBuffer = new StringBuffer();
				msgBuffer.append("\t\t\tgetPortTrunkPortNumber = ");
				msgBuffer.append(accelDecoder.getPortTrunkPortNumber(iLoop, iSubLoop));
				s_logger.log(Level.DEBUG, msgBuffer.toString());
				msgBuffer = new StringBuffer();
				msgBuffer.append("\t\t\tgetPortTrunkPortNumber (by ifIndex) = ");
				msgBuffer.append(accelDecoder.getPortTrunkPortNumber(accelDecoder.getPortTrunkIfIndex(iLoop), iSubLoop));
				s_logger.log(Level.DEBUG, msgBuffer.toString());
				msgBuffer = new StringBuffer();
				msgBuffer.append("\t\t\tgetPortTrunkPortMembership = ");
				msgBuffer.append(accelDecoder.getPortTrunkPortMembership(iLoop, iSubLoop));
				s_logger.log(Level.DEBUG, msgBuffer.toString());
				msgBuffer = new StringBuffer();
				msgBuffer.append("\t\t\tgetPortTrunkPortMembership (by ifIndex) = ");
				msgBuffer.append(accelDecoder.getPortTrunkPortMembership(accelDecoder.getPortTrunkIfIndex(iLoop), iSubLoop));
				s_logger.log(Level.DEBUG, msgBuffer.toString());
			}
		}
	}
}
