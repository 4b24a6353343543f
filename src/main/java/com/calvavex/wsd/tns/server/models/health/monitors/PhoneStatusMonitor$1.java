package com.calvavex.wsd.tns.server.models.health.monitors;
