package com.calvavex.wsd.tnsext.server.agentupdate.versionlookup;

import java.sql.SQLException;

/**
 * Class, represents the general database operation exception
 */
public class DBException extends SQLException   
{
    /** the indication of a general database error */
    public static final int GENERAL             = 0;
    /** the indication of a database connection error */
    public static final int CONNECT             = 1;
    
    /* ---------------------------------------------------------------------
     * Constructors
     * ---------------------------------------------------------------------
     */    
    /**
     * Creates new DBException with the given operation code and SQL exception,
     * whose message, SQL state and error code are taken over
     */
    public DBException(int op, SQLException e)
    {
        // Only the message, SQL state and vendor error code are copied. e is not chained as the
        // cause. A null e throws NullPointerException.
        super(e.getMessage(), e.getSQLState(), e.getErrorCode());
        m_operation = op;
    }
    
    /* ---------------------------------------------------------------------
     * Insrumental Implementation
     * ---------------------------------------------------------------------
     */
	/**
	 * Returns the operation code for construction of a corresponding app exception
	 */
	public int getOperation()
    {
        // The value is whatever the caller passed, normally GENERAL or CONNECT. The constructor
        // does not check it.
        return m_operation;
    }
    

    /* ---------------------------------------------------------------------
     * Private Attributes
     * ---------------------------------------------------------------------
     */
    /** specifies an appropriate operaion */
    private int m_operation;    
}
