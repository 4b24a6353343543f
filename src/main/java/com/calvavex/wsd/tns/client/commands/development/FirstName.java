package com.calvavex.wsd.tns.client.commands.development;

/**
 * Holds the gender and name of a person.
 * Simple data object.
 */
class FirstName
{
    /** The first name */
    public String m_name;
    
    /** The gender */
    public boolean m_isMale;
    
    /**
     * Stores both values as given, without checks.
     */
    public FirstName(String name, boolean isMale)
    {
        m_name = name;
        m_isMale = isMale;
    }
}
