package com.calvavex.wsd.tns.baseapipublic.database;

/**
 * Static methods link to various implementations
 * 
 * 
 */
public class BaseApi_DBFactory
{
	/**
	 * Cached after the first successful load; a failure leaves it null, so the next call tries
	 * again.
	 */
	private static BaseApi_DBDatabaseAccessInterface m_db = null;

	/**
	 * Returns the database access service, or null if it could not be created
	 * 
	 * @return database access service
	 */
	public static BaseApi_DBDatabaseAccessInterface getDatabaseAccess()
	{
		if(m_db==null)
		{
			try
			{
				Class dbClass = Class.forName("com.calvavex.wsd.tns.baseapiprivate.database.BaseApi_DBDatabaseAccess");

				// Needs a public no-argument constructor.
				m_db = (BaseApi_DBDatabaseAccessInterface)dbClass.newInstance();
			}

			//-- Catch exceptions thrown by Class.forName and newInstance
			catch (Exception ex) 
			{ 
				// The service is unavailable; null is returned
			} 

		}
		return m_db;
	}
}
