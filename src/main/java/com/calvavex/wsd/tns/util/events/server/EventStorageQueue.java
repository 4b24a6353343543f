package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.util.events.middleware.Event;

/**
 * EventStorageQueue is a queue for events. It maintains a first-in 
 * first-out list objects that designate operations on events. E.g.
 * adding/hiding/modifying etc.
 */
class EventStorageQueue {
    //
    // Queue entry types
    //
    /** add new event to queue */
    public static final int ADDEVENT     = 1;
    /** hide event from queue */
    public static final int HIDEEVENT    = 2;
    /** modify event on queue */
    public static final int MODIFYEVENT  = 4;
    /** replace old events with new copies */
    public static final int REPLACEHIDEEVENT = 5;
    /** resolve event on queue */
    public static final int RESOLVEEVENT = 6;
    /**
     * run a command (i.e. set an EventProcessorMonitor when all previously queued events have 
     * been handled by the event services processors and database searches.
     */
    public static final int RUNNABLE = 7;

    //
    // Queue entries
    //
    /**
     * Internal representation for entries in the storage queue.
     */
    public static class EventStorageQueueEntry {
        /** The operation to perform on the event, i.e. one of the constants defined in
         * this class. */
        private int m_type;
        /** the event to act on. */
        private Event m_event;
        /** the second event to act on (used for REPLACE operation. */
        private Event m_event2;
        /** the event processing hints associated with an ADDEVENT operation. */
        private EventProcessingHints m_hints;
        /** the source of e.g. an ADD operation. */
        private EventProcessor m_source;
        /** a runnable command to run. */
        private Runnable m_runnable;

        /* next entry in the linked list. */
        private EventStorageQueueEntry m_next;

        /**
         * Constructor.
         *
         * @param type Action to perform on the event. See constants in class EventStorageQueue
         * @param e1 event on which to act.
         * @param e2 second event to act on (may be null)
         * @param hints event processing hints associated with the e.g. addEvent() operation.
         * @param source the source EventProcessor that initiated this operation 
         * @param r a command to run. 
         */
        private EventStorageQueueEntry(int type, Event e1, Event e2, 
                                       EventProcessingHints hints, EventProcessor source, Runnable r) {
            // m_next is set only by append, when a later entry is queued.
            m_type = type;
            m_event = e1;
            m_event2 = e2;
            m_hints = hints;
            m_source = source;
            m_runnable = r;
            m_next = null;
        }

        /**
         * get the operation represented by this entry. 
         * @return operation, one of the constants defined in this class.
         */
        int getType() {
            return m_type;
        }

        /**
         * get the event associated with the operation represented by this entry. 
         * @return the event.
         */
        Event getEvent() {
            return m_event;
        }
        
        /**
         * Get the event processing hints that was used in conjunction with the
         * operation represented by this entry (only applicable to ADDEVENT operations).
         * @return the hints, or null if none specified.
         */
        EventProcessingHints getEventProcessingHints() {
            return m_hints;
        }
        
        /**
         * Get source of the request for the operation represented by this entry. 
         * Only relevant for ADDEVENT operations.
         * @return the source
         */
        EventProcessor getSource() {
            return m_source;
        }

        /**
         * get the second event associated with the operation represented by this entry.
         * @return the event.
         */
        Event getEvent2() {
            return m_event2;
        }

        /**
         * get the command to run for a RUNNABLE entry.
         * @return the command, or null if none.
         */
        Runnable getRunnable() {
            return m_runnable;
        }

        /**
         * if this is a replace then change to a hide
         */
        void changeReplaceToHide() {
            // Other types are left as they are. m_event2 is kept.
            if (m_type == REPLACEHIDEEVENT) {
                m_type = HIDEEVENT;
            }
        }

        public String toString() {
            switch (m_type) {
            case ADDEVENT:
                return "EQ: Add event " + eventDesc();
            case HIDEEVENT:
                return "EQ: Hide event " + eventDesc();
            case MODIFYEVENT:
                return "EQ: Modify event " + eventDesc();
            case REPLACEHIDEEVENT:
                return "EQ: Replace(hide) event " + eventDesc();
            case RESOLVEEVENT:
                return "EQ: Resolve event " + eventDesc();
            case RUNNABLE:
                // Every other case calls eventDesc, which reads m_event. A RUNNABLE entry has
                // none.
                return "EQ: Run " + m_runnable.toString();
            default:
                return "EQ:?";
            }
        }
        /* return string containing severity and summary */
        private String eventDesc() {
            return m_event.getSeverity() + " " + m_event.getValue("networkObject") + " " + 
                m_event.getDescription(); 
        }

    }

    //
    // Members
    //

