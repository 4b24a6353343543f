package com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib;

import com.calvavex.wsd.tns.server.tools.prioritisation.PrioritisationTNSInterface;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationNodeInfo;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Provides the functionality necessary to retrieve and set the Spitfire's configuration.  As part of this
 * process the control will ensure that the resources to control the devices' ports not controlled by the NS
 * are owned by TNS by renumbering elements if necessary.  It also provides functions to allow elements belonging
 * to TNS to be tidied up if not in use.
 */
public class QosMibDeviceControl
{
	// List of the mib tables and variables used in iteractions with the spitfire qos mib
	private static final String CLASSIFIER_NAME = "qosProfilesAllClassifierName";
	private static final String CLASSIFIER_CLASSIFIER = "qosProfilesAllClassifierClassifier";
	private static final String CLASSIFIER_OWNER = "qosProfilesAllClassifierOwner";
	private static final String CLASSIFIER_STATUS = "qosProfilesAllClassifierStatus";

	private static final String TRAFFIC_AGGREGATE_NAME = "qosProfilesTrafficAggregateName";
	private static final String TRAFFIC_AGGREGATE_DSCP = "qosProfilesTrafficAggregateDSCP";
	private static final String TRAFFIC_AGGREGATE_USER_PRIORITY = "qosProfilesTrafficAggregateUserPriority";
	private static final String TRAFFIC_AGGREGATE_DROP_POLICY = "qosProfilesTrafficAggregateDropPolicy";
	private static final String TRAFFIC_AGGREGATE_OWNER = "qosProfilesTrafficAggregateOwner";
	private static final String TRAFFIC_AGGREGATE_STATUS = "qosProfilesTrafficAggregateStatus";

	private static final String PROFILE_NAME = "qosProfilesProfileName";
	private static final String PROFILE_OWNER = "qosProfilesProfileOwner";
	private static final String PROFILE_STATUS = "qosProfilesProfileStatus";

	/**
	 * Reading this column creates the map objects. configureSpitfireWithMaps does not set it.
	 */
	private static final String MAP_SEQUENCE = "qosProfilesMapSequence";
	private static final String MAP_TRAFFIC_AGGREGATE = "qosProfilesMapTrafficAggregate";
	private static final String MAP_RATE_LIMIT = "qosProfilesMapRateLimit";
	private static final String MAP_NON_CONFORM_TRAFFIC_AGGREGATE = "qosProfilesMapNonConformTrafficAggregate";
	private static final String MAP_OWNER = "qosProfilesMapOwner";
	private static final String MAP_STATUS = "qosProfilesMapStatus";

	private static final String PORT_ACTIVE_PROFILE = "qosProfilesPortActiveProfileNumber";
	private static final String PORT_DEFAULT_PROFILE = "qosProfilesPortDefaultProfileNumber";

	private static final String RTSP_APPLICATION_MF_USER_AGENT = "qosProfilesRTSPApplicationMFUserAgent";
	private static final String RTSP_APPLICATION_MF_FILE_EXTENSION = "qosProfilesRTSPApplicationMFFileExtn";
	private static final String RTSP_APPLICATION_MF_SERVER = "qosProfilesRTSPApplicationMFServer";
	private static final String RTSP_APPLICATION_MF_ENCAPSULATION = "qosProfilesRTSPApplicationMFEncapsulation";

	// Name for the profile used when cleaning up NS elements from a device's mib tables
	private static final String IRULE_CLEANER_NAME = "IRULE Cleaner";

	// Class used to hold the elements necessary to convert a classifier type to and from the mib
	// classifier type information supplied on the portal
	protected class ClassifierTypeSingleMap
	{
		/**
		 * m_oid is written to the classifier column and matched as a prefix when read back.
		 * m_value is the type held by WsdQosClassifierType, with negative values for the types
		 * indexed by the classifier row.
		 */
		String m_text;
		String m_oid;
		int m_value;

		public ClassifierTypeSingleMap(String text, String oid, int value)
		{
			m_text = text;
			m_oid = oid;
			m_value = value;
		}
	} // protected class ClassifierTypeSingleMap

	// Table used to map classifier types between that used on the portal and that used in the mib
	// for the Spitfire
	protected ClassifierTypeSingleMap[] classifierTypeMappingTable =
	{
		new ClassifierTypeSingleMap("0.0", "0.0", 0),
		new ClassifierTypeSingleMap("qosProfilesDSCPClassifier", "1.3.6.1.4.1.43.10.39.1.2.1", 1),
		new ClassifierTypeSingleMap("qosProfilesUDPPortClassifier", "1.3.6.1.4.1.43.10.39.1.2.2", 2),
		new ClassifierTypeSingleMap("qosProfilesTCPPortClassifier", "1.3.6.1.4.1.43.10.39.1.2.3", 3),
		new ClassifierTypeSingleMap("qosProfilesUDPTCPPortClassifier", "1.3.6.1.4.1.43.10.39.1.2.4", 4),
		new ClassifierTypeSingleMap("qosProfilesIPAddressClassifier", "1.3.6.1.4.1.43.10.39.1.2.5", 5),
		new ClassifierTypeSingleMap("qosProfilesIPProtocolClassifier", "1.3.6.1.4.1.43.10.39.1.2.6", 6),
		new ClassifierTypeSingleMap("qosProfilesEtherTypeClassifier", "1.3.6.1.4.1.43.10.39.1.2.7", 7),
		new ClassifierTypeSingleMap("qosProfilesIPMFSourceAddress", "1.3.6.1.4.1.43.10.39.1.3.1.1", -1),
		new ClassifierTypeSingleMap("qosProfiles802MFSourceAddress", "1.3.6.1.4.1.43.10.39.1.4.1.1", -2),
		new ClassifierTypeSingleMap("qosProfilesRTSPApplicationMFUserAgent", "1.3.6.1.4.1.43.10.39.1.5.1.1", -3)
	}; // protected ClassifierTypeSingleMap[] classifierTypeMappingTable

	// Class used to hold the string/number pairs representing the different values used for rowStatus and
	// dropPolicy
	protected class StringIntMap
	{
		String m_text;
		int m_value;

		public StringIntMap(String text, int value)
		{
			m_text = text;
			m_value = value;
		}
	} // protected class StringIntMap

	// Table to map the string version of the rowStatus object as defined in the SMI to the
	// integer values specified in the MIB
	protected StringIntMap[] rowStatusMappingTable =
	{
		new StringIntMap("active", 1),
		new StringIntMap("notInService", 2),
		new StringIntMap("notReady", 3),
		new StringIntMap("createAndGo", 4),
		new StringIntMap("createAndWait", 5),
		new StringIntMap("destroy", 6)
	}; // protected StringIntMap [] rowStatusMappingTable

	/**
	 * The text forms are used only when the value read is not numeric 1 or 2.
	 */
	protected StringIntMap[] dropPolicyMappingTable =
	{
		new StringIntMap("tailDrop", 1),
		new StringIntMap("immediateDrop", 2)
	}; // protected StringIntMap [] dropPolicyMappingTable

	// node id of spitfire that this class instance provides qos control for
	private ExtendedPrioritisationNodeInfo m_nodeId;
	// the tns interface object used to provide access to the snmp functionality of tns server
	private PrioritisationTNSInterface m_tnsInterface = PrioritisationTNSInterface.getInterface();
	// last status code supplied by snmp action
	protected int m_lastStatus = 0;

	/**
	 * Create a QosMibDeviceControl instance
	 */
	public QosMibDeviceControl()
	{
	} // public QosMibDeviceControl()

	/**
	 * Create a QosMibDeviceControl instance with the specified node id
	 * @param nodeId id of spitfire to be controlled
	 */
	public QosMibDeviceControl(ExtendedPrioritisationNodeInfo nodeId)
	{
		setNodeId(nodeId);
	} // public QosMibDeviceControl(ExtendedPrioritisationNodeInfo nodeId)

	/**
	 * Set the node id for the spitfire to be controlled by this class instance
	 * @param nodeId id of spitfire/host
	 */
	public void setNodeId(ExtendedPrioritisationNodeInfo nodeId)
	{
		m_nodeId = nodeId;
	} // public void setNodeId(ExtendedPrioritisationNodeInfo nodeId)

	/**
	 * Get the node id for the spitfire host currently used by this class instance
	 * @return the node id or null if not yet set
	 */
	public ExtendedPrioritisationNodeInfo getNodeId()
	{
		return m_nodeId;
	} // public ExtendedPrioritisationNodeInfo getNodeId()

