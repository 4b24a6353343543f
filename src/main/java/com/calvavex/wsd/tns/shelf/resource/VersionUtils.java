package com.calvavex.wsd.tns.shelf.resource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * Utility class for dealing with software versions.
 *
 */
public class VersionUtils
{
    /**
     * Every character here splits a field for parseVersion: '.', ',', ':', '-', '_' and every
     * letter except 'e' and 'E'. So "2.1b3" gives 2, 1, 3, while "1e2" stays one field and reads
     * as 1.
     */
    private static final String VERSION_NUM_DELIMETERS = "." + ",:-_" + "abcdfghijklmnopqrstuvwxyz" + "ABCDFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Only '.' and '-' split tokens for compare(); letters stay inside tokens.
     */
    private static final String m_separators = ".-";


    /**
     * Determines whether a specified version is supported.
     *
     * @param agentVersion   Version of the agent to be tested.
     * @param minimumSupported     Minimum supported version of the agent.
     * @param extraSupported      Array of extra supported versions of the agent (that do not match standard version conventions).
     * @return true if the agent is considered version-supported, false otherwise.
     */
    public static boolean isSupported(String agentVersion, String minimumSupported,
                                      String[] extraSupported)
    {
        // An exact, case-sensitive match in extraSupported wins first; otherwise the version must
        // be at least minimumSupported by compare(). A null agentVersion, or a null
        // minimumSupported with no extra match, gives false.
        boolean supported = false;

        // If the agent version is null then we _know_ it is not supported.
        if (agentVersion != null)
        {
            // Check if it is an extra supported version (they are sometimes not in standard version conventions).
            if (extraSupported != null)
            {
                for (int i = 0; i < extraSupported.length; i++)
                {
                    // equals is called on each element, so elements must be non-null.
                    if (extraSupported[i].equals(agentVersion))
                    {
                        // Extra supported version match.
                        supported = true;
                        break;
                    }
                }
            }
            // Not an extra supported version.  But it may satisfy the minimum supported version.
            if (!supported)
            {
                if (minimumSupported != null)
                {
                    // Check that the compare method is returning >= 0.
                    try
                    {
                        // Uses compare(), so "1.0.0" counts as newer than a minimum of "1.0", and
                        // a non-numeric token is judged by string order.
                        supported = compare(agentVersion, minimumSupported) >= 0;
                    }
                    catch (NumberFormatException nfe)
                    {
                        // Presume it is not supported.
                        supported = false;
                    }
                }
            }
        }

        // If it wasn't found then clearly it is not supported.
        return supported;
    }

    /**
     * String comparison of two versions
     *
     * @param version1 String representation of the first version to compare
     * @param version2 String representation of the second version to compare
     * @return > 0 if version1 is newer than version2
     *         < 0 if version1 is older than version2
     *         = 0 if version1 is same version as version2
     */
    public static int compare(String version1, String version2)
    {
        // Null is treated as an empty version, which has no tokens: it is older than any version
        // with one and equal to another null.
        version1 = version1 == null ? "" : version1;
        version2 = version2 == null ? "" : version2;

        // Lower-casing makes "1.RC" and "1.rc" equal.
        StringTokenizer tokens1 = new StringTokenizer(version1.toLowerCase(), m_separators);
        StringTokenizer tokens2 = new StringTokenizer(version2.toLowerCase(), m_separators);
        while (true)
        {
            // When one side runs out first, the longer version is newer: "1.0" against "1.0.0"
            // gives -1, unlike compareVersions, which ignores trailing zeros.
            if (tokens1.hasMoreTokens() == false)
                return tokens2.hasMoreTokens() ? -1 : 0;
            if (tokens2.hasMoreTokens() == false)
                return 1;
            String tok1 = tokens1.nextToken();
            String tok2 = tokens2.nextToken();

            // -1 marks a token that is not a plain number. Tokens cannot carry a minus sign
            // because '-' is a separator; a number too big for an int also leaves -1.
            int comp1 = -1;
            int comp2 = -1;

            try
            {
                comp1 = Integer.parseInt(tok1);
            }
            catch (NumberFormatException nfex)
            {
                // Do nothing
            }
            try
            {
                comp2 = Integer.parseInt(tok2);
            }
            catch (NumberFormatException nfex)
            {
                // Do nothing
            }

            // If either token is not numeric, string order decides and ends the comparison, so
            // "1.rc" against "1.2" is settled by "rc" against "2". The result is compareTo's
            // value, not only -1 or 1.
            if (comp1 == -1 || comp2 == -1)
            {
                return tok1.compareTo(tok2);
            }

            // Numeric tokens compare by value, so "1.10" is newer than "1.9", while "01" equals
            // "1" and the loop moves on.
            if (comp1 < comp2)
                return -1;
            if (comp1 > comp2)
                return 1;
        }
    }

