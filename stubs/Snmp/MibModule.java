// Stand-in for the SNMP library's MibModule, its MIB compiler (the library is not in the project):
// it reads the SMIv1/SMIv2 MIB module texts that NWMibList and NWMibTool hand it, with what those
// need: IMPORTS, OBJECT IDENTIFIER, OBJECT-TYPE, MODULE-IDENTITY and the other OID assignments,
// textual conventions and type assignments. No served package parses MIB texts.
package Snmp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One compiled MIB module. Its tree hangs from root, the node "iso" (rootOID, named by
 * rootOIDString); it holds the module's own OIDs and the nodes on their paths. The modules it
 * imports from are found beside its file (or in the system MIB folder), compiled first and
 * registered in the same SnmpAPI; the SMI's own modules (SNMPv2-SMI, RFC1155-SMI, ...) are
 * built in.
 */
public class MibModule
{
	public long[] rootOID = { 1 };
	public String[] rootOIDString = { "iso" };
	public MibNode root;
	/** The textual conventions and type assignments of the module and those it imports, by name. */
	public Hashtable syntaxList = new Hashtable();

	/** Where a module that is not beside the importing one is looked for. */
	private static final String[] MIB_DIRS = { "/usr/share/snmp/mibs" };
	private static final String[] MIB_EXTENSIONS = { "", ".txt", ".my", ".mib" };
	private static final String[] BASE_MODULES = { "SNMPv2-SMI", "RFC1155-SMI", "RFC1065-SMI",
		"SNMPv2-CONF", "RFC-1212", "RFC-1215", "RFC1212", "RFC1215" };
	private static final String[] MACROS = { "MODULE-IDENTITY", "OBJECT-IDENTITY",
		"NOTIFICATION-TYPE", "OBJECT-GROUP", "NOTIFICATION-GROUP", "MODULE-COMPLIANCE",
		"AGENT-CAPABILITIES" };
	private static Hashtable s_baseOids = new Hashtable();
	private static Hashtable s_baseTypes = new Hashtable();
	/** Names of the modules being compiled, so that an import cycle ends. */
	private static Vector s_loading = new Vector();

	static
	{
		String[] names = { "ccitt", "iso", "joint-iso-ccitt", "org", "dod", "internet", "directory",
			"mgmt", "mib-2", "transmission", "experimental", "private", "enterprises", "security",
			"snmpV2", "snmpDomains", "snmpProxys", "snmpModules", "zeroDotZero" };
		String[] oids = { "0", "1", "2", "1.3", "1.3.6", "1.3.6.1", "1.3.6.1.1", "1.3.6.1.2",
			"1.3.6.1.2.1", "1.3.6.1.2.1.10", "1.3.6.1.3", "1.3.6.1.4", "1.3.6.1.4.1", "1.3.6.1.5",
			"1.3.6.1.6", "1.3.6.1.6.1", "1.3.6.1.6.2", "1.3.6.1.6.3", "0.0" };
		for (int i = 0; i < names.length; i++)
			s_baseOids.put(names[i], SnmpOID.parse(oids[i]));
		String[] types = { "INTEGER", "Integer32", "OCTET STRING", "BITS", "OBJECT IDENTIFIER",
			"IpAddress", "NetworkAddress", "Counter", "Counter32", "Gauge", "Gauge32", "Unsigned32",
			"TimeTicks", "Opaque", "Counter64" };
		int[] tags = { 2, 2, 4, 4, 6, 64, 64, 65, 65, 66, 66, 66, 67, 68, 70 };
		for (int i = 0; i < types.length; i++)
			s_baseTypes.put(types[i], new Integer(tags[i]));
	}

	private SnmpAPI m_api;
	private String m_name;
	private Vector m_tokens;
	private int m_pos;
	/** name -> Vector of OID value components (a parent name, then Longs), in module order */
	private Hashtable m_rawOids = new Hashtable();
	private Vector m_order = new Vector();
	/** name -> long[], resolved */
	private Hashtable m_oids = new Hashtable();
	/** OBJECT-TYPE name -> Object[] { syntax TypeSpec, access, description, index, augments } */
	private Hashtable m_objects = new Hashtable();
	/** textual convention name -> TypeSpec, until it is made a LeafSyntax */
	private Hashtable m_typeSpecs = new Hashtable();
	private Hashtable m_sequences = new Hashtable();
	private Vector m_imports = new Vector();

