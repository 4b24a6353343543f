/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.calvavex.wsd.tns.client.map.bvc;

class AtlasDBChooserDialog$1 {}
