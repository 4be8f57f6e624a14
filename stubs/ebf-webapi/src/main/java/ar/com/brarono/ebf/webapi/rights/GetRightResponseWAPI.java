/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.webapi.rights;

import ar.com.brarono.ebf.webapi.ResponseWAPI;

import java.util.List;

public class GetRightResponseWAPI extends ResponseWAPI {
    private List<GetRightResponse> rightResponses;

    public List<GetRightResponse> getRightResponses() {
        return rightResponses;
    }

    public void setRightResponses(List<GetRightResponse> rightResponses) {
        this.rightResponses = rightResponses;
    }
}
