package com.calvavex.wsd.tns.server.events;
