package com.calvavex.wsd.tns.server.health.datarep;

import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tns.shelf.utils.VectorPoolManager;

import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A data structure for representing an ordered set of values.
 *
 */
public class Tuple {
    private static Logger s_logger = Logger.getLogger(Tuple.class.getName());

    /**
     * m_nValues always equals m_values.length; both are fixed at construction.
     */
    private double[] m_values;
    private int m_nValues;

    /**
     * A trivial constructor.
     *
     * @param nValues The number of values stored in the tuple.
     */
    public Tuple(int nValues) {
        m_nValues = nValues;
        m_values = new double[nValues];
    }

    /**
     * Creates a tuple with the values set to be equal to the ones in the array.
     * @param values The values to store in the tuple.
     */
    public Tuple(double[] values) {
        // The values are copied, so later changes to the caller's array do not reach the tuple. A
        // null array throws NullPointerException.
        this(values.length);
        System.arraycopy(values, 0, m_values, 0, m_nValues);
    }

    /**
     * Method that returns the value at the given index.
     *
     * @param index The zero-based index of the value within the tuple.
     * @return The value stored at the given index.
     */
    public double get(int index) {
        double value = 0.0d;

        // Only the upper bound is checked: an index past the end logs an error and yields 0.0,
        // while a negative index throws ArrayIndexOutOfBoundsException.
        if (index >= m_nValues) {
            reportOutOfRange(index);
        } else {
            value = m_values[index];
        }

        return value;
    }

    /**
     * Sets the value at the given index.
     *
     * @param index The zero-based index where the value will be set.
     * @param value The value being set.
     */
    public void set(int index, double value) {
        // An index past the end logs an error and leaves the tuple unchanged; a negative index
        // throws.
        if (index >= m_nValues) {
            reportOutOfRange(index);
        } else {
            m_values[index] = value;
        }
    }

    /**
     * Returns the number of values stored to the tuple.
     *
     * @return The number of values stored to the tuple.
     */
    public int getSize() {
        return m_nValues;
    }

    /**
     * Reports on the fact that the zero based index given is out of range.
     *
     * @param index The index.
     */
    private void reportOutOfRange(int index) {
        if (s_logger.isEnabledFor(Level.ERROR)) {
            Object[] params = new Object[]{"" + index, "" + m_nValues};
            s_logger.log(Level.ERROR, Debug.getDebugMessage("TupleIndexOutOfRange", params));
        }
    }

    /**
     * Static factory method. Creates a new Tuple object given the String value that is passed to it as a parameter.
     * The string has comma separated values for different coordinates enclosed within brackets ( ).
     *
     * @param text The text of the tuple. For example (1.000000, 2.00000, 3.000000).
     * @param report Not used; parsing errors are always logged.
     * @return The newly created Tuple object or null if the parsing of the tuple's text description has failed.
     */
    public static Tuple parse(String text, boolean report) {
        Tuple tuple = null;
        boolean ok = true;

        // Null text is not parsed; it falls through to the failure path and yields null.
        ok = text != null;

        if (ok) {
            text = text.trim();
        }

        // At least three characters are needed, so "()" is rejected. "( )" passes this check but
        // then fails because a blank value does not parse.
        ok = ok && text.length() > 2;
        ok = ok && text.charAt(0) == '(';
        ok = ok && text.charAt(text.length() - 1) == ')';

        if (ok) {
            // the opening and closing parenthesis could be removed
            text = text.substring(1, text.length() - 1);

            // StringTokenizer skips empty tokens, so "(1,,2)" yields two values rather than
            // failing, and "(,)" yields none and fails.
            StringTokenizer toke = new StringTokenizer(text, ",");
            int nValues = toke.countTokens();
            ok = nValues > 0;

            if (ok) {
                tuple = new Tuple(nValues);

                // Parsing stops at the first value that cannot be read.
                for (int i = 0; ok && i < nValues; i++) {
                    String sValue = toke.nextToken();

                    try {
                        // Surrounding spaces are accepted, so "(1, 2)" reads its second value from
                        // " 2" as 2.0.
                        double value = new Double(sValue);
                        tuple.set(i, value);
                    } catch (NumberFormatException e) {
                        ok = false;

                        if (s_logger.isEnabledFor(Level.ERROR)) {
                            Object[] sValueParams = new Object[]{sValue};
                            s_logger.log(Level.ERROR, Debug.getDebugMessage("CannotParseToTupleValue", sValueParams));
                        }

                    }
                }
            }
        }

        if (!ok) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                Object[] tupleParams = new Object[]{text};
                s_logger.log(Level.ERROR, Debug.getDebugMessage("TupleParsingProblem", tupleParams));
            }

