/*
 * Pairs a source registration object with a FakeBaseRegistrationInformation target, and offers two
 * static lookups over an array of such pairs. Both lookups walk the array in order and build a
 * Version from each target's version string. They compare it with the requested Version, so the
 * first matching pair wins. One lookup returns the target and the other returns the source. A null
 * array or no match gives null.
 */
package com.calvavex.wsd.tns.server.commands.timebomb;

import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_RegistrationInformationV2Interface;

public class AutoActivateInformation {
    
    BaseApi_RegistrationInformationV2Interface           m_fromProduct;
    FakeBaseRegistrationInformation m_toProduct;
    
    public AutoActivateInformation(BaseApi_RegistrationInformationV2Interface fromProduct, FakeBaseRegistrationInformation toProduct) {
        m_fromProduct = fromProduct;
        m_toProduct = toProduct;
    }
    
    public BaseApi_RegistrationInformationV2Interface getFromProduct() {
        return m_fromProduct;
    }
    
    public FakeBaseRegistrationInformation getToProduct() {
        return m_toProduct;
    }
    
    /**
     * Example: if a pair's target reports "0.1", passing a Version built from "0.1" returns that
     * target. Elements and their targets are not null-checked, so the array must hold only fully
     * populated pairs.
     */
    public static FakeBaseRegistrationInformation getToProductForVersion(AutoActivateInformation[] autoInfo, Version toVersion) {
        if(autoInfo != null) {
            for(int i = 0; i < autoInfo.length; i++) {
                Version compVersion = new Version(autoInfo[i].getToProduct().getVersion());
                if(compVersion.equals(toVersion)) {
                    return autoInfo[i].getToProduct();
                }
            }
            return null;
        }
        else {
            return null;
        }
    }
    
    /**
     * Matches on the target's version exactly as getToProductForVersion does, but returns the
     * source side of the matching pair.
     */
    public static BaseApi_RegistrationInformationV2Interface getFromProductForFakeVersion(AutoActivateInformation[] autoInfo, Version toVersion) {
        if(autoInfo != null) {
            for(int i = 0; i < autoInfo.length; i++) {
                Version compVersion = new Version(autoInfo[i].getToProduct().getVersion());
                if(compVersion.equals(toVersion)) {
                    return autoInfo[i].getFromProduct();
                }
            }
            return null;
        }
        else {
            return null;
        }
    }
    
}