	/**
	 * Compiles the module in file and registers it in api.modules.
	 *
	 * @param overwrite not used (both callers pass false)
	 */
	public MibModule(String file, SnmpAPI api, boolean overwrite) throws IOException, SnmpException
	{
		m_api = api;
		m_tokens = tokenize(read(file));
		while (m_pos + 1 < m_tokens.size() && !tok(m_pos + 1).equals("DEFINITIONS"))
			m_pos++;
		if (m_pos + 1 >= m_tokens.size())
			throw new SnmpException("No MIB module in " + file);
		m_name = next();
		skipTo("BEGIN");
		s_loading.addElement(m_name);
		try
		{
			parseBody(new File(file).getAbsoluteFile().getParentFile());
		}
		finally
		{
			s_loading.removeElement(m_name);
		}
		m_tokens = null;
		buildTree();
		api.modules.addElement(this);
	}

	public String toString()
	{
		return m_name;
	}

	// ---------------------------------------------------------------- parsing

	private void parseBody(File dir)
	{
		while (m_pos < m_tokens.size())
		{
			String name = next();
			String kind = tok(m_pos);
			if (name.equals("END"))
				break;
			else if (name.equals("IMPORTS"))
				parseImports(dir);
			else if (name.equals("EXPORTS"))
				skipTo(";");
			else if (kind.equals("MACRO"))
				skipTo("END");
			else if (kind.equals("OBJECT") && tok(m_pos + 1).equals("IDENTIFIER")
				&& tok(m_pos + 2).equals("::="))
			{
				m_pos += 3;
				define(name, parseOidValue());
			}
			else if (kind.equals("::="))
			{
				m_pos++;
				parseTypeAssignment(name);
			}
			else if (kind.equals("OBJECT-TYPE"))
			{
				m_pos++;
				parseObjectType(name);
			}
			else if (kind.equals("TRAP-TYPE"))
			{
				skipTo("::=");
				next();
			}
			else if (indexOf(MACROS, kind) != -1)
			{
				skipTo("::=");
				define(name, parseOidValue());
			}
		}
		for (int i = 0; i < m_order.size(); i++)
			resolve((String) m_order.elementAt(i), new Vector());
		for (java.util.Enumeration e = m_typeSpecs.keys(); e.hasMoreElements();)
			syntax((String) e.nextElement(), new Vector());
	}

	private void parseImports(File dir)
	{
		Vector symbols = new Vector();
		while (m_pos < m_tokens.size())
		{
			String t = next();
			if (t.equals(";"))
				break;
			if (t.equals(","))
				continue;
			if (!t.equals("FROM"))
			{
				symbols.addElement(t);
				continue;
			}
			String module = next();
			MibModule m = (indexOf(BASE_MODULES, module) != -1) ? null : load(module, dir);
			if (m != null)
			{
				m_imports.addElement(m);
				for (int i = 0; i < symbols.size(); i++)
				{
					Object syntax = m.syntaxList.get(symbols.elementAt(i));
					if (syntax != null)
						syntaxList.put(symbols.elementAt(i), syntax);
				}
			}
			symbols = new Vector();
		}
	}

	private void parseTypeAssignment(String name)
	{
		if (tok(m_pos).equals("TEXTUAL-CONVENTION"))
			skipTo("SYNTAX");
		TypeSpec spec = parseType();
		if (spec.sequence)
			m_sequences.put(name, name);
		else if (spec.base != null)
			m_typeSpecs.put(name, spec);
	}

	private void parseObjectType(String name)
	{
		Object[] def = new Object[5];
		while (m_pos < m_tokens.size())
		{
			String t = next();
			if (t.equals("::="))
				break;
			else if (t.equals("SYNTAX"))
				def[0] = parseType();
			else if (t.equals("ACCESS") || t.equals("MAX-ACCESS"))
				def[1] = next();
			else if (t.equals("DESCRIPTION"))
				def[2] = tok(m_pos).startsWith("\"") ? next().substring(1) : next();
			else if (t.equals("INDEX"))
				def[3] = parseNameList();
			else if (t.equals("AUGMENTS"))
				def[4] = parseNameList().firstElement();
			else if (t.equals("DEFVAL"))
				skipBraces();
		}
		m_objects.put(name, def);
		define(name, parseOidValue());
	}

