/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.webapi.crud.operator;

import ar.com.brarono.ebf.bo.webapi.OperatorWAPI;
import ar.com.brarono.ebf.webapi.ResponseWAPI;

public class OperatorCRUDResponseWAPI extends ResponseWAPI {
    private OperatorWAPI operator;

    public OperatorWAPI getOperator() {
        return operator;
    }

    public void setOperator(OperatorWAPI operator) {
        this.operator = operator;
    }
}
