/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.webapi.company;

import ar.com.brarono.ebf.bo.webapi.OperatorWAPI;
import ar.com.brarono.ebf.webapi.ResponseWAPI;

public class DefaultOperatorResponseWAPI extends ResponseWAPI {
    private OperatorWAPI defaultOperator;

    public OperatorWAPI getDefaultOperator() {
        return defaultOperator;
    }

    public void setDefaultOperator(OperatorWAPI defaultOperator) {
        this.defaultOperator = defaultOperator;
    }
}
