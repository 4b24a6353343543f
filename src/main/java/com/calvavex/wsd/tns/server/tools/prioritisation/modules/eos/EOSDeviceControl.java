package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

import com.calvavex.wsd.tns.server.tools.prioritisation.PrioritisationHTTPException;
import com.calvavex.wsd.tns.server.tools.prioritisation.StringVector;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * EOSDeviceControl gets and sets settings for the prioritisation objects on a
 * device.
 */
public class EOSDeviceControl {
	private String m_ipAddress;
	private String m_userName;
	private String m_password;
	private Vector m_ports = null;
	private Hashtable m_QoSFeaturesDict;
	private EOSDeviceCommand m_command;

	/**
	 * Initializes the object with the device's access details. Gets a listing
	 * of the available ports.
	 * 
	 * @param ipAddress
	 *            The device's IP address.
	 * @param userName
	 *            The user name used to access the device.
	 * @param password
	 *            The password used to access the device.
	 */
	public EOSDeviceControl(String ipAddress, String userName, String password)
			throws CLIInputCorruptException, PrioritisationHTTPException {
		m_ipAddress = ipAddress;
		m_userName = userName;
		m_password = password;
		m_command = new EOSDeviceCommand(ipAddress, userName, password);

		// map the QoS feature names to their bit values.
		m_QoSFeaturesDict = new Hashtable();
		// This must run after m_command is created, since it queries the device through it.
		updatePortList();
		// These are bit values that getQoSFeatures ORs together. The "No..." forms are 0, so they
		// add nothing. For example, InFilter with TosMap gives 17.
		m_QoSFeaturesDict.put("NoInFilter", new Integer(0));
		m_QoSFeaturesDict.put("InFilter", new Integer(1));
		m_QoSFeaturesDict.put("NoOutFilter", new Integer(0));
		m_QoSFeaturesDict.put("OutFilter", new Integer(2));
		m_QoSFeaturesDict.put("NoInVlanMap", new Integer(0));
		m_QoSFeaturesDict.put("InVlanMap", new Integer(4));
		m_QoSFeaturesDict.put("NoOutVlanMap", new Integer(0));
		m_QoSFeaturesDict.put("OutVlanMap", new Integer(8));
		m_QoSFeaturesDict.put("NoTosMap", new Integer(0));
		m_QoSFeaturesDict.put("TosMap", new Integer(16));
	}

	/**
	 * update the list of ports on the device. Should not be called by the end
	 * user.
	 */
	protected void updatePortList() throws CLIInputCorruptException, PrioritisationHTTPException
	{
		EOSCLITable portTable = new EOSCLITable();

		if (null == m_ports)
		{
			m_ports = new Vector();
		}

		// The vector is reused and cleared, so repeated calls do not duplicate ports.
		m_ports.removeAllElements();
		portTable = m_command.getPortConfiguration();
		for (int i = 0; i < portTable.getNumberOfRows(); i++)
			m_ports.addElement(new EOSDevicePortControl(this, new StringBuffer().append("!").append(
					portTable.getTableItem(i, "Port")).toString()));
		return;
	}

	/**
	 * get the list of ports on the device.
	 */
	public Vector getPortList() throws CLIInputCorruptException, PrioritisationHTTPException {
		// This returns the field itself, so callers see any later updatePortList refresh.
		return m_ports;
	}

	/**
	 * get the version string of the OS.
	 * 
	 * @return a String containing the OS version
	 */
	public String getOSVersion() throws CLIInputCorruptException, PrioritisationHTTPException {
		return m_command.getOSVersion();
	}

	/**
	 * Parse address lists.
	 * 
	 * @return Vector of the address lists. ( see EOSAddressList )
	 */
	public Vector getAddressLists() throws CLIInputCorruptException, PrioritisationHTTPException {
		EOSCLIList list = new EOSCLIList();
		Vector returnedAddresses = new Vector();

		list = m_command.getAddressLists();

		for (int i = 0; i < list.getItemCount(); i++) {
			EOSAddressList nextAddressList = new EOSAddressList();
			nextAddressList.setName(list.getItemName(i));
			nextAddressList.setUsers(list.getIntItemUserCount(i));

			for (int j = 0; j < list.getParameterCount(i); j++) {

				// our parameters start with ip address, and contain / plus a
				// number of mask bits.
				// 203.0.113.7/8, .... etc.

				ScarecrowIPAddress ipAddress = new ScarecrowIPAddress();
				int slashpos = 0;
				int[] mask = new int[4];
				String addressString = list.getParameterStringValue(i, j);
				int strLength = addressString.length();
				int k, maskbitcount;

				for (k = 0; k < addressString.length(); k++) {
					if (addressString.charAt(k) == '/') {
						slashpos = k;
						break;
					}
				}
				// The address is the text before the first '/', and the mask bit count is the text
				// after it.
				ipAddress.m_address = addressString.substring(0, slashpos);
				ipAddress.m_version = 1;
				// need to parse the number..
				String maskString = addressString.substring(slashpos + 1, strLength);
				maskbitcount = Integer.valueOf(maskString).intValue();

				for (k = 0; k < 4; k++)
					mask[k] = 0;

				// Bit k sets bit 7-(k%8) of octet k/8, filling from the most significant end. For
				// example, 20 gives 255.255.240.0. Valid counts are 0 to 32 because mask holds
				// four octets.
				for (k = 0; k < maskbitcount; k++)
					mask[k / 8] |= 1 << (7 - (k % 8));
				ipAddress.setMask(ScarecrowIPAddress.intArrToIPv4Address(mask));
				nextAddressList.m_addresses.addElement(ipAddress);
			}
			returnedAddresses.addElement(nextAddressList);
		}
		return returnedAddresses;
	}

	/**
	 * This method goes through two address list vectors and looks for
	 * equivalence. If two lists are equivalent, the old list's name is applied
	 * to the new list and the old list naming prefix is used instead of
	 * Scarecrow's for those lists. This means that settings already uploaded
	 * that are equivalent are not uploaded again, saving basic configuration
	 * time.
	 * 
	 * @param oldLists
	 *            The results returned by EOSDeviceControl.getAddressLists()
	 * @param newLists
	 *            The address lists generated by the equipment matrix
	 */
	public void matchAddressLists(Vector oldLists, Vector newLists) {
		for (int i = 0; i < newLists.size(); i++) {
			EOSAddressList newList = (EOSAddressList) newLists.elementAt(i);
			for (int j = 0; j < oldLists.size(); j++) {
				EOSAddressList oldList = (EOSAddressList) oldLists.elementAt(j);
				// Only lists whose names carry the prefix are candidates. The loop does not stop
				// at a match, so the last matching old list decides the name.
				if (oldList.getName().startsWith(EOSAddressList.getPrefix()))
					if (oldList.equals(newList)) {
						newList.setName(oldList.getName());
						newList.setUsers(oldList.getUsers());
					}
			}
		}
	}

