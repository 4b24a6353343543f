package com.calvavex.wsd.tns.client.commands;

/* package */ class ConsoleCommand$1
{
}
