/*
 * Holds an ordered list of distinct strings, built from a comma-separated string or added one at a
 * time, and answers membership and equality queries on it. Equality compares items position by
 * position, so order matters. In contains(), a context made of the single item "*" matches every
 * item.
 */
package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NMContext
{
    private static Logger s_logger = Logger.getLogger(NMContext.class.getName());

    
    private Vector  m_itemList;

    static final int INITIAL_CAPACITY   = 10;
    public static final String WILDCARD = "*";

    public NMContext() {
        m_itemList = new Vector(INITIAL_CAPACITY);
    }

    /**
     * StringTokenizer drops empty tokens, so "1,,2" yields two items, and addItem drops repeats,
     * so "1,1,3,4" becomes 1, 3, 4.
     */
    public NMContext(String contextString)
    {
        m_itemList = new Vector(INITIAL_CAPACITY);

        StringTokenizer Tok = new StringTokenizer(contextString, ",");
        int numTokens = Tok.countTokens();

        for(int i=0; i<numTokens; i++)
        {
            String currToken = Tok.nextToken();
            addItem(currToken);
        }
    }

    /**
     * Returns false and leaves the list unchanged when the item is already present, which keeps
     * every item unique.
     */
    public boolean addItem(String item)
    {
        boolean itemAdded = true;

        if(m_itemList.contains(item)) 
            itemAdded = false;
        else
            m_itemList.addElement(item);

        return itemAdded;
    }


    public boolean removeItem(String item) {
        return(m_itemList.removeElement(item));
    }

    /* This function returns true if this structure contains the specified
       item, or if this structure contains the wildcard string.
       That is, if a certain object has a "*" for the context type, then
       it is the same as a "superset" and will actually hold true for
       all queries for context strings.
    */
    public boolean contains(String item) 
    {
	    // Only a context whose whole list is exactly "*" counts as the wildcard; a context such as
	    // "1,*" is checked item by item.
	    if(equals(wildCardContext)) return true;
        else return(m_itemList.contains(item));
    }

    public boolean equals(Object obj) {

        boolean itemsEqual = true;
        NMContext targetObj = null;

        if (!(obj instanceof NMContext)) {
          return false;
        }

        targetObj = (NMContext)obj;

        // Requires the same size and the same string at each position, so "1,2" and "2,1" are not
        // equal.
        if(m_itemList.size() == targetObj.m_itemList.size()) {
            for(int i=0; i<m_itemList.size(); i++) {
                String origItem = (String)m_itemList.elementAt(i);
                String targetItem = (String)targetObj.m_itemList.elementAt(i);

                if(!origItem.equals(targetItem)) {
                    itemsEqual = false;
                    break;
                }
            }
        }
        else
            itemsEqual = false;

        return itemsEqual;
    }

    /**
     * Enumerates the stored list directly; both constructors create that list, so the empty-vector
     * fallback only covers a null list.
     */
    public Enumeration getItems() {
        Vector itemList = m_itemList;
        if(itemList==null) itemList = new Vector();

        return itemList.elements();

    }


    //TEST SUITE
    static public void main(String[] args)
    {
        LoggingConfigurator.getInstance().initialiseLogging();

        s_logger.log(Level.DEBUG, "Test suite for the NMContext class:\n");

        NMContext testContext = new NMContext("1,2,3,4");
        NMContext secondContext = new NMContext("1,2,3,4");
        NMContext thirdContext = new NMContext("1,1,3,4");

       // The first two contexts both parse to 1, 2, 3, 4, so this logs; the third drops its
       // repeated 1 and ends up with three items, so it differs in size from the second.
       if(testContext.equals(secondContext))
           s_logger.log(Level.DEBUG, "Two contexts are the same.\n\n");

       if(secondContext.equals(thirdContext))
           s_logger.log(Level.DEBUG, "Second & third contexts are the same.\n\n");
    }
    /**
     * Shared reference for contains(), created once when the class is initialised.
     */
    static private NMContext wildCardContext = new NMContext("*");
}
