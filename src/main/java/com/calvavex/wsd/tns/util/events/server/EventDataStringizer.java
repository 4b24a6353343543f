package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.util.events.server.eds.EncodingUtils;
import com.calvavex.wsd.tns.util.events.server.eds.EntryEncoder;
import com.calvavex.wsd.tns.util.resource.ComplexString;
import com.calvavex.wsd.tns.util.resource.ResourceIdentifier;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Wraps an EntryEncoder over a byte stream. An instance either writes (no-arg constructor) or
 * reads (byte-array constructor). Values must be read back in the order and type they were
 * written, with the same substitutions.
 */
public class EventDataStringizer
{

    /* private member fields                                        */
    /*  s_logger, for logging errors                                */
    private static Logger s_logger = Logger.getLogger( EventDataStringizer.class.getName() );

    /**
     * Set only by the writing constructor; it is null in an instance built from bytes.
     */
    private ByteArrayOutputStream m_output = null;
    private EntryEncoder m_encoder = null;

    /**************************************************************************************************
     * Adds a permanent substring mapping between stringSub and a binary value.  Note that this method
     * should be used with extreme care - mainly because it is dependant on when the substitutions
     * are added.
     *
     * For example, consider adding addPermanentSubstitution("blah","added, then writing a test obkect
     * "bobify the" which has "blah" replaced by "bobify", followed by adding another 
     * permanent substitution "blah2blah" - using "blah" instead.
     *
     * This would result in the first instance using the value code for "blah2blah", when
     * it was parsed at the decode step, it would first parse the 'bobify the' value (as stored in the
     * stream) against a 'blah2bboify' permanent substitution.  Changing the order of the command
     * above would fix the problem
     *************************************************************************************************/
    public void addPermanentSubstitution(String stringSub)
    {
	// Permanent substitutions apply to every later write, unlike the temporary ones that are
	// replaced on each add.
	m_encoder.addSubString(stringSub);
    }

    /**************************************************************************************************
     * Default Constructor.  Allocates the stream
     *************************************************************************************************/
    public EventDataStringizer()
    {
	// 500 is only the starting capacity; the stream grows as needed.
	m_output = new ByteArrayOutputStream(500);	
	m_encoder = new EntryEncoder(m_output);
    }

    /**************************************************************************************************
     * Converts the currently encoded data to a byte array
     *************************************************************************************************/
    public byte [] toBytes()
    {
	// Returns a copy of what has been written so far. More values can still be added afterwards.
	byte [] ret = m_output.toByteArray();

	// Guarded so the byte dump is built only when DEBUG is enabled.
	if (s_logger.isEnabledFor(Level.DEBUG))
	    s_logger.log(Level.DEBUG,
			 "Encoding: "+EncodingUtils.toString(ret));

	return ret;
    }

    /**************************************************************************************************
     * Adds an object to the stream.  The stream will interpret the object to decide how to encode it.
     *
     * If it is a string then temporary substrings of the string will be used	
     *
     * If is is a complex string, then it will use the string in the complexstring, again only getting
     * checked against the temporary string substrings, not the permanent ones.
     *************************************************************************************************/
    public void addObject(Object o, String [] defSubstitutes)
    {
	// Replaces the temporary substitutions of the previous add, so each value sees only the ones
	// passed with it.
	m_encoder.setTempSubStrings(defSubstitutes);	
	m_encoder.writeObject(o);	
    }
    public void addObject(Object o, String stringSub)
    {
	m_encoder.setTempSubStrings(stringSub);	
	m_encoder.writeObject(o);	
    }
    public void addObject(Object o)
    {
	// null clears any temporary substitutions left over from an earlier add.
	m_encoder.setTempSubStrings(null);	
	m_encoder.writeObject(o);	
    }
    /**
     * Primitives are boxed and pass through writeObject, which chooses the encoding from the
     * runtime type.
     */
    public void addInteger(int i)
    {
	addObject(new Integer(i));
    }
    public void addLong(long l)
    {
	addObject(new Long(l));
    }
    public void addDouble(double d)
    {
	addObject(new Double(d));
    }
    public void addFloat(float f)
    {
	addObject(new Float(f));
    }
    public void addBoolean(boolean b)
    {
	addObject(new Boolean(b));
    }
    public void addDate(Date d)
    {
	addObject(d);
    }
    public void addString(String s)
    {
	addObject(s);
    }
    public void addString(String s,String stringSub)
    {
	addObject(s,stringSub);
    }
    public void addString(String s,String [] stringSub)
    {
	addObject(s,stringSub);
    }
    public void addString(ComplexString s)
    {
	addObject(s);
    }
    public void addString(ComplexString s,String stringSub)
    {
	addObject(s,stringSub);
    }
    public void addString(ComplexString s,String [] stringSub)
    {
	addObject(s,stringSub);
    }
    /**
     * Writes an explicit null entry, so later values keep their written order.
     */
    public void addNull()
    {
	addObject(null);
    }
    public void addResource(ResourceIdentifier ri)
    {
	addObject(ri);
    }
    public void addResource(ResourceIdentifier ri,String stringSub /* may be null */)
    {
	addObject(ri,stringSub);
    }
    public void addResource(ResourceIdentifier ri,String [] stringSub /* may be null */)
    {
	addObject(ri,stringSub);
    }

