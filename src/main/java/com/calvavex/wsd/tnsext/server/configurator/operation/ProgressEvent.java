package com.calvavex.wsd.tnsext.server.configurator.operation;

/**
 * Notifies listeners of an an operation's progress.
 */
public class ProgressEvent
{
    /**
     * Null until setStatusText is called.
     */
    private String m_statusText=null;
    /**
     * No range is enforced on this value.
     */
    private int m_percentageComplete=0;

    /**
     The event constructor.
     @param percentageComplete The percent complete.
     */
    public ProgressEvent(int percentageComplete)
    {
        m_percentageComplete=percentageComplete;
    }

    /**
     @return The percentage complete.
     */
    public int getPercentageComplete()
    {
        return m_percentageComplete;
    }

    /**
     Set the percentage complete.
     */
    public void setPercentageComplete(int percentageComplete)
    {
        m_percentageComplete=percentageComplete;
    }

    /**
     @return The operation status.
     */
    public String getStatusText()
    {
        return m_statusText;
    }

    /**
     Set the operation status.
     */
    public void setStatusText(String statusText)
    {
        m_statusText=statusText;
    }
}
