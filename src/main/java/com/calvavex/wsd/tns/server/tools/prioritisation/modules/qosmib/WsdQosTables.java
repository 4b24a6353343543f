package com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * This is a representation of the QoS MIB tables.
 *
 */

public class WsdQosTables {

    /**
     * These are the table ids accepted by getTable(); any other value makes it return null.
     */
    public static final int PORTS = 0x1;
    public static final int PROFILES = 0x2;
    public static final int MAPS = 0x3;
    public static final int CLASSIFIERS = 0x4;
    public static final int TRAFFIC_AGGREGATES = 0x5;
    public static final int RTSP_APPLICATION_MFS = 0x6;

    /**
    * All port table entries.
    */
    private Hashtable m_ports;
    /**
    * All profile table entries.
    */
    private Hashtable m_profiles;
    /**
    * All maps table entries.
    */
    private Hashtable m_maps;
    /**
    * All classifier table entries.
    */
    private Hashtable m_classifiers;
    /**
    * All traffic aggregate table entries.
    */
    private Hashtable m_trafficAggregates;
    /**
    * All RTSP application MF table entries.
    */
    private Hashtable m_rtspApplicationMfs;
    /**
     * True if the <code>WsdQosTables</code> object has all of
     * its inter-table links set up appropriately.
     */
    private boolean m_linked;
    /**
     * The profile number means something only in All Port mode. The profile is a cached link that
     * setInterTableLinks() resolves from the number when it is null.
     */
    private boolean m_allPortMode;
    private int m_allPortProfileNumber;
    private WsdQosProfile m_allPortProfile;
    private Object m_userData = null;


    /**
     * Constucts a new <code>WsdQosTables</code> object.
     */
    public WsdQosTables() {
        m_ports = new Hashtable();
        m_profiles = new Hashtable();
        m_maps = new Hashtable();
        m_classifiers = new Hashtable();
        m_trafficAggregates = new Hashtable();
        m_rtspApplicationMfs = new Hashtable();
        m_linked = false;
        m_allPortMode = false;
    }


    /**
     * Returns object specific data that this object represents.
     */
    public Object getUserData() {
        return m_userData;
    }

    /**
     * Sets object specific data that this object represents.
     */
    public void setUserData(Object userData) {
        m_userData = userData;
    }

    /**
     * Adds an entry to the port table if the entry isn't already in the table.
     *
     * @return True if the port was added to the table or false if it was already there.
     */
    public boolean addPort(WsdQosPort port) {
        // Any add clears m_linked, so the next matches() or toString() runs the linking pass
        // again. References already set on existing entries stay as they are, because linking only
        // fills in nulls.
        m_linked = false;
        // Hashtable.put returns the previous value. An entry equal to a stored one still replaces
        // the stored value, and false is returned. A null argument throws NullPointerException.
        return m_ports.put(port, port) == null;
    }

    /**
     * Adds an entry to the profile table if the entry isn't already in the table.
     *
     * @return True if the profile was added to the table or false if it was already there.
     */
    public boolean addProfile(WsdQosProfile profile) {
        m_linked = false;
        return m_profiles.put(profile, profile) == null;
    }

    /**
     * Adds an entry to the maps table if the entry isn't already in the table.
     *
     * @return True if the map was added to the table or false if it was already there.
     */
    public boolean addMap(WsdQosMap map) {
        m_linked = false;
        return m_maps.put(map, map) == null;
    }

    /**
     * Adds an entry to the classifier table if the entry isn't already in the table.
     *
     * @return True if the classifier was added to the table or false if it was already there.
     */
    public boolean addClassifier(WsdQosClassifier classifier) {
        m_linked = false;
        return m_classifiers.put(classifier, classifier) == null;
    }

    /**
     * Adds an entry to the traffic aggregate table if the entry isn't already in the table.
     *
     * @return True if the traffic aggregate was added to the table or false if it was already there.
     */
    public boolean addTrafficAggregate(WsdQosTrafficAggregate trafficAggregate) {
        m_linked = false;
        return m_trafficAggregates.put(trafficAggregate, trafficAggregate) == null;
    }

