package com.calvavex.wsd.tns.server.nodemodel.ipinterface;

import com.calvavex.wsd.tns.server.framework.datarep.DRIPRoutingInterfacesCapability;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.network.NWAttribInfo;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValue;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseElement;
import com.calvavex.wsd.tns.server.nodemodel.NMContext;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.shelf.resource.VersionUtils;

import java.util.Enumeration;

/**
 * Element for configuring IP Interfaces on one node.
 */
public abstract class NMIPInterfaceConfigurationElement extends NMBaseElement
                                                        implements NMIPInterfaceConfigurationInterface
{
    //==========================================================================================
    //                                         Private Members
    //==========================================================================================
    private static final String PROP_SECTION_ONE_INTERFACE_VERSION =
            "SingleIpInterfaceAgentVersion";

    /**
     * Each section name below is paired with the key from getIPRoutingInterfacesVersionPropertyKey
     * to read a version threshold for one capability tier.
     */
    private static final String PROP_SECTION_ONE_PRIMARY_MULTIPLE_SECONDARY_INTERFACE_VERSION =
                    "SinglePrimaryAndMultipleSecondaryIpInterfaceVersion";

    private static final String PROP_SECTION_MULTIPLE_INTERFACE_VERSION =
            "MultipleIpInterfaceAgentVersion";
    /**
     * Serves both as the default property key and as the context item that stands for every unit
     * instead of one named unit.
     */
    private static final String PROP_KEY_WILDCARD = "*";


    //==========================================================================================
    //                                         Public Methods
    //==========================================================================================
    /**
     * Returns capability of the node with respect to supporting multiple IP Routing interfaces.
     * @return The Multiple IP Routing Interface Capability of the node.
     */
    public DRIPRoutingInterfacesCapability getIPRoutingInterfacesCapability()
    {
        // Stays UNKNOWN when no unit reports an agent version. Otherwise it is replaced only by a
        // unit capability that compares lower in the enum's order, so the result is the lowest
        // over UNKNOWN and all units.
        DRIPRoutingInterfacesCapability capability = DRIPRoutingInterfacesCapability.UNKNOWN;

        // Fetched once with the wildcard context and used to look up units for every item.
        NMSizingInterface sizingIf = getSizingIf(PROP_KEY_WILDCARD);
        NMContext context = this.getContext();

        //Look at every item in the context
        for (Enumeration e = context.getItems(); e.hasMoreElements(); )
        {
            String item = (String) e.nextElement();

            // All three thresholds are read per item. A null value makes the matching tier below
            // be skipped for that item's units.
            String multipleIfcVersion = getPropertyValue(getPropertyFilePath(item),
                    PROP_SECTION_MULTIPLE_INTERFACE_VERSION, 
                    getIPRoutingInterfacesVersionPropertyKey(item));

            String onePrimaryMultipleSecondaryIfcVersion = getPropertyValue(getPropertyFilePath(item),
                    PROP_SECTION_ONE_PRIMARY_MULTIPLE_SECONDARY_INTERFACE_VERSION, 
                    getIPRoutingInterfacesVersionPropertyKey(item));

            String oneIfcVersion = getPropertyValue(getPropertyFilePath(item),
                    PROP_SECTION_ONE_INTERFACE_VERSION, 
                    getIPRoutingInterfacesVersionPropertyKey(item));

            //A wildcard item covers all the units, otherwise only the named unit is looked at
            DRUnitInfo units[];
            // A wildcard item applies its thresholds to every unit. Any other item applies them
            // only to the unit with that name.
            if (item.equals(PROP_KEY_WILDCARD))
            {
                units = sizingIf.getUnitsInfo();
            }
            else
            {
                units = new DRUnitInfo[] { sizingIf.getUnitInfo(item) };
            }

            // A null array leaves this item without effect on the result.
            if (units != null)
            {
                for (int i = 0; i < units.length; i++)
                {
                    String agentVersion = units[i].getAgentVersion();

                    // Units with no agent version are ignored and cannot lower the result.
                    if (agentVersion != null)
                    {
                        DRIPRoutingInterfacesCapability unitCapability;

                        // Tiers are tried from most to least capable, and the first match wins. A
                        // unit that satisfies several thresholds therefore gets the highest tier.
                        if ((multipleIfcVersion != null) 
                                && (VersionUtils.compareVersions(multipleIfcVersion, agentVersion) >= 0))
                        {
                            unitCapability = DRIPRoutingInterfacesCapability.MULTIPLE;
                        }
                        else if ((onePrimaryMultipleSecondaryIfcVersion != null)
                                && (VersionUtils.compareVersions(onePrimaryMultipleSecondaryIfcVersion, agentVersion) >= 0))
                        {
                            unitCapability = DRIPRoutingInterfacesCapability.ONE_PRIMARY_MULTIPLE_SECONDARY;
                        }
                        else if ((oneIfcVersion != null)
                                && (VersionUtils.compareVersions(oneIfcVersion, agentVersion) >= 0))
                        {
                            unitCapability = DRIPRoutingInterfacesCapability.ONE;
                        }
                        else
                        {
                            // Reached when no threshold matched or all three were null.
                            unitCapability = DRIPRoutingInterfacesCapability.NONE;
                        }

                        // If this unit is not capable of Multiple IP Routing Interfaces
                        // and it was previously determined that another unit is then it takes
                        // precedence and the node is designated as not capable.
                        if ((capability == null) || (unitCapability.compareTo(capability) < 0))
                        {
                            capability = unitCapability;
                        }
                    }
                }
            }
        }

        return capability;
    }


    //==========================================================================================
    //                                         Protected Methods
    //==========================================================================================
    /**
     * Returns the property key used to retrieve the versions of Multiple IP Routing Interfaces.
     *
     * @param context The context containing the property key.
     *
     * @return property key.
     */
    protected String getIPRoutingInterfacesVersionPropertyKey(String context)
    {
        // Uses the same wildcard key for every item. Subclasses can override this to choose a key
        // per item.
        return PROP_KEY_WILDCARD;
    }

    /**
     * Looks up the sizing interface by its fully qualified name from the parent container, for the
     * given context.
     */
    protected NMSizingInterface getSizingIf(String context)
    {
        return (NMSizingInterface) m_parentContainer.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface",
                context);
    }

    /**
     * Return a status code indicating the first error received in the response.
     * @param response the NWRequest.
     * @return Status code of the first attribute in the response that did not succeed, or 0.
     */
    protected int getFirstErrorInResponse(NWRequest response)
    {
        // Stays 0 when every attribute succeeded or the response has no attributes.
        int error = 0;
        // The same info object is passed back on each round, together with its current name and
        // scope.
        NWAttribInfo attInfo = new NWAttribInfo();

        //Find the first error in the attribute response
        while (response.nextAttribute(attInfo.getName(), attInfo.getScope(), attInfo))
        {
            if (attInfo.getResult() != NWValue.NWR_OK)
            {
                error = attInfo.getResult();
                // Stops at the first failure so that a later result cannot overwrite it.
                break;
            }
        }

        return error;
    }

    /**
     * Returns the error code from the response.
     * @param response the NWRequest.
     * @return int The error code from the response.
     */
    protected int getErrorCodeFromResponse(NWRequest response)
    {
        // Any first-error value other than 12, including 0 when nothing failed, maps to 3.
        int errorCode = 3;

        int errorInResponse = getFirstErrorInResponse(response);
        switch (errorInResponse)
        {
            case NWValue.NWR_ERR_TIMEOUT :
                errorCode = 2;
                break;
        }

        return errorCode;
    }
}
