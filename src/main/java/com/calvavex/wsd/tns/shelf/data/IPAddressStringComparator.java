package com.calvavex.wsd.tns.shelf.data;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * Compares strings that are formatted like IP addresses.
 */
public class IPAddressStringComparator implements Comparator
{
    public int compare(Object o1, Object o2)
    {
        // handle nulls
        if (o1 == null && o2 == null)
            return 0;
        if (o1 == null)
            return -1;
        if (o2 == null)
            return 1;
            
        try
        {
	        String add1 = (String)o1;
	        String add2 = (String)o2;
	                        
	        StringTokenizer s1Tokenizer = null;
	        StringTokenizer s2Tokenizer = null;

	        long[] values1 = null;
	        long[] values2 = null;
	
            // Create a StringTokenizer for each string.
            s1Tokenizer = new StringTokenizer(add1, ".");
	        s2Tokenizer = new StringTokenizer(add2, ".");

 	        // create an array for longs
            values1 = new long[s1Tokenizer.countTokens()];
            values2 = new long[s2Tokenizer.countTokens()];
            int count = 0;
            
            // fill out each numeric value
            while (s1Tokenizer.hasMoreTokens())
                values1[count++] = Long.parseLong(s1Tokenizer.nextToken());
            count = 0;
            while (s2Tokenizer.hasMoreTokens())
                values2[count++] = Long.parseLong(s2Tokenizer.nextToken());
            
            // compare values from each string
            int lenToUse = values2.length < values1.length ? values2.length : values1.length;
            for (int i = 0; i < lenToUse; i++)
            {
                if (values1[i] < values2[i])
                    return -1;
                else if (values1[i] > values2[i])
                    return 1;
            }
            
            // if we get here the beginnings of the lists match, but arrays may be different lengths
            if (values1.length < values2.length)
                return -1;
            else if (values1.length > values2.length)
                return 1;
                
            return 0;
        }
        catch (NumberFormatException nfe)
        {
            // A single non-numeric field anywhere turns the whole comparison into case-insensitive
            // text order.
            return ((String)o1).toLowerCase().compareTo(((String)o2).toLowerCase());
        }
    }
}
