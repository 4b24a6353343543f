/*
 * What a client needs to render an explanation: a title, text, and optional recurring and data
 * panels.
 */
package com.calvavex.wsd.tns.middleware.health;

import com.calvavex.wsd.tns.util.resource.ComplexString;

public interface ClientHealthExplainerIfc
{
    String getExplainPanelTitle();
    ComplexString getExplainText();
    ClientRecurringExplainerPanelIfc getRecurringPanel();
    ClientDataExplainerPanelIfc getDataPanel();
}
