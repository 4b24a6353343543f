/*
 * Shows port egress speed formatted by DRPortSpeed.formatPortSpeed, always as a single VALUE. A
 * speed of -1 marks an absent or unknown speed. The paired form compares the first port of each
 * side and shows one speed or both.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortSpeed;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SpeedColumn extends PortColumn
{
	public SpeedColumn(Hashtable attributes)
	{
		super(attributes);
	}

	public SpeedColumn(SpeedColumn col)
	{
		super(col.getAttributes());
	}

	public String getName()
	{
		return getString("IDS_Speed");
	}

	public Element[] getPortValue(DRPortInfo[] firstPorts, DRPortInfo[] secondPorts, Document document)
	{
		String s;
		long p1speed = -1;
		long p2speed = -1;

		// for now, just use the first port in each set.  This may not be the right thing to do.
		if (firstPorts.length > 0)
			p1speed = firstPorts[0].getEgressSpeed();

		if (secondPorts.length > 0)
			p2speed = secondPorts[0].getEgressSpeed();

		// For example, 1000 and 1000 give one speed, -1 and 100 give 100, 100 and 1000 give both
		// joined by "/", and -1 and -1 give the unknown string.
		if (p1speed == p2speed)
		{
			if (p1speed == -1)
				s = getString("IDS_Unknown");
			else
				s = DRPortSpeed.formatPortSpeed(p1speed);
		}
		else if (p1speed == -1)
		{
			s = DRPortSpeed.formatPortSpeed(p2speed);
		}
		else if (p2speed == -1)
		{
			s = DRPortSpeed.formatPortSpeed(p1speed);
		}
		else
		{
			s = DRPortSpeed.formatPortSpeed(p1speed) + "/" + DRPortSpeed.formatPortSpeed(p2speed);
		}

		Element val = document.createElement("VALUE");
		DRTools.setText(val, s);

		return new Element[] { val };
	}

	public Element[] getPortValue(DRPortInfo[] ports, Document document, DRMapItemID mid)
	{
		String s;

		// The checks short-circuit, so ports[0] is read only when the array is non-empty. A null
		// first port or a speed of -1 gives unknown, and any later ports are ignored.
		if ((ports.length == 0) || (ports[0] == null) || (ports[0].getEgressSpeed() == -1))
			s = getString("IDS_Unknown");
		else
			s = DRPortSpeed.formatPortSpeed(ports[0].getEgressSpeed());

		Element val = document.createElement("VALUE");
		DRTools.setText(val, s);
		return new Element[] { val };
	}

	public Object clone()
	{
		return new SpeedColumn(this);
	}

	public void reset()
	{
	}
}
