package com.calvavex.wsd.tns.server.models.util.accdec;

import java.util.Hashtable;

/**
 * <br>
 * This class implements a status-table with (key,value) pairs.
 * For the AC072 accelerator implementation, the keys are the
 * nameVals of the class and the values are the successful-decode
 * status of the nameVals if present in the accelerator object string.
 * <br>
 */
public class ADStatusTable extends Hashtable {

    public void setStatus(int id, boolean status) {
        Integer key     = new Integer(id);
        Boolean value   = new Boolean(status);

        put(key, value);
    }

    public boolean getStatus(int id) {
        Integer key     = new Integer(id);
        Boolean value   = (Boolean) get(key);

        return (value == null ? false : value.booleanValue());
    }

}
