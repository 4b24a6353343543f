/*
 * Stand-in for the network devices the program manages (switches, routers, end stations): the devices
 * themselves are not rebuilt. This plain SNMP v1/v2c agent answers GET, GETNEXT, GETBULK and SET on a
 * loopback address from a small data file of OID values, one file a device kind, so that discovery,
 * properties, health and the other jobs have something real to talk to on this machine.
 * A switch also updates its agent as the agent update asks: on the download SET it fetches the named
 * file by TFTP from the named server, loads it as its unit's new agent version and restarts.
 * A switch also backs up its configuration as the configuration backup asks: on the backup action SET
 * it sends its configuration to, or loads it from, the named TFTP server.
 */
package devices;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MessageProcessingModel;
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
 * <code>rows ENTRY [COLUMN]</code> lets SETs create rows in the table of that entry OID, with
 * COLUMN its row status (createAndGo makes the row active, createAndWait not in service, destroy
 * removes it); <code>default COLUMN TYPE VALUE</code> is the value a column of such a table takes
 * when its row is created; lines starting with # are comments.
 * <p>
 * Usage: <code>java devices.DeviceAgent [-p port] address file [address file ...]</code>
 */
public class DeviceAgent implements CommandResponder
{
	private TreeMap m_values = new TreeMap();
	private Vector m_communities = new Vector();
	/** Entry OIDs of the tables whose rows SETs create, to the number of their status column (0: none). */
	private TreeMap m_rowTables = new TreeMap();
	/** Column OIDs to the value a new row takes in that column. */
	private TreeMap m_defaults = new TreeMap();
	/** The loopback address the device answers on, and fetches its agent files from. */
	private InetAddress m_address;
	/** When the device started or last restarted. */
	private long m_started = System.currentTimeMillis();

	/** System up time, and the probe's download and reset objects (RMON2-MIB probeConfig). */
	private static final OID SYS_UP_TIME = new OID("1.3.6.1.2.1.1.3.0");
	private static final OID PROBE_RESET_CONTROL = new OID("1.3.6.1.2.1.16.19.5.0");
	private static final OID PROBE_DOWNLOAD_FILE = new OID("1.3.6.1.2.1.16.19.6.0");
	private static final OID PROBE_DOWNLOAD_SERVER = new OID("1.3.6.1.2.1.16.19.7.0");
	private static final OID PROBE_DOWNLOAD_ACTION = new OID("1.3.6.1.2.1.16.19.8.0");
	private static final OID PROBE_DOWNLOAD_STATUS = new OID("1.3.6.1.2.1.16.19.9.0");
	/** Columns of the stack unit table of the vendor MIB stand-in (stubs/mibs): state, agent version, last reset. */
	private static final OID UNIT_STATE = new OID("1.3.6.1.4.1.43.999.1.1.1.3");
	private static final OID UNIT_SW_VERSION = new OID("1.3.6.1.4.1.43.999.1.1.1.4");
	private static final OID UNIT_LAST_RESET = new OID("1.3.6.1.4.1.43.999.1.1.1.9");