    /**
     * Adds an RTSP application MF entry to the table if the entry isn't already in the table.
     *
     * @return True if the entry was added to the table or false if it was already there.
     */
    public boolean addRtspApplicationMf(WsdQosRtspApplicationMf rtspApplicationMf) {
        m_linked = false;
        return m_rtspApplicationMfs.put(rtspApplicationMf, rtspApplicationMf) == null;
    }


    /**
     * Gets an entry from the port table by its interface index.
     *
     * @return WsdQosPort with given interface index, or <b>null</b> if not found.
     */
    public WsdQosPort getPort(int ifIndex) {
        // The probe carries only the key field. The lookup therefore depends on the entry type's
        // equals() and hashCode() using just that field.
        WsdQosPort search = new WsdQosPort();
        search.setIfIndex(ifIndex);
        return (WsdQosPort) m_ports.get(search);
    }

    /**
     * Gets an entry from the profile table by its number.
     *
     * @return WsdQosProfile with given number, or <b>null</b> if not found.
     */
    public WsdQosProfile getProfile(int number) {
        WsdQosProfile search = new WsdQosProfile();
        search.setNumber(number);
        return (WsdQosProfile) m_profiles.get(search);
    }

    /**
     * Gets an entry from the maps table by its profile and classifier numbers.
     *
     * @return WsdQosMap with given numbers, or <b>null</b> if not found.
     */
    public WsdQosMap getMap(int profileNumber, int classifierNumber) {
        WsdQosMap search = new WsdQosMap();
        search.setProfileNumber(profileNumber);
        search.setClassifierNumber(classifierNumber);
        return (WsdQosMap) m_maps.get(search);
    }

    /**
     * Gets an entry from the classifiers table by its number.
     *
     * @return WsdQosClassifier with given number, or <b>null</b> if not found.
     */
    public WsdQosClassifier getClassifier(int number) {
        WsdQosClassifier search = new WsdQosClassifier();
        search.setNumber(number);
        return (WsdQosClassifier) m_classifiers.get(search);
    }

    /**
     * Gets an entry from the traffic aggregate table by its number.
     *
     * @return WsdQosTrafficAggregate with given number, or <b>null</b> if not found.
     */
    public WsdQosTrafficAggregate getTrafficAggregate(int number) {
        WsdQosTrafficAggregate search = new WsdQosTrafficAggregate();
        search.setNumber(number);
        return (WsdQosTrafficAggregate) m_trafficAggregates.get(search);
    }

    /**
     * Gets an entry from the RTSP application MF table by its number.
     *
     * @return WsdQosRtspApplicationMf with given number, or <b>null</b> if not found.
     */
    public WsdQosRtspApplicationMf getRtspApplicationMf(int number) {
        WsdQosRtspApplicationMf search = new WsdQosRtspApplicationMf();
        search.setNumber(number);
        return (WsdQosRtspApplicationMf) m_rtspApplicationMfs.get(search);
    }


    /**
     * Returns an enumeration of all of the port table entries.
     *
     * @return Enumeration with each element being a WsdQosPort.
     */
    public Enumeration getPorts() {
        return m_ports.elements();
    }

    /**
     * Returns an list of all of the port table entries that have a
     * particular profile configured as their active profile.
     *
     * @param profile The WsdQosProfile that should be matched to locate
     *     individual port entries.
     * @return List of each element being a WsdQosPort.
     */
    public List getProfilePortList(WsdQosProfile profile) {
        // Ports are matched by profile number, not by reference, so the list is right even before
        // linking. A null profile throws NullPointerException.
        List appliedPortList = new ArrayList();
        Enumeration ports = m_ports.elements();
        while (ports.hasMoreElements()) {
            WsdQosPort port = (WsdQosPort) ports.nextElement();
            if (profile.getNumber() == port.getActiveProfileNumber()) {
                appliedPortList.add(port);
            }
        }
        return appliedPortList;
    }

    /**
     * Returns an enumeration of all of the profile table entries.
     *
     * @return Enumeration with each element being a WsdQosProfile.
     */
    public Enumeration getProfiles() {
        return m_profiles.elements();
    }