	/**
	 * Reads a type: SEQUENCE OF x, SEQUENCE {...}, or a type name with its named numbers and
	 * size or range restriction.
	 */
	private TypeSpec parseType()
	{
		TypeSpec spec = new TypeSpec();
		String t = next();
		if (t.equals("["))
		{
			skipTo("]");
			t = next();
			if (t.equals("IMPLICIT") || t.equals("EXPLICIT"))
				t = next();
		}
		if (t.equals("SEQUENCE"))
		{
			if (tok(m_pos).equals("OF"))
			{
				m_pos++;
				spec.seqOf = next();
			}
			else
			{
				skipBraces();
				spec.sequence = true;
			}
			return spec;
		}
		if ((t.equals("OCTET") && tok(m_pos).equals("STRING"))
			|| (t.equals("OBJECT") && tok(m_pos).equals("IDENTIFIER")))
			t = t + " " + next();
		spec.base = t;
		if (tok(m_pos).equals("{"))
		{
			m_pos++;
			Vector labels = new Vector();
			Vector values = new Vector();
			while (m_pos < m_tokens.size() && !tok(m_pos).equals("}"))
			{
				String label = next();
				if (label.equals(","))
					continue;
				if (tok(m_pos).equals("("))
				{
					labels.addElement(label);
					values.addElement(new Long(number(tok(m_pos + 1))));
					skipTo(")");
				}
			}
			m_pos++;
			spec.enumLabel = new String[labels.size()];
			labels.copyInto(spec.enumLabel);
			spec.enumInt = new int[values.size()];
			for (int i = 0; i < spec.enumInt.length; i++)
				spec.enumInt[i] = (int) ((Long) values.elementAt(i)).longValue();
		}
		if (tok(m_pos).equals("("))
		{
			m_pos++;
			if (tok(m_pos).equals("SIZE"))
			{
				m_pos += 2;
				spec.size = parseRanges()[1];
				m_pos++;
			}
			else
			{
				spec.range = parseRanges();
			}
			m_pos++;
		}
		return spec;
	}

	/**
	 * Reads "a..b | c | ..." up to the closing bracket.
	 *
	 * @return the lowest and highest bound
	 */
	private long[] parseRanges()
	{
		long[] range = { Long.MAX_VALUE, Long.MIN_VALUE };
		while (m_pos < m_tokens.size() && !tok(m_pos).equals(")"))
		{
			String t = next();
			if (t.equals("..") || t.equals("|"))
				continue;
			long v = number(t);
			range[0] = Math.min(range[0], v);
			range[1] = Math.max(range[1], v);
		}
		return range;
	}

	private Vector parseNameList()
	{
		Vector names = new Vector();
		skipTo("{");
		while (m_pos < m_tokens.size())
		{
			String t = next();
			if (t.equals("}"))
				break;
			if (!t.equals(",") && !t.equals("IMPLIED"))
				names.addElement(t);
		}
		return names;
	}

	/**
	 * Reads "{ parent n ... }", where a component may also be "name(n)".
	 *
	 * @return the parent name or first number, then the numbers, as Strings and Longs
	 */
	private Vector parseOidValue()
	{
		Vector value = new Vector();
		skipTo("{");
		while (m_pos < m_tokens.size())
		{
			String t = next();
			if (t.equals("}"))
				break;
			if (tok(m_pos).equals("("))
			{
				value.addElement(new Long(number(tok(m_pos + 1))));
				skipTo(")");
			}
			else if (Character.isDigit(t.charAt(0)))
				value.addElement(new Long(number(t)));
			else if (value.isEmpty())
				value.addElement(t);
		}
		return value;
	}

	private void define(String name, Vector value)
	{
		if (!m_rawOids.containsKey(name))
			m_order.addElement(name);
		m_rawOids.put(name, value);
	}

