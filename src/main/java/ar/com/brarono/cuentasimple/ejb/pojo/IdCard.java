/*
 * Groups several values in one mutable object: a CompanyAccountWAPI, an OperatorWAPI, a collector
 * CompanyWAPI, a RemoteInstance, a process date held as text, and a barcode string. Five of these
 * come in through the constructor. citiBarcode does not, so it stays null until setCitiBarcode is
 * called. Every setter replaces its field without checks, so any field may also become null after
 * construction.
 */
package ar.com.brarono.cuentasimple.ejb.pojo;

import ar.com.brarono.cuentasimple.ejb.entity.RemoteInstance;
import ar.com.brarono.ebf.bo.webapi.CompanyAccountWAPI;
import ar.com.brarono.ebf.bo.webapi.CompanyWAPI;
import ar.com.brarono.ebf.bo.webapi.OperatorWAPI;

public class IdCard
{
    private CompanyAccountWAPI companyAccount;
    private OperatorWAPI operator;
    /**
     * Kept as a String, so no date format is checked here; whatever text the caller passes is
     * returned unchanged.
     */
    private String processDateAsString;
    private RemoteInstance remoteInstance;
    private CompanyWAPI collector;
    private String citiBarcode;
    
    /**
     * Takes no barcode; the caller fills citiBarcode separately once it is known.
     */
    public IdCard(CompanyAccountWAPI companyAccount, OperatorWAPI operator, String processDateAsString,
            RemoteInstance remoteInstance, CompanyWAPI collector)
    {
        super();
        this.companyAccount = companyAccount;
        this.operator = operator;
        this.processDateAsString = processDateAsString;
        this.remoteInstance = remoteInstance;
        this.collector = collector;
    }

    public CompanyAccountWAPI getCompanyAccount()
    {
        return companyAccount;
    }

    public void setCompanyAccount(CompanyAccountWAPI companyAccount)
    {
        this.companyAccount = companyAccount;
    }

    public OperatorWAPI getOperator()
    {
        return operator;
    }

    public void setOperator(OperatorWAPI operator)
    {
        this.operator = operator;
    }

    public String getProcessDateAsString()
    {
        return processDateAsString;
    }

    public void setProcessDateAsString(String processDateAsString)
    {
        this.processDateAsString = processDateAsString;
    }

    public RemoteInstance getRemoteInstance()
    {
        return remoteInstance;
    }

    public void setRemoteInstance(RemoteInstance remoteInstance)
    {
        this.remoteInstance = remoteInstance;
    }

    public CompanyWAPI getCollector()
    {
        return collector;
    }

    public void setCollector(CompanyWAPI collector)
    {
        this.collector = collector;
    }

    public String getCitiBarcode()
    {
        return citiBarcode;
    }

    public void setCitiBarcode(String citiBarcode)
    {
        this.citiBarcode = citiBarcode;
    }
    
}
