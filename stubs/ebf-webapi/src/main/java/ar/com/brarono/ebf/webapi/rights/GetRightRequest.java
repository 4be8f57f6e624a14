/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.webapi.rights;

public class GetRightRequest {

    public enum RIGHT_TYPE {
        GET_CONFIG, HAS_PROFILE
    }

    public enum RESULT_TYPE {
        COMPANY_ACCOUNT_LIST, BOOLEAN
    }

    private String tag;
    private RIGHT_TYPE rightType;
    private RESULT_TYPE resultType;

    public GetRightRequest(String tag, RIGHT_TYPE rightType, RESULT_TYPE resultType) {
        this.tag = tag;
        this.rightType = rightType;
        this.resultType = resultType;
    }

    public String getTag() {
        return tag;
    }

    public RIGHT_TYPE getRightType() {
        return rightType;
    }

    @Override
    public String toString() {
        return tag + ":" + rightType + ":" + resultType;
    }
}