	/** Configuration backup objects of the vendor MIB stand-in (stubs/mibs, a3ComBackup*). */
	private static final OID BACKUP_SERVER = new OID("1.3.6.1.4.1.43.999.9.1.0");
	private static final OID BACKUP_FILE = new OID("1.3.6.1.4.1.43.999.9.2.0");
	private static final OID BACKUP_ACTION = new OID("1.3.6.1.4.1.43.999.9.4.0");
	private static final OID BACKUP_STATUS = new OID("1.3.6.1.4.1.43.999.9.5.0");
	private static final OID BACKUP_BYTES = new OID("1.3.6.1.4.1.43.999.9.6.0");
	private static final OID BACKUP_FAILURE = new OID("1.3.6.1.4.1.43.999.9.7.0");
	/** The configuration a backup saves: the system contact and location. */
	private static final OID[] CONFIGURATION = { new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.6.0") };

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
			if (parts[0].equals("rows"))
			{
				m_rowTables.put(new OID(parts[1]), new Integer(parts.length > 2 ? parts[2] : "0"));
				continue;
			}
			if (parts[0].equals("default"))
			{
				String[] value = parts[2].split("\\s+", 2);
				m_defaults.put(new OID(parts[1]), parse(value[0], value.length > 1 ? value[1] : ""));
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
		boolean v1 = event.getMessageProcessingModel() == MessageProcessingModel.MPv1;
		PDU response = (PDU)request.clone();
		response.setType(PDU.RESPONSE);
		response.setErrorStatus(PDU.noError);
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
					if (!m_values.containsKey(vb.getOid()) && rowTable(vb.getOid()) == null)
					{
						response.setErrorStatus(v1 ? PDU.noSuchName : PDU.notWritable);
						response.setErrorIndex(i + 1);
						break;
					}
				}
				if (response.getErrorStatus() == PDU.noError)
				{
					for (int i = 0; i < in.size(); i++)
					{
						VariableBinding vb = (VariableBinding)in.elementAt(i);
						setValue(vb.getOid(), vb.getVariable());
					}
					for (int i = 0; i < in.size(); i++)
					{
						actOnAgentUpdate((VariableBinding)in.elementAt(i));
						actOnBackup((VariableBinding)in.elementAt(i));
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

	/**
	 * The entry OID of the table of rows that holds this instance, or null.
	 */
	private OID rowTable(OID oid)
	{
		for (Iterator i = m_rowTables.keySet().iterator(); i.hasNext();)
		{
			OID entry = (OID)i.next();
			if (oid.size() > entry.size() + 1 && oid.startsWith(entry))
			{
				return entry;
			}
		}
		return null;
	}

	/**
	 * Stores the value of a SET. In a table of rows, a new row takes the defaults of its other
	 * columns, and its status column creates the row (createAndGo 4: active, createAndWait 5: not
	 * in service) or destroys it (6).
	 */
	private void setValue(OID oid, Variable value)
	{
		OID entry = rowTable(oid);
		if (entry == null)
		{
			m_values.put(oid, value);
			return;
		}
		OID index = new OID(oid.getValue(), entry.size() + 1, oid.size() - entry.size() - 1);
		Vector row = row(entry, index);
		int status = oid.get(entry.size()) == ((Integer)m_rowTables.get(entry)).intValue() && value instanceof Integer32
			? value.toInt() : 0;
		if (status == 6)
		{
			for (int i = 0; i < row.size(); i++)
			{
				m_values.remove(row.elementAt(i));
			}
			followVlanTables(oid, value, status);
			return;
		}
		m_values.put(oid, status == 4 ? new Integer32(1) : status == 5 ? new Integer32(2) : value);
		followVlanTables(oid, value, status);
		for (Iterator i = m_defaults.keySet().iterator(); row.isEmpty() && i.hasNext();)
		{
			OID column = (OID)i.next();
			OID instance = new OID(column).append(index);
			if (column.size() == entry.size() + 1 && column.startsWith(entry) && !m_values.containsKey(instance))
			{
				m_values.put(instance, (Variable)m_defaults.get(column));
			}
		}
	}

	/**
	 * Starts a download when the download action is set to a download, and restarts on a reset.
	 */
	private void actOnAgentUpdate(VariableBinding vb)
	{
		if (vb.getOid().equals(PROBE_DOWNLOAD_ACTION) && vb.getVariable().toInt() != 1)
		{
			setColumn(UNIT_STATE, new Integer32(1));
			final InetAddress server;
			final String file = m_values.get(PROBE_DOWNLOAD_FILE).toString();
			try
			{
				server = InetAddress.getByName(m_values.get(PROBE_DOWNLOAD_SERVER).toString());
			}
			catch (IOException e)
			{
				downloaded(file, 4);
				return;
			}
			new Thread("DeviceAgent download")
			{
				public void run()
				{
					downloaded(file, download(server, file));
				}
			}.start();
		}
		else if (vb.getOid().equals(PROBE_RESET_CONTROL) && vb.getVariable().toInt() != 1)
		{
			restart();
		}
	}

	/**
	 * The instances of the row with this index in the table of that entry.
	 */
	private Vector row(OID entry, OID index)
	{
		Vector row = new Vector();
		for (Iterator i = m_values.tailMap(entry).keySet().iterator(); i.hasNext();)
		{
			OID oid = (OID)i.next();
			if (!oid.startsWith(entry))
			{
				break;
			}
			if (oid.size() == entry.size() + 1 + index.size() && oid.rightMostCompare(index.size(), index) == 0)
			{
				row.addElement(oid);
			}
		}
		return row;
	}

	/**
	 * Fetches the agent file by TFTP from the device's own address; returns the download status
	 * (downloadSuccess, downloadGeneralError for an empty file, downloadTftpFileNotFound,
	 * downloadTftpAccessViolation, downloadNoResponseFromServer).
	 */
	private int download(InetAddress server, String file)
	{
		TFTPClient tftp = new TFTPClient();
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		try
		{
			tftp.open(0, m_address);
			tftp.receiveFile(file, TFTP.BINARY_MODE, image, server);
			return image.size() > 0 ? 1 : 3;
		}
		catch (IOException e)
		{
			String message = String.valueOf(e.getMessage());
			return message.startsWith("Error code 1 ") ? 7 : message.startsWith("Error code 2 ") ? 8 : 4;
		}
		finally
		{
			tftp.close();
		}
	}

	/**
	 * Ends a download: the status and the action are set back; a loaded agent becomes the units'
	 * version, the version that its file name gives (the last two numbers, as s3300_2_70.bin gives
	 * 2.70), and the device restarts with it. After a failed download the units run on.
	 */
	private synchronized void downloaded(String file, int status)
	{
		m_values.put(PROBE_DOWNLOAD_STATUS, new Integer32(status));
		m_values.put(PROBE_DOWNLOAD_ACTION, new Integer32(1));
		Matcher m = Pattern.compile("(\\d+)\\D+(\\d+)\\D*$").matcher(file);
		if (status != 1)
		{
			setColumn(UNIT_STATE, new Integer32(2));
			return;
		}
		if (m.find())
		{
			setColumn(UNIT_SW_VERSION, new OctetString(Integer.parseInt(m.group(1)) + "." + m.group(2)));
		}
		restart();
	}

	/**
	 * Restarts the device: up time and the units' last reset begin again, the units are operational.
	 */
	private synchronized void restart()
	{
		m_started = System.currentTimeMillis();
		m_values.put(SYS_UP_TIME, new TimeTicks(0));
		m_values.put(PROBE_RESET_CONTROL, new Integer32(1));
		setColumn(UNIT_LAST_RESET, new TimeTicks(0));
		setColumn(UNIT_STATE, new Integer32(2));
	}

	/**
	 * Sets the value of every row of a table column.
	 */
	private void setColumn(OID column, Variable value)
	{
		Iterator rows = m_values.tailMap(column).entrySet().iterator();
		while (rows.hasNext())
		{
			Map.Entry row = (Map.Entry)rows.next();
			if (!((OID)row.getKey()).startsWith(column))
			{
				break;
			}
			row.setValue(value);
		}
	}

	/**
	 * On the backup action set to a save (cliSave, binarySave) or restoreConfig, the backup is in
	 * progress and the device sends or loads its configuration.
	 */
	private void actOnBackup(VariableBinding vb)
	{
		final int action = vb.getOid().equals(BACKUP_ACTION) ? vb.getVariable().toInt() : 0;
		if (action >= 2 && action <= 4)
		{
			m_values.put(BACKUP_STATUS, new Integer32(2));
			final String server = m_values.get(BACKUP_SERVER).toString();
			final String file = m_values.get(BACKUP_FILE).toString();
			new Thread("DeviceAgent backup")
			{
				public void run()
				{
					transfer(server, file, action == 4);
				}
			}.start();
		}
	}

	/**
	 * Sends the configuration file to the backup's TFTP server, or loads it from there; then the
	 * status is backupOperationSucceeded (or 4 with the failure reason), with the bytes moved, and
	 * the action notActive.
	 */
	private void transfer(String server, String file, boolean restore)
	{
		TFTPClient tftp = new TFTPClient();
		String failure = "";
		int bytes = 0;
		try
		{
			tftp.open(0, m_address);
			if (restore)
			{
				ByteArrayOutputStream config = new ByteArrayOutputStream();
				tftp.receiveFile(file, TFTP.BINARY_MODE, config, InetAddress.getByName(server));
				bytes = config.size();
				load(config.toString("UTF-8"));
			}
			else
			{
				byte[] config = save().getBytes("UTF-8");
				tftp.sendFile(file, TFTP.BINARY_MODE, new ByteArrayInputStream(config), InetAddress.getByName(server));
				bytes = config.length;
			}
		}
		catch (IOException e)
		{
			failure = String.valueOf(e.getMessage());
		}
		finally
		{
			tftp.close();
		}
		synchronized (this)
		{
			m_values.put(BACKUP_STATUS, new Integer32(failure.length() == 0 ? 3 : 4));
			m_values.put(BACKUP_BYTES, new Gauge32(bytes));
			m_values.put(BACKUP_FAILURE, new OctetString(failure));
			m_values.put(BACKUP_ACTION, new Integer32(1));
		}
	}

	/**
	 * The configuration file: a data file line for each configuration value.
	 */
	private synchronized String save()
	{
		StringBuffer config = new StringBuffer();
		for (int i = 0; i < CONFIGURATION.length; i++)
		{
			config.append(CONFIGURATION[i]).append(" s ").append(m_values.get(CONFIGURATION[i])).append('\n');
		}
		return config.toString();
	}

	/**
	 * Takes the values of a configuration file that the device has.
	 */
	private synchronized void load(String config)
	{
		String[] lines = config.split("\n");
		for (int i = 0; i < lines.length; i++)
		{
			String[] parts = lines[i].trim().split("\\s+", 3);
			if (parts.length > 1 && m_values.containsKey(new OID(parts[0])))
			{
				m_values.put(new OID(parts[0]), parse(parts[1], parts.length > 2 ? parts[2] : ""));
			}
		}
	}

	// ---- VLAN tables: what the switch does itself when the VLAN configuration makes or destroys their rows ----

	/**
	 * The RowStatus columns of the read-create tables the program's VLAN configuration writes (rows
	 * lines of the switch's data file): ifStackStatus (IF-MIB), a3ComVlanIfStatus and
	 * a3ComVlanEncapsIfStatus (stubs/mibs/VENDOR-STANDIN-MIB.mib).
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
	 * Follows a SET of a row of the VLAN tables as the switch does: a row made (createAndGo 4,
	 * createAndWait 5) moves the next free virtual ifIndex or a port's untagged VLAN, a VLAN
	 * interface destroyed (6) or given its global identifier changes the VLAN id mapping.
	 */
	private void followVlanTables(OID oid, Variable value, int status)
	{
		if ((status == 4 || status == 5) && isVlanTableStatus(oid))
		{
			rowCreated(oid);
		}
		else if (status == 6 && oid.startsWith(VLAN_IF_STATUS))
		{
			mapVlanId(oid.last(), -1);
		}
		else if (status == 0 && oid.startsWith(VLAN_IF_GLOBAL_ID))
		{
			mapVlanId(oid.last(), value.toInt());
		}
	}

	/**
	 * Whether the instance is one of the VLAN tables' RowStatus columns.
	 */
	private static boolean isVlanTableStatus(OID oid)
	{
		for (int i = 0; i < ROW_STATUS_COLUMNS.length; i++)
		{
			if (oid.startsWith(ROW_STATUS_COLUMNS[i]))
			{
				return true;
			}
		}
		return false;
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

	// ---- end of VLAN tables ----

	private VariableBinding get(OID oid)
	{
		Variable value = (Variable)m_values.get(oid);
		return new VariableBinding(oid, value != null ? clock(oid, value) : Null.noSuchObject);
	}

	private VariableBinding next(OID oid)
	{
		Map.Entry entry = m_values.higherEntry(oid);
		if (entry == null)
		{
			return new VariableBinding(oid, Null.endOfMibView);
		}
		return new VariableBinding((OID)entry.getKey(), clock((OID)entry.getKey(), (Variable)entry.getValue()));
	}

	/**
	 * The up time and the units' time since their last reset go on from their data file values (or
	 * from 0 after a restart) as time passes.
	 */
	private Variable clock(OID oid, Variable value)
	{
		if (oid.equals(SYS_UP_TIME) || oid.startsWith(UNIT_LAST_RESET))
		{
			return new TimeTicks(value.toLong() + (System.currentTimeMillis() - m_started) / 10);
		}
		return value;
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
		DeviceAgent agent = new DeviceAgent(fileName);
		agent.m_address = InetAddress.getByName(address);
		snmp.addCommandResponder(agent);
		snmp.listen();
		return snmp;
	}
}
