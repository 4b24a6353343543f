package com.calvavex.wsd.tns.baseapiprivate.transactionlog;

/**
 * Exception indicating that there was a problem connecting to the logging database.
 */
public class LoggingDatabaseConnectionException extends Exception {
    public LoggingDatabaseConnectionException() {
    }

    public LoggingDatabaseConnectionException(String msg) {
        super(msg);
    }

    /**
     * Returns fixed text that leaves out the message given to the constructor. getMessage still
     * returns that message.
     */
    public String toString() {
        return "Exception connectin to the Logging database.";
    }

}
