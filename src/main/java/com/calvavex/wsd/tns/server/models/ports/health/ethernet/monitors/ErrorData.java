package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Data structure to hold information about errors.
 *
 */
public class ErrorData extends AbstractMonitorData
{
    public double errors;
    public double pkts;
    public double runts;
    public double collisions;
    
    /**
     * Returns the error rate as a percent
     * 
     * @return double error rate as percent
     */
    public double getErrorPercent()
    {
        // The result is capped at 100. With no packets, any errors count as 100 and none count as
        // 0. For example, 5 errors in 200 packets gives 2.5.
        if (pkts > 0)
        {
            double percent = 100 * errors / pkts;
            if (percent > 100)
                percent = 100;
            return percent;
        }
        else
        if (errors > 0)
            return 100;
        else
            return 0;
    }
    
    /**
     * Constructs an error data structure
     * 
     * @param owner the owning monitor of this data structure
     */
    public ErrorData(Ifc owner)
    {
        super(owner);
    }
        
    /**
     * Refreshes the contents of this data structure
     * 
     * @param dscDatas A list of data structures from which the new data can be
     *                 extracted.
     * @return the remaining elements of the row used to refresh this data structure
     */
    public Enumeration refresh(Vector dscDatas)
    {
        // The columns after the base ones must come in this order: errors, packets, runts,
        // collisions. Whatever is left of the row is returned to the caller.
        Enumeration row = super.refresh(dscDatas);
        
        //Error/packet data:
        errors = Double.valueOf((String)row.nextElement()).doubleValue();
        pkts = Double.valueOf((String)row.nextElement()).doubleValue();
        runts = Double.valueOf((String)row.nextElement()).doubleValue();
        collisions = Double.valueOf((String)row.nextElement()).doubleValue();
            
        return row;
    }
    
    public Vector formExplainParams()
    {
        Vector params = super.formExplainParams();
        params.addElement(new Double(errors).toString());
        params.addElement(new Double(pkts).toString());
        params.addElement(new Double(runts).toString());
        params.addElement(new Double(collisions).toString());
        return params;
    }
}
