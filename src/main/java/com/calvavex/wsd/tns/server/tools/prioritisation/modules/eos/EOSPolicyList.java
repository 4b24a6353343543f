package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

import java.util.Vector;

/**
 * This class represents a series of policies on a device.
 */

public class EOSPolicyList {
    /**
     * Holds EOSPolicy objects in insertion order; equals depends on that order.
     */
    private Vector m_policies;

    /**
     * Constructor for an empty policy list.
     */
    EOSPolicyList() {
        m_policies = new Vector();
    }

    /**
     * Get the number of policies in the policy list.
     *
     * @return The number of policies in the list.
     */
    public int getSize() {
        return (m_policies.size());
    }

    /**
     * Get the nth policy
     *
     * @param index Index of the policy we are trying to get.
     * @return The policy.
     */
    public EOSPolicy getPolicy(int index) {
        return ((EOSPolicy) (m_policies.elementAt(index)));
    }

    /**
     * Add a policy to the end of the list.
     *
     * @param nextPolicy The policy to add to the list.
     */
    public void addPolicy(EOSPolicy nextPolicy) {
        m_policies.addElement(nextPolicy);
    }

    /**
     * Two lists are equal only if they have the same size and are pairwise equal in order under
     * EOSPolicy.equals, so priority counts. Two empty lists are equal. Any other type gives false.
     */
    public boolean equals(Object obj) {
        boolean retval = true;
        if (obj != null && obj instanceof EOSPolicyList) {
            EOSPolicyList list = (EOSPolicyList) obj;
            if (getSize() == list.getSize()) {
                for (int i = 0; i < getSize(); i++) {
                    if (!(getPolicy(i).equals(list.getPolicy(i)))) {
                        retval = false;
                        break;
                    }
                }
            } else {
                retval = false;
            }
        } else {
            retval = false;
        }

        return retval;
    }
}
