package com.calvavex.wsd.tnsext.shelf.tftpserver.tftp;

/**
 * Helpers shared by the TFTP server classes.
 */
public class Utility
{
    /**
     * Returns the name of a log level as used by TftpIface.logMessage: 0 information, 1 warning,
     * 2 error, 3 fatal.
     */
    public static String logLevel2String(int level)
    {
        switch (level)
        {
            case 0:
                return "INFO";
            case 1:
                return "WARNING";
            case 2:
                return "ERROR";
            case 3:
                return "FATAL";
            default:
                return "LEVEL " + level;
        }
    }
}
