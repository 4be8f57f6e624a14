/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.bo.webapi;

public class BankWAPI {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
