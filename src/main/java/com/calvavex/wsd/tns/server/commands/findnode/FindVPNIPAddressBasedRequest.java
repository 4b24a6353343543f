/*
 * Base for IP-address VPN searches, holding the wildcard that subclasses turn into a null
 * parameter and a check on the search text.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

public abstract class FindVPNIPAddressBasedRequest extends FindRequestWithSingleRegularExpressionParameter
{
    protected static final String BLANK_IPADDR = "*.*.*.*";
    
    FindVPNIPAddressBasedRequest(String value)
    {
        super(value);
    }

    FindVPNIPAddressBasedRequest(String value, FindOptions parameters)
    {
        super(value, parameters);
    }

    public static boolean isSearchValid(Object searchCriteria)
    {
        boolean isValid = false;
        
        if (searchCriteria instanceof String)
        {
            String searchString = (String) searchCriteria;
            
            if ( (searchString.equals(BLANK_IPADDR)) ||
                    ((searchString.indexOf('*') < 0) &&
                     (searchString.indexOf('?') < 0)))
            {
                isValid = true;
            }
        }
        
        return isValid;
    }
}
