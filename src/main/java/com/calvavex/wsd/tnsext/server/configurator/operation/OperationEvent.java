package com.calvavex.wsd.tnsext.server.configurator.operation;

/**
 * <p>Title: OperationEvent.java</p>
 * <p>Description:</p>
 */
public class OperationEvent
{
    protected Operation m_op;
    protected Object m_data;

    /**
     * data is what the operation's getData() returned and may be null.
     */
    public OperationEvent(Object data, Operation op)
    {
        m_data = data;
        m_op = op;
    }

    public Object getEventData()
    {
        return m_data;
    }

    /**
     * Get the operation that generated this event
     */
    public Operation getOperation()
    {
        return m_op;
    }
}
