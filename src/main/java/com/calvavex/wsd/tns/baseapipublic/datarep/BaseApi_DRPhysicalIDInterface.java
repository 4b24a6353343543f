/*
 * Contract a physical ID meets, covering comparison with other IDs and the MAC addresses it holds.
 */
package com.calvavex.wsd.tns.baseapipublic.datarep;

public interface BaseApi_DRPhysicalIDInterface
{    
    public boolean equals(Object obj);
    public String getID();
    public int partialMatch(BaseApi_DRPhysicalIDInterface phyIDIfc);
    public int getNumMacs();
}
