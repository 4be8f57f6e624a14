/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.bo.webapi;

public class QueryParameterWAPI {

    public enum QUERY_PARAMETER_TYPE {
        LONG, DATE
    }

    private String name;
    private QUERY_PARAMETER_TYPE type;
    private String value;

    public QueryParameterWAPI(String name, QUERY_PARAMETER_TYPE type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public QUERY_PARAMETER_TYPE getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
