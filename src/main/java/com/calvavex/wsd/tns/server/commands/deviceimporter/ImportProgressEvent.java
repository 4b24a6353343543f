/*
 * Carries import progress as a completed count with an optional total and percentage, or an error
 * with its exception or line number.
 */
package com.calvavex.wsd.tns.server.commands.deviceimporter;

public class ImportProgressEvent 
{

	public int totalData;
	public int completeData;
	public int percentDone;
	public boolean error = false;
	public int lineNo;
	public Exception importException;
	
	public ImportProgressEvent(int no_DataItems, int complete_DataItems) 
	{
		totalData = no_DataItems;
		completeData = complete_DataItems;	
		// Integer percentage: 3 of 8 gives 300 / 8 = 37; a total of zero throws
		// ArithmeticException.
		percentDone = Math.abs( completeData * 100 / totalData );
	}
	
	public ImportProgressEvent( int complete_DataItems ) {
		completeData = complete_DataItems;	
	}

	public ImportProgressEvent() {
	}

	public void setError( Exception e ) {
					
		importException = e;
		error = true;
	}

	public void setError(int lineNumber) {

		error = true;
		lineNo = lineNumber;
	}
}
