package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.server.device.config.commands.ConfigCommandIfc;
import com.calvavex.wsd.tns.server.device.config.commands.SetCommand;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
This class is used to construct a data repository that contains various
commands and other configuration objects.  Multiple ConfigObjects are combined
to create composite object configurations.<p>

NB. ConfigObjects are not usually constructed manually.  They are produced
in the process of reading a configuration file.

*/
public final class ConfigObject implements ConfigConstants
{
	/**
	 * Maps each link name to its child ConfigObject. addConfigObject makes this object the child's
	 * parent.
	 */
	private HashMap 	m_hLinks;
	private int 		m_objectType;
	/**
	 * Keyed by each command's getUniqueName(), so an object holds at most one command per unique
	 * name.
	 */
	private HashMap 	m_hCommands;
	private String 		m_name;
	private String 		m_configName;
	private ConfigObject 	m_parent = null;
	private String 		m_id;
	private Object 		m_context;
	/**
	 * When false, the next getSetting() or getSettings() rebuilds m_hSettings from the
	 * SetCommands. addCommand() and clear() reset it.
	 */
	private boolean 	m_bSettingsUpToDate = false;
	/**
	 * Stays null until the first settings read or setSettings().
	 */
	private HashMap 	m_hSettings = null;
	private int 		m_nDevicePorts;

	/**
	Construct a ConfigObject of the given type and with the given
	name.
	@param objectType The type of object to construct
				(1 = PORT, 2 = MONITOR, 3 = DEVICE).
				This should match the type of object
				being described, e.g. A device port may
				construct a PORT object to describe its
				own configuration
	@param name	A name to associate with this object
	*/
	public ConfigObject(int objectType, String name)
	{
		m_objectType	= objectType;
		m_hLinks 		= new HashMap(1);
		m_hCommands 	= new HashMap(1);
		m_name 		= name;
		// -1 means the port count has not been set yet.
		m_nDevicePorts	= -1;
	}
	
	/* ID methods */
	/**
	Get the type of object represented by this object.
	@return 		An integer, indicating the object type.
	*/
	public int getObjectType()
	{
		return m_objectType;
	}

	/**
	Get the name associated with this object.
	@return The name of the object as given by the developer.
	*/
	public String getName()
	{
		return this.m_name;
	}

	public ConfigObject getParent()
	{
		return m_parent;
	}

	public String getID()
	{
		return m_id;
	}

	public Object getContext()
	{
		return m_context;
	}
	
	
	/**
	Get the number of ports available on this device.
	@return The number of ports available on this device.  Returns -1
			if this method was not previously set by a call to
			setDevicePortCount().
	*/
	public int getDevicePortCount()
	{
		return m_nDevicePorts;
	}

	/**
	Get the name of the configuration file used to create this ConfigObject.
	@return The name of the configuration file used to construct this object.
	*/
	public String getConfigName()
	{
		return this.m_configName;
	}

	/**
	Set the name of the configuration file used to create this ConfigObject.
	Generally, this is used when reading the configuration file and should
	not usually be explicitly called.
	@param configName The filename of the configuration file this object came from.
	*/
	public void setConfigName(String configName)
	{
		this.m_configName = configName;
	}

	/**
	Set the parent of this ConfigObject.  Generally, this is used internally.
	@param parent A pointer to the parent ConfigObject, if it exists.
	*/
	public void setParent(ConfigObject parent)
	{
		m_parent = parent;
	}

	/**
	Set the name that the developer will associate with this object.
	@param name The name to associate with this object.
	*/
	public void setName(String name)
	{
		this.m_name = name;
	}

	/**
	Set the ID part of this ConfigObject.
	*/
	public void setID(String id)
	{
		m_id = id;
	}

	/**
	Set the context part of this ConfigObject.
	*/
	public void setContext(Object context)
	{
		m_context = context;
	}

	/**
	Set the number of ports available on this device
	
	@param nPorts
			The number of ports to associate with this device
	*/
	public void setDevicePortCount(int nPorts)
	{
		m_nDevicePorts = nPorts;
	}

	/* Setting methods */

