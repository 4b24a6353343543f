/*
 * Lets a module report which feature IDs apply to it, as an int array.
 */
package com.calvavex.wsd.tns.baseapipublic.features;

public interface BaseApi_FeatureModuleIfc
{
    public int[] getFeatures();
}
