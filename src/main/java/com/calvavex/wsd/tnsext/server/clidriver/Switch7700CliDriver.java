/*
 * Backs up or restores configuration, and loads agent files, on a switch through its telnet
 * command line, using TFTP commands whose form depends on the platform found at run time.
 * transferConfiguration logs in, raises privilege with super and saves before a backup. It runs
 * display startup to choose between the commware and lanswitch command sets and to get the remote
 * file name, then transfers. After a successful restore it copies the file to both slots, sets the
 * startup file on commware and reboots. transferAgentFile downloads a file in binary mode and sets
 * it as boot loader; rebootDevice confirms the reboot and waits for reconnection.
 */
package com.calvavex.wsd.tnsext.server.clidriver;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Switch7700CliDriver extends AbstractCliDriver {

    /// constants

    private static final int     GET_WAIT             = 30;
    /**
     * These waits, like GET_WAIT above, are seconds added to the prompt timeout for slow steps;
     * e.g. promptTimeout 10 plus SAVE_CONFIG_WAIT 260 gives a 270-second inactivity timeout.
     */
    private static final int     COPY_WAIT            = 60;
    private static final int     SAVE_CONFIG_WAIT     = 260;
    private static final int     STARTUP_CONFIG_WAIT  = 80;

    private static final String  SUPER_USER           = "super 3";
    private static final String  SYSTEM_MODE          = "sys";
    /**
     * Character code 26 (Ctrl-Z), sent to leave system mode and return to the user prompt.
     */
    private static final String  CTRL_Z               = new String(new char[] { 26 });
    private static final String  SAVE                 = "save";

    /**
     * Remote file name used when display startup gives no matching file name.
     */
    private static final String  CONFIG_FILENAME      = "sw7700cfg.txt";
    /**
     * {0} appears twice, so file F becomes "copy flash:/F slot1#flash:/F".
     */
    private static final String  COPY_TO_SLAVE        = "copy flash:/{0} slot1#flash:/{0}";
    private static final String  COPY_TO_MASTER       = "copy flash:/{0} slot0#flash:/{0}";
    private static final String  STARTUP_CONFIG       = "startup saved-configuration {0}";
    private static final String  BOOT_LOADER          = "boot boot-loader {0}";
    private static final String  REBOOT               = "reboot";
    private static final String  DISPLAY_STARTUP      = "display startup";
    private static final String  TFTP_MODE_ASCII      = "tftp ascii";
    private static final String  TFTP_MODE_BINARY     = "tftp bin";
    /**
     * The arguments are server, local file and remote file; with S, L and R the lanswitch get
     * reads "tftp get //S/L R" and the commware get reads "tftp S get L R".
     */
    private static final String  TFTP_GET_LANSWITCH   = "tftp get //{0}/{1} {2}";
    private static final String  TFTP_GET_COMMWARE    = "tftp {0} get {1} {2}";
    /**
     * The puts reorder the same arguments: "tftp put R //S/L" and "tftp S put R L".
     */
    private static final String  TFTP_PUT_LANSWITCH   = "tftp put {2} //{0}/{1}";
    private static final String  TFTP_PUT_COMMWARE    = "tftp {0} put {2} {1}";
    private static final String  CONFIRM              = "Y";

    /**
     * Formatted with sysName: SW gives <SW> at the user level and [SW] in system mode.
     */
    private static final String  USER_PROMPT          = "<{0}>";
    private static final String  SYSTEM_PROMPT        = "[{0}]";
    private static final String  USERNAME_PROMPT      = "Username:";
    private static final String  PASSWORD_PROMPT      = "Password:";

    private static final String  LOGIN_FAILURE_MESSAGE    = "Login invalid!";
    private static final String  PASSWORD_FAILURE_MESSAGE = "Wrong password!";
    private static final String  SUCCESS_SAVED_MESSAGE    = "successfully";
    private static final String  SUCCESS_TRANSFER_MESSAGE_LANSWITCH = "succeeds!";
    private static final String  SUCCESS_TRANSFER_MESSAGE_COMMWARE  = "successfully";
    private static final String  FAIL_TRANSFER_MESSAGE    = "fails!";
    private static final String  UNRECOGNIZED_COMMAND_MESSAGE = "Unrecognized command";
    /**
     * Finds a line starting with MainBoard, then lazily the first "Next startup" and the first
     * "flash:/" after it, and captures the name up to the next whitespace; e.g. "MainBoard ...
     * Next startup ... flash:/a.cfg " captures a.cfg.
     */
    private static final String  DISPLAY_STARTUP_MESSAGE  = "^MainBoard.*?Next startup.*?flash:/(.*?)\\s.*";

    /**
     * Both copy-overwrite questions and the reboot question are detected by this text.
     */
    private static final String  CONFIRM_PROMPT       = "[Y/N]";

    /// constructors
    
    public Switch7700CliDriver(String ipAddress, String username, String password, int promptTimeout) {
        super(ipAddress, username, password, promptTimeout);
    }

    // public ops
    
    public int transferConfiguration(String sysName, String localFilename, String tftpServerIP, int operation, int rebootTimeout) {

        String  userPrompt;
        String  sysPrompt;
        String  returnText;

        int     result = GENERAL_FAILURE;

        // check operation
        if ((operation != BACKUP) && (operation != RESTORE)) {
            // Only BACKUP and RESTORE are handled here; AGENT_UPDATE and unknown codes return
            // GENERAL_FAILURE without connecting.
            return result;
        }

        // connect
        result = createSession();
        if (result == OPERATION_SUCCESS) {

            userPrompt = MessageFormat.format(USER_PROMPT, new Object[] { sysName });
            sysPrompt = MessageFormat.format(SYSTEM_PROMPT, new Object[] { sysName });
            
            // handle login prompt
            try {
                // The device may show a username prompt, a password prompt or the user prompt
                // itself; the returned text ends with whichever string matched, so endsWith tells
                // them apart.
                String loginPrompt = m_telnet.waitfor(new String[] { USERNAME_PROMPT, PASSWORD_PROMPT, userPrompt });
                if (!loginPrompt.endsWith(userPrompt)) {
                    if (loginPrompt.endsWith(USERNAME_PROMPT)) {
                        // Setting the prompt to Password: makes send return once the password is
                        // asked for.
                        m_telnet.setPrompt(PASSWORD_PROMPT);
                        m_telnet.send(m_username);
                    }
                    m_telnet.setPrompt(null);
                    m_telnet.send(m_password);
                    // The null prompt kept send from waiting, so this single wait accepts success
                    // or either failure message.
                    String loginResponse = m_telnet.waitfor(new String[] { userPrompt, LOGIN_FAILURE_MESSAGE, PASSWORD_FAILURE_MESSAGE });
                    if (loginResponse.indexOf(userPrompt) == -1) {
                        closeSession();
                        return AbstractCliDriver.LOGIN_FAILURE;
                    }
                    m_telnet.setPrompt(userPrompt);
                }
            }
            catch (IOException e) {
                closeSession();
                return GENERAL_FAILURE;
            }

            // everything else is in a try block for error handling
            try {

                // assume we logged in from a regular (not privileged) account
                m_telnet.setPrompt(null);
                // With a null prompt, send only writes super 3; the next waitfor shows whether a
                // password is asked or the user prompt comes back at once.
                m_telnet.send(SUPER_USER);
                
                String returnText2 = m_telnet.waitfor(new String[] { PASSWORD_PROMPT, userPrompt });
                if (returnText2.indexOf(PASSWORD_PROMPT) != -1) {
                    // The login account's password is reused; the prompt is still null, so this
                    // only writes it.
                    m_telnet.send(m_password);

                    // if invalid password we'll get another password prompt (try once)
                    returnText2 = m_telnet.waitfor(new String[] { PASSWORD_PROMPT, userPrompt });
                    if (returnText2.indexOf(PASSWORD_PROMPT) != -1) {
                        closeSession();
                        // A second Password: prompt means the privilege password was refused.
                        return AbstractCliDriver.INSUFFICIENT_PRIVILEGES;
                    }
                }
                m_telnet.setPrompt(userPrompt);

                // for backup, save startup config
                if (operation == AbstractCliDriver.BACKUP) {
                    // The long timeout covers the time before the success message and the prompt
                    // appear.
                    m_telnet.setTimeout(m_promptTimeout + SAVE_CONFIG_WAIT);
                    m_telnet.setPrompt(null);
                    m_telnet.send(SAVE);
                    m_telnet.waitfor(CONFIRM_PROMPT);
                    m_telnet.setPrompt(userPrompt);
                    returnText = m_telnet.send(CONFIRM + "\n");   // need CR as well for this command
                    // A save without the success text sets GENERAL_FAILURE, which skips the
                    // transfer.
                    if (returnText.indexOf(SUCCESS_SAVED_MESSAGE) == -1) {
                        result = GENERAL_FAILURE;
                    }
                    // catch timeout - we'll ignore it and continue on
                    try { 
                        // A one-second wait consumes an extra user prompt if one arrives, so the
                        // next command's wait does not match it.
                        m_telnet.setTimeout(1);
                        m_telnet.waitfor(userPrompt);
                    }
                    catch (IOException e) {
                    }
                    // Puts the normal timeout back even when the short wait timed out.
                    m_telnet.setTimeout(m_promptTimeout);
                }

                // for backup or restore, send command to upload/download running config
                if (result == OPERATION_SUCCESS) {

                    // get running config filename from 'display startup' output
                    returnText = m_telnet.send(DISPLAY_STARTUP);
                    // If display startup is recognized, the platform counts as commware even when
                    // the pattern finds no file name; the default name then stays.
                    String remoteFilename = CONFIG_FILENAME;     // default to hardcoded filename
                    boolean bIsCommwarePlatform = false;
                    if (returnText.indexOf(UNRECOGNIZED_COMMAND_MESSAGE) == -1) {
                        // DOTALL lets .*? cross line ends, and MULTILINE lets ^ match at the start
                        // of any line of the output.
                        Pattern p = Pattern.compile(DISPLAY_STARTUP_MESSAGE, Pattern.DOTALL | Pattern.MULTILINE);
                        Matcher m = p.matcher(returnText);
                        if (m.find()) {
                            remoteFilename = m.group(1);
                        }
                        bIsCommwarePlatform = true;
                    } 
                    else {
                        // lanswitch - set prompt to sysname and enter sys mode
                        m_telnet.setPrompt(sysPrompt);
                        returnText = m_telnet.send(SYSTEM_MODE);
                        // ASCII mode for the configuration text; transferAgentFile uses binary
                        // mode.
                        returnText = m_telnet.send(TFTP_MODE_ASCII);
                    }

                    // format tftp command
                    Object[] tftpParams = new Object[] { tftpServerIP, localFilename, remoteFilename };
                    if (operation == AbstractCliDriver.BACKUP) {            // upload the running config to tftp server
                        String cmd = (bIsCommwarePlatform) ? TFTP_PUT_COMMWARE : TFTP_PUT_LANSWITCH;
                        cmd = MessageFormat.format(cmd, tftpParams);
                        // The upload output up to the current prompt is checked below; on commware
                        // that prompt is the user prompt, on lanswitch the system prompt.
                        returnText = m_telnet.send(cmd);
                    }
                    else {                                                  // download the running config from tftp server
                        // The download gets GET_WAIT extra seconds of timeout.
                        m_telnet.setTimeout(m_promptTimeout + GET_WAIT);
                        String cmd = (bIsCommwarePlatform) ? TFTP_GET_COMMWARE : TFTP_GET_LANSWITCH;
                        cmd = MessageFormat.format(cmd, tftpParams);
                        String currPrompt = (bIsCommwarePlatform) ? userPrompt : sysPrompt;

                        // send command, send confirmation if prompted, wait for final confirmation
                        m_telnet.setPrompt(null);
                        m_telnet.send(cmd);
                        // The device may ask to confirm an overwrite or return straight to the
                        // prompt; waitfor accepts either.
                        returnText = m_telnet.waitfor(new String[] { CONFIRM_PROMPT, currPrompt });
                        m_telnet.setPrompt(currPrompt);
                        if (returnText.indexOf(CONFIRM_PROMPT) != -1) {
                            // After Y, the text up to the prompt replaces returnText and is
                            // checked below; without a question, the text already read is used.
                            returnText = m_telnet.send(CONFIRM);
                        }
                        m_telnet.setTimeout(m_promptTimeout);
                    }

                    // determine result based on return code
                    String success = (bIsCommwarePlatform) ? SUCCESS_TRANSFER_MESSAGE_COMMWARE : SUCCESS_TRANSFER_MESSAGE_LANSWITCH;
                    // Failure text wins over success text; output holding neither gives
                    // RESULT_UNKNOWN.
                    if (returnText.indexOf(FAIL_TRANSFER_MESSAGE) != -1) {
                        result = TRANSFER_FAILURE;
                    } else if (returnText.indexOf(success) != -1) {
                        result = OPERATION_SUCCESS;
                    } else {
                        result = RESULT_UNKNOWN;
                    }

                    if ((operation == AbstractCliDriver.RESTORE) && (result == OPERATION_SUCCESS)) {
                        if (!bIsCommwarePlatform) {                          // leave sys mode on lanswitch platforms
                            m_telnet.setPrompt(userPrompt);
                            // Ctrl-Z takes the lanswitch back to the user prompt, which the copy
                            // commands below wait for.
                            m_telnet.send(CTRL_Z);
                        }
                        
                        // for safety reasons, we copy the master config into the slave
                        m_telnet.setTimeout(m_promptTimeout + COPY_WAIT);
                        Object[] copyParams = new Object[] { remoteFilename };
                        String cmd = MessageFormat.format(COPY_TO_SLAVE, copyParams);
                        // send returns at the first [Y/N]; Y is then sent with no prompt, so the
                        // next wait can accept a second question or the user prompt.
                        m_telnet.setPrompt(CONFIRM_PROMPT);                    // an overwrite may ask for a second confirmation
                        m_telnet.send(cmd);
                        m_telnet.setPrompt(null);
                        m_telnet.send(CONFIRM);
                        returnText = m_telnet.waitfor(new String[] { CONFIRM_PROMPT, userPrompt });
                        m_telnet.setPrompt(userPrompt);
                        if (returnText.indexOf(CONFIRM_PROMPT) != -1) {
                            // Answers the overwrite question and waits for the user prompt; the
                            // copy output is not examined, so only a timeout or I/O error changes
                            // the result.
                            m_telnet.send(CONFIRM);
                        }
                        // The same sequence for slot0, with the same remote file name.
                        cmd = MessageFormat.format(COPY_TO_MASTER, copyParams);
                        m_telnet.setPrompt(CONFIRM_PROMPT);      
                        m_telnet.send(cmd);
                        m_telnet.setPrompt(null);
                        m_telnet.send(CONFIRM);
                        returnText = m_telnet.waitfor(new String[] { CONFIRM_PROMPT, userPrompt });
                        m_telnet.setPrompt(userPrompt);
                        if (returnText.indexOf(CONFIRM_PROMPT) != -1) {
                            m_telnet.send(CONFIRM);
                        }
                        m_telnet.setTimeout(m_promptTimeout);
                        
                        // for commware platforms, we set the startup config
                        if (bIsCommwarePlatform) {
                            // Commware only: sets remoteFilename as the saved startup
                            // configuration, allowing STARTUP_CONFIG_WAIT extra seconds.
                            m_telnet.setTimeout(m_promptTimeout + STARTUP_CONFIG_WAIT);
                            cmd = MessageFormat.format(STARTUP_CONFIG, copyParams);
                            m_telnet.send(cmd);
                            m_telnet.setTimeout(m_promptTimeout);
                        }
                        
                        // reboot
                        result = rebootDevice(rebootTimeout);
                    }
                }
            }
            catch (IOException e) {
                // Any timeout or I/O error after the login step gives GENERAL_FAILURE; the session
                // is still closed below.
                result = GENERAL_FAILURE;
            }

            // disconnect
            closeSession();

        } // is connection open?

        // done
        return result;
    }

    /**
     * Downloads localFilename from the TFTP server into the switch as remoteFilename with the
     * lanswitch get command. It then makes remoteFilename the boot loader and, if bReboot,
     * reboots, allowing extendedTimeout seconds to reconnect. Unlike transferConfiguration, it has
     * no privilege step and no platform check.
     */
    public int transferAgentFile(String sysName, String localFilename, String remoteFilename, String tftpServerIP, int extendedTimeout, boolean bReboot) {
        
        String  userPrompt;
        String  sysPrompt;
        String  returnText;

        int     result = OPERATION_SUCCESS;

        // connect
        result = createSession();
        if (result == OPERATION_SUCCESS) {

            userPrompt = MessageFormat.format(USER_PROMPT, new Object[] { sysName });
            sysPrompt = MessageFormat.format(SYSTEM_PROMPT, new Object[] { sysName });
            
            // handle login prompt
            try {
                // Only username or password prompts are accepted here; a device that shows the
                // user prompt first causes a timeout and GENERAL_FAILURE.
                String loginPrompt = m_telnet.waitfor(new String[] { USERNAME_PROMPT, PASSWORD_PROMPT });
                if (loginPrompt.endsWith(USERNAME_PROMPT)) {
                    m_telnet.setPrompt(PASSWORD_PROMPT);
                    m_telnet.send(m_username);
                }
                // No failure messages are matched, so a wrong password shows up only as a timeout
                // while waiting for the user prompt.
                m_telnet.setPrompt(userPrompt);
                m_telnet.send(m_password);
            }
            catch (IOException e) {
                closeSession();
                return GENERAL_FAILURE;
            }

            // everything else is in a try block for error handling
            try {

                // lanswitch - set prompt to sysname and enter sys mode
                m_telnet.setPrompt(sysPrompt);
                returnText = m_telnet.send(SYSTEM_MODE);
                // Binary mode for the file transfer.
                returnText = m_telnet.send(TFTP_MODE_BINARY);

                // just do download
                m_telnet.setTimeout(m_promptTimeout + GET_WAIT);

                // format tftp command
                Object[] tftpParams = new Object[] { tftpServerIP, localFilename, remoteFilename };
                String cmd = MessageFormat.format(TFTP_GET_LANSWITCH, tftpParams);
                
                // The output up to the system prompt is checked for failure text first, then for
                // success text.
                returnText = m_telnet.send(cmd);
                m_telnet.setTimeout(m_promptTimeout);

                // determine result based on return code
                if (returnText.indexOf(FAIL_TRANSFER_MESSAGE) != -1) {
                    result = TRANSFER_FAILURE;
                } else if (returnText.indexOf(SUCCESS_TRANSFER_MESSAGE_LANSWITCH) != -1) {
                    result = OPERATION_SUCCESS;
                } else {
                    result = RESULT_UNKNOWN;
                }

                // success?
                if (result == OPERATION_SUCCESS) {
                    // for safety reasons, we make sure we are in user mode before issuing boot-loader command
                    m_telnet.setPrompt(userPrompt);
                    // Ctrl-Z ends at the user prompt, so the boot-loader command is issued from
                    // user mode.
                    m_telnet.send(CTRL_Z);
                    cmd = MessageFormat.format(BOOT_LOADER, new Object[] { remoteFilename });
                    // The boot-loader output is not checked; the result stays OPERATION_SUCCESS
                    // unless this throws or bReboot leads to rebootDevice.
                    m_telnet.send(cmd);
                    if (bReboot) {
                        result = rebootDevice(extendedTimeout);
                    }
                }
            }
            catch (IOException e) {
                result = GENERAL_FAILURE;
            }
            closeSession();
        }
        return result;
    }

    /**
     * Reboots the switch and waits for it to come back. It returns OPERATION_SUCCESS once a new
     * connection opens within timeout seconds, CONNECTION_FAILURE if the last attempt failed, or
     * GENERAL_FAILURE if the reboot command or its question fails or times out.
     */
    private int rebootDevice(int timeout) {

        int result = OPERATION_SUCCESS;
        
        try {
            m_telnet.setPrompt(null);
            m_telnet.send(REBOOT);
            // The reboot question must be seen before it is answered.
            m_telnet.waitfor(CONFIRM_PROMPT);
            
            // catch timeout - we'll ignore it and continue on
            m_telnet.setPrompt(CONFIRM_PROMPT);
            // A two-second timeout keeps the final send from blocking long while the switch goes
            // down.
            m_telnet.setTimeout(2);
            try { 
                m_telnet.send(CONFIRM);
            }
            catch (IOException e) {
                // ignore timeout - expected since switch is going down now
            }
            
            // close the rebooting session to shorten the timeout period if it's reachable now
            closeSession();
            // The new sessions get the reboot timeout.
            m_telnet.setTimeout(timeout);
            // Deadline in milliseconds, e.g. timeout 120 gives now plus 120000 ms; at least one
            // attempt runs, and failed attempts are retried with no pause until the deadline.
            long t = System.currentTimeMillis() + 1000 * timeout;
            do {
                result = createSession();
            } while ((result != OPERATION_SUCCESS) && (t > System.currentTimeMillis()));

            // close the session once the device is reachable again
            if (result == OPERATION_SUCCESS) {
                closeSession();
            }
            
            return result;
        }
        
        catch (IOException e) {
            // Reached only if the reboot command or its question fails or times out; the session
            // is left for the caller to close.
            result = GENERAL_FAILURE;
        }
        
        return result;
    }
    
}
