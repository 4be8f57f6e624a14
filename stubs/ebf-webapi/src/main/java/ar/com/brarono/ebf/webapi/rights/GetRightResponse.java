/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.webapi.rights;

import ar.com.brarono.ebf.bo.webapi.CompanyAccountWAPI;

import java.util.List;

/** The answer to one GetRightRequest: a boolean or a company account list, as it asked. */
public class GetRightResponse {
    private Boolean booleanResult;
    private List<CompanyAccountWAPI> companyAccountWAPIListResult;

    public GetRightResponse(Boolean booleanResult, List<CompanyAccountWAPI> companyAccountWAPIListResult) {
        this.booleanResult = booleanResult;
        this.companyAccountWAPIListResult = companyAccountWAPIListResult;
    }

    public Boolean getBooleanResult() {
        return booleanResult;
    }

    public List<CompanyAccountWAPI> getCompanyAccountWAPIListResult() {
        return companyAccountWAPIListResult;
    }
}