            // A partly filled tuple is discarded, so callers see either a complete tuple or null.
            tuple = null;
        }

        return tuple;
    }

    /**
     * Parses the text representation of a tuple and returns a tuple instance. Assumes <code>report</code> being
     * set to <i>true</i>.
     *
     * @param text The text representing a tuple.
     * @return The newly created Tuple object or null if the parsing of the tuple's text description has failed.
     * @see Tuple#parse(String, boolean)
     */
    public static Tuple parse(String text) {
        return parse(text, true);
    }

    /**
     * Splits the text into tokens, where each token is a String representation of a tuple and creates proper
     * Tuple objects based on that text. Each token is enclosed in parentheses.
     *
     * @param text The text to be parsed.
     * @param debug if set to <i>true</i> the parsing will be debugged. If set to <i>false</i> any debug messages
     * will be ignored.
     * @return An array of <code>Tuple</code> objects corresponding to the String tokens passed as parameters or a
     * an empty array of Tuples if the parsing of the given String has failed.
     */
    public static Tuple[] parseTupleList(String text, boolean debug) {
        boolean ok = true;
        Tuple[] tuples = null;

        ok = text != null;

        if (ok) {
            text = text.trim();
        }


        if (ok) {
            // The pooled vector is returned below once the tokens have been read; every vector
            // taken must go back.
            Vector tokens = VectorPoolManager.getInstance().getVector();
            ok = split(text, tokens, debug);

            if (ok) {
                int nTuples = tokens.size();
                tuples = new Tuple[nTuples];

                // One bad tuple fails the whole list, not just that entry.
                for (int i = 0; ok && i < nTuples; i++) {
                    String sTuple = (String) tokens.elementAt(i);
                    tuples[i] = parse(sTuple, debug);
                    ok = ok & tuples[i] != null;
                }
            }
            VectorPoolManager.getInstance().returnVector(tokens);
        }

        // The result is never null: null text or any parse failure gives an empty array.
        if (!ok) {
            tuples = new Tuple[0];
        }

        return tuples;
    }

    /**
     * Splits a string that represents a list of tuples into a vector whose elements are strings that represent
     * tuples.
     *
     * @param text The text to be split.
     * @param tokens The vector that acts as a buffer for the String representations of the tokens resulting from
     * parsing the <i>text</i>.
     * @param debug if set to <i>true</i> the parsing will be debugged. If set to <i>false</i> any debug messages
     * will be ignored.
     * @return <i>true</i>opon succesful execution and <i>false</i> otherwise.
     */
    private static boolean split(String text, Vector tokens, boolean debug) {
        boolean ok = true;

        String token = "";
        boolean insideToken = false;

        // Characters outside parentheses, such as commas and spaces between tuples, are skipped. A
        // '(' inside a tuple or a ')' outside one fails the split.
        for (int x = 0; ok && x < text.length(); x++) {
            char c = text.charAt(x);

            if (c == '(') {
                if (insideToken) {
                    ok = false;
                } else {
                    insideToken = true;
                    token = "" + c;
                }
            } else if (c == ')') {
                if (!insideToken) {
                    ok = false;
                } else {
                    insideToken = false;
                    token = token + ("" + c);
                    tokens.addElement(token);
                }
            } else if (insideToken) {
                token = token + ("" + c);
            }
        }

        // A tuple left open at the end of the text also fails.
        ok = ok && (!insideToken);

        if (!ok) {
            // Partial tokens are cleared so the caller never sees half a split.
            tokens.removeAllElements();

            // The debug flag only gates this message; parse logs its own errors regardless.
            if (debug && s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, Debug.getDebugMessage("CannotParseTupleListIntoTuples"));
            }
        }

        return ok;
    }

    /**
     * Returns a textual representation of the tuple.
     *
     * @return A textual representation of the tuple.
     */
    public String toString() {
        // Values use Double's string form, so values 1 and 2.5 give "(1.0, 2.5)", which parse
        // reads back.
        String result = "(";

        boolean bFirst = true;
        for (int i = 0; i < m_nValues; i++) {
            if (bFirst){
                bFirst = false;
            } else {
                result = result + ", ";
            }
            result = result + ("" + m_values[i]);
        }

        result = result + ")";

        return result;
    }

    /**
     * Test driver method.
     *
     * @param args The String arguments to the command line.
     */
    public static void main(String[] args) {
    	LoggingConfigurator.getInstance().initialiseLogging();

        // Spaces and commas between tuples are ignored, so this yields three tuples of sizes 3, 2
        // and 2.
        String s = "(1.0, 2.0, 3.0) ,(4.0,5.0), (3, 9)";
        Tuple[] tuples = Tuple.parseTupleList(s, true);

        for (int i=0; i < tuples.length; i++){
            s_logger.log(Level.DEBUG, "Tuple[" + i + "] = " + tuples[i]);
        }
    }
}
