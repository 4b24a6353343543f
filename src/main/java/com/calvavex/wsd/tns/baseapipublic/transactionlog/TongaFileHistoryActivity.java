/*
 * History entry that adds a label and a file name to the base fields.
 */
package com.calvavex.wsd.tns.baseapipublic.transactionlog;

public class TongaFileHistoryActivity extends DeviceHistoryActivity
{
    private String m_filename;
    private String m_label;

    /**
     * The label comes before the filename; both are Strings, so swapped arguments compile without
     * error.
     */
    public TongaFileHistoryActivity(int pkg, String date, int status, String statusMsg, String label, String filename)
    {
        super(pkg, date, status, statusMsg);
        m_label = label;
        m_filename   = filename;
    }
    public String getLabel()
    {
        return m_label;
    }
    public String getFilename()
    {
        return m_filename;
    }
}
