package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

    /**
     * Dotted decimal value (e.g. an OID), stored as an array of numbers.
     */
    public class DRDotDecString implements DRComparable, Cloneable, Serializable {
        /**
         * Fixed serialization id; changing it stops older serialized instances from being read.
         */
        static final long serialVersionUID = -4747525037096109231L;
                
        protected long[] m_value; //Value stored in oid array
        /**
         * Transient, so after deserialization it is null and toString rebuilds it from m_value.
         */
        protected transient String m_strValue; //Optional string value

        /**
         * Leaves m_value null; toString then returns "no value", and methods that read m_value
         * need a value set first.
         */
        public DRDotDecString() {
        }

        /**
         * Init for DRDotDecString from long[]
         * @param value of DRDotDecString
         */
        public DRDotDecString(long[] value) {
            setValue(value);
        }

        /**
         * Init for DRDotDecString from long[],length
         * @param value of DRDotDecString
         * @param length of DRDotDecString
         */
        public DRDotDecString(long[] value, int length) {
            setValue(value, length);
        }

        /**
         * Init for DRDotDecString from String
         * @param value of DRDotDecString
         */
        public DRDotDecString(String value) {
            setValue(value);
        }

        /**
         * Write object to the outputstream
         * @param out - the object's outputstream
         * @throws IOException
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
        }

        /**
         * Read object from the inputstream
         * @param in  - the objects inputstream
         * @throws IOException
         * @throws ClassNotFoundException
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
        }

        /**
         * Appends an oid to the current oid
         * @param oid of DRDotDecString
         */
        public void append(DRDotDecString oid) {
            // For example, 1.3.6 with 4.1 appended gives 1.3.6.4.1; setValue also clears the
            // cached string.
            int newLen = oid.m_value.length + m_value.length;
            long[] newVal = new long[newLen];

            for(int i = 0; i < m_value.length; i++) {
                newVal[i] = m_value[i];
            }

            for(int i = m_value.length; i < newLen; i++) {
                newVal[i] = oid.m_value[i-m_value.length];
            }

            setValue(newVal, newVal.length);
        }

        /**
         * Appends a single index to the current oid
         * @param index of DRDotDecString
         */
        public void append(long index) {
            int newLen = m_value.length + 1;
            long[] newVal = new long[newLen];

            for(int i = 0; i < m_value.length; i++) {
                newVal[i] = m_value[i];
            }

            // For example, 1.3.6 with index 4 gives 1.3.6.4.
            newVal[m_value.length] = index;

            setValue(newVal, newVal.length);
        }

        /**
         * Checks if DRDotDecString startsWith given string
         * @param dotDecString is in format ex: 1.3.6.1.... etc
         * @return true/false
         */
        public boolean startsWith(DRDotDecString dotDecString) {
            //A longer prefix can never match
            if(dotDecString.m_value.length > m_value.length) {
                return false;
            }

            // An empty prefix matches any value.
            boolean startsWith = true;

            for(int i = 0; i < dotDecString.m_value.length; i++) {
                if(m_value[i] != dotDecString.m_value[i]) {
                    startsWith = false;
                    break;
                }
            }

            return startsWith;
        }

        /**
         * Sets the value if the DRDotDecString as String
         * @param value is a dot separated string of decimal numbers
         * @return true/false
         */
        public boolean setValue(String value) {
            // Accepts only digits separated by single dots, e.g. "1.3.6". A leading, trailing or
            // doubled dot, or any other character, returns false and leaves the object unchanged.
            // The empty string is valid and yields an empty array; value must not be null.
            boolean valid = true; //Set to true if starting string is valid

            if(value.length() == 0) {
                m_value = new long[0];
            } else {
                //Verify string and get periods count. Each integer must only contain digits.
                //Each integer also must have at least one integer.
                int dotCount = 0;
                // Starting as true makes a leading dot invalid.
                boolean dot = true; //Assume first char is a beginning of integer

                for(int i = 0; i < value.length() && valid; i++) {
                    char ch = value.charAt(i);
                    if(ch == '.') {
                        //Make sure the previous char is not a dot
                        if(dot) {
                            valid = false;
                        }

                        dot = true;
                        dotCount++;
                    } else if(ch < '0' || ch > '9') {
                        valid = false;
                    } else {
                        dot = false;
                    }
                }

                //Make sure there is not a dot with no following chars [0-9]
                if(dot) {
                    valid = false;
                }

                if(valid) {
                    //Starting string is valid, so create long array and set value
                    m_value = new long[dotCount+1];

                    //Starting destination position in m_value for next digits
                    int pos = dotCount;

                    //Start at end of string
                    for(int i = value.length()-1; i >= 0;) {
                        // Parsed right to left: "1.30.6" fills index 2 with 6, index 1 with 0*1 +
                        // 3*10 = 30, then index 0 with 1. A component too large for a long wraps
                        // around without error.
                        long factor = 1;
                        long digit = 0;

                        //Get individual digit
                        for(;i >= 0 && value.charAt(i) != '.'; i--) {
                            digit += (value.charAt(i) - '0') * factor;
                            factor *= 10;
                        }

                        m_value[pos] = digit;
                        i--; //Decrement past the delimiter
                        pos--;
                    }
                }
            }

            // The input is cached exactly as given, so "01.2" prints as "01.2" yet compares equal
            // to "1.2".
            if(valid == true) {
                //If everything is ok then save the string value, if not then do nothing
                m_strValue = value;
            }

            return valid;
        }

        /**
         * Sets the value of the object via a long[i]
         * @param value of DRDotDecString
         * @return true/false
         */
        public boolean setValue(long[] value) {
            // Always returns true.
            setValue(value, value.length);

            return true;
        }

        /**
         * Sets the value of DRDotDecString via a long[i] with a length parameter
         * @param value of DRDotDecString
         * @param length of DRDotDecString
         */
        public void setValue(long[] value, int length) {
            // Copies the first length elements, so later changes to the caller's array do not
            // reach this object; a length above value.length throws IndexOutOfBoundsException.
            // Clearing m_strValue makes toString rebuild it.
            m_value = new long[length];
            System.arraycopy(value, 0, m_value, 0, length);
            m_strValue = null;
        }

        /**
         * Returns the string value of the DRDotDecString
         * @return String
         */
        public String toString() {
            //If m_strValue is not set, create it from the m_value number array.
            if(m_strValue == null && m_value != null) {
                // Built once and cached until the value changes through setValue.
                StringBuffer strValue = new StringBuffer();

                for(int i = 0; i < m_value.length; i++) {
                    if(i != 0) {
                        strValue.append('.');
                    }
                    strValue.append(m_value[i]);
                }

                m_strValue = strValue.toString();
            }

            if(m_strValue != null) {
                return m_strValue;
            } else {
                return "no value";
            }
        }

        /**
         * Returns the long[] value of the DRDotDecString
         * @return long[]
         */
        public long[] getLongArray() {
            // Returns the internal array, not a copy; writing to it changes this object without
            // refreshing a cached string.
            return m_value;
        }

        /**
         * DRDotDecString equality override
         * @param obj of type Object
         * @return true/false
         */
        public boolean equals(Object obj) {
            if(!(obj instanceof DRDotDecString)) {
                return false;
            }

            // Equality follows compareTo, so values equal component by component are equal
            // whatever string they were parsed from.
            return (this.compareTo(obj) == 0);
        }

        /**
         * DRDotDecString hash code, consistent with equals
         * @return hash code of the number array
         */
        public int hashCode() {
            return Arrays.hashCode(m_value);
        }

        /**
         * Compares two DRDotDecString objects
         * @param obj of type Object
         * @return 1 obj1 is bigger, -1, obj2 is bigger, 0 is the same
         */
        public int compareTo(Object obj) {
            //Only objects of the same type should be compared
            DRDotDecString oid2 = (DRDotDecString)obj;
            // Compares numerically per component, then by length: 1.9 sorts before 1.10, and a
            // prefix sorts first, 1.3 before 1.3.1. Objects of another type throw
            // ClassCastException.
            long[] value2 = oid2.m_value;

            //Find out which value is smaller
            int len = value2.length < m_value.length ? value2.length : m_value.length;

            for(int i = 0; i < len; i++) {
                if(m_value[i] < value2[i]) {
                    return -1;
                } else if(m_value[i] > value2[i]) {
                    return 1;
                }
            }

            if(m_value.length < value2.length) {
                return -1;
            } else if(m_value.length > value2.length) {
                return 1;
            } else {
                return 0;
            }
        }

        /**
         * Clones the DRDotDecString object
         * @return a new DRDotDecString object
         */
        public Object clone() {
            //Creates a new object with a copy of the number array; its string value is rebuilt on demand.
            return new DRDotDecString(m_value);
        }
    }
