/*
 * Adds SSH public-key and SSH authentication-mode setup to the user-accounts configuration
 * inherited from a3Com481UserAccounts, as a chain of asynchronous SNMP steps. a3Com481Extensions
 * checks the switch-login licence. If SSH may be used, configureSSH reads the device's auth mode
 * and key table, then the callback handlers run prepareSSHAuthMode, clearSSHKeys, createSSHKeys,
 * configureSSHAuthMode and a3Com498Extensions in that order. The request holding the device's SSH
 * settings, called sshConfig, is handed from step to step as callback data and serves as a cache
 * of the device state. Any failed request is reported through handleRequestError and ends the
 * chain with completed().
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.useraccounts;

import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureState;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureType;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IntegerAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SSHKeysAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.StringAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchUserAccountsFTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.TableAttribute;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class a3Com498UserAccounts
    extends a3Com481UserAccounts
    implements a3Com498UserAccountsConsts
{

    /**
     * Total number of SSH keys the switch can hold across all users; createSSHKeys compares its
     * running key count against this limit.
     */
    public abstract int getMaxSSHKeys();

    /**
     * Chooses between reporting SSH settings the device is not licensed for and running the SSH
     * step chain; when licensing info is absent it takes the SSH path.
     */
    protected void a3Com481Extensions()
    {
        // Initialize SSH support
        DRLicensedFeatureInfo switchLogin =
            m_nodeInfo.getLicensedFeature(DRLicensedFeatureType.SWITCH_LOGIN);
        // A null licence entry counts as supported, so only a licence that exists and is not
        // ACTIVE blocks SSH.
        if (switchLogin != null && switchLogin.getState() != DRLicensedFeatureState.ACTIVE)
        {
            // SSH not supported, check if keys configured
            IntegerAttribute sshAuthMode = m_template.getSshAuthentication();
            if (hasSSHKeyChanges(m_template) || sshAuthMode.isEnabled())
            {
                // Both errors can be reported in the same pass when the template sets keys and
                // also enables the auth mode.
                if (hasSSHKeyChanges(m_template))
                {
                    FeatureConfigurationError sshErr =
                        new FeatureConfigurationError(
                            FeatureConfigurationErrorType.SSH_KEYS_NOT_LICENSED, null);
                    ConfigureFeatureErrorEvent ev =
                        new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, sshErr);
                    ev.execute();
                }
                if (sshAuthMode.isEnabled())
                {
                    FeatureConfigurationError sshErr =
                        new FeatureConfigurationError(
                            FeatureConfigurationErrorType.SSH_AUTH_NOT_LICENSED, null);
                    ConfigureFeatureErrorEvent ev =
                        new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, sshErr);
                    ev.execute();
                }
                // Ends the run here, so the SSH steps and a3Com498Extensions are skipped.
                completed();
            }
            else
            {
                // configure device as normal
                a3Com498Extensions();
            }
        }
        else
        {
            // configure SSH
            configureSSH();
        }
    }
    
    protected void configureSSH()
    {
        DRMgmtInfo mgmtInfo = m_nodeInfo.getMgmtInfo();
        
        // Read the SSH config with the write community; the read community
        // is passed along so it can be restored afterwards
        String readCommunity = mgmtInfo.getSnmpRead();
        // The callback restores the read community before it checks for errors, so a failed read
        // does not leave the write community in the read slot.
        mgmtInfo.setSnmpRead(mgmtInfo.getSnmpWrite());
        NWRequest req = createGetSSHConfigReq();
        // readCommunity comes back to GetSSHConfigCBHandler as the event data.
        getDataAsync(req, new GetSSHConfigCBHandler(), readCommunity);
    }
    
    /**
     * Only the device is switched to password mode, so sshConfig keeps the original mode, which
     * configureSSHAuthMode later reads to restore it.
     */
    protected void prepareSSHAuthMode(NWRequest sshConfig)
    {
        // If the SSH auth mode is not set to password, then we need to change
        // it to password in order to add/remove the SSH keys. The auth mode
        // can be set back to the original value later
        NWValueInfo value = new NWValueInfo();
        // The auth method is a scalar, read at instance "0".
        sshConfig.getValue(SSH_AUTH_METHOD, 0, "0", value);
        String sshAuthValue = value.getValue();
        if (!sshAuthValue.equals(SSH_AUTH_PASSWORD))
        {
            // sshConfig is passed as callback data so that PrepareSSHAuthModeCBHandler can
            // continue with clearSSHKeys.
            setDataAsync(createSetSSHAuthModeReq(SSH_AUTH_PASSWORD), new PrepareSSHAuthModeCBHandler(), sshConfig);
        }
        else
        {
            // ssh authentication already set to password
            clearSSHKeys(sshConfig);
        }
    }
    
    /**
     * Deletes the device keys of every user whose keys the template changes, and drops the same
     * rows from the sshConfig cache.
     */
    protected void clearSSHKeys(NWRequest sshConfig)
    {
        // Get the users that will not be changed by the feature to make sure
        // we don't remove their existing keys and try to add new ones with the
        // same index
        String[] unchangedUsersArr = a3Com49UserAccounts.getUnchangedUsers(m_template, SwitchUserAccountsFTemplate.PUBLIC_KEYS);
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and the
        // admin user may be appended below.
        List unchangedUsers = new ArrayList(Arrays.asList(unchangedUsersArr));
        
        // If we are not going to change the admin user keys, and authentication was
        // already set to public key before, then we need to keep the admin keys or
        // communication with the device will be lost
        String adminUser = getDefaultUsername(a3Com49UserAccountsConsts.USER_LEVEL_SECURITY);
        // Blocks the removal when the admin's keys would be replaced, public-key authentication is
        // in effect from the template or the device, and the admin would end up with no key.
        if (!unchangedUsers.contains(adminUser) &&
            isPkaConfigured(m_template, sshConfig) &&
            !isKeyConfigured(adminUser, m_template, sshConfig))
        {
            FeatureConfigurationError sshErr =
                new FeatureConfigurationError(
                    FeatureConfigurationErrorType.SSH_REMOVED_ADMIN_PUBLIC_KEY_WITH_PKA, null);
            ConfigureFeatureErrorEvent ev =
                new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, sshErr);
            ev.execute();
            
            // keep this user's keys
            unchangedUsers.add(adminUser);
        }
        
        List indexes = new ArrayList();
        NWValueInfo valInfo = new NWValueInfo();
        // Starting from an empty index makes nextValue return the first row of the key table.
        String index = "";
        while (sshConfig.nextValue(SSH_CLIENT_KEY, 0, index, valInfo))
        {
            index = valInfo.getIndex();
            // Row indexes are the user's encoded index followed by a key number, so cutting at the
            // last dot gives the user part; for example "<user>.3" becomes "<user>".
            String userIndex = index.substring(0, index.lastIndexOf("."));
            String username = indexToString(new NWObjectID(userIndex));
            if (!unchangedUsers.contains(username))
            {
                // Removing the row from the cache means createSSHKeys counts only the keys left on
                // the device.
                indexes.add(index);
                
                // remove value from cache
                sshConfig.removeValue(SSH_CLIENT_KEY, 0, index);
            }
        }

        String[] indexArr = (String[])indexes.toArray(new String[indexes.size()]);
        // Sends no request when there is nothing to delete and goes straight to the next step.
        if (indexArr.length > 0)
        {
            NWRequest req = createRemoveSSHKeysReq(indexArr);
            setDataAsync(req, new ClearSSHKeysCBHandler(), sshConfig);
        }
        else
        {
            // no keys, continue
            createSSHKeys(sshConfig);
        }
    }
    
    /**
     * Gathers each qualifying user's keys from the template while staying within getMaxSSHKeys and
     * the non-default-user limit, then sends them in a single request.
     */
    protected void createSSHKeys(NWRequest sshConfig)
    {
        TableAttribute userTable = m_template.getUserTable();
        // The feature's default users are held as row numbers (Integers), while the device's
        // default users are held as names.
        List featureDefaultUsers = m_template.getDefaultUsers();
        List deviceDefaultUsers = Arrays.asList(getDefaultUsers());
        
        List users = new ArrayList();
        List keyIndexes = new ArrayList();
        List keys = new ArrayList();
        List keyComments = new ArrayList();
        
        int numSSHKeys = 0;
        int numNonDefaultUsers = 0;
        
        // Get the current number of SSH keys
        NWValueInfo valInfo = new NWValueInfo();
        String index = "";
        // Counts the keys still on the device after clearSSHKeys, which are the keys of unchanged
        // users.
        while (sshConfig.nextValue(SSH_CLIENT_KEY, 0, index, valInfo))
        {
            index = valInfo.getIndex();
            numSSHKeys++;
        }
        
        int rows = userTable.getRowCount();
        for (int i = 0; i < rows; i++)
        {
            StringAttribute usernameAttr = (StringAttribute)userTable.getValueAt(SwitchUserAccountsFTemplate.USER_NAME, i);
            SSHKeysAttribute sshKeysAttr = (SSHKeysAttribute)userTable.getValueAt(SwitchUserAccountsFTemplate.PUBLIC_KEYS, i);
            // Only rows whose name and key attributes are both enabled get keys.
            if (usernameAttr.isEnabled() && sshKeysAttr.isEnabled())
            {
                String username = usernameAttr.getValue();
                
                // Get keys
                int numUserKeys = sshKeysAttr.getKeyCount();
                if (numUserKeys > 0)
                {
                    // Check if we already have the max number of keys allowed
                    if (numSSHKeys < getMaxSSHKeys())
                    {
                        // Saved so that the slots counted for this user can be given back if the
                        // user is not configured.
                        int keysBefore = numSSHKeys;
                        String[] userKeyIndexes = new String[numUserKeys];
                        String[] userKeys = new String[numUserKeys];
                        String[] userKeyComments = new String[numUserKeys];
                        
                        for (int j = 0; j < numUserKeys; j++)
                        {
                            if (numSSHKeys >= getMaxSSHKeys())
                            {
                                // reached max number of keys for switch
                                FeatureConfigurationError sshErr =
                                    new FeatureConfigurationError(
                                        FeatureConfigurationErrorType.SSH_FAILED_TO_ADD_ALL_PUBLIC_KEYS_FOR_USER,
                                        new Object[]{username, new Integer(j)});
                                ConfigureFeatureErrorEvent ev =
                                    new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, sshErr);
                                ev.execute();
                                
                                break;
                            }
                            // Key numbers start at 1 for each user and form the last part of the
                            // row index built in createAddSSHKeysReq.
                            userKeyIndexes[j] = Integer.toString(j+1);
                            userKeys[j] = sshKeysAttr.getData(j);
                            userKeyComments[j] = sshKeysAttr.getComment(j);
                            numSSHKeys++;
                        }
                        
                        // Check whether to configure the user
                        boolean isFeatureDefaultUser = featureDefaultUsers.contains(new Integer(i));   // Was this user marked as a default user on the last pass of the feature
                        boolean isDeviceDefaultUser = deviceDefaultUsers.contains(username);   // Is this user listed as a default user on the device
                        // Keys are sent only for device default users, or for non-default users
                        // within getMaxNonDefaultUsers(); for example, with a limit of 2 the third
                        // non-default user is skipped. Users marked default by the feature who are
                        // not device defaults are also skipped.
                        boolean created = !isFeatureDefaultUser &&
                                          !isDeviceDefaultUser &&
                                          (numNonDefaultUsers < getMaxNonDefaultUsers());
                        boolean present = isDeviceDefaultUser || created;
                        if (present)
                        {
                            if (created)
                                numNonDefaultUsers++;
                            
                            users.add(username);
                            keyIndexes.add(userKeyIndexes);
                            keys.add(userKeys);
                            keyComments.add(userKeyComments);
                        }
                        else
                        {
                            // user not configured, so its keys take no slots
                            numSSHKeys = keysBefore;
                        }
                    }
                    else
                    {
                        // reached max number of keys for switch
                        FeatureConfigurationError sshErr =
                            new FeatureConfigurationError(
                                FeatureConfigurationErrorType.SSH_FAILED_TO_ADD_ANY_PUBLIC_KEYS_FOR_USER,
                                new Object[]{username});
                        ConfigureFeatureErrorEvent ev =
                            new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, sshErr);
                        ev.execute();
                    }
                }
            }
        }

        // The four arrays are parallel: entry i of each belongs to userArr[i].
        String[] userArr = (String[])users.toArray(new String[users.size()]);
        String[][] keyIndexesArr = (String[][])keyIndexes.toArray(new String[keyIndexes.size()][]);
        String[][] keysArr = (String[][])keys.toArray(new String[keys.size()][]);
        String[][] keyCommentsArr = (String[][])keyComments.toArray(new String[keyComments.size()][]);
        if (userArr.length > 0)
        {
            NWRequest req = createAddSSHKeysReq(userArr, keyIndexesArr, keysArr, keyCommentsArr);
            // CreateSSHKeysCBHandler continues with configureSSHAuthMode.
            setDataAsync(req, new CreateSSHKeysCBHandler(), sshConfig);
        }
        else
        {
            // no keys, continue
            configureSSHAuthMode(sshConfig);
        }
    }
    
    /**
     * Applies the template's auth mode, or restores the mode found on the device if
     * prepareSSHAuthMode changed it.
     */
    protected void configureSSHAuthMode(NWRequest sshConfig)
    {
        // Check if the SSH auth mode is enabled
        IntegerAttribute sshAuthMode = m_template.getSshAuthentication();
        if (sshAuthMode.isEnabled())
        {
            // Check if authentication mode includes public key (1 = password only)
            String adminUser = getDefaultUsername(a3Com49UserAccountsConsts.USER_LEVEL_SECURITY);
            // A key for the admin user, from the template or still on the device, is needed before
            // public key can be enabled, otherwise the device could no longer be reached.
            if (sshAuthMode.getValue() != 1 &&
                !isKeyConfigured(adminUser, m_template, sshConfig))
            {
                // Can't set authentication mode to public key with no key for admin user
                FeatureConfigurationError sshErr =
                    new FeatureConfigurationError(
                        FeatureConfigurationErrorType.SSH_PKA_WITH_NO_ADMIN_PUBLIC_KEY, null);
                ConfigureFeatureErrorEvent ev =
                    new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, sshErr);
                ev.execute();
                // Ends without changing the auth mode, which leaves the device in password mode.
                completed();
            }
            else
            {
                NWRequest req = createSetSSHAuthModeReq(sshAuthMode.getValue());
                // No callback data is passed because ConfigureSSHAuthModeCBHandler only moves on
                // to a3Com498Extensions.
                setDataAsync(req, new ConfigureSSHAuthModeCBHandler(), null);
            }
        }
        else
        {
            // Check if the auth mode needs to be restored
            NWValueInfo value = new NWValueInfo();
            // sshConfig still holds the mode read before prepareSSHAuthMode, so this is the
            // original device value.
            sshConfig.getValue(SSH_AUTH_METHOD, 0, "0", value);
            String originalSshAuth = value.getValue();
            if (!originalSshAuth.equals(SSH_AUTH_PASSWORD))
            {
                // Set the auth mode back to the original value
                NWRequest req = createSetSSHAuthModeReq(originalSshAuth);
                setDataAsync(req, new ConfigureSSHAuthModeCBHandler(), null);
            }
            else
            {
                // Everything's ok, continue to extensions
                a3Com498Extensions();
            }
        }
    }
    
    /**
     * Last step of the chain; it ends the run, and subclasses can override it to add further
     * steps, which must then call completed() themselves.
     */
    protected void a3Com498Extensions()
    {
        completed();
    }
    
    
    //
    // NWRequest methods
    
    protected NWRequest createGetSSHConfigReq()
    {
        // The response to this request becomes the sshConfig cache that every later step reads.
        NWRequest req = createRequest();
        req.addAttribute(SSH_AUTH_METHOD, 0, "0", null, 0);
        req.addAttribute(SSH_CLIENT_KEY, -1, "0", null, 0);
        req.setRemoveZeroTableIndex();
        return req;
    }
    
    protected NWRequest createRemoveSSHKeysReq(String[] indexes)
    {
        NWRequest req = createRequest();
        for (int i = 0; i < indexes.length; i++)
        {
            String index = indexes[i];
            // Each index is a full row index (user part plus key number), and each row is deleted
            // through its row status.
            req.addAttribute(SSH_ROW_STATUS, 0, index, ROW_STATUS_DESTROY, 0);
        }
        return req;
    }
    
    /**
     * Builds one request that writes the key, comment and row status for each user's keys;
     * createAndGo creates each row in a single set.
     */
    protected NWRequest createAddSSHKeysReq(String[] usernames, String[][] keyIndexes, String[][] keys, String[][] keyComments)
    {
        NWRequest req = createRequest();
        for (int i = 0; i < usernames.length; i++)
        {
            String username = usernames[i];
            String[] userKeyIndexes = keyIndexes[i];
            String[] userKeys = keys[i];
            String[] userKeyComments = keyComments[i];
            
            for (int j = 0; j < userKeyIndexes.length; j++)
            {
                String keyIndex = userKeyIndexes[j];
                // slots left empty when the switch key limit was reached
                if (keyIndex == null)
                    continue;
                String key = userKeys[j];
                String keyComment = userKeyComments[j];
                
                // The row index is the user's encoded index plus "." plus the key number, the same
                // layout that clearSSHKeys and isKeyConfigured split at the last dot.
                String index = new StringBuffer().append(stringToIndex(username))
                                                 .append(".")
                                                 .append(keyIndex)
                                                 .toString();
                req.addAttribute(SSH_CLIENT_KEY, 0, index, key, 0);
                req.addAttribute(SSH_CLIENT_KEY_COMMENT, 0, index, keyComment, 0);
                req.addAttribute(SSH_ROW_STATUS, 0, index, ROW_STATUS_CREATE_AND_GO, 0);
            }
        }
        
        return req;
    }
    
    /**
     * Maps the template's numeric mode to the device value: 1 is password, 2 is public key and 3
     * is both; any other number gives an empty string.
     */
    protected NWRequest createSetSSHAuthModeReq(int mode)
    {
        String value;
        switch (mode)
        {
        case 1:
            value = SSH_AUTH_PASSWORD;
            break;

        case 2:
            value = SSH_AUTH_PUBLICKEY;
            break;

        case 3:
            value = SSH_AUTH_BOTH;
            break;
            
        default:
            value = "";
            break;
        }
        
        return createSetSSHAuthModeReq(value);
    }
    
    protected NWRequest createSetSSHAuthModeReq(String value)
    {
        NWRequest req = createRequest();
        req.addAttribute(SSH_AUTH_METHOD, 0, "0", value, 0);
        return req;
    }
    

    //
    // Callback handler classes
    
    class GetSSHConfigCBHandler
        implements NWSnmpEventInterface
    {
        public void handleSnmpEvent(NWSnmpEvent event)
        {
            // Reset the community string
            DRMgmtInfo mgmtInfo = m_nodeInfo.getMgmtInfo();
            // The event data is the read community saved by configureSSH; it is restored before
            // the error check so that both outcomes put it back.
            mgmtInfo.setSnmpRead((String)event.getData());
            
            NWRequest req = event.getRequest();
            if (!req.getRequestContainsAnyError())
                prepareSSHAuthMode(req);
            else
            {
                // Like every handler here, on error it reports the failure and ends the run
                // instead of going on to the next step.
                handleRequestError(event.getRequest(), m_target, m_cbData, m_queue);
                completed();
            }
        }
    }

    class PrepareSSHAuthModeCBHandler
        implements NWSnmpEventInterface
    {
        public void handleSnmpEvent(NWSnmpEvent event)
        {
            NWRequest req = event.getRequest();
            if (!req.getRequestContainsAnyError())
            {
                // The event data is the sshConfig request passed to setDataAsync by
                // prepareSSHAuthMode.
                NWRequest sshConfig = (NWRequest)event.getData();
                clearSSHKeys(sshConfig);
            }
            else
            {
                handleRequestError(req, m_target, m_cbData, m_queue);
                completed();
            }
        }
    }

    class ClearSSHKeysCBHandler
        implements NWSnmpEventInterface
    {
        public void handleSnmpEvent(NWSnmpEvent event)
        {
            NWRequest req = event.getRequest();
            if (!req.getRequestContainsAnyError())
            {
                // The event data is the sshConfig cache, from which the destroyed rows have
                // already been removed.
                NWRequest sshConfig = (NWRequest)event.getData();
                createSSHKeys(sshConfig);
            }
            else
            {
                handleRequestError(req, m_target, m_cbData, m_queue);
                completed();
            }
        }
    }
    
    class CreateSSHKeysCBHandler
        implements NWSnmpEventInterface
    {
        public void handleSnmpEvent(NWSnmpEvent event)
        {
            NWRequest req = event.getRequest();
            if (!req.getRequestContainsAnyError())
            {
                NWRequest sshConfig = (NWRequest)event.getData();
                configureSSHAuthMode(sshConfig);
            }
            else
            {
                handleRequestError(req, m_target, m_cbData, m_queue);
                completed();
            }
        }
    }
    
    class ConfigureSSHAuthModeCBHandler
        implements NWSnmpEventInterface
    {
        public void handleSnmpEvent(NWSnmpEvent event)
        {
            NWRequest req = event.getRequest();
            if (!req.getRequestContainsAnyError())
            {
                a3Com498Extensions();
            }
            else
            {
                handleRequestError(req, m_target, m_cbData, m_queue);
                completed();
            }
        }
    }

    
    /**
     * Is public key authentication configured for the switch.
     */
    public boolean isPkaConfigured(SwitchUserAccountsFTemplate template, NWRequest sshConfig)
    {
        boolean bIsPka = false;
        
        IntegerAttribute sshAuthMode = template.getSshAuthentication();
        // A mode set in the template takes precedence over the device's current mode.
        if (sshAuthMode.isEnabled())
        {
            // The SSH authentication mode was enabled by the template, so
            // use that value (2 = public key, 3 = password and public key)
            bIsPka = (sshAuthMode.getValue() == 2 ||
                      sshAuthMode.getValue() == 3);
        }
        else
        {
            // Template isn't configuring auth mode, so check device setting
            NWValueInfo value = new NWValueInfo();
            sshConfig.getValue(SSH_AUTH_METHOD, 0, "0", value);
            // This reads the cached original mode, not the password mode that prepareSSHAuthMode
            // may have set on the device.
            bIsPka = (value.getValue().equals(SSH_AUTH_PUBLICKEY) ||
                      value.getValue().equals(SSH_AUTH_BOTH));
        }
        
        return bIsPka;
    }
    
    /**
     * Is there a public key configured for the user.
     */
    public boolean isKeyConfigured(String username, SwitchUserAccountsFTemplate template, NWRequest sshConfig)
    {
        // Only the first row whose name matches is checked; if no row matches, the result is false
        // and the device is not consulted.
        boolean bKeys = false;
        
        TableAttribute userTable = template.getUserTable();
        int rows = userTable.getRowCount();
        for (int i = 0; i < rows; i++)
        {
            StringAttribute usernameAttr = (StringAttribute)userTable.getValueAt(SwitchUserAccountsFTemplate.USER_NAME, i);
            if (usernameAttr.getValue().equals(username))
            {
                // See if template configures keys for user
                SSHKeysAttribute sshKeysAttr = (SSHKeysAttribute)userTable.getValueAt(SwitchUserAccountsFTemplate.PUBLIC_KEYS, i);
                if (sshKeysAttr.isEnabled())
                {
                    bKeys = (sshKeysAttr.getKeyCount() > 0);
                }
                else
                {
                    // Template isn't configuring keys for user, so check the
                    // device config request for the next key after the user's index
                    NWValueInfo valInfo = new NWValueInfo();
                    String index = stringToIndex(username).toString();
                    // nextGoodValue returns the first key row after the user's index prefix; if
                    // that row's user part matches the user, the user has at least one key, and
                    // otherwise the row belongs to another user.
                    if (sshConfig.nextGoodValue(SSH_CLIENT_KEY, 0, index, valInfo))
                    {
                        // Have a key, check if it's for the user
                        index = valInfo.getIndex();
                        String userIndex = index.substring(0, index.lastIndexOf("."));
                        if (username.equals(indexToString(new NWObjectID(userIndex))))
                            bKeys = true;
                    }
                }
                    
                // Stops at the first matching row, so later rows with the same name are ignored.
                break;
            }
        }
        
        return bKeys;
    }

}
