/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.webapi;

public abstract class RequestWAPI {

    public enum CRUDMode {
        CREATE
    }

    private String token;
    private String sessionId;
    private Long versionCode;
    private String versionName;

    protected RequestWAPI(String token, String sessionId) {
        this.token = token;
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setVersionCode(Long versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[session " + sessionId + ", version " + versionName + "]";
    }
}
