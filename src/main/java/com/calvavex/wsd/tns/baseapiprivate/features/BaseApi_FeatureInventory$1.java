/*
 * Declares a package-private class that has no fields, constructors or methods.
 */
package com.calvavex.wsd.tns.baseapiprivate.features;

class BaseApi_FeatureInventory$1
{
}
