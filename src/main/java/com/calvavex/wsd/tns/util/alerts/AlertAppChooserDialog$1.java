/*
 * Declares an empty package-private class that has no members and no behavior.
 */
package com.calvavex.wsd.tns.util.alerts;

class AlertAppChooserDialog$1
{
}
