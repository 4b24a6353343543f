package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.shelf.resource.FileFind;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This file handles parsing of the inventory file.  The interface
 * loads a list with comments removed for parsing into a set of
 * key-value pairings.<br>
 * All errors are reported to the caller.
 * <br>
 * The file is formatted as follows (without the <>, of course):<br>
 * "&lt;Attribute&gt;&lt;Factory&gt;"<br>
 * Lines beginning with the '#' character are treated as comments.
 */
class NMElementInventoryParser {
    private Vector m_entryTable;
    /**
     * A static cache keyed by file name. Each file is read once and later edits are not seen.
     */
    private static final Hashtable m_parsers = new Hashtable();
    private static final char TOKEN_COMMENT = '#';

    private NMElementInventoryParser() {
        m_entryTable = new Vector();
    }

    /**
     *  Parse the given file and supply the contents
     *  upon request.
     *
     * @param fileName the filename of the file to be passed
     *
     * @throws FileNotFoundException when the file doesn't exist
     * @throws IOException when something has gone wrong with the file
     */
    private void parse(String fileName) throws FileNotFoundException, IOException {
        InputStream inStream = FileFind.findInputStream(fileName);
        // If no stream is found, the parser stays empty without an exception, and getParser still
        // caches it.
        if (inStream != null) {
            BufferedReader invReader = new BufferedReader(new InputStreamReader(inStream));
            String s;
            while ((s = invReader.readLine()) != null) {
                // The labelled loop runs once per line. Both paths leave it after a single pass.
                done: while (true) {
                    // skip comment and blank lines
                    if (s.length() == 0) {
                        break done;
                    } else if (s.charAt(0) != TOKEN_COMMENT) {
                        // This is something we're interested in, pass it on...
                        m_entryTable.addElement(s);
                    }
                    break done;
                }
            }
        }
    }

    /**
     * Get an Enumeration of parsed elements.
     * @return An enumeration containing the parsed input file elements
     */
    public Enumeration getEntries() {
        return m_entryTable.elements();
    }
    
    

    /**
     * Gets the associated parser for a file. The parser is either returned from
     * the map of parsers, or instantiated if it hasn't yet been found.
     *
     * @param filename
     *            The name of the file to be parsed.
     * @throws FileNotFoundException if inventory could not be found
     * @throws IOException invrnetory file could not be read
     *
     * @return The parser for the file.
     */
    public static NMElementInventoryParser getParser(String filename) throws FileNotFoundException, IOException {
        NMElementInventoryParser parser = (NMElementInventoryParser) m_parsers.get(filename);
        if (parser == null) {
            // This is first occurrence, create a new parser object and
            // add it to the list of parsers.
            parser = new NMElementInventoryParser();
            parser.parse(filename);
            // The put follows parse. If parse throws, nothing is cached and the next call tries
            // the file again.
            m_parsers.put(filename, parser);
        }
        return parser;
    }
}
