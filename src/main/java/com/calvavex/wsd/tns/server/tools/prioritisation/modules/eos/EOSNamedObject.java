package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

import java.util.Iterator;
import java.util.Vector;

/**
 * This class provides all of the functionality for any named object.
 */

public class EOSNamedObject {

    private String m_name;
    /**
     * Starts at 0 and changes only through setUsers.
     */
    private int m_users;
    /**
     * Subclasses build their prefixes on this, e.g. EOSPolicy.getPrefix() gives "NS" + "PO" =
     * "NSPO".
     */
    private static final String GLOBAL_PREFIX = "NS";
    /**
     * Starts true; isComplete documents false as meaning the object can be deleted.
     */
    private boolean m_complete = true;


    /**
     * Constructor for an empty named object.
     */
    EOSNamedObject() {
        m_name = null;
        m_users = 0;
    }

    /**
     * Get the global prefix for any user written objects.
     *
     * @return The generic prefix.
     */
    public static String getGlobalPrefix() { return GLOBAL_PREFIX; }

    /**
     * Allocate a name to a class.  The name allocated will be a random string
     * with a set prefix.  The function will ensure that the name is unique by
     * comparing it to the currentList passed in.
     *
     * @param currentList Names currently allocated so we know what is unique.
     * @param prefix      The prefix of the name that we are allocating.
     * @return The name allocated.
     */
    public static String allocateNames(Vector currentList, final String prefix) {
        // A name is the prefix plus four capital letters, e.g. "NSPOKQAB" for prefix "NSPO",
        // giving 26^4 = 456,976 possible names per prefix.
        String randomName = prefix;
        StringBuffer completeRandomName = new StringBuffer(randomName);
        boolean found = true;

        while (found) {
            // Reset the completeRandomName variable to remove anything already
            // created from random numbers.
            completeRandomName.setLength(prefix.length());

            // Math.random() * 26 lies in [0, 26) and truncates to 0..25, so each letter is 'A' to
            // 'Z'.
            for (int i = 0; i < 4; i++) {
                int firstLetter = 'A';
                char randomLetter = (char) (firstLetter + (int) (Math.random() * 26));
                completeRandomName.append(randomLetter);
            }
            // Draws repeat until no entry in currentList carries the same name; entries with a
            // null name never block a draw.
            found = false;
            int numberOfEntries = currentList.size();
            if (numberOfEntries != 0) {
                for (int i = 0; i < numberOfEntries; i++) {
                    // Every element of currentList must be an EOSNamedObject or the cast throws
                    // ClassCastException.
                    if (((EOSNamedObject) currentList.elementAt(i)).m_name != null
                            && completeRandomName.toString().compareTo(((EOSNamedObject) currentList.elementAt(i)).m_name) == 0) {
                        found = true;
                        break;
                    }
                }
            }
        }
        return completeRandomName.toString();
    }

    /**
     * Allocate all of the names in an array.  So for every entry that does not have a name currently
     * in it, it will allocate a name randomly.
     *
     * @param list   The list of objects to allocate names to.
     * @param prefix The prefix of the name being allocated.
     */
    public static void allocateAllNames(Vector list, String prefix) {
        // Each new name is checked against the same list it is stored into, so a name assigned
        // earlier in this loop counts as taken for later entries.
        for (int i = 0; i < list.size(); i++) {
            EOSNamedObject object = (EOSNamedObject) list.elementAt(i);
            if (object.getName() == null) {
                object.setName(allocateNames(list, prefix));
            }
        }
    }

    /**
     * Get the name of this object
     *
     * @return The name of this object
     */
    public String getName() { return m_name; }

    /**
     * Set the name of this object.
     *
     * @param name The name of this object.
     */
    public void setName(String name) {
        m_name = name;
    }

    /**
     * Get the number of users defined for this object.
     *
     * @return The number of users.
     */
    public int getUsers() {
        return m_users;
    }

    /**
     * Set the number of users defined for this object.
     *
     * @param users The number of users.
     */
    public void setUsers(int users) {
        m_users = users;
    }

    /**
     * Tells you if this object can be deleted yet.
     *
     * @return False if it can be deleted.
     */
    public boolean isComplete() {
        return m_complete;
    }

    /**
     * Set or reset the isComplete flag.
     *
     * @param complete The new value of the complete flag.
     */
    public void setComplete(boolean complete) {
        m_complete = complete;
    }

    /**
     * Tells us if this object is already in the array named.
     *
     * @param list The list to check.
     * @return True if it is in the list name (and it exists).
     */
    public boolean isNamedInList(Vector list) {
        boolean found = false;

        // Requires both equals() and an equal name; when an equal entry exists, this object's name
        // must be non-null.
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            EOSNamedObject object = (EOSNamedObject) iterator.next();
            if (this.equals(object)) {
                if (getName().equals(object.getName()))
                    found = true;
            }
        }

        return found;
    }

}