	// ---------------------------------------------------------------- resolving

	/**
	 * @return the OID of a name of this module, or null if its parent is unknown
	 */
	private long[] resolve(String name, Vector resolving)
	{
		long[] oid = (long[]) m_oids.get(name);
		Vector value = (Vector) m_rawOids.get(name);
		if (oid != null || value == null || value.isEmpty() || resolving.contains(name))
			return oid;
		resolving.addElement(name);
		long[] base = new long[0];
		int first = 0;
		if (value.elementAt(0) instanceof String)
		{
			base = lookup((String) value.elementAt(0), resolving);
			if (base == null)
				return null;
			first = 1;
		}
		oid = new long[base.length + value.size() - first];
		System.arraycopy(base, 0, oid, 0, base.length);
		for (int i = first; i < value.size(); i++)
			oid[base.length + i - first] = ((Long) value.elementAt(i)).longValue();
		m_oids.put(name, oid);
		return oid;
	}

	/**
	 * Looks a name up in this module, the modules it imports, the other loaded ones, then the SMI.
	 */
	private long[] lookup(String name, Vector resolving)
	{
		if (m_rawOids.containsKey(name))
			return resolve(name, resolving);
		Vector modules = new Vector(m_imports);
		modules.addAll(m_api.modules);
		for (int i = 0; i < modules.size(); i++)
		{
			long[] oid = (long[]) ((MibModule) modules.elementAt(i)).m_oids.get(name);
			if (oid != null)
				return oid;
		}
		return (long[]) s_baseOids.get(name);
	}

	/**
	 * @return the ASN.1 tag of a base type of the SMI, 0 for other names
	 */
	private static int baseTag(String type)
	{
		Integer tag = (Integer) s_baseTypes.get(type);
		return (tag == null) ? 0 : tag.intValue();
	}

	/**
	 * @return the textual convention or type assignment named name, made on first use
	 */
	private LeafSyntax syntax(String name, Vector making)
	{
		LeafSyntax syntax = (LeafSyntax) syntaxList.get(name);
		TypeSpec spec = (TypeSpec) m_typeSpecs.get(name);
		if (syntax != null || spec == null || making.contains(name))
			return syntax;
		making.addElement(name);
		syntax = restrict(new LeafSyntax(name, spec.base, 0), spec, syntax(spec.base, making));
		syntaxList.put(name, syntax);
		return syntax;
	}

	/**
	 * Sets the tag, named numbers and limits of syntax from spec, or else from the type it refines.
	 */
	private LeafSyntax restrict(LeafSyntax syntax, TypeSpec spec, LeafSyntax base)
	{
		syntax.type = (base != null) ? base.type : baseTag(spec.base);
		if (spec.enumLabel != null)
		{
			syntax.enumLabel = spec.enumLabel;
			syntax.enumInt = spec.enumInt;
		}
		else if (base != null)
		{
			syntax.enumLabel = base.enumLabel;
			syntax.enumInt = base.enumInt;
			syntax.size = base.size;
			syntax.MIN = base.MIN;
			syntax.MAX = base.MAX;
		}
		if (spec.size >= 0)
			syntax.size = (int) Math.min(spec.size, Integer.MAX_VALUE);
		if (spec.range != null)
		{
			syntax.MIN = spec.range[0];
			syntax.MAX = spec.range[1];
		}
		else if (base == null && syntax.type >= 65 && syntax.type <= 67)
		{
			syntax.MIN = 0;
			syntax.MAX = 0xFFFFFFFFL;
		}
		return syntax;
	}

	// ---------------------------------------------------------------- the tree

