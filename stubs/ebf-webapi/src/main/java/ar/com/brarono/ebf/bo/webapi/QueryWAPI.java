/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.bo.webapi;

import java.util.List;

public class QueryWAPI {
    private String query;
    private List<QueryParameterWAPI> parameters;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public List<QueryParameterWAPI> getParameters() {
        return parameters;
    }

    public void setParameters(List<QueryParameterWAPI> parameters) {
        this.parameters = parameters;
    }
}
