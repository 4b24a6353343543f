package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.tools.bulkconfig.DeviceConfigurationError;

import java.util.ArrayList;

/**
 * Detailed explanation of what went wrong with the device
 */
public class DeviceErrorExplanation extends ErrorExplanation
{

    // Device configuration errors
    private ArrayList m_errors;

    
	/**
	 * An explanation always holds at least one error, the one it was created with.
	 */
	public DeviceErrorExplanation(DeviceConfigurationError error) 
	{
	    m_errors = new ArrayList();
	    m_errors.add(error);
	}

    public void addError(DeviceConfigurationError error)
    {
        m_errors.add(error);
    }
    
    public DeviceConfigurationError[] getErrors()
    {
        // Each call returns a new array, so changing it leaves the stored errors untouched.
        return (DeviceConfigurationError[]) m_errors.toArray(new DeviceConfigurationError[m_errors.size()]);
    }

	/**
     * Returns the explanations for the error
	 */
	public String[] getErrorExplanations()
	{
	    //loop through each error and translate it to a string
	    String[] explanations = new String[m_errors.size()];
	    // There is one string per error, in the order the errors were added.
	    for (int i = 0; i < explanations.length; i++)
	    {
            DeviceConfigurationError error = (DeviceConfigurationError) m_errors.get(i);
            String explain = getResourceString(error.getResourceTag(), error.getResourceParams());
            explanations[i] = explain;
	    }
        return explanations;
	}
}