    /**
     * Compare two versions written in the form number[.number].....
     *
     * @param sw1 The String containing the first version
     * @param sw2 The String containing the second version
     * @return -1 if sw1 is newer than sw2, 1 if sw1 is older than sw2.
     *         and 0 if sw1 is the same as sw2 ie both are null or have
     *         the same version numbers ( even if one has trailing zeros ).
     */
    public static int compareVersions(String sw1, String sw2)
    {
        // The sign is the reverse of compare(): negative means sw1 is newer. A null or unparseable
        // version counts as older than any parseable one.
        int[] verNum1;
        int[] verNum2;

        if (sw1 != null && sw2 != null)
        {
            verNum1 = parseVersion(sw1);
            verNum2 = parseVersion(sw2);

            if (verNum1 != null && verNum2 != null)
            {
                int shortest = verNum1.length < verNum2.length ? verNum1.length : verNum2.length;
                for (int i = 0; i < shortest; i++)
                {
                    if (verNum1[i] > verNum2[i])
                    {
                        return -1;
                    }
                    if (verNum1[i] < verNum2[i])
                    {
                        return 1;
                    }
                }

                // Extra fields on the longer version matter only if non-zero: "1.2" against
                // "1.2.0" gives 0, and "1.2" against "1.2.1" gives 1.
                if (verNum1.length > shortest)
                {
                    for (int i = shortest; i < verNum1.length; i++)
                    {
                        if (verNum1[i] > 0)
                        {
                            return -1;
                        }
                    }
                    return 0;
                }
                else if (verNum2.length > shortest)
                {
                    for (int i = shortest; i < verNum2.length; i++)
                    {
                        if (verNum2[i] > 0)
                        {
                            return 1;
                        }
                    }
                    return 0;
                }
                return 0;
            }
            else if (verNum1 != null)
            {
                return -1;
            }
            else if (verNum2 != null)
            {
                return 1;
            }
        }
        else
        {
            if (sw1 != null)
            {
                return -1;
            }
            if (sw2 != null)
            {
                return 1;
            }
        }

        // Both are null
        return 0;
    }

    /**
     * Parse a version number into an array of integers making up the full release
     * number, for use in comparisons in the compareVersions() method.
     *
     * @param version Version String to be parsed
     * @return an array of integers parsed from the version string, or null if it cannot be parsed.
     */
    private static int[] parseVersion(String version)
    {
        StringTokenizer verTok;
        int[] verNums = null;

        if (version != null)
        {
            // Returns null when no field remains, as for "" or "...", so such versions compare as
            // unparseable.
            verTok = new StringTokenizer(version, VERSION_NUM_DELIMETERS);

            int numFields = verTok.countTokens();

            if (numFields > 0)
            {
                verNums = new int[numFields];
                for (int i = 0; i < numFields; i++)
                {
                    String number = new String();
                    String field = verTok.nextToken();
                    // Only the leading digits of a field count; a field with none, like "e5",
                    // reads as 0. A digit run beyond int range makes Integer.valueOf throw
                    // NumberFormatException.
                    for (int j = 0; j < field.length(); j++)
                    {
                        char ch = field.charAt(j);
                        if (ch >= '0' && ch <= '9')
                        {
                            number += ch;
                        }
                        else
                        {
                            break;
                        }
                    }
                    verNums[i] = number.length() > 0 ? Integer.valueOf(number).intValue() : 0;
                }
            }
        }

        return verNums;
    }

    public static void main(String[] args)
    {
        boolean stop = false;
        String ver1 = "";
        String ver2 = "";
        int result;
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));

        while (stop == false)
        {
            System.out.println("Enter first version:");
            try
            {
                ver1 = br.readLine();
            }
            catch (IOException ie)
            {
            }
            System.out.println("Enter second version:");
            try
            {
                ver2 = br.readLine();
            }
            catch (IOException ie)
            {
            }

            // Two empty inputs, or the end of input, end the loop.
            if (ver1 == null || ver2 == null || (ver1.equals("") && ver2.equals("")))
            {
                System.out.println("Finished");
                stop = true;
            }
            else
            {
                // First method.
                result = compareVersions(ver1, ver2);
                // compareVersions reports a newer version 1 as negative, the reverse of compare,
                // so the two blocks print mirrored messages.
                if (result < 0)
                {
                    System.out.println("VersionUtils.compareVersions(): Version 1 is newer");
                }
                else if (result == 0)
                {
                    System.out.println("VersionUtils.compareVersions(): Version 1 is same as version 2");
                }
                else if (result > 0)
                {
                    System.out.println("VersionUtils.compareVersions(): Version 2 is newer");
                }

                // Second method.
                result = compare(ver1, ver2);
                if (result < 0)
                {
                    System.out.println("VersionUtils.compare(): Version 2 is newer");
                }
                else if (result == 0)
                {
                    System.out.println("VersionUtils.compare(): Version 1 is same as version 2");
                }
                else if (result > 0)
                {
                    System.out.println("VersionUtils.compare(): Version 1 is newer");
                }
            }
            System.out.println("*************************************");
        }
    }
}
