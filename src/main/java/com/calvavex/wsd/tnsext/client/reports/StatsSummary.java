/*
 * Plain value holder for one summary line: a label, a count and a percentage, all settable after
 * construction.
 */
package com.calvavex.wsd.tnsext.client.reports;

public class StatsSummary 
{
    protected String    m_label;
    protected int       m_count;
    /**
     * Stored as given; nothing checks it against m_count or limits it to 0 through 100.
     */
    protected int       m_percentage;
    
    public StatsSummary()
    {
        m_label = null;
        m_count = 0;
        m_percentage    = 0;
    }
    
    /**
     * Goes through the setters, so a subclass that overrides them also sees these values.
     */
    public StatsSummary( String label, int count, int percentage )
    {
        setLabel( label );
        setCount( count );
        setPercentage( percentage );
        
    }
    
    public void setLabel( String label )
    {
        m_label = label;
    }
    
    public String getLabel()
    {
        return m_label;
    }
    
    public void setCount( int count )
    {
        m_count = count;
    }
    
    public int getCount()
    {
        return m_count;
    }
    
    public void setPercentage( int percentage )
    {
        m_percentage = percentage;
    }
    
    public int getPercentage()
    {
        return m_percentage;
    }
    
    /**
     * Formats as [label,count,percentage], for example [Failed,3,25]; a null label prints as null.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer( "[" );
        buf.append( m_label );
        buf.append( "," ).append( m_count );
        buf.append( "," ).append( m_percentage );
        buf.append( "]" );
        return buf.toString();
    }
}
