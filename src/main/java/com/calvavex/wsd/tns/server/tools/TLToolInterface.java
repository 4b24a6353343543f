/*
 * Makes tool types CFComponent subtypes without adding any methods.
 */
package com.calvavex.wsd.tns.server.tools;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;

public interface TLToolInterface extends CFComponent {
}
