package com.calvavex.wsd.tns.baseapipublic.about;

/**
 * An interface which provides product/version information.
 * This can be used use in about boxes.
 * 
 * 
 */
public interface BaseApi_AboutInformationInterface
{
    /**
     * Returns a product description for the package eg.
     * 'Business Transparency Control'
     * 
     * @return product description
     */
    public String getPackageDescription();

    /**
     * Returns the version of the package, eg. '2.0'
     * 
     * @return version
     */
    public String getVersion();

    /**
     * If any services packs have been applied will return
     * info about them. If there are none applied for
     * version then returns zero length string.
     *
     * @return service pack
     */
    public String getServicePack();

    /**
     * Returns the build of the package, eg. 'Build 00001'
     * 
     * @return build
     */
    public String getBuild();
    
    /**
     * Returns the product code for the package eg.
     * 'BTC'
     * 
     * @return product code
     */
    public String getProductCode();

}
