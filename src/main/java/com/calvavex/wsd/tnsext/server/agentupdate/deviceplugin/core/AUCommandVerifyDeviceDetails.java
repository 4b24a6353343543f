package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBUnitInterface;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tns.shelf.resource.VersionUtils;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.shelf.util.DeviceVerifier;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Verifies the SSA details against the list of associated ADDs and determine
 * if the operation should continue or not
 */
public class AUCommandVerifyDeviceDetails extends AUCommand
{
    private Vector m_agents;
    private BaseApi_ResourceHandlerInterface m_resourceBundle;

    //Constructor
    public AUCommandVerifyDeviceDetails(AUNetworkDevice device, Vector agents)
    {
        m_device = device;
        m_agents = agents;
        // The keys read below, such as IDS_MSG_START, IDS_MSG_MID and the IDS_MSG_VERIFICATION_
        // entries, must exist in this resource bundle.
        m_resourceBundle = BaseApi_ResourceHandlerFactory.getResourceHandler("com/calvavex/wsd/tnsext/server/agentupdate/deviceplugin/core/CommandResource");
    }


    //Execute method
    public void execute()
    {
        boolean retrievedLiveDetails;
        BaseApi_DBDeviceInterface liveDetails;
        boolean verificationPassed = false;
        // Starts true and becomes false only when a compared unit is older, or newer while the
        // agent version check passes. It decides between events 11 and 31.
        boolean alreadyAtRequestedVersion = true;
        StringBuffer verificationMessage = new StringBuffer();
        ArrayList verificationMessages = new ArrayList();


        // In order to verify the device details, we will need to actually
        // check live settings. To do this, we need to use a DeviceVerifier.
        // Initialize it with the current device info that we saved to the device earlier...
        DeviceVerifier verifier = new DeviceVerifier(m_device.getDeviceInformation().getDeviceInfo());
        // Live details are read once. Every comparison below uses this single snapshot.
        retrievedLiveDetails = verifier.retrieveLiveDetails();

        // Read even when retrieval failed, but used only on the success branch.
        liveDetails = verifier.getLiveDeviceInfo();
        if (retrievedLiveDetails)
        {
            // all good, we managed to get live details, set them to the device
            m_device.setLiveDeviceInformation(liveDetails);

            // compare unit counts
            int unitCountDiff = verifier.compareUnitCount();
            // A count difference only adds a message. On its own it does not change
            // verificationPassed.
            if (unitCountDiff != 0)
            {
                String unitDiffMessage = m_resourceBundle.getString("IDS_MSG_VERIFICATION_UNIT_COUNT");
                Object [ ] unitDiffMsgArgs = new Object[2];
                // Arguments are the recorded unit count, then the live one. For example, 4 and 3.
                unitDiffMsgArgs[0] = new Integer(m_device.getDeviceInformation().getDeviceInfo().getUnitInformation().length);
                unitDiffMsgArgs[1] = new Integer(liveDetails.getUnitInformation().length);
                verificationMessages.add(new StringBuffer().append(MessageFormat.format(unitDiffMessage,unitDiffMsgArgs)).append("\n").toString());
            }

            // check general device types
            boolean typeDiff = verifier.compareAll3CNumbers();
            if (!typeDiff)
            {
                // The 3Cnumber detected on the live device does not match the reported device type.
                // Check if the types detected by the live check exist in the list of all supported types.

                // get list of 3Cnumbers for the live device info, we will need to check if all the
                // devices live 3Cnumbers exist in all the add 3Cnumber lists -
                // i.e. if all the live devices are in the list of all supported types for this AU
                boolean isSupported = false;

                // get live list
                List live3CNumberList = verifier.get3CNumberList(liveDetails);

                // Iterate through live list and ensure that each 3C number is contained in all 3C numbers
                for (Iterator partNumberIter = live3CNumberList.iterator();partNumberIter.hasNext();)
                {
                    // contains flag to determine if any of the agents support the device type
                    String partNumber = (String)partNumberIter.next();
                    isSupported = false;

                    // attempt to find a corresponding part number in the add list -
                    // this is needed for mixed modular and chassis systems
                    for(Iterator iter = m_agents.iterator(); iter.hasNext(); )
                    {
                        AUAgentData agentData  = (AUAgentData)iter.next();

                        if (agentData.get3CPartNumbers().contains(partNumber))
                        {
                            // this agent share the same part number
                            isSupported = true;
                            verificationPassed = true;
                            break;
                        }
                    }

                    // we will break upon the first part number that finds no corresponding
                    // 3Cnumber in the 3c number list
                    if (!isSupported)
                    {
                        verificationPassed = false;
                        break;
                    }
                }

                // leave a message of the expected and the detected device types
                String typeDiffMessage = m_resourceBundle.getString("IDS_MSG_VERIFICATION_DEVICE_TYPE");
                // Arguments are the recorded types, then the live types, each de-duplicated by
                // formatList.
                Object [ ] messageArgs = new Object[2];

                // type list 1 is the type list of the device that this AU was originally selected for
                List typeList1 = verifier.getTypeList(m_device.getDeviceInformation().getDeviceInfo());
                messageArgs[0] = this.formatList(typeList1);

                // type list 2 is the live type list
                List typeList2 = verifier.getTypeList(liveDetails);
                messageArgs[1] = this.formatList(typeList2);


                verificationMessages.add(MessageFormat.format(typeDiffMessage, messageArgs));
            }
            else
            {
                // Matching types pass without looking at the agent list.
                verificationPassed = true;
            }

            // Version checks and version messages happen only when the type check passed.
            if (verificationPassed)
            {
                // check agent versions
                boolean agentVersionCheck = verifier.compareAgentVersions();

                // format agent versions
                String versionBeingApplied = m_device.getNewSWVersion();
                // Collects the distinct live versions in unit order, joined by commas. Units at
                // "2.1", "2.1" and "3.0" give "2.1,3.0".
                String compoundVersion = new String();
                BaseApi_DBUnitInterface[] units = liveDetails.getUnitInformation();


                for (int i=0;i<units.length;i++)
                {
                    String agentVersion = units[i].getSwVersion();

                    //Modular support
                    if (agentVersion != null)  // the unit version may be null
                    {
                        if (("," + compoundVersion + ",").indexOf("," + agentVersion + ",") == -1) // check if am alrd included...
                        {
                            if (compoundVersion.length() > 0)
                                compoundVersion = new StringBuffer().append(compoundVersion).append(",").toString();

                            compoundVersion = new StringBuffer().append(compoundVersion).append(agentVersion).toString();
                        }

                        // check if we should flag the should not upgrade message
                        int agentComparisonResult = VersionUtils.compare(agentVersion, versionBeingApplied);
                        // After one unit fails, later units still add their versions to the list
                        // but are no longer compared.
                        if (verificationPassed)
                        {
                            // continue to update
                            if ((agentComparisonResult > 0) && (!agentVersionCheck))
                            {
                                // device agent is newer, force abort
                                verificationPassed = false;
                            }
                            else if ((agentComparisonResult > 0) && (agentVersionCheck))
                            {
                                // device already has a newer agent, but set to upgrade anyway,
                                // action determined by user
                                alreadyAtRequestedVersion = false;
                            }
                            else if (agentComparisonResult < 0)
                            {
                                // device agent is older, need to upgrade, tag alrdyatreqversion to false
                                alreadyAtRequestedVersion = false;
                            }
                        }
                    }
                }

                // collect the current agent version of each unit
                BaseApi_DBUnitInterface[] unitList = m_device.getDeviceInformation().getDeviceInfo().getUnitInformation();
                // These are the recorded versions, not the live ones. Null versions stay in the
                // list.
                List currentVersionList = new ArrayList();
                for (int x =0; x < unitList.length; x++)
                {
                    currentVersionList.add(unitList[x].getSwVersion());
                }

                // logs messages for errors
                if (!verificationPassed)
                {
                    // device agent existing is newer than the one being applied...

                    String key = new String("IDS_MSG_VERIFICATION_AGENTS_NEWER");
                    Object [ ] messageParams = new Object[3];
                    messageParams[0] = this.formatList(currentVersionList);
                    messageParams[1] = compoundVersion;
                    messageParams[2] = versionBeingApplied;
                    verificationMessages.add(MessageFormat.format(m_resourceBundle.getString(key), messageParams));
                }
                else if (!agentVersionCheck)
                {
                    // this flag tells if the selected agent to be applied is diff from the existing live ones
                    // of the units in the ssa
                    String key = new String("IDS_MSG_VERIFICATION_AGENTS_DIFF");
                    Object [ ] messageParams = new Object[2];
                    messageParams[0] = this.formatList(currentVersionList);
                    messageParams[1] = compoundVersion;
                    verificationMessages.add(MessageFormat.format(m_resourceBundle.getString(key), messageParams));
                }
            }
        }
        else
        {
            // We couldn't retrieve live details - something is off...
            // ABORT!
            verificationPassed = false;
        }


        // Build the event to output
        AUDeviceEvent devEvent = new AUDeviceEvent();
        // Event ids by outcome: passed with no unit needing change gives 11. Passed with some unit
        // needing change gives 31. Live details read but checks failed gives 30. Live details not
        // read gives 1.
        if (verificationPassed)
        {
            // return success only if agent doesnt have an update already            
            if (alreadyAtRequestedVersion)
            {
                devEvent.setId(AUDeviceEvent.AU_DEV_VERSION_CURRENT);
            }
            else
            {                
                devEvent.setId(AUDeviceEvent.AU_DEV_LIVE_VERIFICATION_SUCCEEDED);
            }
        }
        else if (retrievedLiveDetails)
        {
            devEvent.setId(AUDeviceEvent.AU_DEV_LIVE_VERIFICATION_FAILED);
        }
        else
        {
            devEvent.setId(AUDeviceEvent.AU_DEV_NOT_REACHABLE);
        }

        // add each message in the list to the message buffer
        if (verificationMessages.size() > 0)
        {
            verificationMessage.append(m_resourceBundle.getString("IDS_MSG_START"));
            verificationMessage.append(" ");
            String verifMessage;

            for (int i=0; i< verificationMessages.size(); i++)
            {
                verifMessage = (String)verificationMessages.get(i);
                if (i > 0)
                {
                    // continue from the previous one
                    verificationMessage.append(m_resourceBundle.getString("IDS_MSG_MID"));
                    verificationMessage.append(" ");
                }
                verificationMessage.append(verifMessage);
            }
            devEvent.setMessage(verificationMessage.toString());
        }
        else {
            // With nothing to report the event still carries a message, an empty one.
            devEvent.setMessage("");
        }
        // Module info is always "1" for this event.
        devEvent.setModuleInfo("1");
        m_device.notify(devEvent);
    }

    /**
     * Retrieves the string for each unique type in the type list, separated by ", ".
     * @param list
     * @return String
     */
    private String formatList(List list)
    {
        // Keeps the first occurrence of each entry in its original order, so ["A", "B", "A"] gives
        // "A, B". An empty list gives "". Every element must be a String or the cast throws
        // ClassCastException.
        StringBuffer types;
        Iterator typeIter;
        String devType;

        // First screen out duplicates. Twill be faster to screen out dupes
        // first then add the types to the buffer instead of checking for
        // duplicates while building the buffer.
        List uniqueList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext();)
        {
            String type = (String)iter.next();
            // contains is a linear scan, so de-duplication costs grow with the square of the list
            // length.
            if (!uniqueList.contains(type))
                uniqueList.add(type);
        }

        // append the unique type names
        types = new StringBuffer();
        for (typeIter=uniqueList.iterator(); typeIter.hasNext(); ) {
            devType = (String)typeIter.next();

            if (types.length() > 0)
                types.append(", ");

            types.append(devType);
        }

        return types.toString();
    }

}
