/*
 * Serializable holder of four boolean map display flags, each false until set, since none has an
 * initializer.
 */
package com.calvavex.pdd.bt.client.psmsg;

import java.io.Serializable;

public class MapPreferences implements Serializable
{
    public boolean m_showEndStations;
    public boolean m_showResilienceSymbols;
    public boolean m_showDuplexSymbols;
    public boolean m_showTrunkingSymbols;
    
    static final long serialVersionUID = -6493761786305376002L;
}
