/*
 * Names the SNMP objects and RowStatus strings that a3Com476RadiusServers reads and writes. It
 * also holds the row indexes of the primary and backup servers, the column names of the
 * authentication and accounting client tables, and the names of the general client settings.
 * Per-server columns are addressed at these row indexes, and scalar settings at index "0".
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.radiusserver;

public interface a3Com476RadiusServersConsts
{
    /**
     * The same two indexes select the primary and backup rows in both the authentication and the
     * accounting tables.
     */
    String  PRIMARY_SERVER_INDEX = "1";
    String  BACKUP_SERVER_INDEX = "2";

	/**
	 * Auth Client Table OIDs.
	 */
	String 	AUTH_SERVER_ADDRESS = "a3ComRadiusAuthServerAddress";
	String	AUTH_CLIENT_SERVER_PORT_NUMBER = "a3ComRadiusAuthClientServerPortNumber";
	String	AUTH_SHARED_SECRET = "a3ComRadiusAuthClientSharedSecret";
	String	AUTH_CLIENT_ROW_STATUS = "a3ComRadiusAuthClientRowStatus";

	/**
	 * Acct Client Table OIDs.
	 */
	String	ACC_SERVER_ADDRESS = "a3ComRadiusAccServerAddress";
	String	ACC_CLIENT_SERVER_PORT_NUMBER = "a3ComRadiusAccClientServerPortNumber";
	String	ACC_SHARED_SECRET = "a3ComRadiusAccClientSharedSecret";
	String	ACC_CLIENT_ROW_STATUS = "a3ComRadiusAccClientRowStatus";

    /**
     * A scalar, written at index "0" rather than per server row.
     */
    String  ACC_CLIENT_FAILURE_ACTION = "a3ComRadiusAccClientFailureAction";

    /**
     * RowStatus Values.
     */
    String ROW_STATUS_ACTIVE            = "active";
    String ROW_STATUS_NOT_IN_SERVICE    = "notInService";
    String ROW_STATUS_CREATE_AND_GO     = "createAndGo";
    String ROW_STATUS_CREATE_AND_WAIT   = "createAndWait";
    String ROW_STATUS_DESTROY           = "destroy";

    /**
     * General OIDs.
     */
    String  GENERAL_CLIENT_TIMEOUT = "a3ComRadiusGeneralClientTimeout";
    String	GENERAL_CLIENT_MAX_ATTEMPTS = "a3ComRadiusGeneralClientMaxAttempts";

}
