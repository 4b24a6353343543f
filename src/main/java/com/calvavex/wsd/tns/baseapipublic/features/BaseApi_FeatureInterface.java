/*
 * A feature that can be enabled for a module ID, disabled, and queried for its state and owner.
 */
package com.calvavex.wsd.tns.baseapipublic.features;

public interface BaseApi_FeatureInterface
{
    public void enable(String moduleId);
    public void disable();
    public boolean isEnabled();    
    public String getOwnerID();
}
