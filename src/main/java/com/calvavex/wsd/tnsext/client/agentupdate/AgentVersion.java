package com.calvavex.wsd.tnsext.client.agentupdate;

// This class represents a comparable for versions of software (agent files).
// The general algorithm is to take a string representing a
// version: however it is represented and sort it. In particular,
// no attempt is made to handle or recognise dots decimal places etc.
// Strings starting with a non-digit sort before strings starting
// with a digit.
public class AgentVersion implements Comparable
{
    private String	m_version;




	public AgentVersion(String version)
	{
		m_version = version;
	}


	public String toString()
	{
		return m_version;
	}


    public int compareTo(Object obj)
    {
		// The argument must be an AgentVersion; any other type throws ClassCastException.
		return compareTo(m_version, ((AgentVersion)obj).m_version);
    }


	public static int compareTo(String version1, String version2)
	{
		int ret;
        // Both strings must be non-empty, because the first character is read. Within each group
        // plain String order is used, so "10.0" sorts before "9.1".
        if (version2.charAt(0) >= '0' && version2.charAt(0) <= '9') {
        	// 2 begins with an integer
            if (version1.charAt(0) >= '0' && version1.charAt(0) <= '9') {
            	// 1 also begins with an integer
            	ret = version1.compareTo(version2);
            }
            else {
            	// 1 sorts first
            	ret = -1;
            }
        }
        else {
        	// 2 begins with a non-integer
            if (version1.charAt(0) >= '0' && version1.charAt(0) <= '9') {
            	// 2 sorts first
            	ret = 1;
            }
            else {
            	// both 1 and 2 begins with non-integers -> compare them
            	ret = version1.compareTo(version2);
            }
        }

        return ret;
	}
}
