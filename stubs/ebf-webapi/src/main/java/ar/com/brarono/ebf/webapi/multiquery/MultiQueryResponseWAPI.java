/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.webapi.multiquery;

import ar.com.brarono.ebf.webapi.ResponseWAPI;

import java.util.List;

/** One list a query, in request order: its values, or its rows as lists of values. */
public class MultiQueryResponseWAPI extends ResponseWAPI {
    private List<List<?>> queryResults;

    public List<List<?>> getQueryResults() {
        return queryResults;
    }

    public void setQueryResults(List<List<?>> queryResults) {
        this.queryResults = queryResults;
    }
}
