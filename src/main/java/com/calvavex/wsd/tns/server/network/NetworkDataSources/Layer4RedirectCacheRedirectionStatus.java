/*
 * Models the six redirection status values of a web cache as fixed instances, each wrapping an
 * integer code from 1 to 6. fromValue maps a polled integer back to its instance, as the
 * redirection status column does on each response. getValue gives the code back.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

public class Layer4RedirectCacheRedirectionStatus
{
    public static final Layer4RedirectCacheRedirectionStatus DISABLED_NOT_REDIRECTING = new Layer4RedirectCacheRedirectionStatus (1);
    public static final Layer4RedirectCacheRedirectionStatus ENABLED_NO_HEALTH_CHECKER = new Layer4RedirectCacheRedirectionStatus (2);
    public static final Layer4RedirectCacheRedirectionStatus ENABLED_HEALTH_CHECKING = new Layer4RedirectCacheRedirectionStatus (3);
    public static final Layer4RedirectCacheRedirectionStatus ENABLED_HEALTH_CHECK_OK_NOT_REDIRECTING = new Layer4RedirectCacheRedirectionStatus (4);
    public static final Layer4RedirectCacheRedirectionStatus ENABLED_HEALTH_CHECK_FAILED = new Layer4RedirectCacheRedirectionStatus (5);
    public static final Layer4RedirectCacheRedirectionStatus ENABLED_REDIRECTING = new Layer4RedirectCacheRedirectionStatus (6);

    /**
     * Lookup table scanned by fromValue. The constructor is private, so these six instances are
     * the only ones, and callers may compare them with ==.
     */
    private static Layer4RedirectCacheRedirectionStatus s_instances [] =
    {
        DISABLED_NOT_REDIRECTING,
        ENABLED_NO_HEALTH_CHECKER,
        ENABLED_HEALTH_CHECKING,
        ENABLED_HEALTH_CHECK_OK_NOT_REDIRECTING,
        ENABLED_HEALTH_CHECK_FAILED,
        ENABLED_REDIRECTING
    };

    private int m_val;

    private Layer4RedirectCacheRedirectionStatus (int val)
    {
        m_val = val;
    }

    public static Layer4RedirectCacheRedirectionStatus fromValue (int val)
    {
        Layer4RedirectCacheRedirectionStatus ret = null;

        for (int i = 0; i < s_instances.length; i++)
        {
            if (s_instances[i].m_val == val)
            {
                ret = s_instances [i];
                break;
            }
        }

        // Null when no instance has the code, e.g. fromValue(0) or fromValue(7), while
        // fromValue(6) returns ENABLED_REDIRECTING.
        return ret;
    }

    public int getValue ()
    {
        return m_val;
    }
}
