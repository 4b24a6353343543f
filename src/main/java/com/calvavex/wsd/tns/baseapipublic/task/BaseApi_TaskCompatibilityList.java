/*
 * Works as a set of typed constants: each public field holds its own instance, and instances carry
 * no data, so a category can only be told apart by object identity.
 */
package com.calvavex.wsd.tns.baseapipublic.task;

// Identifies the task type a task belongs to, for deciding which tasks
// may run in parallel.
public class BaseApi_TaskCompatibilityList 
{
    /**
     * These nine objects are distinct, and the private constructor means only code inside this
     * class can create more, so comparing references with == tells categories apart.
     */
    public static BaseApi_TaskCompatibilityList BACKUP_LIST = new BaseApi_TaskCompatibilityList();
    public static BaseApi_TaskCompatibilityList RESTORE_LIST = new BaseApi_TaskCompatibilityList();
    public static BaseApi_TaskCompatibilityList SETUP_LIST = new BaseApi_TaskCompatibilityList();
    public static BaseApi_TaskCompatibilityList AGENT_UPDATE_LIST = new BaseApi_TaskCompatibilityList();
    public static BaseApi_TaskCompatibilityList PRIORITIZATION_LIST = new BaseApi_TaskCompatibilityList();
    public static BaseApi_TaskCompatibilityList DISCOVERY_LIST = new BaseApi_TaskCompatibilityList();
    public static BaseApi_TaskCompatibilityList VLAN_CONFIGURATION_LIST = new BaseApi_TaskCompatibilityList();
    public static BaseApi_TaskCompatibilityList VALIDATE_PROPERTIES_LIST = new BaseApi_TaskCompatibilityList();
    public static BaseApi_TaskCompatibilityList DEFAULT_LIST = new BaseApi_TaskCompatibilityList();

    /**
     * Private, so callers cannot create their own lists and must pass one of the constants above.
     */
    private BaseApi_TaskCompatibilityList()
    {
        
    }
}
