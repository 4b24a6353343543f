package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.AttributeInterface;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ColumnType;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IntegerAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SSHKeysAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.StringAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchUserAccountsFTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.TableAttribute;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * Model for the User Accounts Table. All transactions between the table
 * and the table model should go through this class (not that you'd want to
 * do that - the table's model will be private)
 * Users in this model are represented as a map of compatible 
 * ColumnType keys to AttributeInterface values.
 *
 * @see UserAccountsTable 
 */

public class UserAccountsTableModel
extends AbstractTableModel
{

    // Final static fields
    
    /**
     * The number of default users (Admin, Security, Manager and Monitor)
     */
    public static final int NUM_DEF_USERS = 4;


    // Instance fields
    
    /**
     * The types of columns that can be in this table 
     */
    private ColumnType[] m_columns;

    /**
     * The data model for the table
     */
    private List m_rows;


    /**
     * The resource handler
     */
    private ResourceHandler m_resource;


    /**
     * The index of the row being edited. If < 0, no user is
     * being edited. This is used to compute whether a username
     * or community is in use by another user 
     */
    private int m_editingUser;


    /**
     * Whether the table is brand new and has not been used before
     */
    private boolean m_newTable;



    /**
     * Class constuctor 
     *
     * @param columns The types of columns that can
     * exist in the table
     */
    public UserAccountsTableModel(ColumnType [] columns)
    {
        // Initialize instance variables
        m_columns = columns;
        // The first NUM_DEF_USERS rows are the default users. Several methods read indices 0 to 3
        // directly and need them to exist.
        m_rows = new ArrayList();
        m_resource = ResourceHandler.getResourceHandler(
                "com/calvavex/wsd/tns/client/dialogs/bulkconfig/features/" + 
                "SwitchUserAccounts");
        // Default users are added before any other rows, so they take indices 0 to 3 in the order
        // admin, security, manager, monitor.
        this.addDefaultUsers(); 
    }


    /**
     * Returns The number of columns in the table
     *
     * @return The number of columns in the table
     */
    public int getColumnCount() 
    {
        return m_columns.length; 
    }


    /**
     * Return the name of the table column
     *
     *
     * @param i The index of the column
     *
     * @return The name of the table column
     */
    public String getColumnName(int i)
    {
        String resId = m_columns[i].getResourceTag();
        return m_resource.getString(resId);
    }


    /**
     * Returns the number of rows in the table
     *
     * @return The number of rows in the table
     */
    public int getRowCount() 
    {
        return m_rows.size(); 
    }


    /**
     * Return the value for the cell at the given indices
     *
     * @param rowIndex The row index of the cell
     * @param colIndex The column index of the cell
     * 
     * @return The value in the cell
     */
    public Object getValueAt(int rowIndex, int colIndex) 
    {
        // The nullstring value to return in case any errors occur
        StringBuffer value = new StringBuffer();

        // No user for this row? Return nullstring
        if (rowIndex >= m_rows.size())
            return value; 
        
        // Stitch together it's value
        Map user = (Map) m_rows.get(rowIndex);
        // colIndex must be within m_columns. Columns are matched by identity against the template
        // constants, and an unmatched column returns an empty buffer.
        ColumnType column = m_columns[colIndex];
        AttributeInterface attribute = 
            (AttributeInterface) user.get(column);
        
        // Determining the value for the username column ? 
        if (column == SwitchUserAccountsFTemplate.USER_NAME) 
        {
            // Will return the username
            value.append(((StringAttribute) attribute).getValue());
            
            // If it's one of the default usernames append the default label
            if (rowIndex < NUM_DEF_USERS)
                value.append(" ").append(m_resource.getString("IDS_USR_Default"));
        }

        // Is it the access level ? [Key : Value]
        else if (column == SwitchUserAccountsFTemplate.ACCESS_LEVEL)
        {
            // Only codes 2, 3 and 5 have labels; any other level shows as empty. Admin and
            // security are both created with level 5, so both show the security label.
            switch(((IntegerAttribute) attribute).getValue())
            {
                case 2: // manager level
                    value.append(m_resource.getString("IDS_CMB_LevelManager"));
                    break;
                case 3: // monitor level
                    value.append(m_resource.getString("IDS_CMB_LevelMonitor"));
                    break;
                case 5: // security level
                    value.append(m_resource.getString("IDS_CMB_LevelSecurity"));
                    break;
            }
        }

        // Is there a value for the public keys column?
        else if (column == SwitchUserAccountsFTemplate.PUBLIC_KEYS)
        {
            // If not enabled then return 'No Change' 
            if (attribute.isEnabled())
            {
                // Get number of keys 
                SSHKeysAttribute keys = (SSHKeysAttribute) attribute; 
                int keyCount = keys.getKeyCount(); 
               
                
                // Check for no keys
                if (keyCount == 0)
                {
                    // With no keys, only the "None" label is shown and the list formatting below
                    // is skipped.
                    value.append(m_resource.getString("IDS_LST_None"));
                    return value;
                }

                // Compose the list of keys
                List filenames = new ArrayList();
                for (int i = 0; i < keyCount; i++)
                {
                    // Only the part after the last separator is kept. With no separator,
                    // lastIndexOf gives -1, so the whole name is kept; "keys/id.pub" becomes
                    // "id.pub" where the separator is '/'.
                    String shortKey = keys.getFilename(i);
                    shortKey = shortKey.substring(
                            shortKey.lastIndexOf(File.separatorChar)+1
                            );
                    // Keys sharing a short name appear once: "a/k.pub" and "b/k.pub" both show as
                    // "k.pub".
                    if (!filenames.contains(shortKey))
                        filenames.add(shortKey);
                }
                
                // Format the value for the key list
                Iterator i = filenames.iterator();
                // The names are joined with ", " and no trailing separator, e.g. "a.pub, b.pub".
                while (i.hasNext())
                {
                    value.append(i.next());
                    if (i.hasNext())
                        value.append(", ");
                }
            }
            
            // 'No Change'
            else 
            {
                // A disabled keys attribute means the keys are left as they are, shown as "No
                // Change".
                value.append(
                        m_resource.getString("IDS_CMB_NoChange")
                        );
            }
        }

        // Is there a value for the password or community column?
        else if ((column == SwitchUserAccountsFTemplate.PASSWORD) 
                 || (column == SwitchUserAccountsFTemplate.COMMUNITY))
        {
            // Normal value if enabled
            if (attribute.isEnabled())
            {
                value.append(
                        ((StringAttribute) attribute).getValue()
                        );
            }
            
            // No Change otherwise
            else
            {
                // A disabled password or community shows as "No Change" rather than its stored
                // value.
                value.append(
                        m_resource.getString("IDS_CMB_NoChange")
                        );
            }
        }

        return value;
    }


    /**
     * Add a user to the list and insert into the table as a new row
     *
     * @param userDetails The details of the user. The details given
     * here must be a map of ColumnType keys to AttributeInterface values
     * for every potential column
     *
     * @return Whether the user was successfully added, but if all of the
     * user's details are not present then the user will not be added 
     */
    public boolean addUser(Map userDetails)
    {
        // Check the user details are complete 
        for (int i = 0; i < m_columns.length; i++)
        {
            // Every column in m_columns needs a non-null value. Otherwise the method returns false
            // and the rows are left untouched.
            if (userDetails.get(m_columns[i]) == null)
                return false;
        }

        int index = m_rows.size();
        // While initTable runs, rows are appended in the given order. Otherwise the insert point
        // is computed, which also disables the username of any default user with the same name.
        if (!m_newTable)
            index = this.getInsertPointForNewUser(userDetails);
        m_rows.add(index, userDetails);
        // The event uses the actual insert index, which may not be the last row.
        fireTableRowsInserted(index, index);
        return true;
    }


    /**
     * A row is being edited and the table needs to know about the user
     *
     * @param rowIndex The index of the row being edited
     *
     * @return The user details being edited
     */
    public Map getUser(int rowIndex)
    {
        return (Map) m_rows.get(rowIndex);
    }


    /**
     * Remove (delete) a user from the table
     *
     * @param rowIndex The index of the row to removed
     *
     * @return The user that has been removed
     */
    public Map removeUser(int rowIndex)
    {
        // Remove the user from the list
        Map user = (Map) m_rows.remove(rowIndex);

        // Fire the table event
        fireTableRowsDeleted(rowIndex, rowIndex);
        
        // Perform extra processing
        if (user != null)
        {
            // The user's name
            StringAttribute username = (StringAttribute)
            user.get(SwitchUserAccountsFTemplate.USER_NAME);

            // If we're removing a default user, go through the default users
            // re-enable the enable field of the default user that matches
            // the username of the one just removed
            if (isDefaultUsername(username.getValue()))
            {
                // The removed user's name is matched against rows 0 to 3, so at least
                // NUM_DEF_USERS rows must remain. Only the first match is re-enabled.
                for (int i = 0; i < NUM_DEF_USERS; i++)
                {
                    Map nextUser = (Map) m_rows.get(i);
                    StringAttribute nextUsername = (StringAttribute)nextUser.get(
                            SwitchUserAccountsFTemplate.USER_NAME
                            );
                    if (nextUsername.equals(username))
                    {
                        nextUsername.setEnabled(true);
                        break;
                    }
                }
            }
        }
        
        // The removed map is returned so refreshEditingUser can insert it again.
        return user;
    }

    
    /**
     * Clears and repopulates the table according to the given
     * table attribute
     *
     * @param tableData The data of the table represented as a table
     * attribute
     */
    public void initTable(TableAttribute tableData) 
    {
        // The flag makes addUser append rows in order and skip the insert-point logic, including
        // disabling default usernames. It is cleared afterwards.
        m_newTable = true;
        // The new list also drops the default users, so after this call rows 0 to 3 are the first
        // four rows of tableData. The table is told that the old rows are gone before the new
        // ones go in.
        m_rows = new ArrayList();
        fireTableDataChanged();
        for (int i = 0; i < tableData.getRowCount(); i++)
            addUser(tableData.getRow(i));
        m_newTable = false;
    }


    /**
     * Add the default users to the table
     */
    private void addDefaultUsers() 
    {
        // The names come from resources, and getInsertPointForNewUser reads the same keys, so the
        // two must stay in step.
        String adminName = m_resource.getString("IDS_USR_Admin");
        int adminLevel = 5;
        Map adminUser = createDefaultUser(adminName, adminLevel);
        String securityName = m_resource.getString("IDS_USR_Security");
        int securityLevel = 5;
        Map securityUser = createDefaultUser(securityName, securityLevel);
        String managerName = m_resource.getString("IDS_USR_Manager");
        int managerLevel = 2;
        Map managerUser = createDefaultUser(managerName, managerLevel);
        String monitorName = m_resource.getString("IDS_USR_Monitor");
        int monitorLevel = 3;
        Map monitorUser = createDefaultUser(monitorName, monitorLevel);
        // The add order fixes the indices 0 to 3 that getInsertPointForNewUser uses to find each
        // default user.
        m_rows.add(adminUser);
        m_rows.add(securityUser);
        m_rows.add(managerUser);
        m_rows.add(monitorUser);
    }


    /**
     * Create a default user object with the given name and access level
     *
     * @param name The name of the user
     * @param level The access level of the user
     * 
     * @return The user object
     */
    private Map createDefaultUser(String name, int level)
    {
        // The map gets a value for every column constant that getValueAt handles. Only the
        // username and access level are explicitly enabled here.
        Map user = new HashMap();
        StringAttribute username = new StringAttribute(name);
        StringAttribute password = new StringAttribute("");
        IntegerAttribute accessLevel = new IntegerAttribute(level);
        StringAttribute community = new StringAttribute("");
        SSHKeysAttribute publicKeys = new SSHKeysAttribute();
        username.setEnabled(true);
        accessLevel.setEnabled(true);
        user.put(SwitchUserAccountsFTemplate.USER_NAME, username);
        user.put(SwitchUserAccountsFTemplate.PASSWORD, password);
        user.put(SwitchUserAccountsFTemplate.COMMUNITY, community);
        user.put(SwitchUserAccountsFTemplate.ACCESS_LEVEL, accessLevel);
        user.put(SwitchUserAccountsFTemplate.PUBLIC_KEYS, publicKeys);
        return user;
    }


    /**
     * Indicate whether the user at the given table index is a default user
     * or not
     *
     * @param index The index in the table
     *
     * @return Whether a default user is at the given table index
     */
    public boolean isDefaultUser(int index)
    {
        // This is purely positional: any index below NUM_DEF_USERS, negatives included, counts as
        // default.
        return (index < NUM_DEF_USERS);
    }


    /**
     * Indicate whether a default users is using the given username
     * 
     * @param username The name to check for againist the default users
     *
     * @return Whether the username is in use by a default user
     */
    public boolean isDefaultUsername(String username)
    {
        // This assumes rows 0 to 3 exist. A null username never matches because
        // String.equals(null) is false.
        for (int i = 0; i < NUM_DEF_USERS; i++)
        {
            Map user = (Map) m_rows.get(i);
            StringAttribute thisUsername = (StringAttribute) 
            user.get(SwitchUserAccountsFTemplate.USER_NAME);
            if (thisUsername.getValue().equals(username))
                return true;
        }
        return false;
    }


    /**
     * Set the row index to be using for computing
     * whether a name/community is in use. 
     * Names and communities in use by the editing user are ignored 
     *
     * @param rowIndex The index of the row being edited
     */
    public void startEditingUser(int rowIndex)
    {
        // This row is skipped by isStringAttributeInUse and is the one refreshEditingUser
        // reinserts.
        m_editingUser = rowIndex;
    }


    /**
     * Set the row index used for computing whether
     * a name/community is in use, to -1
     *
     * @see startEditingUser
     */
    public void stopEditingUser()
    {
        // -1 matches no row, so no row is skipped and refreshEditingUser does nothing.
        m_editingUser = -1;
    }


    /**
     * Notify the table model that a user/cell is being edited and delete
     * and reinsert the user (This needs to happen because a change
     * to a user's name can affect where the user is positioned in 
     * the table) 
     */
    public void refreshEditingUser()
    {
        if (m_editingUser != -1)
        {
            // Removal re-enables any default user matching the name the user had before the edit.
            // Re-adding then places the user by the edited name and disables any matching default.
            Map user = this.removeUser(m_editingUser); 
            this.addUser(user);
        }
    }


    /**
     * Enable the enable flag of the username attribute of the default user
     * with the given username (name will be associated with
     * a deleted user in the wizard)
     *
     * @param username The username of the default user to reenable 
     * checking for
     */
    public void enableDefaultUser(String username)
    {
        for (int i = 0; i < NUM_DEF_USERS; i++)
        {
            // Get the username and enabled it if it's a match
            Map thisUser = (Map) m_rows.get(i);
            StringAttribute usernameAttribute = (StringAttribute)
            thisUser.get(SwitchUserAccountsFTemplate.USER_NAME);
            // A null name matches nothing. There is no break, so every default row with this name
            // is re-enabled.
            if ((username != null) && username.equals(
                        usernameAttribute.getValue()
                        )
               )
            {
                usernameAttribute.setEnabled(true);
            }
        }
    }


    /**
     * Indicates whether the given username is being used by another
     * non-default user in the table (ignoring the user being edited)
     *
     * @param username The username to check for
     *
     * @return Whether the given username is in use
     */
    public boolean isUsernameInUse(String username)
    {
        // Rows 0 to 3 are skipped, so a default name is not reported as in use by its default
        // user.
        return isStringAttributeInUse(
                SwitchUserAccountsFTemplate.USER_NAME,
                username,
                true // skip default users
                );
    }




    /**
     * Indicates whether the given community is in use by a user in
     * the table, or not (depending on whetheran existing user
     * is being edited)
     *
     * @param community The community to check for 
     *
     * @return Whether the given community is in use
     */
    public boolean isCommunityInUse(String community)
    {
        // Default users are included, so their communities also count as in use.
        return this.isStringAttributeInUse(
                SwitchUserAccountsFTemplate.COMMUNITY, 
                community,
                false // check default users too
                );
    }

    
    /** 
     * Check for usage of a string attribute
     *
     * @param column The column for the string attribute 
     * @param value The string value
     * @param excludeDefUsers Whether to skip the default users
     *
     * @return Whether the given value is in use for the given column
     */
    private boolean isStringAttributeInUse(
            ColumnType column, 
            String value,
            boolean excludeDefUsers)
    {
        // Iterate through all rows checking the values
        int startIndex = 0; 
        if (excludeDefUsers) startIndex = NUM_DEF_USERS;

        for (int i = startIndex; i < m_rows.size(); i++)
        {
            // Skip the editing row
            if (i == m_editingUser) continue;
            
            // Get the attribute and check for a match
            Map user = (Map) m_rows.get(i);
            StringAttribute attribute = (StringAttribute)
            user.get(column);
            // Disabled attributes never count as in use.
            if (attribute.isEnabled() && attribute.getValue().equals(value))
                return true;
        }

        return false;
    }



    /**
     * Return the index in the table that the user with the given
     * details can be inserted at (it will be the index after
     * the corresponding default user). And additionally disable
     * the corresponding defaultuser if there is one
     *
     * @param userDetails The details of the user to insert 
     *
     * @return The index after the corresponding default user depending
     * on the username of the user details (the username of the default users
     * are fixed), or, if the username isn't that of one of the default users
     * then the number of rows is returned
     */
    private int getInsertPointForNewUser(Map userDetails)
    {
        // The new username
        StringAttribute attribute = (StringAttribute)userDetails.get(
                SwitchUserAccountsFTemplate.USER_NAME
                );
        // Matching against the default names is exact, case-sensitive string equality.
        String username = attribute.getValue();
        
        // Some default usernames
        String admin = m_resource.getString("IDS_USR_Admin");
        String security = m_resource.getString("IDS_USR_Security");
        String manager = m_resource.getString("IDS_USR_Manager");
        String monitor = m_resource.getString("IDS_USR_Monitor");

        // Is the user name for the admin user?
        if (username.equals(admin))
        {
            // Disable the default admin
            Map adminUser = (Map) m_rows.get(0);
            StringAttribute adminUsername = (StringAttribute) adminUser.get(
                    SwitchUserAccountsFTemplate.USER_NAME
                    );
            // The disabled flag marks the default as replaced; removeUser and enableDefaultUser
            // turn it back on.
            adminUsername.setEnabled(false);
            // An admin replacement always goes directly after the defaults, at index 4.
            return NUM_DEF_USERS;
        }

        // Is the user name for the security user?
        else if (username.equals(security))
        {
            // Disable the default security
            Map securityUser = (Map) m_rows.get(1);
            StringAttribute securityUsername = (StringAttribute) securityUser.get(
                    SwitchUserAccountsFTemplate.USER_NAME
                    );
            securityUsername.setEnabled(false);

            // Get the max possible insert position (index of the row with
            // username after the default security user's username
            int rows = m_rows.size();
            // A security replacement may only go after an admin replacement, so it lands at index
            // 4 or 5, capped by the row count.
            int max = NUM_DEF_USERS + 1;
            max = (rows < max) ? rows : max;

            // Get the insert position
            for (int i = NUM_DEF_USERS; i < max; i++)
            {
                Map user = (Map) m_rows.get(i);
                StringAttribute nextAttribute= (StringAttribute)
                user.get(SwitchUserAccountsFTemplate.USER_NAME);
                String nextUsername = nextAttribute.getValue();
                // The first row that is not the admin replacement is the insert point. E.g. with 4
                // defaults plus an admin row, max is 5, row 4 is admin, and 5 is returned.
                if (!nextUsername.equals(admin)) return i;
            }
            return max;
        }

        // Is the user name for the manager user?
        else if (username.equals(manager))
        {
            // Disable the default manager 
            Map managerUser = (Map) m_rows.get(2);
            StringAttribute managerUsername = (StringAttribute) managerUser.get(
                    SwitchUserAccountsFTemplate.USER_NAME
                    );
            managerUsername.setEnabled(false);

            // Get the max possible index
            int rows = m_rows.size();
            // Up to two replacements (admin and security) can come first, so the slot is index 4
            // to 6, capped by the row count.
            int max = NUM_DEF_USERS + 2;
            max = (rows < max) ? rows : max; 

            // Get the insert position
            for (int i = NUM_DEF_USERS; i < max; i++)
            {
                Map user = (Map) m_rows.get(i);
                StringAttribute nextAttribute= (StringAttribute)
                user.get(SwitchUserAccountsFTemplate.USER_NAME);
                String nextUsername = nextAttribute.getValue();
                if (!nextUsername.equals(admin) && !nextUsername.equals(security)) return i;
            }
            return max;
        }

        // Is the user name for the monitor user?
        else if (username.equals(monitor))
        {
            // Disable the default monitor
            Map monitorUser = (Map) m_rows.get(3);
            StringAttribute monitorUsername = (StringAttribute) monitorUser.get(
                    SwitchUserAccountsFTemplate.USER_NAME
                    );
            monitorUsername.setEnabled(false);

            // Get the max possible index
            int rows = m_rows.size();
            // Up to three replacements (admin, security, manager) can come first, so the slot is
            // index 4 to 7, capped by the row count.
            int max = NUM_DEF_USERS + 3;
            max = (rows < max) ? rows : max; 

           // Get the insert position
            for (int i = NUM_DEF_USERS; i < max; i++)
            {
                Map user = (Map) m_rows.get(i);
                StringAttribute nextAttribute= (StringAttribute)
                user.get(SwitchUserAccountsFTemplate.USER_NAME);
                String nextUsername = nextAttribute.getValue();
                if (!nextUsername.equals(admin) && 
                    !nextUsername.equals(security) &&
                    !nextUsername.equals(manager)
                    ) return i;
            }
            return max;
        }

        // Default case
        return m_rows.size();
         
    }
}
