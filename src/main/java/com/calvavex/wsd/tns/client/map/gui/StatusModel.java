package com.calvavex.wsd.tns.client.map.gui;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Contains a combination of an int status value and a message describing
 * the status.
 */    
public class StatusModel {

    /**
     * An empty model has code 0, the message "Initializing..." and no update time. getStatusTime
     * needs setStatusInfo to have run first.
     */
    protected int currentStatus = 0;
    protected String currentMsg = "Initializing...";
    protected Date updateTime;

    /**
     * Creates an empty StatusModel.
     */
    public StatusModel () {}

    /**
     * Creates a new StatusModel from a status value as well as a 
     * status message.
     */
    public StatusModel ( int newStatus, String newMsg ) {
	setStatusInfo( newStatus, newMsg );
    }

    /**
     * Sets the status info using a message and int code.
     */
    public void setStatusInfo ( int newStatus, String newMsg ) {
	currentMsg = newMsg;
	// only status codes 1 to 4 are kept, anything else becomes 0
	switch ( newStatus ) {
	case 1:
	case 2:
	case 3:
	case 4:
	    currentStatus = newStatus;
	    break;
	default:
	    currentStatus = 0;
	    break;
	}
	// The time is taken on every setStatusInfo call, even when the code is stored as 0.
	updateTime = new Date();
    }

    /**
     * Sets the status info using only a message.
     */
    public void setStatusMsg(String newMsg) {
	// Changes only the message. The code and the update time stay as they were.
	currentMsg = newMsg;
    }

    /**
     * Returns the current status.
     */
    public int getStatus()    { return currentStatus; }

    /**
     * Returns the current status message.
     */
    public String getStatusMsg() { return currentMsg; }

    /**
     * Returns a string describing the time of the latest status
     * update.
     */
    public String getStatusTime() {
	// New formatters are made on every call, so no formatter state is shared between callers. The
	// result is the MM/dd/yyyy date, ", ", then the medium time in the default zone.
	SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
	DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
	TimeZone tz = TimeZone.getDefault();
	timeFormat.setTimeZone(tz);
	return new StringBuffer().append(dateFormat.format(updateTime))
	    .append(", ")
	    .append(timeFormat.format(updateTime)).toString();
    }

}
