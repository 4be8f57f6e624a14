/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.bo.webapi;

public class OperatorWAPI {
    private Long id;
    private String name;
    private String externalSystemReference;
    private CompanyWAPI companyWAPI;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getExternalSystemReference() {
        return externalSystemReference;
    }

    public CompanyWAPI getCompanyWAPI() {
        return companyWAPI;
    }

    @Override
    public String toString() {
        return "OperatorWAPI[" + id + ", " + name + "]";
    }
}