    /**
     * Returns an enumeration of all of the mappings table entries.
     *
     * @return Enumeration with each element being a WsdQosMap.
     */
    public Enumeration getMaps() {
        return m_maps.elements();
    }

    /**
     * Returns an enumeration of all of the classifiers table entries.
     *
     * @return Enumeration with each element being a WsdQosClassifier.
     */
    public Enumeration getClassifiers() {
        return m_classifiers.elements();
    }

    /**
     * Returns an enumeration of all of the traffic aggregates table entries.
     *
     * @return Enumeration with each element being a WsdQosTrafficAggregate.
     */
    public Enumeration getTrafficAggregates() {
        return m_trafficAggregates.elements();
    }

    /**
     * Returns an enumeration of all of the RTSP application MF table entries.
     *
     * @return Enumeration with each element being a WsdQosRtspApplicationMf.
     */
    public Enumeration getRtspApplicationMfs() {
        return m_rtspApplicationMfs.elements();
    }

    /**
     * An id that is not one of the table constants returns null.
     */
    public Enumeration getTable(int table) {
        Enumeration enumeration = null;
        switch (table) {
            case PORTS:
                enumeration = getPorts();
                break;
            case PROFILES:
                enumeration = getProfiles();
                break;
            case MAPS:
                enumeration = getMaps();
                break;
            case CLASSIFIERS:
                enumeration = getClassifiers();
                break;
            case TRAFFIC_AGGREGATES:
                enumeration = getTrafficAggregates();
                break;
            case RTSP_APPLICATION_MFS:
                enumeration = getRtspApplicationMfs();
                break;
        }
        return enumeration;
    }

    /**
     * Puts the QoS representation into or out of "All Port" mode which indicates
     * that all ports share a given profile.
     *
     * @param allPortMode <b>true</b> to change the mode to "All Port" mode or
     *     <b>false</b> to leave "All Port" mode.
     */
    public void setAllPortMode(boolean allPortMode) {
        // Changing the mode in either direction drops the profile number and the cached profile.
        // Setting the mode it already has keeps both.
        if (m_allPortMode != allPortMode) {
            m_allPortMode = allPortMode;
            m_allPortProfileNumber = 0;
            m_allPortProfile = null;
        }
    }

    /**
     * Sets the active profile number common to all ports in "All Port" mode.
     * If the port is not in "All Port" mode, calls to this method are ignored.
     *
     * @param allPortProfileNumber The profile number that applys to all ports when
     *     in "All Port" mode.
     * @see #setAllPortMode
     */
    public void setAllPortProfileNumber(int allPortProfileNumber) {
        // Outside All Port mode this does nothing. A new number drops the cached profile so that
        // it is looked up again by number.
        if (m_allPortMode && m_allPortProfileNumber != allPortProfileNumber) {
            m_allPortProfileNumber = allPortProfileNumber;
            m_allPortProfile = null;
        }
    }

    /**
     * Sets the active profile common to all ports in "All Port" mode.
     * If the port is not in "All Port" mode, the given profile is not the
     * one set by <code>setAllPortProfileNumber</code> or <b>null</b> is
     * given, the profile is cleared.
     *
     * @param allPortProfile The profile that applys to all ports when
     *     in "All Port" mode.
     * @see #setAllPortMode
     * @see #setAllPortProfileNumber
     */
    public void setAllPortProfile(WsdQosProfile allPortProfile) {
        // Only a profile whose number agrees with m_allPortProfileNumber is kept, so the cache and
        // the number cannot disagree.
        if (m_allPortMode && allPortProfile != null &&
            allPortProfile.getNumber() == m_allPortProfileNumber) {
            m_allPortProfile = allPortProfile;
        }
        else {
            m_allPortProfile = null;
        }
    }

    public WsdQosProfile getAllPortProfile() {
        return m_allPortProfile;
    }

