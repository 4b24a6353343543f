package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

import com.calvavex.wsd.tns.server.tools.prioritisation.PrioritisationHTTPException;
import com.calvavex.wsd.tns.server.tools.prioritisation.PrioritisationTNSInterface;
import com.calvavex.wsd.tns.server.tools.prioritisation.StringVector;

import java.util.StringTokenizer;
import java.util.Vector;

/**
  * This class will render a certain amount of the non configuration related
  * functions of the EOS devices.
  */
public class EOSDeviceCommand
{
    /**
     * Holds the raw reply of the latest command, and every method overwrites it before parsing.
     * Calls on one instance must not overlap, or one call may parse another's output.
     */
    private String m_output;
    private PrioritisationTNSInterface m_interface;

    private String m_ipAddress;
    private String m_username;
    private String m_password;

    /**
      * To start with we need a valid IP address to attach to.
      * NB The host must be valid.  It is up to the user to insure this.
      */
    EOSDeviceCommand(String ipAddress, String username, String password)
    {
        // The address and credentials are stored unchecked and sent with every request.
        m_ipAddress = ipAddress;
        m_username = username;
        m_password = password;        
        // The interface is fetched once at construction, and every request from this instance uses
        // it.
        m_interface = PrioritisationTNSInterface.getInterface();
    }

    /**
      * Small wrapper for convenience.
      */
    private String runCommand(String command) throws PrioritisationHTTPException {
        try {
            // Each space in the command becomes '&', so every CLI word is sent as its own query
            // item: "show -sys version" becomes "/execcmd?show&-sys&version". Spaces inside values
            // are split the same way.
            return m_interface.runHttpRequest(m_ipAddress, m_username, m_password,
                    "/execcmd?" + command.replace(' ', '&'), 3);
        } catch (PrioritisationHTTPException phE) {
            String response = phE.getResponse();
            // Searching for "nsufficient" and "rivilege" without their first letter matches either
            // capitalisation of "Insufficient privilege". Such a response is rethrown as 401 with
            // the same body, so callers see it as an authorisation failure rather than a CLI
            // error.
            if (response != null && response.indexOf("nsufficient") != -1 &&
                    response.indexOf("rivilege") != -1) {
                throw new PrioritisationHTTPException(401, phE.getResponse());
            } else throw phE;
        }
    }

    /**
      * Another wrapper that is designed to handle the exceptions that occur if an
      * unconfigured interface is addressed.  Returns an empty string if the
      * request failed with a known error.
      */
    private String runCommand(String command,
                              StringVector knownErrors)
        throws PrioritisationHTTPException, CLIParserKnownErrorFoundException,
               CLIInputCorruptException {
        String returnValue = "";
        
        try {
            returnValue = runCommand(command);
        } catch (PrioritisationHTTPException phhE) {
            if (phhE.getError() != 406) {
                throw phhE;
            } else {
                // handleError always throws. So a 406 never reaches the return below, and the
                // empty starting value is never returned. A recognised message arrives at the
                // caller as CLIParserKnownErrorFoundException carrying its index in knownErrors.
                handleError(phhE.getResponse(), knownErrors);
            }
        }

        return returnValue;
    }

    // Now we'll have the actual methods.

    /**
      * This method will extract the OS version of the current device.
      * Format will be version SWn,v.r.p,t where n is the switch number (for a
      * stacked environment) and v.r.p.t is the build number.  Only the first
      * switch will be examined and the details returned.
      * Format is [v.r.p.t]
      */
    public String getOSVersion() throws CLIInputCorruptException,
                                        PrioritisationHTTPException {
        String data = runCommand("show -sys version");
        StringTokenizer tokens = new StringTokenizer(data);

        while(tokens.hasMoreTokens()) {
            String token = tokens.nextToken();

            if (token.startsWith("SW"))
            {
                // A token is taken only when its first and last commas differ, and the text
                // between them is returned. For example, "SW1,5.0.1,2" gives "5.0.1". A token with
                // a single comma is skipped. The first qualifying token wins, so later switches
                // are never read.
                int firstCommaPos = token.indexOf(',');
                int lastCommaPos = token.lastIndexOf(',');

                if ((firstCommaPos != -1) &&
                    (lastCommaPos != -1) &&
                    (firstCommaPos != lastCommaPos))
                    return token.substring(firstCommaPos + 1, lastCommaPos);
            }
        }

        // Reached when no token qualifies, including when the output is empty.
        throw new CLIInputCorruptException("Couldn't determine OS version.");
    }

