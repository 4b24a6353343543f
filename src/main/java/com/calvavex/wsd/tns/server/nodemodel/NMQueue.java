package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.util.NoSuchElementException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The standard generic queue for use within the NM subsystem.
 */
class NMQueue {

    /**
     * Instance of logger for this class
     */
    private static Logger s_logger = Logger.getLogger(NMQueue.class.getName());

    /**
     * The queue.
     */
    private Vector m_queue;


    /** 
     * NMQueue
     * 
     * Constructor :
     * 
     * Constructs an empty queue.
     */
    public NMQueue() {
        // Allocate a vector
        m_queue = new Vector();
    }

    /** 
     * clear
     * 
     * Removes all items from the queue.
     *  
     */
    public void clear() {
        m_queue.removeAllElements();
    }

    /** 
     * entries
     * 
     * Returns the number of entries in the queue. 
     *  
     * @return The number of entries in the queue 
     */
    public int entries() {
        return m_queue.size();
    }

    /** 
     * first
     * 
     * Reads the object at the head of the queue, but does not remove the object from the queue. If the queue is
     * empty then a null value is returned.
     *  
     * @return The object at the head of the queue
     */
    public Object first() {
        Object retObj = null;

        try {
            // firstElement() throws on an empty Vector, and that exception is turned into null. A
            // null result also arises when null was inserted, so it does not prove the queue is
            // empty.
            retObj = m_queue.firstElement();
        } catch (NoSuchElementException e) {
            // Returns null, do nothing...
        }

        return retObj;
    }

    /** 
     * get
     * 
     * Removes the object at the head of the queue. If the queue is empty then a null value is returned. 
     *  
     * @return The object at the head of the queue
     */
    public Object get() {
        Object retObj = null;
        // Checking first makes an empty queue return null instead of throwing
        // ArrayIndexOutOfBoundsException.
        if (!isEmpty()) {
            // Removing index 0 shifts every remaining entry down, so each get() costs time in
            // proportion to the queue length.
            retObj = m_queue.elementAt(0);

            // Remove the head off the queue
            m_queue.removeElementAt(0);
        }

        return retObj;
    }

    /** 
     * isEmpty
     * 
     * Determines if there are any items in the queue or not.
     *  
     * @return whether the queue is empty
     */
    public boolean isEmpty() {
        return ((entries() == 0) ? true : false);
    }

    /** 
     * insert
     * 
     * Adds the specified object at the tail end of the queue.
     * 
     * @param newItem
     *            New item to add to the queue.
     */
    public void insert(Object newItem) {
        // Null is accepted, and it later reads back just like an empty queue.
        m_queue.addElement(newItem);
    }

    /** 
     * last
     * 
     * Reads the object at the tail or back of the queue, but does not remove the object from the queue. If the queue
     * is empty then a null value is returned.
     *  
     * @return The object at the tail of the queue
     */
    public Object last() {
        Object retObj = null;

        try {
            retObj = m_queue.lastElement();
        } catch (NoSuchElementException e) {
            // Returns null, do nothing...
        }

        return retObj;

    }

    /** The following sample implementation of setting up the queue, insertion, removal etc are presented below.
     * 
     * @param args
     */
    public static void main(String[] args) {
        // Configure logging
        LoggingConfigurator.getInstance().initialiseLogging();
        
        // create queue object
        NMQueue testQueue = new NMQueue();

        // determine if empty
        boolean noItems = testQueue.isEmpty();
        // get entries
        int currSize = testQueue.entries();

        // insert 10 strings
        for (int i = 0; i < 10; i++) {
            // This inserts "string 0" to "string 9" in that order.
            String testStr = new String("");
            testStr = new StringBuffer().append("string ").append(i).toString();
            testQueue.insert(testStr);
        }

        // get new attributes
        noItems = testQueue.isEmpty();
        // get entries
        currSize = testQueue.entries();
        // first() gives "string 0" and last() gives "string 9", and neither removes anything.
        String firstString = (String) testQueue.first();
        String lastString = (String) testQueue.last();

        // Output appears only when DEBUG is enabled for this logger.
        s_logger.log(Level.DEBUG, "First: " + firstString + "\n");
        s_logger.log(Level.DEBUG, "Second: " + lastString + "\n");

        // Remove from head consecutively
        for (int j = 0; j < 10; j++) {
            // Ten get() calls drain the queue in insertion order.
            String iterString = (String) testQueue.get();
            s_logger.log(Level.DEBUG, "item: " + iterString + "\n");
        }
        // new state
        noItems = testQueue.isEmpty();
        // get entries
        currSize = testQueue.entries();
        // On the now empty queue both return null rather than throwing.
        testQueue.first();
        testQueue.last();
        int t1 = 0;
    }
}
