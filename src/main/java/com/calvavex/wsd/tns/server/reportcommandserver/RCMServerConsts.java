package com.calvavex.wsd.tns.server.reportcommandserver;

public interface RCMServerConsts
{
    public static final String SEPARATOR = "?";
    public static final byte[] EOL = {'\r', '\n'};
    public static final int TIMEOUT = 5000;     // socket timeout

    public static final String REL_PATH = "com/calvavex/wsd/tns/server/reportcommandserver/"; // relative path from the classes directory
}
