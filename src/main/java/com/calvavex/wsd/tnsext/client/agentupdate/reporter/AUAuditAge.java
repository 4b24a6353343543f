package com.calvavex.wsd.tnsext.client.agentupdate.reporter;

import java.util.Date;

/**
 * This class contains the information which represents the age of the audit.
 */
public class AUAuditAge {
    
    /**
     * Date representing the last time when the audit was
     * ran.
     */
    private Date m_date;
    
    /**
     * int representing the age of the audit.
     */
    private int m_age;
    
    /**
     * Default constructor. This method initializes the member variables.
     */
    public AUAuditAge() {
        // No date is set until setDate is called, so callers of getDate must handle null. The age
        // starts at 0.
        m_date = null;
        m_age = 0;
    }
    
    /**
     * Method to get the date
     * @return - Date
     */
    public Date getDate() {
        return m_date;
    }
    
    /**
     * Method to set the date.
     * @param date 
     *            - new date
     */
    public void setDate(Date date) {
        this.m_date = date;
    }
    /**
     * Method to get the age.
     * @return int representing age.
     */
    public int getAge() {
        return m_age;
    }
    
    /**
     * Method to set the age
     * @param age
     */
    public void setAge(int age) {
        this.m_age = age;
    }
}
