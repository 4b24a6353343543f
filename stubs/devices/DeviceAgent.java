/*
 * Stand-in for the network devices the program manages (switches, routers, end stations): the devices
 * themselves are not rebuilt. This plain SNMP v1/v2c agent answers GET, GETNEXT, GETBULK and SET on a
 * loopback address from a small data file of OID values, one file a device kind, so that discovery,
 * properties, health and the other jobs have something real to talk to on this machine.
 */
package devices;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * One simulated device: its MIB values (sorted by OID) and the communities it answers.
 * <p>
 * Data file lines: <code>OID TYPE VALUE</code>, TYPE one of s (text), x (hex octets), i (integer),
 * u (gauge), c (counter), C (counter64), t (timeticks), a (IP address), o (object identifier);
 * <code>community NAME</code> adds a community it answers (default "public" and "private");
 * lines starting with # are comments.
 * <p>
 * Usage: <code>java devices.DeviceAgent [-p port] address file [address file ...]</code>
 */
public class DeviceAgent implements CommandResponder
{
	private TreeMap m_values = new TreeMap();
	private Vector m_communities = new Vector();

	/**
	 * Reads the data file of one device.
	 */
	public DeviceAgent(String fileName) throws IOException
	{
		BufferedReader in = new BufferedReader(new FileReader(fileName));
		String line;
		while ((line = in.readLine()) != null)
		{
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
			{
				continue;
			}
			String[] parts = line.split("\\s+", 3);
			if (parts[0].equals("community"))
			{
				m_communities.addElement(parts[1]);
				continue;
			}
			m_values.put(new OID(parts[0]), parse(parts[1], parts.length > 2 ? parts[2] : ""));
		}
		in.close();
		if (m_communities.isEmpty())
		{
			m_communities.addElement("public");
			m_communities.addElement("private");
		}
	}

	/**
	 * Turns the TYPE and VALUE columns of a data line into an SNMP value.
	 */
	static Variable parse(String type, String value)
	{
		switch (type.charAt(0))
		{
			case 's': return new OctetString(value);
			case 'x': return OctetString.fromHexString(value.replace(' ', ':'));
			case 'i': return new Integer32(Integer.parseInt(value));
			case 'u': return new Gauge32(Long.parseLong(value));
			case 'c': return new Counter32(Long.parseLong(value));
			case 'C': return new Counter64(Long.parseLong(value));
			case 't': return new TimeTicks(Long.parseLong(value));
			case 'a': return new IpAddress(value);
			case 'o': return new OID(value);
			default: throw new IllegalArgumentException("Unknown type " + type);
		}
	}

	/**
	 * Answers one request.
	 */
	public synchronized void processPdu(CommandResponderEvent event)
	{
		PDU request = event.getPDU();
		if (request == null || !m_communities.contains(new String(event.getSecurityName())))
		{
			return;
		}
		boolean v1 = event.getMessageProcessingModel() == 0;
		PDU response = (PDU)request.clone();
		response.setType(PDU.RESPONSE);
		response.setErrorStatus(0);
		response.setErrorIndex(0);
		Vector in = new Vector(request.getVariableBindings());
		Vector out = new Vector();
		switch (request.getType())
		{
			case PDU.GET:
			case PDU.GETNEXT:
				for (int i = 0; i < in.size(); i++)
				{
					OID oid = ((VariableBinding)in.elementAt(i)).getOid();
					VariableBinding vb = request.getType() == PDU.GET ? get(oid) : next(oid);
					if (vb.getVariable().isException() && v1)
					{
						response.setErrorStatus(PDU.noSuchName);
						response.setErrorIndex(i + 1);
						vb = (VariableBinding)in.elementAt(i);
					}
					out.addElement(vb);
				}
				break;
			case PDU.GETBULK:
				int nonRepeaters = Math.min(Math.max(request.getNonRepeaters(), 0), in.size());
				int repetitions = Math.max(request.getMaxRepetitions(), 0);
				for (int i = 0; i < nonRepeaters; i++)
				{
					out.addElement(next(((VariableBinding)in.elementAt(i)).getOid()));
				}
				OID[] last = new OID[in.size() - nonRepeaters];
				for (int i = 0; i < last.length; i++)
				{
					last[i] = ((VariableBinding)in.elementAt(nonRepeaters + i)).getOid();
				}
				for (int r = 0; r < repetitions && last.length > 0; r++)
				{
					for (int i = 0; i < last.length; i++)
					{
						VariableBinding vb = next(last[i]);
						last[i] = vb.getOid();
						out.addElement(vb);
					}
				}
				response.setNonRepeaters(0);
				response.setMaxRepetitions(0);
				break;
			case PDU.SET:
				for (int i = 0; i < in.size(); i++)
				{
					VariableBinding vb = (VariableBinding)in.elementAt(i);
					if (!m_values.containsKey(vb.getOid()) && !isRowColumn(vb.getOid(), in))
					{
						response.setErrorStatus(v1 ? PDU.noSuchName : PDU.notWritable);
						response.setErrorIndex(i + 1);
						break;
					}
				}
				if (response.getErrorStatus() == 0)
				{
					for (int i = 0; i < in.size(); i++)
					{
						setRowValue((VariableBinding)in.elementAt(i));
					}
				}
				out = in;
				break;
			default:
				return;
		}
		response.setVariableBindings(out);
		try
		{
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
				event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
				event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
			event.setProcessed(true);
		}
		catch (Exception e)
		{
			System.err.println("DeviceAgent: " + e);
		}
	}

