/*
 * Checks an SMTP server over TCP. After TcpTester connects, talkToServer reads the greeting code.
 * A code starting with 220 gives OK with the code as comment; any other code throws
 * ProtocolException, which TcpTester reports as PROTOCOL_ERROR. A poll method, read once from the
 * MonitorConfig bundle, then decides what is sent before the connection closes: HELO, MAIL and
 * QUIT, only MAIL and QUIT, or nothing. The static initializer sets the host name, resource
 * handler and poll method in that order, because the poll method depends on the other two.
 */
package com.calvavex.wsd.tns.server.health.monitors.serviceMon;

import com.calvavex.wsd.tns.client.dialogs.FakeResourceHandler;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SMTPTester extends TcpTester implements ServiceMonConstantsIfc {

    private static final String HELO = "HELO";
    private static final String MAIL = "MAIL";
    private static final String QUIT = "QUIT";
    private static final String EOL = "\r\n";
    private static final String READY = "220";
    private static final String OK_RESP = "250";
    /**
     * Values of the SMTPMonitorPollMethod setting: 1 sends no commands, 2 sends HELO, MAIL and
     * QUIT, 3 skips HELO.
     */
    private static final int POLL_COMMANDS_NONE = 1;
    private static final int POLL_COMMANDS_HELO_MAIL_QUIT = 2;
    private static final int POLL_COMMANDS_MAIL_QUIT = 3;

    /**
     * Local host name used as the HELO argument. It stays null if it cannot be resolved, and then
     * initialisePollMethod drops HELO.
     */
    private static String s_host = null;

    private static int s_pollMethod = POLL_COMMANDS_HELO_MAIL_QUIT;

    private static ResourceHandler s_resourceHandler;


    private static Logger s_logger = Logger.getLogger(SMTPTester.class.getName());

    static {
	//Initialise the host name only once.
	initialiseLocalHostName();
	//Initialise resource handler only once.
	initialiseResourceHandler();
	//Initialise the polling method only once.
	initialisePollMethod();
    }

    public SMTPTester(String host, TesterCallback cb) {
	this(host, TcpPortNumbers.SMTP, cb);
    }

    public SMTPTester( String host, int port, TesterCallback cb) {
	super(host, port, cb);
    }

    protected ServiceMonResult talkToServer(DataOutputStream send, DataInputStream reply) throws ProtocolException, IOException {
	// Reads exactly three characters and discards whatever else is already buffered. inStr holds
	// only the reply code, e.g. "220", and that code becomes the result's comment.
	String inStr = readResponseCodeAndClearInputStream(reply);

	if (inStr == null) {
	    inStr = "";
	}

	// Marks that the server sent something, so a later read timeout in TcpTester.doTest counts as
	// PROTOCOL_ERROR rather than TIMEOUT.
	if (inStr.length() > 0) {
	    setTextFound(true);
	}
	// e.g. a greeting code of 421 throws here, and doTest maps it to PROTOCOL_ERROR.
	if (!(inStr.startsWith(READY))) {
	    throw new ProtocolException(inStr);
	}

	ServiceMonResult result = new ServiceMonResult(OK);
	result.setComment(inStr);

	// The command exchange cannot change the result, since closeSMTPSessionGracefully catches its
	// own exceptions.
	if (s_pollMethod != POLL_COMMANDS_NONE) {
	    //Send commands to server.
	    closeSMTPSessionGracefully(send, reply);
	}
	return result;

    }

    /**
     * Failures are logged and swallowed, so a good greeting still counts as OK. If HELO gets no
     * 250 reply, MAIL is skipped but QUIT is still sent.
     */
    private void closeSMTPSessionGracefully(DataOutputStream send, DataInputStream reader) {
        boolean sendMailCommand = true;
        try {
            //Determine response from server and set flag if commands are to be sent.
            if ((s_host != null) && (s_pollMethod == POLL_COMMANDS_HELO_MAIL_QUIT)) {
                sendHeloCommand(send);
                // ----- Read response from server in response to HELO command.
                String returnCode = readResponseCodeAndClearInputStream(reader);
                if ((returnCode == null) ||
                        (!(returnCode.startsWith(OK_RESP)))) {
                    sendMailCommand = false;
                    // ----- Log appropriate error. 
                    if (s_logger.isEnabledFor(Level.DEBUG)) {
                        if (returnCode == null) {
                            s_logger.log(Level.DEBUG, "Server did not respond to HELO command");
                        } else {
                            s_logger.log(Level.DEBUG,
                                new StringBuffer().
                                    append("HELO command resulted in error from server, Error code: ").
                                    append(returnCode).toString());
                        }

                    }
                }
            }

            // Any configured value other than 2 or 3 sends nothing here, even though talkToServer
            // calls this method for every value except 1.
            if ((s_pollMethod == POLL_COMMANDS_HELO_MAIL_QUIT) || (s_pollMethod == POLL_COMMANDS_MAIL_QUIT)) {
                if (sendMailCommand) {
                    // ----- Send MAIL command to server.
                    sendMailCommand(send);
                    // ----- Read response from server in response to MAIL command.
                    readResponseCodeAndClearInputStream(reader);
                }

                // ----- Send QUIT command to server.
                sendQuitCommand(send);
            }
        }
        catch(Exception e) {
            // ----- Log an error.
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Exception caught while attempting graceful shutdown of SMTP session ", e);
            }
        }
    }

    /**
     * Writes e.g. "HELO mailhost" followed by CRLF. writeBytes keeps only the low byte of each
     * char.
     */
    private void sendHeloCommand(DataOutputStream send) throws IOException{
        StringBuffer heloMsg = new StringBuffer(HELO);
        heloMsg.append(" ");
        heloMsg.append(s_host);
        send.writeBytes(heloMsg.toString());
        send.writeBytes(EOL);
        send.flush();
    }

    /**
     * Sends the bare word MAIL with no argument.
     */
    private void sendMailCommand(DataOutputStream send) throws IOException {
        send.writeBytes(MAIL);
        send.writeBytes(EOL);
        send.flush();
    }

    private void sendQuitCommand(DataOutputStream send) throws IOException {
        send.writeBytes(QUIT);
        send.writeBytes(EOL);
        send.flush();
    }

    /**
     * Returns the three-character code and drops the rest of the reply already buffered. Bytes
     * still in transit stay in the stream for the next read.
     */
    private String readResponseCodeAndClearInputStream(DataInputStream reply) throws ProtocolException, IOException{
        String line = getResponseCode(reply);
        clearAllDataFromInputStream(reply);
        return line;
    }

    /**
     * Reads one byte at a time, cast to a char, until three are collected. EOF before the third
     * throws ProtocolException with UNEXPECTED_EOF. e.g. bytes '2','2','0' give "220".
     */
    private String getResponseCode (DataInputStream reader)throws IOException,ProtocolException{
        int nCharsIn = 0;
        String inStr = "";
        do {
            int readCh = reader.read();
            if (readCh == -1) {
                throw new ProtocolException(UNEXPECTED_EOF);
	    } else {
		char ch = (char) readCh;
		++nCharsIn;
		inStr += ch;
	    }

	} while (nCharsIn < 3);
	return inStr;
    } //end of getResponseCode( )

    /**
     * Reads up to available() bytes into a throwaway buffer without waiting for more. With nothing
     * available it reads nothing.
     */
    private void clearAllDataFromInputStream(DataInputStream reply) throws IOException {
        int bytesLeft = reply.available();
        byte[] b = new byte[bytesLeft];
        reply.read(b);
    }//end of clearAllDataFromInputStream()

    /**
     * Resolves the local address, then looks up a name for that address. An UnknownHostException
     * leaves s_host null.
     */
    private static void initialiseLocalHostName() {
        if (s_host == null) {
            try {
                InetAddress localhost = InetAddress.getLocalHost();
                s_host = InetAddress.getByName(localhost.getHostAddress()).getHostName();
            }catch(UnknownHostException uhe) {
                //Swallow exception!
            }
        }
    }//end of initialiseLocalHostName()

    /**
     * Loads the MonitorConfig bundle. On MissingResourceException it logs and substitutes a
     * FakeResourceHandler.
     */
    private static void initialiseResourceHandler() {
        String resources = "com.calvavex.wsd.tns.server.health.monitors.MonitorConfig";
	if (s_resourceHandler == null) {
	    try {
		s_resourceHandler = ResourceHandler.getResourceHandler(resources);
	    } catch (MissingResourceException e) {
		if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, new StringBuffer().append("Failed to load resource bundle \"").append(resources).append("\" - ").toString(), e);
		s_resourceHandler = new FakeResourceHandler();
	    }
	}
    }

    /**
     * Parses SMTPMonitorPollMethod as any integer. A missing key or a non-numeric value falls back
     * to HELO, MAIL and QUIT, e.g. "3" gives MAIL then QUIT and "x" gives the default.
     */
    private static void initialisePollMethod() {
        if (s_resourceHandler != null) {
                try {
                    //Get the poll method.
                    String pollMethod = s_resourceHandler.getString("SMTPMonitorPollMethod");
                    s_pollMethod = Integer.parseInt(pollMethod);
                }catch(MissingResourceException mre) {
                    //Poll method not configured.  Use default poll method.
                    s_pollMethod = POLL_COMMANDS_HELO_MAIL_QUIT;
                    if (s_logger.isEnabledFor(Level.WARN)) { s_logger.log(Level.WARN, "Failed to retreive poll method.");}
                }catch(NumberFormatException nre) {
                    //Poll method is not a number.  Use default poll method.
                    s_pollMethod = POLL_COMMANDS_HELO_MAIL_QUIT;
                    if (s_logger.isEnabledFor(Level.WARN)) { s_logger.log(Level.WARN, "Unable to parse poll method.");}
                }
        }else {
            s_pollMethod = POLL_COMMANDS_HELO_MAIL_QUIT;
        }
        // Runs after the bundle lookup, so it also downgrades a configured 2: with no host name, 2
        // becomes 3.
        if ((s_host == null) && (s_pollMethod == POLL_COMMANDS_HELO_MAIL_QUIT)) {
            //Unable to send HELO command without host name
            s_pollMethod = POLL_COMMANDS_MAIL_QUIT;
            if (s_logger.isEnabledFor(Level.ERROR)) { s_logger.log(Level.ERROR, "Failed to retreive host name, no HELO message will be sent.");}
        }
    }
}
