/*
 * Carries a list of trap file errors to a client as a server event; the result is always SUCCESS,
 * and the list is stored and returned as passed.
 */
package com.calvavex.wsd.tns.server.commands.traps;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplateException;

import java.util.ArrayList;

public class TrapErrorEvent extends ServerEvent {
    ArrayList m_errorList;

    public TrapErrorEvent(ArrayList errorList) throws TrapEventTemplateException {
        super(new ServerCmdResult(ServerCmdResult.SUCCESS));
        m_errorList = errorList;
    }

    public ArrayList getTrapFileErrorList() {
        return m_errorList;
    }
}
