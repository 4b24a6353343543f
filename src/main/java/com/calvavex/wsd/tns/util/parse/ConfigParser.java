package com.calvavex.wsd.tns.util.parse;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.parse.exception.ParsingException;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Parses a configuration file and returns a representation of the file.
 * <p>
 *
 * This format of the config file is:
 *    [GROUP]
 *    COMMAND(QualifierKey1=QualifierValue1, QualifierKey2=QualifierValue2)=value
 *    COMMAND=value
 *    [GROUP2]
 *    EXTENDS filename
 *    COMMAND(QualifierKey1=QualifierValue1, QualifierKey2=QualifierValue2)=value
 *
 * The COMMAND and the qualifier keys are case INSENSITIVE (they are converted
 * to upper case). Qualifier values and the value are case SENSITIVE. So these
 * two lines are the SAME COMMAND:
 * command(value=1)=first, COMMAND(value=1)=first 
 *
 * Leading and trailing white space is removed from the command, key, qualifier
 * value and value. So:
 *      command (value = hello ) = out
 * is the same as :
 *      command(value=hello)=out
 *
 * EXTENDS is relative to the base directory.
 *
 * To add comments, add ';', '//' or '#' - these are ignored.
 * To space out the commands, use blank lines - these are ignored.
 *
 */
public class ConfigParser {
    static Class configParserClass;

    /**
     * Logger name is this class's name; the class is loaded by name on first use, and a lookup
     * failure surfaces as NoClassDefFoundError.
     */
    private static Logger s_logger = Logger.getLogger(
            (configParserClass == null
             ? configParserClass = loadClass("com.calvavex.wsd.tns.util.parse.ConfigParser")
             : configParserClass).getName());

    /**
     * Applied in this order, each one cutting the line at its first match, so the line ends at the
     * earliest of any of them, even inside a value.
     */
    private static String[] COMMENT_STRINGS = {";" ,"#","//"};
    private static final char SECTION_HEADER_OPEN = '[';
    private static final char SECTION_HEADER_CLOSE = ']';
    private static final String EXTENDS = "EXTENDS";
    /**
     * Lines of EXTENDS files, keyed by baseDirectory + "/" + name, kept for the life of the class
     * and shared by every parse.
     */
    private static Hashtable s_hSuperclasses; //Available to all static methods

    private static ResourceBundle m_errBundle;

    /**
    * Static initialiser for ConfigParser class
    */
    static {
        TaskResult result = new TaskResult();
        // Bundle supplies the text of every parse error; the TaskResult from this lookup is
        // discarded.
        m_errBundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.util.parse.ErrorMessages", result);
        s_hSuperclasses = new Hashtable(10);
    }

    /**
    * Given a file returns a ParsedConfigFile. <tt>null</tt> is returned upon failure.
    * Errors are returned in <tt>TaskResult</tt>.
    * @param fileName The file to be parse.
    * @param baseDirectory The directory that extended files are looked up in.
    * @param result Upon any errors being encountered, a <tt>TaskResult</tt> is returned
    *               with the error encountered.
    * @return A ParsedConfigFile containing the commands in the file, or
    *         <tt>null</tt> upon error (when <tt>result.isSuccessful()</tt> will return <tt>false</tt>
    */
    public static ParsedConfigFile parseFile(String fileName,
                                       String baseDirectory, TaskResult result) {
        return parseFile(fileName, baseDirectory, null, result);
    }

