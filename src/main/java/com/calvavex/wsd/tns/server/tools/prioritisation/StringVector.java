/*
 * Wraps a Vector so that elements are added and read as Strings, with concatenation into a new
 * instance and an exact-content search.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation;

import java.util.Vector;

/**
 * Strict String Vector Class.
 */
public class StringVector
    {

        protected Vector        m_strings;
        // =========================================================================
        // Constructor
        // =========================================================================

        public StringVector()
        {
            m_strings = new Vector();
        }

        public StringVector(Vector strings)
        {
            // Uses the given Vector without copying it, so later changes through either reference
            // show in both; a non-String element makes elementAt fail with ClassCastException.
            m_strings = strings;
        }

        // =========================================================================
        // Public Fuctions
        // =========================================================================

        public void addElement(String string)
        {
            m_strings.addElement(string);
        }

        public String elementAt(int index)
        {
            return (String) m_strings.elementAt(index);
        }

        public int size()
        {
            return m_strings.size();
        }

        /**
         * Strict "Addition" means concantenated
         */
        public StringVector concatenate(StringVector otherStringVector)
        {
            // Builds a new instance and leaves both inputs unchanged: ["a","b"] concatenated with
            // ["c"] gives ["a","b","c"].
            StringVector returnStringVector = new StringVector();

            int i;
            for (i = 0; i < size(); i++)
                returnStringVector.addElement(this.elementAt(i));

            for (i = 0; i < otherStringVector.size(); i++)
                returnStringVector.addElement(otherStringVector.elementAt(i));

            return returnStringVector;
        }

        public boolean contains(String searchString)
        {
            boolean retval = false;

            // compareTo returning 0 means identical content; a null searchString or a null element
            // makes compareTo throw NullPointerException.
            for (int i = 0; i < size(); i++)
                if (this.elementAt(i).compareTo(searchString) == 0)
                {
                    retval = true;
                    break;
                }

            return retval;
        }
    }
