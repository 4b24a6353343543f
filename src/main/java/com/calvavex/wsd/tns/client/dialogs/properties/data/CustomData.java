package com.calvavex.wsd.tns.client.dialogs.properties.data;

import com.calvavex.wsd.tns.client.dialogs.FakeResourceHandler;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Defines abstraction of data changes made to the server model, for
 * instance through a <code>PropertiesDialog</code>.
 */
public abstract class CustomData implements CustomDataInterface {

    private static Logger s_logger =
        Logger.getLogger(CustomData.class.getName());

    /**
     * Shared by all subclasses and loaded once when the class initialises. It falls back to
     * FakeResourceHandler, so later lookups still have a handler when the bundle is missing.
     */
    protected static ResourceHandler s_bundle;

    static {
        try {
            s_bundle = ResourceHandler.getResourceHandler(
                "com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog"
            );
        }
        catch (MissingResourceException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(
                    Level.ERROR,
                    "Failed to load main dialog resource bundle - ",
                    e
                );
            }
            s_bundle = new FakeResourceHandler();
        }
    }

    protected DRItemInfo[] m_itemInfos;
    //interface of the caller that requested validation
    protected CustomPropertiesInterface m_cpi;

    /**
    * Sets an array of the item infos
    * to which this custom data is applicable.
    * A null value indicates <code>CustomData</code>
    * applies to no item.
    */
    public void setItemInfos(DRItemInfo[] items) {
        m_itemInfos = items;
    }

    /**
     * Returns an array of the item infos to which this
     * <code>CustomData</code> is applicable.
     */
    public DRItemInfo[] getItemInfos() {
        return m_itemInfos;
    }

      /**
     * Returns <code>true</code> if this <code>CustomData</code>
     * is applicable to the item whose ID is given <code>itemId</code>.
     */
    public boolean appliesTo(DRItemID itemId) {

        // A null item list matches no ID. Entries themselves must not be null.
        if (m_itemInfos == null) {
            //no items set
            return false;
        }

        for(int i = 0; i < m_itemInfos.length; i++) {
            if (m_itemInfos[i].getId().equals(itemId)) {
                return true;
            }
        }
        return false;
    }


    /**
    * Stores the given interface and runs {@link #doPreValidate} on a
    * worker thread.
    */
    public void preValidate(CustomPropertiesInterface cpi) {


        // Stored before the worker starts, because doPreValidate reports back through m_cpi. A
        // later call replaces it for this instance.
        m_cpi = cpi;
        ValidationWorker worker = new ValidationWorker( this );
        worker.preValidate();

    }//preValidate


    /**
    * Stores the given interface and runs {@link #doValidate} on a
    * worker thread.
    */
    public void validate(CustomPropertiesInterface cpi) {

        m_cpi = cpi;
        // Every call starts a new worker, so runs started by separate calls are not serialized
        // against each other.
        ValidationWorker worker = new ValidationWorker( this );
        worker.validate();
    }


    /**
     * More specific implementation of preValidate for PropertiesDialog.
     * This implementation should invoke method
     * <code>CustomPropertiesInterface.customPropertyPreValidated</code>
     * and pass it a <code>PreValidationEvent</code> stating
     * whether or not prevalidation is considered valid.
     */
    protected abstract void doPreValidate();

    /**
     * More specific implementation of validate for PropertiesDialog.
     * This implementation should invoke method
     * <code>CustomPropertiesInterface.customPropertyValidated</code>
     * after validation has been attempted.
     */
    protected abstract void doValidate();

    /**
     * To decrease redundancy and better encapsulate swingworker usage
     * to operate transparently within subclass implementations
     */
    protected static class ValidationWorker extends SwingWorker {

        /**
         * Operation codes read by construct; UNKNOWN is only the value before preValidate or
         * validate picks one.
         */
        private static final int PRE_VALIDATE = 1;
        private static final int VALIDATE = 2;
        private static final int UNKNOWN = -1;

        private int m_operation;

        private final CustomData outer;

        protected ValidationWorker( CustomData outer ) {
            this.outer = outer;
            m_operation = UNKNOWN;
        }

        /**
         * Runs on the worker thread. A worker started without an operation set does nothing and
         * returns null.
         */
        public Object construct() {
            switch (m_operation) {
                case PRE_VALIDATE:
                    outer.doPreValidate();
                    break;
                case VALIDATE:
                    outer.doValidate();
                    break;
                default:
                    break;
            }
            return null;
        }//construct

        public void preValidate() {
            // Must be set before startWorking, because construct reads it to choose the method.
            m_operation = PRE_VALIDATE;
            super.startWorking();
        }

        public void validate() {
            m_operation = VALIDATE;
            super.startWorking();
        }
    }//ValidationWorker


}//class
