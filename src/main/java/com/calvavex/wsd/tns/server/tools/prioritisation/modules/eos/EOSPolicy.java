package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

/**
 * Class that represents one policy.
 */

public class EOSPolicy extends EOSNamedObject {
    /**
     * Used as the policy's index reference; equals compares it, but matches and areActionsEqual do
     * not.
     */
    private int m_priority;
    private EOSClassifierList m_classifier;
    /**
     * New policies default to INBOUND, TRANSMIT for both actions, and QUEUE_LOW.
     */
    private int m_direction = INBOUND;
    public static final int INBOUND = 1;
    public static final int OUTBOUND = 2;
    private int m_conform = TRANSMIT;
    private int m_excess = TRANSMIT;
    public static final int TRANSMIT = 1;
    public static final int DROP = 2;
    public static final int SETTOS = 3;
    /**
     * -1 marks an unset TOS or mask; these four are compared only when the matching action is
     * SETTOS.
     */
    private int m_caTos = -1;
    private int m_caMask = -1;
    private int m_eaTos = -1;
    private int m_eaMask = -1;
    private int m_queue = QUEUE_LOW;
    /**
     * Numeric order runs from high (1) to low (3).
     */
    public static final int QUEUE_HIGH = 1;
    public static final int QUEUE_MEDIUM = 2;
    public static final int QUEUE_LOW = 3;

    // VLAN priority for this policy.
    private int m_vlanPriority = -1;

    /**
     * Combined with the global prefix by getPrefix(), giving "NSPO".
     */
    private static String PREFIX = "PO";

    /**
     * Constructor for an EOSPolicy.
     */
    public EOSPolicy() {
        // The name stays null so EOSNamedObject.allocateAllNames can assign one later.
        setName(null);
    }

    /**
     * Constructor for an EOSPolicy, useful for testing.
     *
     * @param priority     The policies priority.
     * @param classifier   The classifiers to use.
     * @param direction    The policies direction.
     * @param conform      The policies conform action.
     * @param excess       The policies excess action.
     * @param queue        The policies queue.
     * @param vlanPriority The vlan priority to mark this policy.
     */
    public EOSPolicy(int priority, EOSClassifierList classifier, int direction, int conform,
                     int excess, int queue, int vlanPriority) {
        // Passes -1 for all four TOS and mask values, the same as the field defaults.
        constructor(priority, classifier, direction, conform, -1, -1, excess, -1, -1, queue, vlanPriority);
    }

    /**
     * Constructor for an EOSPolicy, useful for testing.
     *
     * @param priority     The policies priority.
     * @param classifier   The classifiers to use.
     * @param direction    The policies direction.
     * @param conform      The policies conform action.
     * @param caTos        The policies conform action's TOS.
     * @param caMask       The policies conform action's TOS mask.
     * @param excess       The policies excess action.
     * @param eaTos        The policies excess action's TOS.
     * @param eaMask       The policies excess action's TOS mask.
     * @param queue        The policies queue.
     * @param vlanPriority The vlan priority to mark this policy.
     */
    public EOSPolicy(int priority, EOSClassifierList classifier, int direction, int conform, int caTos, int caMask,
                     int excess, int eaTos, int eaMask, int queue, int vlanPriority) {
        constructor(priority, classifier, direction, conform, caTos, caMask, excess, eaTos, eaMask, queue, vlanPriority);
    }

    /**
     * General constructor for creating a EOSPolicy object.
     *
     * @param priority     The policies priority.
     * @param classifier   The classifiers to use.
     * @param direction    The policies direction.
     * @param conform      The policies conform action.
     * @param caTos        The policies conform action's TOS.
     * @param caMask       The policies conform action's TOS mask.
     * @param excess       The policies excess action.
     * @param eaTos        The policies excess action's TOS.
     * @param eaMask       The policies excess action's TOS mask.
     * @param queue        The policies queue.
     * @param vlanPriority The VLAN priority for the policy.
     */
    private void constructor(int priority, EOSClassifierList classifier, int direction, int conform, int caTos, int caMask,
                             int excess, int eaTos, int eaMask, int queue, int vlanPriority) {
        // Shared by both full constructors; the name is left null here too, as set by the
        // superclass constructor.
        m_priority = priority;
        m_direction = direction;
        m_classifier = classifier;
        m_conform = conform;
        m_caTos = caTos;
        m_caMask = caMask;
        m_excess = excess;
        m_eaTos = eaTos;
        m_eaMask = eaMask;
        m_queue = queue;
        m_vlanPriority = vlanPriority;
    }

    /**
     * Get the generic prefix for a policy.
     *
     * @return The prefix of a policy.
     */
    public static String getPrefix() { return getGlobalPrefix() + PREFIX; }

    /**
     * Get the policies priority (i.e. index reference).
     *
     * @return The policies priority.
     */
    public int getPriority() { return m_priority; }

    /**
     * Set the policies priority (i.e. index reference).
     *
     * @param priority The policies priority.
     */
    public void setPriority(int priority) {
        m_priority = priority;
    }

    /**
     * Get the classifier list for this policy.
     *
     * @return The classifier list to use.
     */
    public EOSClassifierList getClassifier() {
        return m_classifier;
    }

    /**
     * Set the classifier list for this policy.
     *
     * @param classifier The classifier list to be applied to this policy.
     */
    public void setClassifier(EOSClassifierList classifier) {
        m_classifier = classifier;
    }

    /**
     * Get the direction of this policy.
     *
     * @return The direction of this policy.
     */
    public int getDirection() {
        return m_direction;
    }