    /*****
      * Address list handling
      *****/

    /**
      * Retrieves the address lists from the target device.
      * The case of no address list defined returns an empty list.
      */
    public EOSCLIList getAddressLists() throws CLIInputCorruptException, PrioritisationHTTPException {
        String command = new String("show -ip addresslist");
        String section = new String("IP Address List");

        // dummies
        EOSCLIList returnList = new EOSCLIList();
        EOSCLISection theSection = null;
        EOSCLIParser theParser = null;
        StringVector errors = new StringVector();
        StringVector specmsg = new StringVector();
        StringVector ignore = new StringVector();

        // setup
        errors.addElement("Error: address list not found");
        specmsg.addElement("No address list defined");
        ignore.addElement("Warning! empty list");

        // get (could throw errors)
        try {
            // The same error list is given to the parser, so a known error found either in a 406
            // response or in the parsed text ends in the empty list below.
            m_output = runCommand(command, errors);
            theParser = new EOSCLIParser(m_output, errors, specmsg, ignore);
            theParser = theParser.parseSectionParser(section);
            returnList = theParser.parseList();
        } catch (CLIParserKnownErrorFoundException phcpE) {
            // "Address list not found" is treated as having no lists, not as a failure.
            return new EOSCLIList(); // no address list exists
        } catch (CLIParserSpecialMessageException spmE) {
            return new EOSCLIList(); // same treatment as above for now
        }
        return returnList;
    }

    /**
      * This will add the required address list
      */
    public void addAddressList(String name,
                               String address,
                               String mask)
        throws CLIParserKnownErrorFoundException, CLIInputCorruptException,
               PrioritisationHTTPException {
        StringVector errors = new StringVector();
        String command = new String("add -ip addresslist " + name + " " + address);
        if (!("".equals(mask) || "32".equals(mask)))
            command += ("/" + mask);

        // The order of these entries fixes the index reported in
        // CLIParserKnownErrorFoundException.
        errors.addElement("Error: address list not found");
        errors.addElement("Error: duplicate address list entry");
        errors.addElement("Error: none-zero bits in host field");
        errors.addElement("Error: <mask> must be (0-32)");
        errors.addElement("Error: IP address invalid");
        errors.addElement("Error: address list name must not exceed 15 characters");
        errors.addElement("Error: IP address is missing");

        m_output = runCommand(command, errors);
    }

    /*****
      * Classifier list handling
      *****/

    /**
      * This will retrieve the classifier lists from the target device.
      * These are returned as a set of rows with the same name, and the
      * parameters from each row need to be integrated.
      */
    public EOSCLIList getClassifierLists() throws CLIParserKnownErrorFoundException,
                                                  CLIParserNoSectionException,
                                                  CLIInputCorruptException,
                                                  CLIParserBadListException, PrioritisationHTTPException {

        String command = new String("show -ip classifierlist");
        String section = new String("IP Classifier List");
        StringVector errors = new StringVector();
        StringVector specmsg = new StringVector();
        StringVector ignore = new StringVector();
        EOSCLIList returnList = new EOSCLIList();
        // dummies
        EOSCLISection theSection = null;
        EOSCLIParser theParser = null;
        // setup
        errors.addElement("Classifier list not found");
        // Unlike getAddressLists, a known error from the request is not caught here. "Classifier
        // list not found" reaches the caller as CLIParserKnownErrorFoundException.
        specmsg.addElement("No classifier list defined");
        ignore.addElement("Warning! empty list");
        // get (could throw errors)
        m_output = runCommand(command, errors);
        // parse
        try {
            theParser = new EOSCLIParser(m_output, errors, specmsg, ignore);
            theParser = theParser.parseSectionParser(section);
            returnList = theParser.parseList();
        } catch (CLIParserSpecialMessageException spmE) {
            returnList = new EOSCLIList();
        }
        return returnList;
    }

