/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.webapi.rights;

public class SetRightRequest {

    public enum RIGHT_TABLE {
        RIGHT_OPERATOR
    }

    public enum RIGHT_TYPE {
        PERFIL
    }

    private RIGHT_TABLE rightTable;
    private String tag;
    private RIGHT_TYPE rightType;
    private String value;

    public SetRightRequest(RIGHT_TABLE rightTable, String tag, RIGHT_TYPE rightType, String value) {
        this.rightTable = rightTable;
        this.tag = tag;
        this.rightType = rightType;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }
}