    /**************************************************************************************************
     * Constructor for the decoding of the data.  It creates the stream from a byte array.
     *
     *************************************************************************************************/
    public EventDataStringizer(byte [] bytes)
    {
	if (s_logger.isEnabledFor(Level.DEBUG))
	    s_logger.log(Level.DEBUG,
			 "Decoding: "+EncodingUtils.toString(bytes));

	// Reading mode. m_output stays null, so toBytes and the add methods have no stream to use
	// here.
	m_encoder = new EntryEncoder(new ByteArrayInputStream(bytes));
    }

    public boolean isEof()
    {
	return m_encoder.isEof();
    }
    public int getInteger()
    {
	// The stored number is converted with Number.intValue, so a stored double is truncated. The
	// other numeric getters convert the same way.
	return m_encoder.readNumber().intValue();
    }
    public double getDouble()
    {
	return m_encoder.readNumber().doubleValue();
    }
    public float getFloat()
    {
	return m_encoder.readNumber().floatValue();
    }
    public long getLong()
    {
	return m_encoder.readNumber().longValue();
    }
    public boolean getBoolean()
    {
	return m_encoder.readBoolean();
    }
    public Date getDate()
    {
	return m_encoder.readDate();
    }
    public String getString()
    {
	return m_encoder.readString();
    }
    public ComplexString getComplexString()
    {
	return m_encoder.readComplexString();
    }
    public ResourceIdentifier getResource()
    {
	return m_encoder.readResourceIdentifier();
    }

    /* several of these begin with a get of the type, aand return getXXX() with an array of strings    */
    /* to add to the string substitutions. This is necessary as a temporary subst. array should be      */
    /* reset after it is used.                                                                          */
    public String getString(String tempSubs)
    {
	// Temporary substitutions are cleared right after the read so they cannot affect the next
	// value.
	m_encoder.setTempSubStrings(tempSubs);	
	String ret = m_encoder.readString();
	m_encoder.setTempSubStrings(null);
	return ret;
    }
    public String getString(String [] tempSubs)
    {
	m_encoder.setTempSubStrings(tempSubs);	
	String ret = m_encoder.readString();
	m_encoder.setTempSubStrings(null);
	return ret;
    }
    public ComplexString getComplexString(String tempSubs)
    {
	m_encoder.setTempSubStrings(tempSubs);	
	ComplexString ret = m_encoder.readComplexString();
	m_encoder.setTempSubStrings(null);
	return ret;
    }
    public ComplexString getComplexString(String [] tempSubs)
    {
	m_encoder.setTempSubStrings(tempSubs);	
	ComplexString ret = m_encoder.readComplexString();
	m_encoder.setTempSubStrings(null);
	return ret;
    }
    public ResourceIdentifier getResource(String tempSubs)
    {
	m_encoder.setTempSubStrings(tempSubs);	
	ResourceIdentifier ret = m_encoder.readResourceIdentifier();
	m_encoder.setTempSubStrings(null);
	return ret;
    }
    public ResourceIdentifier getResource(String [] tempSubs)
    {
	m_encoder.setTempSubStrings(tempSubs);	
	ResourceIdentifier ret = m_encoder.readResourceIdentifier();
	m_encoder.setTempSubStrings(null);
	return ret;
    }
    /**
     * Reads the next entry whatever its type; the caller casts the result.
     */
    public Object getObject(String [] substitutes)
    {
	m_encoder.setTempSubStrings(substitutes);
	Object ret = m_encoder.readObject();
	m_encoder.setTempSubStrings(null);
	return ret;
    }
}
