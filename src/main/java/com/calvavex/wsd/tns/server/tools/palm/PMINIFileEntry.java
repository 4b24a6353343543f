/*
 * One INI record: map file, Palm file, timestamp and its byte offset.
 */
package com.calvavex.wsd.tns.server.tools.palm;

public class PMINIFileEntry
{
	StringBuffer MapFile;
	StringBuffer PalmFile;
	StringBuffer TimeStamp;
	int Offset;
}
