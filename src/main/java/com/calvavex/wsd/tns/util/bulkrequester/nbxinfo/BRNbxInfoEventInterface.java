/*
 * Callback that BRNbxInfoEvent.runCommand invokes, passing the running event itself.
 */
package com.calvavex.wsd.tns.util.bulkrequester.nbxinfo;

public interface BRNbxInfoEventInterface
{
    public abstract void handleNbxInfo(BRNbxInfoEvent event);
}
