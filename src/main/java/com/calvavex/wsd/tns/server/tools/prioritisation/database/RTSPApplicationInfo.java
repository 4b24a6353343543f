package com.calvavex.wsd.tns.server.tools.prioritisation.database;

import java.io.Serializable;
import java.util.Vector;

/**
 * Information about the RTSP application. RTSP applications do not have their own ports or protocol,
 * they are instead encapsulated over HTTP or RTSP. The characteristics for each are slightly
 * different. The classifiers discussed in the database are not used in this implementation.
 */
public class RTSPApplicationInfo extends ApplicationInfo implements Serializable {

    /**
     * Changing this value stops previously serialised RTSP applications from loading.
     */
    static final long serialVersionUID = 7617624451205622230L;
    
    /** Where RTSP is encapsulated over HTTP on port 80. */
    public static final int ENCAPSULATION_HTTP = 80;

    /** Where RTSP is on its own port. */
    public static final int ENCAPSULATION_RTSP = 554;

    /** Present within the request headers from players. */
    public static final String USER_AGENT_QUICKTIME = "QTS";
    public static final String USER_AGENT_REALPLAYER = "RealMedia";

    /** The user agent which presents this RTSP application: "QTS" for quicktime. */
    private String m_userAgent;
    /** The file extensions separated by commas (eg *.mov, *.rtsp) */
    private String m_fileExtensions;
    /** The Server header request for the RTSP application. */
    private String m_server;
    /** Where the application is encapsulated. */
    private int m_encapsulation = RTSPApplicationInfo.ENCAPSULATION_RTSP;

    /**
     * Create a default application.
     */
    protected RTSPApplicationInfo() {
        super();
        // Setters turn null into empty strings, so equals and hashCode never meet null fields.
        // Encapsulation keeps its ENCAPSULATION_RTSP default.
        setUserAgent(null);
        setFileExtensions(null);
        setServer(null);
    }

    /**
     * Initialises the application to the supplied application
     */
    protected RTSPApplicationInfo(RTSPApplicationInfo copyFrom) {
        super(copyFrom);
        setUserAgent(copyFrom.getUserAgent());
        setFileExtensions(copyFrom.getFileExtensions());
        setServer(copyFrom.getServer());
        // Unlike the default constructor, this copies encapsulation as well, so the copy matches
        // the source on every RTSP field.
        setEncapsulation(copyFrom.getEncapsulation());
    }

    /**
     * Create a RTSPApplication
     */
    public RTSPApplicationInfo(String name,
                               String userAgent,
                               String fileExtn,
                               String server,
                               int encapsulation,
                               int priorityLevel,
                               boolean editable,
                               boolean showable,
                               QueueCharacteristics queue) {
        // The cast picks the ApplicationInfo constructor that takes a Vector of classifiers; a
        // bare null would not compile. No classifiers are stored.
        super(name, (Vector) null, priorityLevel, editable, showable, queue);
        setUserAgent(userAgent);
        setFileExtensions(fileExtn);
        setServer(server);
        setEncapsulation(encapsulation);
    }

    /**
     * Returns the user agent.
     */
    public String getUserAgent() {
        return m_userAgent;
    }

    /**
     * Sets the user agent. Null strings are stored as empty strings.
     */
    public void setUserAgent(String userAgent) {
        // Mapping null to an empty string is what lets hashCode and equals call methods on this
        // field safely.
        if (userAgent != null) {
            m_userAgent = userAgent;
        }
        else {
            m_userAgent = "";
        }
    }

    /**
     * Returns the file extensions.
     */
    public String getFileExtensions() {
        return m_fileExtensions;
    }

    /**
     * Sets the file extensions. Null strings are stored as empty strings.
     */
    public void setFileExtensions(String fileExtensions) {
        if (fileExtensions != null) {
            m_fileExtensions = fileExtensions;
        }
        else {
            m_fileExtensions = "";
        }
    }

    /**
     * Returns the server.
     */
    public String getServer() {
        return m_server;
    }

    /**
     * Sets the server. Null strings are stored as empty strings.
     */
    public void setServer(String server) {
        if (server != null) {
            m_server = server;
        }
        else {
            m_server = "";
        }
    }

    /**
     * Returns the encapsulation.
     */
    public int getEncapsulation() {
        return m_encapsulation;
    }

    /**
     * Sets the encapsulation.
     */
    public void setEncapsulation(int encapsulation) {
        m_encapsulation = encapsulation;
    }

    /**
     * Returns a string representation of the application.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("RTSPApplicationInfo(");
        buffer.append(super.toString());
        buffer.append(", " + m_userAgent + ", " + m_fileExtensions + ", " + m_server +
                      ", " + m_encapsulation + ")");

        return buffer.toString();
    }

    /**
     * Overrides Object.hashCode as per instructions in Object.equals()
     */
    public int hashCode() {
        // Built from the same four fields that equals compares, so equal objects always produce
        // equal hashes.
        return m_userAgent.hashCode() + m_fileExtensions.hashCode() + m_server.hashCode() +
            m_encapsulation;
    }

    /**
     * Overrides Object.equals to compare two RTSPApplicationInfo's.
     */
    public boolean equals(Object obj) {
        boolean equal = false;

        if (obj instanceof RTSPApplicationInfo) {
            RTSPApplicationInfo compare = (RTSPApplicationInfo) obj;
            // Only the RTSP fields are compared. Name, priority level and queue from
            // ApplicationInfo play no part, so two differently named applications can be equal.
            equal = m_userAgent.equals(compare.m_userAgent) &&
                m_fileExtensions.equals(compare.m_fileExtensions) &&
                m_server.equals(compare.m_server) &&
                m_encapsulation == compare.m_encapsulation;
        }

        return equal;
    }

}