    /**
    * Given a file returns a ParsedConfigFile. <tt>null</tt> is returned upon failure.
    * Errors are returned in <tt>TaskResult</tt>.
    * @param fileName The file to be parse.
    * @param baseDirectory The directory that extended files are looked up in.
    * @param result Upon any errors being encountered, a <tt>TaskResult</tt> is returned
    *               with the error encountered.
    * @param hFiles Used to store files that have allready been parsed
    * @return A ParsedConfigFile containing the commands in the file, or
    *         <tt>null</tt> upon error (when <tt>result.isSuccessful()</tt> will return <tt>false</tt>
    */
    public static ParsedConfigFile parseFile(String fileName, String baseDirectory,
                                                 Hashtable hFiles, TaskResult result) {
        ParsedConfigFile parsed = null;
        ConfigGroup group = null;
        String sectionName = null;
        String line = null;

        /* If using the lookup hashtable, then search for/use the parsed file instead
         * of reparsing. */
        if (hFiles != null) {
            // The cache is keyed by file name alone, so a second call with a different base
            // directory still gets the first result.
            parsed = (ParsedConfigFile)hFiles.get(fileName);
            if (parsed != null) {
                return parsed;
            }
        }

        Vector vCommands = new Vector();
        // EXTENDS lines are already replaced by the lines of the extended file here, so a group
        // defined in both files counts as a duplicate.
        getCommands(vCommands, fileName, baseDirectory, result);

        if (result.isSuccessful()) {
            parsed = new ParsedConfigFile();
            // Stops at the first error; later lines are not checked.
            for (Enumeration e = vCommands.elements();
                 result.isSuccessful() && e.hasMoreElements();) {

                line = (String)e.nextElement();

                sectionName = getSectionName(line);
                if (sectionName != null) {
                    // Section names keep their case, so "[a]" and "[A]" are different groups.
                    group = (ConfigGroup)parsed.getGroup(sectionName);
                    if (group != null) {
                        /* Group allready exists - this isn't allowed */
                        result.addException(new ParsingException(
                                            ResourceFormatter.get(m_errBundle, "GroupAlreadyExists", line)));
                    } else {
                        group = new ConfigGroup(sectionName);
                        parsed.store(group);
                    }
                } else {
                    if (group == null) {
                        result.addException(new ParsingException(
                                            ResourceFormatter.get(m_errBundle, "CommandWithoutGroup", 
                                                                            line)));
                    } else {
                        // Any command line before the first section header is an error.
                        parseCommand(line, group, result);
                    }
                }
            }

            /* If any errors were encountered then don't return a result */
            if (result.isSuccessful() == false) {
                // Partial results are never returned or cached.
                parsed = null;
            }
        }

        if ((hFiles != null) && (parsed != null)) {
            hFiles.put(fileName, parsed);
        }

        return parsed;
    }

    /**
    * Given the name of a file, load it and it's "parent"s in and add it to
    * vCommands. This will read the "actual" file as well as it's superclass(es)
    * (if specified).
    * @param vCommands Vector that all the commands in a file are stored in.
    * @param fileName Name of file to parse
    * @param baseDirectory Location where the file's superclass(es) are located
    * @param result Any errors encountered are added to result
    */
    private static void getCommands(Vector vCommands, String fileName,
                                    String baseDirectory, TaskResult result) {
        BufferedReader reader;
        String line = null;
        String extendsFrom = null;
        String superclassName = null;
        boolean eof = false;

        // On a missing file the reader is null, and the loop below is skipped because the result
        // is already unsuccessful.
        reader = loadFile(fileName, result);

        if (result.isSuccessful()) {
            do {
                line = readLine(fileName, reader, result);

                eof = (line == null);
                // Blank and comment-only lines come back as "" and are dropped here.
                if ((eof == false) && (line.length() != 0)) {

                    extendsFrom = getExtendsFromName(line);
                    if (extendsFrom != null) {
                        // Example: base "/models" and "EXTENDS common.config" give
                        // "/models/common.config".
                        superclassName = baseDirectory + "/" + extendsFrom;

                        /* See if superclasses values are already in hashtable */
                        Vector v = (Vector)s_hSuperclasses.get(superclassName);
                        if (v == null) {
                            /* Load file and put in hashtable */
                            v = new Vector();
                            // The extended file may itself contain EXTENDS, which is resolved here
                            // recursively.
                            getCommands(v, superclassName, baseDirectory, result);
                            if (result.isSuccessful()) {
                                s_hSuperclasses.put(superclassName, v);
                            }
                        }

                        /* Add superclasses contents to vCommands */
                        for (Enumeration e = v.elements();
                            e.hasMoreElements();) {
                            // The extended file's lines are spliced in where the EXTENDS line
                            // stood, so what comes before and after it keeps its place.
                            vCommands.addElement(e.nextElement());
                        }

                    } else {
                        vCommands.addElement(line);
                    }
                }
            } while (result.isSuccessful() && (eof == false));
        }
    }
    

