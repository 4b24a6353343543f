package com.calvavex.wsd.tns.util.bulkrequester.nbxinfo;

import java.util.Vector;

/**
 * Holds one card's type code, name, device address, and the phone names and numbers attached to
 * it.
 */
public class BRNbxCardInfo {
    private int m_cardType;             // generic card type
    private String m_cardName;          // user defined card name
    private String m_cardAddress;       // address on the device
    private Vector m_names;             // vector of phone names associated with this card   
    private Vector m_addresses;         // vector of phone numbers associated with this card
  
    public static final String DEFAULT_STRING       = "";
    public static final String DEFAULT_CARDNAME     = "New Trunk";     // default name for a card
  
    public static final int UNKNOWN_TYPE            = -1;              // card type constants
    public static final int BRI_TYPE                = 1;
    public static final int PRI_TYPE                = 2;
    public static final int T1_TYPE                 = 3;
    public static final int TLIM_TYPE               = 4;
    /**
     * Trunk is 0, which differs from UNKNOWN_TYPE (-1), so an unmatched string never reads as a
     * trunk.
     */
    public static final int TRUNK_TYPE             = 0; 

    // strings for card types
    public static final String TLIM_STRING         = "TLIM";
    public static final String PRI_STRING          = "PRI";
    public static final String BRI_STRING           = "BRI";
    public static final String T1_STRING            = "T1";
    /**
     * setType does not recognise this label; only TLIM_STRING maps to TLIM_TYPE.
     */
    public static final String TLIM_LABEL          = "NBX ALC";
    public static final String TRUNK_STRING        = "Trunk";

    /**
     * Create the card with the default params
     * @param type  the type of the card to be created
     */
    BRNbxCardInfo (String type)
    {
        // The name starts empty, not DEFAULT_CARDNAME.
        m_cardType = setType(type);                 // set the type
        m_cardName = DEFAULT_STRING;                // empty name
        m_cardAddress = DEFAULT_STRING;             // empty address
        m_addresses = new Vector();                 // empty address vector
        m_names = new Vector();                     // empty name vector
    }

    /**
     * get the name of this card
     * @return card name
     */
    public String getCardName() 
    {
        return m_cardName;
    }

    /**
     * Set the name of this card
     * @param name  this cards name
     */
    public void setCardName( String name ) 
    {
        m_cardName = name;
    }
    
    /**
     * Get the address of this card
     * @return card address
     */
    public String getCardAddress() 
    {
        return m_cardAddress;
    }

    /**
     * Set the address of this card
     * @param address this cards address
     */
    public void setCardAddress( String address ) 
    {
        m_cardAddress = address;
    }

    /**
     * Add a phone number associated with this card
     * @param address   the number to add
     */
    void addAddress( String address )
    {
        // Duplicates are kept and appended in call order. The names vector is filled separately.
        m_addresses.addElement( address );
    }

    /**
     * Get the list of addresses associated with this card
     * @return a Vector of associated addesses
     */
    public Vector getAddresses()
    {
        // Returns the live Vector, so changes made by the caller alter this card.
        return m_addresses;
    }
    
    /**
     * Add a name associated with this card
     * @param name  the name to add
     */
    void addName( String name )
    {
        m_names.addElement( name );
    }

    /**
     * Get the list of names associated with this card
     * @return a Vector of associated names
     */
    public Vector getNames()
    {
        // Returns the live Vector, so changes made by the caller alter this card.
        return m_names;
    }

    /**
     * Get the type value of this card
     * @return the type of this card
     */
    public int getCardType()
    {
        return m_cardType;
    }

    /**
     * set my card type, based on the string passed in
     * @param typeStr   the string type
     * @return an int representing the card type
     */
    private int setType( String typeStr )
    {
        // Only computes the code; the constructor stores it. Matching is exact and case-sensitive,
        // so "pri" yields UNKNOWN_TYPE.
        if (typeStr == null)
            return this.UNKNOWN_TYPE;
        int typeInt;      // int card type to return
        if (typeStr.equals(TLIM_STRING))
            typeInt = TLIM_TYPE;
        else if (typeStr.equals(PRI_STRING))
            typeInt = PRI_TYPE;
        else if (typeStr.equals(BRI_STRING))
            typeInt = BRI_TYPE;
        else if (typeStr.equals(T1_STRING))
            typeInt = T1_TYPE;
        else if (typeStr.equals(TRUNK_STRING))
            typeInt = TRUNK_TYPE;
        else
            typeInt = UNKNOWN_TYPE;                 // it has to be something        
        return typeInt;
    }
}
