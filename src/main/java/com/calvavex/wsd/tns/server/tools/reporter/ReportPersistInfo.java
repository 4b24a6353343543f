package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.server.commands.map.AtlasRef;

import java.io.File;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The persistable record of which generated reports go with which
 * map atlas.
 *
 */
public class ReportPersistInfo implements Serializable
{
	/**
	 * Maps an AtlasRef to a Vector of GeneratedReport id strings. Null and newly created atlases
	 * are all filed under a freshly built AtlasRef(), so finding that entry again relies on
	 * AtlasRef equality treating such instances as equal.
	 */
	private Hashtable m_mapToGRIDs;
	/**
	 * Maps an AtlasRef to a Vector of absolute file path strings, built with
	 * File.getAbsolutePath().
	 */
	private Hashtable m_mapToDRIDs;

	public ReportPersistInfo()
	{
		m_mapToGRIDs = new Hashtable();
		m_mapToDRIDs = new Hashtable();
	}

	/**
	 * Returns the list of generated reports associated with the given AtlasRef.
	 * Will set up the association if it does not exist (i.e., if the user runs a report
	 * and no reports have been run before with this map, the report will appear in the list
	 * of generated reports. If no association can be found, an empty vector is returned.
	 *
	 * @param atlas The AtlasRef to return the generated reports for. May be null,
	 * in which case null associations are grabbed.
	 * @param store The store within which to look for generated reports.
	 * @param includeNull true if existing reports associated with the NULL map should
	 * be included, false otherwise.
	 * @return Vector A vector of GeneratedReport instances that match the asked for
	 * AtlasRef instance.
	 */
	public Vector getGeneratedReports(AtlasRef atlas, Hashtable store, boolean includeNull)
	{
		// The map's own reports come first. Untied reports are appended only if they are not
		// already present, using equals.
		Vector ret = new Vector();
		ret.addAll(getGeneratedReportsForMap(atlas, store));

		//here is where we grab the null maps, excluding
		//those that exist already in the passed list.
		if(includeNull && atlas != null && !atlas.isNewlyCreated())
		{
			// This runs only for a real, existing atlas. For a null or newly created atlas, the
			// first call already returned the untied list, and adding it again would duplicate
			// every entry.
			Vector v = getGeneratedReportsForMap(null, store);
			for(int i = 0; i < v.size(); i++)
			{
				if(!ret.contains(v.elementAt(i)))
					ret.addElement(v.elementAt(i));
			}
		}
		return ret;
	}


	/**
	 * Returns the list of generated reports associated with the given AtlasRef.
	 * Removes any reports in the list for which there is no report any longer (i.e.,
	 * if a report file is deleted, the generated report is automatically untied from the
	 * Atlas).
	 * @param atlas The map of interest.
	 * @param hash The hashtable of existing GeneratedReport instances and their
	 * corresponding ids.
	 * @return Vector A vector of GeneratedReport instances associated with the specified map.
	 */
	private Vector getGeneratedReportsForMap(AtlasRef atlas, Hashtable hash)
	{
		Vector ret = new Vector();
		Vector v = getGRIDsForMap(atlas);
		// Iterating backwards lets removeElementAt(i) avoid shifting entries not yet visited. As a
		// result, ret holds the reports in reverse of their stored order.
		for(int i = v.size() - 1; i >= 0; i--)
		{
			// An id missing from hash is removed from the stored association, so a read also
			// changes persisted state.
			GeneratedReport gr = (GeneratedReport) hash.get(v.elementAt(i));
			if(gr != null)
				ret.add(gr);
			else
			{
				//oops someone deleted the file -- remove it from the associations
				v.removeElementAt(i);
			}
		}
		return ret;
	}


	/**
	 * Returns the list of discovery report files associated with the specified map.
	 * Removes any entries in the list whose file no longer exists (i.e.,
	 * if a report file is deleted, it is automatically untied from the
	 * Atlas).
	 * @param atlas The map of interest.
	 * @return Vector A vector of File instances associated with the specified map.
	 */
	private Vector getDiscoveryReportsForMap(AtlasRef atlas)
	{
		Vector ret = new Vector();

		Vector v = getDRIDsForMap(atlas);
		for(int i = v.size() - 1; i >= 0; i--)
		{
			// File.exists() is checked on every call. Missing files are dropped from the stored
			// list as well as from the result.
			File f = new File((String) v.elementAt(i));
			if(f.exists())
			{
				ret.add(f);
			}
			else
			{
				//oops someone deleted the file -- remove it from the associations
				v.removeElementAt(i);
			}
		}
		return ret;
	}

	/**
	 * Returns the list of discovery report files associated with the given AtlasRef
	 * and the null AtlasRef (if requested)
	 * @param atlas The AtlasRef to return the files for. May be null,
	 * in which case null associations are grabbed.
	 * @param includeNull true if existing files associated with the NULL map should be included.
	 * @return Vector A vector of File instances that match the asked for
	 * AtlasRef instance.
	 */
	public Vector getDiscoveryReports(AtlasRef atlas, boolean includeNull)
	{
		Vector ret = new Vector();
		ret.addAll(getDiscoveryReportsForMap(atlas));

		//here is where we grab the null maps, excluding
		//those that exist already in the passed list.
		if(includeNull && atlas != null && !atlas.isNewlyCreated())
		{
			Vector v = getDiscoveryReportsForMap(null);
			for(int i = 0; i < v.size(); i++)
			{
				if(!ret.contains(v.elementAt(i)))
					ret.addElement(v.elementAt(i));
			}
		}
		return ret;
	}