	/**
	Get the value of a setting by name
	@param key The name of the setting
	@return The value of the setting will be returned.  If the setting is
			not found, null will be returned.
	*/
	public String getSetting(String key)
	{
		// After addCommand() or clear(), the next read rebuilds the map, so settings given through
		// setSettings() are discarded.
		if (!m_bSettingsUpToDate)
		{
			buildSettingsList();
		}
		return (String)m_hSettings.get(key);
	}

	/**
	Get all of the settings.
	@return A HashMap of all of the settings associated with this object,
			keyed by setting name.
	*/
	public HashMap getSettings()
	{
		if (!m_bSettingsUpToDate)
		{
			buildSettingsList();
		}
		// Returns the cached map itself. A caller's edits show up in getSetting() until the next
		// rebuild replaces the map.
		return m_hSettings;
	}

	/**
	Set the list of settings to associate with this ConfigObject.
	This is generally called by the user after getting the settings
	(getSettings()) from another ConfigObject.  This HashMap is
	assumed to contain String,String pairs.
	@param settings The list of settings to associate with the current
				ConfigObject.
	*/
	public void setSettings(HashMap settings)
	{
		// The copy keeps later changes to the caller's map from reaching this object.
		// HashMap.clone() is shallow, so keys and values are shared.
		m_hSettings = (HashMap)settings.clone();
		m_bSettingsUpToDate = true;
	}

	/**
	Rebuild the settings map from the SetCommands of this object.
	*/
	public void buildSettingsList()
	{
		// A new map is built each time, so maps returned earlier by getSettings() are not updated.
		m_hSettings = new HashMap(1);
		for (Object command : getCommands())
		{
			if (command instanceof SetCommand)
			{
				SetCommand setCommand = (SetCommand)command;
				// The setting name is the value of the first qualifier. If two SetCommands share
				// it, the one iterated last wins, and HashMap order is unspecified.
				String key = setCommand.getQualifier(0).getValue();
				String value = setCommand.getValue();
				m_hSettings.put(key, value);
			}
		}
		m_bSettingsUpToDate = true;
	}

	// External Configuration methods

	/** 
	Clear the commands and link information from the ConfigObject.  Any
	of the configuration settings previously set for this
	object will be removed.<p>
	NB.  Linked ConfigObjects are only detached, not cleared themselves.
	*/
	public void clear()
	{
		// Detached children keep their parent reference. The settings map is only marked stale, so
		// the next read rebuilds it empty.
		m_hLinks.clear();
		m_hCommands.clear();
		m_bSettingsUpToDate = false;
	}

	/**
	Add a configuration command to this ConfigObject.  A command with the
	same unique name replaces the one added before.
	@param cmd A pointer to the configuration command to add to the collection.
	*/
	public void addCommand(ConfigCommandIfc cmd)
	{
		m_bSettingsUpToDate = false;
		// A command with the same unique name replaces the earlier one.
		m_hCommands.put(cmd.getUniqueName(), cmd);
	}

	/**
	Get the collection of commands associated with this object.
	@return A collection of commands associated with this object.
	*/
	public Collection getCommands()
	{
		// This is a live view of the command map. Adding commands while iterating it throws
		// ConcurrentModificationException.
		return m_hCommands.values();
	}

	/**
	Find the given command in this ConfigObject.
	Commands are considered equal if their getUniqueName() methods return the same
	value.
	@param cmdToMatch The command to match to the unique command in the command
			list associated with this object.
	@return After the match is performed, the search returns a pointer to the
			matching command.  Null is returned if there is no match.
	*/
	public ConfigCommandIfc findCommand(ConfigCommandIfc cmdToMatch)
	{
		// Only the unique name is compared; no other field of cmdToMatch is checked.
		return (ConfigCommandIfc) m_hCommands.get(cmdToMatch.getUniqueName());
	}

	/**
	Get a ConfigObject with the same object type, name and link structure as
	this ConfigObject, but without any commands.
	@return An empty copy of this configuration.
	*/
	public ConfigObject getEmptyCopy()
	{
		String key = null;
		ConfigObject coLink = null;
		// Only the type and name are copied. Config name, ID, context, port count and settings are
		// left at their defaults.
		ConfigObject co = new ConfigObject(this.getObjectType(),this.getName());

		Iterator iter = m_hLinks.keySet().iterator();
		while (iter.hasNext())
		{
			key = (String)iter.next();
			// Recurses through the whole link tree, and addConfigObject sets each copy's parent to
			// the new node. A cycle of links would recurse without end.
			co.addConfigObject(key,this.getConfigObject(key).getEmptyCopy());
		}
		return co;
	}

