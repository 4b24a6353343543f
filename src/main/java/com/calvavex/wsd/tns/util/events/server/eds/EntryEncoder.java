package com.calvavex.wsd.tns.util.events.server.eds;

import com.calvavex.wsd.tns.util.resource.ComplexString;
import com.calvavex.wsd.tns.util.resource.ResourceIdentifier;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

/**
 * This class will serialize data into a stream, in a compressed format suitable
 * for use in the Event Data System. It supports substitution tables for commonly used strings
 * and byte blocks, and is capable of handling several data types
 * (ResourceIdentifier objects, complex strings with parameters).
 */
public class EntryEncoder {
	
	
	/*
	 * BUILT IN SUBSTITUTION LISTS
	 */
	
	private static final byte[][] DefaultEntrySubs = { 
		{ '[', (byte)148 },
		{ 'F', '[', (byte)148 }		// 128+20	
	};
	
	/**
	 * Built-in string substitutions take indices 0..19 in StringSubTable. Only the index is
	 * written, so reader and writer must use the same list in the same order.
	 */
	private static final String [] DefaultStringSubs = {
		"bandwidth",		// 0		
		"milliseconds",		// 1
		"warning",			// 2
		"remedy.",			// 3
		"chronic",			// 4
		"timeout",			// 5
		"Monitor",			// 6			
		"monitor",			// 7				
		"Ethernet",			// 8
		"ethernet",			// 9
		"\n",				// 10
	};
	
	/**
	 * Bundle-name substitutions are matched by index in the same way, so this list must be
	 * identical on both sides.
	 */
	private static final String [] DefaultRbSubs = {
		"com/calvavex/wsd/tns/server/health/monitors/Monitor",
		"com/calvavex/wsd/tns/server/models/",
		"com/calvavex/wsd/tns/server/",
		"com/calvavex/wsd/tns",
		"com/calvavex/wsd",
		"ports/",
		"health/",
		"ethernet/",
		"monitors/",
		"links/",
		"Ether",
		"Bridge"
	};
	
	
	/*
	 * ENCODING TYPES
	 */
	
	private static final int EB_NULL = 32;						// null value

	private static final int EB_NUMBER = 33;					// number : <<length> <string>> : one-byte string length, 
																//			string format per EncodingUtils
																//			direct-encoded string of a number
	
	private static final int EB_RB = 34;						// resource bundle name: <<length> <string name>>	
	
	private static final int EB_STRING = 35;					// string: <<length> <substituted-string>>			
	
	private static final int EB_CONCAT = 36;					// concatenation ComplexString <<numElements> <element>+>
	
	private static final int EB_RESOURCE = 37;					// complex string : <<num parameters> <key> <param>*
																//								the resource bundle is the same as was set 
																// 							    previously
																//
	private static final int EB_NUMBER_ONEBYTE = 38;			// number: <<number byte>>  value = number byte - 32
	
															
	private static final int EB_CONCAT_ONEBYTE_LENGTH = 39;		// concatenation ComplexString <<numElements> <element>+>
																//		numElements is a single byte
	
	private static final int EB_NUMBER_SMALL_MIN = 40;			// number : <<value - 40>> : 0 <= value <= 9
	private static final int EB_NUMBER_SMALL_MAX = 49;			// 

	private static final int EB_NUMBER_LENGTH_MIN = 50;			// number : <string> : string length, format per EncodingUtils
	private static final int EB_NUMBER_LENGTH_MAX = 69;			// length = (number header - 50)
																// only strings of up to nineteen characters will be encoded !!
																
	private static final int EB_RESOURCE_PARAMS_MIN = 70;		// complex string: <<key> <param>*
	private static final int EB_RESOURCE_PARAMS_MAX = 79;		// number of params = (0xff & number header) - 70
				
	private static final int EB_CONCAT_SHORT_MIN = 80;			// concatenation ComplexString:	everything but the field array length
	private static final int EB_CONCAT_SHORT_MAX = 89;			//		<<elements>>	: num elements = (0xff & number header - 80)
					
	private static final int EB_STRING_SHORT_MIN = 90;			// string : <substituted string>	:	length = ((0xff&code) - 90)								
	private static final int EB_STRING_SHORT_MAX = 129;			// longer strings use EB_STRING instead.
	
	private static final int EB_NUMBER_NAN = 190; 
			
	// values 130 - 189 are reserved.  the underlying substitution table class will specify the
	// number of bytes to use, and will identify previously used entries to encode smaller
	// number sequences
	
	static final int EB_PREVIOUS_MIN = 130;				// reference to previously encoded byte sequence
	static final int EB_PREVIOUS_MAX = 189;				// 130 = entry 0, 189 = entry 59 in sub table
	
	
	/*
	 * END ENCODING TYPES
	 */
	