	/**
	 * Copies all of the relationships for the specified atlas to the new atlas.
	 *
	 * @param ol The atlas to copy from.
	 * @param nw The atlas to copy to.
	 */
	public void copyAssociations(AtlasRef ol, AtlasRef nw)
	{
		// A null target copies into the untied entry. Any list already held for nw is replaced,
		// not merged.
		if(nw == null)
			nw = new AtlasRef();

		Vector v = getGRIDsForMap(ol);
		// A copy is stored so that later changes to one atlas list do not affect the other.
		m_mapToGRIDs.put(nw, new Vector(v));

		v = getDRIDsForMap(ol);
		m_mapToDRIDs.put(nw, new Vector(v));
	}

	/**
	 * Associates a generated report with an Atlas.
	 * @param atlas The atlas to associate with.
	 * @param gr The GeneratedReport instance to associate.
	 */
	public void associateGenerated(AtlasRef atlas, GeneratedReport gr)
	{
		// Ids are appended without a duplicate check. Associating the same report twice stores it
		// twice.
		getGRIDsForMap(atlas).addElement(gr.getId());
	}

	/**
	 * Associates a discovery report with an Atlas.
	 * @param atlas The atlas to associate with.
	 * @param drawing The File instance to associate.
	 */
	public void associateDiscovery(AtlasRef atlas, File drawing)
	{
		// The absolute path is stored, so untieDiscovered must be passed that exact string to
		// match.
		getDRIDsForMap(atlas).addElement(drawing.getAbsolutePath());
	}

	/**
	 * Removes an association between a generated report with its map.
	 * @param id The id of the report to untie.
	 */
	public void untieGenerated(String id)
	{
		// Vector.removeElement removes only the first equal occurrence in each list. A duplicated
		// id leaves one entry behind.
		Iterator i = m_mapToGRIDs.values().iterator();
		while(i.hasNext())
		{
			Vector v = (Vector) i.next();
			v.removeElement(id);
		}
	}

	/**
	 * Removes an association between a discovery report with its map.
	 * @param filename The id of the report to untie.
	 */
	public void untieDiscovered(String filename)
	{
		Iterator i = m_mapToDRIDs.values().iterator();
		while(i.hasNext())
		{
			Vector v = (Vector) i.next();
			v.removeElement(filename);
		}
	}

	/**
	 * Returns the list of generated report identifiers reports associated with the given AtlasRef.
	 * Will set up the association if it does not exist (i.e., if the user runs a report
	 * and no reports have been run before with this map, the report will appear in the list
	 * of generated reports. If no association can be found, an empty vector is returned.
	 *
	 * @param atlas The AtlasRef to return the generated reports for. May be null,
	 * in which case null associations are grabbed.
	 * @return Vector A vector of String identifiers of GeneratedReport instances that match the specified
	 * AtlasRef instance.
	 */
	private Vector getGRIDsForMap(AtlasRef atlas)
	{
		// Null and newly created atlases share one untied entry.
		if(atlas == null || atlas.isNewlyCreated())
			atlas = new AtlasRef();

		// Looking up an unknown atlas creates and stores an empty list, so every read can add a
		// key.
		Vector ret = (Vector) m_mapToGRIDs.get(atlas);
		if(ret == null)
		{
			ret = new Vector();
			m_mapToGRIDs.put(atlas, ret);
		}
		return ret;
	}

	/**
	 * Returns the list of discovery report file names associated with the given AtlasRef.
	 * Will set up the association if it does not exist. If no association can be found,
	 * an empty vector is returned.
	 *
	 * @param atlas The AtlasRef to return the files for. May be null,
	 * in which case null associations are grabbed.
	 * @return Vector A vector of String identifiers of File instances that match the specified
	 * AtlasRef instance.
	 */
	private Vector getDRIDsForMap(AtlasRef atlas)
	{
		if(atlas == null || atlas.isNewlyCreated())
			atlas = new AtlasRef();

		Vector ret = (Vector) m_mapToDRIDs.get(atlas);
		if(ret == null)
		{
			ret = new Vector();
			m_mapToDRIDs.put(atlas, ret);
		}
		return ret;
	}

	/**
	 * Remove any discovery reports instances that are associated
	 * with actual discovery files that no longer exist.
	 */
	public void pruneDiscoveryReports()
	{
		Iterator i = m_mapToDRIDs.values().iterator();
		while(i.hasNext())
		{
			Vector v = (Vector) i.next();

			// Iterating backwards keeps removals from skipping elements.
			for(int n = v.size() - 1; n >= 0; n--)
			{
				File f = new File((String) v.elementAt(n));
				if(!f.exists())
				{
					v.removeElementAt(n);
				}
			}
		}
	}

	/**
	 * Determines whether the specified GR id exists in the mapping
	 * table.
	 *
	 */
	public boolean doesGRMappingExist(String id)
	{
		// The search stops at the first match. A null id never matches, because
		// String.equals(null) is false.
		boolean searching = true;
		Iterator i = m_mapToGRIDs.values().iterator();
		while(searching && i.hasNext())
		{
			Vector v = (Vector) i.next();
			for(int n = v.size() - 1; n >= 0; n--)
			{
				if(((String) v.elementAt(n)).equals(id))
				{
					searching = false;
					break;
				}
			}
		}
		return !searching;
	}

	/**
	 * Clears all untied report relationships.
	 */
	public void clearUntiedReports()
	{
		// The untied lists are replaced with empty ones rather than removed, so the key stays
		// present.
		AtlasRef ar = new AtlasRef();
		m_mapToGRIDs.put(ar, new Vector());
		m_mapToDRIDs.put(ar, new Vector());
	}

	/**
	 * A fixed serialVersionUID keeps stored instances readable while the fields are unchanged.
	 * Serializing also requires the AtlasRef keys to be serializable.
	 */
	public static final long serialVersionUID = -7552624727404732341L;
}
