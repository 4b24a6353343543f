package com.calvavex.wsd.tns.server.models.sizing.licensedfeatures;

import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureState;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureType;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

import java.util.Vector;

/**
 * Polls for and extracts Licensed Features information
 */
public class NMLicensedFeatureSizing implements NMLicensedFeatureSizingConsts {

    /**
     * Add the licensed feature objects to the main poll
     */
    public void createMainPollRequest(NWRequest req) {
	// Both bit strings are requested at index "0", the same index setLicensedFeatures reads them
	// from.
	req.addAttribute(LICENSED_FEATURE_CAPABILITY_BITS,
	    0, "0", null,
	    0);
	req.addAttribute(LICENSED_FEATURE_ACTIVE_BITS,
	    0, "0", null,
	    0);
    }

    /**
     * Decode the result of the main poll request as a vector of
     * DRLicensedFeatureInfo objects
     */
    public void setLicensedFeatures(DRNodeInfo node, NWRequest req) {
	NWValueInfo valInfo = new NWValueInfo();
	Vector licenseInfo = null;
	byte[] capabilityBits = null;
	byte[] activeBits = null;

	// Collect capability bits
	if (req.getValue(LICENSED_FEATURE_CAPABILITY_BITS, 0, "0", valInfo)) {
	    NWMibVar rawVal = valInfo.getRawValue();
	    if (rawVal != null && rawVal instanceof NWOctetString) {
		NWOctetString val = (NWOctetString) rawVal;
		// Convert hex string to correct value
		NWOctetString nicerVal = new NWOctetString();
		nicerVal.setValue(val.toString());
		capabilityBits = nicerVal.getValue();
	    }
	}
	// Collect active bits
	if (req.getValue(LICENSED_FEATURE_ACTIVE_BITS, 0, "0", valInfo)) {
	    NWMibVar rawVal = valInfo.getRawValue();
	    if (rawVal != null && rawVal instanceof NWOctetString) {
		NWOctetString val = (NWOctetString) rawVal;
		// Convert hex string to correct value
		NWOctetString nicerVal = new NWOctetString();
		nicerVal.setValue(val.toString());
		activeBits = nicerVal.getValue();
	    }
	}
	// Find info on capabilities
	if (capabilityBits != null && activeBits != null) {
	    // Decode this horrid chunk of bytes and flags
	    licenseInfo = new Vector();

	    // Bits run from high to low within each octet: position 0 is 0x80 of octet 0, and position
	    // 9 is 0x40 of octet 1. Features past the end of the shorter bit string are dropped.
	    for (int pos = 0; pos < LICENSED_FEATURE_LIST.length; pos ++) {
		// Pick out the byte and the bit in the byte
		// that we are processing
		int octet = pos / 8;
		int bit = 7 - (pos % 8);

		// just in case the number of licensed features and the
		// size of the bit string don't match
		if (octet >= capabilityBits.length ||
			octet >= activeBits.length)
		    break;

		// Pull out capability and active bits
		if ((capabilityBits[octet] & (1 << bit)) != 0) {
		    // Feature is Capable, fill in information
		    DRLicensedFeatureType type = LICENSED_FEATURE_LIST[pos];
		    DRLicensedFeatureState state;

		    // The active bit is only checked for capable features, so an active but non-capable
		    // feature is never reported.
		    if ((activeBits[octet] & (1 << bit)) != 0)
			state = DRLicensedFeatureState.ACTIVE;
		    else
			state = DRLicensedFeatureState.DISABLED;

		    DRLicensedFeatureInfo feature = new DRLicensedFeatureInfo(
			type, state);
		    licenseInfo.addElement(feature);
		}
	    }
	}
	// This is null when either bit string is missing or is not an octet string, and an empty
	// vector when no feature is capable.
	node.setLicensedFeatures(licenseInfo);
    }
}
