/*
 * Drives a remote device's command line over telnet: subclasses open a session with createSession,
 * log in and run commands through the shared TelnetWrapper, then call closeSession. The wrapper
 * gets data through the telnet library's listener callback, adds it to a buffer and wakes the
 * caller. The caller blocks in waitfor until one of the expected strings is in that buffer, or
 * until a whole timeout passes with no new data. Each send writes one line and, when a prompt is
 * set, waits for it and returns everything received up to and including that prompt. Operation and
 * result codes are plain int constants shared by the drivers.
 */
package com.calvavex.wsd.tnsext.server.clidriver;

import com.jscape.inet.telnet.Telnet;
import com.jscape.inet.telnet.TelnetAdapter;
import com.jscape.inet.telnet.TelnetDataReceivedEvent;
import com.jscape.inet.telnet.TelnetException;
import com.jscape.inet.telnet.TelnetOutputStream;

import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class AbstractCliDriver {

    private static Logger s_logger = Logger.getLogger(AbstractCliDriver.class.getName());

    protected String        m_ipAddress;
    protected String        m_username;
    protected String        m_password;
    protected int           m_promptTimeout;
    /**
     * A single wrapper, made by the constructor and reused for every session; each connect
     * replaces its Telnet object.
     */
    protected TelnetWrapper m_telnet;

    /**
     * Operation codes that callers pass to the subclasses' transfer methods.
     */
    public static final int BACKUP               = 1;
    public static final int RESTORE              = 2;
    public static final int AGENT_UPDATE         = 3;

    /**
     * Result codes returned by createSession and by the subclasses' transfer methods.
     */
    public static final int OPERATION_SUCCESS    = 0;
    public static final int GENERAL_FAILURE      = 1;
    public static final int CONNECTION_FAILURE   = 2;
    public static final int TRANSFER_FAILURE     = 3;
    public static final int RESULT_UNKNOWN       = 4;
    public static final int LOGIN_FAILURE        = 5;
    public static final int INSUFFICIENT_PRIVILEGES = 6;

    /**
     * promptTimeout is in seconds; the wrapper turns it into milliseconds, so 10 becomes 10000.
     */
    public AbstractCliDriver(String ipAddress, String username, String password, int promptTimeout) {
        m_ipAddress = ipAddress;
        m_username = username;
        m_password = password;
        m_promptTimeout = promptTimeout;
        m_telnet = new TelnetWrapper(m_promptTimeout);
    }

    /**
     * Returns OPERATION_SUCCESS or CONNECTION_FAILURE; the reboot code calls it in a loop to find
     * out when the device accepts connections again.
     */
    protected int createSession() {
        int result = OPERATION_SUCCESS;
        try {
            m_telnet.connect(m_ipAddress);
        }
        catch (IOException e) {
            result = CONNECTION_FAILURE;
        }
        return result;
    }

    /**
     * Errors on disconnect are dropped, so callers can run this on any exit path.
     */
    protected void closeSession() {
        try {
            m_telnet.disconnect();
        }
        catch (IOException e) {
            // just ignore if we can't disconnect
        }
    }

    // Internal class which wraps the Telnet component

    static class TelnetWrapper extends TelnetAdapter {

        private Telnet        m_session;
        private int           m_timeout;
        private String        m_prompt;
        /**
         * Received text that match has not consumed yet; guarded by this object's monitor, which
         * dataReceived also takes.
         */
        private StringBuffer  m_input;
        /**
         * Holds the current line of received text, used only for debug logging.
         */
        private StringBuffer  m_debug;

        private TelnetWrapper(int timeout) {
            // Seconds become milliseconds, e.g. 30 becomes 30000; setTimeout does the same
            // conversion.
            m_timeout = timeout * 1000;
            m_prompt = new String();
            m_input = new StringBuffer();
            m_debug = new StringBuffer();
        }

        protected void setTimeout(int timeout) {
            m_timeout = timeout * 1000;
        }

        protected void connect(String ipAddress) throws IOException {
            m_session = new Telnet(ipAddress);
            // The session takes the timeout in force at connect time, so callers change it before
            // createSession when the new session needs a longer one.
            m_session.setTimeout(m_timeout);
            m_session.setDebug(false);
            // Registers this wrapper so that dataReceived fills m_input.
            m_session.addTelnetListener(this);
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, new StringBuffer().append("Attempting telnet connection to ").append(m_session.getHostname()).toString());
            }
            try {
                m_session.connect();
            }
            catch (TelnetException e) {
                // Library errors are rethrown as IOException, so createSession turns both kinds
                // into CONNECTION_FAILURE.
                throw new IOException(e.getMessage());
            }
        }

        protected void disconnect() throws IOException {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, new StringBuffer().append("Disconnecting from ").append(m_session.getHostname()).toString());
            }
            m_session.disconnect();
        }

        protected void setPrompt(String prompt) {
            m_prompt = prompt;
        }

        protected String send(String s) throws IOException {

            String ret = null;

            // synchronize to prevent race condition (output could be received before wait state is set)
            synchronized (this) {
                ((TelnetOutputStream) m_session.getOutputStream()).println(s);
                // With a null prompt the line is only written and null is returned; the caller
                // must then call waitfor itself.
                if (m_prompt != null) {
                    ret = waitfor(m_prompt);
                }
            }
            return ret;
        }

        protected String waitfor(String s) throws IOException {
            return waitfor(new String[] { s });
        }

        protected String waitfor(String[] s) throws IOException {
            String ret = null;

            synchronized (this) {
                int len;

                do {
                    // The buffer is checked before any wait, so text that arrived before this call
                    // matches at once.
                    if ((ret = match(s)) != null) {
                        return ret;
                    }
                    len = m_input.length();
                    try {
                        // Waits until dataReceived notifies or the timeout passes; a timeout of 0
                        // makes wait block until it is notified.
                        wait(m_timeout);
                    }
                    catch (InterruptedException e) {
                    }
                } while (m_input.length() != len);
                // Reached only when a whole wait added no data, so the timeout measures
                // inactivity: steady output keeps the loop going however long it lasts.
                throw new IOException("Timeout waiting for response");
            }
        }

        private String match(String[] s) {
            String match = null;
            // try to match with any of the strings in array
            for (int i = 0; i < s.length; i++) {
                // Patterns are tried in array order, and the first one found anywhere wins, not
                // the one that comes earliest in the buffer.
                int idx = m_input.indexOf(s[i]);
                if (idx != -1) {
                    // Returns and removes everything up to and including the match; e.g. buffer
                    // "ab Password: x" with {"Username:", "Password:"} returns "ab Password:" and
                    // leaves " x".
                    match = m_input.substring(0, idx + s[i].length());
                    m_input.delete(0, idx + s[i].length());
                    break;
                }
            }
            return match;
        }

        public void dataReceived(TelnetDataReceivedEvent event) {

            synchronized (this) {
                if (s_logger.isEnabledFor(Level.DEBUG)) {
                    char c;
                    String s = event.getData();
                    char[] ca = s.toCharArray();
                    for (int i = 0; i < ca.length; i++) {
                        switch (c = ca[i]) {
                            // skip these - whichever it is, we don't really care as it isn't interesting output
                            case '\r':
                            case '\n':
                                if (m_debug.length() > 0) {  // check in case multiple eol chars (eol==\r\n)
                                    s_logger.log(Level.DEBUG, m_debug.toString());
                                    m_debug.setLength(0);
                                }
                                break;
                            default:
                                m_debug.append(c);
                        }
                    }
                }
                // The raw data, line ends included, is buffered whether or not logging is on.
                m_input.append(event.getData());
                // Wakes the thread blocked in waitfor so it checks the buffer again.
                notify();
            }
        }
    }
}
