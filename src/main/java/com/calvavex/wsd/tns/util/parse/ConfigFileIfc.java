/*
 * Reads parsed configuration: one value by group id and key, or a whole group.
 */
package com.calvavex.wsd.tns.util.parse;

public interface ConfigFileIfc {

    String getValue(String comId, String key);
    ConfigGroupIfc getGroup(String comId);
}