	private StringSubTable m_stringSub = new StringSubTable(DefaultStringSubs);
	private StringSubTable m_rbSub = new StringSubTable(DefaultRbSubs);

	private String m_rb = null;
	
	private SubstitutingOutputStream m_out;
	private SubstitutingInputStream m_in;
	
	/**
	 * Each instance either reads or writes. The substitution tables change with every string
	 * handled, so a reader must consume entries in exactly the order the writer produced them.
	 */
	public EntryEncoder(InputStream in) {
		m_in = new SubstitutingInputStream(in, new EntrySubTable(DefaultEntrySubs));
	}
	
	public EntryEncoder(OutputStream out) {
		m_out = new SubstitutingOutputStream(out, new EntrySubTable(DefaultEntrySubs));
	}
	
	public void setTempSubStrings(Object o) {
		if (o instanceof String[]) {
			m_stringSub.setFromCallerSubs((String[])o);
		} else if (o instanceof String) {
			m_stringSub.setFromCallerSubs(new String[] { (String)o });
		} else {
			m_stringSub.setFromCallerSubs(null);
		}
	}
	
	public void addSubString(String subString) {
		m_stringSub.appendSub(subString);
	}
	
	/**
	 * A failed write is rethrown as an unchecked exception, and a failed or exhausted read
	 * returns null, which cannot be told apart from an encoded null.
	 */
	public void writeObject(Object o) { try { writeObject(o, true); } catch(IOException e) { throw new RuntimeException(e); } }
	
	public boolean isEof() { try { return m_in.available() == 0; } catch(IOException e) { return true; } }
	
	public Object readObject() { try { return readObject(true); } catch(IOException e) { return null; }}
	
	/**
	 * Dates travel as whole seconds since the epoch; a null value becomes Date(1000), one second
	 * after the epoch. A non-number value throws ClassCastException at the cast.
	 */
	public Date readDate() {
		Date d = null;
		Number n = (Number)readObject();
		if (n != null) {
			d = new Date(n.longValue()*1000);
		} else {
			d = new Date(1000);
		}
		
		return d;
	}
	
	/**
	 * The key is paired with whichever bundle the most recent EB_RB prefix set, which may come
	 * from an earlier entry.
	 */
	public ResourceIdentifier readResourceIdentifier() { 
		
		Object keyObj = readObject();
		String key = keyObj == null ? (String)null : keyObj.toString();
		
		return new ResourceIdentifier(m_rb, key);
	}
		
	public ComplexString readComplexString() {
		Object ret = readObject();
		
		if (ret != null && !(ret instanceof ComplexString)) {
			if (ret instanceof String) {
				return new ComplexString( (String) ret);
			} else {
				return new ComplexString(ret.toString());
			}
		}
		
		return (ComplexString) ret;
	}
	
	public String readString() {
		Object ret = readObject();
		
		if (ret != null && !(ret instanceof String)) {
			return ret.toString();
		}
		
		return (String) ret;
	}
	
	/**
	 * Any non-number value reads as Integer 0; null stays null.
	 */
	public Number readNumber() {
		Object ret = readObject();
		
		if (ret != null && !(ret instanceof Number)) {
			return new Integer(0);
		}
		
		return (Number) ret;
	}
	
	public boolean readBoolean() {
		Object ret = readObject();
		// Returns true only for a non-zero number, since booleans are written as 0 or 1.
		return (ret != null && ret instanceof Number && ((Number)ret).intValue() != 0);
	}
	
	/*
	 * private writeObject, handles recursion
	 */
	
