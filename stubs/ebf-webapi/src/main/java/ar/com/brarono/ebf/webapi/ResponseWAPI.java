/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.webapi;

public class ResponseWAPI {

    public enum Codes {
        OK_MULTIQUERY, OK_GET_RIGHT, OK_SET_RIGHT, OK_DEFAULT_OPERATOR, OK_CRUD_OPERATOR, ERROR_TOKEN_INVALIDO, ERROR_GRAVE
    }

    private Codes resultCode;
    private String resultMessage;
    private String token;
    private Boolean invalidateResponseCache;

    public Codes getResultCode() {
        return resultCode;
    }

    public void setResultCode(Codes resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Boolean getInvalidateResponseCache() {
        return invalidateResponseCache;
    }

    public void setInvalidateResponseCache(Boolean invalidateResponseCache) {
        this.invalidateResponseCache = invalidateResponseCache;
    }
}
