package com.calvavex.pdd.sd.datarep;

/**
 * This class wraps a wild card ID used to enforce the hierarchical relationship between
 * parents and children where a signed MO is not involved.  (Monitor ID's are WildCardID's and are
 * used most of the time in this capacity.)
 * <p>
 *
 *
 */
public class WildCardID extends AbstractPersistentID
{
    /**
     * Has no fields, so all instances serialize alike and differ only by class.
     */
    static final long serialVersionUID = 577700803679125208L;
}