	/**
	 * Get the complete set of tables and their contents corresponding to the configuration of the
	 * remote Spitfire device's QoS managed objects
	 * @return the complete set of QoS tables or null if any error encountered retrieving them
	 */
	public WsdQosTables getTables()
	{
		WsdQosTables ret = null;
		WsdQosTables tables = new WsdQosTables();
		// Order matters within each group. The name, active profile, map sequence and RTSP user
		// agent processors create the elements. The other processors in the group look elements up
		// by index and reject rows whose element does not exist yet.
		if (retrieveTableRows(tables, new ClassifierNameProcessor())
			== 0)
		{
			if (retrieveTableRows(tables, new ClassifierClassifierProcessor())
				== 0)
			{
				if (retrieveTableRows(tables, new ClassifierOwnerProcessor())
					== 0)
				{
					if (retrieveTableRows(tables, new ClassifierStatusProcessor())
						== 0)
					{
						if (retrieveTableRows(tables, new TrafficAggregateNameProcessor())
							== 0)
						{
							if (retrieveTableRows(tables, new TrafficAggregateDscpProcessor())
								== 0)
							{
								if (retrieveTableRows(tables, new TrafficAggregateUserPriorityProcessor())
									== 0)
								{
									if (retrieveTableRows(tables, new TrafficAggregateDropPolicyProcessor())
										== 0)
									{
										if (retrieveTableRows(tables, new TrafficAggregateOwnerProcessor())
											== 0)
										{
											if (retrieveTableRows(tables, new TrafficAggregateStatusProcessor())
												== 0)
											{
												if (retrieveTableRows(tables, new ProfileNameProcessor())
													== 0)
												{
													if (retrieveTableRows(tables, new ProfileOwnerProcessor())
														== 0)
													{
														if (retrieveTableRows(tables, new ProfileStatusProcessor())
															== 0)
														{
															if (retrieveTableRows(tables, new PortActiveProfileProcessor())
																== 0)
															{
																if (retrieveTableRows(tables, new PortDefaultProfileProcessor())
																	== 0)
																{
																	boolean validConfiguration = false;
																	// A device that reports no ports is treated as
																	// unreadable, and null is returned even when every
																	// table read succeeded.
																	if (tables.getPorts().hasMoreElements())
																	{
																		validConfiguration = true;
																		// Device must report at least one port
																		retrieveTableRows(tables, new MapSequenceProcessor());
																		// The return of the map sequence read is discarded,
																		// and the outcome is taken from m_lastStatus.
																		// retrieveTableRows sets m_lastStatus to the value
																		// it returns.
																		switch (m_lastStatus)
																		{
																		// The remaining map columns are read in a
																		// short-circuit chain. The first failing column
																		// stops the reads and marks the configuration
																		// invalid. For the rate limit and non-conform
																		// columns, a failure is tolerated when m_lastStatus
																		// is 4.
																		case 0:
																			// Maps table populated, read rest of rows using map specifier
																			if (retrieveTableRows(tables, new MapTrafficAggregateProcessor())
																				!= 0
																				|| retrieveTableRows(tables, new MapOwnerProcessor())
																				!= 0
																				|| retrieveTableRows(tables, new MapStatusProcessor())
																				!= 0
																				// Rate limit optional
																				|| (retrieveTableRows(tables, new MapRateLimitProcessor())
																				!= 0
																				&& m_lastStatus != 4)
																				// Non-conforming rate limit optional
																				|| (retrieveTableRows(tables, new MapNonConformTrafficAggregateProcessor())
																				!= 0
																				&& m_lastStatus != 4))
																			{
																				validConfiguration = false;
																			}
																			break;

																		case 4:
																			// Maps table seems to be empty
																			break;

																		default:
																			// Error status
																			validConfiguration = false;
																			break;
																		}
																		if (validConfiguration)
																		{
																			// Maps table seems valid
																			retrieveTableRows(tables, new RTSPUserAgentProcessor());
																			// The RTSP table is read only when the maps were
																			// accepted. The user agent read creates the entries
																			// that the other three RTSP columns fill in.
																			switch (m_lastStatus)
																			{
																			case 0:
																				if (retrieveTableRows(tables, new RTSPFileExtensionProcessor())
																					!= 0
																					|| retrieveTableRows(tables, new RTSPServerProcessor())
																					!= 0
																					|| retrieveTableRows(tables, new RTSPEncapsulationProcessor())
																					!= 0)
																				{
																					validConfiguration = false;
																				}
																				break;

																			case 4:
																				// RTSP table seems to be empty
																				break;

																			default:
																				// Error status
																				validConfiguration = false;
																				break;
																			}
																		}
																	}

																	if (validConfiguration)
																	{
																		// All sub-table data read back successfully
																		ret = tables;
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return ret;
	} // public WsdQosTables getTables()

	/**
	 * Set the tables of configuration/managed object information in the device to
	 * those specified in the paramter.  If errors are encountered when attempting to
	 * set new values then any changes made are rolled back.
	 * @param tables the complete set of managed objects required in the device
	 * @return an integer value corresponding to the status of the required operation:
	 * 1 if the device matches the required tables or was reconfigured successfully,
	 * 3 if the current settings could not be read or reconfiguration failed,
	 * 4 if no tables were supplied
	 */
	public int setTables(WsdQosTables tables)
	{
		// Stays 4 only when no tables were passed.
		int status = 4;

		if (tables != null)
		{
			// Every call reads the device's full configuration before changing anything.
			WsdQosTables currentSettings = getTables();
			if (currentSettings != null)
			{
				if (!currentSettings.matches(tables))
				{
					// Tables differ so will have to reconfigure the device
					status = reconfigureDevice(tables, currentSettings);
					if (status != 1)
					{
						// Reconfiguration failed, remove any left over TNS elements from the spitfire
						cleanUpUnusedTnsElements();
					}
				} // if (!currentSettings.matches(tables))
				else
				{
					// Desired settings match current settings
					status = 1;
				}
				// This runs on success and on failure alike. It leaves the caller's tables with no
				// links to device elements or allocated numbers, so the same tables can be passed
				// in again.
				clearMatches(tables);
			} // if (currentSettings != null)
			else
			{
				// Current settings could not be read from the device
				status = 3;
			}
		} // if (tables != null)

		return status;
	} // public int setTables(WsdQosTables tables)

	/**
	 * Configure the Spitfire to match the settings supplied in the specified wsd qos tables.
	 * N.B.  This method should make no attempt to clean up any partial configurations if a
	 * failure occurs as caller should ensure rollback occurs.
	 * @param requiredSettings the qos settings to be configured in the Spitfire
	 * @param currentSettings the settings currently in use by the Spitfire
	 * @return 1 if reconfiguration completed successfully or 3 if it failed
	 */
	protected int reconfigureDevice(WsdQosTables requiredSettings, WsdQosTables currentSettings)
	{
		int status = 1;

		// Match the required elements of both table types to those currently configured so that
		// no rows are set up with non-existent references
		fixTableMatches(requiredSettings, currentSettings, 5);
		// Both table types must be matched before numbering starts. Matched required elements keep
		// the number of the current element they link to. Unmatched ones get new numbers in
		// renumberElementsAndConfigureSpitfire.
		fixTableMatches(requiredSettings, currentSettings, 4);

		// Collect the numbers already in use so that they are skipped
		Hashtable numbers = new Hashtable();
		// Extract traffic aggregate numbers where possible
		extractElementNumbers(numbers, currentSettings.getTrafficAggregates());
		// Renumber if necessary and configure Spitfire.  N.B. start from 101
		status = renumberElementsAndConfigureSpitfire(requiredSettings.getTrafficAggregates(), numbers, 101);
		if (status == 1)
		{
			// Extract classifier numbers where possible
			numbers = new Hashtable();
			extractElementNumbers(numbers, currentSettings.getClassifiers());
			// Renumber if necessary and configure Spitfire.  N.B. start from 101
			status = renumberElementsAndConfigureSpitfire(requiredSettings.getClassifiers(), numbers, 101);
			if (status == 1)
			{
				// Extract profile numbers where possible
				numbers = new Hashtable();
				// Profile numbers are picked from numbers not already in use on the device. New
				// map rows are indexed "profile.classifier", so they cannot collide with existing
				// map rows, and the later deletion of old map rows cannot hit a new one.
				extractElementNumbers(numbers, currentSettings.getProfiles());
				// Allocate two numbers to the 'all port profile' and a new NS profile to be clean up profile
				// avoiding already used numbers.  N.B. start from 11
				int profileNumber = getNextFreeNumber(11, numbers);
				// The cleaner search starts one above the profile number because that number is
				// never added to the numbers table. Example: with profiles 11 and 12 in use, the
				// all port profile gets 13 and the cleaner gets 14.
				int cleanerNumber = getNextFreeNumber(profileNumber + 1, numbers);
				numbers = null;
				//
				// Create profile to use for all ports when configuring QoS
				//
				WsdQosProfile profile = requiredSettings.getAllPortProfile();
				// configureSpitfireWithElement and configureSpitfireWithMaps read the profile
				// number from its match, so the match must be set before either is called.
				profile.setMatch(new WsdQosSimpleElement(profileNumber));
				status = configureSpitfireWithElement(profile);
				if (status == 1)
				{
					// All profile created on Spitfire, configure the profile/classifier/traffic aggregate map
					// combinations to be used by it
					status = configureSpitfireWithMaps(requiredSettings.getMaps());
					if (status == 1)
					{
						// Create a temporary profile owned by the NS unique system name to be used as a clean up profile
						WsdQosProfile cleaner = new WsdQosProfile(cleanerNumber, null,
							QosMibDeviceConfig.NS_OWNER, 1);
						cleaner.setMatch(new WsdQosSimpleElement(cleanerNumber));
						status = configureSpitfireWithElement(cleaner);
						if (status == 1)
						{
							// Clean up profile created on Spitfire, reconfigure ports to use it while the
							// required port and its related elements are tidied up
							status = configureSpitfirePortsToUseProfile(cleaner, currentSettings.getPorts());
							if (status == 1)
							{
								// Clean up profile successfully configured on all ports now configure ports to use
								// all port profile
								status = configureSpitfirePortsToUseProfile(profile, currentSettings.getPorts());
								// Once the ports are on the all port profile, the current tables
								// are swept. Current classifiers and traffic aggregates matched by
								// fixTableMatches still have a match, so they are kept. Current
								// profiles never get a match there, so every one with the NS name
								// and owner is deleted unless
								// setMatchesForTnsElementsInUseInUserProfilesOrMaps marks it as a
								// user profile.
								if (status
									== 1)
								{
									// All port profile successfully configured on all ports, clean up any elements that are
									// no longer in use due to igether being stand alone or part of a user managed profile
									// sequence combination.  First set linked list of matches.
									setMatchesForTnsElementsInUseInUserProfilesOrMaps(currentSettings);
									// Then clean up TNS elements from Spitfire that are no longer in use
									cleanUpUnusedTnsElements(currentSettings);
									// The cleaner was created after currentSettings was read, so
									// the sweep above cannot reach it and it has to be deleted on
									// its own. The new all port profile is kept for the same
									// reason.
									deleteUnusedTnsElement(cleaner);
								}
							} // if (status == 1)
							// This runs on any failure after the cleaner exists. The ports are
							// first moved back onto the cleaner. Only if that works is each port
							// returned to the active and default numbers read at the start. If the
							// move to the cleaner fails, the ports are left as they are. The
							// restore results are ignored, so status keeps its failure value.
							if (status
								!= 1
								&& configureSpitfirePortsToUseProfile(cleaner, currentSettings.getPorts())
								== 1)
							{
								// Attempt to configure ports to use the new profile has failed,
								// return the Spitfire ports to their original profiles
								Enumeration portsEnum = currentSettings.getPorts();
								while (portsEnum.hasMoreElements())
								{
									WsdQosPort port = (WsdQosPort) portsEnum.nextElement();
									configureSpitfirePortToUseProfileNumbers(port.getIfIndex(),
										port.getActiveProfileNumber(), port.getDefaultProfileNumber());
								}
								// Status will already have been set and will indicate failure
							}
						} // if (status == 1) with cleaner profile
					} // if (status == 1) after all port profile created
				} // if (status == 1) after classifiers created
			} // if (status == 1) after traffic aggregates created
		} // if (status == 1)

		return status;
	} // protected int reconfigureDevice(WsdQosTables requiredSettings, WsdQosTables currentSettings)

	/**
	 * Ensure that all of the matches are set to null on all of the classifiers, profiles and traffic aggregates
	 * in the Tables object
	 * @param tables the Tables object whose contents are to be cleared
	 */
	protected void clearMatches(WsdQosTables tables)
	{
		clearMatches(tables.getClassifiers());
		clearMatches(tables.getProfiles());
		clearMatches(tables.getTrafficAggregates());
	} // protected void clearMatches(WsdQosTables tables)

	/**
	 * Set all of the match objects on the contents of the specified table to null
	 * @param enumeration enumeration to return the contents of a table either classifiers,
	 * profiles or traffic aggregates
	 */
	protected void clearMatches(Enumeration enumeration)
	{
		WsdQosMatchableElement next;
		while (enumeration.hasMoreElements())
		{
			next = (WsdQosMatchableElement) enumeration.nextElement();
			next.setMatch(null);
		}
	} // protected void clearMatches(Enumeration enumeration)

	/**
	 * Link each required element of the specified table type to the first current element that
	 * matches it, in both directions.  Required elements without a match are left with a null match.
	 * @param required set of the required elements to be used by the Spitfire
	 * @param current set of the elements currently configured in the Spitfire
	 * @param tableType the type of element currently be processed either classifiers or traffic aggregates
	 */
	protected void fixTableMatches(WsdQosTables required, WsdQosTables current, int tableType)
	{
		WsdQosMatchableElement next;
		WsdQosMatchableElement search;
		Enumeration curEnum;

		Enumeration reqEnum = required.getTable(tableType);
		while (reqEnum.hasMoreElements())
		{
			search = (WsdQosMatchableElement) reqEnum.nextElement();
			// Clearing the match first drops any link left by an earlier run, so an unmatched
			// element always ends with a null match.
			search.setMatch(null);
			curEnum = current.getTable(tableType);
			while (curEnum.hasMoreElements())
			{
				next = (WsdQosMatchableElement) curEnum.nextElement();
				// The first matching current element wins. If several required elements match the
				// same current element, it is linked back only to the last of them.
				if (search.matches(next))
				{
					search.setMatch(next);
					next.setMatch(search);
					break;
				}
			}
		}
	} // protected void fixTableMatches(WsdQosTables required, WsdQosTables current, int tableType)

	/**
	 * Extract the numbers of each element from the related enumeration and store them in the specified
	 * hashtable
	 * @param numberTable will be populated with SettableInteger objects containing the numbers of the
	 * element specified in the enumeration parameter
	 * @param enumeration of numbered elements
	 */
	protected void extractElementNumbers(Hashtable numberTable, Enumeration enumeration)
	{
		SettableInteger num;
		WsdQosNumberedElement next;
		while (enumeration.hasMoreElements())
		{
			next = (WsdQosNumberedElement) enumeration.nextElement();
			num = new SettableInteger(next.getNumber());
			// Key and value are the same object, and duplicate numbers collapse into one entry.
			numberTable.put(num, num);
		}
	} // protected void extractElementNumbers(Hashtable numberTable, Enumeration enumeration)

	/**
	 * Allocate new numbers to all elements whose match object hasn't been set and create the
	 * related rows in the spitfire mib tables
	 * @param enumeration of the classifiers or traffic aggregates being processed
	 * @param numbers table to hold all of the number objects representing the numbers that cannot
	 * be allocated
	 * @param minimumValidNumber the earliest allowed number from which the allocated numbers from
	 * this method may use
	 * @return 1 if operation completed successfully or 3 if configuring an element failed
	 */
	protected int renumberElementsAndConfigureSpitfire(Enumeration enumeration, Hashtable numbers, int minimumValidNumber)
	{
		int status = 1;
		WsdQosMatchableElement next;
		int nextNumber = minimumValidNumber;

		// The loop stops at the first element that fails. Elements created before it stay on the
		// device, and the caller's clean up removes them.
		while (status == 1
			&& enumeration.hasMoreElements())
		{
			next = (WsdQosMatchableElement) enumeration.nextElement();
			// Elements that already have a match keep their existing device number and are not
			// written again.
			if (next.getMatch() == null)
			{
				// No match specified, find the next available number and allocate it
				nextNumber = getNextFreeNumber(nextNumber, numbers);
				// nextNumber moves past each allocated number because allocated numbers are not
				// added to the numbers table. Example: with 101, 102 and 104 in use, three
				// unmatched elements get 103, 105 and 106.
				next.setMatch(new WsdQosSimpleElement(nextNumber++));
				// Now that we have a number that can be used create the element in the spitfire
				status = configureSpitfireWithElement(next);
			}
		}

		return status;
	} // protected int renumberElementsAndConfigureSpitfire(Enumeration enumeration, Hashtable numbers, int minimumValidNumber)

	/**
	 * Determine whether a number object for the specified number exists in the numbers table.
	 * If one does exist then generate the next one that doesn't until one is found that doesn't.
	 * @param first the first number to test as being free
	 * @param numbers table containing one number object for each of the numbers that is already allocated
	 * and should therefore be skipped
	 * @return first free number
	 */
	protected int getNextFreeNumber(int first, Hashtable numbers)
	{
		// The probe object is reused for every test and never stored, so changing its value does
		// not disturb the table. There is no upper bound. Example: first 11 with 11 and 12 taken
		// returns 13.
		SettableInteger test = new SettableInteger(first++);
		while (numbers.get(test) != null)
		{
			test.setValue(first++);
		}

		return test.getValue();
	} // protected int getNextFreeNumber(int first, Hashtable numbers)

	/**
	 * Create the entries required in the spitfire mib to instantiate the specified element.
	 * Supported element types are classifiers, traffic aggregates and profiles only.
	 * @param element the new element to be added to the Spitfire
	 * @return 1 if operation completed successfully or 3 if setting any row failed
	 */
	protected int configureSpitfireWithElement(WsdQosMatchableElement element)
	{
		int status = 1;
		// The element must already have a match. Its number becomes the row index in every column
		// set here. Element types other than the three below send nothing and return 1.
		int i = element.getMatch().getNumber();
		String index = Integer.toString(i);

		if (element instanceof WsdQosClassifier)
		{
			WsdQosClassifier classifier = (WsdQosClassifier) element;
			// RTSP classifiers are created with createAndWait. Their RTSP columns are set next,
			// and only then is the row set to active. File extension and server are sent only when
			// non-empty, while user agent and encapsulation are always sent. Other classifiers
			// send the name, owner and classifier type first and createAndGo last.
			if (classifier.getClassifierType().getType() == -3)
			{
				// RTSP classifer type setting requires additional mib rows
				WsdQosRtspApplicationMf rtsp = ((WsdQosRtspApplicationMf) classifier.getClassifierType().getMfClassifier());
				// Start with name and owner
				if (!setTableRow(CLASSIFIER_NAME, index, classifier.getName())
					|| !setTableRow(CLASSIFIER_OWNER, index, classifier.getOwner())
					// Set the classifier type to RTSP user agent
					|| !setTableRow(CLASSIFIER_CLASSIFIER, index, convertClassifierType(classifier.getClassifierType(), index))
					// Indicate that you're going to create the row after all of the values have been set
					|| !setTableRow(CLASSIFIER_STATUS, index,
						convertStatus(5))
					// Set RTSP values next
					|| !setTableRow(RTSP_APPLICATION_MF_USER_AGENT, index, rtsp.getUserAgent())
					|| (rtsp.getFileExtension().length() != 0
					&& !setTableRow(RTSP_APPLICATION_MF_FILE_EXTENSION, index, rtsp.getFileExtension()))
					|| (rtsp.getServer().length() != 0
					&& !setTableRow(RTSP_APPLICATION_MF_SERVER, index, rtsp.getServer()))
					|| !setTableRow(RTSP_APPLICATION_MF_ENCAPSULATION, index,
						Integer.toString(rtsp.getEncapsulation()))
					// RTSP values set, now set it to active
					|| !setTableRow(CLASSIFIER_STATUS, index,
						convertStatus(1)))
				{
					status = 3;
				}
			} // if (classifier.getClassifierType().getType() == -3)
			else
			{
				// Non-RTSP classifier, create with name and owner all in one go
				if (!setTableRow(CLASSIFIER_NAME, index, classifier.getName())
					|| !setTableRow(CLASSIFIER_OWNER, index, classifier.getOwner())
					|| !setTableRow(CLASSIFIER_CLASSIFIER, index, convertClassifierType(classifier.getClassifierType(), index))
					|| !setTableRow(CLASSIFIER_STATUS, index, convertStatus(4)))
				{
					status = 3;
				}
			} // else of if (classifier.getClassifierType().getType() == -3)
		} // if (element instanceof WsdQosClassifier)
		else if (element instanceof WsdQosTrafficAggregate)
		{
			WsdQosTrafficAggregate ta = (WsdQosTrafficAggregate) element;
			// convertDropPolicy gives null for any policy other than 1 or 2.
			if (!setTableRow(TRAFFIC_AGGREGATE_NAME, index, ta.getName())
				|| !setTableRow(TRAFFIC_AGGREGATE_OWNER, index, ta.getOwner())
				|| !setTableRow(TRAFFIC_AGGREGATE_DSCP, index, Integer.toString(ta.getDscp()))
				|| !setTableRow(TRAFFIC_AGGREGATE_USER_PRIORITY, index, Integer.toString(ta.getUserPriority()))
				|| !setTableRow(TRAFFIC_AGGREGATE_DROP_POLICY, index, convertDropPolicy(ta.getDropPolicy()))
				|| !setTableRow(TRAFFIC_AGGREGATE_STATUS, index, convertStatus(4)))
			{
				status = 3;
			}
		} // else if (element instanceof WsdQosTrafficAggregate)
		else if (element instanceof WsdQosProfile)
		{
			WsdQosProfile profile = (WsdQosProfile) element;
			// The profile's own name is not used. The row name is always derived from the number.
			if (!setTableRow(PROFILE_NAME, index, QosMibDeviceConfig.getNsProfileName(i))
				|| !setTableRow(PROFILE_OWNER, index, profile.getOwner())
				|| !setTableRow(PROFILE_STATUS, index, convertStatus(4)))
			{
				status = 3;
			}
		} // else if (element instanceof WsdQosProfile)

		return status;
	} // protected int configureSpitfireWithElement(WsdQosMatchableElement element)

	/**
	 * Configure the specified ports to use the specified profile in the same for as a request to set
	 * the Active profile to the same as the Default profile
	 * @param profile the profile to be used for the specified ports
	 * @param ports the ports to be configured
	 * @return 1 if operation completed successfully or 3 if configuring a port failed
	 */
	protected int configureSpitfirePortsToUseProfile(WsdQosProfile profile, Enumeration ports)
	{
		int status = 1;
		WsdQosPort port;

		while (status == 1
			&& ports.hasMoreElements())
		{
			port = (WsdQosPort) ports.nextElement();
			// Active and default are both set to the same number, taken from the profile's match.
			status = configureSpitfirePortToUseProfileNumbers(port.getIfIndex(),
				profile.getMatch().getNumber(), profile.getMatch().getNumber());
		}

		return status;
	} // protected int configureSpitfirePortsToUseProfile(WsdQosProfile profile, Enumeration ports)

	/**
	 * Attempt to configure the active/default profiles for the specified port to the specified
	 * numbers.
	 * @param ifIndex the ifIndex of the port number to be configured
	 * @param activeProfileNumber the number of the active profile required
	 * @param defaultProfileNumber the number of the default profile required
	 * @return the status code indicating the result of the operation: 1 indicates success,
	 * 3 indicates failure
	 */
	protected int configureSpitfirePortToUseProfileNumbers(int ifIndex,
		int activeProfileNumber, int defaultProfileNumber)
	{
		int status = 1;
		String ifIndexStr = Integer.toString(ifIndex);

		// Active is set before default. If active fails, default is not attempted, and ports
		// already changed by the caller stay changed.
		if (!setTableRow(PORT_ACTIVE_PROFILE, ifIndexStr, Integer.toString(activeProfileNumber))
			|| !setTableRow(PORT_DEFAULT_PROFILE, ifIndexStr, Integer.toString(defaultProfileNumber)))
		{
			status = 3;
		}

		return status;
	} // protected int configureSpitfirePortToUseProfileNumbers(int ifIndex, int activeProfileNumber, int defaultProfileNumber)

	/**
	 * Configure the supplied classifier/traffic aggregate/profile combinations to the spitfire
	 * @param maps to be configured in the spitfire
	 * @return 1 if operation completed successfully or 3 if configuring a map failed
	 */
	protected int configureSpitfireWithMaps(Enumeration maps)
	{
		int status = 1;
		WsdQosMap map;

		while (status == 1
			&& maps.hasMoreElements())
		{
			// The profile, classifier and traffic aggregate of every map must already have a
			// match. Example: profile 13 and classifier 105 give the index "13.105".
			map = (WsdQosMap) maps.nextElement();
			// Map rows are indexed by profile number and classifier number
			String index = new StringBuffer().append(Integer.toString(map.getProfile().getMatch().getNumber()))
				.append('.').append(map.getClassifier().getMatch().getNumber()).toString();
			// Only owner, traffic aggregate and row status are written. Sequence, rate limit and
			// non-conform traffic aggregate are not set here.
			if (!setTableRow(MAP_OWNER, index, map.getOwner())
				|| !setTableRow(MAP_TRAFFIC_AGGREGATE, index,
					Integer.toString(map.getTrafficAggregate().getMatch().getNumber()))
				|| !setTableRow(MAP_STATUS, index, convertStatus(4)))
			{
				status = 3;
			}
		}

		return status;
	} // protected int configureSpitfireWithMaps(Enumeration maps)

	/**
	 * Examine the current contents of the Spitfire's QoS tables and remove mib
	 * table entries for elements owned by TNS that are not currently in use.
	 */
	protected void cleanUpUnusedTnsElements()
	{
		// If the device cannot be read, nothing is removed.
		WsdQosTables tables = getTables();
		if (tables != null)
		{
			tables.setInterTableLinks();
			Enumeration ports = tables.getPorts();
			Hashtable usedProfiles = new Hashtable();
			SettableInteger profileId;

			WsdQosPort next;
			WsdQosProfile profile;
			while (ports.hasMoreElements())
			{
				next = (WsdQosPort) ports.nextElement();
				// Mark the port's active and default profiles as in use
				if ((profile = next.getActiveProfile()) != null)
				{
					// An element whose match is itself counts as in use, which keeps it from
					// deletion in cleanUpUnusedTnsElements(WsdQosTables).
					profile.setMatch(profile);
					// Store the profile number in the used list
					profileId = new SettableInteger(profile.getNumber());
					usedProfiles.put(profileId, profileId);
				}
				if ((profile = next.getDefaultProfile()) != null)
				{
					profile.setMatch(profile);
					// Store the profile number in the used list
					profileId = new SettableInteger(profile.getNumber());
					usedProfiles.put(profileId, profileId);
				}
			} // while (ports.hasMoreElements())

			ports = null;
			// Set relevant links from the currently used profile/classifier/traffic aggregate map combinations
			Enumeration maps = tables.getMaps();
			// A single probe key is reused for lookups and never stored in usedProfiles.
			SettableInteger search = new SettableInteger(0);
			WsdQosMap map;
			WsdQosClassifier classifier;
			WsdQosTrafficAggregate ta;
			while (maps.hasMoreElements())
			{
				map = (WsdQosMap) maps.nextElement();
				// Maps of used profiles are in use, as are their classifier and traffic aggregate
				search.setValue(map.getProfileNumber());
				if (usedProfiles.get(search) != null)
				{
					map.setUsed(true);
					if ((classifier = map.getClassifier()) != null)
					{
						classifier.setMatch(classifier);
					}
					if ((ta = map.getTrafficAggregate()) != null)
					{
						ta.setMatch(ta);
					}
				}
			} // while (maps.hasMoreElements())

			// Link all other profiles that are used by user profiles or in user match combinations
			setMatchesForTnsElementsInUseInUserProfilesOrMaps(tables);
			// Now clean up all unused NS elements and maps
			cleanUpUnusedTnsElements(tables);
		} // if (tables != null)
	} // protected void cleanUpUnusedTnsElements()

	/**
	 * Set match attributes to those objects currently in use by profiles not owned by the NS unique system
	 * or map combinations whose profiles are not belonging to the NS unique system
	 * @param tables the table objects to have their matches set from local configuration settings
	 */
	protected void setMatchesForTnsElementsInUseInUserProfilesOrMaps(WsdQosTables tables)
	{
		if (tables != null)
		{
			tables.setInterTableLinks();
			// Get all user profiles and map them to the number of the profile
			SettableInteger profileId;
			Hashtable userProfiles = new Hashtable();
			Enumeration profiles = tables.getProfiles();
			WsdQosProfile profile;
			while (profiles.hasMoreElements())
			{
				profile = (WsdQosProfile) profiles.nextElement();
				// Any profile lacking the NS name and owner is treated as a user profile and
				// marked in use.
				if (!QosMibDeviceConfig.hasNsNameAndOwner(profile))
				{
					// Not a TNS profile, add this to the user profile list
					profile.setMatch(profile);
					// Store the profile number in the used list
					profileId = new SettableInteger(profile.getNumber());
					userProfiles.put(profileId, profileId);
				}
			}
			// Now get the profile numbers for any profile sequence groupings whose current map
			// is a user map
			profiles = tables.getMaps();
			WsdQosMap map;
			while (profiles.hasMoreElements())
			{
				map = (WsdQosMap) profiles.nextElement();
				if (!QosMibDeviceConfig.isOwnedByNs(map.getOwner()))
				{
					profileId = new SettableInteger(map.getProfileNumber());
					userProfiles.put(profileId, profileId);
				}
			}
			// Now determine which of these have classifier/traffic aggregates set on them
			WsdQosClassifier classifier;
			WsdQosTrafficAggregate ta;
			Enumeration maps = tables.getMaps();
			// Separate search key so that no key stored in the table is altered
			profileId = new SettableInteger(0);
			while (maps.hasMoreElements())
			{
				map = (WsdQosMap) maps.nextElement();
				profileId.setValue(map.getProfileNumber());
				if (userProfiles.get(profileId) != null)
				{
					map.setUsed(true);
					// Set any links from the classifier and traffic aggregate to the relevant objects
					if ((classifier = map.getClassifier()) != null)
					{
						classifier.setMatch(classifier);
					}
					if ((ta = map.getTrafficAggregate()) != null)
					{
						ta.setMatch(ta);
					}
				}
			} // while (maps.hasMoreElements())
		}
	} // protected void setMatchesForTnsElementsInUseInUserProfilesOrMaps(WsdQosTables tables)

	/**
	 * Remove the mib table rows of all NS maps not marked as used and of all NS elements
	 * without a match
	 * @param tables current set of Spitfire settings
	 */
	protected void cleanUpUnusedTnsElements(WsdQosTables tables)
	{
		if (tables != null)
		{
			// Maps are removed before the profiles, classifiers and traffic aggregates, so no
			// remaining map row refers to a deleted one.
			cleanUpUnusedTnsMaps(tables.getMaps());
			cleanUpUnusedTnsElements(tables.getProfiles());
			cleanUpUnusedTnsElements(tables.getClassifiers());
			cleanUpUnusedTnsElements(tables.getTrafficAggregates());
		}
	} // protected void cleanUpUnusedTnsElements(WsdQosTables tables)

	/**
	 * Remove map rows owned by the NS unique system if they are not marked as used
	 * @param enumeration of map objects to be processed
	 */
	protected void cleanUpUnusedTnsMaps(Enumeration enumeration)
	{
		WsdQosMap map;

		while (enumeration.hasMoreElements())
		{
			map = (WsdQosMap) enumeration.nextElement();
			// Maps are deleted by setting their row status to destroy, indexed by the profile and
			// classifier numbers read from the device. Results are not checked.
			if (!map.isUsed() && QosMibDeviceConfig.isOwnedByNs(map.getOwner()))
			{
				// Unused map owned by NS unique system, delete it from the mib
				m_tnsInterface.runSNMPSetRequest(m_nodeId, MAP_STATUS,
					new StringBuffer().append(Integer.toString(map.getProfileNumber())).append('.')
					.append(map.getClassifierNumber()).toString(),
					convertStatus(6));
			}
		}
	} // protected void cleanUpUnusedTnsMaps(Enumeration enumeration)

	/**
	 * Remove elements with the NS name and owner if they have no match
	 * @param enumeration of elements to be processed
	 */
	protected void cleanUpUnusedTnsElements(Enumeration enumeration)
	{
		WsdQosMatchableElement element;

		while (enumeration.hasMoreElements())
		{
			element = (WsdQosMatchableElement) enumeration.nextElement();
			// A null match is the only sign of not being in use. Elements without the NS name and
			// owner are never deleted, whatever their match.
			if (element.getMatch() == null
				&& QosMibDeviceConfig.hasNsNameAndOwner((WsdQosNamedElement) element))
			{
				deleteUnusedTnsElement(element);
			}
		}
	} // protected void cleanUpUnusedTnsElements(Enumeration enumeration)

	/**
	 * Delete the mib table row of the specified classifier, traffic aggregate or profile
	 * @param element to be deleted from Spitfire mib table
	 */
	protected void deleteUnusedTnsElement(WsdQosNumberedElement element)
	{
		element.getNumber();
		String mibVariable = null;
		int index = -1;

		// Only classifiers, traffic aggregates and profiles are deleted. Any other type sends
		// nothing.
		if (element instanceof WsdQosClassifier)
		{
			mibVariable = CLASSIFIER_STATUS;
			index = ((WsdQosClassifier) element).getNumber();
		}
		else if (element instanceof WsdQosTrafficAggregate)
		{
			mibVariable = TRAFFIC_AGGREGATE_STATUS;
			index = ((WsdQosTrafficAggregate) element).getNumber();
		}
		else if (element instanceof WsdQosProfile)
		{
			mibVariable = PROFILE_STATUS;
			index = ((WsdQosProfile) element).getNumber();
		}

		if (mibVariable != null)
		{
			// The request goes straight to the interface, so m_lastStatus is not updated and a
			// failed delete is not reported.
			m_tnsInterface.runSNMPSetRequest(m_nodeId, mibVariable, Integer.toString(index),
				convertStatus(6));
		}
	} // protected void deleteUnusedTnsElement(WsdQosNumberedElement element)

	/**
	 * Convert the specified string classifier type value as used on the portal to the classifier type
	 * object used by TNS
	 * @param description classifier type as specified as a MIB OID
	 * @return a classifier type object with the relevant supporting information
	 */
	public WsdQosClassifierType convertClassifierType(String description)
	{
		WsdQosClassifierType classifierType = null;
		boolean found = false;
		int type = 0;
		String value = null;
		int index;

		if (description != null)
		{
			// The first entry whose oid is a prefix of the description wins. Example:
			// "1.3.6.1.4.1.43.10.39.1.2.2.80" gives type 2 and value "80". A description matching
			// no entry, or null, gives null. That makes the classifier column row fail and
			// getTables return null.
			for (int i = 0; !found && i < classifierTypeMappingTable.length; i++)
			{
				if (description.startsWith(classifierTypeMappingTable[i].m_oid))
				{
					type = classifierTypeMappingTable[i].m_value;
					index = classifierTypeMappingTable[i].m_oid.length() + 1;
					// A description equal to the oid, with nothing after it, leaves the value
					// null.
					if (index <= description.length())
					{
						value = description.substring(index);
					}
					found = true;
				}
			} // for (int i = 0; !found && i < classifierTypeMappingTable.length; i++)

			if (found)
			{
				classifierType = new WsdQosClassifierType(type, value);
			}
		} // if (description != null)

		return classifierType;
	} // public WsdQosClassifierType convertClassifierType(String description)

	/**
	 * Convert the specified classifier type object to the corresponding String
	 * representation for use in the Spitfire QoS mib
	 * @param classifierType object that contains the classifier type to
	 * be converted
	 * @param index the index into the classifier table that is being created, appended for
	 * multi-field classifier types
	 * @return the string representation of the specified type or null if the type is not supported
	 */
	public String convertClassifierType(WsdQosClassifierType classifierType, String index)
	{
		String description = null;
		boolean found = false;
		int type;
		String value;
		if (classifierType != null)
		{
			type = classifierType.getType();
			for (int i = 0; !found && i < classifierTypeMappingTable.length; i++)
			{
				if (classifierTypeMappingTable[i].m_value == type)
				{
					description = classifierTypeMappingTable[i].m_oid;
					// Types -1 to -3 are written with the new classifier's own row index rather
					// than a stored value. Example: type -3 with index "105" gives
					// "1.3.6.1.4.1.43.10.39.1.5.1.1.105".
					if (type >= -3
						&& type <= -1)
					{
						// Add the index passed in instead of the value from the classifier
						description = new StringBuffer().append(description).append('.').append(index).toString();
					}
					else
					{
						// For other types the stored value is appended only when it is non-null,
						// so a null value writes the bare oid.
						value = classifierType.getValue();
						if (value != null)
						{
							description = new StringBuffer().append(description).append('.').append(value).toString();
						}
					}
					found = true;
				}
			} // for (int i = 0; !found && i < classifierTypeMappingTable.length; i++)
		} // if (classifierType != null)

		return description;
	} // public String convertClassifierType(WsdQosClassifierType classifierType, String index)

	/**
	 * Convert a row status value between 1 and 6 inclusive to the string value used to set the
	 * object in the Spitfire's mib
	 * @param status to be converted
	 * @return null if invalid value supplied or string representing integer value to be used
	 */
	protected String convertStatus(int status)
	{
		String ret = null;

		// Only 1 to 6 give a string; anything else gives null.
		if (status >= 1
			&& status <= 6)
		{
			ret = Integer.toString(status);
		}

		return ret;
	} // protected String convertStatus(int status)

	/**
	 * Convert a status value represented as one of the values described in the object syntax clause
	 * in the MIB for rowStatus object into the integer value used to represent the status in the
	 * Spitfire's mib
	 * @param status to be converted
	 * @return -1 if invalid supplied or value between 1 and 6 inclusive
	 */
	protected int convertStatus(String status)
	{
		int ret = -1;

		try
		{
			ret = Integer.parseInt(status);
		}
		catch (NumberFormatException nfex)
		{
			// Do nothing
		}

		// A numeric value outside 1 to 6 also falls through to the text lookup. Example:
		// "active(1)" fails to parse and matches the "active" prefix, giving 1. "7" matches
		// nothing and gives -1.
		if (ret < 1 || ret > 6)
		{
			// Status value not integer, use string mapping table
			boolean found = false;
			for (int j = 0; !found && j < rowStatusMappingTable.length; j++)
			{
				if (status.startsWith(rowStatusMappingTable[j].m_text))
				{
					ret = rowStatusMappingTable[j].m_value;
					found = true;
				}
			} // for (int j = 0; j < rowStatusMappingTable.length; j++)
		}

		return ret;
	} // protected int convertStatus(String status)

	/**
	 * Convert value used for drop policy into that used in Spitfire mib
	 * @param dropPolicy either 1 or 2
	 * @return string value that can be used in String related mib methods or null if invalid
	 */
	protected String convertDropPolicy(int dropPolicy)
	{
		String ret = null;

		if (dropPolicy == 1 || dropPolicy == 2)
		{
			ret = Integer.toString(dropPolicy);
		}

		return ret;
	} // protected String convertDropPolicy(int dropPolicy)

	/**
	 * Convert the drop policy value read from the mib into its number
	 * @param dropPolicy as read from the mib
	 * @return 1 or 2, or -1 if not recognised
	 */
	protected int convertDropPolicy(String dropPolicy)
	{
		int ret = -1;

		try
		{
			ret = Integer.parseInt(dropPolicy);
		}
		catch (NumberFormatException nfex)
		{
			// Now alter to enum value if necessary
		}

		// Example: "tailDrop(1)" gives 1. A number other than 1 or 2 with no matching text gives
		// -1.
		if (ret != 1 && ret != 2)
		{
			// Drop policy value not integer, use string mapping table
			boolean found = false;
			for (int j = 0; !found && j < dropPolicyMappingTable.length; j++)
			{
				if (dropPolicy.startsWith(dropPolicyMappingTable[j].m_text))
				{
					ret = dropPolicyMappingTable[j].m_value;
					found = true;
				}
			} // for (int j = 0; j < dropPolicyMappingTable.length; j++)
		}

		return ret;
	} // protected int convertDropPolicy(String dropPolicy)

	/**
	 * Perform a snmp set request for the specified mib variable and index using the specified value
	 * This method also sets m_lastStatus to the status code resulting from the operation
	 * @param mibVariable the name of the mib variable to be set
	 * @param index the index of the row to be set
	 * @param value the value to be set for the specified object
	 * @return true if the table row has been set or false otherwise
	 */
	protected boolean setTableRow(String mibVariable, String index, String value)
	{
		boolean ret = false;
		PrioritisationTNSInterface.SNMPData result = m_tnsInterface.runSNMPSetRequest(m_nodeId, mibVariable, index, value);
		// Every set overwrites m_lastStatus, and 0 is the only success value.
		if ((m_lastStatus = result.getStatus()) == 0)
		{
			ret = true;
		}

		return ret;
	} // protected boolean setTableRow(String mibVariable, String index, String value)

	/**
	 * Retrieve the rows from the specified table row, creating the appropriate element objects
	 * and adding them to the specified Tables object
	 * @param tables the tables object to be populated with the retrieved rows
	 * @param trp TableRowProcessor object specific to the particular table from which the rows
	 * are to be retrieved
	 * @return 0 on success, 4 if the request returned 4, or 20 if the request otherwise failed or
	 * the processing of a row failed
	 */
	protected int retrieveTableRows(WsdQosTables tables, TableRowProcessor trp)
	{
		PrioritisationTNSInterface.SNMPData results =
			m_tnsInterface.runSNMPGetRequest(m_nodeId, trp.getMibVariable(), -1, "0");
		m_lastStatus = results.getStatus();
		// A failed request other than status 4 and any rejected row are reported as 20. An empty result returns
		// 0.
		if (m_lastStatus == 0)
		{
			// Success so far, extract the row data from the map
			String[] row;
			Enumeration enumeration = results.getData().elements();
			while (m_lastStatus == 0
				&& enumeration.hasMoreElements())
			{
				row = (String[]) enumeration.nextElement();
				// The walk stops at the first rejected row. Elements already added stay in the
				// tables object.
				if (!trp.processRow(tables, row))
				{
					// Unable to process a row for some reason
					m_lastStatus = 20;
				}
			} // while (m_lastStatus == 0 && enumeration.hasMoreElements())
		} // if (m_lastStatus == 0)
		else if (m_lastStatus != 4)
		{
			// Any other failure of the request is reported as an error status
			m_lastStatus = 20;
		}

		return m_lastStatus;
	} // protected int retrieveTableRows(WsdQosTables tables, TableRowProcessor trp)

/**
 * Implementations of this interface process the data passed in containing the fields for a
 * particular snmp table row and populate the relevant Tables table with the relevant element object.
 *
 * warning Relies on rows and columns being returned in correct order by the user agent
 */
	protected interface TableRowProcessor
	{
		/**
		 * Get the value of the column ascii name E.g. "qosProfilesAllClassifierName"
		 * @return the ascii name of the column represented by this TableRowProcessor
		 */
		public abstract String getMibVariable();

		/**
		 * Process the snmp row with the information supplied in row and populate the Tables with
		 * the relevant WsdQosXXX object
		 * @param tables the tables to be populated
		 * @param row the snmp row
		 * @return true if processed successfully or false otherwise
		 */
		public abstract boolean processRow(WsdQosTables tables, String[] row);
	} // protected interface TableRowProcessor

/**
 * Used to create comparable integers so that a hashtable can be used to hold
 * numbers without having to create new integers.
 */
	protected class SettableInteger
	{
		private int m_value;

		/**
		 * Create a new SettableInteger instance
		 * @param value the initial number to be represented by the new SettableInteger
		 * instance
		 */
		public SettableInteger(int value)
		{
			setValue(value);
		} // public SettableInteger(int value)
		/**
		 * Set the value to the new supplied value
		 * @param value the new value to be represented by this SettableInteger instance
		 */
		public void setValue(int value)
		{
			m_value = value;
		} // public void setValue(int value)
		/**
		 * Return the value represented by this SettableInteger instance
		 * @return the value represented by this SettableInteger instance
		 */
		public int getValue()
		{
			return m_value;
		} // public int getValue()
		/**
		 * Test contents for equality returning true for a match or false for no match
		 * @param o object to be tested to determine whether it represents the same
		 * number as this SettableInteger
		 * @return true if this and the supplied objects represent the same integer
		 * or false otherwise
		 */
		public boolean equals(Object o)
		{
			boolean equal = false;
			// Equality is by value, so a fresh probe finds a stored key with the same number.
			if (o != null && o instanceof SettableInteger)
			{
				SettableInteger compare = (SettableInteger) o;
				equal = (compare.getValue() == m_value);
			}
			return equal;
		} // public boolean equals(Object o)
		/**
		 * The hash is the value itself so equal numbers land in the same bucket. A key already
		 * stored in a Hashtable must never be changed with setValue, because it would then sit
		 * under the wrong hash. That is why lookups use a separate probe object.
		 */
		public int hashCode()
		{
			return m_value;
		} // public int hashCode()
	} // protected class SettableInteger

/**
 * Process row to retrieve values required to populate classifier objects
 */
	protected class ClassifierNameProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return CLASSIFIER_NAME;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosClassifier classifier;

			// A row must have exactly three fields: the index in row[1] and the value in row[2].
			// Any other length rejects the row. A non-numeric index throws NumberFormatException,
			// which retrieveTableRows does not catch.
			if (tables != null
				&& row != null && row.length == 3)
			{
				classifier = new WsdQosClassifier();
				classifier.setNumber(Integer.parseInt(row[1]));
				classifier.setName(row[2]);
				tables.addClassifier(classifier);
				ret = true;
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class ClassifierNameProcessor implements TableRowProcessor

	protected class ClassifierClassifierProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return CLASSIFIER_CLASSIFIER;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosClassifier classifier;
			WsdQosClassifierType classifierType;

			if (tables != null
				&& row != null && row.length == 3)
			{
				// This returns false when no name row created the classifier, which fails the
				// whole read.
				classifier = tables.getClassifier(Integer.parseInt(row[1]));
				if (classifier != null)
				{
					classifierType = convertClassifierType(row[2]);
					// An unrecognised classifier type rejects the row.
					if (classifierType != null)
					{
						classifier.setClassifierType(classifierType);
						ret = true;
					}
				}
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class ClassifierClassifierProcessor implements TableRowProcessor

	protected class ClassifierOwnerProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return CLASSIFIER_OWNER;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosClassifier classifier;

			if (tables != null
				&& row != null && row.length == 3)
			{
				classifier = tables.getClassifier(Integer.parseInt(row[1]));
				if (classifier != null)
				{
					classifier.setOwner(row[2]);
					ret = true;
				}
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class ClassifierOwnerProcessor implements TableRowProcessor

	protected class ClassifierStatusProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return CLASSIFIER_STATUS;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosClassifier classifier;

			if (tables != null
				&& row != null && row.length == 3)
			{
				classifier = tables.getClassifier(Integer.parseInt(row[1]));
				if (classifier != null)
				{
					// An unrecognised status is stored as -1 and the row is still accepted.
					classifier.setStatus(convertStatus(row[2]));
					ret = true;
				}
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class ClassifierStatusProcessor implements TableRowProcessor

	protected class TrafficAggregateNameProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return TRAFFIC_AGGREGATE_NAME;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosTrafficAggregate ta;

			if (tables != null
				&& row != null && row.length == 3)
			{
				ta = new WsdQosTrafficAggregate();
				ta.setNumber(Integer.parseInt(row[1]));
				ta.setName(row[2]);
				tables.addTrafficAggregate(ta);
				ret = true;
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class TrafficAggregateNameProcessor implements TableRowProcessor

	protected class TrafficAggregateDscpProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return TRAFFIC_AGGREGATE_DSCP;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosTrafficAggregate ta;

			if (tables != null
				&& row != null && row.length == 3)
			{
				ta = tables.getTrafficAggregate(Integer.parseInt(row[1]));
				if (ta != null)
				{
					ta.setDscp(Integer.parseInt(row[2]));
					ret = true;
				}
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class TrafficAggregateDscpProcessor implements TableRowProcessor

	protected class TrafficAggregateUserPriorityProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return TRAFFIC_AGGREGATE_USER_PRIORITY;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosTrafficAggregate ta;

			if (tables != null
				&& row != null && row.length == 3)
			{
				ta = tables.getTrafficAggregate(Integer.parseInt(row[1]));
				if (ta != null)
				{
					ta.setUserPriority(Integer.parseInt(row[2]));
					ret = true;
				}
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class TrafficAggregateUserPriorityProcessor implements TableRowProcessor

	protected class TrafficAggregateDropPolicyProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return TRAFFIC_AGGREGATE_DROP_POLICY;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosTrafficAggregate ta;

			if (tables != null
				&& row != null && row.length == 3)
			{
				ta = tables.getTrafficAggregate(Integer.parseInt(row[1]));
				if (ta != null)
				{
					// An unrecognised drop policy is stored as -1 and the row is still accepted.
					ta.setDropPolicy(convertDropPolicy(row[2]));
					ret = true;
				}
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class TrafficAggregateDropPolicyProcessor implements TableRowProcessor

	protected class TrafficAggregateOwnerProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return TRAFFIC_AGGREGATE_OWNER;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosTrafficAggregate ta;

			if (tables != null
				&& row != null && row.length == 3)
			{
				ta = tables.getTrafficAggregate(Integer.parseInt(row[1]));
				if (ta != null)
				{
					ta.setOwner(row[2]);
					ret = true;
				}
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class TrafficAggregateOwnerProcessor implements TableRowProcessor

	protected class TrafficAggregateStatusProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return TRAFFIC_AGGREGATE_STATUS;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosTrafficAggregate ta;

			if (tables != null
				&& row != null && row.length == 3)
			{
				ta = tables.getTrafficAggregate(Integer.parseInt(row[1]));
				if (ta != null)
				{
					ta.setStatus(convertStatus(row[2]));
					ret = true;
				}
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class TrafficAggregateStatusProcessor implements TableRowProcessor

	protected class ProfileNameProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return PROFILE_NAME;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosProfile profile;

			if (tables != null
				&& row != null && row.length == 3)
			{
				profile = new WsdQosProfile();
				profile.setNumber(Integer.parseInt(row[1]));
				profile.setName(row[2]);
				tables.addProfile(profile);
				ret = true;
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class ProfileNameProcessor implements TableRowProcessor

	protected class ProfileOwnerProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return PROFILE_OWNER;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosProfile profile;

			if (tables != null
				&& row != null && row.length == 3)
			{
				profile = tables.getProfile(Integer.parseInt(row[1]));
				if (profile != null)
				{
					profile.setOwner(row[2]);
					ret = true;
				}
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class ProfileOwnerProcessor implements TableRowProcessor

	protected class ProfileStatusProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return PROFILE_STATUS;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosProfile profile;

			if (tables != null
				&& row != null && row.length == 3)
			{
				profile = tables.getProfile(Integer.parseInt(row[1]));
				if (profile != null)
				{
					profile.setStatus(convertStatus(row[2]));
					ret = true;
				}
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class ProfileStatusProcessor implements TableRowProcessor

	protected class MapSequenceProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return MAP_SEQUENCE;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosMap map;
			int dotIndex;

			if (tables != null
				&& row != null && row.length == 3)
			{
				map = new WsdQosMap();
				// The index has the form "profile.classifier", so at least three characters such
				// as "1.1". A row with a malformed index is skipped but still counts as processed.
				if (row[1].length() >= 3
					&& (dotIndex = row[1].indexOf('.')) != -1)
				{
					map.setProfileNumber(Integer.parseInt(row[1].substring(0, dotIndex)));
					map.setClassifierNumber(Integer.parseInt(row[1].substring(dotIndex + 1)));
					map.setSequence(Integer.parseInt(row[2]));
					tables.addMap(map);
				}
				ret = true;
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class MapSequenceProcessor implements TableRowProcessor

	protected class MapTrafficAggregateProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return MAP_TRAFFIC_AGGREGATE;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosMap map;
			int dotIndex;

			if (tables != null
				&& row != null && row.length == 3
				&& row[1].length() >= 3
				&& (dotIndex = row[1].indexOf('.')) != -1)
			{
				// Unlike the sequence column, a malformed index or an unknown map rejects the row
				// here.
				map = tables.getMap(Integer.parseInt(row[1].substring(0, dotIndex)),
					Integer.parseInt(row[1].substring(dotIndex + 1)));
				if (map != null)
				{
					map.setTrafficAggregateNumber(Integer.parseInt(row[2]));
					ret = true;
				}
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class MapTrafficAggregateProcessor implements TableRowProcessor

	protected class MapRateLimitProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return MAP_RATE_LIMIT;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosMap map;
			int dotIndex;

			if (tables != null
				&& row != null && row.length == 3
				&& row[1].length() >= 3
				&& (dotIndex = row[1].indexOf('.')) != -1)
			{
				map = tables.getMap(Integer.parseInt(row[1].substring(0, dotIndex)),
					Integer.parseInt(row[1].substring(dotIndex + 1)));
				if (map != null)
				{
					map.setRateLimitNumber(Integer.parseInt(row[2]));
					ret = true;
				}
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class MapRateLimitProcessor implements TableRowProcessor

	protected class MapNonConformTrafficAggregateProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return MAP_NON_CONFORM_TRAFFIC_AGGREGATE;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosMap map;
			int dotIndex;

			if (tables != null
				&& row != null && row.length == 3
				&& row[1].length() >= 3
				&& (dotIndex = row[1].indexOf('.')) != -1)
			{
				map = tables.getMap(Integer.parseInt(row[1].substring(0, dotIndex)),
					Integer.parseInt(row[1].substring(dotIndex + 1)));
				if (map != null)
				{
					map.setNonConformTrafficAggregateNumber(Integer.parseInt(row[2]));
					ret = true;
				}
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class MapNonConformTrafficAggregateProcessor implements TableRowProcessor

	protected class MapOwnerProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return MAP_OWNER;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosMap map;
			int dotIndex;

			if (tables != null
				&& row != null && row.length == 3
				&& row[1].length() >= 3
				&& (dotIndex = row[1].indexOf('.')) != -1)
			{
				map = tables.getMap(Integer.parseInt(row[1].substring(0, dotIndex)),
					Integer.parseInt(row[1].substring(dotIndex + 1)));
				if (map != null)
				{
					map.setOwner(row[2]);
					ret = true;
				}
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class MapOwnerProcessor implements TableRowProcessor

	protected class MapStatusProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return MAP_STATUS;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosMap map;
			int dotIndex;

			if (tables != null
				&& row != null && row.length == 3
				&& row[1].length() >= 3
				&& (dotIndex = row[1].indexOf('.')) != -1)
			{
				map = tables.getMap(Integer.parseInt(row[1].substring(0, dotIndex)),
					Integer.parseInt(row[1].substring(dotIndex + 1)));
				if (map != null)
				{
					map.setStatus(convertStatus(row[2]));
					ret = true;
				}
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class MapStatusProcessor implements TableRowProcessor

	protected class PortActiveProfileProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return PORT_ACTIVE_PROFILE;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosPort port;

			if (tables != null
				&& row != null && row.length == 3)
			{
				// The active profile column creates the ports, and the default column fills in
				// only ports that already exist.
				port = new WsdQosPort();
				port.setIfIndex(Integer.parseInt(row[1]));
				port.setActiveProfileNumber(Integer.parseInt(row[2]));
				tables.addPort(port);
				ret = true;
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class PortActiveProfileProcessor implements TableRowProcessor

	protected class PortDefaultProfileProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return PORT_DEFAULT_PROFILE;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosPort port;

			if (tables != null
				&& row != null && row.length == 3)
			{
				port = tables.getPort(Integer.parseInt(row[1]));
				if (port != null)
				{
					port.setDefaultProfileNumber(Integer.parseInt(row[2]));
					ret = true;
				}
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class PortDefaultProfileProcessor implements TableRowProcessor

	protected class RTSPUserAgentProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return RTSP_APPLICATION_MF_USER_AGENT;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosRtspApplicationMf rtsp;

			if (tables != null
				&& row != null && row.length == 3)
			{
				// The user agent column creates the RTSP entries, and the other RTSP columns fill
				// in only entries that already exist.
				rtsp = new WsdQosRtspApplicationMf();
				rtsp.setNumber(Integer.parseInt(row[1]));
				rtsp.setUserAgent(row[2]);
				tables.addRtspApplicationMf(rtsp);
				ret = true;
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class RTSPUserAgentProcessor implements TableRowProcessor

	protected class RTSPFileExtensionProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return RTSP_APPLICATION_MF_FILE_EXTENSION;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosRtspApplicationMf rtsp;

			if (tables != null
				&& row != null && row.length == 3)
			{
				rtsp = tables.getRtspApplicationMf(Integer.parseInt(row[1]));
				if (rtsp != null)
				{
					rtsp.setFileExtension(row[2]);
					ret = true;
				}
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class RTSPFileExtensionProcessor implements TableRowProcessor

	protected class RTSPServerProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return RTSP_APPLICATION_MF_SERVER;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosRtspApplicationMf rtsp;

			if (tables != null
				&& row != null && row.length == 3)
			{
				rtsp = tables.getRtspApplicationMf(Integer.parseInt(row[1]));
				if (rtsp != null)
				{
					rtsp.setServer(row[2]);
					ret = true;
				}
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class RTSPServerProcessor implements TableRowProcessor

	protected class RTSPEncapsulationProcessor implements TableRowProcessor
	{
		public String getMibVariable()
		{
			return RTSP_APPLICATION_MF_ENCAPSULATION;
		} // public String getMibVariable()

		public boolean processRow(WsdQosTables tables, String[] row)
		{
			boolean ret = false;
			WsdQosRtspApplicationMf rtsp;

			if (tables != null
				&& row != null && row.length == 3)
			{
				rtsp = tables.getRtspApplicationMf(Integer.parseInt(row[1]));
				if (rtsp != null)
				{
					rtsp.setEncapsulation(Integer.parseInt(row[2]));
					ret = true;
				}
			}

			return ret;
		} // public boolean processRow(WsdQosTables tables, String[] row)
	} // protected class RTSPEncapsulationProcessor implements TableRowProcessor
} // public class QosMibDeviceControl
