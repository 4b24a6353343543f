package com.calvavex.wsd.tns.client.dialogs.selection.port;

import java.io.Serializable;

/**
 * An interface used to store/retrieve attributes
 * from the port selection tree.
 *
 */

public interface PortSelectionAttribute
{
    /**
     * Get the attribute key
     *
     * @return the attribute key
     */

    public String getKey();

	/**
     * Get the attribute value
     *
     * @return the attribute value
     */

    public Serializable getValue();
}
