package com.calvavex.wsd.tns.server.models.sizing.template;

    /**
     * Constants for the template sizing model; none are declared.
     */
    public interface NMTemplateSizingConsts
    {
//      TODO: Put any model-specific constant definitions in here
    }
