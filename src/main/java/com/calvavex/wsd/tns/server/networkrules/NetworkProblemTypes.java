/*
 * Holds the integer codes that identify each kind of network problem, grouped into numeric ranges
 * by area, together with a nested helper that turns a code back into a readable name. Because the
 * codes live in an interface, they are implicitly public static final and can be used unqualified
 * by any implementing class. LinkVLANsProblem, for one, passes a code from here to its superclass.
 * A code absent from the helper's switch still works as a type value, but it reads back as the
 * generic unknown text.
 */
package com.calvavex.wsd.tns.server.networkrules;

/**
 * Defines int constants for each of the various types of network problems.
 * These constants go into a Problem object's type field.
 */

public interface NetworkProblemTypes
{
    /** Trunk is not fully connected */
    public static final int UNCONNECTED_TRUNK = 1;

    //
    // Trunk Problems - start at 100
    //
    public static final int TRUNK_CONNECTED_TO_NOTSUPPORTED = 100;
    /**
     * Trunk codes run consecutively from 100 to 108. UNCONNECTED_TRUNK sits apart at 1, even
     * though ProblemType lists it with them.
     */
    public static final int TRUNK_CONNECTED_TO_NONTRUNK = 101;
    public static final int TRUNK_ENDS_NUMBER_OF_PORTS_MISMATCH = 102;
    public static final int TRUNK_PORTS_DOWN_IN_TRUNK = 103;
    public static final int TRUNK_SPEED_MIXTURE = 104;
    public static final int TRUNK_DUPLEX_MIXTURE = 105;
    public static final int TRUNK_ENDS_SPEED_MISMATCH = 106;
    public static final int TRUNK_ENDS_DUPLEX_MISMATCH = 107;
    public static final int TRUNK_ENDS_MULTI_MANUAL_LACP = 108;

    //
    // Link Problems - start at 300
    //
    public static final int LINK_SPEED_MISMATCH = 300;
    /**
     * Only two codes, 300 and 301, are defined in the range that starts at 300.
     */
    public static final int LINK_DUPLEX_MISMATCH = 301;

    //
    // Layer 4 Problems - start at 500
    //
    public static final int LAYER_4_ENABLED_WRONG_CACHE_PROXY_MODE = 500;
    /**
     * Layer 4 codes use only 500 and 501 of their range.
     */
    public static final int LAYER_4_NOT_ENABLED_WRONG_CACHE_PROXY_MODE = 501;

    //
    // VLAN Problems - start at 700
    //
    public static final int VLAN_INCONSISTENT_NAMING = 700;
    /**
     * Code 702, VLAN_INCONSISTENT_CONFIG_AT_ENDS_OF_LINK, is the one LinkVLANsProblem always
     * passes to its superclass.
     */
    public static final int VLAN_INCONSISTENT_IDS = 701;
    public static final int VLAN_INCONSISTENT_CONFIG_AT_ENDS_OF_LINK = 702;
    public static final int VLANS_NOT_PRESENT_ON_XRN = 703;
    public static final int VLANS_NOT_PRESENT_ON_MULTIHOMED_CONNECTION = 704;

    //
    // Endstation problems - start at 900
    //
    public static final int ENDSTATION_PORT_FASTSTART_DISABLED = 900;
    /**
     * Endstation codes stop at 901, so the rest of the 900s are free.
     */
    public static final int ENDSTATION_PORT_STP_ENABLED = 901;