    /**
     * This will parse a line into a ConfigInstruction and add it to the group.
     * @param line The line to parse.
     * @param group The group to add the result to.
     * @param result If an error is found upon parsing it is added to result.
     */
    private static boolean parseCommand(String line, ConfigGroup group,
                                        TaskResult result) {
        int lastEquals = 0;
        int xQualifier = 0;
        String command = null;
        KeyValuePair[] qualifiers = null;
        String value = null;

        /* Find last '=' in instruction */
        lastEquals = line.lastIndexOf('=');

        // The last '=' splits off the value, so qualifier '=' signs stay on the left; e.g.
        // "CMD(A=1)=x" gives value "x" and "CMD(A=1)". Values cannot contain '='.
        if (lastEquals > -1) {
            value = line.substring(lastEquals + 1, line.length()).trim();
            if (value.length() == 0) {
                value = null;
            }
        }

        if (value==null) {
            result.addException(new ParsingException(
                                ResourceFormatter.get(m_errBundle, "CommandWithoutValue", line)));
        }

        /* Parse output out of line that's out to the left of the right-most '=' */
        if (result.isSuccessful()) {
            // Only reached when a value was found, so lastEquals is not -1 here.
            line = line.substring(0, lastEquals).trim();

            /* Find qualifiers - if any */
            xQualifier = line.indexOf('(');
            if (xQualifier > -1) {
                int x2Qualifier = line.indexOf(')');
                if (x2Qualifier == -1) {
                    /* Missing ')' so illegal command */
                    result.addException(new ParsingException(
                                        ResourceFormatter.get(m_errBundle, "CommandBadSyntax", line)));

                } else {
                    /* Parse qualifiers */
                    String qualifier = line.substring(xQualifier + 1, x2Qualifier).trim();
                    // Text after ')' and before the last '=' is ignored.
                    qualifiers = parseQualifiers(line, qualifier, result);
                }
            } else {
                /* No qualifier so command exists as far as right-most '=' */
                xQualifier = line.length();
            }
        }

        if (result.isSuccessful()) {
            /* Have matching '(' and ')' for qualifiers */
            /* Have qualifier list, if any */
            command = line.substring(0, xQualifier).trim().toUpperCase();
            if (command.length() == 0) {
                command = null;
            }
        }

        if (command==null) {
            result.addException(new ParsingException(
                                ResourceFormatter.get(m_errBundle, "MissingCommand", line)));
        }

        if (result.isSuccessful()) {

            if (qualifiers==null) {
                // Instructions without qualifiers get an empty array, never null.
                qualifiers = new KeyValuePair[0];
            }

            // Interned so repeated commands and values across instructions share one instance.
            command = command.intern();
            value = value.intern();

            ConfigInstruction instr = new ConfigInstruction(command, qualifiers,
                                                            value);
            group.addInstruction(instr);
        }
        return result.isSuccessful();
    }

    /**
     * Given a line and a qualifier string, this will parse the qualifier string into an
     * array of KeyValuePairs. Any errors are returned through TaskResult. This will return
     * KeyValuePair[] upon success or <tt>null</tt> upon failure.
     * @param line A line this is being parsed.
     * @param qualifier The qualifier string found in the line.
     * @return array of KeyValuePairs upon success or <tt>null</tt> upon failure.
     */
    private static KeyValuePair[] parseQualifiers(String line, String qualifier,
                                                       TaskResult result) {
        StringTokenizer toke;
        KeyValuePair[] qualifiers = null;
        String qStr = null;
        int t = 0;

        // "()" with nothing inside is a syntax error.
        if (qualifier.length() == 0) {
            result.addException(new ParsingException(
                ResourceFormatter.get(m_errBundle, "CommandBadSyntax", line)));
        } else {

            /* Parse each qualifier */
            toke = new StringTokenizer(qualifier, ",");
            qualifiers = new KeyValuePair[toke.countTokens()];
            // Stops at the first bad pair; then the whole array is discarded below.
            for (t = 0; toke.hasMoreTokens() && result.isSuccessful();) {
                qStr = toke.nextToken();
                qualifiers[t] = KeyValuePair.newInstance(qStr, result);

                t++;
            }
        }

        if (result.isSuccessful() == false) {
            qualifiers = null;
        }

        return qualifiers;
    }

    /**
    * Given a file name load it. <tt>null</tt> is returned upon fail.
    * @param fileName Name of the file to load.
    */
    private static BufferedReader loadFile(String fileName, TaskResult result) {
        InputStreamReader instrReader;
        BufferedReader reader = null;
        InputStream instream;
        boolean debugEnabled = s_logger.isEnabledFor(Level.DEBUG);

        if (debugEnabled) {
            s_logger.log(Level.DEBUG, "parser - trying to load '" + fileName + "'");
        }

        instream = FileFind.findInputStream(fileName, true);
        if (instream == null) {
            /* Cannot find file */
            if (debugEnabled) {
                s_logger.log(Level.DEBUG, "Cannot find input stream '" + fileName + "'");
            }
            result.addException(new ParsingException(
                                ResourceFormatter.get(m_errBundle, "MissingFile", fileName)));

        } else {
            if (debugEnabled) {
                s_logger.log(Level.DEBUG, "Found instream for " + fileName + " - loading");
            }
            // No charset is given, so the platform default encoding is used.
            instrReader = new InputStreamReader(instream);
            reader = new BufferedReader(instrReader);
        }

        /* If not successful set reader to null */
        if (result.isSuccessful() == false) {
            reader = null;
        }

        return reader;
    }
    

