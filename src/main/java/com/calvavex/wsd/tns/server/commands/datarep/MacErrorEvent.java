/*
 * A server event that carries the list of errors from parsing the vendor MAC file; its result is
 * always SUCCESS, and it holds the given list by reference.
 */
package com.calvavex.wsd.tns.server.commands.datarep;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

import java.util.ArrayList;

public class MacErrorEvent extends ServerEvent {
    private ArrayList al = new ArrayList();

    public MacErrorEvent(ArrayList arList) {
        super(new ServerCmdResult(ServerCmdResult.SUCCESS));
        al = arList;
    }

    public ArrayList getMacErrorList() {
        return al;
    }
}