	// ---- Read-create tables: rows made, activated and destroyed through their RowStatus column ----

	/**
	 * RowStatus values (SNMPv2-TC).
	 */
	private static final int ACTIVE = 1, NOT_IN_SERVICE = 2, CREATE_AND_GO = 4, CREATE_AND_WAIT = 5, DESTROY = 6;

	/**
	 * The RowStatus columns of the read-create tables the program's VLAN configuration writes:
	 * ifStackStatus (IF-MIB), a3ComVlanIfStatus and a3ComVlanEncapsIfStatus (stubs/mibs/VENDOR-STANDIN-MIB.mib).
	 */
	private static final OID[] ROW_STATUS_COLUMNS = { new OID("1.3.6.1.2.1.31.1.2.1.3"),
		new OID("1.3.6.1.4.1.43.999.2.2.1.5"), new OID("1.3.6.1.4.1.43.999.2.3.1.4") };

	/**
	 * The vendor's VLAN objects the agent keeps up to date itself: the next free virtual ifIndex,
	 * the VLAN interface table and its global identifier column, the VLAN id to ifIndex mapping.
	 */
	private static final OID NEXT_VIRTUAL_IFINDEX = new OID("1.3.6.1.4.1.43.999.2.1.0");
	private static final OID VLAN_IF_STATUS = ROW_STATUS_COLUMNS[1];
	private static final OID VLAN_IF_GLOBAL_ID = new OID("1.3.6.1.4.1.43.999.2.2.1.4");
	private static final OID VLAN_GLOBAL_MAPPING = new OID("1.3.6.1.4.1.43.999.2.4.1.2");

	/**
	 * The RowStatus instance of the row an instance of a read-create table belongs to (the same
	 * index under the table's RowStatus column), or null when it is in no such table.
	 */
	private static OID rowStatusOf(OID oid)
	{
		for (int i = 0; i < ROW_STATUS_COLUMNS.length; i++)
		{
			OID column = ROW_STATUS_COLUMNS[i];
			if (oid.size() > column.size() && oid.leftMostCompare(column.size() - 1, column) == 0)
			{
				OID status = new OID(column);
				status.append(new OID(oid.getValue(), column.size(), oid.size() - column.size()));
				return status;
			}
		}
		return null;
	}