	/**
	 * Compares the old lists to the new lists and adds all those missing from
	 * the Device Configuration vector.
	 * 
	 * @param oldList
	 *            The results returned by EOSDeviceControl.getAddressLists()
	 * @param newList
	 *            The address lists generated by the equipment matrix
	 */
	public void addMissingAddressLists(Vector oldList, Vector newList) throws CLIInputCorruptException,
			PrioritisationHTTPException, EOSDeviceInvalidIPException {
		Iterator newItems = newList.iterator();
		while (newItems.hasNext()) {
			EOSAddressList newAL = (EOSAddressList) newItems.next();
			if (!newAL.isNamedInList(oldList)) {
				Iterator addresses = newAL.m_addresses.iterator();
				while (addresses.hasNext()) {
					ScarecrowIPAddress address = (ScarecrowIPAddress) addresses.next();
					try {
						m_command.addAddressList(newAL.getName(), address.m_address, String.valueOf(address
								.m_mask));
					} catch (CLIParserKnownErrorFoundException e) {
						try {
							m_command.delAddressList(newAL.getName());
						} catch (CLIParserKnownErrorFoundException e1) {
						}

						// The partly added list has been deleted. Codes 2, 3, 4 and 6 are reported
						// as an invalid address, and other codes end the additions to this list.
						switch (e.getError()) {
						case 2:
						case 3:
						case 4:
						case 6:
							throw new EOSDeviceInvalidIPException(address);
						default:
							break;
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Compares the old lists to the new lists and deletes all those missing
	 * from the Device Configuration vector.
	 * 
	 * @param oldList
	 *            The results returned by EOSDeviceControl.getAddressLists()
	 * @param newList
	 *            The address lists generated by the equipment matrix
	 */
	public void removeUnneededAddressLists(Vector oldList, Vector newList) throws CLIInputCorruptException,
			PrioritisationHTTPException {
		Iterator oldItems = oldList.iterator();
		while (oldItems.hasNext()) {
			EOSAddressList oldAL = (EOSAddressList) oldItems.next();
			// Don't delete non-scarecrow lists!
			if (!oldAL.isNamedInList(newList) && oldAL.getName().startsWith(EOSAddressList.getPrefix()))
				try {
					m_command.delAddressList(oldAL.getName());
				} catch (CLIParserKnownErrorFoundException e) {
				}
		}
	}

	/**
	 * Get the current classifier lists from the device.
	 * 
	 * @return the classifier lists in a formal Vector
	 */
	public Vector getClassifierLists() throws CLIInputCorruptException, PrioritisationHTTPException {
		Vector classifierListVector = new Vector(); // used to store
													// EOSClassifierList's
		int slashpos = 0;
		classifierListVector = new Vector();
		EOSCLIList returnedList;

		// A known error or a missing section both give an empty vector.
		try {
			returnedList = m_command.getClassifierLists();
		} catch (CLIParserKnownErrorFoundException e) {
			switch (e.getError()) {
			case 0:
				return classifierListVector;
			default:
				// We really shouldn't get this. Here for future?
				return classifierListVector;
			}
		} catch (CLIParserNoSectionException ee) {
			// no classifier lists, so we are fine.
			return classifierListVector;
		}

		for (int i = 0; i < returnedList.getItemCount(); i++) {
			EOSClassifierList currentList = new EOSClassifierList();
			EOSClassifier desc = null; // our current classifier object.
			currentList.setName(returnedList.getItemName(i));
			currentList.setUsers(returnedList.getIntItemUserCount(i));
			// we need to parse the parts of the return vector.
			for (int j = 0; j < returnedList.getParameterCount(i); j++) {
				String parm = returnedList.getParameterStringValue(i, j);
				if (parm.startsWith("Priority")) {
					// make sure we add old ones before reusing.
					if (desc != null)
						currentList.addClassifier(desc);
					desc = new EOSClassifier();
					// "Priority" is 8 characters, and one separator character is skipped. For
					// example, "Priority 12" gives 12.
					desc.setPriority(Integer.valueOf(parm.substring(9, parm.length())).intValue());
					continue;
				}
				if (parm.startsWith("Exclude")) {
					// This relies on a Priority parameter having already started a classifier, as
					// do the other branches that use desc.
					desc.setExclude(true);
					continue;
				}
				if (parm.startsWith("From")) {
					// "From" plus one separator puts the value at index 5. A leading digit means a
					// literal address rather than a list name, which cannot be represented, so the
					// list is marked incomplete.
					if (Character.isDigit(parm.charAt(5))) {
						// in this case, the thing following From is a number
						// so we have a case we can't handle...
						currentList.setComplete(false);
						continue;
					}
					// just add the name
					EOSAddressList addr = new EOSAddressList();
					addr.setName(parm.substring(5)); // From followed immediately
														// by name.
					desc.setAddrFrom(addr);
					continue;
				}
				if (parm.startsWith("To")) {
					if (Character.isDigit(parm.charAt(3)))
						// Same algo as above.
						currentList.setComplete(false);
					else {
						EOSAddressList addr = new EOSAddressList();
						addr.setName(parm.substring(3)); // To followed
															// immediately by
															// name.
						desc.setAddrTo(addr);
					}
					continue;
				}
				if (parm.startsWith("TOS")) {
					// This one is simple, but it's possible to have more than
					// one... just use the setMethod, and determine when it gets
					// complicated.
					desc.setTosAsString(parm.substring(4)); // skip colon
					continue;
				}
				if (parm.startsWith("SerViceList")) {
					EOSServiceList service = new EOSServiceList();
					// "SerViceList" is 11 characters, and one separator character is skipped.
					service.setName(parm.substring(12));
					desc.setServiceList(service);
					continue;
				}
				// If we're here, something has gone wrong, i.e., the parameter
				// vector contains some property we don't recognize, so we'll
				// skip out and unset the complete flag.
				currentList.setComplete(false);
			} // for
			// make sure we add any last remaining classifiers
			if (desc != null)
				currentList.addClassifier(desc);
			classifierListVector.addElement(currentList);
		}
		return classifierListVector;
	}

	/**
	 * This method matches equivalent classifier lists
	 * 
	 * @param oldLists
	 *            The classifier lists currently on the device.
	 * @param newLists
	 *            The classifier lists as suggested by the Equipment Matrix
	 */
	public void matchClassifierLists(Vector oldLists, Vector newLists) {

		for (int i = 0; i < newLists.size(); i++) {
			EOSClassifierList newList = (EOSClassifierList) newLists.elementAt(i);
			for (int j = 0; j < oldLists.size(); j++) {
				EOSClassifierList oldList = (EOSClassifierList) oldLists.elementAt(j);
				if (oldList.getName().startsWith(EOSClassifierList.getPrefix()))
					if (oldList.equals(newList)) {
						newList.setName(oldList.getName());
						newList.setUsers(oldList.getUsers());
						// also, we copy the priority numbers of the old list
						// here.
						// This probably won't work generally, but it will at
						// least work for our particular funky implementation of
						// old classifier list scheme.
						for (int k = 0; k < oldList.size(); k++)
							newList.elementAt(k).setPriority(oldList.elementAt(k).getPriority());
					}
			}
		}
	}

	/**
	 * Compares the old lists to the new lists and adds all those missing from
	 * the Device Configuration vector.
	 * 
	 * @param oldList
	 *            The results returned by EOSDeviceControl.getClassifierLists()
	 * @param newList
	 *            The classifier lists generated by the equipment matrix
	 */
	public void addMissingClassifierLists(Vector oldList, Vector newList) throws CLIInputCorruptException,
			PrioritisationHTTPException, EOSDeviceInvalidIPException {

		Iterator newItems = newList.iterator();
		while (newItems.hasNext()) {
			EOSClassifierList newCL = (EOSClassifierList) newItems.next();
			if (!newCL.isNamedInList(oldList)) {

				// Now we have the new classifier list. We will not group the
				// classifiers, just treat them atomically.

				for (int i = 0; i < newCL.size(); i++) {
					EOSClassifier currentClassifier = newCL.elementAt(i);

					// if priority is -1, we will set priority to 1
					String priority = Integer.toString(currentClassifier.getPriority());
					// -1 means no priority was assigned.
					if (currentClassifier.getPriority() == -1)
						priority = "1"; // and hopes it's above the
										// authentication priority...

					// also TOS and TOSMASK
					String tos = null;
					String tosmask = null;

					if (currentClassifier.getTos() == -1)
						tos = null;
					else {
						// Values below 256 are sent as hex without padding, for example 184
						// becomes "b8" and 8 becomes "8". Values 256 to 269 map to symbolic names,
						// and any higher value leaves tos null.
						if (currentClassifier.getTos() < 256)
							tos = Integer.toHexString(currentClassifier.getTos());
						else {
							// values from 256 upwards name the symbolic TOS
							// settings.
							if (currentClassifier.getTos() == 256)
								tos = "P0";
							else if (currentClassifier.getTos() == 257)
								tos = "P1";
							else if (currentClassifier.getTos() == 258)
								tos = "P2";
							else if (currentClassifier.getTos() == 259)
								tos = "P3";
							else if (currentClassifier.getTos() == 260)
								tos = "P4";
							else if (currentClassifier.getTos() == 261)
								tos = "P5";
							else if (currentClassifier.getTos() == 262)
								tos = "P6";
							else if (currentClassifier.getTos() == 263)
								tos = "P7";
							else if (currentClassifier.getTos() == 264)
								tos = "EF1";
							else if (currentClassifier.getTos() == 265)
								tos = "EF2";
							else if (currentClassifier.getTos() == 266)
								tos = "AF1";
							else if (currentClassifier.getTos() == 267)
								tos = "AF2";
							else if (currentClassifier.getTos() == 268)
								tos = "AF3";
							else if (currentClassifier.getTos() == 269)
								tos = "AF4";
						}
					}

					if (currentClassifier.getTosMask() == -1)
						tosmask = null;
					else
						tosmask = Integer.toHexString(currentClassifier.getTosMask());

					try {
						m_command
								.addClassifierList(newCL.getName(), priority,
										currentClassifier.getExclude(),
										((currentClassifier.getAddrFrom() == null) ? null : currentClassifier
												.getAddrFrom().getName()),
										((currentClassifier.getAddrTo() == null) ? null : currentClassifier
												.getAddrTo().getName()), tos,
										tosmask,
										((currentClassifier.getServiceList() == null) ? null : currentClassifier
												.getServiceList().getName()));
					} catch (CLIParserKnownErrorFoundException ee) {
						// A known error deletes the list and ends the additions to it.
						try {
							m_command.delClassifierList(newCL.getName());
						} catch (CLIParserKnownErrorFoundException eee) {
						}
						break;
					}
				}
			}

		}
	}

	/**
	 * This will remove unneeded classifier lists from the device.
	 * 
	 * @param oldList
	 *            Vector of classifier lists, as gotten from the device. ( see
	 *            getClassifierLists() )
	 * @param newList
	 *            Vector of EOSClassifierList's that you don't want removed.
	 */
	public void removeUnneededClassifierLists(Vector oldList, Vector newList) throws CLIInputCorruptException,
			PrioritisationHTTPException {
		Iterator oldItems = oldList.iterator();
		while (oldItems.hasNext()) {
			EOSClassifierList oldCL = (EOSClassifierList) oldItems.next();
			// Don't delete non-scarecrow lists!
			if (!oldCL.isNamedInList(newList) && oldCL.getName().startsWith(EOSClassifierList.getPrefix()))
				try {
					m_command.delClassifierList(oldCL.getName());
				} catch (CLIParserKnownErrorFoundException e) {
				}
		}
	}

	/**
	 * Parse the service lists into a Vector
	 * 
	 * @return A new Vector containing the Service Lists named in the range
	 *         file, as EOSServiceList objects.
	 */
	public Vector getServiceLists() throws CLIInputCorruptException, PrioritisationHTTPException {
		Vector returnedServiceLists = new Vector();

		// create the list so we can use it
		EOSCLIList list = new EOSCLIList();
		// create the EOSServicePortObject for use in weilding as we need.
		EOSServicePort addedServicePort = new EOSServicePort();

		try {
			list = m_command.getServiceLists();
		} catch (CLIParserKnownErrorFoundException kefe) {
			switch (kefe.getError()) {
			case 0:
				return returnedServiceLists;
			default:
				// We really shouldn't get this. Here for future?
				return returnedServiceLists;
			}
		} catch (CLIParserNoSectionException nse) {
			// no service lists, so we are fine.
			return returnedServiceLists;
		}

		// each item in the list represents a service list, so we need to
		// eventually add each list to the returned vector.
		for (int i = 0; i < list.getItemCount(); i++) {

			EOSServiceList foundServiceList = new EOSServiceList();
			foundServiceList.setName(list.getItemName(i)); // set the name of
															// it so it is
															// correct.
			foundServiceList.setUsers(list.getIntItemUserCount(i));

			// now we need to parse each parameters contents, and add it to the
			// service list object
			for (int j = 0; j < list.getParameterCount(i); j++) {

				// we probaby need an index holder so we can do one pass on this
				// string
				int secondColonPosition = 0;

				// Get the current item and check what type of parameter it is.
				String parm = list.getParameterStringValue(i, j);

				// "PROTocol" is 8 characters, and one separator character is skipped before the
				// number.
				if ((parm.length() >= 8) && (parm.substring(0, 8).compareTo("PROTocol") == 0)) {
					String foundProtocolString = parm.substring(9, parm.length());
					foundServiceList.addProtocol(Integer.valueOf(foundProtocolString)); // pick
																						// protocol
																						// out.
				}

				else if (parm.length() < 9)
					throw new CLIParserBadListException();

				else {
					// otherwise we know we have a port and tcp/udp entry that
					// needs work.
					parm = parm.trim();

					// new service port to be added to the list at the end of
					// current loop
					addedServicePort = new EOSServicePort();
					// Parse out the protocol
					if (parm.substring(0, 3).compareTo("TCP") == 0)
						addedServicePort.setProtocol(3);
					else if (parm.substring(0, 3).compareTo("UDP") == 0)
						addedServicePort.setProtocol(2);
					else
						continue; // this can't be a proper port
									// specification

					// run a count of colons in the string just to check if the
					// output is unexpected
					int colonCount = 0;

					// at this point we have port info, but the '<' and '>'
					// characters may have been converted to "&lt;" and "&gt;",
					// respectively; so we will need to check and convert if
					// necessary. If the string has more than one of either of
					// these characters, it has no '|' on either side, so this
					// check will only happen once at most.
					if ((parm.indexOf("&lt;") != -1) || (parm.indexOf("&gt;") != -1)) {
						int greaterThansCounter = 0; // use this to check for
														// '<' and
						int lessThansCounter = 0; // '>' chars
						int[] lessThans = new int[2];
						int[] greaterThans = new int[2];
						lessThans[0] = 0; // start both arrays at 0.
						lessThans[1] = 0;
						greaterThans[0] = 0;
						greaterThans[1] = 0;
						// create a new buffer to build up an altered string
						StringBuffer alteredString = new StringBuffer();
						int alteredBufferPosition = 0;
						int tokenPosition = 0;
						// look for the lessThans...
						for (tokenPosition = parm.indexOf("&lt;"); tokenPosition != -1; tokenPosition = parm.indexOf(
								"&lt;", tokenPosition + 4)) {
							lessThans[lessThansCounter] = tokenPosition;
							lessThansCounter++;
						}
						// copy into the buffer up to the first lessThan, then
						// put in 'symbol', then increment and look for
						// greaterThan, and so on
						int replacementCounter = 0;
						// Each 4-character "&lt;" becomes a single '<', and the rest of the text
						// is copied after the last one. For example, "TCP:Src&lt;1024" becomes
						// "TCP:Src<1024". At most two occurrences fit the position arrays.
						while (replacementCounter < lessThansCounter) {
							while (alteredBufferPosition < lessThans[replacementCounter]) {
								alteredString.append(parm.charAt(alteredBufferPosition));
								alteredBufferPosition++;
							}
							replacementCounter++;
							alteredString.append('<');
							alteredBufferPosition = alteredBufferPosition + 4;
							if (replacementCounter == lessThansCounter)
								while (alteredBufferPosition < parm.length()) {
									alteredString.append(parm.charAt(alteredBufferPosition));
									alteredBufferPosition++;
								}
						}

						// copy the new string into the old, and start the
						// buffer over again.
						// only do it if both buffers are used.
						if ((replacementCounter != 0) && (parm.indexOf("&gt;") != -1)) {
							parm = alteredString.toString(); // now we have an
																// altered
																// string
							alteredString = new StringBuffer();
							alteredBufferPosition = 0;
						}

						// look for the greaterThans, in the string as it now is...
						for (tokenPosition = parm.indexOf("&gt;"); tokenPosition != -1; tokenPosition = parm.indexOf(
								"&gt;", tokenPosition + 4)) {
							greaterThans[greaterThansCounter] = tokenPosition;
							greaterThansCounter++;
						}

						// go through it with greaterThan
						replacementCounter = 0;
						while (replacementCounter < greaterThansCounter) {
							while (alteredBufferPosition < greaterThans[replacementCounter]) {
								alteredString.append(parm.charAt(alteredBufferPosition));
								alteredBufferPosition++;
							}
							replacementCounter++;
							alteredString.append('>');
							alteredBufferPosition = alteredBufferPosition + 4;
							if (replacementCounter == greaterThansCounter)
								while (alteredBufferPosition < parm.length()) {
									alteredString.append(parm.charAt(alteredBufferPosition));
									alteredBufferPosition++;
								}
						}
						// copy the new string into the old
						parm = alteredString.toString();
					}

					// now, check for colons...
					for (int colonCounter = 0; colonCounter < parm.length(); colonCounter++)
						if (parm.charAt(colonCounter) == ':') {
							colonCount++; // increment the counter
							if (colonCount == 2)
								secondColonPosition = colonCounter;
						} // if == :

					// now the hairy logic on how to parse if colonCount > 1...
					// select path based on colons...
					if (colonCount == 1) {
						// we know from the fact that it is only one that it
						// could look like: UDP:Src>3;
						if (parm.substring(4, 7).compareTo("Src") == 0)
							addedServicePort.setType(EOSServicePort.SRC);

						else if (parm.substring(4, 7).compareTo("Dst") == 0)
							addedServicePort.setType(EOSServicePort.DST);

						else
							continue; // It's not a proper port specification
										// because it didn't start with "Src"
										// or "Dst"

						// Set the port compare character
						addedServicePort.setCompareChar(parm.charAt(7));

						// Get the port numbers
						String minMaxPortString = parm.substring(8, parm.length());

						if (minMaxPortString == null)
							continue; // It's not a proper port specification
										// because there are no port numbers

						// Parse the port or range
						StringTokenizer portTokenizer = new StringTokenizer(minMaxPortString, "-");
						int portCounter = 0;

						// The first token is the minimum port. Any later token overwrites the
						// maximum, so a single port leaves the maximum unset.
						while (portTokenizer.hasMoreTokens()) {
							if (portCounter == 0) // Get the minimum port
							{
								addedServicePort.setMinPort(Integer.valueOf(portTokenizer.nextToken()));
								portCounter++;
							} else
								// Get the maximum port
								addedServicePort.setMaxPort(Integer.valueOf(portTokenizer.nextToken()));
						}// while

						// Add the service port to the service list
						foundServiceList.addPort(addedServicePort);
					} // if colonCount == 1

					else if (colonCount == 2) {
						// it's at least the form UDP:Src>33:Dst>32-40;

						// Set the port compare character
						addedServicePort.setCompareChar(parm.charAt(7));

						// We need to determine if we're dealing with a source
						// or destination port.
						if (parm.substring(4, 7).compareTo("Src") == 0)
							addedServicePort.setType(EOSServicePort.SRC);

						else if (parm.substring(4, 7).compareTo("Dst") == 0)
							addedServicePort.setType(EOSServicePort.DST);

						else
							continue; // It's not a proper port
										// specification because it didn't
										// start with "Src" or "Dst"

						// Get the port numbers
						String minMaxPortString = parm.substring(8, secondColonPosition);

						if (minMaxPortString == null)
							continue; // It's not a proper port specification
										// because there are no port numbers

						// Parse the port or range
						StringTokenizer portTokenizer = new StringTokenizer(minMaxPortString, "-");
						int portCounter = 0;
						String currentToken = "";

						while (portTokenizer.hasMoreTokens()) {
							currentToken = portTokenizer.nextToken();

							if (portCounter == 0) // Get the minimum port
							{
								addedServicePort.setMinPort(Integer.valueOf(currentToken));
								portCounter++;
							} else
								// Get the maximum port
								addedServicePort.setMaxPort(Integer.valueOf(currentToken));
						}// while

						// Add the service port to the servicelist
						foundServiceList.addPort(addedServicePort);
						addedServicePort = new EOSServicePort(-1, -1, addedServicePort.getProtocol(), 0);

						// we know at this point that we have one port (Src or
						// Dst), and might have another.
						if (parm.substring(secondColonPosition + 1, secondColonPosition + 4).compareTo("Src") == 0)
							addedServicePort.setType(EOSServicePort.SRC);

						else if (parm.substring(secondColonPosition + 1, secondColonPosition + 4).compareTo("Dst") == 0)
							addedServicePort.setType(EOSServicePort.DST);

						else
							continue; // It's not a proper port
										// specification because it didn't
										// start with "Src" or "Dst"

						// Set the port compare character
						addedServicePort.setCompareChar(parm.charAt(secondColonPosition + 4));

						// Get the port numbers
						minMaxPortString = parm.substring(secondColonPosition + 5, parm.length());

						if (minMaxPortString == null)
							continue; // It's not a proper port specification
										// because there are no port numbers

						// Parse the port or range
						portCounter = 0;
						portTokenizer = new StringTokenizer(minMaxPortString, "-");

						while (portTokenizer.hasMoreTokens()) {
							currentToken = portTokenizer.nextToken();

							if (portCounter == 0) // Get the minimum port
							{
								addedServicePort.setMinPort(Integer.valueOf(currentToken));
								portCounter++;
							} else
								// Get the maximum port
								addedServicePort.setMaxPort(Integer.valueOf(currentToken));
						}// while

						// Add the service port to the servicelist
						foundServiceList.addPort(addedServicePort);

					} // else if colonCount == 2

				} // else .. we have at least a port definition.

			} // for each parameter

			// finally we add the found service list to the return vector
			returnedServiceLists.addElement(foundServiceList);

		} // for each service list

		return returnedServiceLists;
	}

	/**
	 * Sets the name of new lists equal to that of matching old lists in order
	 * to conserve config time. Really just matches by name, although it does
	 * check some fields that really, you just have to trust that names are
	 * unique. It will work fine with all lists made by scarecrow, if another
	 * program macthes a list generated by scarecrow, it is not the best way to
	 * do it, and that problem will cause undetermined results.
	 * 
	 * @param oldLists
	 *            The currently active Service Lists
	 * @param newLists
	 *            The available Scarecrow Service Lists
	 */
	public void matchServiceLists(Vector oldLists, Vector newLists) {
		for (int i = 0; i < newLists.size(); i++) {
			EOSServiceList newList = (EOSServiceList) newLists.elementAt(i);
			for (int j = 0; j < oldLists.size(); j++) {
				EOSServiceList oldList = (EOSServiceList) oldLists.elementAt(j);
				if (oldList.getName().startsWith(EOSServiceList.getPrefix()))
					if (oldList.equals(newList)) {
						newList.setName(oldList.getName());
						newList.setUsers(oldList.getUsers());
					}
			}
		}
	}

	/**
	 * Compares the old lists to the new lists and adds all those missing from
	 * the Device Configuration vector.
	 * 
	 * @param oldList
	 *            The results returned by EOSDeviceControl.getServiceLists()
	 * @param newList
	 *            The service lists generated by the equipment matrix
	 */
	public void addMissingServiceLists(Vector oldList, Vector newList) throws CLIInputCorruptException,
			PrioritisationHTTPException {
		Iterator newItems = newList.iterator();
		while (newItems.hasNext()) {
			EOSServiceList newSL = (EOSServiceList) newItems.next();
			// One try block covers the whole list. A known error deletes the partly added list and
			// moves on to the next list.
			if (!newSL.isNamedInList(oldList))
				try {

					// add the protocols...
					for (int i = 0; i < newSL.getNumberOfProtocols(); i++)
						m_command.addServiceList(newSL.getName(), Integer.toString(newSL.getProtocol(i)));

					// now we need to add ports..
					// first some local variables
					String type = "", origin = "", minport = "", maxport = "";

					int numberOfPorts = newSL.getNumberOfPorts();
					// loop the ports
					for (int i = 0; i < numberOfPorts; i++) {
						EOSServicePort eossp = newSL.getPort(i);

						// type has to be tcp or udp...
						// we will have to map the protocol values to string
						// values. :(
						if (eossp.getProtocol() == 3)
							type = "tcp";
						else
							type = "udp";

						// similarly we need to doit for src/dst
						if (eossp.getType() == EOSServicePort.SRC)
							origin = "src";
						else
							origin = "dst";

						if (eossp.getMinPort() == -1)
							minport = null;
						else
							minport = String.valueOf(eossp.getMinPort());

						if (eossp.getMaxPort() == -1)
							maxport = null;
						else
							maxport = String.valueOf(eossp.getMaxPort());

						m_command.addServiceList(newSL.getName(), type, origin, eossp.getCompareChar(), minport,
								maxport);
					}

				} catch (CLIParserKnownErrorFoundException ee) {
					try {
						m_command.delServiceList(newSL.getName());
					} catch (CLIParserKnownErrorFoundException eee) {
					}
				}

		}
	}

	/**
	 * Compares the old lists to the new lists and deletes all those missing
	 * from the Device Configuration vector.
	 * 
	 * @param oldList
	 *            The results returned by EOSDeviceControl.getServiceLists()
	 * @param newList
	 *            The service lists generated by the equipment matrix
	 */
	public void removeUnneededServiceLists(Vector oldList, Vector newList) throws CLIInputCorruptException,
			PrioritisationHTTPException {
		Iterator oldItems = oldList.iterator();
		while (oldItems.hasNext()) {
			EOSServiceList oldSL = (EOSServiceList) oldItems.next();
			// Don't delete non-scarecrow entities.
			if (!oldSL.isNamedInList(newList) && oldSL.getName().startsWith(EOSServiceList.getPrefix()))
				try {
					m_command.delServiceList(oldSL.getName());
				} catch (CLIParserKnownErrorFoundException e) {
				}
		}
	}

	/**
	 * Retrieves policy information for a particular port.
	 * 
	 * @param port
	 *            The port to be queried.
	 * @return a vector of EOSPolicy. Has P inbound and Q outbound, where P and
	 *         Q are the number of inbound and outbound policies.
	 */
	public Vector getPolicies(String port) throws CLIInputCorruptException, PrioritisationHTTPException {

		Vector returnedPolicies = new Vector();
		StringVector items = new StringVector();
		EOSPolicy policy = null;
		String foundPolicyName, strippedPolicyName;
		int foundTos = 0;
		int foundTosMask = 0;
		StringVector inboundPolicies;
		StringVector outboundPolicies;
		StringVector policies;
		int incoming;

		// To get policies, things get tricky. The inbound policies are present
		// in a list of lines, and the outbound policies are in a seperate list
		// of similar lines. So, we will have to do this.

		try {
			inboundPolicies = m_command.getPolicies(port, "inbound");
			// Policies at indexes below this count came from the inbound listing. The direction
			// test further down relies on inbound being concatenated first.
			incoming = inboundPolicies.size(); // # with indexes 0..incoming-1
			outboundPolicies = m_command.getPolicies(port, "outbound");
			policies = inboundPolicies.concatenate(outboundPolicies);
		} catch (CLIParserNoSectionException nse) {
			return returnedPolicies; // no policies exist, return empty
										// vector.
		}

		// parse this into proper components
		for (int i = 0; i < policies.size(); i++) {
			// It's a bit disgusting to convert to and from stringVector, but
			// this algorithm is going to take a while to get right...
			String currentPolicyDescriptor = policies.elementAt(i);
			items = EOSUtilities.stringToStringVector(currentPolicyDescriptor, " ");
			// now our policy looks like:
			// [0] !64
			// [1] BGP_IN:
			// [2] 1
			// [3] dot1p
			// [4] PriorityQue:Low
			// [5] ConformAction:SetTos3/fc
			// [6] NoExceedAction:Drop
			// [7] NoViolateAction:Drop
			// [8] DstPort

			for (int j = 0; j < items.size(); j++) {
				String currentItem = items.elementAt(j);
				// A token starting with '!' begins a new policy, and the previous one is saved.
				// The current policy carries across descriptors, so later tokens without '!' still
				// attach to it.
				if (currentItem.charAt(0) == '!') {
					// it's a new policy
					// so if we have one previous read, add it.
					if (policy != null)
						returnedPolicies.add(policy);

					// keep going.
					policy = new EOSPolicy();

					// need to make sure items has 4 items remaining.
					if (items.size() < j + 4)
						throw new CLIInputCorruptException(items.elementAt(j));

					if (i < incoming)
						policy.setDirection(1);
					else
						policy.setDirection(2);

					// the returned policy name includes an extra ':' at the
					// end of the name, which upsets things.
					// so strip it.
					foundPolicyName = items.elementAt(j + 1);
					// This strips the trailing colon, for example "BGP_IN:" becomes "BGP_IN". Any
					// inner colon also becomes a space before trimming.
					strippedPolicyName = foundPolicyName.replace(':', ' ').trim();
					policy.setName(strippedPolicyName);
					if (!(EOSUtilities.validateName(policy.getName())))
						throw new CLIParserBadListException(); // invalid
																// policy name
					policy.setPriority(Integer.parseInt(items.elementAt(j + 2)));
					EOSClassifierList classifierList = new EOSClassifierList();
					classifierList.setName(items.elementAt(j + 3));
					policy.setClassifier(classifierList);
					// Together with the loop increment, this skips the three fields just consumed.
					j = j + 3; // need to skip next values.
				} else // check for other items to do the "else if" block
						// following...
				{
					// need to make sure we have a policy....
					if (null == policy)
						continue;

					// check what our current item is, an do as necessary
					if (currentItem.startsWith("ConformAction:SetTOS")) {
						// "ConformAction:SetTOS" is 20 characters, and one more separator
						// character is skipped. For example, "ConformAction:SetTOS:b8/fc" gives a
						// TOS of 0xb8 and a mask of 0xfc, both parsed as hex.
						StringTokenizer tosTokens = new StringTokenizer(currentItem.substring(21), "/");
						if (!tosTokens.hasMoreTokens()) {
							// no tos HEX value after by ??? throw an incorrect
							// file format error
							throw new CLIInputCorruptException("Missing TOS value.");
						}

						// in this version it is always Set TOS!!!
						policy.setConformAction(3);

						// since in this version setTOS is included in the
						// action, don't check for it....
						policy.setConformTos(Integer.parseInt(tosTokens.nextToken(), 16));

						// if there is a bitmask, get it
						if (tosTokens.hasMoreTokens()) {
							// in the format as in the CLI value part.
							policy.setConformMask(Integer.parseInt(tosTokens.nextToken(), 16));
						}// end of if section for parsing out bitmask
					} // end of if section for parsing out Set TOS actions
					else if (currentItem.startsWith("PriorityQue:")) {
						// what priority? this might mean I took the wrong
						// choice of numbering.
						String queue = currentItem.substring(12);
						// Each check is separate. A queue name matching none of them leaves the
						// queue unchanged.
						if (queue.startsWith("High"))
							policy.setQueue(1);
						if (queue.startsWith("Medium"))
							policy.setQueue(2);
						if (queue.startsWith("Low"))
							policy.setQueue(3);
						// better hope it's one of em.
					}
				} // end of else block
			} // end of for loop ranging across items
		} // end of for loop ranging across policies

		// just to be complete, add the last policy to return list
		if (policy != null)
			returnedPolicies.add(policy);

		return returnedPolicies;
	}

	/**
	 * Compares old EOSPolicies to new EOSPolicies in order to match up
	 * identical policies so they need not be rewritten.
	 * 
	 * @param oldPolicies
	 *            Existing EOSPolices
	 * @param newPolicies
	 *            Scarecrow created policies
	 */
	public void matchPolicies(Vector oldPolicies, Vector newPolicies) {
		int oldStartIndex = 0;

		for (int newIndex = 0; newIndex < newPolicies.size(); newIndex++) {
			EOSPolicy newPolicy = (EOSPolicy) newPolicies.elementAt(newIndex);
			// Matching keeps relative order. The search for each new policy starts just after the
			// last old match, so each old policy is used at most once. For example, new [A, B]
			// against old [B, A] matches A to old index 1, then finds no B from index 2 on.
			for (int oldIndex = oldStartIndex; oldIndex < oldPolicies.size(); oldIndex++) {
				EOSPolicy oldPolicy = (EOSPolicy) oldPolicies.elementAt(oldIndex);
				if (newPolicy.matches(oldPolicy)) {
					// The new entry is replaced by the old object itself, so the old name and
					// priority carry over.
					newPolicies.setElementAt(oldPolicy, newIndex);
					oldStartIndex = oldIndex + 1;
					break;
				}
			}
		}
	}

	/**
	 * Allocates priorities -- that's all it does.
	 * 
	 * @param policies
	 *            Vector of EOSPolicy objects
	 */
	public void allocatePolicyPriorities(Vector policies) {

		EOSPriorityList priorityList = new EOSPriorityList(1, 9999);

		// must have values for EXISTING policies.
		for (int i = 0; i < policies.size(); i++) {
			EOSPolicy policy = (EOSPolicy) policies.elementAt(i);

			if (policy.getPriority() != -1) {
				// Policies that already have a priority reserve it before any holes are filled.
				// This keeps existing priorities where they are.
				priorityList.setValueAt(i, policy.getPriority());
			}
		}

		// loop filling in holes, skipping old policies
		for (int i = 0; i < policies.size(); i++) {
			if (((EOSPolicy) policies.elementAt(i)).getPriority() == -1) {
				// okay... we have a range here... we need the number of items
				// to fill it.

				// initially we grab the first value.
				int j = i + 1;

				// and now we find out how many consecutive missing values there
				// are.
				while ((j < policies.size()) && (((EOSPolicy) (policies.elementAt(j))).getPriority() == -1))
					j++;

				// now, we have a range from [i...j)
				// Initialize intVector
				Vector intvector = new Vector();
				for (int k = i; k < j; k++)
					intvector.addElement(new Integer(k));

				// finally some values
				int previousIndexValue, nextIndexValue;

				// grab lastValid -- if there is one
				if (i > 0)
					previousIndexValue = ((EOSPolicy) policies.elementAt(i - 1)).getPriority();
				else
					previousIndexValue = -1;

				// grab nextValid -- if there is one
				if (j < policies.size())
					nextIndexValue = ((EOSPolicy) policies.elementAt(j)).getPriority();
				else
					nextIndexValue = -1;

				priorityList.insert(intvector, j - i, previousIndexValue, nextIndexValue);

				// now set I... j will increment at the end, skipping last
				// occupied, and will move onto the first "unset" at the loop
				// head.
				i = j;
			}// if (..->getPriority() == -1)
		}// for, for setting set.

		// now all indexes should have values hopefully. (i.e. not equal to -1)
		// start the loop at 1, because priority=0 is invalid.
		for (int i = 1; i <= 9999; i++) {
			// get the index of the policy... if it is set
			int index = priorityList.getValueAt(i);
			if (index != -1) {
				// it's okay set the new value.
				EOSPolicy policy = (EOSPolicy) policies.elementAt(index);
				policy.setPriority(i);
			}// if
		}// for

		// if the file has any index values set to -1, then we have probably
		// overrun the range of
		// priority values...
		// well we don't really care if some index has -1 left in it. The reason
		// our code loops to 9999 is to prevent overrun priority values.
		// So we can ignore that part our list.

	}

	/**
	 * Compares the old lists to the new lists and adds all those missing from
	 * the Device Configuration vector.
	 * 
	 * @param port
	 *            The port to modify
	 * @param oldList
	 *            The results returned by EOSDeviceControl.getPolicies()
	 * @param newList
	 *            The policies generated by the equipment matrix
	 */
	public void addMissingPolicies(String port, Vector oldList, Vector newList) throws CLIInputCorruptException,
			PrioritisationHTTPException, EOSDeviceInvalidIPException {

		Iterator newItems = newList.iterator();
		while (newItems.hasNext()) {
			EOSPolicy newPolicy = (EOSPolicy) newItems.next();
			// Only policies whose names are not already on the port are added. Known errors are
			// ignored.
			if (!newPolicy.isNamedInList(oldList)) {
				try {
					m_command.addPolicy(port, newPolicy);
				} catch (CLIParserKnownErrorFoundException e) {
				}
			}
		}
	}

	/**
	 * Compares the old lists to the new lists and deletes all those missing
	 * from the Device Configuration vector.
	 * 
	 * @param port
	 *            The port to modify
	 * @param oldList
	 *            The results returned by EOSDeviceControl.getPolicies()
	 * @param newList
	 *            The policies generated by the equipment matrix
	 */
	public void removeUnneededPolicies(String port, Vector oldList, Vector newList) throws CLIInputCorruptException,
			PrioritisationHTTPException {
		Iterator oldItems = oldList.iterator();
		while (oldItems.hasNext()) {
			EOSPolicy oldPolicy = (EOSPolicy) oldItems.next();
			// There is no prefix check here, unlike the list removals. Any old policy whose name
			// is absent from newList is deleted.
			if (!oldPolicy.isNamedInList(newList)) {
				try {
					m_command.delPolicy(port, oldPolicy);
				} catch (CLIParserKnownErrorFoundException e) {
				}
			}
		}
	}

	/**
	 * Sets the queue type for a particular port.
	 * @param port
	 *            The particular port to configure.
	 * @param type
	 *            The type of queue to set.
	 * @exception QueueTypeNotSupportedException
	 *                is thrown if the queue type is not supported on the
	 *                device.
	 * @exception CLIInputCorruptException
	 *                is thrown if something is wrong in input to the CLI
	 *                program
	 */
	public void setQueueType(String port, EOSQueueType type) throws QueueTypeNotSupportedException,
			CLIInputCorruptException, PrioritisationHTTPException {
		String queueString = "";
		// figure the queue from the type... assuming we can...
		switch (type.getType()) {
		// The codes 1 to 6 map to the same CLI keywords that getQueueType parses back.
		case 1:
			queueString = "PriorityQueues";
			break;
		case 2:
			queueString = "PROTocolRsrv";
			break;
		case 3:
			queueString = "ClassBasedQue";
			break;
		case 4:
			queueString = "CBQRateLimit";
			break;
		case 5:
			queueString = "FIFO";
			break;
		case 6:
			queueString = "DEFault";
			break;
		default:
			throw new QueueTypeNotSupportedException(port);
		}

		// wire this up
		try {
			m_command.setQueueControl(port, queueString);
		} catch (CLIParserKnownErrorFoundException cpe) {
			// A device rejection is reported as an unsupported queue type.
			throw new QueueTypeNotSupportedException(port);
		}
	}

	/**
	 * Retrieves the queue setting for a particular port from the device.
	 * 
	 * @param port
	 *            The particular port to configure.
	 * @return The queue type currently set for this port.
	 */
	public EOSQueueType getQueueType(String port) throws CLIInputCorruptException, PrioritisationHTTPException {
		EOSQueueType returnType = new EOSQueueType();
		EOSCLISingleSetting queueSetting = new EOSCLISingleSetting();
		queueSetting = m_command.getQueueControl(port);
		String settingString = queueSetting.getValue();

		// Based on the value returned, emit the correct matching queue type.
		if (settingString.compareTo("PROTocolRsrv") == 0)
			returnType = new EOSQueueType(2);
		else if (settingString.compareTo("CBQRateLimit") == 0)
			returnType = new EOSQueueType(4);
		else if (settingString.compareTo("ClassBasedQue") == 0)
			returnType = new EOSQueueType(3);
		else if (settingString.compareTo("DEFault") == 0)
			returnType = new EOSQueueType(6);
		else if (settingString.compareTo("FIFO") == 0)
			returnType = new EOSQueueType(5);
		else if (settingString.compareTo("PriorityQueues") == 0)
			returnType = new EOSQueueType(1);
		// An unrecognised setting returns a default-constructed EOSQueueType.
		return returnType;
	}

	/**
	 * Sets the matching features on the device. If the features are already
	 * set, the function acts as a no-op.
	 * 
	 * @param port
	 *            The particular port to configure.
	 * @param features
	 *            The features to be enabled.
	 */
	public void setQoSFeatures(String port, EOSQoSFeatures features) throws CLIInputCorruptException,
			PrioritisationHTTPException {
		// get the current qos Features...
		EOSQoSFeatures currentFeatures = this.getQoSFeatures(port);

		// if the required features are already set, return.
		if (currentFeatures.getFeatures() == features.getFeatures())
			return;
			
		try {
			m_command.setIPQoSControl(port, features);

		} catch (CLIParserKnownErrorFoundException cpe) {
			// no assessment required.
		}
	}

	/**
	 * Retrieves the matching features for a particular port.
	 * 
	 * @param port
	 *            The particular port to configure.
	 * @return The qosFeatures that are currently enabled for this port.
	 */
	public EOSQoSFeatures getQoSFeatures(String port) throws CLIInputCorruptException, PrioritisationHTTPException {
		EOSQoSFeatures returnFeatures = new EOSQoSFeatures();
		EOSCLIMultiSetting msFeatures = new EOSCLIMultiSetting();
		int currentFeatures = 0;
		int currentEnumValue = 0;

		// Get the list of enabled features from the device
		try {
			msFeatures = m_command.getIPQoSControl(port);

		} catch (CLIParserNotASettingException nas) {
			// no features set... return...
			return returnFeatures;
		}

		// We have a list of features. Get each one as an enum, and or it
		// together with the current list.
		for (int i = 0; i < msFeatures.getSize(); i++) {
			currentFeatures = returnFeatures.getFeatures();
			try {
				currentEnumValue = msFeatures.getIndexedEnumValue(i, m_QoSFeaturesDict);
			} catch (CLIParserValueNotInDictionaryException nide) {
				// should not actually happen...
			}
			// Each enabled feature's bit is ORed into the running mask.
			currentFeatures |= currentEnumValue;
			returnFeatures.setFeatures(currentFeatures);
		}
		return returnFeatures;
	}
	
	/**
	 * Sets the default interleave for the ip-qos on a port.
	 * @param port
	 *            The particular port to configure.
	 */
	public void setDefaultQueueInterleave(String port)
	throws PrioritisationHTTPException,CLIInputCorruptException
	{
		m_command.setDefaultQueueInterleave(port);
	}
}
