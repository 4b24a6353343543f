package com.calvavex.wsd.tns.server.health.monitors.serviceMon;

/**
 * Standard TCP ports used as tester defaults, for example SMTP = 25 in SMTPTester.
 */
public abstract class TcpPortNumbers {
    public static final int FTP = 21;
    public static final int SMTP = 25;
    public static final int DNS = 53;
    public static final int HTTP = 80;
    public static final int POP3 = 110;
    public static final int NFS = 2049;

    // port for webcache pages
    // (used for healthcheck-specific 'webcache' web page)
    public static final int WEBCACHE_HTTP = 8083;

}
