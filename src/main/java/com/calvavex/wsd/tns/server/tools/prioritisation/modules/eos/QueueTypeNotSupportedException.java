/*
 * Checked exception whose package-private constructor passes its string on as the message.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

public class QueueTypeNotSupportedException extends Exception
{
	QueueTypeNotSupportedException( String port )
	{
		super( port );
	}
}
