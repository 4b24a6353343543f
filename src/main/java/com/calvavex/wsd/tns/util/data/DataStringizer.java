/*
 * Turns network data objects (ports, link aggregations, units, nodes, clouds, subnets, phones,
 * VPNs, security zones and routes) into display strings. Most values come in a single-item form
 * and a multi-item form. The multi-item form calls the single-item form for each element, keeps
 * the first string as the reference, and returns the multiple-values string as soon as one
 * differs. Port speed, duplex, resilience, media and PoE values also have two-end link forms that
 * merge the port arrays at both ends of a link. All text comes from one resource bundle, loaded in
 * the static initializer and read through getLocalString. The four shared marker strings are built
 * from that bundle when the class loads.
 */
package com.calvavex.wsd.tns.util.data;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.dialogs.FakeResourceHandler;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialogUtils;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRDiscoRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLogicalLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNetworkLoginInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhoneInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPoEPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRouteInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * All members are static and no call keeps state between invocations; the only shared state is the
 * logger, the bundle and the marker strings, all fixed when the class is initialized.
 */
public class DataStringizer
{
	private static Logger s_logger = Logger.getLogger(DataStringizer.class.getName());
	/**
	 * Assigned once in the static initializer, either to the real bundle or to a
	 * FakeResourceHandler when the bundle cannot be found; every string lookup in the class reads
	 * it.
	 */
	private static ResourceHandler s_bundle;
	private static final String BUNDLE = "com.calvavex.wsd.tns.util.data.DataStringizer";
	/**
	 * Shared marker texts: unknown, not applicable, multiple values (used when separate items
	 * disagree) and mixed (used when members of one aggregation disagree). They are final and
	 * assigned after s_bundle, so their wording depends on the bundle that was loaded.
	 */
	public static final String s_unknownString, s_naString, s_multipleString, s_mixedString;

	/**
	 * Return codes of getCommStringButtonForNodes saying which SNMP community-string option every
	 * node shares; BUTTON_NONE is also the answer for a null array.
	 */
	public static final int SPECIFY_BUTTON = 0;
	public static final int DEFAULT_BUTTON = 1;
	public static final int BUTTON_NONE = 2;

	/**
	 * Decimal thresholds in bits per second used by getSpeedStringForSpeed; each is a power of 10,
	 * not a power of 2, so 1000000 bps is exactly one Mbps.
	 */
	private static final int GIGABIT = 1000000000;
	private static final int MEGABIT = 1000000;
	private static final int KILOBIT = 1000;

	/* -------------------------------------------------------- */
	static
	{
		try
		{
			s_bundle = ResourceHandler.getResourceHandler(BUNDLE);
		}
		catch (MissingResourceException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "Failed to load resource bundle \"" + BUNDLE + "\" - ", e);
			}