	/**
	 * Whether a SET may write a value the agent does not hold: a column of a read-create row that
	 * exists or that the same request creates.
	 */
	private boolean isRowColumn(OID oid, Vector set)
	{
		OID status = rowStatusOf(oid);
		if (status == null)
		{
			return false;
		}
		if (!status.equals(oid) && m_values.containsKey(status))
		{
			return true;
		}
		for (int i = 0; i < set.size(); i++)
		{
			VariableBinding vb = (VariableBinding)set.elementAt(i);
			int value = vb.getVariable() instanceof Integer32 ? vb.getVariable().toInt() : 0;
			if (vb.getOid().equals(status) && (value == CREATE_AND_GO || value == CREATE_AND_WAIT))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Stores one value of a SET. On a RowStatus column createAndGo makes the row active,
	 * createAndWait leaves it not in service and destroy removes all its columns; the agent's own
	 * vendor VLAN objects follow.
	 */
	private void setRowValue(VariableBinding vb)
	{
		OID oid = vb.getOid();
		if (!oid.equals(rowStatusOf(oid)))
		{
			m_values.put(oid, vb.getVariable());
			if (oid.startsWith(VLAN_IF_GLOBAL_ID))
			{
				mapVlanId(oid.last(), vb.getVariable().toInt());
			}
			return;
		}
		switch (vb.getVariable().toInt())
		{
			case CREATE_AND_GO:
				m_values.put(oid, new Integer32(ACTIVE));
				rowCreated(oid);
				break;
			case CREATE_AND_WAIT:
				m_values.put(oid, new Integer32(NOT_IN_SERVICE));
				rowCreated(oid);
				break;
			case DESTROY:
				OID column = ROW_STATUS_COLUMNS[0];
				for (int i = 0; !oid.startsWith(column); i++)
				{
					column = ROW_STATUS_COLUMNS[i + 1];
				}
				OID index = new OID(oid.getValue(), column.size(), oid.size() - column.size());
				OID entry = new OID(column.getValue(), 0, column.size() - 1);
				Object[] keys = m_values.subMap(entry, entry.nextPeer()).keySet().toArray();
				for (int i = 0; i < keys.length; i++)
				{
					OID key = (OID)keys[i];
					if (key.size() == oid.size() && key.rightMostCompare(index.size(), index) == 0)
					{
						m_values.remove(key);
					}
				}
				if (oid.startsWith(VLAN_IF_STATUS))
				{
					mapVlanId(oid.last(), -1);
				}
				break;
			default:
				m_values.put(oid, vb.getVariable());
		}
	}

	/**
	 * What the switch does itself when a row is made: a new VLAN or encapsulation interface takes
	 * the next free virtual ifIndex, so that moves on; a port stacked untagged under a VLAN
	 * interface leaves the VLAN it was untagged in (a port has one untagged VLAN).
	 */
	private void rowCreated(OID status)
	{
		if (!status.startsWith(ROW_STATUS_COLUMNS[0]))
		{
			Variable next = (Variable)m_values.get(NEXT_VIRTUAL_IFINDEX);
			int ifIndex = next != null ? next.toInt() : 0;
			while (m_values.containsKey(new OID(ROW_STATUS_COLUMNS[1]).append(ifIndex))
				|| m_values.containsKey(new OID(ROW_STATUS_COLUMNS[2]).append(ifIndex)))
			{
				ifIndex++;
			}
			if (next != null)
			{
				m_values.put(NEXT_VIRTUAL_IFINDEX, new Integer32(ifIndex));
			}
			return;
		}
		int higher = status.get(status.size() - 2);
		if (!m_values.containsKey(new OID(VLAN_IF_STATUS).append(higher)))
		{
			return;
		}
		Object[] keys = m_values.subMap(ROW_STATUS_COLUMNS[0], ROW_STATUS_COLUMNS[0].nextPeer()).keySet().toArray();
		for (int i = 0; i < keys.length; i++)
		{
			OID key = (OID)keys[i];
			int other = key.get(key.size() - 2);
			if (key.last() == status.last() && other != higher
				&& m_values.containsKey(new OID(VLAN_IF_STATUS).append(other)))
			{
				m_values.remove(key);
			}
		}
	}

	/**
	 * Keeps the VLAN id to ifIndex mapping in step with the VLAN interfaces' global identifiers:
	 * the VLAN interface ifIndex now has VLAN id vlanId (-1: none).
	 */
	private void mapVlanId(int ifIndex, int vlanId)
	{
		Object[] keys = m_values.subMap(VLAN_GLOBAL_MAPPING, VLAN_GLOBAL_MAPPING.nextPeer()).keySet().toArray();
		for (int i = 0; i < keys.length; i++)
		{
			if (((Variable)m_values.get(keys[i])).toInt() == ifIndex)
			{
				m_values.remove(keys[i]);
			}
		}
		if (vlanId >= 0)
		{
			m_values.put(new OID(VLAN_GLOBAL_MAPPING).append(vlanId), new Integer32(ifIndex));
		}
	}

	// ---- end of read-create tables ----

	private VariableBinding get(OID oid)
	{
		Variable value = (Variable)m_values.get(oid);
		return new VariableBinding(oid, value != null ? value : Null.noSuchObject);
	}

	private VariableBinding next(OID oid)
	{
		Map.Entry entry = m_values.higherEntry(oid);
		if (entry == null)
		{
			return new VariableBinding(oid, Null.endOfMibView);
		}
		return new VariableBinding((OID)entry.getKey(), (Variable)entry.getValue());
	}

	/**
	 * Starts one agent for each address and data file, and runs until stopped.
	 */
	public static void main(String[] args) throws Exception
	{
		int port = SnmpConstants.DEFAULT_COMMAND_RESPONDER_PORT;
		int i = 0;
		if (args.length > 1 && args[0].equals("-p"))
		{
			port = Integer.parseInt(args[1]);
			i = 2;
		}
		for (; i + 1 < args.length; i += 2)
		{
			start(args[i], port, args[i + 1]);
			System.out.println("Device " + args[i + 1] + " answering on " + args[i] + "/" + port);
		}
		Thread.currentThread().join();
	}

	/**
	 * Starts an agent for one data file on the given loopback address and port.
	 */
	public static Snmp start(String address, int port, String fileName) throws IOException
	{
		DefaultUdpTransportMapping transport =
			new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName(address), port));
		Snmp snmp = new Snmp(transport);
		snmp.addCommandResponder(new DeviceAgent(fileName));
		snmp.listen();
		return snmp;
	}
}
