package com.calvavex.wsd.tns.server.nodemodel.vlan;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.network.NWAttribInfo;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValue;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseElement;
import com.calvavex.wsd.tns.server.nodemodel.NMContext;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Base for VLAN configuration elements. It reads capability flags from each context item's
 * property file and helps to work out error codes and which ports edits touch.
 */
public abstract class NMVLANConfigurationElement extends NMBaseElement implements NMVLANConfigurationInterface
{
    //==========================================================================================
    //                                         Private Members
    //==========================================================================================
    private static final String PROP_SECTION_PORTS_CAN_HAVE_NO_UNTAGGED_MEMBERSHIP =
            "PortsCanHaveNoUntaggedVLANMembership";

    /**
     * Both keys are read with a null section, unlike the IP interface version lookups.
     */
    private static final String PROP_SECTION_VLAN_CAN_BE_CREATED_WTH_NO_PORTS =
            "VLANCanBeCreatedWithNoPortMembership";


    //==========================================================================================
    //                                         Public Methods
    //==========================================================================================
    /**
     * Returns true if ports can have no untagged VLAN membership.
     * @return True if ports can have no untagged VLAN membership.
     */
    public boolean canPortsHaveNoUntaggedVLANMembership()
    {
        //By default this flag is true so that only if the component overrides the value in
        //the property file will this be false.
        boolean l_canPortsHaveNoUntaggedVLANMembership = true;

        // Every context item is checked. An item whose file does not set the key leaves the result
        // unchanged.
        NMContext l_context = getContext();

        Enumeration l_enum = l_context.getItems();
        while (l_enum.hasMoreElements())
        {
            String l_item = (String) l_enum.nextElement();
            String l_propertyValue = getPropertyValue(getPropertyFilePath(l_item),
                                                      null,
                                                      PROP_SECTION_PORTS_CAN_HAVE_NO_UNTAGGED_MEMBERSHIP);
            if (l_propertyValue == null)
            {
                continue;
            }
            // Boolean.valueOf gives true only for "true", ignoring case. Any other text, such as
            // "yes" or "1", gives false.
            l_canPortsHaveNoUntaggedVLANMembership = Boolean.valueOf(l_propertyValue).booleanValue();

            if (!l_canPortsHaveNoUntaggedVLANMembership)
            {
                // If any item cannot support ports with no untagged membership then this is flagged as false.
                break;
            }
        }

        // True when no item sets the key, or when every item that sets it says true.
        return l_canPortsHaveNoUntaggedVLANMembership;
    }

    /**
     * Returns true if the node can have a VLAN without a single port that is a member.
     * @return True if the node can have VLAN without having a single port that is a member.
     */
    public boolean canVLANBeCreatedWithNoPortMembership()
    {
        //By default this flag is true so that only if the component overrides the value in
        //the property file will this be false.
        boolean l_canVLANBeCreatedWithNoPortMembership = true;

        NMContext l_context = getContext();

        Enumeration l_enum = l_context.getItems();
        while (l_enum.hasMoreElements())
        {
            String l_item = (String) l_enum.nextElement();
            String l_propertyValue = getPropertyValue(getPropertyFilePath(l_item),
                                                      null,
                                                      PROP_SECTION_VLAN_CAN_BE_CREATED_WTH_NO_PORTS);
            if (l_propertyValue == null)
            {
                continue;
            }
            // As above, only "true" in any case counts as true, and any other text is false.
            l_canVLANBeCreatedWithNoPortMembership = Boolean.valueOf(l_propertyValue).booleanValue();

            if (!l_canVLANBeCreatedWithNoPortMembership)
            {
                // If any item cannot support VLANs with no member ports then this is flagged as false.
                break;
            }
        }

        // True unless some item's file sets the key to something other than "true".
        return l_canVLANBeCreatedWithNoPortMembership;
    }

