/*
 * An empty package-private class that declares no fields or methods.
 */
package com.calvavex.wsd.tns.client.dialogs.discowizard;

class SubnetsParser$1 {
}
