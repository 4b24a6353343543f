package com.calvavex.wsd.tns.server.device.objects;

import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MOToolkit {

    private static Logger s_logger = Logger.getLogger( MOToolkit.class );
	final static String DELIM = ";";
    
    /**
     * Formats a vector of strings into a string of format '[param1][delim][param2]...[delim][paramn]'.
	 * The delimiter is ';'. If a parameter has delimiter within it, the 
	 * delimiter is expanded to two delimiters, i.e., the characters of the
	 * parameter within the explanatory string are ';;'. This is needed to 
	 * distinguish a delimiter that was within the parameter from a delimiter
	 * that separates the parameters.
     */
	static public String explainParams2String(Vector params)
	{
		String s = "";
		int numParams = (params != null) ? params.size() : 0;
		
		for (int i = 0; i < numParams; ++i)
		{
			String t = params.elementAt(i).toString();

			// Doubles every ';' in a parameter, e.g. "a;b" becomes "a;;b". The search resumes at j
			// + 2, past the doubled pair.
			int j = t.indexOf(DELIM);
			while (j >= 0)
			{
				StringBuffer tb = new StringBuffer(t);
				tb.insert(j, DELIM);
				t = tb.toString();
				j = t.indexOf(DELIM, j + 2);
			}
			
			// E.g. ["a;b", "c"] gives "a;;b;c".
			if (s.length() > 0)
				s += DELIM;
			s += t;
		}
		return s;
	}

    /**
     * Parses a string in the format explained  in explainParams2String and
	 * and returns it as a Vector of distinct parameters.
     */
	static public Vector explainParams2Tokens(String s)
	{
		Vector v = new Vector();
		
		// Delimiters come back as tokens, so two in a row can be read as one escaped ';'.
		StringTokenizer st = new StringTokenizer(s, DELIM, true);
		boolean prevDelim = false;
		boolean prevContinue = false;
		String tLast = "";
		while (st.hasMoreTokens())
		{
			String t = st.nextToken();
			if (t.equals(DELIM))
			{
				if (prevDelim)
				{
					tLast += DELIM;
					prevDelim = false;
					prevContinue = true;
				}
				else
				{
					prevDelim = true;
					prevContinue = false;
				}
			}
			else 
			{
				// prevContinue stays set after appending, so text after an escaped ';' joins the
				// same parameter: "a;;b" gives "a;b".
				if (prevContinue)
				{
					tLast += t;
				}
				else 
				{
					// Empty text is never added, so empty parameters do not survive a round trip.
					if (tLast.length() > 0)
						v.addElement(tLast);
					tLast = t;
				}
				prevDelim = false;
			}
		}
		if (tLast.length() > 0)
			v.addElement(tLast);
		return v;
	}


	/***************************************************************************
     * S  U  P  P  O  R  T    M  E  T  H  O  D  S
     */   
    static Class classForName( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch ( java.lang.ClassNotFoundException e )
        {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