    /**
      * This method will handle errors from CLI commands.  To this it is
      * passed the String containing the error message and the StringVector
      * containing the String's that are acceptable.
      */
    private void handleError(String message, StringVector knownErrors) throws CLIParserKnownErrorFoundException,
                                                                       CLIInputCorruptException,
                                                                       PrioritisationHTTPException {

        // Matching is by substring, in list order, and only the first hit counts. That makes the
        // position of each addElement call significant, because it becomes the index in the
        // exception. Reordering a list changes what callers receive.
        for(int i = 0; i < knownErrors.size(); i++) {
            if (message.indexOf(knownErrors.elementAt(i)) != -1) {
                throw new CLIParserKnownErrorFoundException(i);
            }
        }

        // Any 406 text matching no entry, including every 406 when the list is empty, is reported
        // as corrupt input, carrying the raw message.
        throw new CLIInputCorruptException(message);
    }

    /**
      * Simple delete of an address list.
      */
    public void delAddressList(String name) throws CLIParserKnownErrorFoundException,
                                                     CLIInputCorruptException,
                                                     PrioritisationHTTPException {
        String command = new String("del -ip addresslist " + name);
        StringVector errors = new StringVector();

        errors.addElement("Error: address list not found");
        errors.addElement("Error: address list name must not exceed 15 characters");

        m_output = runCommand(command, errors);
    }

    /**
      * To add a classifier list.
      @param	listName	Name of the classifier list
      @param	priority	Priority of the list
      @param	exclude	(Whether the outcome must be excluded from the list)
      @param	addrFrom	IP address for origin
      @param	addrTo	IP address for destination
      * @param tos	Type of Service
      * @param tosmask Type of Service mask
      * @param serviceList	The name of the service list
      */
    public void addClassifierList(String listName,
                                  String priority,
                                  boolean exclude,
                                  String addrFrom,
                                  String addrTo,
                                  String tos,
                                  String tosmask,
                                  String serviceList)
        throws CLIParserKnownErrorFoundException, CLIInputCorruptException,
               PrioritisationHTTPException {
        // The priority is passed through as given. Optional parts are appended only when non-null,
        // always in this order: exclude, from, to, tos, servicelist. The tos value is always
        // paired with tosmask.
        String command = new String("add -ip classifierlist " + listName + " " +
                                    priority);
        StringVector errors = new StringVector();

        if (exclude) {
            command += " exclude";
        }
        if (addrFrom != null) {
            command += (" from " + addrFrom);
        }
        if (addrTo != null) {
            command += (" to " + addrTo);
        }
        if (tos != null) {
            command += (" tos " + tos + "/" + tosmask);
        }
        if (serviceList != null) {
            command += (" servicelist " + serviceList);
        }
            // Possible errors:
        errors.addElement("No classifier list defined");
        errors.addElement("Error: classifier list not found");
        errors.addElement("Error: classifier list name " +
        "must not exceed 15 characters");
        errors.addElement("Error: bad priority value");
        errors.addElement("Error: IP address invalid");
        errors.addElement("Error: invalid source <ip_addr>/<prefix>(0-32)");
        errors.addElement("Error: invalid TOS value");
        errors.addElement("Error: invalid protocol value");
        errors.addElement("Error: invalid source port value");
        // Listing this makes a device that rejects the exclude keyword raise a known error instead
        // of corrupt input.
        errors.addElement("Error: unknown keyword \"exclude\"");

        m_output = runCommand(command, errors);
    }

    /**
      * Simple deletion.  Only needs the name of the list (no of course this
      * makes it impossible to delete a specific entry, and they all go, but
      * it's a CLI thing, we can't change it).
      error: classifier list not found
      error: classifier list name must not
      exceed 15 characters
      */
    public void delClassifierList(String name) throws CLIParserKnownErrorFoundException,
                                                      CLIInputCorruptException,
                                                      PrioritisationHTTPException {
        String command = new String("del -ip classifierlist " + name);
        StringVector errors = new StringVector();
        errors.addElement("No classifier list defined");
        errors.addElement("Error: classifier list not found");
        errors.addElement("Error: classifier list name " +
        "must not exceed 15 characters");
        m_output = runCommand(command, errors);
    }