	private void writeObject(Object o, boolean endEntry) throws IOException {
		
		// endEntry true closes an entry for the entry-substitution stream. Nested headers, lengths
		// and keys pass false so they stay in their parent's entry, and readObject must close
		// entries at exactly the same points.
		if (o == null) {
		
			m_out.write(EB_NULL);
		
		} else if (o instanceof ComplexString) {
		
			ComplexString s = (ComplexString)o;
			 
			switch(s.getType()) {
			
				case ComplexString.CSTYPE_SIMPLE: // raw string
					writeObject(s.getString(), endEntry);
					break;
					
				case ComplexString.CSTYPE_RESOURCE: { // resource entry

					// the resource bundle is only written when it differs
					// from the current bundle
		
					setResourceBundle(s.getResourceIdentifier().getBundleName()); 
				
					Object [] params = s.getParams();
					int paramslen = (params == null) ? 0 : params.length;
					
					// Up to nine params fit in the header byte itself (70..79); more params use
					// EB_RESOURCE followed by a nested count.
					if (paramslen <= 9) {
						
						m_out.write(EB_RESOURCE_PARAMS_MIN + paramslen);
						
					} else {

						m_out.write(EB_RESOURCE);
						writeObject(new Integer(paramslen), false);
					}
					
					writeObject(s.getResourceIdentifier().getKey(), false);
					// Header and key form one entry, and each param then closes its own. endEntry
					// is cleared so the final check below does not close again.
					m_out.endOfEntry();
					
					for(int i=0;i<paramslen;i++) {
						writeObject(params[i], true);
					}
					
					endEntry = false;
					
					break;
				}
				
				case ComplexString.CSTYPE_COMPOUND: { // concatenated elements
					
					Object[] elements = s.getElements();
					int elementslen = (elements == null) ? 0 : elements.length; 
		
					// Counts 0..9 go in the header (80..89), counts up to 223 go in one offset
					// byte after EB_CONCAT_ONEBYTE_LENGTH, and larger counts are written as a
					// nested number.
					if (elementslen <= 9) {
						m_out.write(EB_CONCAT_SHORT_MIN + elementslen);
					
					} else {
						
						if (EncodingUtils.canIntToBvalue(elementslen)) {
							
							m_out.write(EB_CONCAT_ONEBYTE_LENGTH);
							m_out.write(EncodingUtils.intToBvalue(elementslen));
							
						} else {
							
							m_out.write(EB_CONCAT);
							writeObject(new Integer(elementslen), false);
						}
					}
					
					m_out.endOfEntry();
					
					for(int i=0;i<elementslen;i++) {
						writeObject(elements[i], true);
					}
					
					endEntry = false;
					
					break;
				}
			}
		
		} else if (o instanceof Number) {
			
			Number n = (Number)o;
			
			if (Double.isNaN(n.doubleValue())) {
				m_out.write(EB_NUMBER_NAN);
			
			} else {
			
				// Only whole values in int range take the compact forms. Example: 7 is the single
				// byte 47, 100 is 38 then 132, and -5 falls through to the text form.
				if (n.intValue() == n.doubleValue()) {

					int val = n.intValue();
					
					if (val >= 0 && val <= 9) {
						m_out.write(EB_NUMBER_SMALL_MIN + val);
						if (endEntry) {
							m_out.endOfEntry();
						}
						return;
						
					} else if (EncodingUtils.canIntToBvalue(val)) {
						
						m_out.write(EB_NUMBER_ONEBYTE);
						m_out.write(EncodingUtils.intToBvalue(val));
						if (endEntry) {
							m_out.endOfEntry();
						}
						return;
					}
				}
				
				String stringEncoded = o.toString();				
				// Text of up to 19 chars is sized by the header (50..69); -5 gives header 52 and
				// one packed byte. Longer text uses EB_NUMBER and a one-byte length.
				if (stringEncoded.length() <= 19) {
					m_out.write(EB_NUMBER_LENGTH_MIN + stringEncoded.length());					
				} else {
					m_out.write(EB_NUMBER);	
					m_out.write(EncodingUtils.intToBvalue(stringEncoded.length()));
				}
				
				EncodingUtils.encodeNumberString(stringEncoded, m_out);
			}
			
		} else if (o instanceof Boolean) {
			// Booleans read back as Integer 0 or 1, not as Boolean.
			writeObject(new Integer(((Boolean)o).booleanValue() ? 1 : 0), false);
			
		} else if (o instanceof ResourceIdentifier) {
			
			setResourceBundle(((ResourceIdentifier)o).getBundleName());
			writeObject(((ResourceIdentifier)o).getKey(), false);

		} else if (o instanceof Date) {
			// Milliseconds are truncated to whole seconds.
			writeObject(new Long(((Date)o).getTime() / 1000), false);
			
		} else {
			
			// Any other object is written as its toString() text and reads back as a String.
			if (!(o instanceof String)) {
				o = o.toString();
			}
			
			byte[] encoded = m_stringSub.encodeString((String)o);
			
			// Encoded lengths 0..39 go in the header (90..129), which stays below the reference
			// codes 130..189. Longer strings carry a nested length.
			if (encoded.length <= 39) {
				
				m_out.write(EB_STRING_SHORT_MIN + encoded.length);
				m_out.write(encoded);
				
			} else {
				
				m_out.write(EB_STRING);
				writeObject(new Integer(encoded.length), false);
				m_out.write(encoded);
			}
		}
			
		if (endEntry) {
			m_out.endOfEntry();
		}		
	}
	
	/*
	 * recursively reads in an object from data blocks.
	 */
	
