/*
 * Device problem that also records the default password or community string found on the device
 * and a code telling which kind it is.
 */
package com.calvavex.wsd.tns.server.networkrules;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;

/**
* DefaultPasswordProblem is used for problems related to the use of default passwords
*/
public class DefaultPasswordProblem extends DeviceProblem {

    /**
     * Kind codes for the ptype argument and getPasswordType; the problem type passed to
     * DeviceProblem is a separate value.
     */
    public static final int PASSWORD = 1;
    public static final int READCOMMUNITY = 2;
    public static final int WRITECOMMUNITY = 3;

    private String m_password;
    private int m_passwordType;

    /**
    * The constructor.
    */
    DefaultPasswordProblem(int type, DRMapItemInfo device, String passwd, int ptype) {
        // Package-private, so only classes in this package can create it.
        super(type, device);
        m_password = passwd;
        m_passwordType = ptype;
    }

    public String getPassword() {
        return m_password;
    }

    public int getPasswordType() {
        return m_passwordType;
    }

    public String toString() {
        // The output includes the password text and its numeric kind code.
        return "DeviceDefaultPasswordProblem " + getTypeString() + " device " + getDevice().getName() +
            ", passwd " + m_password + " (" + m_passwordType + ")";
    }
}