    //
    // Optimization rules - start at 1000
    //
    public static final int OPT_STP_NOT_RESILIENCE = 1005;
    /**
     * This block begins at 1005, leaving 1000 to 1004 unassigned. The two LAYER4_INLINEMODE codes
     * at 1014 and 1015 share its numbering despite their different prefix.
     */
    public static final int OPT_SECURITY_COMMUNITY = 1006;
    public static final int OPT_SECURITY_NBX_PASSWORD = 1007;
    public static final int OPT_HTTP_TRAFFIC_ENABLE_L4_REDIRECTION = 1008;
    public static final int OPT_HTTP_TRAFFIC_CONNECT_L4DEV_WEBCACHE = 1009;
    public static final int OPT_ATTACH_LAYER4_DEVICE_TO_ROUTER = 1010;
    public static final int OPT_AGENT_UPGRADE = 1011;
    public static final int OPT_NO_FREE_CACHE_ENTRIES_CANT_ENABLE_L4 = 1012;
    public static final int OPT_DIFFERENT_AGENTS_IN_STACK_UPGRADE_AGENT = 1013;
    public static final int LAYER4_INLINEMODE_NO_WANPORT_CONNECTION_NO_4400_49XX = 1014;
    public static final int LAYER4_INLINEMODE_NO_WANPORT_CONNECTION_4400_49XX = 1015;

    //
    // Aggregation rules start at 1100
    //
    public static final int OPT_REPLACE_RES_WITH_AGG = 1101;
    /**
     * Aggregation codes begin at 1101, so 1100 itself is unused.
     */
    public static final int OPT_REPLACE_ONE_WITH_AGG = 1102;
    public static final int OPT_AGG_NOT_MULTIHOMED = 1103;
    public static final int OPT_NO_LACP_ON_NEIGHBOUR = 1104;