    /**
     * Compares this set of QoS tables to another to see if they
     * functionally equivalent.  Equivalence here (despite it's fancy-schmancy
     * names) means the following:
     *
     * <ul>
     * <li> They have the same total number of ports
     * <li> For all ports, each corresponding profile has <b>matches</b> equivalent
     *         maps when run through its respective inter-table links.
     * </ul>
     *
     * @param compare The WsdQosTables with which to compare this object.
     * @return true if the two sets of QoS tables are functionally
     *     equivalent, false otherwise.
     */
    public boolean matches(WsdQosTables compare) {
        // Both tables are linked first, so calling this can change the state of compare as well.
        boolean equal = true;
        if (!m_linked) {
            setInterTableLinks();
        }
        if (!compare.m_linked) {
            compare.setInterTableLinks();
        }
        // Bit 0 is set when this table is in All Port mode, bit 1 when compare is. For example,
        // only compare in the mode gives 2.
        int tableModes = (m_allPortMode ? 0x1 : 0x0) + (compare.m_allPortMode ? 0x2 : 0x0);
        // Port counts are checked only when neither table is in All Port mode. Otherwise every
        // port is tied to the single shared profile.
        if (tableModes == 0 && m_ports.size() != compare.m_ports.size()) {
            equal = false;
        }
        else {
            ProfileEqualityCalculator mappingTable = new ProfileEqualityCalculator();
            switch (tableModes) {
                case 0:
                    // Each port is looked up in compare by its port key. Its active and default
                    // profiles are each paired with their counterparts. A port with no counterpart
                    // makes the result false.
                    Enumeration portEnum = m_ports.elements();
                    while (equal && portEnum.hasMoreElements()) {
                        WsdQosPort nextPort = (WsdQosPort) portEnum.nextElement();
                        Object candidate;
                        if ((candidate = compare.m_ports.get(nextPort)) != null) {
                            WsdQosPort match = (WsdQosPort) candidate;
                            mappingTable.addEquality(
                                new ProfileDescriptor(this, nextPort.getActiveProfileNumber()),
                                new ProfileDescriptor(compare, match.getActiveProfileNumber()));
                            mappingTable.addEquality(
                                new ProfileDescriptor(this, nextPort.getDefaultProfileNumber()),
                                new ProfileDescriptor(compare, match.getDefaultProfileNumber()));
                        }
                        else {
                            equal = false;
                        }
                    }
                    break;
                // just the first table is in all port mode
                case 1:
                    // Every active and default profile of compare's ports is paired with this
                    // table's shared profile, so all of them must end up equivalent to it.
                    mapAllProfilesFromPortsToProfile(mappingTable, compare, new ProfileDescriptor(this, m_allPortProfileNumber));
                    break;
                // just the second table is in all port mode
                case 2:
                    mapAllProfilesFromPortsToProfile(mappingTable, this, new ProfileDescriptor(compare, compare.m_allPortProfileNumber));
                    break;
                // both tables are in all port mode - this is easy
                case 3:
                    mappingTable.addEquality(new ProfileDescriptor(this, m_allPortProfileNumber),
                        new ProfileDescriptor(compare, compare.m_allPortProfileNumber));
                    break;
            }

            // Reducing merges pairs that share a descriptor into groups. For example, {A1,B1} and
            // {B1,A2} become {A1,B1,A2}. Every group must then be functionally equivalent.
            if (equal) {
                mappingTable.reduceEqualities();
                while (equal && mappingTable.hasMoreElements()) {
                    equal = compareProfilesForFunctionalEquivalence((Enumeration) mappingTable.nextElement());
                }
            }
        }
        return equal;
    }