    /**
      * Retrieval of the ip service list.
      */
    public EOSCLIList getServiceLists() throws CLIParserKnownErrorFoundException,
                                               CLIParserNoSectionException,
                                               CLIInputCorruptException,
                                               CLIParserBadListException, PrioritisationHTTPException {
        EOSCLIList returnList = new EOSCLIList();
        String command = new String("show -ip servicelist");
        String section = new String("IP Service List");
        StringVector errors = new StringVector();
        StringVector specmsg = new StringVector();
        StringVector ignore = new StringVector();
        Vector<String> headerline = new Vector<>();

        // dummies
        EOSCLIParser theParser = new EOSCLIParser();

        // setup
        specmsg.addElement("No service list defined");

        // get (could throw errors)
        m_output = runCommand(command);

        // parse
        try {
            theParser = new EOSCLIParser(m_output, errors, specmsg, ignore);
        } catch (CLIParserSpecialMessageException spmE) {
            return new EOSCLIList();
        }
        theParser = theParser.parseSectionParser(section);
        returnList = theParser.parseList();
        return returnList;
    }

    /**
      * This adds a service list entry, where the rule is defined by the text
      * name of the protocol used.
      */
    public void addServiceList(String name,
                               String protocol)
        throws CLIParserKnownErrorFoundException, CLIInputCorruptException,
               PrioritisationHTTPException {
        String command = new String("add -ip servicelist " + name + " protocol " + protocol);
        StringVector errors = new StringVector();

        // possible errors
        errors.addElement("Error: service list entry not found");
        errors.addElement("Error: service list name must not exceed 15 characters");
        errors.addElement("Error: invalid protocol value");
        errors.addElement("Error: duplicate service list");

        m_output = runCommand(command, errors);
    }

    /**
      * This is the more specific that Log needs.  This names the list, the
      * type of list entry (dest/src) and the port range using the single
      * port method (only protocol 6 with tcp seems to pass with a range of
      * ports).
      */
    public void addServiceList(String name,
                               String type,
                               String origin,
                               char compare,
                               String minport,
                               String maxport)
        throws CLIParserKnownErrorFoundException, CLIInputCorruptException,
               PrioritisationHTTPException {
        StringBuffer commandBuffer = new StringBuffer();
        StringVector errors = new StringVector();

        commandBuffer.append("add -ip servicelist ");
        commandBuffer.append(name);
        commandBuffer.append(' ');
        commandBuffer.append(type);
        commandBuffer.append(' ');
        commandBuffer.append(origin);
        commandBuffer.append(' ');
        // The comparison character is appended unchanged between origin and port.
        commandBuffer.append(compare);
        commandBuffer.append(' ');
        commandBuffer.append(minport);

        // We don't want xx-xx combinations
        if ((maxport == null) || (maxport.equals(minport)))
            ;
        else {
            // A range is added only when maxport differs from minport. Ports 80 and 80 send "80",
            // 80 and 90 send "80-90", and a null maxport sends "80".
            commandBuffer.append('-');
            commandBuffer.append(maxport);
        }

        String command = commandBuffer.toString();

        // This is the same error list, in the same order, as the protocol overload, so indexes
        // agree.
        errors.addElement("Error: service list entry not found");
        errors.addElement("Error: service list name must not exceed 15 characters");
        errors.addElement("Error: invalid protocol value");
        errors.addElement("Error: duplicate service list");

        m_output = runCommand(command, errors);
    }

    /**
      * Delete a service list entry
      */
    public void delServiceList(String name) throws CLIParserKnownErrorFoundException,
                                                        CLIInputCorruptException, PrioritisationHTTPException {
        String command = new String("del -ip servicelist " + name);
        StringVector errors = new StringVector();

        // possible errors
        errors.addElement("Error: service list entry not found");
        errors.addElement("Error: service list name must not exceed 15 characters");
        errors.addElement("Error: invalid protocol value");
        errors.addElement("Error: duplicate service list");

        m_output = runCommand(command, errors);
    }