    /**
     * Set the direction of this policy.
     *
     * @param direction The new direction for this policy.
     */
    public void setDirection(int direction) {
        m_direction = direction;
    }

    /**
     * Set the conform action for this policy.
     *
     * @param action The conform action for this policy.
     */
    public void setConformAction(int action) {
        m_conform = action;
    }

    /**
     * Get the conform action for this policy.
     *
     * @return The conform action for this policy.
     */
    public int getConformAction() {
        return m_conform;
    }

    /**
     * Get the conform action's TOS for this policy.
     *
     * @return The conform action's TOS for this policy.
     */
    public int getConformTos() {
        return m_caTos;
    }

    /**
     * Get the conform action's mask for this policy.
     *
     * @return The conform action's mask for this policy.
     */
    public int getConformMask() {
        return m_caMask;
    }

    /**
     * Set the conform action's TOS and the TOS mask for this policy.
     *
     * @param tos  The new TOS value.
     * @param mask The new TOS mask for the policy.
     */
    public void setConformTosAndMask(int tos, int mask) {
        m_caTos = tos;
        m_caMask = mask;
    }

    /**
     * Set the conform action's TOS.
     *
     * @param tos The new TOS value.
     */
    public void setConformTos(int tos) {
        m_caTos = tos;
    }

    /**
     * Set the conform action's TOS mask.
     *
     * @param mask The new TOS mask.
     */
    public void setConformMask(int mask) {
        m_caMask = mask;
    }

    /**
     * Set the excess action for this policy.
     *
     * @param action The excess action for this policy.
     */
    public void setExcessAction(int action) {
        m_excess = action;
    }

    /**
     * Get the excess action for this policy.
     *
     * @return The excess action for this policy.
     */
    public int getExcessAction() {
        return m_excess;
    }

    /**
     * Get the excess action's TOS for this policy.
     *
     * @return The excess action's TOS for this policy.
     */
    public int getExcessTos() {
        return m_eaTos;
    }

    /**
     * Get the excess action's mask for this policy.
     *
     * @return The excess action's mask for this policy.
     */
    public int getExcessMask() {
        return m_eaMask;
    }

    /**
     * Set the excess action's TOS and TOS mask for this policy.
     *
     * @param tos  The new TOS value for the policy.
     * @param mask The new TOS mask for the policy.
     */
    public void setExcessTosAndMask(int tos, int mask) {
        m_eaTos = tos;
        m_eaMask = mask;
    }

    /**
     * Set the excess action's TOS.
     *
     * @param tos The new TOS value.
     */
    public void setExcessTos(int tos) {
        m_eaTos = tos;
    }

    /**
     * Set the excess action's TOS mask.
     *
     * @param mask The new TOS mask for the policy.
     */
    public void setExcessMask(int mask) {
        m_eaMask = mask;
    }

    /**
     * Get the queue that this policy queue's its data up to.
     *
     * @return The queue that this policy uses.
     */
    public int getQueue() {
        return m_queue;
    }

    /**
     * Set the queue that this policy will queue to.
     *
     * @param queue The new queue that the policy will queue to.
     */
    public void setQueue(int queue) {
        m_queue = queue;
    }

    /**
     * Compare this policy to another policy, to see if they would yield similar results
     * on the device.
     *
     * @param otherPolicy The policy to compare it to.
     * @return True if they are the same.
     */
    public boolean matches(EOSPolicy otherPolicy) {
        // Priority, VLAN priority and name are ignored, so two policies that differ only in
        // priority still match.
        return areActionsEqual(otherPolicy);
    }

    /**
     * Returns true if this policy's actions match another policy's actions
     * TOS values and masks are only compared if both policies' respective
     * action is TOS.
     *
     * @param other the policy to compare against
     * @return true if actions match, false otherwise
     */
    public boolean areActionsEqual(EOSPolicy other) {
        // When only one side's action is SETTOS, no TOS comparison runs here, and the action
        // comparison below rejects the pair. The classifier must be non-null, because equals is
        // called on it.
        boolean ret = true;

        // if both are TOS, their TOS and mask values also need matching
        if (getConformAction() == EOSPolicy.SETTOS && other.getConformAction() == EOSPolicy.SETTOS) {
            // Since ret starts true, assigning here records only the conform TOS result.
            ret = (getConformTos() == other.getConformTos()) && (getConformMask() == other.getConformMask());
        }
        // same for excess actions
        if (getExcessAction() == EOSPolicy.SETTOS && other.getExcessAction() == EOSPolicy.SETTOS) {
            // Combined with ret so that a conform TOS mismatch is not overwritten.
            ret = ret && (getExcessTos() == other.getExcessTos()) && (getExcessMask() == other.getExcessMask());
        }

        // ret should already contain the specifics of the TOS comparison, so all that
        // must be done is checking for TOS vs. non-TOS matching.
        return ret &&
                (getDirection() == other.getDirection()) &&
                (getClassifier().equals(other.getClassifier())) &&
                (getConformAction() == other.getConformAction()) &&
                (getExcessAction() == other.getExcessAction()) &&
                (getQueue() == other.getQueue());
    }

    /**
     * Equal means the same actions as areActionsEqual plus the same priority; VLAN priority and
     * name are not compared.
     */
    public boolean equals(Object obj) {
        boolean retval = false;
        if (obj != null && obj instanceof EOSPolicy) {
            EOSPolicy policy = (EOSPolicy) obj;
            if (areActionsEqual(policy) && (m_priority == policy.getPriority())) {
                retval = true;
            }
        }

        return (retval);
    }
}
