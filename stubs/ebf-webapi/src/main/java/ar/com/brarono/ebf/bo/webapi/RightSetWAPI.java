/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.bo.webapi;

import java.util.Map;

/** The rights of an operator: its configs by tag. */
public class RightSetWAPI {
    private Map<String, String> configs;

    public String getConfig(String tag) {
        return configs == null ? null : configs.get(tag);
    }
}
