/*
 * Integer codes that name kinds of end station, running from NOT_RESPONDING (0) up to the vendor
 * and Unix-family codes at 1000 and above; 1004 has no name here.
 */
package com.calvavex.wsd.tns.util.endstationclient;

public interface ESEndStationType
{
    public static final int NOT_RESPONDING = 0;
    public static final int FAILURE_STRING = 1;
    public static final int NFS = 2;
    public static final int PRINTER = 3;
    public static final int WINDOWS = 4;
    public static final int NTW = 5;
    public static final int NTS = 6;
    public static final int PRIMARY = 7;
    public static final int BACKUP = 8;
    public static final int IBM = 1000;
    public static final int HP = 1001;
    public static final int SUN = 1002;
    public static final int UNIX = 1003;
    public static final int LINUX = 1005;
}
