/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.bo.webapi;

import java.math.BigDecimal;

public class DocumentWAPI {
    private CompanyAccountWAPI collectorAccount;
    private String legalDocRef;
    private CompanyWAPI payer;
    private BigDecimal dueAmount;
    private CompanyWAPI owner;

    public CompanyAccountWAPI getCollectorAccount() {
        return collectorAccount;
    }

    public String getLegalDocRef() {
        return legalDocRef;
    }

    public CompanyWAPI getPayer() {
        return payer;
    }

    public BigDecimal getDueAmount() {
        return dueAmount;
    }

    public CompanyWAPI getOwner() {
        return owner;
    }

    @Override
    public String toString() {
        return "DocumentWAPI[" + legalDocRef + "]";
    }
}