    /**
     * Sets up the inter-table links so that WsdQosPort's have
     * references to their active and default WsdQosProfile's, WsdQosMap's have
     * references to WsdQosProfile's, WsdQosClassifier's and
     * WsdQosTrafficAggregate's, and multi-field classifier types have references
     * to their RTSP application MF entries.
     */
    public void setInterTableLinks() {
        // The linking pass only fills in references that are still null. Lookups that find nothing
        // leave null and are not retried until an add clears m_linked.
        if (!m_linked) {
            WsdQosProfile profile = new WsdQosProfile();
            WsdQosClassifier classifier = new WsdQosClassifier();
            WsdQosTrafficAggregate trafficAggregate = new WsdQosTrafficAggregate();
            WsdQosRtspApplicationMf rtspApplicationMf = new WsdQosRtspApplicationMf();
            // If no profile has this number, the shared profile stays null.
            if (m_allPortMode && m_allPortProfile == null) {
                profile.setNumber(m_allPortProfileNumber);
                m_allPortProfile = (WsdQosProfile) m_profiles.get(profile);
            }

            Enumeration maps = m_maps.elements();
            // for each map
            while (maps.hasMoreElements()) {
                // get profile and classifier numbers
                WsdQosMap map = (WsdQosMap) maps.nextElement();
                // if references need to be established
                if (map.getProfile() == null) {
                    // The same probe objects are reused for every lookup, with only their number
                    // changed.
                    profile.setNumber(map.getProfileNumber());
                    map.setProfile((WsdQosProfile) m_profiles.get(profile));
                }
                if (map.getClassifier() == null) {
                    classifier.setNumber(map.getClassifierNumber());
                    map.setClassifier((WsdQosClassifier) m_classifiers.get(classifier));
                }

                if (map.getClassifier() != null) {
                    // a multi-field classifier type gets the RTSP application MF
                    // entry with the same number as the classifier
                    WsdQosClassifierType classifierType = map.getClassifier().getClassifierType();
                    if (classifierType != null) {
                        switch (classifierType.getType()) {
                            // Unlike the other links, the MF entry is set again on every pass, so
                            // a replaced RTSP entry is picked up. If no entry has the classifier
                            // number, null is stored.
                            case -3:
                                rtspApplicationMf.setNumber(map.getClassifierNumber());
                                classifierType.setMfClassifier(
                                    (WsdQosRtspApplicationMf) m_rtspApplicationMfs.get(rtspApplicationMf));
                                break;
                        }
                    }
                }
                // traffic aggregate is simple
                if (map.getTrafficAggregate() == null) {
                    // set the actual traffic aggregate stuff
                    int trafficAggregateNumber = map.getTrafficAggregateNumber();
                    trafficAggregate.setNumber(trafficAggregateNumber);
                    WsdQosTrafficAggregate equalTrafficAggregate =
                        (WsdQosTrafficAggregate) m_trafficAggregates.get(trafficAggregate);
                    map.setTrafficAggregate(equalTrafficAggregate);
                }
            }

            // only the profile search object is still needed for the ports
            maps = null;
            classifier = null;
            trafficAggregate = null;

            Enumeration ports = m_ports.elements();
            while (ports.hasMoreElements()) {
                WsdQosPort port = (WsdQosPort) ports.nextElement();
                if (port.getActiveProfile() == null) {
                    // When the default number equals the active number, the default shares the
                    // profile already found, which saves a second lookup.
                    int activeProfileNumber = port.getActiveProfileNumber(),
                        defaultProfileNumber;
                    profile.setNumber(activeProfileNumber);
                    WsdQosProfile equalProfile = (WsdQosProfile) m_profiles.get(profile);
                    port.setActiveProfile(equalProfile);
                    if (port.getDefaultProfile() == null) {
                        defaultProfileNumber = port.getDefaultProfileNumber();
                        if (activeProfileNumber == defaultProfileNumber) {
                            port.setDefaultProfile(equalProfile);
                        }
                        else {
                            profile.setNumber(defaultProfileNumber);
                            port.setDefaultProfile((WsdQosProfile) m_profiles.get(profile));
                        }
                    }
                }
                else if (port.getDefaultProfile() == null) {
                    profile.setNumber(port.getDefaultProfileNumber());
                    port.setDefaultProfile((WsdQosProfile) m_profiles.get(profile));
                }
            }
            m_linked = true;
        }
    }

    /**
     * Returns a <code>String</code> representation of the whole
     * set of QoS tables.  If the links don't exist, they will
     * be established by this method.
     *
     * @return Summary description of the table set.
     */
    public String toString() {
        // Building the string may run the linking pass and change link state.
        if (!m_linked) {
            setInterTableLinks();
        }

        StringBuffer str = new StringBuffer();
        str.append(generateStringDescription("PORTS", getPorts()));
        str.append(generateStringDescription("PROFILES", getProfiles()));
        str.append(generateStringDescription("MAPS", getMaps()));
        str.append(generateStringDescription("CLASSIFIERS", getClassifiers()));
        str.append(generateStringDescription("TRAFFIC AGGREGATES", getTrafficAggregates()));
        str.append(generateStringDescription("RTSP APPLICATION MFS", getRtspApplicationMfs()));
        return str.toString();
    }

