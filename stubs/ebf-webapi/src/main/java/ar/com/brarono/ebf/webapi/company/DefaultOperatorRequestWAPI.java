/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.webapi.company;

import ar.com.brarono.ebf.bo.webapi.CompanyWAPI;
import ar.com.brarono.ebf.webapi.RequestWAPI;
import ar.com.brarono.ebf.webapi.ResponseCacheable;

import java.util.Objects;

public class DefaultOperatorRequestWAPI extends RequestWAPI implements ResponseCacheable {
    private CompanyWAPI company;

    public DefaultOperatorRequestWAPI(String token, String sessionId, CompanyWAPI company) {
        super(token, sessionId);
        this.company = company;
    }

    public CompanyWAPI getCompany() {
        return company;
    }

    @Override
    public Integer getRequestCacheKey() {
        return Objects.hash("DefaultOperator", company.getId());
    }
}
