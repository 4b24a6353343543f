/*
 * Runs a backup, restore or agent update on a device through its telnet command line, driving the
 * TFTP transfer with copy or get commands. transferConfiguration connects and logs in if a
 * Username: prompt appears. For a backup it saves the configuration first; it then issues the
 * transfer command and judges the result from the text returned before the next user prompt. After
 * a successful restore or agent update it reboots the device, answers its questions and tries to
 * reconnect until the extended timeout runs out. On the normal path it sends logout and
 * disconnects before returning a result code from AbstractCliDriver.
 */
package com.calvavex.wsd.tnsext.server.clidriver;

import java.io.IOException;
import java.text.MessageFormat;

public class Router30xx_5xxxCliDriver extends AbstractCliDriver {

    /// constants
    
    private static final String USER_PROMPT      = "[{0}]";
    /**
     * These are matched against raw received text; USER_PROMPT above is formatted with sysName, so
     * the name R1 gives the prompt [R1].
     */
    private static final String USERNAME_PROMPT  = "Username:";
    private static final String PASSWORD_PROMPT  = "Password:";

    private static final String LOGIN_FAILURE_MESSAGE = "authentication fail";
    private static final String SUCCESS_SAVED_MESSAGE = "successfully";
    private static final String SUCCESS_UPLOADING_MESSAGE   = "end uploading config file";
    private static final String SUCCESS_DOWNLOADING_MESSAGE = "end downloading config file";
    private static final String SUCCESS_UPGRADE_MESSAGE     = "end downloading system file";
    private static final String FAIL_TRANSFER_MESSAGE = "failure";

    /**
     * Both names hold the same text, so one waitfor on it stops at either the save question or the
     * reboot question.
     */
    private static final String REBOOT_PROMPT    = "[Y/N]";
    private static final String CONFIRM_PROMPT   = "[Y/N]";

    private static final String SAVE_CONFIG_PROMPT  = "Save configuration";

    /// constructors
    
    public Router30xx_5xxxCliDriver(String ipAddress, String username, String password, int promptTimeout) {
        super(ipAddress, username, password, promptTimeout);
    }

    // public ops
    