    /**
     * Reads a line and returns it without comments and without leading and
     * trailing white space. If the line ends with an '\', the next line is
     * merged in.
     * @param fileName The name of file being parsed. This is used in a return code
     *                 if an IOException occurs.
     * @param reader Reader to get line to parse from.
     * @param result If an IOException occurs it is added to result.
     * @return <tt>null</tt> if end-of-file or on error, otherwise the line with comments
     *         stripped off and leading and trailing white space removed (an empty
     *         string if the line only had white space or a comment).
     */
    private static String readLine(String fileName, BufferedReader reader,
                                   TaskResult result) {
        String line = null;
        int x;

        /* Read line from file */
        try {
            line = reader.readLine();

            if (line != null) {
                /* Determine if line continues */
                while (line.endsWith("\\")) {
                    line = line.substring(0, line.length() - 1);
                    String t = reader.readLine();
                    if (t == null) {
                        break;
                    }
                    
                    line = line + t;
                }

            }

        } catch (IOException e) {
            line = null;
            result.addException(new ParsingException(
                                ResourceFormatter.get(m_errBundle, "IOException",fileName)));
        }


        if (line != null) {

            /* Remove any comments */
            for (int c = 0; c < COMMENT_STRINGS.length; c++) {
                x = line.indexOf(COMMENT_STRINGS[c]);
                if (x != -1) {
                    line = line.substring(0, x);
                }
            }

            /* Remove leading and trailing spaces */
            line = line.trim();
        }

        return line;
    }

    /**
     * Determine if line is a section name and return it's string, else <tt>null</tt>.
     * @param line The line to check
     */
    private static String getSectionName(String line) {
        String sectionName = null;

        /* Is line a section name */
        if (line.charAt(0) == SECTION_HEADER_OPEN) {
            if (line.charAt(line.length()-1) == SECTION_HEADER_CLOSE) {
                /* Found section header close */
                sectionName = line.substring(0, line.length() - 1).substring(1);
                sectionName = sectionName.trim();
                if (sectionName.length() == 0) {
                    sectionName = null;
                }
            }
        }

        if (sectionName!=null) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "Found section name: '" + sectionName + "'");
            }
        }

        return sectionName;
    }


    /**
     * Determine if line is a EXTENDS command and return it's string, else <tt>null</tt>.
     * @param line The line to check
     */
    private static String getExtendsFromName(String line) {
        String extendsFrom = null;

        /* Is line a extendFrom name */
        if (line.startsWith(EXTENDS)) {
            int start = EXTENDS.length();

            if (line.length() > start) {
                    // Skips the single separator character after the keyword: "EXTENDS
                    // base.config" gives "base.config". A bare "EXTENDS" gives null and is treated
                    // as a command.
                    extendsFrom = line.substring(start + 1);
            }
        }


        if (extendsFrom!=null) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "Found EXTENDS command - extends from '" + extendsFrom + "'");
            }
        }
        return extendsFrom;
    }

    /**
     * Parses a fixed sample file and logs either the result or the errors at DEBUG.
     */
    public static void main(String[] args) {
        LoggingConfigurator.getInstance().initialiseLogging();        

        String fileName =
            "com/calvavex/wsd/tns/server/models/ports/ethernet_csmacd/health/monitors/EtherUtil.config";

        String baseDir = "/com/calvavex/wsd/tns/server/models";


        TaskResult result = new TaskResult(true);
        ConfigFileIfc parsed = parseFile(fileName, baseDir, result);

        if (result.isSuccessful()) {
            s_logger.log(Level.DEBUG, "parsedFile:\n" + parsed);
        } else {
            s_logger.log(Level.DEBUG, "ERRORS:\n" + result);
        }
    }


    /**
     * Used by the logger initialiser; the checked ClassNotFoundException is turned into an Error
     * so it can be thrown from a static initialiser.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
