package com.calvavex.wsd.tns.shelf.gui.filechooser;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories and the files with one of the given extensions.
 * Extensions are given without the dot and match in any case.
 */
public class SimpleFileFilter extends FileFilter
{
	private Vector m_extensions = new Vector();
	private String m_description = "";

	/**
	 * @param extension an extension without the dot, such as "xml"
	 */
	public void addExtension(String extension)
	{
		m_extensions.addElement("." + extension.toLowerCase());
	}

	public void setDescription(String description)
	{
		m_description = description;
	}

	public String getDescription()
	{
		return m_description;
	}

	public boolean accept(File f)
	{
		// Directories are always shown so the user can move through them.
		if (f.isDirectory())
			return true;

		String name = f.getName().toLowerCase();
		for (int i = 0; i < m_extensions.size(); i++)
		{
			if (name.endsWith((String)m_extensions.elementAt(i)))
				return true;
		}
		return false;
	}
}
