/*
 * Delivers the result code and community access table of a community access request to a
 * CommunityAccessEventInterface target; runCommand passes the event itself to that target.
 */
package com.calvavex.wsd.tns.server.nodemodel.bulkconfig;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

import java.util.Hashtable;

/**
 * Holds the result and the community access table of a community access request.
 */
public class CommunityAccessEvent extends CMCommand
{
    private CommunityAccessEventInterface  m_targetObj;

	private int                            m_result;
    private Hashtable                      m_communityAccess;

    public CommunityAccessEvent(CommunityAccessEventInterface targetObj,
        Object targetData, CMCommandQueue queue, int result,
        Hashtable communityAccess)
    {
        super(queue);
        setData(targetData);

        m_targetObj = targetObj;
        m_result = result;
        m_communityAccess = communityAccess;
    }

    public Hashtable getCommunityAccessTable()
    {
        return m_communityAccess;
    }

    public boolean wasSuccessful()
    {
        // Success is a result of 0, unlike NMWebcacheEvent where RESULT_OK is 1; any other value
        // counts as failure.
        return (m_result == 0);
    }

    public int getResult()
    {
        return m_result;
    }

    public void runCommand()
    {
        m_targetObj.handleCommunityAccessEvent(this);
    }

}