    /**
      * To get a queue control.
      */
    public EOSCLISingleSetting getQueueControl(String port) throws CLIInputCorruptException,
                                                              PrioritisationHTTPException {
        EOSCLISingleSetting returnSingleSetting = new EOSCLISingleSetting();
        StringVector errors = new StringVector();
        StringVector specmsg = new StringVector();
        StringVector ignore = new StringVector();
        EOSCLIParser theParser = new EOSCLIParser();
        // QueueMode
        String command = new String("show " + port + " -port queuecontrol");
        // get
        m_output = runCommand(command);

        // The request uses the plain runCommand, so a 406 arrives as PrioritisationHTTPException.
        // Only parser-level known errors and special messages become an empty setting.
        try {
            theParser = new EOSCLIParser(m_output, errors, specmsg, ignore);
            // The setting key is passed to the parser exactly as written, including its mixed
            // case.
            returnSingleSetting = theParser.parseSingleSetting("QueueCONTrol");
        } catch (CLIParserKnownErrorFoundException keE) {
            returnSingleSetting = new EOSCLISingleSetting();
        } catch (CLIParserSpecialMessageException spE) {
            returnSingleSetting = new EOSCLISingleSetting();
        }
        return returnSingleSetting;
    }

    /**
      * This does the setting for the queue control.  The port and value
      * to set must be passed.  Note that the port is in the cli format.
      */
    public void setQueueControl(String port, String type) throws CLIParserKnownErrorFoundException,
                                                             CLIInputCorruptException,
                                                             PrioritisationHTTPException {
        // The device may refuse these queue modes depending on the port owner. Those refusals are
        // the known errors listed below.
        String command = new String("setd " + port + " -port queuecontrol = "
                + type);
        StringVector errors = new StringVector();

        errors.addElement("Error: Parameter not applicable for current port owner");
        errors.addElement("Error: CBQRateLimit not applicable for port owner");
        errors.addElement("Error: ClassBasedQue not applicable for port owner");

        m_output = runCommand(command, errors);
    }

    /*****
      * Policies
      *****/

    /**
      * This will get all the policies for a certain port and in or out
      * direction.
      */
    public StringVector getPolicies(String port, String direction) throws CLIParserNoSectionException,
                                                                    CLIInputCorruptException, PrioritisationHTTPException {
        String section;
        StringVector sectionContents;
        EOSCLIList returnList = new EOSCLIList();
        EOSCLIParser theParser = new EOSCLIParser();
        EOSCLISection cliSection = new EOSCLISection();
        String command = new String("show " + port + " -ipqos policy");

        // Direction must be non-null. Any value other than exactly "inbound" reads the outbound
        // section.
        if (direction.compareTo("inbound") == 0) section = "Inbound Policies";
        else section = "Outbound Policies";

        StringVector errors = new StringVector();
        StringVector spcmsg = new StringVector();
        StringVector ignore = new StringVector();

        // A device reply of "No configured policy" yields an empty vector rather than an
        // exception.
        spcmsg.addElement("No configured policy");

        m_output = runCommand(command);

        try {
            try {
                theParser = new EOSCLIParser(m_output, errors, spcmsg, ignore);
            } catch (CLIParserKnownErrorFoundException cpkfE) {
                // ignored
            }
            cliSection = theParser.parseSection(section);
            sectionContents = cliSection.getContents();
        } catch (CLIParserSpecialMessageException specE) {
            // no policy configured
            sectionContents = new StringVector();
        }

        return sectionContents;
    }

