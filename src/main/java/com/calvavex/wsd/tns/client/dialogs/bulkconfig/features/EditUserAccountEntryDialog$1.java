package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;
