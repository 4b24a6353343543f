/*
 * Picks one product-specific factory subclass when the class is first initialised, based on the
 * product variant reported by the base API, and hands that one object out through getInstance. The
 * choice is made once. A variant outside the five listed cases leaves the instance null.
 */
package com.calvavex.wsd.tnsext.factory;

import com.calvavex.wsd.tns.baseapipublic.util.factory.BaseApi_VariantClassHandler;
import com.calvavex.wsd.tns.baseapipublic.util.factory.BaseApi_VariantClassInterface;

/**
 *  This is the AbstractExtFactory used to trigger the product level factory
 *
 *  @see         AbstractExtOSFactory
 */
public class AbstractExtFactory
{

  private static AbstractExtFactory s_instance;

  static
  {
    switch (BaseApi_VariantClassHandler.getVariantClass().getProductVariant())
    {
      case BaseApi_VariantClassInterface.PRODUCT_VARIANT_3NS:
        s_instance = new NS_ExtFactory();
        break;
      case BaseApi_VariantClassInterface.PRODUCT_VARIANT_3NM:
        s_instance = new NM_ExtFactory();
        break;
      case BaseApi_VariantClassInterface.PRODUCT_VARIANT_3NA:
        s_instance = new NA_ExtFactory();
        break;
      case BaseApi_VariantClassInterface.PRODUCT_VARIANT_3RMA:
        s_instance = new RMA_ExtFactory();
        break;
      case BaseApi_VariantClassInterface.PRODUCT_VARIANT_3RMC:
        s_instance = new RMC_ExtFactory();
        break;
      default:
        {
        }
    }
  }

  public static AbstractExtFactory getInstance()
  {
    // This is null when the variant matched none of the cases, so callers must allow for it.
    return s_instance;
  }

}
