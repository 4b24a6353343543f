package com.calvavex.wsd.tns.server.tools.reporter;

/**
 * Class to describe the results of a report generation.
 *
 */

public class RPReportDescriptor {

    /** HTML output filename. */
    protected String m_htmlFilename;

    /** Text output filename. */
    protected String m_textFilename;

    /** Errors found during report generation. */
    protected String m_error;

    /**
     * Construct an object of this class for a the given html and text output filenames.
     *
     * @param  htmlFilename   The HTML output filename
     * @param  textFilename   The text output filename
     */
    public RPReportDescriptor(String htmlFilename, String textFilename) {
        // The error defaults to an empty string rather than null, so getError never returns null
        // for objects built this way.
        this(htmlFilename, textFilename, "");
    }

    /**
     * Construct an object of this class for a the given html and text output filenames
     * and errors found during generation.
     *
     * @param  htmlFilename   The HTML output filename
     * @param  textFilename   The text output filename
     * @param  error          The errors found when generating these filenames
     */
    public RPReportDescriptor(String htmlFilename, String textFilename, String error) {

        // The fields are protected, so subclasses can change them after construction; the getters
        // return whatever is current.
        m_htmlFilename = htmlFilename;
        m_textFilename = textFilename;
        m_error = error;
    }

    /**
     * Get the name of the html file
     *
     * @return  The name of the html file passed into the constructor
     */
    public String getHtmlFilename() {

        return m_htmlFilename;
    }

    /**
     * Get the name of the text file
     *
     * @return  The name of the text file passed into the constructor
     */
    public String getTextFilename() {

        return m_textFilename;
    }

    /**
     * Gets any error messages encountered during report generation.
     *
     * @return  The errors encountered
     */
    public String getError() {

        return m_error;
    }
}
