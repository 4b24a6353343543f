/*
 * Loads and caches one GMetaFile per type value from a single directory. getMF first searches the
 * cache with findMF. On a miss it builds the path from the directory and
 * ObjectTypes.getMetafileName(type), constructs the GMetaFile and stores it. A load that throws
 * IOException is logged at debug level and yields null. findMFType scans a separate list of MFType
 * name/type/filename records.
 */
package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes;

import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class GMetaFileFactory
{
    String directory;

    public class MFType
    {
        public MFType(String name, int type, String filename)
        {
            this.name = name;
            this.type = type;
            this.filename = filename;
        }

        public String toString()
        {
            return new String(name + " " + type + " " + filename);
        }

        public String name;
        public int type;
        public String filename;
    }

    Vector mftvec = new Vector();
    /**
     * Every GMetaFile that loaded successfully, searched linearly by type; entries are added only
     * after a miss.
     */
    Vector mfvec = new Vector();
    public GMetaFileFactory(String dir)
    {
        // The slash is appended here so getMF can join the directory and a bare file name by plain
        // concatenation.
        directory = dir + "/";
    }

    public GMetaFile getMF(int type)
    {
        GMetaFile mf = findMF(type);
        if (mf == null)
        {
            try
            {
                mf = new GMetaFile(directory + ObjectTypes.getMetafileName(type),
                                   type);
                mfvec.addElement(mf);
            }
            catch (IOException e)
            {
                // A failed load is not stored, so a later call for the same type tries to read the
                // file again.
                if (s_logger.isEnabledFor(Level.DEBUG))
                {
                    s_logger.log(Level.DEBUG,  e.toString(), e);
                }

                mf = null;
            }
        }

        return mf;
    }

    public GMetaFile findMF(int type)
    {

        for (int i = 0; i < mfvec.size(); i++)
        {
            GMetaFile mf = (GMetaFile)mfvec.elementAt(i);
            // The first entry with a matching type wins.
            if (mf.type == type)
            {
                return mf;
            }
        }
        return null;
    }

    MFType findMFType(int type)
    {
        for (int i = 0; i < mftvec.size(); i++)
        {
            MFType mf = (MFType)mftvec.elementAt(i);
            if (mf.type == type)
            {
                return mf;
            }
        }
        return null;
    }
    private static Logger s_logger = Logger.getLogger(
        GMetaFileFactory.class.
        getName());

}
