/*
 * A result object that extends DataResult with one OperatorWAPI, createdOperator, which stays null
 * until its setter is called because the constructor only runs super().
 */
package ar.com.brarono.cuentasimple.ejb.pojo;

import ar.com.brarono.ebf.bo.webapi.OperatorWAPI;

public class CreateOperatorDataResult extends DataResult
{
    private OperatorWAPI createdOperator;
    
    public CreateOperatorDataResult()
    {
        super();
    }

    public OperatorWAPI getCreatedOperator()
    {
        return createdOperator;
    }

    public void setCreatedOperator(OperatorWAPI createdOperator)
    {
        this.createdOperator = createdOperator;
    }
}
