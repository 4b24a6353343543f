package com.calvavex.wsd.tns.client.dialogs.properties.data;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;

import javax.swing.JComponent;

/**
 * An instance of the class stores the events around prevalidation.
 */
public class PreValidationEvent {

    /**
     * The result is fixed by the constructor and has no setter.
     */
    private boolean m_result;
    private String m_tabTitle;
    private JComponent m_offender;
    private DRItemInfo[] m_items;

    /**
     * Constructs a <CODE>PreValidationEvent</CODE> using the ready value <CODE>b</CODE>
     * and null tab title, offending component and items.
     *
     * @param b the ready value to be set.
     */
    public PreValidationEvent(boolean b) {
        // Only the result is set here. The tab title, offender and items stay null until their
        // setters are called, so readers must allow for null.
        m_result = b;
        m_tabTitle = null;
        m_offender = null;
        m_items = null;
    }

    /**
     * Returns the ready state of the <CODE>PreValidationEvent</CODE>.
     *
     * @return the ready state of the <CODE>PreValidationEvent</CODE>.
     */
    public boolean getResult() {
        return m_result;
    }

    /**
     * Sets the tab title.
     *
     * @param title the tab title.
     */
    public void setTabTitle(String title) {
        m_tabTitle = title;
    }

    /**
     * Returns the tab title.
     *
     * @return the tab title.
     */
    public String getTabTitle() {
        return m_tabTitle;
    }

    /**
     * Sets the offending component.
     * The offending component is the component with an invalid value filled in.
     *
     * @param offender the offending component.
     */
    public void setOffender(JComponent offender) {
        m_offender = offender;
    }

    /**
     * Returns the offending component.
     *
     * @return the offending component.
     */
    public JComponent getOffender() {
        return m_offender;
    }

    /**
     * Sets the list of the non prevalidated items.
     * The non prevalidated items are the items for whom the
     * offending component contains an invalid value.
     *
     * @param items the items that were not prevalidated.
     */
    public void setItems(DRItemInfo[] items) {
        // The array reference is stored as given, and getItems returns that same array.
        m_items = items;
    }

    /**
     * Returns the list of the non prevalidated items.
     * The non prevalidated items are the items for whom the
     * offending component contains an invalid value.
     *
     * @return the items that were not prevalidated.
     */
    public DRItemInfo[] getItems() {
        return m_items;
    }
}
