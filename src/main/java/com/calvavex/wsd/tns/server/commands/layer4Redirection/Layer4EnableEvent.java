/*
 * Carries the outcome of a layer 4 web traffic redirection request as a status string together
 * with the ServerCmdResult passed to ServerEvent. The public constants are the user-facing
 * messages for the outcomes, covering redirection table, health check, device communication, proxy
 * mode and power cycle cases. The event stores whichever text it is given and returns it unchanged
 * from getl4EnableStatus. Most of the messages tell the user to click back to return to the
 * Misconfigurations and Optimizations report.
 */
package com.calvavex.wsd.tns.server.commands.layer4Redirection;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

/**
 *
 * public class Layer4EnableEvent
 *
 * This class defines the event that is received when a function is called
 * to enable layer 4 redirection with the server.
 *
 */
public class Layer4EnableEvent extends ServerEvent
{
    /**
     * Holds the status text exactly as passed to the constructor; no check limits it to the
     * constants below, and null is stored as is.
     */
    private String m_l4EnableStatus;

    /**
     * Apart from INTERNAL_ERROR, these are compile-time constants, so other classes that use them
     * inline the text; changing a message needs those classes recompiled too.
     */
    public static final String NO_FREE_CACHE_ENTRIES =
        "Unable to redirect web traffic to this Webcache.  There are no free "
        + "redirection table entries available.  Click the back button to return to "
        + "the Misconfigurations and Optimizations Report.";

    public static final String ALREADY_REDIRECTING =
        "The device is already redirecting web traffic to this Webcache. Click "
        + "the back button to return to the Misconfigurations and Optimizations"
        + " Report.";

    public static final String ENABLED_NO_HEALTH_CHECK =
        "Web traffic redirection is already configured to this Webcache but there "
        + "are no health checks being performed on the Webcache.";

    public static final String ENABLED_HC_OK_NOT_REDIRECTING =
        "Web traffic redirection is already configured to this Webcache, the health"
        + " check is working but redirection is not being performed. Please consult"
        + " your Webcache userguide.  This may be due to the Webcache being attached"
        + " to a port that is a member of an aggregated link or a resilient pair.";

    public static final String ENABLED_HC_FAILED =
        "Web traffic redirection is already configured to this Webcache but "
        + "there is a problem with the Webcache.  The health check has failed and"
        + " redirection is not being performed. Please consult your Webcache user guide.";

    public static final String NO_REDIRECTION_STATUS =
        "Unable to configure Webcache redirection.  There was a problem "
        + "communicating with the device.  Click the back button to return to "
        + "the Misconfigurations and Optimizations report.";

    public static final String ENABLE_ERROR =
        "Unable to configure Webcache redirection.  A problem occurred on the device."
        + " Click the back button to return to the Misconfigurations and Optimizations report.";

    /**
     * Not a compile-time constant: it is built once when this class is initialized, by calling
     * SISystemInfo.getSystemInfo().formatAppName with 2 and a pattern containing {0}, so an
     * exception in that call makes class initialization fail.
     */
    public static final String INTERNAL_ERROR = SISystemInfo.getSystemInfo().formatAppName(
        2,
        "Unable to configure Webcache redirection.  {0} was unable to locate"
        + " the device in its internal database.  This device may have been removed."
        +" Please rediscover your network.");

    public static final String CACHE_MODE_ERROR =
        "There was an error whilst changing the Webcache proxy mode. Click "
        + "the back button to return to the Misconfigurations and Optimizations "
        + "report. ";

    public static final String CACHE_MODE_ERROR_READ =
        "Unable to verify that the Webcache proxy mode was changed.  Click "
        + "the back button to return to the Misconfigurations and Optimizations "
        +"report. ";

    public static final String CACHE_MODE_INLINE =
        "The Webcache is operating in an inline configuration, the caching "
        + "mode of the Webcache was not changed.  Click the back button to return "
        + "to the Misconfigurations and Optimizations report. ";

    public static final String SUCCESS =
        "Webcache Redirection was successfully configured. It will take around "
        + "20 seconds for the changes to take effect. Click the back button to "
        + "return to the Misconfigurations and Optimizations report.";

    /**
     * CACHE_CHANGE_SUCCESS and CACHE_CHANGE_TO_TRANSPARENT_MODE_SUCCESS hold identical text, so
     * comparing a status by value cannot tell which of the two was used.
     */
    public static final String CACHE_CHANGE_SUCCESS =
        "The Webcache proxy mode was successfully changed to 'transparent mode'. "
        + "It will take around 20 seconds for the changes to take effect. Click "
        + "the back button to return to the Misconfigurations and Optimizations report.";

    public static final String CACHE_CHANGE_TO_TRANSPARENT_MODE_SUCCESS =
        "The Webcache proxy mode was successfully changed to 'transparent mode'. "
        + "It will take around 20 seconds for the changes to take effect. Click "
        + "the back button to return to the Misconfigurations and Optimizations report.";

    /**
     * Differs from the transparent-mode message only in the mode it names.
     */
    public static final String CACHE_CHANGE_TO_PROXY_MODE_SUCCESS =
        "The Webcache proxy mode was successfully changed to 'Proxy mode'. "
        + "It will take around 20 seconds for the changes to take effect. Click "
        + "the back button to return to the Misconfigurations and Optimizations report.";


    public static final String CACHE_COMM_ERROR =
        "Unable to determine the current configuration of the Webcache.  There"
        + " was a problem communicating with the device.  Click the back button to return"
        + " to the Misconfigurations and Optimizations report.";

    /**
     * The three TRAFFIC_SERVER messages share the outcome that redirection waits for a power cycle
     * of the Webcache, differing in the cause they report: a read error, a write error, or none
     * given.
     */
    public static final String TRAFFIC_SERVER_ERROR_READ =
        "Unable to determine the current configuration of the Webcache.  "
        + "Webcache Redirection will not take place until the Webcache has been power "
        + "cycled.  Click the back button to return to the Misconfigurations "
        + "and Optimizations report. ";
    public static final String TRAFFIC_SERVER_ERROR_WRITE =
        "There was an error whilst attempting to update the configuration"
        + " of the Webcache.  Webcache Redirection will not take place until"
        + " the Webcache has been power cycled.  Click the back button to return to the "
        + "Misconfigurations and Optimizations report";
    public static final String TRAFFIC_SERVER_ERROR_ALREADY_RESTARTED =
        "Webcache Redirection will not take place until the Webcache has been"
        + " power cycled.  Click the back button to return to the "
        + "Misconfigurations and Optimizations report.";

    /**
     * cmdResult goes to ServerEvent's constructor, which Java requires to run before the status is
     * stored.
     */
    public Layer4EnableEvent (String status,
        ServerCmdResult cmdResult)
    {
        super (cmdResult);
        m_l4EnableStatus = status;
    }

    /**
     * Returns the stored text, which may be one of the constants above or any other string the
     * creator supplied.
     */
    public String getl4EnableStatus()
    {
        return  m_l4EnableStatus;
    }
}