			// Substituting a FakeResourceHandler lets the class finish loading when the bundle is
			// missing; whatever text lookups then return is decided by that handler.
			s_bundle = new FakeResourceHandler();
		}
		// These lookups run only after s_bundle has been assigned on either path, since
		// getLocalString reads s_bundle and the order of these statements matters.
		s_unknownString = getLocalString("IDS_STRING_Unknown");
		s_naString = getLocalString("IDS_STRING_NA");
		s_multipleString = getLocalString("IDS_STRING_MultipleValues");
		s_mixedString = getLocalString("IDS_STRING_Mixed");
	}

	/* -------------------------------------------------------- */
	public static String getSpeedForLinkAggregations(DRPortInfo[][][] portAggs)
	{
		// Each element of portAggs is one link, with the port arrays of its two ends at [i][0] and
		// [i][1], so each element needs at least two entries. Strings are compared with equals, so
		// links agree when their displayed speed text matches. A null array and an empty array
		// both end with the unknown string.
		String speed = null;
		String currString;
		if (portAggs == null)
		{
			return s_unknownString;
		}
		for (int i = 0; i < portAggs.length; i++)
		{
			currString = getSpeedForLinkAggregation(portAggs[i][0], portAggs[i][1]);
			if (speed == null)
			{
				speed = currString;
			}
			else if (!speed.equals(currString))
			{
				return s_multipleString;
			}
		}

		return (speed == null ? s_unknownString : speed);
	}

	/**
	 * DRPortInfo merges both ends into one bits-per-second value; this method only formats it, and
	 * a value of zero or below reads as unknown.
	 */
	public static String getSpeedForLinkAggregation(DRPortInfo[] ports1, DRPortInfo[] ports2)
	{
		long speed = DRPortInfo.getSpeedForLinkAggregation(ports1, ports2);

		return getSpeedStringForSpeed(speed);
	}

	/**
	 * A null port is not applicable and a port-level speed of -1 is reported as unknown before any
	 * formatting. Example: egress 100000000 with maximum capability 1000000000 gives the 100 Mbps
	 * text, a space, then the Capable pattern filled with the 1 Gbps text.
	 */
	public static String getEgressSpeedForPort(DRPortInfo port, boolean includeMaxCapability)
	{
		StringBuffer speedLabel = new StringBuffer();

		if (port == null)
		{
			return s_naString;
		}

		long speed = port.getEgressSpeed();
		if (speed == -1)
		{
			return s_unknownString;
		}

		speedLabel.append(getSpeedStringForSpeed(speed));

		if (includeMaxCapability)
		{
			long capableSpeed = port.getMaxSpeedCapability();
			// The capability is appended only when it is known and strictly faster than the
			// current speed, so a port already at its maximum shows just its speed.
			if (capableSpeed != -1 && capableSpeed > speed)
			{
				String capable = getLocalString("IDS_STRING_Capable");
				String[] params = { getSpeedStringForSpeed(capableSpeed) };
				capable = MessageFormat.format(capable, params);

				speedLabel.append(" ");
				speedLabel.append(capable);
			}
		}

		return speedLabel.toString();
	}

	/**
	 * Same steps as getEgressSpeedForPort but on the ingress speed; the capability test still uses
	 * the port's single maximum speed capability.
	 */
	public static String getIngressSpeedForPort(DRPortInfo port, boolean includeMaxCapability)
	{
		StringBuffer speedLabel = new StringBuffer();

		if (port == null)
		{
			return s_naString;
		}

		long speed = port.getIngressSpeed();
		if (speed == -1)
		{
			return s_unknownString;
		}

		speedLabel.append(getSpeedStringForSpeed(speed));

		if (includeMaxCapability)
		{
			long capableSpeed = port.getMaxSpeedCapability();
			if (capableSpeed != -1 && capableSpeed > speed)
			{
				String capable = getLocalString("IDS_STRING_Capable");
				String[] params = { getSpeedStringForSpeed(capableSpeed) };
				capable = MessageFormat.format(capable, params);

				speedLabel.append(" ");
				speedLabel.append(capable);
			}
		}

		return speedLabel.toString();
	}

	/**
	 * A null array is not applicable; otherwise DRPortInfo combines the members' speeds into one
	 * value, which is formatted like a single port speed.
	 */
	public static String getSpeedForPortAggregation(DRPortInfo[] ports)
	{
		if (ports == null)
		{
			return s_naString;
		}

		long overallSpeed = DRPortInfo.getSpeedForPortAggregation(ports);

		return getSpeedStringForSpeed(overallSpeed);
	}

	/**
	 * Formats a value with the largest decimal unit it reaches and at most two fraction digits.
	 * Example: 2500000000 passes the GIGABIT test, becomes 2.5 and fills the Gbps pattern; 1234567
	 * becomes 1.23 in the Mbps pattern; 999 stays in the bps pattern. Zero and negative inputs
	 * give the unknown string.
	 */
	private static String getSpeedStringForSpeed(long speed)
	{
		if (speed <= 0)
		{
			return s_unknownString;
		}

		double speedValue = speed;
		/*
		 * Scale to the largest fitting unit; a double keeps the fractional
		 * part of the scaled value.
		 */
		String speedUnitsKey = "IDS_STRING_SpeedInbps";
		if (speedValue >= GIGABIT)
		{
			speedValue /= (double) GIGABIT;
			speedUnitsKey = "IDS_STRING_SpeedInGbps";
		}
		else if (speedValue >= MEGABIT)
		{
			speedValue /= (double) MEGABIT;
			speedUnitsKey = "IDS_STRING_SpeedInMbps";
		}
		else if (speedValue >= KILOBIT)
		{
			speedValue /= (double) KILOBIT;
			speedUnitsKey = "IDS_STRING_SpeedInKbps";
		}

		String speedString = getLocalString(speedUnitsKey);

		// A new locale-dependent NumberFormat is created per call, so grouping and the decimal
		// mark follow the default locale.
		NumberFormat numberFormatter = NumberFormat.getInstance();
		numberFormatter.setMaximumFractionDigits(2);

		String[] params = { numberFormatter.format(speedValue) };
		speedString = MessageFormat.format(speedString, params);

		return speedString;
	}

	public static String getDuplexModeForLinkAggregations(DRPortInfo[][][] portAggs)
	{
		// Same first-value-wins merge as getSpeedForLinkAggregations, applied to the duplex text
		// of each two-ended link; empty or null input gives unknown.
		String duplex = null;
		String currString;
		if (portAggs == null)
		{
			return s_unknownString;
		}
		for (int i = 0; i < portAggs.length; i++)
		{
			currString = getDuplexModeForLinkAggregation(portAggs[i][0], portAggs[i][1]);
			if (duplex == null)
			{
				duplex = currString;
			}
			else if (!duplex.equals(currString))
			{
				return s_multipleString;
			}
		}

		return (duplex == null ? s_unknownString : duplex);
	}

	/**
	 * DRPortInfo reduces both ends to one duplex code, which getDuplexModeStringForDuplexMode
	 * turns into text.
	 */
	public static String getDuplexModeForLinkAggregation(DRPortInfo[] ports1, DRPortInfo[] ports2)
	{
		int duplexMode = DRPortInfo.getDuplexModeForLinkAggregation(ports1, ports2);

		return getDuplexModeStringForDuplexMode(duplexMode);
	}

	/**
	 * Per-port codes read here are 2 for unknown, 1 for the FD string and any other value for the
	 * HD string. The null case is appended to the buffer rather than returned early, so every path
	 * reaches the single return.
	 */
	public static String getDuplexModeForPort(DRPortInfo port, boolean includeMaxCapability)
	{
		StringBuffer duplexLabel = new StringBuffer();

		if (port == null)
		{
			duplexLabel.append(s_naString);
		}
		else
		{
			int duplex = port.getDuplexMode();
			if (duplex == 2)
			{
				duplexLabel.append(s_unknownString);
			}
			else
			{
				if (duplex == 1)
				{
					duplexLabel.append(getLocalString("IDS_STRING_FD"));
				}
				else
				{
					duplexLabel.append(getLocalString("IDS_STRING_HD"));
				}

				if (includeMaxCapability)
				{
					int capableDuplex = port.getMaxDuplexCapability();
					// The capability is shown only when it is known and numerically higher than
					// the running code. Example: running 0 with capability 1 gives the HD text
					// followed by the Capable pattern holding the FD text.
					if (capableDuplex != 2 && capableDuplex > duplex)
					{
						String capable = getLocalString("IDS_STRING_Capable");
						String[] params = { (capableDuplex == 1 ? getLocalString("IDS_STRING_FD")
								: getLocalString("IDS_STRING_HD")) };
						capable = MessageFormat.format(capable, params);

						duplexLabel.append(" ");
						duplexLabel.append(capable);
					}
				}
			}
		}

		return duplexLabel.toString();
	}

	/**
	 * A null array is not applicable; otherwise DRPortInfo merges the members' duplex codes and
	 * the shared mapping turns the result into text.
	 */
	public static String getDuplexModeForPortAggregation(DRPortInfo[] ports)
	{
		if (ports == null)
		{
			return s_naString;
		}

		int duplexMode = DRPortInfo.getDuplexModeForPortAggregation(ports);

		return getDuplexModeStringForDuplexMode(duplexMode);
	}

	/**
	 * Aggregate duplex codes: 0 maps to the HD string, 1 to the FD string and 3 to the mixed
	 * string; any other code, including 2, falls through to unknown.
	 */
	private static String getDuplexModeStringForDuplexMode(int duplexMode)
	{
		switch (duplexMode)
		{
			case 0:
				return getLocalString("IDS_STRING_HD");
			case 1:
				return getLocalString("IDS_STRING_FD");
			case 3:
				return s_mixedString;
		}

		return s_unknownString;
	}

	/**
	 * Auto-negotiation codes: 0 is unknown, 2 is enabled, and every other value, 1 included, reads
	 * as disabled.
	 */
	public static String getAutoNegStatusForPort(DRPortInfo port)
	{
		String autoNegString;
		if (port == null)
		{
			autoNegString = s_naString;
		}
		else
		{
			int autoNegState = port.getAutoNegState();
			if (autoNegState == 0)
			{
				autoNegString = s_unknownString;
			}
			else if (autoNegState == 2)
			{
				autoNegString = getLocalString("IDS_STRING_Enabled");
			}
			else
			{
				autoNegString = getLocalString("IDS_STRING_Disabled");
			}
		}

		return autoNegString;
	}

	/**
	 * A null port is not applicable; otherwise the port's resilience code goes through the shared
	 * code-to-text mapping.
	 */
	public static String getResilienceModeForPort(DRPortInfo port)
	{
		String resilienceStr;

		if (port == null)
		{
			resilienceStr = s_naString;
		}
		else
		{
			resilienceStr = getResilienceStringForResilience(port.getResilienceMode());
		}

		return resilienceStr;
	}

	public static String getResilienceForLinkAggregations(DRPortInfo[][][] portAggs)
	{
		// Same first-value-wins merge over two-ended links as the speed and duplex variants,
		// applied to resilience text.
		String resilience = null;
		String currString;
		if (portAggs == null)
		{
			return s_unknownString;
		}
		for (int i = 0; i < portAggs.length; i++)
		{
			currString = getResilienceForLinkAggregation(portAggs[i][0], portAggs[i][1]);
			if (resilience == null)
			{
				resilience = currString;
			}
			else if (!resilience.equals(currString))
			{
				return s_multipleString;
			}
		}

		return (resilience == null ? s_unknownString : resilience);
	}

	/**
	 * DRPortInfo decides one resilience code for the two port arrays of the link, and the shared
	 * mapping turns it into text.
	 */
	public static String getResilienceForLinkAggregation(DRPortInfo[] ports1, DRPortInfo[] ports2)
	{
		int resilience = DRPortInfo.getResilienceForLinkAggregation(ports1, ports2);

		return getResilienceStringForResilience(resilience);
	}

	/**
	 * A null array is not applicable, and the merged code from DRPortInfo may itself be -1 or -2,
	 * which map to not applicable and mixed.
	 */
	public static String getResilienceForPortAggregation(DRPortInfo[] ports)
	{
		if (ports == null)
		{
			return s_naString;
		}

		int overallResilience = DRPortInfo.getResilienceForPortAggregation(ports);

		return getResilienceStringForResilience(overallResilience);
	}

	/**
	 * Codes -2 and -1 are markers; any other code is appended to the key prefix, so code 3 looks
	 * up IDS_STRING_Resilience_3. A code without a matching key goes through getLocalString's
	 * missing-key handling instead of throwing.
	 */
	private static String getResilienceStringForResilience(int resilience)
	{
		if (resilience == -2)
		{
			return s_mixedString;
		}
		else if (resilience == -1)
		{
			return s_naString;
		}

		return getLocalString("IDS_STRING_Resilience_" + resilience);
	}

	/**
	 * The flag passed to getMediaDescription is true only when the port number is not valid, while
	 * the aggregation path passes false. A null or empty description becomes the unknown string.
	 */
	public static String getMediaTypeForPort(DRPortInfo port)
	{
		String mediaTypeStr;
		if (port == null)
		{
			mediaTypeStr = s_naString;
		}
		else
		{
			mediaTypeStr = port.getMediaDescription(!port.isValidPortNum());
			if (mediaTypeStr == null || mediaTypeStr.equals(""))
			{
				mediaTypeStr = s_unknownString;
			}
		}

		return mediaTypeStr;
	}

	public static String getMediaTypeForLinkAggregations(DRPortInfo[][][] portAggs)
	{
		// First-value-wins merge of the media text of each two-ended link; an empty or null outer
		// array gives unknown.
		String media = null;
		String currString;
		if (portAggs == null)
		{
			return s_unknownString;
		}
		for (int i = 0; i < portAggs.length; i++)
		{
			currString = getMediaTypeForLinkAggregation(portAggs[i][0], portAggs[i][1]);
			if (media == null)
			{
				media = currString;
			}
			else if (!media.equals(currString))
			{
				return s_multipleString;
			}
		}

		return (media == null ? s_unknownString : media);
	}

	/**
	 * When one end is missing, the other end decides alone. With both present, an end whose text
	 * is unknown yields to the other, then an end whose text is mixed does, so unknown paired with
	 * mixed gives mixed. Two different concrete media types are only logged at warning level and
	 * the first end's text is returned.
	 */
	public static String getMediaTypeForLinkAggregation(DRPortInfo[] ports1, DRPortInfo[] ports2)
	{
		if (ports1 == null)
		{
			if (ports2 == null)
			{
				return s_unknownString;
			}
			else
			{
				return getMediaTypeForPortAggregation(ports2);
			}
		}
		if (ports2 == null)
		{
			return getMediaTypeForPortAggregation(ports1);
		}

		String media1 = getMediaTypeForPortAggregation(ports1);
		String media2 = getMediaTypeForPortAggregation(ports2);

		if (media1.equals(s_unknownString))
		{
			return media2;
		}
		if (media2.equals(s_unknownString))
		{
			return media1;
		}

		if (media1.equals(s_mixedString))
		{
			return media2;
		}
		if (media2.equals(s_mixedString))
		{
			return media1;
		}

		// The disagreement is not reported to the caller; after the warning the first end still
		// wins.
		if (!media1.equals(media2))
		{
			if (s_logger.isEnabledFor(Level.WARN))
			{
				s_logger.log(Level.WARN, "The ends of the link are using a different media type");
			}
		}

		return media1;
	}

	/**
	 * Null ports are skipped, and a null or empty description counts as unknown. A known type
	 * replaces an unknown running value, an unknown port never disturbs a known one, and two
	 * different known types return mixed at once. Example: unknown, A, unknown, A gives A; A, B
	 * gives mixed. When no non-null port was seen, the result is not applicable.
	 */
	public static String getMediaTypeForPortAggregation(DRPortInfo[] ports)
	{
		String overallMediaType = null;

		if (ports == null)
		{
			return s_naString;
		}

		String mediaTypeStr;
		for (int i = 0; i < ports.length; i++)
		{
			DRPortInfo port = ports[i];
			if (port == null)
			{
				continue;
			}

			mediaTypeStr = port.getMediaDescription(false);
			if (mediaTypeStr == null || mediaTypeStr.equals(""))
			{
				mediaTypeStr = s_unknownString;
			}

			if (overallMediaType == null)
			{
				overallMediaType = mediaTypeStr;
			}
			else if (overallMediaType.equals(s_unknownString))
			{
				overallMediaType = mediaTypeStr;
			}
			else if (!overallMediaType.equals(mediaTypeStr) && !mediaTypeStr.equals(s_unknownString))
			{
				return s_mixedString;
			}
		}

		if (overallMediaType == null)
		{
			overallMediaType = s_naString;
		}

		return overallMediaType;
	}

	/**
	 * Gives the not-applicable string unless the port exists, belongs to an aggregation and has an
	 * LACP mode other than -1. The state byte is then rendered either as the activity flag alone
	 * or as a comma-separated list of labels.
	 */
	public static String getLacpStatusForPort(DRPortInfo port, DRPortAggregationInfo portAgg, boolean activityOnly)
	{
		StringBuffer lacpStatusBuffer = new StringBuffer();
		if (port == null)
		{
			lacpStatusBuffer.append(s_naString);
		}
		else if (portAgg == null)
		{
			lacpStatusBuffer.append(s_naString);
		}
		else if (port.getLACPMode() == -1)
		{
			lacpStatusBuffer.append(s_naString);
		}
		else
		{
			byte lacpStatus = port.getLACPState();

			if (activityOnly)
			{
				// lacpStatus is a byte and is sign-extended when promoted to int, so masking off
				// the low seven bits leaves -128 exactly when bit 0x80 is set and 0 otherwise.
				// Example: 0x85 is -123 as a byte, and -123 & ~0x7f is -128, so the port is
				// reported active.
				if ((lacpStatus & ~0x7f) == -128)
				{
					lacpStatusBuffer.append(getLocalString("IDS_STRING_LacpStatusActive"));
				}
				else
				{
					lacpStatusBuffer.append(getLocalString("IDS_STRING_LacpStatusInactive"));
				}
			}
			else
			{
				// list a label for each LACP state bit that is set
				boolean isFirstByteSet = true;

				// Labels are written in a fixed order by bit (0x20, 0x08, 0x02, 0x04, 0x01, 0x80,
				// 0x40, 0x10), not in bit order. Example: state 0x3D sets 0x20, 0x10, 0x08, 0x04
				// and 0x01 and yields the Aggregation, Collecting, Distributing, Expired and
				// Synchronization keys in that order. isFirstByteSet stays true until the first
				// label is written, and only after that are comma separators added.
				if ((lacpStatus & 0x20) == 32)
				{
					if (!isFirstByteSet)
					{
						lacpStatusBuffer.append(", ");
					}
					lacpStatusBuffer.append(getLocalString("IDS_STRING_LacpStatusAggregation"));
					isFirstByteSet = false;
				}

				if ((lacpStatus & 8) == 8)
				{
					if (!isFirstByteSet)
					{
						lacpStatusBuffer.append(", ");
					}
					lacpStatusBuffer.append(getLocalString("IDS_STRING_LacpStatusCollecting"));
					isFirstByteSet = false;
				}

				if ((lacpStatus & 2) == 2)
				{
					if (!isFirstByteSet)
					{
						lacpStatusBuffer.append(", ");
					}
					lacpStatusBuffer.append(getLocalString("IDS_STRING_LacpStatusDefaulted"));
					isFirstByteSet = false;
				}

				if ((lacpStatus & 4) == 4)
				{
					if (!isFirstByteSet)
					{
						lacpStatusBuffer.append(", ");
					}
					lacpStatusBuffer.append(getLocalString("IDS_STRING_LacpStatusDistributing"));
					isFirstByteSet = false;
				}

				if ((lacpStatus & 1) == 1)
				{
					if (!isFirstByteSet)
					{
						lacpStatusBuffer.append(", ");
					}
					lacpStatusBuffer.append(getLocalString("IDS_STRING_LacpStatusExpired"));
					isFirstByteSet = false;
				}

				// Same sign-extension test as the activity-only branch, here adding the Activity
				// label to the list.
				if ((lacpStatus & ~0x7f) == -128)
				{
					if (!isFirstByteSet)
					{
						lacpStatusBuffer.append(", ");
					}
					lacpStatusBuffer.append(getLocalString("IDS_STRING_LacpStatusActivity"));
					isFirstByteSet = false;
				}

				if ((lacpStatus & 0x40) == 64)
				{
					if (!isFirstByteSet)
					{
						lacpStatusBuffer.append(", ");
					}
					lacpStatusBuffer.append(getLocalString("IDS_STRING_LacpStatusTimeout"));
					isFirstByteSet = false;
				}

				if ((lacpStatus & 0x10) == 16)
				{
					if (!isFirstByteSet)
					{
						lacpStatusBuffer.append(", ");
					}
					lacpStatusBuffer.append(getLocalString("IDS_STRING_LacpStatusSynchronization"));
					isFirstByteSet = false;
				}

				// A state byte of 0 sets no tested bit, so the empty list is replaced by the
				// unknown string.
				if (isFirstByteSet)
				{
					lacpStatusBuffer.append(s_unknownString);
				}
			}
		}

		return lacpStatusBuffer.toString();
	}

	/**
	 * Unlike the status method, LACP mode -1 is reported as not supported rather than not
	 * applicable; 0 is disabled, 1 is enabled and any other mode is unknown. Not applicable is
	 * kept for a missing port or aggregation.
	 */
	public static String getLacpStateForPort(DRPortInfo port, DRPortAggregationInfo portAgg)
	{
		String lacpStateStr;
		if (port == null)
		{
			lacpStateStr = s_naString;
		}
		else if (portAgg == null)
		{
			lacpStateStr = s_naString;
		}
		else
		{
			int lacpState = port.getLACPMode();

			switch (lacpState)
			{
				case -1:
					lacpStateStr = getLocalString("IDS_STRING_NotSupported");
					break;
				case 0:
					lacpStateStr = getLocalString("IDS_STRING_Disabled");
					break;
				case 1:
					lacpStateStr = getLocalString("IDS_STRING_Enabled");
					break;
				default:
					lacpStateStr = s_unknownString;
			}
		}

		return lacpStateStr;
	}

	/**
	 * A port without an aggregation is reported as a non-member; a member gets the IsMember
	 * pattern filled with the aggregation's description.
	 */
	public static String getMembershipForPort(DRPortInfo port, DRPortAggregationInfo portAgg)
	{
		String memberStr;
		if (port == null)
		{
			memberStr = s_naString;
		}
		else if (portAgg == null)
		{
			memberStr = getLocalString("IDS_STRING_LacpIsNotMember");
		}
		else
		{
			memberStr = getLocalString("IDS_STRING_LacpIsMember");
			String[] params = { portAgg.getDescription() };
			memberStr = MessageFormat.format(memberStr, params);
		}

		return memberStr;
	}

	/**
	 * Bit 0x02 of the LACP state, the same bit labelled Defaulted in getLacpStatusForPort, selects
	 * the manual reason; when it is clear the reason is automatic. A missing port, a missing
	 * aggregation or mode -1 gives not applicable.
	 */
	public static String getMemberReasonForPort(DRPortInfo port, DRPortAggregationInfo portAgg)
	{
		String memberReasonString = null;

		if (port == null)
		{
			memberReasonString = s_naString;
		}
		else if (portAgg == null)
		{
			memberReasonString = s_naString;
		}
		else if (port.getLACPMode() == -1)
		{
			memberReasonString = s_naString;
		}
		else if ((port.getLACPState() & 2) == 2)
		{
			memberReasonString = getLocalString("IDS_STRING_LacpMemberReasonManual");
		}
		else
		{
			memberReasonString = getLocalString("IDS_STRING_LacpMemberReasonAutomatic");
		}

		return memberReasonString;
	}

	public static String getStpStateForLinks(DRLinkInfo[] links)
	{
		// Links are merged by their STP text; a null element contributes the unknown string, so a
		// null link next to a known one returns multiple values.
		String stpState = null;
		String currString;
		if (links == null)
		{
			return s_unknownString;
		}
		for (int i = 0; i < links.length; i++)
		{
			currString = getStpStateForLink(links[i]);
			if (stpState == null)
			{
				stpState = currString;
			}
			else if (!stpState.equals(currString))
			{
				return s_multipleString;
			}
		}

		return stpState == null ? s_unknownString : stpState;
	}

	/**
	 * Blocking is checked only when spanning tree is enabled, so a link with spanning tree
	 * disabled is reported as disabled whatever its blocking flag says.
	 */
	public static String getStpStateForLink(DRLinkInfo link)
	{
		String stpStateStr = null;
		if (link == null)
		{
			stpStateStr = s_unknownString;
		}
		else if (link.isSpanningTreeEnabled())
		{
			if (link.isSpanningTreeBlocking())
			{
				stpStateStr = getLocalString("IDS_STRING_StpBlocked");
			}
			else
			{
				stpStateStr = getLocalString("IDS_STRING_StpForwarding");
			}
		}
		else
		{
			stpStateStr = getLocalString("IDS_STRING_StpDisabled");
		}

		return stpStateStr;
	}

	/**
	 * A null port is not applicable; the chassis flag and two fixed false arguments are passed
	 * unchanged to DRPortInfo, which builds the text.
	 */
	public static String getUnitAndPortStringForPort(boolean isChassis, DRPortInfo port)
	{
		if (port == null)
		{
			return s_naString;
		}

		return port.getPortDescription(isChassis, false, false);
	}

	/**
	 * Unit numbers below 1 count as absent and leave the unknown string in place.
	 */
	public static String getUnitForPort(DRPortInfo port)
	{
		String unitIndex = s_unknownString;
		if (port != null)
		{
			int index = port.getUnitNum();
			if (index > 0)
			{
				unitIndex = Integer.toString(index);
			}
		}

		return unitIndex;
	}

	/**
	 * A valid port number is shown directly. Otherwise the interface index is shown, but only when
	 * feature 5 of the feature inventory is enabled; with that feature disabled the result stays
	 * unknown.
	 */
	public static String getPortIndex(DRPortInfo port)
	{
		String portIndex = s_unknownString;
		if (port != null)
		{
			if (port.isValidPortNum())
			{
				portIndex = Integer.toString(port.getPortNum());
			}
			else
			{
				BaseApi_FeatureInventoryInterface inventory = BaseApi_FeatureInventoryFactory.getInventory();
				BaseApi_FeatureInterface wanAndIfIndexFeature = inventory.getFeature(5);
				if (wanAndIfIndexFeature.isEnabled())
				{
					portIndex = Integer.toString(port.getIfIndex());
				}
			}
		}

		return portIndex;
	}

	public static String getPOEMode(DRPortInfo[][][] portAggs)
	{
		// Only links where at least one end supports PoE take part, so a link without PoE neither
		// sets the reference value nor causes a multiple-values result. If no link qualifies, the
		// unknown string is returned.
		String poeMode = null;
		String currString;

		if (portAggs == null)
		{
			return s_unknownString;
		}
		for (int i = 0; i < portAggs.length; i++)
		{
			if (DataStringizer.supportsPOE(portAggs[i][0], portAggs[i][1]))
			{
				currString = getPOEMode(portAggs[i][0], portAggs[i][1]);
				if (poeMode == null)
				{
					poeMode = currString;
				}
				else if (!poeMode.equals(currString))
				{
					return s_multipleString;
				}
			}
		}

		return (poeMode == null ? s_unknownString : poeMode);
	}

	/**
	 * A lone end decides by itself. With both ends present, the first end that supports PoE
	 * supplies the mode, so ports1 wins when both do; neither supporting PoE gives unknown.
	 */
	public static String getPOEMode(DRPortInfo[] ports1, DRPortInfo[] ports2)
	{
		if (ports1 == null)
		{
			if (ports2 == null)
			{
				return s_unknownString;
			}
			else
			{
				return getPOEMode(ports2);
			}
		}
		if (ports2 == null)
		{
			return getPOEMode(ports1);
		}

		if (DataStringizer.supportsPOE(ports1))
		{
			return getPOEMode(ports1);
		}
		else if (DataStringizer.supportsPOE(ports2))
		{
			return getPOEMode(ports2);
		}
		else
		{
			return s_unknownString;
		}
	}

	/**
	 * Returns the mode of the first non-null port. The single-port overload substitutes unknown
	 * for a missing PoE record, so the first non-null port normally decides even when a later port
	 * carries PoE. An array with no non-null port gives unknown.
	 */
	public static String getPOEMode(DRPortInfo[] ports)
	{
		if (ports == null)
		{
			return s_naString;
		}

		String currMode = null;
		for (int i = 0; i < ports.length; i++)
		{
			if (ports[i] != null)
			{
				currMode = getPOEMode(ports[i]);
				if (currMode != null)
				{
					return currMode;
				}
			}
		}

		return s_unknownString;
	}

	public static String getPOEAveragePower(DRPortInfo[][][] portAggs)
	{
		// Same PoE-filtered, first-value-wins merge over links as getPOEMode, applied to average
		// power text.
		String poePower = null;
		String currString;

		if (portAggs == null)
		{
			return s_unknownString;
		}
		for (int i = 0; i < portAggs.length; i++)
		{
			if (DataStringizer.supportsPOE(portAggs[i][0], portAggs[i][1]))
			{
				currString = getPOEAveragePower(portAggs[i][0], portAggs[i][1]);
				if (poePower == null)
				{
					poePower = currString;
				}
				else if (!poePower.equals(currString))
				{
					return s_multipleString;
				}
			}
		}

		return (poePower == null ? s_unknownString : poePower);
	}

	/**
	 * Each end's average power is summed over its PoE ports. Totals of 0 or less count as missing,
	 * and when both ends have a positive total the smaller is shown. Example: 7500 and 6000
	 * milliwatts show the 6 watt text; 7500 and -1 show 7.5; 0 and -1 give unknown.
	 */
	public static String getPOEAveragePower(DRPortInfo[] ports1, DRPortInfo[] ports2)
	{
		if (ports1 == null)
		{
			if (ports2 == null)
			{
				return s_unknownString;
			}
			else
			{
				return getPOEAveragePower(ports2);
			}
		}
		if (ports2 == null)
		{
			return getPOEAveragePower(ports1);
		}

		int power1 = getPOEAveragePowerInt(ports1);
		int power2 = getPOEAveragePowerInt(ports2);

		int refPower;
		if (power1 > 0)
		{
			if (power2 > 0)
			{
				refPower = (power1 < power2 ? power1 : power2);
			}
			else
			{
				refPower = power1;
			}
		}
		else
		{
			if (power2 > 0)
			{
				refPower = power2;
			}
			else
			{
				return s_unknownString;
			}
		}

		return getPowerStringForPower(refPower);
	}

	/**
	 * Single-array form: unlike the two-ended form, a total of 0 is formatted as 0 watts, and only
	 * the -1 marker for no PoE ports reads as unknown.
	 */
	public static String getPOEAveragePower(DRPortInfo[] ports)
	{
		if (ports == null)
		{
			return s_naString;
		}

		int overallPower = getPOEAveragePowerInt(ports);

		return getPowerStringForPower(overallPower);
	}

	private static int getPOEAveragePowerInt(DRPortInfo[] ports)
	{
		// Starts from -1 as a marker for no PoE port; the first PoE port replaces the marker and
		// later PoE ports add to it. Example: 3000 and 4500 give 7500. Each element must be
		// non-null, because supportsPOE dereferences the port.
		int overallPower = -1;

		int averagePower;
		for (int i = 0; i < ports.length; i++)
		{
			if (DataStringizer.supportsPOE(ports[i]))
			{
				averagePower = ports[i].getPoePortInfo().getAveragePowerUsage();
				if (overallPower == -1)
				{
					overallPower = averagePower;
				}
				else
				{
					overallPower += averagePower;
				}
			}
		}

		return overallPower;
	}

	public static String getPOEPeakPower(DRPortInfo[][][] portAggs)
	{
		// Same PoE-filtered merge over links, applied to peak power text.
		String poePower = null;
		String currString;

		if (portAggs == null)
		{
			return s_unknownString;
		}
		for (int i = 0; i < portAggs.length; i++)
		{
			if (DataStringizer.supportsPOE(portAggs[i][0], portAggs[i][1]))
			{
				currString = getPOEPeakPower(portAggs[i][0], portAggs[i][1]);
				if (poePower == null)
				{
					poePower = currString;
				}
				else if (!poePower.equals(currString))
				{
					return s_multipleString;
				}
			}
		}

		return (poePower == null ? s_unknownString : poePower);
	}

	/**
	 * Same end selection as the two-ended average form, on peak usage: the smaller positive total
	 * is shown and two missing totals give unknown.
	 */
	public static String getPOEPeakPower(DRPortInfo[] ports1, DRPortInfo[] ports2)
	{
		if (ports1 == null)
		{
			if (ports2 == null)
			{
				return s_unknownString;
			}
			else
			{
				return getPOEPeakPower(ports2);
			}
		}
		if (ports2 == null)
		{
			return getPOEPeakPower(ports1);
		}

		int power1 = getPOEPeakPowerInt(ports1);
		int power2 = getPOEPeakPowerInt(ports2);

		int refPower;
		if (power1 > 0)
		{
			if (power2 > 0)
			{
				refPower = (power1 < power2 ? power1 : power2);
			}
			else
			{
				refPower = power1;
			}
		}
		else
		{
			if (power2 > 0)
			{
				refPower = power2;
			}
			else
			{
				return s_unknownString;
			}
		}

		return getPowerStringForPower(refPower);
	}

	public static String getPOEPeakPower(DRPortInfo[] ports)
	{
		if (ports == null)
		{
			return s_naString;
		}

		int overallPower = getPOEPeakPowerInt(ports);

		return getPowerStringForPower(overallPower);
	}

	private static int getPOEPeakPowerInt(DRPortInfo[] ports)
	{
		// Same -1 marker and summing as getPOEAveragePowerInt, over peak usage of the PoE ports.
		int overallPower = -1;

		int peakPower;
		for (int i = 0; i < ports.length; i++)
		{
			if (DataStringizer.supportsPOE(ports[i]))
			{
				peakPower = ports[i].getPoePortInfo().getPeakPowerUsage();
				if (overallPower == -1)
				{
					overallPower = peakPower;
				}
				else
				{
					overallPower += peakPower;
				}
			}
		}

		return overallPower;
	}

	public static String getPOECurrentPower(DRPortInfo[][][] portAggs)
	{
		// Same PoE-filtered merge over links, applied to current power text.
		String poePower = null;
		String currString;

		if (portAggs == null)
		{
			return s_unknownString;
		}
		for (int i = 0; i < portAggs.length; i++)
		{
			if (DataStringizer.supportsPOE(portAggs[i][0], portAggs[i][1]))
			{
				currString = getPOECurrentPower(portAggs[i][0], portAggs[i][1]);
				if (poePower == null)
				{
					poePower = currString;
				}
				else if (!poePower.equals(currString))
				{
					return s_multipleString;
				}
			}
		}

		return (poePower == null ? s_unknownString : poePower);
	}

	/**
	 * Unlike the average and peak forms, the larger of two positive totals is shown here. Example:
	 * 7500 and 6000 milliwatts show the 7.5 watt text.
	 */
	public static String getPOECurrentPower(DRPortInfo[] ports1, DRPortInfo[] ports2)
	{
		if (ports1 == null)
		{
			if (ports2 == null)
			{
				return s_unknownString;
			}
			else
			{
				return getPOECurrentPower(ports2);
			}
		}
		if (ports2 == null)
		{
			return getPOECurrentPower(ports1);
		}

		int power1 = getPOECurrentPowerInt(ports1);
		int power2 = getPOECurrentPowerInt(ports2);

		int refPower;
		if (power1 > 0)
		{
			if (power2 > 0)
			{
				refPower = (power1 < power2 ? power2 : power1);
			}
			else
			{
				refPower = power1;
			}
		}
		else
		{
			if (power2 > 0)
			{
				refPower = power2;
			}
			else
			{
				return s_unknownString;
			}
		}

		return getPowerStringForPower(refPower);
	}

	public static String getPOECurrentPower(DRPortInfo[] ports)
	{
		if (ports == null)
		{
			return s_naString;
		}

		int overallPower = getPOECurrentPowerInt(ports);

		return getPowerStringForPower(overallPower);
	}

	private static int getPOECurrentPowerInt(DRPortInfo[] ports)
	{
		// Same -1 marker and summing as the other power totals, over current usage of the PoE
		// ports.
		int overallPower = -1;

		int currentPower;
		for (int i = 0; i < ports.length; i++)
		{
			if (DataStringizer.supportsPOE(ports[i]))
			{
				currentPower = ports[i].getPoePortInfo().getCurrentPowerUsage();
				if (overallPower == -1)
				{
					overallPower = currentPower;
				}
				else
				{
					overallPower += currentPower;
				}
			}
		}

		return overallPower;
	}

	/**
	 * Divides by 1000 and formats with the #,###.# pattern and the default locale's symbols:
	 * grouping separators and at most one fraction digit, none when the tenths are zero. Example:
	 * 15400 gives 15.4 and 1500000 gives 1,500.
	 */
	private static String getWattsStringFromMilliWatts(double powerInMilliWatts)
	{
		DecimalFormat decimalFormatter = new DecimalFormat("#,###.#");

		return decimalFormatter.format((powerInMilliWatts / 1000.0));
	}

	/**
	 * Any value of 0 or more is formatted as watts; negative values, including the -1 no-PoE
	 * marker, give unknown.
	 */
	private static String getPowerStringForPower(int powerInMilliWatts)
	{
		String powerString;

		if (powerInMilliWatts > -1)
		{
			powerString = getLocalString("IDS_STRING_PowerInWatts");
			String[] params = { getWattsStringFromMilliWatts(powerInMilliWatts) };
			powerString = MessageFormat.format(powerString, params);
		}
		else
		{
			powerString = s_unknownString;
		}

		return powerString;
	}

	public static String getPOEMode(DRPortInfo port)
	{
		// The port must be non-null. Any mode other than MODE_GUARANTEED reads as not guaranteed,
		// and a missing PoE record gives unknown.
		DRPoEPortInfo poe = port.getPoePortInfo();
		if (poe != null)
		{
			int mode = poe.getMode();
			if (mode == DRPoEPortInfo.MODE_GUARANTEED)
			{
				return getLocalString("IDS_STRING_PoEPowerGuaranteed");
			}
			else
			{
				return getLocalString("IDS_STRING_PoEPowerNotGuaranteed");
			}
		}

		return s_unknownString;
	}

	public static String getPOEState(DRPortInfo[][][] portAggs)
	{
		// Same PoE-filtered merge over links, applied to PoE state text.
		String poeState = null;
		String currString;

		if (portAggs == null)
		{
			return s_unknownString;
		}
		for (int i = 0; i < portAggs.length; i++)
		{
			if (DataStringizer.supportsPOE(portAggs[i][0], portAggs[i][1]))
			{
				currString = getPOEState(portAggs[i][0], portAggs[i][1]);
				if (poeState == null)
				{
					poeState = currString;
				}
				else if (!poeState.equals(currString))
				{
					return s_multipleString;
				}
			}
		}

		return (poeState == null ? s_unknownString : poeState);
	}

	/**
	 * Same end selection as the two-ended getPOEMode: the first end that supports PoE supplies the
	 * state.
	 */
	public static String getPOEState(DRPortInfo[] ports1, DRPortInfo[] ports2)
	{
		if (ports1 == null)
		{
			if (ports2 == null)
			{
				return s_unknownString;
			}
			else
			{
				return getPOEState(ports2);
			}
		}
		if (ports2 == null)
		{
			return getPOEState(ports1);
		}

		if (DataStringizer.supportsPOE(ports1))
		{
			return getPOEState(ports1);
		}
		else if (DataStringizer.supportsPOE(ports2))
		{
			return getPOEState(ports2);
		}
		else
		{
			return s_unknownString;
		}
	}

	/**
	 * As in the array form of getPOEMode, the first non-null port decides, because the single-port
	 * form substitutes unknown for a missing record.
	 */
	public static String getPOEState(DRPortInfo[] ports)
	{
		if (ports == null)
		{
			return s_naString;
		}

		String currState = null;
		for (int i = 0; i < ports.length; i++)
		{
			if (ports[i] != null)
			{
				currState = getPOEState(ports[i]);
				if (currState != null)
				{
					return currState;
				}
			}
		}

		return s_unknownString;
	}

	public static String getPOEState(DRPortInfo port)
	{
		// Maps the six listed PoE state constants to resource keys, and the key is resolved once
		// after the switch. Any other state, or a missing PoE record, gives unknown.
		DRPoEPortInfo poe = port.getPoePortInfo();
		if (poe != null)
		{
			String stateStr = null;
			int state = poe.getState();

			switch (state)
			{
				case DRPoEPortInfo.STATE_FAULT_DENY_LOW_PRIORITY:
					stateStr = "IDS_STRING_PoEStateDenyLowPriority";
					break;
				case DRPoEPortInfo.STATE_FAULT_HARDWARE_FAULT:
					stateStr = "IDS_STRING_PoEStateHardwareFault";
					break;
				case DRPoEPortInfo.STATE_INACTIVE:
					stateStr = "IDS_STRING_PoEStateInactive";
					break;
				case DRPoEPortInfo.STATE_FAULT_INVALID_POWERED_DEVICE:
					stateStr = "IDS_STRING_PoEStateInvalidPD";
					break;
				case DRPoEPortInfo.STATE_FAULT_OVERCURRENT:
					stateStr = "IDS_STRING_PoEStateOverCurrent";
					break;
				case DRPoEPortInfo.STATE_ACTIVE:
					stateStr = "IDS_STRING_PoEStateActive";
					break;
				default:
					break;
			}
			if (stateStr != null)
			{
				return getLocalString(stateStr);
			}
			else
			{
				return s_unknownString;
			}
		}

		return s_unknownString;
	}

	public static String getPOEProfileName(DRPortInfo[][][] portAggs)
	{
		// Same PoE-filtered merge over links, applied to the PoE profile name.
		String poeName = null;
		String currString;

		if (portAggs == null)
		{
			return s_unknownString;
		}
		for (int i = 0; i < portAggs.length; i++)
		{
			if (DataStringizer.supportsPOE(portAggs[i][0], portAggs[i][1]))
			{
				currString = getPOEProfileName(portAggs[i][0], portAggs[i][1]);
				if (poeName == null)
				{
					poeName = currString;
				}
				else if (!poeName.equals(currString))
				{
					return s_multipleString;
				}
			}
		}

		return (poeName == null ? s_unknownString : poeName);
	}

	/**
	 * Same end selection as the two-ended getPOEMode: the first end that supports PoE supplies the
	 * profile name.
	 */
	public static String getPOEProfileName(DRPortInfo[] ports1, DRPortInfo[] ports2)
	{
		if (ports1 == null)
		{
			if (ports2 == null)
			{
				return s_unknownString;
			}
			else
			{
				return getPOEProfileName(ports2);
			}
		}
		if (ports2 == null)
		{
			return getPOEProfileName(ports1);
		}

		if (DataStringizer.supportsPOE(ports1))
		{
			return getPOEProfileName(ports1);
		}
		else if (DataStringizer.supportsPOE(ports2))
		{
			return getPOEProfileName(ports2);
		}
		else
		{
			return s_unknownString;
		}
	}

	/**
	 * The first non-null port decides, since the single-port form returns unknown instead of null
	 * for a missing profile.
	 */
	public static String getPOEProfileName(DRPortInfo[] ports)
	{
		if (ports == null)
		{
			return s_naString;
		}

		String currName = null;
		for (int i = 0; i < ports.length; i++)
		{
			if (ports[i] != null)
			{
				currName = getPOEProfileName(ports[i]);
				if (currName != null)
				{
					return currName;
				}
			}
		}

		return s_unknownString;
	}

	public static String getPOEProfileName(DRPortInfo port)
	{
		// A missing PoE record and a record without a profile name both give unknown; an empty
		// name is returned as it is.
		String profile = null;
		DRPoEPortInfo poe = port.getPoePortInfo();
		if (poe != null)
		{
			profile = poe.getProfileName();
		}

		return (profile == null ? s_unknownString : profile);
	}

	public static boolean supportsPOE(DRPortInfo[] ports1, DRPortInfo[] ports2)
	{
		// True when either end has any PoE port; a null end counts as having none.
		return (DataStringizer.supportsPOE(ports1) || DataStringizer.supportsPOE(ports2));
	}

	public static boolean supportsPOE(DRPortInfo[] ports)
	{
		// A null array has no support; each element is passed to the single-port test, which needs
		// it non-null.
		if (ports == null)
		{
			return false;
		}

		for (int i = 0; i < ports.length; i++)
		{
			if (supportsPOE(ports[i]))
			{
				return true;
			}
		}

		return false;
	}

	public static boolean supportsPOE(DRPortInfo port)
	{
		// A PoE record equal to a freshly built default DRPoEPortInfo counts as no support, so a
		// port carrying only default PoE values is left out. The record is fetched twice, once for
		// the null check and once for the comparison.
		return (port.getPoePortInfo() != null && !port.getPoePortInfo().equals(new DRPoEPortInfo()));
	}

	public static String getSoftwareVersionForUnits(DRUnitInfo[] units)
	{
		if (units == null)
		{
			return s_naString;
		}

		// Null and empty arrays both give not applicable; otherwise the first unit's version is
		// the reference and any differing unit returns multiple values.
		String versionString = null;
		for (int i = 0; i < units.length; i++)
		{
			String currString = DataStringizer.getSoftwareVersionForUnit(units[i]);
			if (versionString == null)
			{
				versionString = currString;
			}
			else if (!versionString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return versionString == null ? s_naString : versionString;
	}

	public static String getSoftwareVersionForUnit(DRUnitInfo unit)
	{
		// A null unit is not applicable; a unit with a null or empty agent version is unknown.
		String softwareVersion = null;
		if (unit == null)
		{
			return s_naString;
		}
		softwareVersion = unit.getAgentVersion();
		if (softwareVersion == null || softwareVersion.equals(""))
		{
			softwareVersion = s_unknownString;
		}

		return softwareVersion;
	}

	public static String getHardwareVersionForUnits(DRUnitInfo[] units)
	{
		if (units == null)
		{
			return s_naString;
		}

		// Same per-unit merge as getSoftwareVersionForUnits, applied to hardware versions.
		String versionString = null;
		for (int i = 0; i < units.length; i++)
		{
			String currString = DataStringizer.getHardwareVersionForUnit(units[i]);
			if (versionString == null)
			{
				versionString = currString;
			}
			else if (!versionString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return versionString == null ? s_naString : versionString;
	}

	public static String getHardwareVersionForUnit(DRUnitInfo unit)
	{
		if (unit == null)
		{
			return s_naString;
		}

		String hardwareVersion = unit.getHwVersion();
		if (hardwareVersion == null || hardwareVersion.equals(""))
		{
			hardwareVersion = s_unknownString;
		}

		return hardwareVersion;
	}

	public static String getTypeForUnits(DRUnitInfo[] units, boolean removeSubbrand)
	{
		if (units == null)
		{
			return s_naString;
		}

		// Same per-unit merge, applied to unit types; the subbrand flag is passed to each unit
		// unchanged.
		String typeString = null;
		for (int i = 0; i < units.length; i++)
		{
			String currString = DataStringizer.getTypeForUnit(units[i], removeSubbrand);
			if (typeString == null)
			{
				typeString = currString;
			}
			else if (!typeString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return typeString == null ? s_naString : typeString;
	}

	public static String getTypeForUnit(DRUnitInfo unit, boolean removeSubbrand)
	{
		if (unit == null)
		{
			return s_naString;
		}

		// Only a null type becomes unknown here; an empty type string is passed through.
		String unitType = unit.getType(removeSubbrand);
		if (unitType == null)
		{
			unitType = s_unknownString;
		}

		return unitType;
	}

	public static String getProductCodeForUnits(DRUnitInfo[] units)
	{
		if (units == null)
		{
			return s_naString;
		}

		// Same per-unit merge, applied to part numbers.
		String prodString = null;
		for (int i = 0; i < units.length; i++)
		{
			String currString = DataStringizer.getProductCodeForUnit(units[i]);
			if (prodString == null)
			{
				prodString = currString;
			}
			else if (!prodString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return prodString == null ? s_naString : prodString;
	}

	public static String getProductCodeForUnit(DRUnitInfo unit)
	{
		if (unit == null)
		{
			return s_naString;
		}

		String productCode = unit.getPartNumber();
		if (productCode == null || productCode.equals(""))
		{
			productCode = s_unknownString;
		}

		return productCode;
	}

	public static String getSerialNumberForUnits(DRUnitInfo[] units)
	{
		if (units == null)
		{
			return s_naString;
		}

		// Same per-unit merge, applied to stack unit serial numbers.
		String serialString = null;
		for (int i = 0; i < units.length; i++)
		{
			String currString = DataStringizer.getSerialNumberForUnit(units[i]);
			if (serialString == null)
			{
				serialString = currString;
			}
			else if (!serialString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return serialString == null ? s_naString : serialString;
	}

	public static String getSerialNumberForUnit(DRUnitInfo unit)
	{
		if (unit == null)
		{
			return s_naString;
		}

		String serialNumber = unit.getStackUnitSerialNumber();
		if (serialNumber == null || serialNumber.equals(""))
		{
			serialNumber = s_unknownString;
		}

		return serialNumber;
	}

	public static String[] getProductCodeAndSerialNumberForNodes(DRNodeInfo[] nodes, boolean[] are3ComDevice)
	{
		if (nodes == null)
		{
			return new String[] { s_naString, s_naString };
		}

		// The boolean array is read at the same index as nodes, so it must be at least as long.
		// Product code and serial number are merged separately: the first node's pair is kept, and
		// each column turns into multiple values on its own when a later node differs. The first
		// pair is changed in place; it is the new array built by the single-node call.
		String[] productCodeAndSerial = null;
		for (int i = 0; i < nodes.length; i++)
		{
			String[] currString = DataStringizer.getProductCodeAndSerialNumberForNode(nodes[i], are3ComDevice[i]);
			if (productCodeAndSerial == null)
			{
				productCodeAndSerial = currString;
			}
			else
			{
				if (productCodeAndSerial[0].equals(currString[0]) == false)
				{
					productCodeAndSerial[0] = s_multipleString;
				}
				if (productCodeAndSerial[1].equals(currString[1]) == false)
				{
					productCodeAndSerial[1] = s_multipleString;
				}
			}
		}

		if (productCodeAndSerial == null)
		{
			return new String[] { s_naString, s_naString };
		}
		else
		{
			return productCodeAndSerial;
		}
	}

	public static String[] getProductCodeAndSerialNumberForNode(DRNodeInfo node, boolean is3ComDevice)
	{
		// Prefers the node's own part and serial numbers, each suffixed with the ProductNumChassis
		// text. If neither is present, the first unit supplies both, suffixed with the
		// ProductNumFirstUnit text only when the node has more than one unit, and an empty unit
		// value becomes unknown. With no units, the boolean flag gives unknown when true and not
		// applicable when false.
		String[] productCodeAndSerialNumber = new String[2];

		if (node == null)
		{
			productCodeAndSerialNumber[0] = s_naString;
			productCodeAndSerialNumber[1] = s_naString;
			return productCodeAndSerialNumber;
		}

		String productNumber = node.getPartNumber();
		String serialNumber = node.getSerialNumber();

		boolean bProductNumberSet = false;
		boolean bSerialNumberSet = false;
		if (productNumber != null && !productNumber.equals(""))
		{
			productNumber = productNumber + " " + getLocalString("IDS_STRING_ProductNumChassis");
			bProductNumberSet = true;
		}
		if (serialNumber != null && !serialNumber.equals(""))
		{
			serialNumber = serialNumber + " " + getLocalString("IDS_STRING_ProductNumChassis");
			bSerialNumberSet = true;
		}

		// XOR is true when exactly one of the two node-level values was found; the missing one
		// becomes unknown while the found one keeps its suffix.
		if (bProductNumberSet ^ bSerialNumberSet)
		{
			if (!bProductNumberSet)
			{
				productNumber = s_unknownString;
			}
			else
			{
				serialNumber = s_unknownString;
			}
		}
		else if (!bProductNumberSet && !bSerialNumberSet)
		{
			Vector units = node.getUnits();
			if (units != null && units.size() > 0)
			{
				DRUnitInfo firstUnit = (DRUnitInfo) units.elementAt(0);
				productNumber = firstUnit.getPartNumber();
				if (productNumber != null && !productNumber.equals(""))
				{
					if (units.size() > 1)
					{
						productNumber = productNumber + " " + getLocalString("IDS_STRING_ProductNumFirstUnit");
					}
				}
				else
				{
					productNumber = s_unknownString;
				}

				serialNumber = firstUnit.getStackUnitSerialNumber();
				if (serialNumber != null && !serialNumber.equals(""))
				{
					if (units.size() > 1)
					{
						serialNumber = serialNumber + " " + getLocalString("IDS_STRING_ProductNumFirstUnit");
					}
				}
				else
				{
					serialNumber = s_unknownString;
				}
			}
			else
			{
				if (is3ComDevice)
				{
					productNumber = s_unknownString;
					serialNumber = s_unknownString;
				}
				else
				{
					productNumber = s_naString;
					serialNumber = s_naString;
				}
			}
		}

		productCodeAndSerialNumber[0] = productNumber;
		productCodeAndSerialNumber[1] = serialNumber;

		return productCodeAndSerialNumber;
	}

	public static String getDeviceType(DTDeviceTypeInfo[] types)
	{
		if (types == null)
		{
			return s_naString;
		}

		// Same first-value-wins merge over device types; null and empty arrays both give not
		// applicable.
		String typeString = null;
		for (int i = 0; i < types.length; i++)
		{
			String currString = DataStringizer.getDeviceType(types[i]);
			if (typeString == null)
			{
				typeString = currString;
			}
			else if (!typeString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return typeString == null ? s_naString : typeString;
	}

	public static String getDeviceType(DTDeviceTypeInfo type)
	{
		// A null type is not applicable; otherwise the type's name is used as returned.
		return (type == null ? s_naString : type.getName());
	}

	/**
	 * Nodes without management info are ignored, and every element must be non-null. A node whose
	 * SNMP default code is 2 rules out the default option, any other code rules out the specify
	 * option. Example: codes 2, 2 give SPECIFY_BUTTON; 2, 1 give BUTTON_NONE; no node with
	 * management info leaves both flags true and gives DEFAULT_BUTTON.
	 */
	public static int getCommStringButtonForNodes(DRNodeInfo[] nodes)
	{
		if (nodes == null)
		{
			return BUTTON_NONE;
		}

		boolean isSpecifySelectedForAll = true;
		boolean isDefaultSelectedForAll = true;
		for (int i = 0; i < nodes.length; i++)
		{
			if (nodes[i].getMgmtInfo() != null)
			{
				if (nodes[i].getMgmtInfo().getSnmpDefault() == 2)
				{
					isDefaultSelectedForAll = false;
				}
				else
				{
					isSpecifySelectedForAll = false;
				}
			}
		}

		if (isSpecifySelectedForAll && isDefaultSelectedForAll)
		{
			return DEFAULT_BUTTON;
		}
		else if (isSpecifySelectedForAll)
		{
			return SPECIFY_BUTTON;
		}
		else if (isDefaultSelectedForAll)
		{
			return DEFAULT_BUTTON;
		}
		else
		{
			return BUTTON_NONE;
		}
	}

	/**
	 * Returns the shared read string, or an empty string when the array is null, no node has one,
	 * or two differ. Null strings and nodes without management info are skipped rather than
	 * counted as different. A difference does not stop the loop, and the multiple-values marker is
	 * not used here.
	 */
	public static String getReadCommStringForNodes(DRNodeInfo[] nodes)
	{
		if (nodes == null)
		{
			return "";
		}

		String readString = null;
		String currRead;
		boolean isAllReadTheSame = true;
		for (int i = 0; i < nodes.length; i++)
		{
			if (nodes[i].getMgmtInfo() != null)
			{
				currRead = nodes[i].getMgmtInfo().getSnmpRead();
				if (currRead != null)
				{
					if (readString == null)
					{
						readString = currRead;
					}
					else if (!readString.equals(currRead))
					{
						isAllReadTheSame = false;
					}
				}
			}
		}

		if (isAllReadTheSame && readString != null)
		{
			return readString;
		}
		else
		{
			return "";
		}
	}

	/**
	 * Same rules as getReadCommStringForNodes, applied to the SNMP write string.
	 */
	public static String getWriteCommStringForNodes(DRNodeInfo[] nodes)
	{
		if (nodes == null)
		{
			return "";
		}

		String writeString = null;
		String currWrite;
		boolean isAllWriteTheSame = true;
		for (int i = 0; i < nodes.length; i++)
		{
			if (nodes[i].getMgmtInfo() != null)
			{
				currWrite = nodes[i].getMgmtInfo().getSnmpWrite();
				if (currWrite != null)
				{
					if (writeString == null)
					{
						writeString = currWrite;
					}
					else if (!writeString.equals(currWrite))
					{
						isAllWriteTheSame = false;
					}
				}
			}
		}

		if (isAllWriteTheSame && writeString != null)
		{
			return writeString;
		}
		else
		{
			return "";
		}
	}

	public static String getNetorkLoginUserNameForNodes(DRNodeInfo[] nodes)
	{
		if (nodes == null)
		{
			return s_naString;
		}

		// Same first-value-wins merge over nodes, applied to the network-login user name.
		String nlString = null;
		for (int i = 0; i < nodes.length; i++)
		{
			String currString = DataStringizer.getNetorkLoginUserNameForNode(nodes[i]);
			if (nlString == null)
			{
				nlString = currString;
			}
			else if (!nlString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return nlString == null ? s_naString : nlString;
	}

	public static String getNetorkLoginUserNameForNode(DRNodeInfo node)
	{
		if (node == null)
		{
			return s_naString;
		}

		// A node without network-login info is not applicable; info that has no session user name
		// is unknown.
		DRNetworkLoginInfo nl = node.getNetworkLoginInfo();
		String userName;
		if (nl != null)
		{
			userName = nl.getSessionUserName();
			if (userName == null)
			{
				userName = s_unknownString;
			}
		}
		else
		{
			userName = s_naString;
		}

		return userName;
	}

	public static String getDNSNameForNodes(DRNodeInfo[] nodes)
	{
		if (nodes == null)
		{
			return s_naString;
		}

		// Same first-value-wins merge over nodes, applied to DNS names.
		String dnsString = null;
		for (int i = 0; i < nodes.length; i++)
		{
			String currString = DataStringizer.getDNSNameForNode(nodes[i]);
			if (dnsString == null)
			{
				dnsString = currString;
			}
			else if (!dnsString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return dnsString == null ? s_naString : dnsString;
	}

	public static String getDNSNameForNode(DRNodeInfo node)
	{
		if (node == null)
		{
			return s_naString;
		}

		// Only the first IP info entry is used, and getDnsName is called with true. A null name is
		// unknown, while missing IP info is not applicable.
		DRIpAddressInfo ip = node.getIpInfoAt(0);
		String dnsName;
		if (ip != null)
		{
			dnsName = ip.getDnsName(true);
			if (dnsName == null)
			{
				dnsName = s_unknownString;
			}
		}
		else
		{
			dnsName = s_naString;
		}

		return dnsName;
	}

	public static String getSystemName(DRNodeInfo[] nodes)
	{
		if (nodes == null)
		{
			return s_naString;
		}

		// Same first-value-wins merge over nodes, applied to system names.
		String nameString = null;
		for (int i = 0; i < nodes.length; i++)
		{
			String currString = DataStringizer.getSystemName(nodes[i]);
			if (nameString == null)
			{
				nameString = currString;
			}
			else if (!nameString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return nameString == null ? s_naString : nameString;
	}

	public static String getSystemName(DRNodeInfo node)
	{
		if (node == null)
		{
			return s_naString;
		}

		// A null node or missing management info is not applicable; a null or empty sysName is
		// unknown.
		DRMgmtInfo mgmtInfo = node.getMgmtInfo();
		if (mgmtInfo == null)
		{
			return s_naString;
		}

		String systemName = mgmtInfo.getSysName();
		if (systemName == null || systemName.equals(""))
		{
			systemName = s_unknownString;
		}

		return systemName;
	}

	public static String getSystemLocation(DRNodeInfo[] nodes)
	{
		if (nodes == null)
		{
			return s_naString;
		}

		String locationString = null;
		for (int i = 0; i < nodes.length; i++)
		{
			String currString = DataStringizer.getSystemLocation(nodes[i]);
			if (locationString == null)
			{
				locationString = currString;
			}
			else if (!locationString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return locationString == null ? s_naString : locationString;
	}

	public static String getSystemLocation(DRNodeInfo node)
	{
		if (node == null)
		{
			return s_naString;
		}

		// Same checks as getSystemName, applied to the system location.
		DRMgmtInfo mgmtInfo = node.getMgmtInfo();
		if (mgmtInfo == null)
		{
			return s_naString;
		}

		String location = mgmtInfo.getSysLocation();
		if (location == null || location.equals(""))
		{
			location = s_unknownString;
		}

		return location;
	}

	public static String getSystemUpSince(DRNodeInfo[] nodes)
	{
		if (nodes == null)
		{
			return s_naString;
		}

		String upSinceString = null;
		for (int i = 0; i < nodes.length; i++)
		{
			String currString = DataStringizer.getSystemUpSince(nodes[i]);
			if (upSinceString == null)
			{
				upSinceString = currString;
			}
			else if (!upSinceString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return upSinceString == null ? s_naString : upSinceString;
	}

	public static String getSystemUpSince(DRNodeInfo node)
	{
		if (node == null)
		{
			return s_naString;
		}

		DRMgmtInfo mgmtInfo = node.getMgmtInfo();
		if (mgmtInfo == null)
		{
			return s_naString;
		}

		// Compares string forms: the uptime's toString is matched against the string form of
		// DRMgmtInfo.DEFAULT_DATE, and a match is reported as unknown. getSysUpTime must not
		// return null, because toString is called before any check.
		String upSince = mgmtInfo.getSysUpTime().toString();
		if (upSince == null || upSince.equals(DRMgmtInfo.DEFAULT_DATE.toString()))
		{
			upSince = s_unknownString;
		}

		return upSince;
	}

	public static String getSystemContactName(DRNodeInfo[] nodes)
	{
		if (nodes == null)
		{
			return s_naString;
		}

		String contactString = null;
		for (int i = 0; i < nodes.length; i++)
		{
			String currString = DataStringizer.getSystemContactName(nodes[i]);
			if (contactString == null)
			{
				contactString = currString;
			}
			else if (!contactString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return contactString == null ? s_naString : contactString;
	}

	public static String getSystemContactName(DRNodeInfo node)
	{
		if (node == null)
		{
			return s_naString;
		}

		// Same checks as getSystemName, applied to the system contact.
		DRMgmtInfo mgmtInfo = node.getMgmtInfo();
		if (mgmtInfo == null)
		{
			return s_naString;
		}

		String contact = mgmtInfo.getSysContact();
		if (contact == null || contact.equals(""))
		{
			contact = s_unknownString;
		}

		return contact;
	}

	public static String getIpAddressForGhostNodes(DRNodeInfo[] nodes)
	{
		if (nodes == null)
		{
			return s_naString;
		}

		// Same first-value-wins merge over nodes, applied to the addresses from
		// getIpAddressForGhostNode.
		String ipString = null;
		for (int i = 0; i < nodes.length; i++)
		{
			String currString = DataStringizer.getIpAddressForGhostNode(nodes[i]);
			if (ipString == null)
			{
				ipString = currString;
			}
			else if (!ipString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return ipString == null ? s_naString : ipString;
	}

	public static String getIpAddressForGhostNode(DRNodeInfo node)
	{
		if (node == null)
		{
			return s_naString;
		}

		String ipAddr = null;
		// Only the first address is used, and only when the node reports at least one; otherwise
		// the result is unknown.
		if (node.getNumIpAddrs() > 0)
		{
			DRIpAddress ip = node.getIpAddressAt(0);
			if (ip != null)
			{
				ipAddr = ip.toString();
			}
		}

		return (ipAddr == null ? s_unknownString : ipAddr);
	}

	public static String getIpAddress(DRIpAddressInfo ipAdd)
	{
		// A null info object or a null address is not applicable; otherwise the address's own
		// string form is shown.
		if (ipAdd == null || ipAdd.getIpAddress() == null)
		{
			return s_naString;
		}
		return ipAdd.getIpAddress().toString();
	}

	public static String getIpAddressMask(DRIpAddressInfo ipAdd)
	{
		// Same null handling as getIpAddress, applied to the device net mask.
		if (ipAdd == null || ipAdd.getDeviceNetMask() == null)
		{
			return s_naString;
		}
		return ipAdd.getDeviceNetMask().toString();
	}

	public static String getUnitIndexForIp(DRIpAddressInfo ipAdd)
	{
		if (ipAdd == null)
		{
			return "";
		}

		// Unit numbers that are null, -1 or 0 are all shown as an empty string rather than a
		// marker, so the value stays blank.
		String index = ipAdd.getUnitNumber();
		if (index == null || index.equals("-1") || index.equals("0"))
		{
			return "";
		}

		return index;
	}

	public static String getMacAddress(DRMacAddressInfo macAdd, boolean showVendorString)
	{
		if (macAdd == null)
		{
			return "";
		}

		// Missing info or a missing address gives an empty string; the flag picks the vendor form
		// or the plain form of the MAC address.
		DRMacAddress mac = macAdd.getMacAddress();
		if (mac == null)
		{
			return "";
		}

		if (showVendorString)
		{
			return mac.toVendorString();
		}
		else
		{
			return mac.toString();
		}
	}

	public static String getDisplayName(DRMapItemInfo[] items)
	{
		if (items == null)
		{
			return s_naString;
		}

		// Same first-value-wins merge over map items, applied to display names.
		String displayNameString = null;
		for (int i = 0; i < items.length; i++)
		{
			String currString = DataStringizer.getDisplayName(items[i]);
			if (displayNameString == null)
			{
				displayNameString = currString;
			}
			else if (!displayNameString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return displayNameString == null ? s_naString : displayNameString;
	}

	public static String getDisplayName(DRMapItemInfo item)
	{
		if (item == null)
		{
			return s_naString;
		}

		// Only a null display name becomes unknown; an empty one is returned as it is.
		String displayName = item.getDisplayName();
		if (displayName == null)
		{
			displayName = s_unknownString;
		}

		return displayName;
	}

	public static String getCustomName(DRItemInfo[] items)
	{
		if (items == null)
		{
			return "";
		}

		// Returns the custom name that all map items with a name share, or an empty string when
		// none have one or two differ. Items of other types and items with a null name are
		// skipped, so they never cause a difference.
		String nameString = null;
		for (int i = 0; i < items.length; i++)
		{
			String currName = null;

			// only map items carry a custom name; others are ignored
			if (items[i] instanceof DRMapItemInfo)
			{
				currName = ((DRMapItemInfo) items[i]).getCustomName();
			}
			if (currName != null)
			{
				if (nameString == null)
				{
					nameString = currName;
				}
				else if (!nameString.equals(currName))
				{
					return "";
				}
			}
		}

		return (nameString == null ? "" : nameString);
	}

	public static String getUserComment(DRItemInfo[] items)
	{
		if (items == null)
		{
			return "";
		}

		String commentString = null;
		String currComment;
		boolean isCommentTheSame = true;
		for (int i = 0; i < items.length; i++)
		{
			// Null comments count as empty, so an item without a comment differs from one with a
			// comment and the result becomes empty. Elements must be non-null, and an empty array
			// also gives an empty string.
			currComment = items[i].getUserComment();
			if (currComment == null)
			{
				currComment = "";
			}

			if (commentString == null)
			{
				commentString = currComment;
			}
			else if (!commentString.equals(currComment))
			{
				isCommentTheSame = false;
			}
		}
		if (isCommentTheSame && commentString != null)
		{
			return commentString;
		}
		else
		{
			return "";
		}
	}

	public static String getUnitIndex(String unitIndex)
	{
		// Maps null and -1 to an empty string and returns any other value unchanged, 0 included,
		// unlike getUnitIndexForIp.
		if (unitIndex == null || unitIndex.equals("-1"))
		{
			return "";
		}

		return unitIndex;
	}

	public static String getTypeForClouds(DRCloudInfo[] clouds)
	{
		if (clouds == null)
		{
			return s_naString;
		}

		// Same first-value-wins merge over clouds, applied to cloud types.
		String typeString = null;
		for (int i = 0; i < clouds.length; i++)
		{
			String currString = DataStringizer.getTypeForCloud(clouds[i]);
			if (typeString == null)
			{
				typeString = currString;
			}
			else if (!typeString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return typeString == null ? s_naString : typeString;
	}

	public static String getTypeForCloud(DRCloudInfo cloud)
	{
		if (cloud == null)
		{
			return s_naString;
		}

		// Uses the name of the cloud's family, which must be non-null; a null or empty name is
		// unknown.
		String type = cloud.getFamily().getName();
		if (type != null && !type.equals(""))
		{
			return type;
		}
		else
		{
			return s_unknownString;
		}
	}

	public static String getRangeStringForSubnet(DRSubnetInfo subnet)
	{
		if (subnet == null)
		{
			return s_naString;
		}

		// Only the first range of the discovery range is compared with the subnet's maximum
		// address count, so the range must hold at least one element. Example: a first range of
		// 100 addresses in a subnet of 254 reports partial; a range of 254 reports all. A subnet
		// without a discovery range also reports all.
		DRDiscoRange range = subnet.getDiscoRange();
		if (range != null)
		{
			Enumeration rangeEnum = range.ranges();
			DRIpRange ipRange = (DRIpRange) rangeEnum.nextElement();

			int numNodesInRange = ipRange.getLength();
			long numNodesInSubnet = subnet.getMaxAddresses();

			if (numNodesInRange < numNodesInSubnet)
			{
				return getLocalString("IDS_STRING_IpRangePartial");
			}
		}

		return getLocalString("IDS_STRING_IpRangeAll");
	}

	public static String getEndOfRange(DRIpRange range, boolean isStartOfRange)
	{
		if (range == null)
		{
			return s_naString;
		}

		// The flag picks the start or the end address; a range without that address is unknown.
		DRIpAddress address = null;
		if (isStartOfRange)
		{
			address = range.getStartAddress();
		}
		else
		{
			address = range.getEndAddress();
		}

		if (address == null)
		{
			return s_unknownString;
		}
		else
		{
			return address.toString();
		}
	}

	public static String getPhoneUsername(DRPhoneInfo[] phoneInfos)
	{
		if (phoneInfos == null)
		{
			return s_naString;
		}

		// Same first-value-wins merge over phones, applied to user names.
		String phoneString = null;
		for (int i = 0; i < phoneInfos.length; i++)
		{
			String currString = DataStringizer.getPhoneUsername(phoneInfos[i]);
			if (phoneString == null)
			{
				phoneString = currString;
			}
			else if (!phoneString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return phoneString == null ? s_naString : phoneString;
	}

	public static String getPhoneUsername(DRPhoneInfo phoneInfo)
	{
		if (phoneInfo == null)
		{
			return s_naString;
		}

		// Joins first and last names with one space, adding it only when the buffer already holds
		// text. Example: first A and last B give A B; first null and last B give B; both null give
		// an empty string, not a marker.
		StringBuffer name = new StringBuffer();
		String firstName = phoneInfo.getUserFirstName();
		String lastName = phoneInfo.getUserLastName();

		if (firstName != null)
		{
			name.append(firstName);
		}
		if (lastName != null)
		{
			if (!name.toString().equals(""))
			{
				name.append(" ");
			}
			name.append(lastName);
		}

		return name.toString();
	}

	public static String getPhoneUserTitle(DRPhoneInfo[] phoneInfos)
	{
		if (phoneInfos == null)
		{
			return s_naString;
		}

		// Same first-value-wins merge over phones, applied to user titles.
		String phoneString = null;
		for (int i = 0; i < phoneInfos.length; i++)
		{
			String currString = DataStringizer.getPhoneUserTitle(phoneInfos[i]);
			if (phoneString == null)
			{
				phoneString = currString;
			}
			else if (!phoneString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return phoneString == null ? s_naString : phoneString;
	}

	public static String getPhoneUserTitle(DRPhoneInfo phoneInfo)
	{
		if (phoneInfo == null)
		{
			return s_naString;
		}

		// A missing title is shown as an empty string rather than unknown; the department,
		// extension and location forms follow the same rule.
		String userTitle = phoneInfo.getUserTitle();
		return (userTitle == null ? "" : userTitle);
	}

	public static String getPhoneUserDept(DRPhoneInfo[] phoneInfos)
	{
		if (phoneInfos == null)
		{
			return s_naString;
		}

		// Same first-value-wins merge over phones, applied to departments.
		String phoneString = null;
		for (int i = 0; i < phoneInfos.length; i++)
		{
			String currString = DataStringizer.getPhoneUserDept(phoneInfos[i]);
			if (phoneString == null)
			{
				phoneString = currString;
			}
			else if (!phoneString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return phoneString == null ? s_naString : phoneString;
	}

	public static String getPhoneUserDept(DRPhoneInfo phoneInfo)
	{
		if (phoneInfo == null)
		{
			return s_naString;
		}

		String userDpt = phoneInfo.getUserDept();
		return (userDpt == null ? "" : userDpt);
	}

	public static String getPhoneExtension(DRPhoneInfo[] phoneInfos)
	{
		if (phoneInfos == null)
		{
			return s_naString;
		}

		// Same first-value-wins merge over phones, applied to extension numbers.
		String phoneString = null;
		for (int i = 0; i < phoneInfos.length; i++)
		{
			String currString = DataStringizer.getPhoneExtension(phoneInfos[i]);
			if (phoneString == null)
			{
				phoneString = currString;
			}
			else if (!phoneString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return phoneString == null ? s_naString : phoneString;
	}

	public static String getPhoneExtension(DRPhoneInfo phoneInfo)
	{
		if (phoneInfo == null)
		{
			return s_naString;
		}

		String extension = phoneInfo.getExtNum();
		return (extension == null ? "" : extension);
	}

	public static String getPhoneLocation(DRPhoneInfo[] phoneInfos)
	{
		if (phoneInfos == null)
		{
			return s_naString;
		}

		// Same first-value-wins merge over phones, applied to user locations.
		String phoneString = null;
		for (int i = 0; i < phoneInfos.length; i++)
		{
			String currString = DataStringizer.getPhoneLocation(phoneInfos[i]);
			if (phoneString == null)
			{
				phoneString = currString;
			}
			else if (!phoneString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return phoneString == null ? s_naString : phoneString;
	}

	public static String getPhoneLocation(DRPhoneInfo phoneInfo)
	{
		if (phoneInfo == null)
		{
			return s_naString;
		}

		String location = phoneInfo.getUserLocation();
		return (location == null ? "" : location);
	}

	public static String getFromIpAddressForVPNs(DRVPNInfo[] vpns, DRItemInfo[] dlgSelection)
	{
		if (vpns == null)
		{
			return s_naString;
		}

		// Each VPN's from-address is worked out against the same dialog selection, then merged
		// first-value-wins.
		String fromIpString = null;
		for (int i = 0; i < vpns.length; i++)
		{
			String currString = DataStringizer.getFromIpAddressForVPN(vpns[i], dlgSelection);
			if (fromIpString == null)
			{
				fromIpString = currString;
			}
			else if (!fromIpString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return fromIpString == null ? s_naString : fromIpString;
	}

	public static String getFromIpAddressForVPN(DRVPNInfo vpn, DRItemInfo[] dlgSelection)
	{
		if (vpn == null)
		{
			return s_naString;
		}

		// PropertiesDialogUtils.getFromVPNInfo picks the configured record that counts as the from
		// side for the given dialog selection; its local address is shown, and a missing record or
		// address is unknown.
		DRConfiguredVPNInfo fromVpnInfo = PropertiesDialogUtils.getFromVPNInfo(vpn, dlgSelection);
		DRIpAddress fromIp = null;
		if (fromVpnInfo != null)
		{
			fromIp = fromVpnInfo.getLocalIPAddress();
		}

		return fromIp == null ? s_unknownString : fromIp.toString();
	}

	public static String getToIpAddressForVPNs(DRVPNInfo[] vpns, DRItemInfo[] dlgSelection)
	{
		if (vpns == null)
		{
			return s_naString;
		}

		String toIpString = null;
		for (int i = 0; i < vpns.length; i++)
		{
			String currString = DataStringizer.getToIpAddressForVPN(vpns[i], dlgSelection);
			if (toIpString == null)
			{
				toIpString = currString;
			}
			else if (!toIpString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return toIpString == null ? s_naString : toIpString;
	}

	public static String getToIpAddressForVPN(DRVPNInfo vpn, DRItemInfo[] dlgSelection)
	{
		if (vpn == null)
		{
			return s_naString;
		}

		// Takes the remote address of the same from-side record that getFromIpAddressForVPN uses,
		// not the record returned by getToVPNInfo.
		DRConfiguredVPNInfo fromVpnInfo = PropertiesDialogUtils.getFromVPNInfo(vpn, dlgSelection);
		DRIpAddress toIp = null;
		if (fromVpnInfo != null)
		{
			toIp = fromVpnInfo.getRemoteIPAddress();
		}

		return toIp == null ? s_unknownString : toIp.toString();
	}

	public static String getFromNameForVPNs(DRVPNInfo[] vpns, DRItemInfo[] dlgSelection)
	{
		if (vpns == null)
		{
			return s_naString;
		}

		String fromNameString = null;
		for (int i = 0; i < vpns.length; i++)
		{
			String currString = DataStringizer.getFromNameForVPN(vpns[i], dlgSelection);
			if (fromNameString == null)
			{
				fromNameString = currString;
			}
			else if (!fromNameString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return fromNameString == null ? s_naString : fromNameString;
	}

	public static String getFromNameForVPN(DRVPNInfo vpn, DRItemInfo[] dlgSelection)
	{
		if (vpn == null)
		{
			return s_naString;
		}

		// The from name comes from the record picked by getFromVPNInfo; a missing record or name
		// is unknown.
		DRConfiguredVPNInfo fromVpnInfo = PropertiesDialogUtils.getFromVPNInfo(vpn, dlgSelection);
		String fromName = null;
		if (fromVpnInfo != null)
		{
			fromName = fromVpnInfo.getName();
		}

		return fromName == null ? s_unknownString : fromName;
	}

	public static String getToNameForVPNs(DRVPNInfo[] vpns, DRItemInfo[] dlgSelection)
	{
		if (vpns == null)
		{
			return s_naString;
		}

		String toNameString = null;
		for (int i = 0; i < vpns.length; i++)
		{
			String currString = DataStringizer.getToNameForVPN(vpns[i], dlgSelection);
			if (toNameString == null)
			{
				toNameString = currString;
			}
			else if (!toNameString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return toNameString == null ? s_naString : toNameString;
	}

	public static String getToNameForVPN(DRVPNInfo vpn, DRItemInfo[] dlgSelection)
	{
		if (vpn == null)
		{
			return s_naString;
		}

		// The to name, unlike the to address, reads the record returned by getToVPNInfo.
		DRConfiguredVPNInfo toVpnInfo = PropertiesDialogUtils.getToVPNInfo(vpn, dlgSelection);
		String toName = null;
		if (toVpnInfo != null)
		{
			toName = toVpnInfo.getName();
		}

		return toName == null ? s_unknownString : toName;
	}

	public static String getTypeForVPNs(DRVPNInfo[] vpns)
	{
		if (vpns == null)
		{
			return s_naString;
		}

		String typeString = null;
		for (int i = 0; i < vpns.length; i++)
		{
			String currString = DataStringizer.getTypeForVPN(vpns[i]);
			if (typeString == null)
			{
				typeString = currString;
			}
			else if (!typeString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return typeString == null ? s_naString : typeString;
	}

	public static String getTypeForVPN(DRVPNInfo vpn)
	{
		if (vpn == null)
		{
			return s_naString;
		}

		String type = null;
		// The type comes from the first configured record, getVPNInfo1, independent of any dialog
		// selection; a missing record or description is unknown.
		DRConfiguredVPNInfo fromVpnInfo = vpn.getVPNInfo1();
		if (fromVpnInfo != null)
		{
			type = fromVpnInfo.getTypeDescription();
		}

		return type == null ? s_unknownString : type;
	}

	public static String getProtocolForVPNs(DRVPNInfo[] vpns)
	{
		if (vpns == null)
		{
			return s_naString;
		}

		String protocolString = null;
		for (int i = 0; i < vpns.length; i++)
		{
			String currString = DataStringizer.getProtocolForVPN(vpns[i]);
			if (protocolString == null)
			{
				protocolString = currString;
			}
			else if (!protocolString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return protocolString == null ? s_naString : protocolString;
	}

	public static String getProtocolForVPN(DRVPNInfo vpn)
	{
		if (vpn == null)
		{
			return s_naString;
		}

		String type = null;
		// The protocol also comes from getVPNInfo1, with the same unknown fallback.
		DRConfiguredVPNInfo fromVpnInfo = vpn.getVPNInfo1();
		if (fromVpnInfo != null)
		{
			type = fromVpnInfo.getProtocolDescription();
		}

		return type == null ? s_unknownString : type;
	}

	public static String getVLANID(DRVLANConfiguration vlan)
	{
		if (vlan == null)
		{
			return s_naString;
		}

		// IDs of 0 or below are shown as unknown, and a null configuration is not applicable.
		if (vlan.getId() > 0)
		{
			return String.valueOf(vlan.getId());
		}
		else
		{
			return s_unknownString;
		}
	}

	public static String getNegotiatedIPForVPNs(DRVPNInfo[] vpns)
	{
		if (vpns == null)
		{
			return s_naString;
		}

		String ipString = null;
		for (int i = 0; i < vpns.length; i++)
		{
			String currString = DataStringizer.getNegotiatedIPForVPN(vpns[i]);
			if (ipString == null)
			{
				ipString = currString;
			}
			else if (!ipString.equals(currString))
			{
				return s_multipleString;
			}
		}

		return ipString == null ? s_naString : ipString;
	}

	public static String getNegotiatedIPForVPN(DRVPNInfo vpn)
	{
		if (vpn == null)
		{
			return s_naString;
		}

		String ip = null;
		// Shows the ARP proxied address of the first configured record; a missing record or
		// address is unknown.
		DRConfiguredVPNInfo fromVpnInfo = vpn.getVPNInfo1();
		if (fromVpnInfo != null)
		{
			DRIpAddress arpIp = fromVpnInfo.getARPProxiedAddress();
			if (arpIp != null)
			{
				ip = arpIp.toString();
			}
		}

		return ip == null ? s_unknownString : ip;
	}

	public static String getSecurityZoneName(DRSecurityZoneInfo zone)
	{
		// A null zone, or a null or empty name, is reported as unknown rather than not applicable.
		if (zone == null)
		{
			return s_unknownString;
		}

		String name = zone.getName();
		if (name == null || name.equals(""))
		{
			name = s_unknownString;
		}

		return name;
	}

	public static String getSecurityZoneIPAddress(DRSecurityZoneInfo zone, DRNodeInfo node)
	{
		if (zone == null || node == null)
		{
			return s_unknownString;
		}

		String ipAddrStr = null;
		// Looks up the node's address for the zone's virtual interface index; when the node has
		// none, not applicable is shown, while a missing zone or node gives unknown.
		int ifIndex = zone.getVirtualInterfaceIfIndex();
		DRIpAddress ipAddr = node.getIpAddressForIfIndex(ifIndex);
		if (ipAddr != null && !ipAddr.equals(""))
		{
			ipAddrStr = ipAddr.toString();
		}
		else
		{
			ipAddrStr = s_naString;
		}

		return ipAddrStr;
	}

	public static String getRouterNameForRoute(DRLogicalLinkInfo logicalLink, DRRouteInfo route)
	{
		if ((logicalLink == null) || (route == null))
		{
			return s_naString;
		}

		// Router names come from the logical link for this route. Null and empty names are
		// skipped, the remaining names must all match or multiple values is returned, and if every
		// name was skipped the result is unknown.
		String[] routerNames = logicalLink.getRouterNamesForRoute(route);
		if (routerNames == null)
		{
			return s_naString;
		}

		String routerNameString = null;
		for (int i = 0; i < routerNames.length; i++)
		{
			if (routerNames[i] == null || routerNames[i].equals(""))
			{
				continue;
			}

			if (routerNameString == null)
			{
				routerNameString = routerNames[i];
			}
			else if (!routerNameString.equals(routerNames[i]))
			{
				return s_multipleString;
			}
		}

		return routerNameString == null ? s_unknownString : routerNameString;
	}

	public static String getPortStatusDescription(DRPortInfo port, DRPortAggregationInfo portAgg,
			DRMapItemInfo connectedItem)
	{
		String descr;

		// Picks a template by precedence: aggregation membership, then a connected item, then the
		// port's link state, where 1 and 2 have their own templates and anything else is
		// unconnected. Parameter 0 is the port description and parameter 1 the aggregation or item
		// name, left empty in the link-state case. The keys are read from s_bundle directly, so
		// getLocalString's fallback does not apply, and the port must be non-null.
		Object[] params = new Object[2];
		params[0] = port.getPortDescription(false, false);

		if (portAgg != null)
		{
			descr = s_bundle.getString("IDS_STRING_MEMBERPORT");
			params[1] = portAgg.getDescription();
		}
		else if (connectedItem != null)
		{
			descr = s_bundle.getString("IDS_STRING_CONNECTEDPORT");
			params[1] = connectedItem.getDisplayName();
		}
		else
		{
			switch (port.getLinkState())
			{
				case 1:
					descr = s_bundle.getString("IDS_STRING_UNKNOWNCONNECTION");
					break;
				case 2:
					descr = s_bundle.getString("IDS_STRING_PORTFAILEDSELFTEST");
					break;
				default:
					descr = s_bundle.getString("IDS_STRING_UNCONNECTEDPORT");
					break;
			}
			params[1] = "";
		}
		return MessageFormat.format(descr, params);
	}

	public static String getPortDescriptionForRoute(DRLogicalLinkInfo logicalLink, DRRouteInfo route)
	{
		if ((logicalLink == null) || (route == null))
		{
			return s_naString;
		}

		// Same skip-blanks merge as getRouterNameForRoute, applied to the port descriptions of the
		// route.
		String[] portDescriptions = logicalLink.getPortDescriptionsForRoute(route);
		if (portDescriptions == null)
		{
			return s_naString;
		}

		String portString = null;
		for (int i = 0; i < portDescriptions.length; i++)
		{
			if (portDescriptions[i] == null || portDescriptions[i].equals(""))
			{
				continue;
			}

			if (portString == null)
			{
				portString = portDescriptions[i];
			}
			else if (!portString.equals(portDescriptions[i]))
			{
				return s_multipleString;
			}
		}

		return portString == null ? s_unknownString : portString;
	}

	public static String getNextHopForRoute(DRLogicalLinkInfo logicalLink, DRRouteInfo route)
	{
		if ((logicalLink == null) || (route == null))
		{
			return s_naString;
		}

		String currHop;
		// routes is read at the same index as nextHops, so it must be at least as long. Local
		// routes are shown as the not-applicable text followed by the LocalRoute text; other
		// routes show their next hop, or unknown when that hop is null, and the usual
		// first-value-wins merge applies.
		DRIpAddress[] nextHops = logicalLink.getNextHopsForRoute(route);
		DRRouteInfo[] routes = logicalLink.getRoutesForRoute(route);
		if (nextHops == null)
		{
			return s_naString;
		}

		String nextHopString = null;
		for (int i = 0; i < nextHops.length; i++)
		{
			// route type 3 is a local route without a next hop
			if (routes[i].getRouteType() == 3)
			{
				currHop = s_naString + " " + getLocalString("IDS_STRING_LocalRoute");
			}
			else
			{
				currHop = (nextHops[i] == null ? s_unknownString : nextHops[i].toString());
			}

			if (nextHopString == null)
			{
				nextHopString = currHop;
			}
			else if (!nextHopString.equals(currHop))
			{
				return s_multipleString;
			}
		}

		return nextHopString == null ? s_unknownString : nextHopString;
	}

	public static String getIfIndexDescription(int ifIndex)
	{
		// Indexes of 0 or below put the unknown text inside the IfIndex template. Example: 12
		// fills the template with 12.
		String ifIndexStr;
		if (ifIndex > 0)
		{
			ifIndexStr = Integer.toString(ifIndex);
		}
		else
		{
			ifIndexStr = s_unknownString;
		}

		return MessageFormat.format(getLocalString("IDS_STRING_IfIndex"), new String[] { ifIndexStr });
	}

	public static String getSecurityZoneVLANID(DRSecurityZoneInfo zone, DRVLANConfiguration vlanConf)
	{
		// The zone is only checked for null; the VLAN shown comes from vlanConf alone, so a null
		// vlanConf gives not applicable.
		if (zone == null)
		{
			return s_unknownString;
		}

		return getVLANID(vlanConf);
	}

	/* -------------------------------------------------------- */
	/**
	 * Common access to all nls strings from this class that can be used outside
	 * this class.
	 */
	public static String getLocalString(String key)
	{
		// A missing key is logged at error level and then replaced by ERROR when debug logging is
		// enabled, or by an empty string otherwise, so callers get a string rather than an
		// exception. A pattern that comes back empty makes MessageFormat return an empty string
		// too.
		String s = null;

		try
		{
			s = s_bundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "Failed to get string for resource named \"" + key + "\" in bundle", e);
			}
			if (s_logger.isEnabledFor(Level.DEBUG))
			{
				s = "ERROR";
			}
			else
			{
				s = "";
			}
		}
		return s;
	}
}
