/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.webapi.crud.operator;

import ar.com.brarono.ebf.bo.webapi.OperatorWAPI;
import ar.com.brarono.ebf.webapi.RequestWAPI;

public class OperatorCRUDRequestWAPI extends RequestWAPI {
    private OperatorWAPI operator;
    private CRUDMode crudMode;

    public OperatorCRUDRequestWAPI(String token, String sessionId, OperatorWAPI operator, CRUDMode crudMode) {
        super(token, sessionId);
        this.operator = operator;
        this.crudMode = crudMode;
    }

    public OperatorWAPI getOperator() {
        return operator;
    }
}
