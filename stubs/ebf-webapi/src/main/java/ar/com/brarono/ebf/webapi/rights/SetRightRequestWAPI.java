/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.webapi.rights;

import ar.com.brarono.ebf.webapi.RequestWAPI;

import java.util.List;

public class SetRightRequestWAPI extends RequestWAPI {
    private Long operatorId;
    private List<SetRightRequest> setRightRequests;

    public SetRightRequestWAPI(String token, String sessionId, Long operatorId, List<SetRightRequest> setRightRequests) {
        super(token, sessionId);
        this.operatorId = operatorId;
        this.setRightRequests = setRightRequests;
    }

    public Long getOperatorId() {
        return operatorId;
    }

    public List<SetRightRequest> getSetRightRequests() {
        return setRightRequests;
    }
}