    /**
      * To add a policy
      */
    public void addPolicy(String port,
                          EOSPolicy policy)
        throws CLIParserKnownErrorFoundException, CLIInputCorruptException,
               PrioritisationHTTPException {
        StringBuffer command = new StringBuffer();

        // The direction word is split across two appends. " in" or " out" here plus "bound" below
        // gives " inbound" or " outbound".
        command.append("add ");
        command.append(port);
        command.append(" -ipqos policy ");
        command.append(policy.getName());
        command.append(" ");
        command.append(policy.getPriority());
        command.append(" ");
        command.append(policy.getClassifier().getName());

        // direction: 1 = inbound, 2 = outbound
        switch(policy.getDirection()) {
            case 1:
                command.append(" in");
                break;
            case 2:
                command.append(" out");
                break;
            default:
        }

        command.append("bound conformaction ");

        // action: 1 = transmit, 2 = drop, 3 = set TOS
        switch(policy.getConformAction()) {
            case 1:
                command.append("transmit");
                break;
            case 2:
                command.append("drop");
                break;
            case 3:
                command.append("settos ");
                // TOS and mask values are sent as lowercase hex with no prefix, so 160 becomes
                // "a0" and 252 becomes "/fc". A mask of -1 means no "/mask" part is sent.
                command.append(Integer.toHexString(policy.getConformTos()));
                if (policy.getConformMask() != -1) {
                    command.append("/");
                    command.append(Integer.toHexString(
                                   policy.getConformMask()));
                }
                break;
            default:
        }

        command.append(" excessaction ");

        switch(policy.getExcessAction()) {
            case 1:
                command.append("transmit");
                break;
            case 2:
                command.append("drop");
                break;
            case 3:
                command.append("settos ");
                command.append(Integer.toHexString(policy.getExcessTos()));
                if (policy.getExcessMask() != -1) {
                    command.append("/");
                    command.append(Integer.toHexString(
                                   policy.getExcessMask()));
                }
                break;
            default:
        }

        // The queue codes map as 1 to high, 2 to medium and 3 to low.
        command.append(" priorityque ");

        // queue: 1 = high, 2 = medium, 3 = low
        switch(policy.getQueue()) {
            case 1:
                command.append("high");
                break;
            case 2:
                command.append("medium");
                break;
            case 3:
                command.append("low");
                break;
            default:
        }

            // Now the errors permitted:
        StringVector errors = new StringVector();

        // The same error list is used by delPolicy. Keep both in the same order so the indexes
        // mean the same thing.
        errors.addElement("Error: duplicate policy name not allowed");
        errors.addElement("Error: policy name must not exceed 15 characters");
        errors.addElement("Error: bad priority value");
        errors.addElement("Error: bad direction value");
        errors.addElement("Error: <cir> must be multiple of 8Kbps");
        errors.addElement("Error: <pir> must be multiple of 8Kbps");
        errors.addElement("Error: invalid ConformAction value");
        errors.addElement("Error: invalid TOS value");
        errors.addElement("Error: invalid ExcessAction value");
        errors.addElement("Error: PROTocolRsrv is not allowed for inbound policy");
        errors.addElement("Error: invalid VlanPriority value");
        errors.addElement("Error: invalid NextHop IP address");
        errors.addElement("Error: policy not found");

        m_output = runCommand(command.toString(), errors);
    }

    /**
      * To delete a policy
      */
    public void delPolicy(String port, EOSPolicy policy) throws CLIParserKnownErrorFoundException,
                                                           CLIInputCorruptException,
                                                           PrioritisationHTTPException {
        StringBuffer command = new StringBuffer();

        command.append("del ");
        command.append(port);
        command.append(" -ipqos policy ");

        // direction: 1 = inbound, 2 = outbound
        switch(policy.getDirection()) {
            case 1:
                command.append(" inbound ");
                break;
            case 2:
                command.append(" outbound ");
                break;
            default:
        }

        command.append(policy.getName());

        // Now the errors permitted:
        StringVector errors = new StringVector();

        errors.addElement("Error: duplicate policy name not allowed");
        errors.addElement("Error: policy name must not exceed 15 characters");
        errors.addElement("Error: bad priority value");
        errors.addElement("Error: bad direction value");
        errors.addElement("Error: <cir> must be multiple of 8Kbps");
        errors.addElement("Error: <pir> must be multiple of 8Kbps");
        errors.addElement("Error: invalid ConformAction value");
        errors.addElement("Error: invalid TOS value");
        errors.addElement("Error: invalid ExcessAction value");
        errors.addElement("Error: PROTocolRsrv is not allowed for inbound policy");
        errors.addElement("Error: invalid VlanPriority value");
        errors.addElement("Error: invalid NextHop IP address");
        errors.addElement("Error: policy not found");

        m_output = runCommand(command.toString(), errors);
    }