    protected String generateStringDescription(String name, Enumeration enumeration) {
        StringBuffer str = new StringBuffer();
        str.append(name + ":\n");
        while (enumeration.hasMoreElements()) {
            str.append("\t" + enumeration.nextElement() + "\n");
        }
        return str.toString();
    }


    // *-- This nested class represents a description for a Profile in some Tables --*

    protected class ProfileDescriptor {
        /**
         * A profile is identified by the table set that owns it plus its number. Equality uses the
         * owner's equals() and is never by number alone.
         */
        private WsdQosTables m_owner;
        private int m_profileNumber;


        public ProfileDescriptor(WsdQosTables owner, int profileNumber) {
            m_owner = owner;
            m_profileNumber = profileNumber;
        }


        public WsdQosTables getOwner() {
            return m_owner;
        }

        public int getProfileNumber() {
            return m_profileNumber;
        }

        public int hashCode() {
            return (m_owner.hashCode() << 16) & m_profileNumber;
        }

        public boolean equals(Object o) {
            boolean ret = false;
            if (o != null && (o instanceof ProfileDescriptor)) {
                ProfileDescriptor compare = (ProfileDescriptor) o;
                ret = (compare.m_owner.equals(m_owner) &&
                    compare.m_profileNumber == m_profileNumber);
            }
            return ret;
        }
    }


    // *-- This nested class represents of a tables of profiles that are equivalent --*

    protected class ProfileEqualityCalculator implements Enumeration {
        /**
         * Each element is a Hashtable used as a set of ProfileDescriptors, with key and value the
         * same object.
         */
        private Vector m_equalities;
        private boolean m_reduced;
        private Enumeration m_enumerated;

        public ProfileEqualityCalculator() {
            m_equalities = new Vector();
            m_reduced = false;
            m_enumerated = null;
        }

        /**
         * Adding a pair throws away any earlier reduction and enumeration, so the next read
         * reduces again from scratch.
         */
        public void addEquality(ProfileDescriptor firstProfileDescriptor, ProfileDescriptor secondProfileDescriptor) {
            Hashtable newEquality = new Hashtable();

            newEquality.put(firstProfileDescriptor, firstProfileDescriptor);
            newEquality.put(secondProfileDescriptor, secondProfileDescriptor);

            m_equalities.addElement(newEquality);

            m_reduced = false;
            m_enumerated = null;
        }

        public void reduceEqualities() {
            // Index i moves on only when nothing new was merged into group i. A newly added member
            // may overlap groups already passed over. For {A,B},{C,D},{B,C}, merging {B,C} adds C,
            // and the rescan then merges {C,D}.
            for (int i = 0; i < m_equalities.size() - 1; ) {
                // for each remaining element after this one
                Hashtable equality = (Hashtable) m_equalities.elementAt(i);
                boolean addedTo = false;
                for (int j = i + 1; j < m_equalities.size(); ) {
                    boolean equal = false;
                    // if it has even one profile descriptor in common with the one we're surveying
                    Hashtable table = (Hashtable) m_equalities.elementAt(j);
                    Enumeration enumeration = table.elements();
                    while (!equal && enumeration.hasMoreElements()) {
                        ProfileDescriptor test = (ProfileDescriptor) enumeration.nextElement();
                        if (equality.containsKey(test)) {
                            equal = true;
                        }
                    }
                    if (equal) {
                        // combine them into one equality entry and remove the other one
                        enumeration = table.elements();
                        while (enumeration.hasMoreElements()) {
                            ProfileDescriptor addMe = (ProfileDescriptor) enumeration.nextElement();
                            if (equality.put(addMe, addMe) == null) {
                                addedTo = true;
                            }
                        }
                        // j is not advanced because removal shifts the next group down to index j.
                        m_equalities.removeElementAt(j);
                    }
                    else {
                        j++;
                    }
                }
                if (!addedTo) {
                    i++;
                }
            }
            m_reduced = true;
            m_enumerated = m_equalities.elements();
        }

