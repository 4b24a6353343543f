/*
 * Column name and the "true"/"false" strings written to the port assignment column.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.portsecurity;

public interface Switch4400PortSecurityConsts
{
    public static final String PAE_PORT_ASSIGNMENT = "a3ComPaePortAssignEnable";

    public static final String TRUE = "true";
    public static final String FALSE = "false";
}
