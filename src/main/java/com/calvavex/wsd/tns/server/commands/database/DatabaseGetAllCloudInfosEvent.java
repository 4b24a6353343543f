/*
 * Returns a list of cloud infos with the command result under GET_ALL_CLOUD_INFOS; the list is a
 * raw List, so its element type is not checked.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.List;

public class DatabaseGetAllCloudInfosEvent extends DatabaseEvent {
    private List m_cloudInfos;

    public DatabaseGetAllCloudInfosEvent(List cloudInfos, ServerCmdResult result) {
        super(DatabaseEvent.GET_ALL_CLOUD_INFOS, result);
        m_cloudInfos = cloudInfos;
    }

    public List getAllCloudInfos() {
        return m_cloudInfos;
    }

}
