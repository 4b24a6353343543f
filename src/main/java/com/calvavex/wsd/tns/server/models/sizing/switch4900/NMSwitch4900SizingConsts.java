package com.calvavex.wsd.tns.server.models.sizing.switch4900;

/**
 * Attribute names and unit summary sub-indexes used by NMSwitch4900Sizing.
 */
public interface NMSwitch4900SizingConsts
   {
   /**
    * Mib names---public---see interface
    */
    String UNIT_ADDRESS       = "stackUnitAddress";
    String UNIT_TYPE          = "stackUnitType";
    String AGING_TIMEOUT      = "dot1dTpAgingTime";
    String SW_VERSION         = "stackUnitSWVersion";
    String HW_VERSION         = "stackUnitHWVersion";
    String UNIT_SUMMARY       = "summaryUnitSummary";

    /**
     * Indexes to use.  We have to put different mibs together
     * so the table has a couple numbers added on.
     */
    int STACK_SUMMARY_INDEX    = 1;
    int LAYER_ONE_INDEX        = 2;
    int LAYER_TWO_INDEX        = 3;

    /**
     * Used for determining if multi-vlan implementation exists.
     */
    int DEFAULT_VLAN_GLOBAL_ID = 1;

    }
