/*
 * Tallies agent update results and supplies report arguments from that tally. getReportData(List)
 * sorts AUSummary entries into four groups and updates two static counters, and getArguments later
 * turns those counters into strings. Because the counters are static, every instance shares them,
 * so getArguments reflects whichever list was classified last.
 */
package com.calvavex.wsd.tnsext.client.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReporterClientInterface;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tnsext.server.agentupdate.AUSummary;

import java.util.List;
import java.util.Vector;

public class AUSummaryReporterClient implements BaseApi_ReporterClientInterface {
    /**
     * Upgraded and failed counts from the most recent getReportData(List) call; both start at zero
     * and are reset at the start of each such call.
     */
    private static int m_upgraded = 0;
    private static int m_failed   = 0;

    public Object[] getArguments(String id, int index, int tableIndex){
        Object[] ret;
        String appName = BaseApi_SystemFactory.getSystemInterface().getAppName(false);
        // For id "prod" only the application name is passed; any other id gets the upgraded count,
        // the total (upgraded plus failed), the failed count, then the name. Example: 3 upgraded
        // and 1 failed gives "3", "4", "1", name.
        if(id.equals("prod")){
            ret = new Object[] {
                appName
            };
        }else{
            ret = new Object[] {
                String.valueOf(m_upgraded),
                String.valueOf(m_upgraded+m_failed),
                String.valueOf(m_failed),
                appName
            };
        }
        return ret;
    }
    public Vector[] getReportData( String id ){
        return null;
    }
    public int     getRepeatCount( String id ){
        return 0;
    }
    public Vector[]   getReportData( List summaryList ){
        // Reset before counting so an earlier list's results do not carry over.
        m_failed    = 0;
        m_upgraded  = 0;
        Vector successes = new Vector();
        Vector inconsist = new Vector();
        Vector failures  = new Vector();
        Vector fail_inconsist  = new Vector();
        for( int i = 0; i < summaryList.size(); i++ ){
            AUSummary summ = (AUSummary) summaryList.get(i);
            // Checks run in this order, so a success is never tested for the inconsistent states;
            // both success kinds raise the upgraded count and both failure kinds raise the failed
            // count.
            if( summ.isSuccess() ){
                successes.add(summ);
                m_upgraded++;
            }else if( summ.isInconsistentSuccess() ){
                inconsist.add( summ );
                m_upgraded++;
            }else if( summ.isInconsistentFailure() ){
                fail_inconsist.add( summ );
                m_failed++;
            }else{
                //failure
                failures.add( summ );
                m_failed++;
        }
        }
        // Group order differs from check order: plain failures come third and inconsistent
        // failures fourth, so anyone reading the array by position must follow this order.
        return new Vector[] { successes, inconsist, failures, fail_inconsist };
    }
}
