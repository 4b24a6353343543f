/*
 * Holds a named, serializable collection of map objects together with a file path, an opaque
 * preferences object and two flags. Maps are appended through addMap, which also records whether
 * any added map reports itself as a sample. That flag is never cleared, even if maps are later
 * removed through the live Vector that getMaps returns. Only the one-argument constructor creates
 * the Vector that addMap and toString rely on.
 */
package com.calvavex.wsd.tns.client.map.psmsg;

import com.calvavex.wsd.tns.client.map.graph.GMap;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class Atlas implements Serializable {
    protected String atlasName = null;
    protected Vector maps = null;
    protected String atlasFilePath = null;
    protected boolean sampleMapsPresent = false;
    protected Object m_preferences = null;
    protected boolean m_newlyCreated = false;
    
    public static final long serialVersionUID = 3441366276233302319L;

    /**
     * Prints the name, each map on its own line indented two spaces using that map's own toString,
     * and the sample flag; the file path, preferences and newly-created flag are left out.
     */
    public String toString() {
        String tmpStr = new String();
        tmpStr = "\nAtlas Name: " + atlasName + "\n";
        tmpStr += "Maps:\n";
        Enumeration e = maps.elements();
        while (e.hasMoreElements()) {
            tmpStr += "  " + e.nextElement() + "\n";
        }
        tmpStr += "Contains Sample Maps: " + sampleMapsPresent + "\n";
        return tmpStr;
    }
	
    /**
     * Leaves maps null, so addMap and toString throw NullPointerException on an instance built
     * this way.
     */
    public Atlas() {
    }
    
    public Atlas (String name){
        atlasName = name;
        maps = new Vector();
    }
    
    public void setNewlyCreated(boolean flag) {
        m_newlyCreated = flag;
    }
    
    public Vector getMaps() {
        return maps;
    }
    
    public void setPreferences(Object prefs) {
        m_preferences = prefs;
    }
    
    public String getName() {
        return atlasName;
    }
	
    public void setName(String newName) {
        atlasName = newName;
    }

    public Object getPreferences() {
        return m_preferences;
    }
	
    /**
     * Once any sample map is added, sampleMapsPresent stays true for the life of the object.
     */
    public void addMap (GMap map){
        maps.addElement(map);
        if (map.isSample())
            sampleMapsPresent = true;
	}
    
    public boolean isNewlyCreated() {
        return m_newlyCreated;
    }
	
	public void setFilePath(String filePath) {
		atlasFilePath = filePath;
	}
	
	public String getFilePath() {
		return atlasFilePath;
	}
	
	public boolean containsSampleMaps() {
		return sampleMapsPresent;
	}	
}
