package com.calvavex.wsd.tns.baseapiprivate.taskscheduler;

import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_TaskIDInterface;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_TaskInfoInterface;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskInfo;

import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

//============================================================================
/**
*   Implementation of BaseApi_TaskInfoInterface.   A TaskInfo object contains
*   information about a task.
*/
//============================================================================
public class BaseApi_TaskInfo 
                implements BaseApi_TaskInfoInterface {

    //========================================================================
    //    < Constants >
    //========================================================================
    private static Logger s_logger               =  Logger.getLogger(BaseApi_TaskInfo.class.getName());
    
    
    //========================================================================
    //    < Instance Variables >
    //========================================================================
    private TSTaskInfo      m_baseInfo;
    /**
     * This wrapper is built once in the constructor, so getId returns the same object on every
     * call.
     */
    private BaseApi_TaskID  m_id;

    //========================================================================
    //    < Construction >
    //========================================================================
    public BaseApi_TaskInfo(TSTaskInfo info) {
        m_baseInfo = info;
        // info must be non-null because getId() is called on it here.
        m_id = new BaseApi_TaskID(info.getId());
    }

    //========================================================================
    //    < BaseApi_TaskInfoInterface Implementation >
    //========================================================================

    //---------------------------------------------------------------------
    /**
    *   Gets the ID of this task.
    *
    * @return the unique ID of the task.
    * @see BaseApi_TaskIDInterface (for ID comparison)
    */
    public BaseApi_TaskIDInterface getId() {
        return m_id;
    }


    //---------------------------------------------------------------------
    /**
    *   Gets the name of the task.
    *
    * @return the name of the task.
    */
    public String getName() {
        return m_baseInfo.getName();
    }

    //---------------------------------------------------------------------
    /**
    *   Gets the scheduling priority of the task.
    *
    * @return the priority of the task.
    * @see BaseApi_TaskInterface.PRIORITY_HIGH
    * @see BaseApi_TaskInterface.PRIORITY_NORMAL
    * @see BaseApi_TaskInterface.PRIORITY_LOW
    */
    public int getPriority() {
        return m_baseInfo.getPriority();
    }

    //---------------------------------------------------------------------
    /**
    *   Gets the running state of the task.
    *
    * @return the state of the task.
    * @see BaseApi_TaskInterface.RUNNING
    * @see BaseApi_TaskInterface.STOPPING
    * @see BaseApi_TaskInterface.STOPPED
    * @see BaseApi_TaskInterface.UNKNOWN
    */
    public int getState() {
        int state;
        // The core state is re-read on every call, so the result follows the current core info.
        int baseState = m_baseInfo.getState();
        // Map the core task state onto the API task state; -1 if unknown
        switch (baseState) {
            // Values 1 to 3 are returned unchanged. Any other value, e.g. 0 or 4, is logged and
            // mapped to -1.
            case TSTaskInfo.TASK_SCHEDULED:
                state = TASK_SCHEDULED;
                break;
            case TSTaskInfo.TASK_BLOCKED:
                state = TASK_BLOCKED;
                break;
            case TSTaskInfo.TASK_EXECUTING:
                state = TASK_EXECUTING;
                break;
            default:
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "getState: invalid task state - base state = " + baseState);
                }
                state = -1;
                break;
        }
        
        return state;
    }

    //---------------------------------------------------------------------
    /**
    *   Gets the starting date/time of this task.
    *
    * @return the starting date for the task.
    */
    public Date getStartDate() {
        // getSchedule() is called fresh on each getter and nothing is cached here.
        return m_baseInfo.getSchedule().getStartDate();
    }

    //---------------------------------------------------------------------
    /**
    *   Gets the next run date of the task.
    *
    * @return the next run date.
    */
    public Date getNextScheduledDate() {
        return m_baseInfo.getSchedule().getNextScheduledDate();
    }

    //---------------------------------------------------------------------
    /**
    *   Gets the next run date of the task, relative to the
    *   date passed in.
    *
    * @return the next run date.
    */
    public Date getNextScheduledDate(Date fromDate) {
        // The result is computed relative to fromDate instead of the schedule's default reference.
        return m_baseInfo.getSchedule().getNextScheduledDate(fromDate);
    }

    //---------------------------------------------------------------------
    /**
    *   Gets a string description of how this task repeats.
    *
    * @return the description of how the task repeats.
    */
    public String getRepeatDescription() {
        return m_baseInfo.getSchedule().getRepeatDescription();
    }


}
