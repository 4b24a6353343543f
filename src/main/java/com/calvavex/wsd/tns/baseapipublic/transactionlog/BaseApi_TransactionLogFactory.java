/*
 * Returns one shared transaction log, created on the first call. The method is synchronized, so
 * two threads making the first call at the same time still get the same single instance.
 */
package com.calvavex.wsd.tns.baseapipublic.transactionlog;

import com.calvavex.wsd.tns.baseapiprivate.transactionlog.BaseApi_TransactionLog;

public class BaseApi_TransactionLogFactory
{

    private static BaseApi_TransactionLogInterface m_log = null;

    public static synchronized BaseApi_TransactionLogInterface createTransactionLogIfc()
    {
        if (m_log == null)
        {
            m_log = new BaseApi_TransactionLog();
        }

        return m_log;
    }
}
