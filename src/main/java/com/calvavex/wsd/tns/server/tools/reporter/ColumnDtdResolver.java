package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.shelf.resource.FileFind;

import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Serves the column generator DTD from the classpath so that parsing does not depend on fetching
 * it remotely.
 */
public class ColumnDtdResolver implements EntityResolver {
    private static final String DTD_LOCATION = "com/calvavex/wsd/tns/baseapipublic/reporter/templates/";
    private static final String DTD_NAME = "columngenerators.dtd";

    /**
     * Resolves the DTD for the gen files by finding the local version, in the jar,
     * for the DTD and returning that to the parser instead of trying to fetch the dtd
     * remotely.
     *
     * @param publicId      See the javadoc for {@link EntityResolver}.
     * @param systemId      See the javadoc for {@link EntityResolver}.
     * @return              See the javadoc for {@link EntityResolver}.
     */
    public InputSource resolveEntity(String publicId, String systemId) {
        InputSource dtdSource = null;
        // Only system ids ending in the DTD name are served locally. Returning null for anything
        // else, or when the resource is not found, leaves resolution to the parser.
        if (systemId.endsWith(DTD_NAME)) {
            InputStream dtdStream;
            dtdStream = FileFind.findInputStream(DTD_LOCATION + DTD_NAME);
            if (dtdStream != null) {
                dtdSource = new InputSource(dtdStream);
            }
        }
        return dtdSource;
    }
}