	private void buildTree()
	{
		root = new MibNode("iso", rootOID);
		Hashtable names = new Hashtable();
		Vector modules = new Vector(m_imports);
		modules.addElement(this);
		addNames(names, s_baseOids);
		for (int i = 0; i < modules.size(); i++)
			addNames(names, ((MibModule) modules.elementAt(i)).m_oids);

		Vector rows = new Vector();
		for (int i = 0; i < m_order.size(); i++)
		{
			String name = (String) m_order.elementAt(i);
			long[] oid = (long[]) m_oids.get(name);
			if (oid == null || oid.length < 2 || oid[0] != rootOID[0])
			{
				m_api.debugPrint(m_name + ": no OID for " + name);
				continue;
			}
			MibNode node = root;
			for (int j = 1; j < oid.length; j++)
			{
				String label = (String) names.get(dotted(oid, j + 1));
				node = node.child(oid[j], (label == null) ? Long.toString(oid[j]) : label);
			}
			node.label = name;
			Object[] def = (Object[]) m_objects.get(name);
			if (def != null && setObject(node, def))
				rows.addElement(node);
		}
		// a row that AUGMENTS another has the other's index
		for (int i = 0; i < rows.size(); i++)
		{
			MibNode row = (MibNode) rows.elementAt(i);
			String augments = (String) ((Object[]) m_objects.get(row.label))[4];
			MibNode base = root.find(augments);
			for (int j = 0; base == null && j < m_api.modules.size(); j++)
				base = ((MibModule) m_api.modules.elementAt(j)).root.find(augments);
			if (base != null && base.indexNames != null)
				row.indexNames = base.indexNames;
		}
	}

	/**
	 * Fills a node from its OBJECT-TYPE clauses.
	 *
	 * @return true for a row whose index comes from the row it augments
	 */
	private boolean setObject(MibNode node, Object[] def)
	{
		TypeSpec spec = (TypeSpec) def[0];
		node.description = (String) def[2];
		if (spec == null)
			return false;
		if (spec.seqOf != null)
		{
			node.tableSequence = spec.seqOf;
		}
		else if (def[3] != null || def[4] != null || isSequence(spec.base))
		{
			node.indexNames = (def[3] != null) ? (Vector) def[3] : new Vector();
			return def[4] != null;
		}
		else
		{
			LeafSyntax named = syntax(spec.base, new Vector());
			if (spec.enumLabel == null && spec.size < 0 && spec.range == null)
				node.syntax = (named != null) ? named : new LeafSyntax(spec.base, null, baseTag(spec.base));
			else
				node.syntax = restrict(new LeafSyntax(node.label, spec.base, 0), spec, named);
			String access = (String) def[1];
			if ("read-only".equals(access))
				node.access = MibNode.READ_ONLY;
			else if ("write-only".equals(access))
				node.access = MibNode.WRITE_ONLY;
			else if ("read-write".equals(access) || "read-create".equals(access))
				node.access = MibNode.READ_WRITE;
		}
		return false;
	}

	private boolean isSequence(String type)
	{
		if (m_sequences.containsKey(type))
			return true;
		for (int i = 0; i < m_imports.size(); i++)
			if (((MibModule) m_imports.elementAt(i)).m_sequences.containsKey(type))
				return true;
		return false;
	}

	private static void addNames(Hashtable names, Hashtable oids)
	{
		java.util.Enumeration e = oids.keys();
		while (e.hasMoreElements())
		{
			Object name = e.nextElement();
			long[] oid = (long[]) oids.get(name);
			names.put(dotted(oid, oid.length), name);
		}
	}

