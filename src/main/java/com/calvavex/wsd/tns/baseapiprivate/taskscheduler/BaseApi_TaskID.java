/*
 * Wraps a core TSTaskID so extensions see tasks only through BaseApi_TaskIDInterface.
 * BaseApi_ScheduledTaskCallbackHandler builds one from each start event's task id, and
 * BaseApi_TaskInfo builds one from its TSTaskInfo's id.
 */
package com.calvavex.wsd.tns.baseapiprivate.taskscheduler;

import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_TaskIDInterface;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskID;

//============================================================================
/**
*   BaseApi_TaskID
*/
//============================================================================
public class BaseApi_TaskID implements BaseApi_TaskIDInterface {

    //========================================================================
    //    < Instance Variables >
    //========================================================================
    private TSTaskID m_id;
    
    
    //========================================================================
    //    < Construction >
    //========================================================================
    public BaseApi_TaskID(TSTaskID id) {
        // The reference is kept as given, with no null check.
        m_id = id;
    }

    //========================================================================
    //    < Public Methods >
    //========================================================================
    /**
    *   Returns the core-level task ID.
    *
    * @return the task ID.
    */
    public TSTaskID getId() {
        // Returns the same TSTaskID reference that was passed in, so the core id can be recovered
        // from the wrapper.
        return m_id;
    }

}
