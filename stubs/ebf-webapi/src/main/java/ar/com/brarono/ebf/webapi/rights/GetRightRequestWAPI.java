/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.webapi.rights;

import ar.com.brarono.ebf.webapi.RequestWAPI;
import ar.com.brarono.ebf.webapi.ResponseCacheable;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class GetRightRequestWAPI extends RequestWAPI implements ResponseCacheable {
    private Long operatorId;
    private List<GetRightRequest> rightRequests;

    public GetRightRequestWAPI(String token, String sessionId, Long operatorId, String tag,
            GetRightRequest.RIGHT_TYPE rightType, GetRightRequest.RESULT_TYPE resultType) {
        this(token, sessionId, operatorId, Collections.singletonList(new GetRightRequest(tag, rightType, resultType)));
    }

    public GetRightRequestWAPI(String token, String sessionId, Long operatorId, List<GetRightRequest> rightRequests) {
        super(token, sessionId);
        this.operatorId = operatorId;
        this.rightRequests = rightRequests;
    }

    public Long getOperatorId() {
        return operatorId;
    }

    public List<GetRightRequest> getRightRequests() {
        return rightRequests;
    }

    @Override
    public Integer getRequestCacheKey() {
        return Objects.hash("GetRight", operatorId, rightRequests.toString());
    }
}
