/*
 * The data a client explanation panel shows: a panel type taken from these constants, raw values,
 * threshold, units and event counts. HealthExplainer gives no panel at all for PANELTYPE_NONE.
 */
package com.calvavex.wsd.tns.middleware.health;

public interface ClientDataExplainerPanelIfc
{
    static final int PANELTYPE_NONE = 0;
    static final int PANELTYPE_ERROR = 1;
    static final int PANELTYPE_BOOL_ERROR = 2;
    static final int PANELTYPE_WARNING = 3;
    static final int PANELTYPE_OK = 4;
    static final int PANELTYPE_BOOL_OK = 5;
    
    int getPanelType();
    Object getRawValue(boolean isGranular);
    double getThreshold();
    String getUnitsString();
    int get24hourEventCount();
    int get7dayEventCount();
}
