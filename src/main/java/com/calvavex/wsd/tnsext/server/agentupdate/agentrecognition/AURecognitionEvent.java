/*
 * Carries the outcome of one recognition attempt: an id set from the status codes below, plus
 * copies of the part numbers and hardware versions and a software version string. Plugins fill one
 * after parsing and listeners read it back through the getters.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.agentrecognition;

import com.calvavex.wsd.tnsext.server.agentupdate.AUEvent;

import java.util.Vector;

public class AURecognitionEvent
    extends AUEvent {
    /**
     * Success is 700, and every failure code lies in the 8xx range.
     */
    public static final int AU_R_SUCCESS_EVENT = 700;
    public static final int AU_R_FAILURE_FILE_NOT_FOUND_EVENT = 801;
    public static final int AU_R_FAILURE_FILE_IO_ERROR_EVENT = 802;
    public static final int AU_R_FAILURE_EVENT = 899;

    private Vector m_3cPartNumber;
    private Vector m_hwVersion;
    private String m_swVersion;


    public AURecognitionEvent(int id) {
        super.setId(id);
    }

    /**
     * Stores a clone, so later edits to the caller's vector do not reach the event; a null
     * argument throws NullPointerException.
     */
    public void set3cPartNumber(Vector partNumber) {
        m_3cPartNumber = (Vector) partNumber.clone();
    }

    public void setHwVersion(Vector hwVersion) {
        m_hwVersion = (Vector) hwVersion.clone();
    }

    public void setSwVersion(String swVersion) {
        m_swVersion = swVersion;
    }

    public Vector get3cPartNumber() {
        return m_3cPartNumber;
    }

    public Vector getHwVersion() {
        return m_hwVersion;
    }

    public String getSwVersion() {
        return m_swVersion;
    }

    /**
     * Renders only the symbolic name of the id plus a newline; an id outside the four constants
     * leaves code null, giving "null\n".
     */
    public String toString() {
        StringBuffer output = new StringBuffer();
        String code = null;
        switch (this.getId()) {
            case AU_R_SUCCESS_EVENT:
                code = "AU_R_SUCCESS_EVENT";
                break;
            case AU_R_FAILURE_FILE_NOT_FOUND_EVENT:
                code = "AU_R_FAILURE_FILE_NOT_FOUND_EVENT";
                break;
            case AU_R_FAILURE_FILE_IO_ERROR_EVENT:
                code = "AU_R_FAILURE_FILE_IO_ERROR_EVENT";
                break;
            case AU_R_FAILURE_EVENT:
                code = "AU_R_FAILURE_EVENT";
                break;
            default:
        }
        output.append(code + "\n");
        return output.toString();
    }



    private int m_statusCode = AU_R_FAILURE_EVENT;
}
