/*
 * A result object that extends DataResult with one OperatorWAPI, defaultOperator, which stays null
 * until its setter is called because the constructor only runs super().
 */
package ar.com.brarono.cuentasimple.ejb.pojo;

import ar.com.brarono.ebf.bo.webapi.OperatorWAPI;

public class DefaultOperatorDataResult extends DataResult
{
    private OperatorWAPI defaultOperator;

    public DefaultOperatorDataResult()
    {
        super();
    }

    public OperatorWAPI getDefaultOperator()
    {
        return defaultOperator;
    }

    public void setDefaultOperator(OperatorWAPI defaultOperator)
    {
        this.defaultOperator = defaultOperator;
    }
}
