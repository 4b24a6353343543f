package com.calvavex.wsd.tns.client.dialogs.properties.panels;
