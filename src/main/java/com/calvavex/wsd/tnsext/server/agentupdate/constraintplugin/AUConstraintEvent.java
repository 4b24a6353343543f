/*
 * Constraint event whose id is success (0) or failure (1); toString maps these ids to their
 * constant names.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.constraintplugin;

import com.calvavex.wsd.tnsext.server.agentupdate.AUEvent;

public class AUConstraintEvent extends AUEvent {

	public static final int AU_CONSTRAINT_SUCCESS = 0;
	public static final int AU_CONSTRAINT_FAILURE = 1;

	public String toString() {
		String code = null;
		switch (getId()) {
			case AU_CONSTRAINT_SUCCESS:
				code = "AU_CONSTRAINT_SUCCESS";
				break;
			case AU_CONSTRAINT_FAILURE:
				code = "AU_CONSTRAINT_FAILURE";
				break;
		}
		// Any other id returns null.
		return code;
	}
}
