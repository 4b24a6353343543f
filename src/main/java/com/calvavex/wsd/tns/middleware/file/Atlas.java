/*
 * A changeable holder for an atlas's name, its file path and a flag for whether it was newly
 * created, with a copy constructor and a readable toString.
 */
package com.calvavex.wsd.tns.middleware.file;

public class Atlas
{
    private String  m_atlasName = null;
    private String  m_atlasFilePath = null;
    private boolean m_newlyCreated = false;
    
    public Atlas(String atlasName, String atlasPath)
    {
        m_atlasName = atlasName;
        m_atlasFilePath = atlasPath;
    }

    public Atlas(Atlas atlas)
    {
        // Copies both strings into new String objects; the name or path of the source being null
        // throws NullPointerException.
        m_atlasName = new String(atlas.getName());
        m_atlasFilePath = new String(atlas.getFilePath());
        m_newlyCreated = atlas.isNewlyCreated();
    }
    
    public String getName()
    {
        return m_atlasName;
    }

    public void setName(String name)
    {
        // A null name, or one equal to the current name, leaves the field as it is; setFilePath,
        // by contrast, accepts null.
        if (name == null || name.equals(m_atlasName))
            return;

        m_atlasName = name;
    }

    public String toString()
    {
        return "Atlas Name: " + m_atlasName + "\nAtlas path: " + m_atlasFilePath +
            "\nNewly created: " + m_newlyCreated;
    }

    public void setFilePath(String filePath)
    {
        m_atlasFilePath = filePath;
    }

    public String getFilePath()
    {
        return m_atlasFilePath;
    }

    public boolean isNewlyCreated()
    {
        return m_newlyCreated;
    }

    public void setNewlyCreated(boolean newlyCreated)
    {
        m_newlyCreated = newlyCreated;
    }

}