	private Object readObject(boolean endEntry) throws IOException {
		
		Object ret = null;
		
		// At an entry start, reference bytes 130..189 have already been expanded by the input
		// stream into the stored entry.
		int type = m_in.read();
		if (type == -1) {
			throw new EOFException();
		}
		
		if (type == EB_NULL) {
			ret = null;

		} else if (type == EB_NUMBER_NAN) {
		
			ret = new Double(Double.NaN);
			
		} else if (type == EB_NUMBER) {
		
			// The length is one offset byte, matching the intToBvalue on the write side.
			int length = EncodingUtils.readBvalue(m_in);
			ret = EncodingUtils.decodeNumberString(m_in, length);
		
		} else if (type == EB_RB) {
			int length = readLength();
			m_rb = m_rbSub.decodeString(m_in, length);
			m_in.endOfEntry();

			// EB_RB only updates the current bundle and closes its entry; the value that follows
			// is the one returned.
			ret = readObject(false);
			
		} else if (type == EB_STRING) {
			int length = readLength();
			ret = m_stringSub.decodeString(m_in, length);
			
		} else if (type == EB_CONCAT) {
			
			int numBits = readLength();
			
			m_in.endOfEntry();
			
			Object [] elements = readElements(numBits);
			
			ret = new ComplexString(elements);
		
			endEntry = false;
			
		} else if (type == EB_CONCAT_ONEBYTE_LENGTH) {
			
			int numBits = EncodingUtils.readBvalue(m_in);
			
			m_in.endOfEntry();
			
			Object [] elements = readElements(numBits);
			
			ret = new ComplexString(elements);
		
			endEntry = false;
		
			
		} else if (type == EB_NUMBER_ONEBYTE) {
			
			ret = new Integer(EncodingUtils.readBvalue(m_in));
		
		} else if (type == EB_RESOURCE) {
			
			int numParams = readLength();
			
			// The key must decode as a String; any other type throws ClassCastException.
			String key = (String)readObject(false);
			m_in.endOfEntry();
			String bundle = m_rb;
			
			Object [] params = readElements(numParams);
			
			ret = new ComplexString(bundle, key, params);
			
			endEntry = false;
		
			
		} else if (type >= EB_STRING_SHORT_MIN && type <= EB_STRING_SHORT_MAX) {
			
			int length = type - EB_STRING_SHORT_MIN;
			
			ret = m_stringSub.decodeString(m_in, length);
		
		} else if (type >= EB_NUMBER_SMALL_MIN && type <= EB_NUMBER_SMALL_MAX) {
			
			ret = new Integer(type - EB_NUMBER_SMALL_MIN);
		
		} else if (type >= EB_NUMBER_LENGTH_MIN && type <= EB_NUMBER_LENGTH_MAX) {
			
			int length = type - EB_NUMBER_LENGTH_MIN;
			ret = EncodingUtils.decodeNumberString(m_in, length);
		
			
		} else if (type >= EB_RESOURCE_PARAMS_MIN && type <= EB_RESOURCE_PARAMS_MAX) {
			
			int numParams = type - EB_RESOURCE_PARAMS_MIN;
			
			String key = (String)readObject(false);
			m_in.endOfEntry();
			String bundle = m_rb;
					
			Object [] params = new Object[numParams];
			for(int i=0;i<numParams;i++) { params[i] = readObject(true); }
			
			ret = new ComplexString(bundle, key, params);
			
			endEntry = false;
			
		} else if (type >= EB_CONCAT_SHORT_MIN && type <= EB_CONCAT_SHORT_MAX) {
			
			int numBits = type - EB_CONCAT_SHORT_MIN;
			
			m_in.endOfEntry();
			
			Object [] elements = new Object[numBits];
			for(int i=0;i<numBits;i++) { elements[i] = readObject(true); }
			
			ret = new ComplexString(elements);
		
			endEntry = false;
		}
		
		if (endEntry) {
			m_in.endOfEntry();
		}
		
		return ret;
	}

	/*
	 * private utilities
	 */
	
	private int readLength() throws IOException {
		// A length may be a number in any encoding. A non-number or a negative value is rejected.
		Object o = readObject(false);
		if (!(o instanceof Number)) {
			throw new IOException("invalid length");
		}
		int length = ((Number)o).intValue();
		if (length < 0) {
			throw new IOException("invalid length: " + length);
		}
		return length;
	}
	
	private Object[] readElements(int count) throws IOException {
		if (count < 0) {
			throw new IOException("invalid element count: " + count);
		}
		Vector elements = new Vector();
		for(int i=0;i<count;i++) { elements.add(readObject(true)); }
		return elements.toArray();
	}
	
	private void setResourceBundle(String rb) throws IOException {

		// The bundle is emitted only when it changes, so a reader depends on every earlier entry
		// having been read.
		if (m_rb == null || !rb.equals(m_rb)) {
			
			byte[] encoded = m_rbSub.encodeString(rb);
			m_out.write(EB_RB);
			writeObject(new Integer(encoded.length), false);
			m_out.write(encoded);
			m_out.endOfEntry();
			
			m_rb = rb;
		}
	}	
}