	private static String dotted(long[] oid, int len)
	{
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < len; i++)
			buf.append('.').append(oid[i]);
		return buf.toString();
	}

	// ---------------------------------------------------------------- imports

	/**
	 * @return the module named name, already loaded or compiled from its file; null if it is
	 *         not to be found or is being compiled already
	 */
	private MibModule load(String name, File dir)
	{
		for (int i = 0; i < m_api.modules.size(); i++)
			if (name.equals(((MibModule) m_api.modules.elementAt(i)).m_name))
				return (MibModule) m_api.modules.elementAt(i);
		if (s_loading.contains(name))
			return null;
		Vector dirs = new Vector();
		dirs.addElement(dir);
		for (int i = 0; i < MIB_DIRS.length; i++)
			dirs.addElement(new File(MIB_DIRS[i]));
		for (int i = 0; i < dirs.size(); i++)
		{
			for (int j = 0; j < MIB_EXTENSIONS.length; j++)
			{
				File file = new File((File) dirs.elementAt(i), name + MIB_EXTENSIONS[j]);
				if (file.isFile())
				{
					try
					{
						return new MibModule(file.getPath(), m_api, false);
					}
					catch (Exception e)
					{
						m_api.debugPrint(m_name + ": cannot compile " + file + ": " + e);
						return null;
					}
				}
			}
		}
		m_api.debugPrint(m_name + ": imported module " + name + " not found");
		return null;
	}

	// ---------------------------------------------------------------- tokens

	private static String read(String file) throws IOException
	{
		InputStream in = new FileInputStream(file);
		try
		{
			byte[] data = new byte[(int) new File(file).length()];
			int n = 0;
			for (int r; n < data.length && (r = in.read(data, n, data.length - n)) > 0; n += r)
				;
			return new String(data, 0, n, "ISO-8859-1");
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Splits ASN.1 text into words, numbers, "::=", "..", single signs, and strings (kept with
	 * their opening quote); comments ("--" to the line end or the next "--") are dropped.
	 */
	private static Vector tokenize(String text)
	{
		Vector tokens = new Vector();
		int n = text.length();
		int i = 0;
		while (i < n)
		{
			char c = text.charAt(i);
			if (Character.isWhitespace(c))
			{
				i++;
			}
			else if (text.startsWith("--", i))
			{
				for (i += 2; i < n && text.charAt(i) != '\n' && text.charAt(i) != '\r'; i++)
				{
					if (text.startsWith("--", i))
					{
						i += 2;
						break;
					}
				}
			}
			else if (c == '"' || c == '\'')
			{
				int end = text.indexOf(c, i + 1);
				end = (end == -1) ? n : end + 1;
				// 'FF'H and '0101'B keep their radix letter
				if (c == '\'' && end < n && Character.isLetter(text.charAt(end)))
					end++;
				tokens.addElement(text.substring(i, (c == '"') ? Math.max(i + 1, end - 1) : end));
				i = end;
			}
			else if (Character.isLetterOrDigit(c)
				|| (c == '-' && i + 1 < n && Character.isDigit(text.charAt(i + 1))))
			{
				int start = i++;
				while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_'
					|| (text.charAt(i) == '-' && !text.startsWith("--", i))))
					i++;
				tokens.addElement(text.substring(start, i));
			}
			else if (text.startsWith("::=", i) || text.startsWith("..", i))
			{
				String t = text.startsWith("::=", i) ? "::=" : "..";
				tokens.addElement(t);
				i += t.length();
			}
			else
			{
				tokens.addElement(String.valueOf(c));
				i++;
			}
		}
		return tokens;
	}

	private String tok(int pos)
	{
		return (pos < m_tokens.size()) ? (String) m_tokens.elementAt(pos) : "";
	}

	private String next()
	{
		return tok(m_pos++);
	}

	private void skipTo(String token)
	{
		while (m_pos < m_tokens.size() && !next().equals(token))
			;
	}

	private void skipBraces()
	{
		skipTo("{");
		for (int depth = 1; depth > 0 && m_pos < m_tokens.size();)
		{
			String t = next();
			if (t.equals("{"))
				depth++;
			else if (t.equals("}"))
				depth--;
		}
	}

	/**
	 * @return a decimal, 'hex'H or 'binary'B number; MIN, MAX and other words give the widest
	 *         bounds
	 */
	private static long number(String t)
	{
		try
		{
			if (t.startsWith("'"))
			{
				String digits = t.substring(1, t.lastIndexOf('\''));
				return Long.parseLong(digits, t.toUpperCase().endsWith("B") ? 2 : 16);
			}
			return Long.parseLong(t);
		}
		catch (RuntimeException e)
		{
			return t.equals("MIN") ? Integer.MIN_VALUE : 0xFFFFFFFFL;
		}
	}

	private static int indexOf(String[] list, String s)
	{
		for (int i = 0; i < list.length; i++)
			if (list[i].equals(s))
				return i;
		return -1;
	}

	/**
	 * A type as written in a SYNTAX clause or a type assignment.
	 */
	private static class TypeSpec
	{
		String base;
		String seqOf;
		boolean sequence;
		String[] enumLabel;
		int[] enumInt;
		long size = -1;
		long[] range;
	}
}
