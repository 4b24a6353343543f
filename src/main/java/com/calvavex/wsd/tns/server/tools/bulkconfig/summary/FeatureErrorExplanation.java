package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;

import java.util.ArrayList;

/**
 * Detailed explanation of what went wrong with setting a feature on a device
 */
public class FeatureErrorExplanation extends ErrorExplanation
{

    // Feature and its configuration errors
    private FeatureTemplate    m_feature;    
    private ArrayList m_errors;

	/**
	 * The explanation always starts with one error. Later errors for the same feature are appended
	 * with addError.
	 */
	public FeatureErrorExplanation(FeatureTemplate feature, FeatureConfigurationError error) 
	{
        m_feature = feature;
	    m_errors = new ArrayList();
        m_errors.add(error);
	}

    public void addError(FeatureConfigurationError error)
    {
        m_errors.add(error);
    }

    public FeatureTemplate getFeature()
    {
        return m_feature;
    }

    public FeatureConfigurationError[] getErrors()
    {
        // Each call returns a new array, so changing it leaves the stored errors untouched.
        return (FeatureConfigurationError[]) m_errors.toArray(new FeatureConfigurationError[m_errors.size()]);
    }
    
	/**
     * Returns the explanations for the error
	 */
	public String[] getErrorExplanations()
	{
	    //loop through each error and translate it to a string
	    String[] explanations = new String[m_errors.size()];
	    // There is one string per error, in insertion order. Port lists and the product tag are
	    // expanded by getResourceString.
	    for (int i = 0; i < explanations.length; i++)
	    {
            FeatureConfigurationError error = (FeatureConfigurationError) m_errors.get(i);
            String explain = getResourceString(error.getResourceTag(), error.getResourceParams());
            explanations[i] = explain;
	    }
        return explanations;
	}
}
