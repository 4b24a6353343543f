package com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class represents an entry in the RTSP application MF table.
 *
 */
public class WsdQosRtspApplicationMf implements WsdQosMfClassifier {

    /**
     * The bundle is loaded once per class, and every summary line takes its label from it.
     */
    private static final ResourceHandler s_summaryBundle =
        ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.prioritisation.modules.QosDescriptionResource");
    public static final int HTTP_PORT = 80;
    /**
     * Real-Time Streaming Protocol port.
     */
    public static final int RTSP_PORT = 554;

    /**
    * The number of the RTSP application MF entry
    */
    private int m_number;
    /**
     * These three strings are never null after construction, because each setter stores "" for
     * null. matches() and matchHashCode() call methods on them without null checks.
     */
    private String m_userAgent;
    private String m_fileExtension;
    private String m_server;
    private int m_encapsulation;


    /**
     * This builds an entry with empty strings and RTSP_PORT encapsulation. WsdQosTables uses it as
     * a search probe and sets only the number, since equals() and hashCode() look at nothing else.
     */
    public WsdQosRtspApplicationMf() {
        this(0, null, null, null, RTSP_PORT);
    }

    public WsdQosRtspApplicationMf(int number, String userAgent,
        String fileExtension, String server, int encapsulation) {
        setNumber(number);
        setUserAgent(userAgent);
        setFileExtension(fileExtension);
        setServer(server);
        setEncapsulation(encapsulation);
    }

    public void setNumber(int number) {
        m_number = number;
    }

    public int getNumber() {
        return m_number;
    }

    public void setUserAgent(String userAgent) {
        if (userAgent != null) {
            m_userAgent = userAgent;
        }
        else {
            m_userAgent = "";
        }
    }

    public String getUserAgent() {
        return m_userAgent;
    }

    public void setFileExtension(String fileExtension) {
        if (fileExtension != null) {
            // There shouldn't be any spaces or anything else in here -
            // remove any spaces:
            StringTokenizer tok = new StringTokenizer(fileExtension);
            StringBuffer buf = new StringBuffer();
            while (tok.hasMoreTokens()) {
                buf.append(tok.nextToken());
            }
            m_fileExtension = buf.toString();
        }
        else {
            m_fileExtension = "";
        }
    }

    public String getFileExtension() {
        return m_fileExtension;
    }

    public void setServer(String server) {
        if (server != null) {
            m_server = server;
        }
        else {
            m_server = "";
        }
    }

    public String getServer() {
        return m_server;
    }

    public void setEncapsulation(int encapsulation) {
        m_encapsulation = encapsulation;
    }

    public int getEncapsulation() {
        return m_encapsulation;
    }

    /**
     * Checks if this RTSP application MF entry is the same as another except that it has a
     * different number.
     *
     * @param compare The entity with which to compare
     */
    public boolean matches(WsdQosMfClassifier compare) {
        boolean match = false;
        if (compare != null && compare instanceof WsdQosRtspApplicationMf) {
            WsdQosRtspApplicationMf test = (WsdQosRtspApplicationMf) compare;
            match = (test.m_userAgent.equals(m_userAgent)
                && test.m_fileExtension.equals(m_fileExtension)
                && (test.m_server.equals(m_server) ||
                    (test.m_server.equals("0.0.0.0") && m_server.length() == 0) ||
                    (m_server.equals("0.0.0.0") && test.m_server.length() == 0))
                && test.m_encapsulation == m_encapsulation);
        }
        return match;
    }

    /**
     * Generates a hash code from this RTSP application MF entry ignoring the number.
     */
    public int matchHashCode() {
        // The number is left out so that entries that match() also share this value. OR-ing the
        // parts keeps that true, but many entries that don't match will collide.
        return m_userAgent.hashCode() | m_fileExtension.hashCode()
            | (m_server.equals("0.0.0.0") ? "" : m_server).hashCode() | m_encapsulation;
    }

    /**
     * Checks if this RTSP application MF entry has the same number as another.
     *
     * @param o The entity with which to compare
     */
    public boolean equals(Object o) {
        // Identity in tables is by number alone. Two entries with the same number but different
        // fields are equal, and one will replace the other as a Hashtable key.
        boolean equal = false;
        if (o != null && o instanceof WsdQosRtspApplicationMf) {
            WsdQosRtspApplicationMf compare = (WsdQosRtspApplicationMf) o;
            equal = (compare.m_number == m_number);
        }
        return equal;
    }

    public int hashCode() {
        return m_number;
    }

    public String toString() {
        return "RTSPApplicationMF(" + getUserAgent() + ", " + getFileExtension()
            + ", " + getServer() + ", " + getEncapsulation() + ")";
    }

    /**
     * Returns the localized text description of this RTSP Application MF.
     */
    public List getSummaryDescription() {
        List summaryList = new ArrayList();
        summaryList.add(s_summaryBundle.getString("IDS_CLASSIFIER_MF_RTSP_USER_AGENT")
                    + ": " + getUserAgent());
        summaryList.add(s_summaryBundle.getString("IDS_CLASSIFIER_MF_RTSP_FILE_EXT")
                    + ": " + getFileExtension());
        String server = null;
        if (getServer() == null || getServer().length() == 0 || getServer().equalsIgnoreCase("0.0.0.0")) {
            server = "";
        } else {
            server = getServer();
        }
        summaryList.add(s_summaryBundle.getString("IDS_CLASSIFIER_MF_RTSP_SERVER")
                    + ": " + server);
        summaryList.add(s_summaryBundle.getString("IDS_CLASSIFIER_MF_RTSP_ENCAPSULATION")
                    + ": " + getEncapsulation());
        return summaryList;
    }
}
