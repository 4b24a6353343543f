/*
 * Adds client-side constants to the server health object constants: stress levels, off and auto
 * settings, and codes for data types.
 */
package com.calvavex.wsd.tns.middleware.health;

import com.calvavex.wsd.tns.server.health.objects.HealthObjectConstsIfc;

public interface ClientHealthObjectConstsIfc extends HealthObjectConstsIfc
{
	int STRESS_MAX = 125;
	int STRESS_WARN_MO = 75;

	int OFF = 0;
	int AUTO = 2;

    int DATA_TYPE_CONTINUOUS = 0;
    int DATA_TYPE_BOOLEAN = 1;
    int DATA_TYPE_TRI_STATE = 2;
    int DATA_TYPE_BOOLEAN_REVERSE = 3;
    int DATA_TYPE_TRI_STATE_REVERSE = 4;
    }
