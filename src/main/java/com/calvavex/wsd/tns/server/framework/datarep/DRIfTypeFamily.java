package com.calvavex.wsd.tns.server.framework.datarep;

import com.calvavex.wsd.tns.server.device.config.ConfigCompiler;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * A class to represent a family of interface types, usually
 * but not always referring to either WAN or LAN interfaces. Besides the
 * ordinary families there are "special" families: Unknown (interfaces of
 * unknown, unregistered or unimplemented interface type), WAN, VPN, Mixed
 * and LAN.
 */
public class DRIfTypeFamily
    implements Serializable
{
    /**
     * These constants represent the codes of the "special" families.
     *
     * Developers should use the equals() method to compare two DRIfTypeFamily
     * instances, and not '=='.
     */

    /**
     * One endpoint (or all endpoints) of the connection exists on an
     * interface type that is part of a VPN family.
     */
    public static final int VPN = -4;
    /**
     * WAN family code.
     */
    public static final int WAN = -3;
    /**
     * One endpoint of the connection is in a the WAN
     * family and the other end on the LAN family.
     */
    public static final int MIXED = -2;
    /**
     * The connection is of an unknown type.
     * It may be an inferred connection, and the port interface
     * type may be invalid.
     * Thus, both ends of the connection are unknown.
     */
    public static final int UNKNOWN = -1;

    /**
     * LAN family code.
     */
    public static final int LAN = -5;

    /**
     * Fixed so serialised families stay readable after recompiling this class.
     */
    private static final long serialVersionUID = -6150318641535230736L;

    /**
     * Resource key prefixes; the family code follows in decimal. Family -3, for example, is read
     * from familyName.-3, isWANFamily.-3, isVPNFamily.-3 and familyMembers.-3.
     */
    private static final String FAMILY_NAME = "familyName.";
    private static final String FAMILY_MEMBERS = "familyMembers.";
    private static final String IS_WAN_FAMILY = "isWANFamily.";
    private static final String IS_VPN_FAMILY = "isVPNFamily.";

    /**
     * Maps each member ifType to its family. An ifType listed by two families ends up with
     * whichever was read later. Lookups of the special codes such as getFamilyForIfType(UNKNOWN)
     * also go through this map, so a special family is found only if it lists its own code among
     * its members.
     */
    private static HashMap<Integer, DRIfTypeFamily> s_ifTypeToFamilyMap
        = new HashMap<Integer, DRIfTypeFamily>();

    /**
     * A Vector that retains the order in which families are defined
     * in the resource file.
     */
    private static Vector<DRIfTypeFamily> s_families = new Vector<DRIfTypeFamily>();

    static {
        /**
         * Read in families from a resource file. Each family
         * has a unique integer identifier.
         */
        ResourceHandler familyResources =
            ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/server/framework/datarep/DRIfTypeFamilies");

        // Families are found from familyName.* keys only; the other three keys of a family are
        // fetched by its code.
        Enumeration keys = familyResources.getKeys();
        String nextKey = null;
        while ( keys.hasMoreElements() ) {
            nextKey = (String)keys.nextElement();
            if ( nextKey.startsWith(FAMILY_NAME) ) {
                // Everything is parsed before the family is registered, so a
                // MissingResourceException or a non-numeric code or member drops that whole
                // family, with no partial entries and nothing logged.
                try {
                    String name = familyResources.getString(nextKey);
                    int familyCode =
                        Integer.parseInt(nextKey.substring(FAMILY_NAME.length()));
                    // Any text other than "true", in any case, counts as false.
                    boolean isWANFamily = Boolean.valueOf(
                        familyResources.getString(IS_WAN_FAMILY + familyCode)).booleanValue();
                    boolean isVPNFamily = Boolean.valueOf(
                        familyResources.getString(IS_VPN_FAMILY + familyCode)).booleanValue();
                    // An empty array gives a family with no members, which no ifType lookup can
                    // reach.
                    String[] membersAsStringArray
                        = familyResources.getSingleStringArray(FAMILY_MEMBERS + familyCode);
                    Vector<Integer> members = new Vector<Integer>();
                    for ( int i = 0; i < membersAsStringArray.length; i++  ) {
                        members.add(new Integer(membersAsStringArray[i]));
                    }
                    DRIfTypeFamily family
                        = new DRIfTypeFamily(name, familyCode, isWANFamily, isVPNFamily, members);
                    // s_families keeps the order getKeys() yields, and getKnownFamilies() passes
                    // that order on.
                    s_families.add(family);
                    Iterator<Integer> iterator = members.iterator();
                    while ( iterator.hasNext() ) {
                        s_ifTypeToFamilyMap.put(iterator.next(), family);
                    }
                }
                catch (MissingResourceException mrex) { }
                catch (NumberFormatException nfex) { }
            }
        }

    }

    // --------------- Instance data ---------------
    /**
     * name of the family
     */
    private String m_name;

    /**
     * code for this family
     */
    private int m_familyCode;

    /**
     * true if this is a WAN family
     */
    private boolean m_isWANFamily;

    /**
     * true if this is a VPN family
     */
    private boolean m_isVPNFamily;

    /**
     * The actual IfTypes in this family
     */
    private Vector<Integer> m_members;

    /**
     * Construct an IfTypeFamily.
     */
    private DRIfTypeFamily(
            String name,
            int familyCode,
            boolean isWANFamily,
            boolean isVPNFamily,
            Vector<Integer>  members){
    	
        // The members Vector is kept by reference; no code here changes it afterwards.
        setName(name);
        setFamilyCode(familyCode);
        setIsWANFamily(isWANFamily);
        setIsVPNFamily(isVPNFamily);
        setMembers(members);
    }

    /**
     * Get the name of the family (e.g. "Ethernet").
     * @return String name.
     */
    public String getName() {
        return m_name;
    }

    /**
     * Set the name of the family.
     */
    private void setName(String name)
    {
        m_name = name;
    }

    /**
     * Set the family code.
     */
    private void setFamilyCode(int familyCode)
    {
    	m_familyCode = familyCode;
    }

    /**
     * Get the family code
     */
    private int getFamilyCode()
    {
        return m_familyCode;
    }

    /**
     * Is this family a WAN family.
     * @return true if a WAN family, false otherwise.
     */
    public boolean isWANFamily() {
        return m_isWANFamily;
    }

    /**
     * Set the WAN flag for the family.
     */
    private void setIsWANFamily(boolean isWANFamily)
    {
        m_isWANFamily = isWANFamily;
    }

    /**
     * Is this family a VPN family.
     * @return true if a VPN family, false otherwise.
     */
    public boolean isVPNFamily() {
        return m_isVPNFamily;
    }

    /**
     * Set the VPN flag for the family.
     */
    private void setIsVPNFamily(boolean isVPNFamily)
    {
        m_isVPNFamily = isVPNFamily;
    }

    /**
    * Is this a "special" type of family
    * like Unknown (-1), WAN (-3), VPN (-4), 
    * Mixed (-2) or LAN (-5)?
    *
    * @return true if a "special" family, false otherwise.
    */
    public boolean isSpecialFamily()
    {
        // Depends only on the code, not on the WAN or VPN flags. Because isLANFamily() excludes
        // special families, the family whose code is LAN (-5) is not a LAN family by that test.
        return ( m_familyCode == UNKNOWN ||
                 m_familyCode == WAN ||
                 m_familyCode == VPN ||
                 m_familyCode == MIXED ||
                 m_familyCode == LAN ) ? true : false;
    }

    /**
     * Is this family a LAN family.
     * @return true if a LAN family, false otherwise.
     */
    public boolean isLANFamily() {
        // "LAN" really means neither WAN, VPN nor special.
        return ( !isWANFamily() && !isVPNFamily() && !isSpecialFamily() );
    }

   /**
    * Return a vector of all family members.
    *
    * @return a Vector containing the members of this family.
    */
    public Vector<Integer> getMembers() {
        // Shallow copy; the Integer elements are immutable, so callers cannot alter the family
        // through it.
        return (Vector<Integer>)m_members.clone();
    }

    /**
     * Set the members of the family.
     */
    private void setMembers(Vector<Integer> members)
    {
        m_members = members;
    }

    /**
     * If the passed in ifType is part of this family.
     */
    public boolean isIfTypeInFamily( int ifType )
    {
        // contains() compares with equals(), so any Integer of the same value matches.
        return m_members.contains(new Integer(ifType));
    }

    /**
     * Compare two DRIfTypeFamily objects.
     *
     * @param o the Object to compare this DRIfTypeFamily to
      * @return true if equals
     */
    public boolean equals( Object o )
    {
        boolean equal = false;
        if ( o instanceof DRIfTypeFamily ) {
            // Equality rests on the family code alone, and hashCode() uses the same code, so a
            // deserialised copy equals and hashes like the loaded family with that code.
            equal = this.getFamilyCode() == ((DRIfTypeFamily)o).getFamilyCode();
        }
        return equal;
    }

    /**
     * Get a hashcode for this object.
     */
    public int hashCode()
    {
        return m_familyCode;
    }

    /**
     * Return a String representation of this DRIfTypeFamily object.
     */
    public String toString() {

        StringBuffer descr = new StringBuffer("DRIfTypeFamily( ");
        descr.append(this.m_name);
        descr.append("(");
        descr.append(m_familyCode);
        descr.append("): ");
        // WAN wins when both flags are set; special families print as LAN unless a flag is set.
        if ( this.m_isWANFamily ) {
            descr.append("WAN");
        }
        else {
            if ( this.m_isVPNFamily )
                descr.append("VPN");
            else
                descr.append("LAN");
        }
        descr.append(" { ");
        if ( m_members != null ) {
            Iterator<Integer> iterator = m_members.iterator();
            while ( iterator.hasNext() ) {
                descr.append(iterator.next().intValue());
                if ( iterator.hasNext() ) {
                    descr.append(", ");
                }
            }
        } else {
            descr.append("<null>");
        }
        descr.append(" } )");

        return descr.toString();
    }

    /**
     * Custom serialisation
     */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException
    {
        out.defaultWriteObject();
    }

    /**
     * Custom de-serialisation
     */
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException,
                                                                       java.lang.ClassNotFoundException
    {
        // All fields, members included, come from the stream first; the loaded family then
        // overrides name, flags and members. The lookup matches m_familyCode against the loaded
        // families' codes, and when none matches the streamed values stay.
        in.defaultReadObject();

        // Family details are re-established from the loaded families on
        // de-serialisation.
        int index = DRIfTypeFamily.s_families.indexOf(this);
        DRIfTypeFamily instance
            = ( index >= 0 ) ? DRIfTypeFamily.s_families.get(index) : null;
        if ( instance != null ) {
            m_name = instance.m_name;
            m_isWANFamily = instance.m_isWANFamily;
            m_isVPNFamily = instance.m_isVPNFamily;
            // The instance now shares the loaded family's Vector; getMembers() hands out copies,
            // so it is not changed through this object.
            m_members = instance.m_members;
        }
    }


    /**
     * Get the family in which this interface type belongs.
     * Note that the equals() method should be used to compare
     * DRIfTypeFamily objects.
     */
    public static DRIfTypeFamily getFamilyForIfType(int ifType)
    {
        // Falls back to the Unknown family, so null comes back only when no family lists -1 as a
        // member.
        DRIfTypeFamily family =
            DRIfTypeFamily.s_ifTypeToFamilyMap.get(new Integer(ifType));

        if ( family == null ) {
            // Default to the Unknown family
            family =
                DRIfTypeFamily.s_ifTypeToFamilyMap.get(new Integer(DRIfTypeFamily.UNKNOWN));
        }

        return family;
    }

    /**
     * Return true is this interface type belong to any interface type
     * family.
     */
    public static boolean isIfTypeInAnyFamily(int ifType)
    {
        // Unlike getFamilyForIfType(), there is no fallback: an unmapped ifType gives false.
        return ( DRIfTypeFamily.s_ifTypeToFamilyMap.get(new Integer(ifType)) != null );
    }

   /**
     * Return true if this is a WAN family member
    */
    public static boolean isIfTypeInWANFamily(int ifType)
    {
        DRIfTypeFamily family =
            DRIfTypeFamily.s_ifTypeToFamilyMap.get(new Integer(ifType));

        // Unmapped ifTypes give false, not the Unknown family's answer.
        return (family != null && family.isWANFamily());
    }

   /**
     * Return true if this is a LAN family member
    */
    public static boolean isIfTypeInLANFamily(int ifType)
    {
        DRIfTypeFamily family =
            DRIfTypeFamily.s_ifTypeToFamilyMap.get(new Integer(ifType));

        return (family != null && family.isLANFamily());
    }

    /**
     * Return true if this ifType is a member of one of the "special"
     * families, i.e. of unknown type or a member of a special family.
    */
    public static boolean isIfTypeInSpecialFamily(int ifType)
    {
        // Unlike the WAN and LAN tests, an unmapped ifType counts as special.
        DRIfTypeFamily family =
            DRIfTypeFamily.s_ifTypeToFamilyMap.get(new Integer(ifType));

        // If we get null here then it is unknown
        return ( family == null || family.isSpecialFamily() );
    }

    /**
     * Get Vector of the families that are known. If the includeSpecialFamilies
     * flag is true, then the special families (Unknown, WAN, VPN, Mixed
     * and LAN) are included. Pass in false to not include these.
     */
    public static Vector<DRIfTypeFamily> getKnownFamilies(boolean includeSpecialFamilies)
    {
    	// Shallow clone, so the removals below leave s_families untouched.
    	Vector<DRIfTypeFamily> families 
    		= (Vector<DRIfTypeFamily>)DRIfTypeFamily.s_families.clone();
        
        // Vector.remove() drops the first element equal by family code. A special code that no
        // family lists resolves to the Unknown family, which is then simply absent on the second
        // try.
        if ( !includeSpecialFamilies ) {
            // Remove the "special" families from the returned Vector.
            families.remove(DRIfTypeFamily.getFamilyForIfType(DRIfTypeFamily.UNKNOWN));
            families.remove(DRIfTypeFamily.getFamilyForIfType(DRIfTypeFamily.WAN));
            families.remove(DRIfTypeFamily.getFamilyForIfType(DRIfTypeFamily.VPN));
            families.remove(DRIfTypeFamily.getFamilyForIfType(DRIfTypeFamily.MIXED));
            families.remove(DRIfTypeFamily.getFamilyForIfType(DRIfTypeFamily.LAN));
        }

        return families;
    }
  
    public static void main(String[] args) {

        dumpSupportedFamilies();
    }

    private static void dumpSupportedFamilies()
    {

        // One line per member ifType, fields separated by a comma and a tab, special families
        // excluded.
        System.out.println("Family,\tifType,\tWAN?\tVPN?");

        DRIfTypeFamily family;
        // One DRPortInfo is reused; only its ifType changes per row before
        // ConfigCompiler.getTypeName() reads it.
        DRPortInfo portInfo = new DRPortInfo();        

        Iterator<DRIfTypeFamily> iterator
            = DRIfTypeFamily.getKnownFamilies(false).iterator();

        while ( iterator.hasNext() ) {
            family = iterator.next();
           
            Vector<Integer> members = family.getMembers();
            Iterator<Integer> memberIterator = members.iterator();
            while ( memberIterator.hasNext() ) {

                int ifType = memberIterator.next().intValue();
                portInfo.setIfType(ifType);

                System.out.print(family.getName());
                System.out.print(",\t");
                System.out.print(ConfigCompiler.getTypeName(portInfo));
                System.out.print('(');
                System.out.print(Integer.toString(ifType));
                System.out.print("),\t");
                System.out.print((family.isWANFamily() ? "Yes" : "No"));
                System.out.print('\t');
                System.out.println((family.isVPNFamily() ? "Yes" : "No"));
            }
        }
    }
}
