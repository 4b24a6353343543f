/*
 * Integer status codes for recognizing an agent image file, running from OK at zero to an
 * already-existing entry at seven.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.agentrecognition;

public interface AURecognitionStates {
	final static int	OK	                    = 0;
	final static int	FILE_NOT_FOUND       	= 1;
	final static int	INVALID_FILE        	= 2;
	final static int	CHECKSUM_ERROR      	= 3;
	final static int	NOT_SUPPORTED      		= 4;
	final static int	DOESNT_MATCH_DEVICE		= 5;
	final static int	GENERAL_ERROR      		= 6;
	final static int	ALREADY_EXISTS			= 7;
}
