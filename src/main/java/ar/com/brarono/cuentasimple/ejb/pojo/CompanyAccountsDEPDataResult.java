/*
 * A result object that adds a list of CompanyAccountWAPI to what DataResult carries.
 */
package ar.com.brarono.cuentasimple.ejb.pojo;

import ar.com.brarono.ebf.bo.webapi.CompanyAccountWAPI;

import java.util.ArrayList;
import java.util.List;

public class CompanyAccountsDEPDataResult extends DataResult {

	/**
	 * Starts as an empty list, not null, so a caller can iterate it before any set; the setter
	 * replaces the whole list.
	 */
	List<CompanyAccountWAPI> companyAccountWAPIListResult = new ArrayList<CompanyAccountWAPI>();

	public List<CompanyAccountWAPI> getCompanyAccountWAPIListResult() {
		return companyAccountWAPIListResult;
	}

	public void setCompanyAccountWAPIListResult(List<CompanyAccountWAPI> companyAccountWAPIListResult) {
		this.companyAccountWAPIListResult = companyAccountWAPIListResult;
	}
	
}
