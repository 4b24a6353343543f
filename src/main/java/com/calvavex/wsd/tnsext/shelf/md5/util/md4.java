/*
 * Holds a single package-private int field and no methods.
 */
package com.calvavex.wsd.tnsext.shelf.md5.util;

public class md4 {
    int i;
}
