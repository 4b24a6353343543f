package com.calvavex.wsd.tns.server.models.bulkconfig.portlacp;

public interface a3Com353PortLACPConsts
{
    // interface for different LACP Table names
    public static final String PORT_LACP            = "prConPortLacp";
    public static final String LACP_OPER            = "prConStackLacpOperInfo";

    // interface for rove and analyze table
    public static final String ROVING_ANALYSIS_STUDY = "prConStackRAPStudyPort";
    public static final String ROVING_ANALYSIS_COPY  = "prConStackRAPCopyPort";
    public static final String ROVING_ANALYSIS_ENABLED  = "prConStackRAPEnable";

    // interface for different values in the columns
    public static final int ENABLED                 = 1;
    public static final int DISABLED                = 2;
    /**
     * OPERATIONAL has the same value as DISABLED, so a raw value of 2 alone can't tell them apart.
     */
    public static final int OPERATIONAL             = 2;
    public static final int NO_RESTRICTIONS         = 1;
    /**
     * RAP_ON is 2 and RAP_OFF is 1, the reverse of the order of ENABLED and DISABLED.
     */
    public static final int RAP_ON                  = 2;  // rove and analyze port is ON
    public static final int RAP_OFF                 = 1;  // rove and analyze port is OFF
    public static final int LACP_NOT_APPLICABLE     = 3;
    public static final String ZERO                 = "0";

}