    //==========================================================================================
    //                                         Protected Methods
    //==========================================================================================
    protected NMSizingInterface getSizingIf(String b_context)
    {
        // Looks up the sizing interface by its fully qualified name from the parent container, for
        // the given context.
        return (NMSizingInterface) m_parentContainer.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface",
                b_context);
    }

    /**
     * Return a status code indicating the first error received in the response.
     * @param b_response The response to examine.
     * @return Status code of the first attribute in the response that did not succeed, or 0.
     */
    protected int getFirstErrorInResponse(NWRequest b_response)
    {
        // Stays 0 when every attribute succeeded or the response has no attributes.
        int        l_error = 0;
        NWAttribInfo l_attInfo = new NWAttribInfo();

        //Find the first error in the attribute response
        while (b_response.nextAttribute(l_attInfo.getName(), l_attInfo.getScope(), l_attInfo))
        {
            if (l_attInfo.getResult() != NWValue.NWR_OK)
            {
                l_error = l_attInfo.getResult();
                break;
            }
        }

        return l_error;
    }

    /**
     * Returns the error code from the response.
     * @param b_response The response to examine.
     * @return int The error code from the response.
     */
    protected int getErrorCodeFromResponse(NWRequest b_response)
    {
        // Any first-error value other than 12, including 0 when nothing failed, maps to 3.
        int l_errorCode = 3;

        int l_errorInResponse = getFirstErrorInResponse(b_response);
        switch (l_errorInResponse)
        {
            case NWValue.NWR_ERR_TIMEOUT :
                l_errorCode = 2;
            break;
        }

        return l_errorCode;
    }

    /**
     * Returns a collection of ports that are going to be edited.
     * @param b_editsToBeMadeToVLANs The edits that will be made to the vlans.
     * @return A collection of ports that are going to be edited.
     */
    protected List getPortsToBeEditedAsList(NMEditVLANsData b_editsToBeMadeToVLANs)
    {
        // Collects each distinct port once, keeping its first occurrence. The order is untagged
        // adds, untagged removes, tagged adds, then tagged removes.
        ArrayList l_portsToBeEdited = new ArrayList();
        NMEditVLANsData.VLANPorts l_untaggedPorts = b_editsToBeMadeToVLANs.getUntaggedPortsToBeAdded();

        // The untagged addition is a single VLANPorts that may be null, so it is handled here
        // instead of through addPortsToBeEdited, which takes a list.
        if (l_untaggedPorts != null)
        {
            for (Iterator l_iPorts = l_untaggedPorts.getPorts().iterator(); l_iPorts.hasNext();)
            {
                DRPortInfo l_port = (DRPortInfo) l_iPorts.next();

                // contains uses equals and scans the list, so the cost grows with the square of
                // the number of ports.
                if (!l_portsToBeEdited.contains(l_port))
                {
                    l_portsToBeEdited.add(l_port);
                }
            }
        }
        addPortsToBeEdited(b_editsToBeMadeToVLANs.getUntaggedPortsToBeRemoved(), l_portsToBeEdited);
        addPortsToBeEdited(b_editsToBeMadeToVLANs.getTaggedPortsToBeAdded(), l_portsToBeEdited);
        addPortsToBeEdited(b_editsToBeMadeToVLANs.getTaggedPortsToBeRemoved(), l_portsToBeEdited);

        return l_portsToBeEdited;
    }
    
    /**
     * Returns an array of ports that are going to be edited.
     * @param b_editsToBeMadeToVLANs The edits that will be made to the vlans.
     * @return An array of ports that are going to be edited.
     */
    protected DRPortInfo[] getPortsToBeEdited(NMEditVLANsData b_editsToBeMadeToVLANs)
    {
        // Builds a new array on each call, in the same order as the list.
        return (DRPortInfo[]) getPortsToBeEditedAsList(b_editsToBeMadeToVLANs).toArray(new DRPortInfo[0]);
    }


    //==========================================================================================
    //                                         Private Methods
    //==========================================================================================
    private void addPortsToBeEdited(List b_vlanPortsToAdd, List b_portsToBeEdited)
    {
        // A null list adds nothing.
        if (b_vlanPortsToAdd != null)
        {
            for (Iterator l_iVlans = b_vlanPortsToAdd.iterator(); l_iVlans.hasNext();)
            {
                NMEditVLANsData.VLANPorts l_vlanPorts = (NMEditVLANsData.VLANPorts) l_iVlans.next();

                for (Iterator l_iPorts = l_vlanPorts.getPorts().iterator(); l_iPorts.hasNext();)
                {
                    DRPortInfo l_port = (DRPortInfo) l_iPorts.next();

                    if (!b_portsToBeEdited.contains(l_port))
                    {
                        b_portsToBeEdited.add(l_port);
                    }
                }
            }
        }
    }
}
