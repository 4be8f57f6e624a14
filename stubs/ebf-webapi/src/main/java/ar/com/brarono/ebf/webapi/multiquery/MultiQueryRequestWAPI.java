/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.webapi.multiquery;

import ar.com.brarono.ebf.bo.webapi.QueryWAPI;
import ar.com.brarono.ebf.webapi.RequestWAPI;

import java.util.List;

public class MultiQueryRequestWAPI extends RequestWAPI {
    private List<QueryWAPI> queries;

    public MultiQueryRequestWAPI(String token, String sessionId, List<QueryWAPI> queries) {
        super(token, sessionId);
        this.queries = queries;
    }

    public List<QueryWAPI> getQueries() {
        return queries;
    }
}
