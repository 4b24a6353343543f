package com.calvavex.wsd.tns.server.networkrules;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

/**
 * Results of analysing one link. Every accessor numbered 1 or 2 belongs to one end of the link.
 */
public interface LinkAnalysisDetails
{
    /** identifier to be used when result must be boolean (yes, no, don't know) */
    public static final int YES     = 1;
    /**
     * These three values let an answer be unknown, which a boolean result cannot express.
     */
    public static final int NO      = 0;
    public static final int DONTKNOW = -1;

    // the analysed link
    public DRLinkInfo getLink();

    // NODE 1
    public DRMapItemInfo getDevice1();
    public DRPortInfo getPort1();
    // NODE 2
    public DRMapItemInfo getDevice2();
    public DRPortInfo getPort2();

    // PORTS used by endstation to switch/router connections
    public DRPortInfo [] getPorts1();
    /**
     * Port sets for each end of an endstation link, in addition to the single ports from getPort1
     * and getPort2.
     */
    public DRPortInfo [] getPorts2();

    /** link speed */
    public long getSpeed();
    /** link duplex */
    public int getDuplex();
    /** is uplink */
    public int isTrunk();

    /** each port separately */
    // PORT 1 (node 1)
    public long getPort1Speed();
    public int getPort1Duplex();
    public int isPort1Trunk();
    // PORT 2 (node 2)
    public long getPort2Speed();
    public int getPort2Duplex();
    public int isPort2Trunk();

    /** analysis results */
    public boolean hasMisconfigurations();
    public int canPort1DoTrunking();
    public int canPort2DoTrunking();

    // node types
    public boolean isNode1EndStation();
    public boolean isNode2EndStation();

    public boolean isNode1SwitchOrRouter();
    public boolean isNode2SwitchOrRouter();

    public boolean isNode1Shared();
    public boolean isNode2Shared();

    public String getNode1TypeName();
    public String getNode2TypeName();

    /** Returns new instance of itself but with nodes swapped (1 <-> 2) */
    public LinkAnalysisDetails getDetailsWithEndsSwapped();

}