        /**
         * Reduction happens lazily on first read. With no pairs added, this returns false.
         */
        public boolean hasMoreElements() {
            if (!m_reduced) {
                reduceEqualities();
            }
            return m_enumerated != null &&
                m_enumerated.hasMoreElements();
        }

        /**
         * Each element is an Enumeration over one group's descriptors. Past the end, the
         * underlying Vector enumeration throws NoSuchElementException.
         */
        public Object nextElement() {
            if (!m_reduced) {
                reduceEqualities();
            }
            Hashtable equality = (Hashtable) m_enumerated.nextElement();
            return equality.elements();
        }
    }

    /**
     * Pairing the given profile with each port's active and default profiles puts all of them in
     * one group after reduction. Repeated pairs collapse, because groups are sets.
     */
    protected void mapAllProfilesFromPortsToProfile(
        ProfileEqualityCalculator mappingTable, WsdQosTables portsTable,
        ProfileDescriptor profile) {
        Enumeration portEnum = portsTable.m_ports.elements();
        while (portEnum.hasMoreElements()) {
            WsdQosPort port = (WsdQosPort) portEnum.nextElement();
            mappingTable.addEquality(profile, new ProfileDescriptor(portsTable, port.getActiveProfileNumber()));
            mappingTable.addEquality(profile, new ProfileDescriptor(portsTable, port.getDefaultProfileNumber()));
        }
    }

    /**
     * A group with fewer than two distinct descriptors counts as not equivalent. Otherwise every
     * member's maps must match the first member's maps one for one. Each matched map is removed
     * from a fresh Vector so that it cannot match twice; the table itself is left alone.
     */
    protected static boolean compareProfilesForFunctionalEquivalence(Enumeration pdEnum) {
        boolean equal = true;
        if (pdEnum.hasMoreElements()) {
            ProfileDescriptor baseElement = (ProfileDescriptor) pdEnum.nextElement();
            if (pdEnum.hasMoreElements()) {
                Vector baseMaps = getMapsUsedByProfile(baseElement);
                while (equal && pdEnum.hasMoreElements()) {
                    ProfileDescriptor nextElement = (ProfileDescriptor) pdEnum.nextElement();
                    Vector nextMaps = getMapsUsedByProfile(nextElement);
                    if (baseMaps.size() == nextMaps.size()) {
                        Enumeration baseEnum = baseMaps.elements();
                        while (equal && baseEnum.hasMoreElements()) {
                            WsdQosMap baseMap = (WsdQosMap) baseEnum.nextElement();
                            Enumeration nextEnum = nextMaps.elements();
                            boolean found = false;
                            while (!found && nextEnum.hasMoreElements()) {
                                WsdQosMap nextMap = (WsdQosMap) nextEnum.nextElement();
                                if (nextMap.matches(baseMap)) {
                                    nextMaps.removeElement(nextMap);
                                    found = true;
                                }
                            }
                            if (!found) {
                                equal = false;
                            }
                        }
                        if (nextMaps.size() > 0) {
                            equal = false;
                        }
                    }
                    else {
                        equal = false;
                    }
                }
            }
            else {
                equal = false;
            }
        }
        else {
            equal = false;
        }
        return equal;
    }

    /**
     * Maps are chosen by profile number from the owner's whole map table. A new Vector is
     * returned, so callers may remove from it.
     */
    protected static Vector getMapsUsedByProfile(ProfileDescriptor profile) {
        int profileNumber = profile.getProfileNumber();
        Enumeration mapEnum = profile.getOwner().m_maps.elements();
        Vector maps = new Vector();
        while (mapEnum.hasMoreElements()) {
            WsdQosMap map = (WsdQosMap) mapEnum.nextElement();
            if (map.getProfileNumber() == profileNumber) {
                maps.addElement(map);
            }
        }
        return maps;
    }
}
