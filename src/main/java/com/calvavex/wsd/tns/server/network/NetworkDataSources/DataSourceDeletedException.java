package com.calvavex.wsd.tns.server.network.NetworkDataSources;

/**
 * Thrown when a data source has been deleted.
 */
public class DataSourceDeletedException extends Exception
{
    private boolean m_deviceReset;

    /**
     * Constructor.
     *
     * @param deviceHasReset The device has been reset due to a reboot.
     */
    public DataSourceDeletedException(boolean deviceHasReset)
    {
        // The flag only changes the text from toString().
        m_deviceReset = deviceHasReset;
    }

    /**
     * Nicely formats the exception information.
     */
    @Override
    public String toString()
    {
        // Gives "Data Source deleted due to device reboot" when the flag is set.
        return "Data Source deleted" + (m_deviceReset ? " due to device reboot" : "");
    }
}
