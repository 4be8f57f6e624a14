/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.bo.webapi;

public class CompanyWAPI {
    private Long id;
    private String razonSocial;
    private String cuit;

    public Long getId() {
        return id;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public String getCuit() {
        return cuit;
    }

    @Override
    public String toString() {
        return "CompanyWAPI[" + id + ", " + razonSocial + "]";
    }
}