    /** The first element in the linked list that represents the queue. */
    private EventStorageQueueEntry m_head = null;
    /** The last element in the linked list that represents the queue. */
    private EventStorageQueueEntry m_tail = null;
    /* should the queue be interrupted? */
    private boolean m_interruptQueue = false;

    //
    // Methods
    //

    /**
     * Append add event operation
     * 
     * @param e the event.
     * @param hints event processing hints (may be null)
     * @param source the requestor of the operation.
     */
    public synchronized void appendAddEvent(Event e, EventProcessingHints hints, EventProcessor source) {
        append(new EventStorageQueueEntry(ADDEVENT, e, null, hints, source, null));
    }

    /* modify an event in the queue */
    public synchronized void appendModifyEvent(Event event, EventProcessor source) {
        append(new EventStorageQueueEntry(MODIFYEVENT, event, null, null, source, null));
    }

    /**
     * Append replace operation.
     * 
     * @param e1 the event to hide
     * @param e2 the event to add
     * @param hints event processing hints (may be null)
     * @param source the requestor of the operation.
     */
    public synchronized void appendReplaceHideEvent(Event e1, Event e2, 
                                                    EventProcessingHints hints, EventProcessor source) {
        append(new EventStorageQueueEntry(REPLACEHIDEEVENT, e1, e2, hints, source, null));
    }

    /* resolve the event */
    public synchronized void appendResolveEvent(Event event, EventProcessor source) {
        append(new EventStorageQueueEntry(RESOLVEEVENT, event, null, null, source, null));
    }

    /**
     * Append an operation that runs the given command.
     * @param runnable the command to run.
     */
    public synchronized void appendRunLater(Runnable runnable) {
        append(new EventStorageQueueEntry(RUNNABLE, null, null, null, null, runnable));
    }

    /**
     * Stop this queue from working until the event central has been reset.
     * This object should be reset after usage.
     */
    public synchronized void interrupt() {
        // Pending entries are discarded. The flag makes the next removeFirst throw once.
        m_interruptQueue = true;
        purge();
        notifyAll();
    }

    /**
     * Reset this queue ready for use again after it's been interrupted.
     */
    public synchronized void reset() {
        // This also discards anything appended while the queue was interrupted.
        m_interruptQueue = false;
        purge();
    }

    /**
     * Purge the queue of values.
     */
    private synchronized void purge() {
        m_head = null;
        m_tail = null;
    }

    /**
     * Remove the queue the first entry from the queue, waiting until one is available.
     *
     * @return the first element of the queue.
     * @throws InterruptedException if the thread or the queue has been interrupted.
     */
    public synchronized EventStorageQueueEntry removeFirst() throws InterruptedException {
        // if the head is null, wait until some-one else puts one on.
        // if it's been interrupted then throw an exception
        while (m_head == null && !Thread.currentThread().isInterrupted() && !m_interruptQueue) {
            try {
                wait();                         // wait for notify
            }
            catch (InterruptedException e) {
                // clear the queue interrupt flag as well...
                if (m_interruptQueue) {
                    m_interruptQueue = false;
                }
                // Catching the exception clears the thread's interrupt status. Clearing the queue
                // flag as well means the next call starts fresh.
                throw new InterruptedException(); // pass on to notify of interrupt.
            }
        }

        // if the thread has been interrupted then reset the queue interrupt flag
        // and throw interrupted exception.
        if (Thread.currentThread().isInterrupted()) {
            // isInterrupted() does not clear the thread's status, so every call throws until that
            // status is cleared.
            if (m_interruptQueue) {
              m_interruptQueue = false;
            }
            throw new InterruptedException();
        }

        // if the queue has been interrupted then reset the flag and throw.
        if (m_interruptQueue) {
            // The queue interrupt is one-shot and is consumed by the first call that sees it.
            m_interruptQueue = false;
            throw new InterruptedException();
        }

        // remove the first from queue.
        EventStorageQueueEntry ret = m_head;
        m_head = m_head.m_next;
        if (m_head == null) {
            // Clearing the tail keeps head and tail null together, which append relies on.
            m_tail = null;
        }

        // return valid next
        return ret;
    }

    /**
     * Test to see if the list is empty.
     *
     * @return true if the queue is empty; otherwise false.
     */
    public synchronized boolean isEmpty() {
        return (m_head == null);
    }

    /**
     * Append new Event to the queue.
     *
     * @param e Event to add
     */
    private void append(EventStorageQueueEntry e) {
        // add to entry
        if (m_head == null) {
            // Invariant: head and tail are null together. append runs only inside synchronized
            // methods, which notifyAll needs.
            m_tail = e;
            m_head = e;
        }
        else {
            // Every append wakes all threads waiting in removeFirst.
            m_tail.m_next = e;
            m_tail = e;
        }

        // indicate that some-one could be interested
        // in the new object.
        notifyAll();
    }

}
