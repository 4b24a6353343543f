package com.calvavex.wsd.tnsext.server.configurator.entity;

import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tnsext.server.configurator.util.Pathnames;

import java.io.File;

/**
 * Feature Manager.  This class is responsible for returning a feature instance
 * given a specification URI.  The BNE returns a friendly name for the template feature
 * and this class translates that URI into the class instance that is then
 * used by the agent.
 *
 */
public class FeatureManager
{
    /**
     * Get the instance of this singleton object
     *
     * @return The FeatureManager instance for this JVM
     */
    public static synchronized FeatureManager theFeatureManager()
    {
        // Created lazily on first call; the method is synchronized so two threads cannot each
        // build their own instance.
        if ( theManager == null )
            theManager = new FeatureManager();

        return theManager;
    }

    /**
     * Feature object for the given entity name.  Loading by name is not supported.
     *
     * @param featureName The qualified place and name of the feature.  This entry corresponds to a file in the features directory.
     *                    Sub directories are delimited with a dot.  For example: switch.pmdportstats refers to the file
     *                    switch/pmdportstats in the features directory.
     * @return Always null
     */
    public AgentFeature getFeature(String featureName)
    {
        return null;
    }

    /**
     * Get the absolute path to the given feature.
     *
     * @param featureSpec The qualified feature name/path
     * @return The absolute path name to the feature
     */
    public String getFilename(final String featureSpec)
    {
        // Translate dot pathnames to filesystem pathnames...
        String normalized = featureSpec.replace('.', File.separator.charAt(0));
        // Every dot becomes a directory separator, e.g. "switch.pmdportstats" turns into
        // switch/pmdportstats, then <features dir>/switch/pmdportstats.xml is looked up with
        // FileFind. A feature name therefore cannot contain a dot that is not a directory
        // separator.
        normalized = FileFind.findFile( Pathnames.getFeaturesDirPath()+File.separator+normalized+EXTENSION).getAbsolutePath();

        return normalized;
    }

    /** The file extension for each of the features. */
    public static final String EXTENSION = ".xml";

    /** The singular instance of this manager in this JVM */
    protected static FeatureManager theManager=null;

}