    /**
      * Get the parameters for QoS control
      */
    public EOSCLIMultiSetting getIPQoSControl(String port) throws CLIInputCorruptException,
                                                               PrioritisationHTTPException {
        StringVector errors = new StringVector();
        StringVector specmsg = new StringVector();
        StringVector ignore = new StringVector();
        EOSCLIMultiSetting returnMultiSetting;

        String command = new String("show " + port + " -ipqos control");
        m_output = runCommand(command);

        try {
            EOSCLIParser theParser = new EOSCLIParser(m_output, errors, specmsg, ignore);
            // A parser-level known error or special message gives an empty setting rather than an
            // exception.
            returnMultiSetting = theParser.parseMultiSetting(m_output);
        } catch (CLIParserKnownErrorFoundException keE) {
            returnMultiSetting = new EOSCLIMultiSetting();
        } catch (CLIParserSpecialMessageException spmE) {
            returnMultiSetting = new EOSCLIMultiSetting();
        }
        return returnMultiSetting;
    }

    /**
      * This command is used to discover the configuration of each port.
      * This information can then be used to enable or disable certain
      * features on certain ports.
      */
    public EOSCLITable getPortConfiguration() throws CLIInputCorruptException, PrioritisationHTTPException {
        EOSCLITable returnTable;
        String command = "show -port configuration";
        String section = "Current Port Parameters";
        StringVector errors = new StringVector();
        StringVector specmsg = new StringVector();
        StringVector ignore = new StringVector();
        StringVector headerStrings = new StringVector();
        // These are the column headings the table parse looks for. If any is missing, the call
        // fails as corrupt input. A missing section, a known error or a special message yields an
        // empty table instead.
        headerStrings.addElement("Port");
        headerStrings.addElement("Name");
        headerStrings.addElement("Ctrl");
        headerStrings.addElement("State");
        headerStrings.addElement("Owner");
        headerStrings.addElement("Bandwidth");
        headerStrings.addElement("Paths");
        m_output = runCommand(command);

        try {
            EOSCLIParser theParser = new EOSCLIParser(m_output, errors, specmsg, ignore);
            theParser = theParser.parseSectionParser(section);
            returnTable = theParser.parseTable(headerStrings);
        } catch (CLIParserKnownErrorFoundException keE) {
            returnTable = new EOSCLITable();
        } catch (CLIParserSpecialMessageException spE) {
            returnTable = new EOSCLITable();
        } catch (CLIParserNoSectionException nsE) {
            returnTable = new EOSCLITable();
        } catch (CLIParserMissingHeaderException mhE) {
            // Throw new exception
            throw new CLIInputCorruptException(mhE.getMessage());
        }
        return returnTable;
    }

    /**
      * This will set the qos parameters.
      * error: Parameter value is illegal
      */
    public void setIPQoSControl(String port,
                                EOSQoSFeatures features)
        throws CLIInputCorruptException, PrioritisationHTTPException,
               CLIParserKnownErrorFoundException {
        StringVector errors = new StringVector();

        errors.addElement("Parameter value is illegal");

        // All five flags are always sent, in this fixed order, each prefixed with "No" when off.
        // The closing parenthesis comes with the last flag. For example: "(InFilter, OutFilter,
        // NoInVlanMap, NoOutVlanMap, TosMap)".
        String command = new String("setd " + port + " -ipqos control = (");

        // Inbound
        if (features.isInFilter()) {
            command += "InFilter";
        } else {
            command += "NoInFilter";
        }
        // Outbound
        if (features.isOutFilter()) {
            command += ", OutFilter";
        } else {
            command += ", NoOutFilter";
        }
        if (features.isInVlanMap()) {
            command += ", InVlanMap";
        } else {
            command += ", NoInVlanMap";
        }
        if (features.isOutVlanMap()) {
            command += ", OutVlanMap";
        } else {
            command += ", NoOutVlanMap";
        }
        if (features.isTosMap()) {
            command += ", TosMap)";
        } else {
            command += ", NoTosMap)";
        }
        m_output = runCommand(command, errors);
    }

    /**
     * With an empty error list, any 406 from this call surfaces as CLIInputCorruptException.
     */
    public void setDefaultQueueInterleave(String port) throws PrioritisationHTTPException,
                                                              CLIInputCorruptException {
        StringVector errors = new StringVector();
        String command = new String("setd " + port + " -port queueinterleave = default");

        try {
            m_output = runCommand(command, errors);
        } catch (CLIParserKnownErrorFoundException cpkfE) {
            // ignored
        }
    }
}
