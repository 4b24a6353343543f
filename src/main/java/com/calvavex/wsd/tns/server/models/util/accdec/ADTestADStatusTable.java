package com.calvavex.wsd.tns.server.models.util.accdec;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

///////////////////////////////////////////////////////////////////////////////
// Class Name:      ADTestADStatusTable.java
// Description:     This class holds the run method, which executes several
//                  tests of the methods of the ADStatusTable class.
///////////////////////////////////////////////////////////////////////////////
public class ADTestADStatusTable
{
	private static Logger s_logger = 
		Logger.getLogger(ADTestADStatusTable.class.getName());


	public ADTestADStatusTable()
	{
		;
	}


	///////////////////////////////////////////////////////////////////////////
	// Method Name:      run
	// Description:      Executes the ADStatusTable Test.
	///////////////////////////////////////////////////////////////////////////
	public static void run()
	{
		// Debug level is checked once and reused for every log call below.
		boolean bLoggingDebug = false;
		bLoggingDebug = s_logger.isEnabledFor(Level.DEBUG);

		if (bLoggingDebug)
		{
			s_logger.log(Level.DEBUG, "Starting ADStatusTable test...");
		}
		
		// Create a status table
		ADStatusTable statusTable = new ADStatusTable();

		statusTable.setStatus(1, true);
		statusTable.setStatus(9, false);
		statusTable.setStatus(4, true);
		statusTable.setStatus(3, true);
		statusTable.setStatus(2, false);
		statusTable.setStatus(5, false);
		statusTable.setStatus(6, true);

		boolean bValue;

		for(int i = 1; i <= 9; i++)
		{
			bValue = statusTable.getStatus(i);
			if (bLoggingDebug)
			{
				s_logger.log(Level.DEBUG, i + ":" + bValue);
			}
		}

		statusTable.setStatus(1, false);
		statusTable.setStatus(9, true);
		statusTable.setStatus(4, false);
		statusTable.setStatus(3, false);
		statusTable.setStatus(2, true);
		statusTable.setStatus(5, true);
		statusTable.setStatus(6, false);
		
		for(int i = 1; i <= 9; i++)
		{
			bValue = statusTable.getStatus(i);
			if (bLoggingDebug)
			{
				s_logger.log(Level.DEBUG, i + ":" + bValue);
			}
		}

		if (bLoggingDebug)
		{
			s_logger.log(Level.DEBUG, "Finishing ADStatusTable test...");
		}
	}

}
