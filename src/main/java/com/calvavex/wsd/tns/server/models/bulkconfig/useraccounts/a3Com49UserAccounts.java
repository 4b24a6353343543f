/*
 * Reconfigures the SNMP user accounts of a switch from a feature template by running a chain of
 * asynchronous SNMP requests, each started from the callback handler of the one before. The chain
 * reads the user table and checks the proposed community strings for duplicates. It then
 * invalidates accounts that are not device defaults, creates the new accounts, puts changed
 * default users on temporary communities, sets the default security user's community, and writes
 * each account's level, community and password. Finally it rereads the table to choose the read
 * and write communities the node uses afterwards. The node's management info is switched between
 * community strings along the way, and each request-error path restores the saved strings and
 * completes; subclasses supply the device's default users and account limit, and a separate entry
 * point maps community strings to access levels.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.useraccounts;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.AttributeInterface;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.BooleanAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ColumnType;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IntegerAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SSHKeysAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.StringAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchUserAccountsFTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.TableAttribute;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMElementEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.CommunityAccessEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.CommunityAccessEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchUserAccountsInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The per-run fields are overwritten by each applyFeatureTemplate call, so they only describe the
 * most recent run.
 */
public abstract class a3Com49UserAccounts
    extends ConfigureFeatureElement 
    implements ConfigureSwitchUserAccountsInterface,
               a3Com49UserAccountsConsts
{
    private static Logger s_logger = Logger.getLogger (a3Com49UserAccounts.class.getName ());
    
    /**
     * Template being applied, cast from the generic FeatureTemplate in applyFeatureTemplate and
     * read by the steps of the chain.
     */
    protected SwitchUserAccountsFTemplate m_template;
    
    /**
     * Target, callback data and queue are passed unchanged to every error event, to
     * handleRequestError and to completed, so all reports of one run reach the same receiver.
     */
    protected ConfigureFeatureEventInterface m_target;
    
    protected Object m_cbData;
    
    protected CMCommandQueue m_queue;
    
    /**
     * Name of the old user whose community matched the node's read community; set in
     * changeCommunity and stays null when no user matched.
     */
    protected String m_oldReadUsername;
        
    /**
     * The node's read community before configureUserAccounts replaced it; resetCommunity restores
     * it on failure and updateCommunities compares against it to decide what to report.
     */
    protected String m_oldReadCommunity;
    
    /**
     * Level the device reported for m_oldReadUsername at the start; updateCommunities keeps the
     * read community only if that user still has this level, and otherwise looks up the default
     * user for it.
     */
    protected String m_oldReadCommunityAccessLevel;
    
    /**
     * User whose community matched the old write community; when several users share it, the last
     * row read wins.
     */
    protected String m_oldWriteUsername;
    
    protected String m_oldWriteCommunity;
    
    /**
     * Answer to the first user-table read, kept as the snapshot of the table before any change;
     * later lookups of old names, levels and communities read this object rather than the device.
     */
    protected NWRequest m_oldUsersReq;
    
    /**
     * Answer to the final user-table read, stored by updateCommunities.
     */
    protected NWRequest m_newUsersReq;
    
    public a3Com49UserAccounts ()
     {
        super ();
    }
    
    /**
     * Stops a run by disabling device access and cancelling outstanding SNMP requests, then
     * reports completion to the stored target.
     */
    public void cancel (NMElementEventInterface clientObj)
    {
        disableDeviceAccess ();
        cancelAllNWRequests ();
        completed ();
    }
    
    /**
     * Entry point: stores the template and reply channel, clears state from any earlier run, then
     * either starts the account chain or finishes at once when the template has nothing enabled.
     */
    public void applyFeatureTemplate (FeatureTemplate template, 
                                      ConfigureFeatureEventInterface target, 
                                      Object cbData,
                                      CMCommandQueue queue)
    {
        // Paired with disableDeviceAccess in cancel.
        enableDeviceAccess ();
        
        // The cast throws ClassCastException for any other template type, since the rest of the
        // class relies on the user-account accessors.
        m_template = (SwitchUserAccountsFTemplate) template;
        
        m_target = target;
        
        m_cbData = cbData;
        
        m_queue = queue;
        
        // Cleared so values from an earlier run cannot influence the community choices of this
        // one.
        m_oldReadUsername = null;
        m_oldReadCommunity = null;
        m_oldReadCommunityAccessLevel = null;
        m_oldWriteUsername = null;
        m_oldWriteCommunity = null;
        m_oldUsersReq = null;
        
        // When nothing is enabled no SNMP traffic is sent and the node's communities stay
        // untouched.
        if (template.hasEnabledAttributes ())
            configureUserAccounts ();
        else
        {
            if (s_logger.isEnabledFor (Level.ERROR))
                s_logger.log (Level.ERROR, "No user account attributes are applicable");
            
            completed ();
        }
    }
     
    // ------------------------------------------------------------------------                  
    // SNMP Action Methods
    // ------------------------------------------------------------------------
    
    protected void configureUserAccounts ()
    {
        // With the user table disabled, all SNMP account steps are skipped and only the
        // unsupported-feature checks in a3Com49Extensions run. Otherwise the original read and
        // write communities are saved before anything changes, because every failure path puts
        // them back through resetCommunity.
        TableAttribute userTable = m_template.getUserTable ();
        
        if (userTable.isEnabled ())
        {
            DRMgmtInfo mgmtInfo = m_nodeInfo.getMgmtInfo ();
            
            m_oldReadCommunity = mgmtInfo.getSnmpRead ();
            m_oldWriteCommunity = mgmtInfo.getSnmpWrite ();
            
            // If changing any users, use write comm string for reading, as it
            // must have highest access level.
            mgmtInfo.setSnmpRead (mgmtInfo.getSnmpWrite ());
            
            // Starts the chain; the reply reaches GetUsersCBHandler, which calls
            // validateConfiguration.
            getCurrentConfiguration ();
        }
        else a3Com49Extensions ();
    }
    
    /**
     * Issues the user-table read with no callback data, since the handler takes everything it
     * needs from the request itself.
     */
    protected void getCurrentConfiguration ()
    {
        NWRequest req = createGetUsersReq ();
        
        getDataAsync (req, new GetUsersCBHandler (), null);
    }
    
    /**
     * Gate between the first read and the first write: the run goes on only when a user name came
     * back readable and no two retained users would share a community. Either failure reports one
     * error, restores the saved communities and completes without writing to the device.
     */
    protected void validateConfiguration (NWRequest getUsersReq)
    {
        // Check that the user table could be read
        NWValueInfo valInfo = new NWValueInfo ();
        
        // Asks for the first good user-name value after the empty start index; false means no
        // readable name came back.
        boolean readOK = getUsersReq.nextGoodValue ("securityUserName", 0, "", valInfo);
        
        if (readOK)
        {
            // Stored before getProposedCommunities runs, because that method iterates this field
            // rather than the argument.
            m_oldUsersReq = getUsersReq;
            
            // Check for user community string conflicts
            try
            {
                // The returned list is discarded here; the call is made only for its duplicate
                // check.
                getProposedCommunities ();
                
                changeCommunity ();
            }
            catch (DuplicateCommunityException e)
            {
                // Abort process ...
                handleUserCommunityConflict (e.getUsername (), 
                                             e.getConflictingUsername (), 
                                             e.getCommunity ());
                    
                // Restores the strings changed in configureUserAccounts so the node is left with
                // its original communities.
                resetCommunity ();
                completed ();
            }
        }
        else
        {
            // Abort process ...
            handleUserTableReadFail ();
            resetCommunity ();
            completed ();
        }
    }
    
    /**
     * Collects the community strings that will be in use after the run and throws on the first
     * repeat. Old communities come from device default users whose template row leaves the
     * community disabled; template communities come from enabled rows that are device defaults or
     * not feature defaults. Example: if an unchanged default user keeps community 'c1' and a table
     * row gives another user 'c1', the row's check finds 'c1' already listed and the exception
     * names both users.
     */
    protected List getProposedCommunities ()
        throws DuplicateCommunityException
    {
        // Maps each retained old community to its owner so a conflict can name the user already
        // holding it.
        HashMap communityToUser = new HashMap ();
        List proposedCommunities = new ArrayList ();
        
        // Users whose enabled row leaves the community column disabled; their device communities
        // stay as they are.
        String[] unchangedUserArr = 
            getUnchangedUsers (m_template, SwitchUserAccountsFTemplate.COMMUNITY);
        List deviceDefaultUsers = Arrays.asList (getDefaultUsers ());
        List unchangedUsers = Arrays.asList (unchangedUserArr);
        
        // Build the list of community strings for the users that are not going
        // to be changed and are on the default users list, i.e. the users that
        // will not be deleted.
        String index = "";
        NWValueInfo valInfo = new NWValueInfo ();
        
        // Walks the snapshot row by row: each call returns the next user name after index, and the
        // loop feeds that row's index back in until no rows remain.
        while (m_oldUsersReq.nextValue ("securityUserName", 0, index, valInfo))
        {
            index = valInfo.getIndex ();
            String username = valInfo.getValue ();
            
            // Only users kept on the device with their current community count here; non-default
            // users are about to be removed, and changed defaults get a template value below.
            if (deviceDefaultUsers.contains (username) &&
                unchangedUsers.contains (username))
            {
                m_oldUsersReq.getValue ("securityUserCommunity", 0, index, valInfo);
                String userCommunity = valInfo.getValue ();

                proposedCommunities.add (userCommunity);
                communityToUser.put (userCommunity, username);
            }
        }
        
        // Now repeat for the table. Ignore feature default users that are not
        // device default users, as these will not be set.
        TableAttribute userTable = m_template.getUserTable ();
        // Holds row numbers as Integer objects, which is why the checks below box i before calling
        // contains.
        List featureDefaultUsers = m_template.getDefaultUsers ();
        
        int rows = userTable.getRowCount ();
        
        for (int i = 0; i < rows; ++i)
        {
            StringAttribute usernameAttr = 
                (StringAttribute) 
                        userTable.getValueAt (SwitchUserAccountsFTemplate.USER_NAME, i);
            
            StringAttribute communityAttr = 
                (StringAttribute) 
                        userTable.getValueAt (SwitchUserAccountsFTemplate.COMMUNITY, i);
            
            if (usernameAttr.isEnabled ())
            {
                String username = usernameAttr.getValue ();
                boolean isDeviceDefaultUser = deviceDefaultUsers.contains (username);
                boolean isFeatureDefaultUser = featureDefaultUsers.contains (new Integer (i));
                
                // Feature default rows for users that are not device defaults are skipped because
                // setupAccounts never creates or sets them, so their communities never reach the
                // device.
                if ((isDeviceDefaultUser || !isFeatureDefaultUser) &&
                    communityAttr.isEnabled ())
                {
                    String userCommunity = communityAttr.getValue ();
                    
                    // A match against any earlier entry, old or from a previous row, aborts the
                    // whole check.
                    if (proposedCommunities.contains (userCommunity))
                    {
                        String conflictingUser = 
                            (String) communityToUser.get (userCommunity);
                        
                        throw new DuplicateCommunityException (username, conflictingUser, userCommunity);
                    }
                    else proposedCommunities.add (userCommunity);
                }
            }
        }
        
    	return proposedCommunities;
    }
    
    /**
     * Prepares the node's credentials for the destructive steps: records which old users own the
     * node's read and write communities, remembers the read owner's level, and switches the node
     * to the default security user's community before starting the account removal.
     */
    protected void changeCommunity ()
    {
        // Get the old security and read-only communities and remember which
        // users they are assigned to...
        String index = "";
        NWValueInfo valInfo = new NWValueInfo ();
        
        while (m_oldUsersReq.nextValue ("securityUserName", 0, index, valInfo))
        {
            index = valInfo.getIndex ();
            String username = valInfo.getValue ();
            
            m_oldUsersReq.getValue ("securityUserCommunity", 0, index, valInfo);
            String userCommunity = valInfo.getValue ();

            // Both tests run for each row, so one user can own both strings, and with duplicates
            // the last row read wins.
            if (userCommunity.equals (m_oldWriteCommunity))
                m_oldWriteUsername = username;
            
            if (userCommunity.equals (m_oldReadCommunity))
                m_oldReadUsername = username;
        }
        
        // Get the access level of the user assigned to the old read
        // community
        m_oldReadCommunityAccessLevel = null;
        
        // With no owner the stored level stays null, so updateCommunities cannot keep the read
        // community through its owner.
        if (m_oldReadUsername != null)
        {
            // Looks the level up directly at the index built from the name, relying on
            // stringToIndex matching the device's row index encoding.
            m_oldUsersReq.getValue ("securityUserLevel", 0, stringToIndex (m_oldReadUsername), valInfo);
            String readCommunityAccessLevel = valInfo.getValue ();
            
            m_oldReadCommunityAccessLevel = readCommunityAccessLevel;
        }
        
        // Set the write and read community strings to be the same as the
        // default security user to make sure that we can do deletes
        // if the community strings have an access level of security:
        String defaultSecurityUsername = getDefaultUsername ("security");
        // Taken from the snapshot, so this is the community in effect now; the template's value
        // for this user has not been written yet.
        m_oldUsersReq.getValue ("securityUserCommunity", 0, 
                                stringToIndex (defaultSecurityUsername), 
                                valInfo);
        
        String defaultSecurityCommunity = valInfo.getValue ();
        
        DRMgmtInfo mgmtInfo = m_nodeInfo.getMgmtInfo ();
        
        // From here until updateCommunities or a reset, the node uses this one community for both
        // reading and writing.
        mgmtInfo.setSnmpRead (defaultSecurityCommunity);
        mgmtInfo.setSnmpWrite (defaultSecurityCommunity);
        
        // Next asynchronous step; its handler continues with createNewAccounts.
        clearNonDefaultAccounts ();
    }
    
    /**
     * Marks every snapshot user that is not a device default as invalid in one request, so device
     * default accounts are never removed. With no such users the request carries no attributes.
     */
    protected void clearNonDefaultAccounts ()
    {
        // Invalidate all accounts that are not device default users
        String index = "";
        NWValueInfo valInfo = new NWValueInfo ();
        List defaultUsers = Arrays.asList (getDefaultUsers ());
        List nonDefaultUsers = new ArrayList ();
        
        while (m_oldUsersReq.nextValue ("securityUserName", 0, index, valInfo))
        {
            index = valInfo.getIndex ();
            String username = valInfo.getValue ();
            
            if (!defaultUsers.contains (username))
                nonDefaultUsers.add (username);
        }
        
        String[] nonDefaultUsersArr = (String[]) nonDefaultUsers.toArray (new String[nonDefaultUsers.size ()]);
        
        NWRequest req = createRemoveAccountsReq (nonDefaultUsersArr);
        
        setDataAsync (req, new ClearNonDefaultAccountsCBHandler (), null);
    }
    
    /**
     * Re-adds the template's non-default accounts in row order, up to getMaxNonDefaultUsers,
     * leaving out feature default rows, disabled rows and device default names. Example: with a
     * limit of 3 and five qualifying rows, the first three are sent with status valid and the last
     * two are reported through handleExcessUsers, while the chain still continues.
     */
    protected void createNewAccounts ()
    {
        TableAttribute userTable = m_template.getUserTable ();
        List nonDefaultUsers = new ArrayList ();
        List featureDefaultUsers = m_template.getDefaultUsers ();
        List deviceDefaultUsers = Arrays.asList (getDefaultUsers ());
        List excessUsers = new ArrayList ();
        int maxNonDefaultUsers = getMaxNonDefaultUsers ();
        int rows = userTable.getRowCount ();
        
        for (int i = 0; i < rows; ++i)
        {
            if (!featureDefaultUsers.contains (new Integer (i)))
            {
                StringAttribute usernameAttr = 
                    (StringAttribute) 
                        userTable.getValueAt (SwitchUserAccountsFTemplate.USER_NAME, i);
                
                if (usernameAttr.isEnabled ())
                {
                    String username = usernameAttr.getValue ();
                    
                    // Default accounts are dealt with elsewhere
                    if (!deviceDefaultUsers.contains (username))
                    {
                        // The same row order and limit test are repeated in setupAccounts, so the
                        // users it counts as created are exactly the ones added here.
                        if (nonDefaultUsers.size () < maxNonDefaultUsers)
                            nonDefaultUsers.add (username);
                        else excessUsers.add (username);
                    }
                }
            }
        }
        
        // Excess users only produce an error event; the run does not stop.
        if (excessUsers.size () > 0)
        {
            // Report the excess users; only the first maxNonDefaultUsers
            // accounts are created.
            String[] excessUsersArr = 
                (String[]) excessUsers.toArray (new String[excessUsers.size ()]);
            
            handleExcessUsers (maxNonDefaultUsers, excessUsersArr);
        }
        
        String[] nonDefaultUsersArr = 
            (String[]) nonDefaultUsers.toArray (new String[nonDefaultUsers.size ()]);
        
        NWRequest req = createAddAccountsReq (nonDefaultUsersArr);
        
        // Its handler moves on to initDefaultAccounts.
        setDataAsync (req, new CreateNonDefaultAccountsCBHandler (), null);
    }
    
    /**
     * Gives device default users a temporary community first, picked by getIntermediateCommunities
     * so that none equals any proposed community.
     */
    protected void initDefaultAccounts ()
    {
        // Set-up the defaults users that are not changing with a temporary 
        // community string, which will be changed to the default user 
        // community at the end ...
        String[] defaultUsersArr = getDefaultUsers ();
        String[] unchangedUserArr = getUnchangedUsers (m_template, SwitchUserAccountsFTemplate.COMMUNITY);
        List usernames = new ArrayList (Arrays.asList (defaultUsersArr));
        List unchangedUsers = Arrays.asList (unchangedUserArr);
        
        // Leaves every device default user that is not listed as unchanged.
        usernames.removeAll (unchangedUsers);
        
        // Remove the security default username, as we'll configure 
        // this separately, below ...
        String defaultSecurityUsername = getDefaultUsername ("security");
        
        usernames.remove (defaultSecurityUsername);
        
        // Example: with four device defaults, one unchanged and one being the security default,
        // two names remain and two temporary communities are requested.
        int numIntermediates = usernames.size ();
        List communities = getIntermediateCommunities (numIntermediates);
        String[] usernameArr = (String[]) usernames.toArray (new String[numIntermediates]);
        String[] communityArr = (String[]) communities.toArray (new String[numIntermediates]);
        // The same all-null array serves as both the level and password arguments;
        // createSetupAccountsReq skips null entries, so only the community column is written.
        String[] dontSet = new String[numIntermediates]; // null = don't set
        
        NWRequest req = 
            createSetupAccountsReq (usernameArr, 
                                    dontSet, 
                                    communityArr, 
                                    dontSet);
        
        setDataAsync (req, new InitDefaultAccountsCBHandler (), null);
    }
    
    /**
     * Produces numRequired names 'tmp0', 'tmp1' and so on, skipping any that equals a proposed
     * community. Example: needing 2 when 'tmp0' is proposed gives 'tmp1' and 'tmp2'; needing 0
     * gives an empty list.
     */
    protected List getIntermediateCommunities (int numRequired)
    {
        List intermediateCommunities = new ArrayList (numRequired);
        int tmpVal = 0;
        
        try
        {
            // getProposedCommunities reads the same snapshot and template that
            // validateConfiguration already checked, so a duplicate here is treated as an internal
            // Error rather than reported to the target.
            List proposedCommunities = getProposedCommunities ();
            
            while (intermediateCommunities.size () < numRequired)
            {
                String community = "tmp" + tmpVal;
                ++tmpVal;
                
                // Ignore if clashes with any proposed community string
                if (!proposedCommunities.contains (community))
                    intermediateCommunities.add (community);
            }
            
            return intermediateCommunities;
        }
        catch (DuplicateCommunityException e)
        {
            throw new Error ("Unexpected duplicate community exception", e);
        }
        
    }
    
    /**
     * Writes the template's community for the default security user alone, before the other
     * accounts. Its handler receives that community as callback data and passes it to
     * setupAccounts, which switches the node to it before the next write. When the template gives
     * no community for that user, setupAccounts gets the node's current write community, which
     * changeCommunity set to that user's existing community.
     */
    protected void setupDefaultSecurityCommunity ()
    {
        String defaultSecurityUsername = getDefaultUsername ("security");
        String defaultSecurityCommunity = 
            a3Com498UserAccounts.getUserCommunity (m_template, defaultSecurityUsername);
        
        if (defaultSecurityCommunity != null)
        {
            String[] username = { defaultSecurityUsername };
            String[] community = { defaultSecurityCommunity };
            String[] dontSet = { null };
            
            NWRequest req = createSetupAccountsReq (username, dontSet, community, dontSet);

            setDataAsync (req, 
                          new SetupDefaultSecurityCommunityCBHandler (), 
                          defaultSecurityCommunity);
        }
        else setupAccounts (m_nodeInfo.getMgmtInfo ().getSnmpWrite ());
    }
    
    /**
     * Switches the node to the given security community, then writes level, community and password
     * for each template user that will exist on the device: device defaults plus the created users
     * counted as in createNewAccounts. Disabled columns become null entries and are not written.
     */
    protected void setupAccounts (String defaultSecurityCommunity)
    {
        DRMgmtInfo mgmtInfo = m_nodeInfo.getMgmtInfo ();
        
        mgmtInfo.setSnmpRead (defaultSecurityCommunity);
        mgmtInfo.setSnmpWrite (defaultSecurityCommunity);
        
        TableAttribute userTable = m_template.getUserTable ();
        List featureDefaultUsers = m_template.getDefaultUsers ();
        List deviceDefaultUsers = Arrays.asList (getDefaultUsers ());
        List users = new ArrayList ();
        List accessLevels = new ArrayList ();
        List communities = new ArrayList ();
        List passwords = new ArrayList ();
        int numNonDefaultUsers = 0;
        int rows = userTable.getRowCount ();
        
        for (int i = 0; i < rows; ++i)
        {
            StringAttribute usernameAttr = 
                (StringAttribute) 
                        userTable.getValueAt (SwitchUserAccountsFTemplate.USER_NAME, i);
            
            IntegerAttribute accessLevelAttr = 
                (IntegerAttribute) 
                        userTable.getValueAt (SwitchUserAccountsFTemplate.ACCESS_LEVEL, i);
            
            StringAttribute communityAttr =
                (StringAttribute) 
                        userTable.getValueAt (SwitchUserAccountsFTemplate.COMMUNITY, i);
            
            StringAttribute passwordAttr =
                (StringAttribute) 
                    userTable.getValueAt (SwitchUserAccountsFTemplate.PASSWORD, i);
                
            if (usernameAttr.isEnabled ())
            {
                String username = usernameAttr.getValue ();
                String accessLevel = null;
                
                String community = communityAttr.isEnabled () ?
                                        communityAttr.getValue () : null;
                                        
                String password = passwordAttr.isEnabled () ?
                                        passwordAttr.getValue () : null;
                                        
                boolean isFeatureDefaultUser = featureDefaultUsers.contains (new Integer (i));
                boolean isDeviceDefaultUser = deviceDefaultUsers.contains (username);
                
                // If enabled, we must send the current value ...
                if (accessLevelAttr.isEnabled () && !isDeviceDefaultUser)
                {
                    switch (accessLevelAttr.getValue ())
                    {
                        case 2 : accessLevel = "manager"; break;
                        case 3 : accessLevel = "monitor"; break;
                        case 5 : accessLevel = "security"; break;
                        default : throw new Error ("Unrecognised access level " + accessLevelAttr.getValue ());
                    }
                }
                
                // Counts against the limit in the same row order as createNewAccounts. Example:
                // limit 2 and three qualifying rows: the first two are created and set, and the
                // third was never added and is skipped here.
                boolean created = !isFeatureDefaultUser &&
                                  !isDeviceDefaultUser &&
                                  numNonDefaultUsers < getMaxNonDefaultUsers ();
                                  
                boolean present = isDeviceDefaultUser || created;
                    
                // Only users that exist on the device are set up.
                
                if (present)
                {
                    if (created)
                        ++numNonDefaultUsers;
                    
                    users.add (username);
                    accessLevels.add (accessLevel);
                    communities.add (community);
                    passwords.add (password);
                }
            }
        }
        
        // The four lists grow together, one entry per kept user, so index i of each array refers
        // to the same account as createSetupAccountsReq expects.
        String[] userArr = (String[]) users.toArray (new String[users.size ()]);
        String[] accessLevelArr = 
            (String[]) accessLevels.toArray (new String[accessLevels.size ()]);
        
        String[] communityArr = 
            (String[]) communities.toArray (new String[communities.size ()]);
        
        String[] passwordArr = 
            (String[]) passwords.toArray (new String[passwords.size ()]);
        
        NWRequest req = createSetupAccountsReq (userArr, accessLevelArr, 
                                                communityArr, passwordArr);
        
        // Its handler starts the final reread through refreshCommunityInfo.
        setDataAsync (req, new SetupAccountsCBHandler (), null);
    }
    
    /**
     * Rereads the user table after all writes; the handler passes the answer to updateCommunities
     * or aborts with a reset.
     */
    public void refreshCommunityInfo ()
    {
        NWRequest req = createGetUsersReq ();
        
        getDataAsync (req, new GetCommunityInfoCBHandler (), null);
    }
    
    /**
     * Chooses the communities the node uses from now on, from the reread table. The write
     * community is kept if its old owner still has security level, else the default security
     * user's community is used. The read community is kept if its owner's level is unchanged, else
     * the default user for that old level is used, else the write community. Changes are saved and
     * reported, then the live management info is set and the remaining template checks run.
     */
    public void updateCommunities (NWRequest getUsersReq)
    {
        m_newUsersReq = getUsersReq;
        
        // Set the read and write community strings, if the users
        // that the old ones were assigned to still give access to
        // that community string or else set to the community of the
        // appropriate default user ...
        String newWriteCommunity = null;
        String newReadCommunity = null;
        
        // Update write community first, as read and write communities
        // must be the same to perform the changes on this object ..        
        if (m_oldWriteUsername != null)
        {
            NWValueInfo valInfo = new NWValueInfo ();
                
            NWObjectID index = stringToIndex (m_oldWriteUsername);
            
            getUsersReq.getValue ("securityUserLevel", 0, index, valInfo);
            
            String writeCommunityAccessLevel = valInfo.getValue ();
            
            // Only a security-level owner keeps the write community; a null level or any other
            // level forces the fallback below.
            if (writeCommunityAccessLevel != null &&
                writeCommunityAccessLevel.equals ("security"))
            {
                // Write community has remained the same
                getUsersReq.getValue ("securityUserCommunity", 0, index, valInfo);
                
                newWriteCommunity = valInfo.getValue ();
            }
        }
        
        if (newWriteCommunity == null)
        {
            // User as assigned to the old write community has left, 
            // been deleted or cannot now be used for write community, 
            // reset it to the community of the default security user
            String defaultSecurityLevelUsername = getDefaultUsername ("security");
            
            NWValueInfo valInfo = new NWValueInfo ();
            
            NWObjectID index = stringToIndex (defaultSecurityLevelUsername);
            
            getUsersReq.getValue ("securityUserCommunity", 0, index, valInfo);
            
            newWriteCommunity = valInfo.getValue ();
        }
                
        if (m_oldReadUsername != null)
        {
            NWValueInfo valInfo = new NWValueInfo ();
            
            NWObjectID index = stringToIndex (m_oldReadUsername);
            
            getUsersReq.getValue ("securityUserLevel", 0, index, valInfo);
            
            String readCommunityAccessLevel = valInfo.getValue ();
            
            if (readCommunityAccessLevel != null &&
                readCommunityAccessLevel.equals (m_oldReadCommunityAccessLevel))
            {
                // Read community has remained the same
                getUsersReq.getValue ("securityUserCommunity", 0, index, valInfo);
                
                newReadCommunity = valInfo.getValue ();
            }
        }
        
        if (newReadCommunity == null)
        {
            // User as assigned to the old read community has left, 
            // been deleted or cannot now be used for read community, 
            // reset it to the community of the default user with the same 
            // access level
            String defaultReadLevelUsername = 
                getDefaultUsername (m_oldReadCommunityAccessLevel);
            
            // When no default user exists for the old read level, read and write end up sharing
            // the same community.
            if (defaultReadLevelUsername != null)
            {
                NWValueInfo valInfo = new NWValueInfo ();
                
                NWObjectID index = stringToIndex (defaultReadLevelUsername);

                getUsersReq.getValue ("securityUserCommunity", 0, index, valInfo);
                
                newReadCommunity = valInfo.getValue ();
            }
            else newReadCommunity = newWriteCommunity;
        }
        
        // The database is written only when at least one string differs from the start of the run.
        if (!newReadCommunity.equals (m_oldReadCommunity) ||
            !newWriteCommunity.equals (m_oldWriteCommunity))
        {
            // Change events are sent only if the node record was updated; on a false return they
            // are not reported, although the live strings below are still switched.
            if (updateDBCommunities (newReadCommunity, newWriteCommunity))
            {
                // Report the community string changes
                if (!newWriteCommunity.equals (m_oldWriteCommunity))
                    handleWriteCommunityChanged (m_oldWriteCommunity, newWriteCommunity);
                
                if (!newReadCommunity.equals (m_oldReadCommunity))
                    handleReadCommunityChanged (m_oldReadCommunity, newReadCommunity);
            }
        }
        
        // The live management info is set whether or not the database write happened.
        DRMgmtInfo mgmtInfo = m_nodeInfo.getMgmtInfo ();
        
        mgmtInfo.setSnmpRead (newReadCommunity);
        mgmtInfo.setSnmpWrite (newWriteCommunity);
        
        a3Com49Extensions ();
    }
    
    // ------------------------------------------------------------------------
    // Helpers and Parsers
    // ------------------------------------------------------------------------
    
    protected boolean updateDBCommunities (String readCommunity, 
                                           String writeCommunity)
    {   
        // Saves the chosen communities into the stored node record. If they equal the device
        // type's default read and write pair, the record is marked as using defaults (0) and the
        // specified strings are left as they were; otherwise it is marked as specified (2) with
        // both strings stored. Returns true only when the database, the node record and its
        // management info all exist.
        DBDatabaseAccessInterface dba = m_parentContainer.getDatabase ();
        boolean bChanged = false;
        
        if (dba != null)
        {
            CFComponentFactory cf = CFComponentFactory.getComponentFactory ();
            DTDeviceTypesInterface dt = 
                (DTDeviceTypesInterface) 
                    cf.getComponent ("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
            
            DRNodeInfo node = (DRNodeInfo) 
                                dba.getMapItem ((DRNodeID) m_nodeInfo.getId ());
            
            if (node != null)
            {
                // The device type, found by the node's sysObjectID, supplies the default pair
                // compared below.
                DTDeviceTypeInfo dtInfo = dt.getDeviceType (node.getSysObjectID ());
                
                // 2 = specified communities, 0 = device type defaults
                int snmpDefault = 2;
                
                if (readCommunity.equals (dtInfo.getSnmpReadCommunity ()) &&
                    writeCommunity.equals (dtInfo.getSnmpWriteCommunity ()))
                {
                    snmpDefault = 0;
                }
                
                DRMgmtInfo mgmtInfo = node.getMgmtInfo ();
                
                if (mgmtInfo != null)
                {
                    mgmtInfo.setSnmpDefault (snmpDefault);
                    
                    if (snmpDefault == 2)
                    {
                        mgmtInfo.setSnmpSpecifiedRead (readCommunity);
                        mgmtInfo.setSnmpSpecifiedWrite (writeCommunity);
                    }
                    
                    mgmtInfo.setSnmpRead (readCommunity);
                    mgmtInfo.setSnmpWrite (writeCommunity);
                    
                    dba.setMapItem (node);
                    
                    bChanged = true;
                }
            }
        }
        
        return bChanged;
    }
    
    /**
     * Last step of the successful chain and the only step when the user table is disabled: reports
     * each template feature the device cannot apply as its own error event, checking RADIUS
     * authentication, SSH key changes and SSH authentication mode independently, then completes.
     */
    protected void a3Com49Extensions ()
    {
        // Report all remaining enabled attributes as failed, as the A3Com49
        // doesn't support them:
        BooleanAttribute radiusAuth = m_template.getRadiusAuthentication ();
        
        if (radiusAuth.isEnabled ())
        {
            FeatureConfigurationError radiusErr = 
                new FeatureConfigurationError (FeatureConfigurationErrorType.REMOTE_AUTH_NOT_SUPPORTED,
                                               null);
            
            ConfigureFeatureErrorEvent ev = 
                new ConfigureFeatureErrorEvent (m_target, 
                                                m_cbData, 
                                                m_queue, 
                                                radiusErr);
            
            ev.execute ();
        }
        
        IntegerAttribute sshAuthMode = m_template.getSshAuthentication ();
        
        // Key changes are judged per row by hasSSHKeyChanges, so a new user with an enabled but
        // empty key list does not raise this error.
        if (hasSSHKeyChanges (m_template))
        {
            FeatureConfigurationError sshErr = 
                new FeatureConfigurationError (FeatureConfigurationErrorType.SSH_KEYS_NOT_SUPPORTED,
                                               null);
            
            ConfigureFeatureErrorEvent ev = 
                new ConfigureFeatureErrorEvent (m_target, 
                                                m_cbData, 
                                                m_queue, 
                                                sshErr);
            
            ev.execute ();
        }
        
        if (sshAuthMode.isEnabled ())
        {
            FeatureConfigurationError sshErr = 
                new FeatureConfigurationError (FeatureConfigurationErrorType.SSH_AUTH_NOT_SUPPORTED,
                                               null);
            
            ConfigureFeatureErrorEvent ev = 
                new ConfigureFeatureErrorEvent (m_target, 
                                                m_cbData, 
                                                m_queue, 
                                                sshErr);
            
            ev.execute ();
        }
        
        completed ();
    }
    
    /**
     * Puts back the read and write communities saved in configureUserAccounts; used on each abort
     * path of the chain.
     */
    protected void resetCommunity ()
    {
        DRMgmtInfo mgmtInfo = m_nodeInfo.getMgmtInfo ();
        
        mgmtInfo.setSnmpRead (m_oldReadCommunity);
        mgmtInfo.setSnmpWrite (m_oldWriteCommunity);
    }
    
    /**
     * Reports completion through the reply channel stored by applyFeatureTemplate.
     */
    protected void completed ()
    {
        completed (m_target, m_cbData, m_queue);
    }
    
    // ------------------------------------------------------------------------
    // Event Handling Methods
    // ------------------------------------------------------------------------
    
    protected void handleUserCommunityConflict (String username, String conflictingUsername, String community)
    {
        // Error arguments are the template user, the user already holding the community, and the
        // community itself, in that order.
        FeatureConfigurationError err = 
            new FeatureConfigurationError (FeatureConfigurationErrorType.CONFLICTING_ACCOUNTS,
                                           new String[] { username, 
                                                          conflictingUsername,
                                                          community });
            
        ConfigureFeatureErrorEvent ev = 
            new ConfigureFeatureErrorEvent (m_target, 
                                            m_cbData, 
                                            m_queue, 
                                            err);

        ev.execute ();
    }
    
    /**
     * Reported when the first read returns no good user name.
     */
    protected void handleUserTableReadFail ()
    {
        FeatureConfigurationError err = 
            new FeatureConfigurationError (FeatureConfigurationErrorType.CANNOT_READ_USER_TABLE,
                                           null);
            
        ConfigureFeatureErrorEvent ev = 
            new ConfigureFeatureErrorEvent (m_target, 
                                            m_cbData, 
                                            m_queue, 
                                            err);

        ev.execute ();
    }
    
    /**
     * Joins the excess names with ', ' and sends them together with the limit. Example: limit 3
     * and excess names 'u4' and 'u5' give the arguments 3 and 'u4, u5'.
     */
    protected void handleExcessUsers (int maxNonDefaultUsers, String[] excessUsers)
    {
        StringBuffer usersBuf = new StringBuffer ();
        
        for (int i = 0; i < excessUsers.length; ++i)
        {
            usersBuf.append (excessUsers[i]);
            
            // The separator is left off after the last name, so the list has no trailing comma.
            if (i != excessUsers.length - 1)
                usersBuf.append (", ");
        }
        
        FeatureConfigurationError err = 
            new FeatureConfigurationError (FeatureConfigurationErrorType.TOO_MANY_USERS,
                                           new Object[] { new Integer (maxNonDefaultUsers), usersBuf.toString () });
            
        ConfigureFeatureErrorEvent ev = 
            new ConfigureFeatureErrorEvent (m_target, 
                                            m_cbData, 
                                            m_queue, 
                                            err);

        ev.execute ();
    }
    
    /**
     * Informs the target of the read community the node now uses; it is sent as an error event,
     * but the run continues.
     */
    protected void handleReadCommunityChanged (String oldCommunity, String newCommunity)
    {
        FeatureConfigurationError err = 
            new FeatureConfigurationError (FeatureConfigurationErrorType.READ_COMMUNITY_CHANGED,
                                           new Object[] { oldCommunity, newCommunity });
            
        ConfigureFeatureErrorEvent ev = 
            new ConfigureFeatureErrorEvent (m_target, 
                                            m_cbData, 
                                            m_queue, 
                                            err);

        ev.execute ();
    }
    
    /**
     * Informs the target of the write community the node now uses; like the read report it does
     * not stop the run.
     */
    protected void handleWriteCommunityChanged (String oldCommunity, String newCommunity)
    {
        FeatureConfigurationError err = 
            new FeatureConfigurationError (FeatureConfigurationErrorType.WRITE_COMMUNITY_CHANGED,
                                           new Object[] { oldCommunity, newCommunity });
            
        ConfigureFeatureErrorEvent ev = 
            new ConfigureFeatureErrorEvent (m_target, 
                                            m_cbData, 
                                            m_queue, 
                                            err);

        ev.execute ();
    }
    
    /**
     * Handles the final reread; on any request error the chosen communities are not applied and
     * the node returns to its original strings.
     */
    class GetCommunityInfoCBHandler 
        implements NWSnmpEventInterface
    {
        public void handleSnmpEvent (NWSnmpEvent event)
        {   
            if (!event.getRequest ().getRequestContainsAnyError ())
                updateCommunities (event.getRequest ());
            else 
            {
                // handleRequestError reports the failure; the reset and completion then end the
                // run, so the later steps never start.
                handleRequestError (event.getRequest (), m_target, m_cbData, m_queue);
            
                resetCommunity ();
                completed ();
            }
        }
    }
    
    /**
     * Passes the first read on without checking for request errors; validateConfiguration decides
     * through nextGoodValue whether the table was readable.
     */
    class GetUsersCBHandler 
        implements NWSnmpEventInterface
    {
        public void handleSnmpEvent (NWSnmpEvent event)
        {
            validateConfiguration (event.getRequest ());
        }
    }
    
    /**
     * Success starts the final reread; an error is reported, the communities are restored and the
     * run completes.
     */
    class SetupAccountsCBHandler 
        implements NWSnmpEventInterface
    {
        public void handleSnmpEvent (NWSnmpEvent event)
        {
            if (!event.getRequest ().getRequestContainsAnyError ())
                refreshCommunityInfo ();
            else
            {
                handleRequestError (event.getRequest (), m_target, m_cbData, m_queue);
                
                resetCommunity ();
                completed ();
            }
        }
    }
    
    /**
     * The event data is the community passed to setDataAsync in setupDefaultSecurityCommunity.
     */
    class SetupDefaultSecurityCommunityCBHandler 
        implements NWSnmpEventInterface
    {
        public void handleSnmpEvent (NWSnmpEvent event)
        {
            if (!event.getRequest ().getRequestContainsAnyError ())
                setupAccounts ((String) event.getData ());
            else
            {
                handleRequestError (event.getRequest (), m_target, m_cbData, m_queue);
                
                resetCommunity ();
                completed ();
            }
        }
    }
    
    /**
     * Success leads to setupDefaultSecurityCommunity.
     */
    class InitDefaultAccountsCBHandler 
        implements NWSnmpEventInterface
    {
        public void handleSnmpEvent (NWSnmpEvent event)
        {
            if (!event.getRequest ().getRequestContainsAnyError ())
                setupDefaultSecurityCommunity ();
            else
            {
                handleRequestError (event.getRequest (), m_target, m_cbData, m_queue);
                
                resetCommunity ();
                completed ();
            }
        }
    }
    
    /**
     * Success leads to initDefaultAccounts once the account-creation request succeeded.
     */
    class CreateNonDefaultAccountsCBHandler 
        implements NWSnmpEventInterface
    {
        public void handleSnmpEvent (NWSnmpEvent event)
        {
            if (!event.getRequest ().getRequestContainsAnyError ())
                initDefaultAccounts ();
            else
            {
                handleRequestError (event.getRequest (), m_target, m_cbData, m_queue);
                
                resetCommunity ();
                completed ();
            }
        }
    }
    
    /**
     * Success leads to createNewAccounts once the removal request succeeded.
     */
    class ClearNonDefaultAccountsCBHandler 
        implements NWSnmpEventInterface
    {
        public void handleSnmpEvent (NWSnmpEvent event)
        {
            if (!event.getRequest ().getRequestContainsAnyError ())
                createNewAccounts ();
            else
            {
                handleRequestError (event.getRequest (), m_target, m_cbData, m_queue);
                
                resetCommunity ();
                completed ();
            }
        }
    }
    
    // ------------------------------------------------------------------------
    // Factory Methods
    // ------------------------------------------------------------------------
    protected NWRequest createGetUsersReq ()
    {   
        // Requests the name, level and community columns of the user table together, so the values
        // for one user share a row index that callers pass between them.
        NWRequest req = createRequest ();
        
        req.addAttribute ("securityUserName", -1, "0", null, 0);
    	req.addAttribute ("securityUserLevel", -1, "0", null, 0);
        req.addAttribute ("securityUserCommunity", -1, "0", null, 0);
        
        req.setRemoveZeroTableIndex ();
        
        return req;
    }
    
    /**
     * Sends the status 'invalid' for each user at the row index built from the name; an empty
     * array yields a request with no attributes.
     */
    protected NWRequest createRemoveAccountsReq (String[] usernames)
    {
        NWRequest req = createRequest ();
        
        for (int i = 0; i < usernames.length; ++i)
        {
            String index = stringToIndex (usernames[i]).toString ();
            
        	req.addAttribute ("securityUserStatus", 0, index, "invalid", 0);
        }
        
        return req;
    }
    
    /**
     * Mirrors createRemoveAccountsReq with the status 'valid', used to create the named accounts
     * before their settings are written.
     */
    protected NWRequest createAddAccountsReq (String[] usernames)
    {
        NWRequest req = createRequest ();
        
        for (int i = 0; i < usernames.length; ++i)
        {
            String index = stringToIndex (usernames[i]).toString ();
            
        	req.addAttribute ("securityUserStatus", 0, index, "valid", 0);
        }
        
        return req;
    }
    
    /**
     * The arrays are parallel: entry i of each belongs to usernames[i], and each must be at least
     * as long as usernames. Because a null entry leaves that column unwritten, one request can set
     * any mix of level, community and password per user.
     */
    protected NWRequest createSetupAccountsReq (String[] usernames,
                                                String[] accessLevels,
                                                String[] userCommunities,
                                                String[] userPasswords)
    {
        NWRequest req = createRequest ();
        
        for (int i = 0; i < usernames.length; ++i)
        {
            String index = stringToIndex (usernames[i]).toString ();
        	
            String accessLevel = accessLevels[i];
            String userCommunity = userCommunities[i];
            String userPassword = userPasswords[i];
            
            // Do not send those that are not applicable, to prevent an 
            // error reply from this request...
            if (accessLevel != null)
            {
                req.addAttribute ("securityUserLevel", 0, index, accessLevel, 0);
            }   
            
            if (userCommunity != null)
            {
                req.addAttribute ("securityUserCommunity", 0, index, userCommunity, 0);
            }
            
            if (userPassword != null)
            {
                req.addAttribute ("securityUserPassword", 0, index, userPassword, 0);
            }
        }
        
        return req;
    }
    
    /**
     * Upper bound on accounts that are not device defaults, enforced by createNewAccounts and
     * setupAccounts.
     */
    public abstract int getMaxNonDefaultUsers ();
    
    /**
     * Names of the accounts that exist by default on the device; these are never invalidated and
     * their level is never written.
     */
    public abstract String[] getDefaultUsers ();
    
    /**
     * Maps a level name such as 'security' to the default user holding it; updateCommunities
     * handles a null result for the read level.
     */
    public abstract String getDefaultUsername (String accessLevel);
    
    // Override this method if special set up method required
    public NWObjectID stringToIndex (String strIndex)
    {
        // Encodes a name as a length-prefixed index: the length byte followed by each ASCII byte.
        // Example: 'ab' becomes {2, 97, 98}. US-ASCII is a charset every Java platform must
        // support, so the catch branch is not expected to run.
        try
        {
            byte[] bytes = strIndex.getBytes ("US-ASCII");
            byte[] index = new byte[bytes.length + 1];
            
            index[0] = (byte) bytes.length;
            
            System.arraycopy (bytes, 0, index, 1, bytes.length);
            
            return new NWObjectID (index);
        }
        catch (UnsupportedEncodingException e)
        {
            return null;
        }
    }
    
    // Override this method if special set up method required
    public String indexToString (NWObjectID index)
    {
        // Reverses stringToIndex: the first number gives the length and the following numbers are
        // cast back to bytes. Example: {2, 97, 98} gives 'ab'.
        try
        {
            long[] longs = index.getLongArray ();
            byte[] bytes = new byte[(int) longs[0]];
            
            for (int i = 0; i < bytes.length; ++i)
                bytes[i] = (byte) longs[i + 1];
            
            return new String (bytes, "US-ASCII");
        }
        catch (UnsupportedEncodingException e)
        {
            return null;
        }
    }
    
    /**
     * Returns true as soon as an enabled row has its key column enabled and either names a device
     * default user or names a created user with at least one key. Feature default rows for users
     * that are not device defaults never count. Example: a new user with keys enabled but zero
     * keys does not count.
     */
    public boolean hasSSHKeyChanges (SwitchUserAccountsFTemplate template)
    {
        boolean bSSHChanges = false;
        TableAttribute userTable = template.getUserTable ();
        
        int rows = userTable.getRowCount ();
        
        for (int i = 0; i < rows; ++i)
        {
            StringAttribute usernameAttr =
                (StringAttribute) 
                    userTable.getValueAt (SwitchUserAccountsFTemplate.USER_NAME, i);
                
            if (usernameAttr.isEnabled ())
            {
                SSHKeysAttribute keysAttr = 
                    (SSHKeysAttribute)
                        userTable.getValueAt (SwitchUserAccountsFTemplate.PUBLIC_KEYS, i);
        
                    if (keysAttr.isEnabled ())
                    {
                        String username = usernameAttr.getValue ();
                        List deviceDefaultUsers = Arrays.asList (getDefaultUsers ());
                        
                        boolean isDeviceDefaultUser = deviceDefaultUsers.contains (username);
                        boolean isFeatureDefaultUser = template.getDefaultUsers ().contains (new Integer (i));
                        boolean isCreated = !isFeatureDefaultUser && !isDeviceDefaultUser;
                        
                        // Error if any of the default users are changed,
                        // or any of those created are changed to have keys
                        if ((isDeviceDefaultUser) || 
                            ((isCreated && (keysAttr.getKeyCount () > 0))))
                        {
                            bSSHChanges = true;
                            break;
                        }
                    }
            }
        }
        
        return bSSHChanges;
    }
    
    /**
     * Scans every row without stopping, so if a name appears more than once the last enabled row
     * with an enabled community decides; returns null when no such row exists.
     */
    public static String getUserCommunity (SwitchUserAccountsFTemplate template, String username)
    {
        String community = null;
        
        TableAttribute userTable = template.getUserTable ();
        
        int rows = userTable.getRowCount ();
        
        for (int i = 0; i < rows; ++i)
        {
            StringAttribute usernameAttr =
                (StringAttribute) 
                    userTable.getValueAt (SwitchUserAccountsFTemplate.USER_NAME, i);
            
            if (usernameAttr.isEnabled () &&
                usernameAttr.getValue ().equals (username))
            {
                StringAttribute communityAttr =
                    (StringAttribute) 
                        userTable.getValueAt (SwitchUserAccountsFTemplate.COMMUNITY, i);
                    
                if (communityAttr.isEnabled ())
                    community = communityAttr.getValue ();
            }
        }
        
        return community;
    }
    
    /**
     * Lists users whose row is enabled but whose given column is disabled, meaning the template
     * leaves that setting alone. With the community column it gives the users that keep their
     * device community.
     */
    public static String[] getUnchangedUsers (SwitchUserAccountsFTemplate template,
                                              ColumnType accountParam)
    {
        List unchangedUsers = new ArrayList ();
        
        TableAttribute userTable = template.getUserTable ();
            
            int rows = userTable.getRowCount ();
            
            for (int i = 0; i < rows; ++i)
            {
                StringAttribute usernameAttr =
                    (StringAttribute) 
                        userTable.getValueAt (SwitchUserAccountsFTemplate.USER_NAME, i);
                    
                // Read before the enabled check, but only used when the row is enabled.
                String username = usernameAttr.getValue ();
                
                if (usernameAttr.isEnabled ())
                {
                    AttributeInterface attr = 
                        userTable.getValueAt (accountParam, i);
                
                    if (!attr.isEnabled ())
                        unchangedUsers.add (username); 
                }
            }
            
            String[] unchangedUserArr = 
                (String[]) unchangedUsers.toArray (new String[unchangedUsers.size ()]);
        
        return unchangedUserArr;
            
        
    }
    
    /**
     * Carries the two users and the community involved so validateConfiguration can report them;
     * getProposedCommunities is the only code shown here that throws it.
     */
    public static class DuplicateCommunityException extends Exception
    {
        String m_username;
        String m_conflictingUsername;
        String m_community;
        
        public DuplicateCommunityException (String username,
                                            String conflictingUsername,
                                            String community)
        {
            m_username = username;
            m_conflictingUsername = conflictingUsername;
            m_community = community;
        }
        
        public String getUsername () { return m_username; }
        
        public String getConflictingUsername () { return m_conflictingUsername; }
        
        public String getCommunity () { return m_community; }
    }
    
    // ------------------------------------------------------------------------
    // Community Access
    // ------------------------------------------------------------------------
    public void getCommunityStringsToAccessRights 
    (
        final CommunityAccessEventInterface target,
        final Object cbData,
        final CMCommandQueue queue,
        String writeCommunity
    )
    {
        // Use the supplied write community string for reading, as it
        // must have highest access level.
        
        final DRMgmtInfo mgmtInfo = m_nodeInfo.getMgmtInfo ();
        
        // The current strings are saved so the reply handler can restore them; until the reply
        // arrives the node uses the supplied write community for both reading and writing.
        final String tmpRead = mgmtInfo.getSnmpRead ();
        final String tmpWrite = mgmtInfo.getSnmpWrite ();
        
        mgmtInfo.setSnmpRead (writeCommunity);
        mgmtInfo.setSnmpWrite (writeCommunity);
                
        NWRequest req = getCommunityAccessReq ();
        
        final CommunityAccessEventInterface ftarget = target; 
        final Object fcbData = cbData;
        final CMCommandQueue fqueue = queue;
        
        // The restore runs before the reply is processed, so the target sees the node with its
        // original strings.
        final NWSnmpEventInterface handler = new NWSnmpEventInterface ()
        {
        	public void handleSnmpEvent (NWSnmpEvent event)
        	{
                // Restore read and write strings to what they were before
                mgmtInfo.setSnmpRead (tmpRead);
                mgmtInfo.setSnmpWrite (tmpWrite);
                
                handleCommunityStringsToAccessRights
                (
                    event,
                    ftarget,
                    fcbData,
                    fqueue
                );
        	}
        };
        
        getDataAsync (req, handler, null);
    }
    
    /**
     * Turns the reply into a community-to-level table and sends it to the target. Each good
     * community value is paired with the level at the same row index, and a community held by
     * several users keeps the level of the last such row. An empty result is sent as status 4 with
     * no table, and a failed request with the reason from getFailReason.
     */
    private void handleCommunityStringsToAccessRights
    (
        NWSnmpEvent event,
        CommunityAccessEventInterface target,
        Object cbData,
        CMCommandQueue queue
    )
    {
        NWRequest req = event.getRequest ();
        CommunityAccessEvent response;
        
        if (!req.getRequestContainsAnyError ())
        {
            Hashtable result = new Hashtable ();
            NWValueInfo valInfo = new NWValueInfo ();
            String index = "";
            
            while (req.nextGoodValue ("securityUserCommunity", 0, index, valInfo))
            {
                String userCommunity = valInfo.getValue ();
                
            	index = valInfo.getIndex ();
            	
                req.getValue ("securityUserLevel", 0, index, valInfo);
                
                String accessLevel = valInfo.getValue ();
                
                result.put (userCommunity, accessLevel);
            }
            
            if (result.elements ().hasMoreElements ())
            {
                response = new CommunityAccessEvent
                (
                    target,
                    cbData,
                    queue,
                    0,
                    result
                );
            }
            else
            {
                response = new CommunityAccessEvent
                (
                    target,
                    cbData,
                    queue,
                    4,
                    null
                );
            }
        }
        else
        {
            response = new CommunityAccessEvent
            (
                target,
                cbData,
                queue,
                getFailReason (req),
                null
            );
        }
        
        response.execute ();
    }
    
    /**
     * Same shape as createGetUsersReq without the name column, since only communities and levels
     * are needed.
     */
    private NWRequest getCommunityAccessReq ()
    {
        NWRequest req = createRequest ();
        
        req.addAttribute ("securityUserCommunity", -1, "0", null, 0);
        req.addAttribute ("securityUserLevel", -1, "0", null, 0);
        req.setRemoveZeroTableIndex ();
        
        return req;
    }
}
