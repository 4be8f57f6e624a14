/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.bo.webapi;

public class CompanyAccountWAPI {
    private Long id;
    private String branchCode;
    private BankWAPI bank;

    public String getBranchCode() {
        return branchCode;
    }

    public BankWAPI getBank() {
        return bank;
    }

    @Override
    public String toString() {
        return "CompanyAccountWAPI[" + id + ", " + branchCode + "]";
    }
}
