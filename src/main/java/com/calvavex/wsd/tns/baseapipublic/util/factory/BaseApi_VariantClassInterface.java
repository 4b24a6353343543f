package com.calvavex.wsd.tns.baseapipublic.util.factory;

/**
 *
 * Provides the product line variant and variant specific class lookup.
 */
public interface BaseApi_VariantClassInterface
{
  /**
   * Former 3NS product line
   */
  public static final int PRODUCT_VARIANT_3NS = 1;
  
  /**
   * Former 3NM product line
   */
  public static final int PRODUCT_VARIANT_3NM = 2;
  
  /**
   * Former 3NA product line
   */
  public static final int PRODUCT_VARIANT_3NA = 3;
  
  /**
   * Former 3RM Autoscope product line
   */
  public static final int PRODUCT_VARIANT_3RMA = 4;
  
  /**
   * Former 3RM 3-Series product line
   */
  public static final int PRODUCT_VARIANT_3RMC = 5;

  /**
   * Returns the current product line variant
   */
  public int getProductVariant();
  
  /**
   * Returns the Client Class object for the parameter string.
   *
   * @param className is the fully qualified name.
   * @exception ClassNotFoundException if class description is not found.
   */
  public Class forClassName(String className)
         throws ClassNotFoundException;
}
