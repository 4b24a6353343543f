package com.calvavex.wsd.tns.util.exception;

import java.util.Vector;

/**
 * <p>
 * This class encapsulates the results of a task.  At its simplest, it
 * contains a boolean flag indicating whether the task was successful or
 * not.
 * </p>
 * <p>
 * If the task was successful, that is the end of the story.
 * </p>
 * <p>
 * If the task was unsuccessful, then there are provisions for holding
 * a vector of exceptions that describe what went wrong, or for holding
 * an integer sub-ID that can be translated somewhere else into a
 * human-readable message.
 * </p>
 */
public class TaskResult
{
	///////////////////////////////////////////////////////////////////////////
	// Constants
	///////////////////////////////////////////////////////////////////////////
	
	public static final int GENERAL_FAILURE = -1;

	///////////////////////////////////////////////////////////////////////////
	// Members
	///////////////////////////////////////////////////////////////////////////

	/**
	 * The success flag
	 */
	private boolean m_successful;

	/**
	 * The vector of exceptions
	 */
	private Vector m_vExceptions;

	/**
	 * The sub-failure ID
	 */
	private int m_failureID = GENERAL_FAILURE;

	/**
	 * The context data
	 */
	private Object m_contextData;

	///////////////////////////////////////////////////////////////////////////
	// Methods
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor for a general sucessful result
	 */
	public TaskResult()
	{
		this( true );
	}

	/**
	 * Constructor
	 */
	public TaskResult( boolean successful )
	{
		// This starts with an empty vector, so the exception methods never see null.
		this( successful, new Vector() );
	}

	/**
	 * Constructor for a failure result denoted just by an integer
	 */
	public TaskResult( int iFailureID )
	{
		// Using this(false) gives an empty vector. The failure ID can only be set after
		// delegation.
		this( false );
		m_failureID = iFailureID;
	}

	/**
	 * Constructor
	 */
	public TaskResult( boolean successful, Vector vExceptions )
	{
		m_successful = successful;
		m_contextData = null;

		// A null vector becomes empty. A vector that is passed in is stored as is, so the caller's
		// later changes show here.
		if( vExceptions == null )
		{
			m_vExceptions = new Vector();
		}
		else
		{
			m_vExceptions = vExceptions;
		}
	}

	/**
	 * Constructor
	 */
	public TaskResult( boolean successful, Exception e )
	{
		// Context data is left null and the failure ID stays GENERAL_FAILURE.
		m_successful = successful;
		m_vExceptions = new Vector();
		m_vExceptions.addElement( e );
	}

	/**
	 * Adds an exception to the vector of exceptions
	 */
	public void addException( Exception e )
	{
		m_vExceptions.addElement( e );
		// Adding any exception marks the task as failed, even if it was built as successful.
		m_successful = false;
	}

	/**
	 * Returns the successful boolean
	 */
	public boolean isSuccessful()
	{
		return( m_successful );
	}

	/**
	 * Returns the vector of exceptions
	 */
	public Vector getExceptions()
	{
		return( m_vExceptions );
	}

	/**
	 * Returns the number of exceptions in the vector
	 */
	public int getExceptionCount()
	{
		return( m_vExceptions.size() );
	}

	/**
	 * Returns the context data
	 */
	public Object getContextData()
	{
		return( m_contextData );
	}

	/**
	 * Returns the failure ID, if there is one
	 */
	public int getFailureID()
	{
		return( m_failureID );
	}

	/**
	 * Sets the failure ID
	 */
	public void setFailureID( int iFailureID )
	{
		m_failureID = iFailureID;
	}

	/**
	 * Sets the successful boolean
	 */
	public void setSuccessful( boolean bSuccessful )
	{
		m_successful = bSuccessful;
	}

	/**
	 * Sets the context data
	 */
	public void setContextData( Object data )
	{
		m_contextData = data;
	}

	/**
	 * Writes out a string representation of this class
	 */
	public String toString()
	{
		String str = "TaskResult - Result = " + isSuccessful() + "\n";

		// Exceptions are listed only for a failed result.
		if( isSuccessful() )
		{
			// Do nothing
		}
		else
		{
			str += "\tEXCEPTIONS\n";
			for( int i = 0; i < m_vExceptions.size(); i++ )
			{
				Exception e = ( Exception )m_vExceptions.elementAt( i );
				str += "\t" + e.toString() + "\n";
			}
		}

		return( str );
	}
}
