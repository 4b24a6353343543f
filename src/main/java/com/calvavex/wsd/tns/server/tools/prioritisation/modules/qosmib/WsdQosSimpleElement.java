package com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib;

/**
 * This is a simple implementation of WsdQosMatchableElement, which asks the questions
 * "are these two entries the same number" instead of "are these two entries physically
 * similar".
 *
 */

class WsdQosSimpleElement implements WsdQosMatchableElement {

    /**
    * The number this simple WsdQosMatchableElement respresents.
    */
    private int m_number;
    private WsdQosMatchableElement m_match;


    public WsdQosSimpleElement(int number) {
        setNumber(number);
    }


    public void setNumber(int number) {
        m_number = number;
    }

    public int getNumber() {
        return m_number;
    }

    public void setMatch(WsdQosMatchableElement match) {
        m_match = match;
    }

    public WsdQosMatchableElement getMatch() {
        return m_match;
    }

    /**
     * Checks if another element is a simple element with the same number.
     */
    public boolean matches(WsdQosMatchableElement elem) {
        // Only the number is compared; m_match plays no part. Null and other element types never
        // match, because instanceof is false for them.
        boolean match = false;
        if (elem instanceof WsdQosSimpleElement) {
            WsdQosSimpleElement compare = (WsdQosSimpleElement) elem;
            match = (compare.m_number == m_number);
        }
        return match;
    }

    /**
     * Produces a hash code that is the number of this element.
     */
    public int matchHashCode() {
        // Equal numbers give equal values, which keeps this consistent with matches().
        return m_number;
    }
}