	/* linked config methods */

	/**
	Clear the attached links to other ConfigObjects.  The linked
	ConfigObjects themselves are not changed.
	*/
	public void clearLinks()
	{
		m_hLinks.clear();
	}

	/**
	Attach a link to another ConfigObject.
	@param linkName	The name to associate with this link.  Links and config
			section names are used to identify nested configurations.
	@param linkTo A pointer to the ConfigObject that is to be attached as a sub-tree.
	*/
	public void addConfigObject(String linkName,ConfigObject linkTo)
	{
		// Reusing a link name replaces the earlier child, but that child's parent still points
		// here.
		m_hLinks.put(linkName,linkTo);
		linkTo.setParent(this);
	}

	/**
	Get the ConfigObject attached to this ConfigObject under the given link name.
	@param linkName The name of the link whose ConfigObject is to be returned
	@return A pointer to the sub-tree attached under the given named link.  If the
			named link does not exist, null will be returned.
	*/
	public ConfigObject getConfigObject(String linkName)
	{
		return (ConfigObject)m_hLinks.get(linkName);
	}

	/**
	Detach the named link.
	@return A pointer to the sub-tree.
	*/
	public ConfigObject removeConfigObject(String linkName)
	{
		// The removed child's parent reference is left unchanged.
		return (ConfigObject)m_hLinks.remove(linkName);
	}

	/**
	Reverse lookup to find out what sub-tree links exist on the current
	ConfigObject and find the link name that leads there.
	@return The link name, if found, otherwise null.
	*/
	public String getLinkName(ConfigObject link)
	{
		String key = null;

		Iterator iter = m_hLinks.keySet().iterator();
		while (iter.hasNext())
		{
			key = (String)iter.next();
			// ConfigObject does not override equals(), so this matches by identity. If one object
			// is linked under several names, any one of them may be returned.
			if (m_hLinks.get(key).equals(link))
			{
				return key;
			}
		}
		return null;
	}

	/**
	Get all links in the format of a HashMap.
	@return A HashMap with the keys representing the link names and the
			values representing the sub-trees.
	*/
	public HashMap getLinks()
	{
		// This is the live map. Links put into it directly do not get their parent set.
		return m_hLinks;
	}

	// Dump - Test

	/**
	Generate a printable representation of the ConfigObject at the top
	level.
	@return A string representing this ConfigObject and any ConfigObjects
			nested inside it.
	*/
	@Override
	public String toString()
	{
		return toString(0);
	}

	/**
	Generate a printable representation of this ConfigObject and the
	ConfigObjects linked below it, indented according to the given level.
	@return A printable representation of this node and its sub-trees.
	*/
	public String toString(int level)
	{
		String gap = new String();
		for (int i=0; i<level; i++)
		{
			// Each level adds two spaces; level 0 has no indent.
			gap = gap + "  ";
		}
		String strObjectType = "(UNKNOWN OBJECT TYPE)";
		// These codes follow the constructor's convention (1 = PORT, 2 = MONITOR, 3 = DEVICE).
		if (m_objectType == 2)	strObjectType = "MONITOR";
		else if (m_objectType == 1)		strObjectType = "PORT";
		else if (m_objectType == 3)	strObjectType = "DEVICE";

		String str = gap + strObjectType + " ConfigObject\n";
		str += gap + "Name = " + m_name + "\n";
		str += gap + "ConfigName = " + m_configName + "\n";
		str += gap + "Commands\n";
		for (Object cmd : getCommands())
		{
			str += gap + cmd + "\n";
		}
		
		String key=null;
		Iterator iter = m_hLinks.keySet().iterator();
		while (iter.hasNext())
		{
			key = (String)iter.next();
			str += gap + key + " -> ";
			// Children print at level+1, so nesting shows as deeper indentation.
			str += ((ConfigObject)m_hLinks.get(key)).toString(level+1);
			str += "\n";
		}
		return str;
	}
}