    public int transferConfiguration(String sysName, String localFilename, String tftpServerIP, int operation, int extendedTimeout) {

        // Stays false, so when the router asks whether to save before rebooting, the answer is N.
        boolean bSaveConfigBeforeReboot = false;

        String  userPrompt;
        String  returnText;

        int     result = GENERAL_FAILURE;

        // check operation
        if ((operation != BACKUP) && (operation != RESTORE) && (operation != AGENT_UPDATE)) {
            // An unknown operation returns GENERAL_FAILURE without connecting.
            return result;
        }

        // connect
        result = createSession();
        if (result == OPERATION_SUCCESS) {

            // check for username prompt - depends on if aaa authentication is enabled
            userPrompt = MessageFormat.format(USER_PROMPT, new Object[] { sysName });
            try {
                // Either a Username: prompt or the user prompt itself may come first; match tries
                // Username: first.
                returnText = m_telnet.waitfor(new String[] { USERNAME_PROMPT, userPrompt });
                if (returnText.indexOf(USERNAME_PROMPT) != -1) {
                    m_telnet.send(m_username);
                    m_telnet.waitfor(PASSWORD_PROMPT);
                    // With a null prompt, send returns at once, and the next waitfor accepts
                    // either the user prompt or the failure text.
                    m_telnet.setPrompt(null);
                    m_telnet.send(m_password);
                    returnText = m_telnet.waitfor(new String[] { userPrompt, LOGIN_FAILURE_MESSAGE });
                    // Anything other than the user prompt means the failure message matched.
                    if (returnText.indexOf(userPrompt) == -1) {
                        closeSession();
                        return AbstractCliDriver.LOGIN_FAILURE;
                    }
                    // Waits for a further user prompt after the one just matched; if none arrives
                    // in time, the IOException leads to GENERAL_FAILURE.
                    m_telnet.waitfor(userPrompt);
                }
                // From here on, each send waits for the user prompt and returns the output before
                // it.
                m_telnet.setPrompt(userPrompt);
            }
            catch (IOException e) {
                closeSession();
                return GENERAL_FAILURE;
            }

            try {

                // for backup, save startup config
                if (operation == AbstractCliDriver.BACKUP) {

                    // The extended timeout, in seconds, covers the wait for the prompt that
                    // follows save.
                    m_telnet.setTimeout(extendedTimeout);
                    returnText = m_telnet.send("save");
                    // The output before the prompt must contain "successfully"; otherwise the
                    // transfer step is skipped.
                    if (returnText.indexOf(SUCCESS_SAVED_MESSAGE) == -1) {
                        result = GENERAL_FAILURE;
                    }
                    m_telnet.setPrompt(userPrompt);
                    m_telnet.setTimeout(m_promptTimeout);
                }

                // for backup or restore, send command to upload/download running config
                if (result == OPERATION_SUCCESS) {

                    if (operation == AbstractCliDriver.BACKUP) {
                        // With server S and file L this sends "copy S L config"; RESTORE sends
                        // "get S L config" and AGENT_UPDATE sends "get S L system".
                        returnText = m_telnet.send(new StringBuffer().append("copy").append(" ").append(tftpServerIP).append(" ").append(localFilename).append(" config").toString());
                    } else if (operation == AbstractCliDriver.RESTORE) {
                        returnText = m_telnet.send(new StringBuffer().append("get").append(" ").append(tftpServerIP).append(" ").append(localFilename).append(" config").toString());
                    } else if (operation == AbstractCliDriver.AGENT_UPDATE) {
                        // The system download ends in a [Y/N] question rather than a prompt, so
                        // send does not wait here and the waitfor below does.
                        m_telnet.setPrompt(null);
                        returnText = m_telnet.send(new StringBuffer().append("get").append(" ").append(tftpServerIP).append(" ").append(localFilename).append(" system").toString());
                        returnText = m_telnet.waitfor(REBOOT_PROMPT);
                        // The first Y is answered by another [Y/N]; the second Y ends at the user
                        // prompt, and the text before that prompt is checked below.
                        m_telnet.setPrompt(REBOOT_PROMPT);
                        // do we want to check response here? just send back "Y"
                        returnText = m_telnet.send("Y");
                        m_telnet.setPrompt(userPrompt);
                        returnText = m_telnet.send("Y");
                    }
                    // Failure text is checked first, so output holding both failure and success
                    // text counts as TRANSFER_FAILURE; output holding neither gives
                    // RESULT_UNKNOWN.
                    if (returnText.indexOf(FAIL_TRANSFER_MESSAGE) != -1) {
                        result = TRANSFER_FAILURE;
                    } else if (((operation == AbstractCliDriver.BACKUP) && (returnText.indexOf(SUCCESS_UPLOADING_MESSAGE) != -1)) ||
                               ((operation == AbstractCliDriver.RESTORE) && (returnText.indexOf(SUCCESS_DOWNLOADING_MESSAGE) != -1)) || 
                               ((operation == AbstractCliDriver.AGENT_UPDATE) && (returnText.indexOf(SUCCESS_UPGRADE_MESSAGE) != -1))) {
                        result = OPERATION_SUCCESS;
                    } else {
                        result = RESULT_UNKNOWN;
                    }

                    // for restore or agent update, reboot afterwards
                    if (((operation == AbstractCliDriver.RESTORE) || (operation == AbstractCliDriver.AGENT_UPDATE)) && (result == OPERATION_SUCCESS)) {
                        
                        m_telnet.setPrompt(null);
                        returnText = m_telnet.send("reboot");

                        // determine whether or not to save config before rebooting
                        returnText = m_telnet.waitfor(REBOOT_PROMPT);
                        // The save question is answered only when the text before the [Y/N]
                        // contains it; the answer is N, and the next [Y/N] is the reboot
                        // confirmation.
                        if (returnText.indexOf(SAVE_CONFIG_PROMPT) != -1) {
                            m_telnet.setPrompt(null);
                            m_telnet.setTimeout(extendedTimeout);
                            returnText = m_telnet.send((bSaveConfigBeforeReboot) ? "Y" : "N");
                            returnText = m_telnet.waitfor(REBOOT_PROMPT);
                            if (bSaveConfigBeforeReboot && (returnText.indexOf(SUCCESS_SAVED_MESSAGE) == -1)) {
                                result = GENERAL_FAILURE;
                            }
                        }
                        m_telnet.setPrompt(userPrompt);
                        // A 2-second timeout limits how long the final Y blocks while waiting for
                        // a prompt.
                        m_telnet.setTimeout(2);
                        try {
                            m_telnet.send("Y");
                        } catch (IOException e) {
                            // just ignore timeout - it's expected since router is rebooting
                        }

                        // close the rebooting session to shorten the timeout period if it's reachable now
                        closeSession();
                        // Each new Telnet session takes this timeout at connect time.
                        m_telnet.setTimeout(extendedTimeout);
                        // Deadline in milliseconds: extendedTimeout 300 gives now plus 300000 ms.
                        // createSession runs at least once and is retried until it succeeds or the
                        // deadline passes, and the last attempt's code becomes the result.
                        long t = System.currentTimeMillis() + 1000 * extendedTimeout;
                        do {
                            result = createSession();
                        } while ((result != OPERATION_SUCCESS) && (t > System.currentTimeMillis()));
                    }
                }
            }
            catch (IOException e) {
                // Any timeout or I/O error after login ends as GENERAL_FAILURE, but logout and
                // disconnect below still run.
                result = GENERAL_FAILURE;
            }

            // disconnect
            m_telnet.setPrompt(null);
            try {
                // The prompt is null, so send only writes the command and does not wait for a
                // reply.
                m_telnet.send("logout");
            }
            catch (IOException e) {
                // just in case we can't issue logout command, we'll still attempt disconnect
            }
            closeSession();

        } // is connection open?

        // done
        return result;

    }

}