    /**
     * Contains a method to return an English name for any of the int constants
     * defined in NetworkProblemTypes interface.
     */
    class ProblemType
    {
        /**
         * This method is static and takes an int, so it does not override Object.toString, and
         * callers invoke it as ProblemType.toString(code). A class nested in an interface is
         * implicitly public and static, so no instance is needed.
         */
        public static String toString(int t)
        {
            // Case labels must be distinct compile-time constants, so giving two of the listed
            // codes the same value would stop this switch from compiling.
            switch (t)
            {
                //
                // Trunk problems
                //
                case UNCONNECTED_TRUNK:
                    // Every case returns at once, so no case falls through to the next.
                    return "UNCONNECTED_TRUNK";
                case TRUNK_CONNECTED_TO_NOTSUPPORTED:
                    return "TRUNK_CONNECTED_TO_NOTSUPPORTED";
                case TRUNK_CONNECTED_TO_NONTRUNK:
                    return "TRUNK_CONNECTED_TO_NONTRUNK";
                case TRUNK_ENDS_NUMBER_OF_PORTS_MISMATCH:
                    return "TRUNK_ENDS_NUMBER_OF_PORTS_MISMATCH";
                case TRUNK_PORTS_DOWN_IN_TRUNK:
                    return "TRUNK_PORTS_DOWN_IN_TRUNK";
                case TRUNK_SPEED_MIXTURE:
                    return "TRUNK_SPEED_MIXTURE";
                case TRUNK_DUPLEX_MIXTURE:
                    return "TRUNK_DUPLEX_MIXTURE";
                case TRUNK_ENDS_SPEED_MISMATCH:
                    return "TRUNK_ENDS_SPEED_MISMATCH";
                case TRUNK_ENDS_DUPLEX_MISMATCH:
                    return "TRUNK_ENDS_DUPLEX_MISMATCH";
                case TRUNK_ENDS_MULTI_MANUAL_LACP:
                    return "TRUNK_ENDS_MULTI_MANUAL_LACP";

                //
                // Link problems
                //
                case LINK_SPEED_MISMATCH:
                    return "LINK_SPEED_MISMATCH";
                case LINK_DUPLEX_MISMATCH:
                    return "LINK_DUPLEX_MISMATCH";

                //
                // Layer 4 problems
                //
                case LAYER_4_ENABLED_WRONG_CACHE_PROXY_MODE:
                    return "LAYER_4_ENABLED_WRONG_CACHE_PROXY_MODE";
                case LAYER_4_NOT_ENABLED_WRONG_CACHE_PROXY_MODE:
                    return "LAYER_4_NOT_ENABLED_WRONG_CACHE_PROXY_MODE";

                //
                // VLAN problems
                //
                case VLAN_INCONSISTENT_NAMING:
                    return "VLAN_INCONSISTENT_NAMING";
                case VLAN_INCONSISTENT_IDS:
                    return "VLAN_INCONSISTENT_IDS";
                case VLAN_INCONSISTENT_CONFIG_AT_ENDS_OF_LINK:
                    return "VLAN_INCONSISTENT_CONFIG_AT_ENDS_OF_LINK";
                case VLANS_NOT_PRESENT_ON_XRN:
                    return "VLANS_NOT_PRESENT_ON_XRN";
                case VLANS_NOT_PRESENT_ON_MULTIHOMED_CONNECTION:
                    return "VLANS_NOT_PRESENT_ON_MULTIHOMED_CONNECTION";

                //
                // Endstation problems
                //
                case ENDSTATION_PORT_FASTSTART_DISABLED:
                    return "ENDSTATION_PORT_FASTSTART_DISABLED";
                case ENDSTATION_PORT_STP_ENABLED:
                    return "ENDSTATION_PORT_STP_ENABLED";

                //
                // Optimization problems
                //
                case OPT_STP_NOT_RESILIENCE:
                    return "OPT_STP_NOT_RESILIENCE";
                case OPT_SECURITY_COMMUNITY:
                    return "OPT_SECURITY_COMMUNITY";
                case OPT_SECURITY_NBX_PASSWORD:
                    return "OPT_SECURITY_NBX_PASSWORD";
                case OPT_HTTP_TRAFFIC_ENABLE_L4_REDIRECTION:
                    return "OPT_HTTP_TRAFFIC_ENABLE_L4_REDIRECTION";
                case OPT_HTTP_TRAFFIC_CONNECT_L4DEV_WEBCACHE:
                    return "OPT_CONNECT_L4DEV_WEBCACHE";
                case OPT_ATTACH_LAYER4_DEVICE_TO_ROUTER:
                    return "OPT_ATTACH_LAYER4_DEVICE_TO_ROUTER";
                case OPT_AGENT_UPGRADE:
                    return "OPT_AGENT_UPGRADE";
                case OPT_NO_FREE_CACHE_ENTRIES_CANT_ENABLE_L4:
                    return "OPT_NO_FREE_CACHE_ENTRIES_CANT_ENABLE_L4";
                case OPT_DIFFERENT_AGENTS_IN_STACK_UPGRADE_AGENT:
                    return "OPT_DIFFERENT_AGENTS_IN_STACK_UPGRADE_AGENT";
                case LAYER4_INLINEMODE_NO_WANPORT_CONNECTION_NO_4400_49XX:
                    return "LAYER4_INLINEMODE_NO_WANPORT_CONNECTION_NO_4400_49XX";
                case LAYER4_INLINEMODE_NO_WANPORT_CONNECTION_4400_49XX :
                    return "LAYER4_INLINEMODE_NO_WANPORT_CONNECTION_4400_49XX";
                //
                // Aggregation problems
                //
                case OPT_REPLACE_RES_WITH_AGG:
                    return "OPT_REPLACE_RES_WITH_AGG";
                case OPT_REPLACE_ONE_WITH_AGG:
                    return "OPT_REPLACE_ONE_WITH_AGG";
                case OPT_AGG_NOT_MULTIHOMED:
                    return "OPT_AGG_NOT_MULTIHOMED";
                case OPT_NO_LACP_ON_NEIGHBOUR:
                    return "OPT_NO_LACP_ON_NEIGHBOUR";


            }
            // Any code not listed returns this fixed text instead of throwing, including 0,
            // negative values and the gaps between ranges. A new constant needs its own case
            // above, or it will also end up here.
            return "unknown problem type";
        }
    }
}
