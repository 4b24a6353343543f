package com.calvavex.wsd.tns.util.systeminfo;

/**
 * Represents a "sectioned" properties file.
 * <p>
 * Basically the same as SIProperties but provides methods
 * to read and write user properties within sections of
 * the file.
 *
 */
public class SISectionedProperties extends SIProperties
{
    /**
     * Constructor that sets up this object to access the given
     * file.
     */
    public SISectionedProperties(String filePath)
    {
        super(filePath);
    }

    /**
     * Get the value associated with the given section & property key.
     *
     * @param section The name of the section to which the property should
     *                be qualified.
     * @param property The name of the property to get.
     * @return         The value for the property.
     */
    public synchronized String getProperty(String section, String property)
    {
        // The section-qualified key is stored flat as "section.property", so ("Environment",
        // "Home") reads "Environment.Home". A plain key containing a dot shares the same
        // namespace.
        return super.getProperty(section+"."+property);
    }

    /**
     * Set the value associated with the given section & property key.
     *
     * @param section The name of the section to which the property should
     *                be qualified.
     * @param property The name of the property to set.
     * @param value    The value to set.
     */
    public synchronized void setProperty(String section, String property, String value)
    {
        // Writes the same "section.property" key that getProperty(section, property) reads.
        super.setProperty(section+"."+property, value);
    }
}
