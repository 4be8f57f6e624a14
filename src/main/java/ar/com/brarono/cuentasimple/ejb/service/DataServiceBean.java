/*
 * Gathers deposit figures for a console view, the deposit-enabled company accounts of an operator,
 * and the default operator of a company, each by sending one request through the injected web-API
 * service bean and unpacking the typed response it returns. Each method copies the response token
 * into its result object before checking the result code, and throws ServiceException carrying the
 * response when the code is not the expected OK code. consoleData builds six query strings with
 * named parameters, sends them together as one multi-query request, and reads the answers back by
 * position, so the order in which queries are appended must match the result indexes it reads. The
 * bean holds no state of its own beyond the two injected beans.
 */
package ar.com.brarono.cuentasimple.ejb.service;

import ar.com.brarono.cuentasimple.ejb.application.CuentaSimpleApplicationBean;
import ar.com.brarono.cuentasimple.ejb.entity.RemoteInstance;
import ar.com.brarono.cuentasimple.ejb.exception.ServiceException;
import ar.com.brarono.cuentasimple.ejb.pojo.CompanyAccountsDEPDataResult;
import ar.com.brarono.cuentasimple.ejb.pojo.ConsoleDataResult;
import ar.com.brarono.cuentasimple.ejb.pojo.ConsoleDataResult.DepositoSinSubpayer;
import ar.com.brarono.cuentasimple.ejb.pojo.ConsoleDataResult.DepositoSubpayer;
import ar.com.brarono.cuentasimple.ejb.pojo.DefaultOperatorDataResult;
import ar.com.brarono.ebf.bo.webapi.CompanyAccountWAPI;
import ar.com.brarono.ebf.bo.webapi.CompanyWAPI;
import ar.com.brarono.ebf.bo.webapi.OperatorWAPI;
import ar.com.brarono.ebf.bo.webapi.QueryParameterWAPI;
import ar.com.brarono.ebf.bo.webapi.QueryParameterWAPI.QUERY_PARAMETER_TYPE;
import ar.com.brarono.ebf.bo.webapi.QueryWAPI;
import ar.com.brarono.ebf.webapi.ResponseWAPI;
import ar.com.brarono.ebf.webapi.ResponseWAPI.Codes;
import ar.com.brarono.ebf.webapi.company.DefaultOperatorRequestWAPI;
import ar.com.brarono.ebf.webapi.company.DefaultOperatorResponseWAPI;
import ar.com.brarono.ebf.webapi.multiquery.MultiQueryRequestWAPI;
import ar.com.brarono.ebf.webapi.multiquery.MultiQueryResponseWAPI;
import ar.com.brarono.ebf.webapi.rights.GetRightRequest.RESULT_TYPE;
import ar.com.brarono.ebf.webapi.rights.GetRightRequest.RIGHT_TYPE;
import ar.com.brarono.ebf.webapi.rights.GetRightRequestWAPI;
import ar.com.brarono.ebf.webapi.rights.GetRightResponseWAPI;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.jboss.logging.Logger;

/**
 * Stateless, so nothing per call may be kept in fields; all working data lives in locals and in
 * the returned result objects.
 */
@Stateless
public class DataServiceBean {

	private static final Logger logger = Logger.getLogger(DataServiceBean.class);
	
	/**
	 * Every remote call in this bean goes through this service, which takes the target instance,
	 * the request and the expected response class.
	 */
	@EJB
	private EBFWebAPIServiceBean ebfWAPIService;

	/**
	 * Used only for its SimpleDateFormat, which turns the computed dates into the text values of
	 * DATE query parameters.
	 */
	@EJB
	CuentaSimpleApplicationBean csApp;
	
	/**
	 * Returns unapplied and unconfirmed deposit totals plus previous-month and month-to-date
	 * breakdowns for one payer in a single remote round trip. hasSubPayers is unboxed by the
	 * negations below, so a null value throws NullPointerException; when it is false, the totals
	 * and the per-subPayer breakdowns are narrowed to deposits whose subPayer is the given
	 * operator's id. The status-only breakdowns never take that filter.
	 */
	public ConsoleDataResult consoleData(
			String sessionId, RemoteInstance remoteInstance, String token,
			CompanyWAPI actualPayer, OperatorWAPI operatorWAPI,
			Boolean hasSubPayers, java.util.Date processDate) throws ServiceException {

		SimpleDateFormat sdf = csApp.getSimpleDateFormat();
		
		// Example: for a processDate on the 15th at 10:30, these give the 1st of this month at
		// midnight, the 1st of the previous month at midnight, and the last day of the previous
		// month at midnight (the day before the truncated month start).
		Date firstDayOfMonth = DateUtils.truncate(processDate, Calendar.MONTH);
		Date firstDayOfPrevMonth = DateUtils.truncate(DateUtils.addMonths(processDate, -1), Calendar.MONTH);
		Date lastDayOfPrevMonth = DateUtils.addDays(DateUtils.truncate(processDate, Calendar.MONTH),-1);

		// Results come back in this list's order, so the six queries are appended in the same
		// order that indexes 0 to 5 are read further down.
		List<QueryWAPI> queries = new ArrayList<QueryWAPI>();

		// 1. Total de depositos sin aplicar
		QueryWAPI queryTotalDepositos = new QueryWAPI();
		// Sums the due amount of visible DEP documents in status APG; a SUM over no matching rows
		// yields null, which the reader below turns into zero.
		String queryStringTotalDepositos = "select sum(d.dueAmount) from Document d"
				+ " where d.typeId='DEP' and d.statusId = 'APG' and d.payerId = :payerId and d.visibility > 0";

		// The subPayer clause and its parameter further down are added under the same condition,
		// so a named parameter is bound exactly when the query text references it.
		if (!hasSubPayers)
			queryStringTotalDepositos += " and d.subPayer = :subPayer";

		queryTotalDepositos.setQuery(queryStringTotalDepositos);

		List<QueryParameterWAPI> parametersTotalDepositos = new ArrayList<QueryParameterWAPI>();
		// Ids travel as strings; the LONG type tells the receiving side how to bind them.
		parametersTotalDepositos.add(new QueryParameterWAPI("payerId",
				QUERY_PARAMETER_TYPE.LONG, actualPayer.getId().toString()));

		if (!hasSubPayers)
			parametersTotalDepositos.add(new QueryParameterWAPI("subPayer",
					QUERY_PARAMETER_TYPE.LONG, operatorWAPI.getId().toString()));

		queryTotalDepositos.setParameters(parametersTotalDepositos);
		queries.add(queryTotalDepositos);

		// Total de depositos no conformados
		QueryWAPI queryTotalDepositosNoConformados = new QueryWAPI();
		// Same shape as the first total, but for documents still in status NEW.
		String queryStringTotalDepositosNoConformados = "select sum(d.dueAmount) from Document d"
				+ " where d.typeId='DEP' and d.statusId = 'NEW' and d.payerId = :payerId and d.visibility > 0";

		if (!hasSubPayers)
			queryStringTotalDepositosNoConformados += " and d.subPayer = :subPayer";

		queryTotalDepositosNoConformados.setQuery(queryStringTotalDepositosNoConformados);

		List<QueryParameterWAPI> parametersTotalDepositosNoConformados = new ArrayList<QueryParameterWAPI>();
		parametersTotalDepositosNoConformados.add(new QueryParameterWAPI("payerId",
				QUERY_PARAMETER_TYPE.LONG, actualPayer.getId().toString()));

		if (!hasSubPayers)
			parametersTotalDepositosNoConformados.add(new QueryParameterWAPI("subPayer",
					QUERY_PARAMETER_TYPE.LONG, operatorWAPI.getId().toString()));

		queryTotalDepositosNoConformados.setParameters(parametersTotalDepositosNoConformados);
		queries.add(queryTotalDepositosNoConformados);

		// 2. Depositos del mes anterior agrupados por status y sin agrupar por
		// subpayer
		QueryWAPI queryDepositosSinSubpayerMesAnterior = new QueryWAPI();
		// Excludes DEL documents and groups by status, giving one row of status and summed amount
		// per status, ordered by status.
		String queryStringDepositosSinSubpayerMesAnterior = "select d.statusId, sum(d.dueAmount) from Document d"
				+ " where d.typeId='DEP' and d.statusId <> 'DEL' and d.payerId = :payerId and d.visibility > 0";
		// Both bounds are inclusive, so the previous month runs from its first day to its last day
		// as formatted by the shared date format.
		queryStringDepositosSinSubpayerMesAnterior += " and d.creationDate >= :fromDate and d.creationDate <= :toDate ";
		queryStringDepositosSinSubpayerMesAnterior += " group by d.statusId ";
		queryStringDepositosSinSubpayerMesAnterior += " order by d.statusId ";
		queryDepositosSinSubpayerMesAnterior.setQuery(queryStringDepositosSinSubpayerMesAnterior);

		List<QueryParameterWAPI> parametersDepositosSinSubpayerMesAnterior = new ArrayList<QueryParameterWAPI>();
		parametersDepositosSinSubpayerMesAnterior.add(new QueryParameterWAPI("payerId",
				QUERY_PARAMETER_TYPE.LONG, actualPayer.getId().toString()));
		// Dates are sent as text in the application's date format and typed DATE.
		parametersDepositosSinSubpayerMesAnterior.add(new QueryParameterWAPI("fromDate",
				QUERY_PARAMETER_TYPE.DATE, sdf.format(firstDayOfPrevMonth)));
		parametersDepositosSinSubpayerMesAnterior.add(new QueryParameterWAPI("toDate",
				QUERY_PARAMETER_TYPE.DATE, sdf.format(lastDayOfPrevMonth)));

		queryDepositosSinSubpayerMesAnterior.setParameters(parametersDepositosSinSubpayerMesAnterior);
		queries.add(queryDepositosSinSubpayerMesAnterior);

		// 3. Depositos del mes anterior agrupados por status y subpayer
		QueryWAPI queryDepositosSubpayerMesAnterior = new QueryWAPI();

		// The Operator join in the where clause keeps only deposits whose subPayer matches an
		// operator id, and each row carries operator name, status and summed amount.
		String queryStringDepositosSubpayerMesAnterior =
			"select o.name, d.statusId, sum(d.dueAmount) from Document d, Operator o"
				+ " where d.typeId='DEP' and d.statusId <> 'DEL' and d.payerId = :payerId "
				+ "and d.subPayer = o.id and d.visibility > 0";

		if (!hasSubPayers)
			queryStringDepositosSubpayerMesAnterior += " and d.subPayer = :subPayer";

		// Appended after the optional subPayer clause so the query text stays well formed in both
		// cases.
		queryStringDepositosSubpayerMesAnterior += " and d.creationDate >= :fromDate and d.creationDate <= :toDate ";
		queryStringDepositosSubpayerMesAnterior += " group by o.name, d.statusId ";
		queryStringDepositosSubpayerMesAnterior += " order by o.name, d.statusId ";
		queryDepositosSubpayerMesAnterior.setQuery(queryStringDepositosSubpayerMesAnterior);

		List<QueryParameterWAPI> parametersDepositosSubpayerMesAnterior = new ArrayList<QueryParameterWAPI>();
		parametersDepositosSubpayerMesAnterior.add(new QueryParameterWAPI("payerId",
				QUERY_PARAMETER_TYPE.LONG, actualPayer.getId().toString()));

		if (!hasSubPayers)
			parametersDepositosSubpayerMesAnterior.add(new QueryParameterWAPI("subPayer",
					QUERY_PARAMETER_TYPE.LONG, operatorWAPI.getId().toString()));

		parametersDepositosSubpayerMesAnterior.add(new QueryParameterWAPI("fromDate",
				QUERY_PARAMETER_TYPE.DATE, sdf.format(firstDayOfPrevMonth)));
		parametersDepositosSubpayerMesAnterior.add(new QueryParameterWAPI("toDate",
				QUERY_PARAMETER_TYPE.DATE, sdf.format(lastDayOfPrevMonth)));

		queryDepositosSubpayerMesAnterior.setParameters(parametersDepositosSubpayerMesAnterior);
		queries.add(queryDepositosSubpayerMesAnterior);

		// 4. Depositos del mes hasta la fecha agrupados por status y sin
		// agrupar por subpayer
		QueryWAPI queryDepositosSinSubpayerMTD = new QueryWAPI();
		// Month-to-date variant of the status breakdown; the upper bound is processDate itself
		// rather than a truncated day.
		String queryStringDepositosSinSubpayerMTD = "select d.statusId, sum(d.dueAmount) from Document d"
				+ " where d.typeId='DEP' and d.statusId <> 'DEL' and d.payerId = :payerId  and d.visibility > 0";
		queryStringDepositosSinSubpayerMTD += " and d.creationDate >= :fromDate and d.creationDate <= :toDate ";
		queryStringDepositosSinSubpayerMTD += " group by d.statusId ";
		queryStringDepositosSinSubpayerMTD += " order by d.statusId ";
		queryDepositosSinSubpayerMTD.setQuery(queryStringDepositosSinSubpayerMTD);

		List<QueryParameterWAPI> parametersDepositosSinSubpayerMTD = new ArrayList<QueryParameterWAPI>();
		parametersDepositosSinSubpayerMTD.add(new QueryParameterWAPI("payerId",
				QUERY_PARAMETER_TYPE.LONG, actualPayer.getId().toString()));
		parametersDepositosSinSubpayerMTD.add(new QueryParameterWAPI("fromDate",
				QUERY_PARAMETER_TYPE.DATE, sdf.format(firstDayOfMonth)));
		// processDate is formatted as given, so whether its time of day reaches the query depends
		// on the pattern of the shared date format.
		parametersDepositosSinSubpayerMTD.add(new QueryParameterWAPI("toDate",
				QUERY_PARAMETER_TYPE.DATE, sdf.format(processDate)));

		queryDepositosSinSubpayerMTD.setParameters(parametersDepositosSinSubpayerMTD);
		queries.add(queryDepositosSinSubpayerMTD);

		// 5. Depositos del mes hasta la fecha agrupados por status y subpayer
		QueryWAPI queryDepositosSubpayerMTD = new QueryWAPI();
		// Month-to-date counterpart of the per-subPayer breakdown, with the same join and the same
		// optional subPayer filter.
		String queryStringDepositosSubpayerMTD = "select o.name, d.statusId, sum(d.dueAmount) from Document d, Operator o"
				+ " where d.typeId='DEP' and d.statusId <> 'DEL' and d.payerId = :payerId and d.subPayer = o.id and d.visibility > 0";

		if (!hasSubPayers)
			queryStringDepositosSubpayerMTD += " and d.subPayer = :subPayer";

		queryStringDepositosSubpayerMTD += " and d.creationDate >= :fromDate and d.creationDate <= :toDate ";
		queryStringDepositosSubpayerMTD += " group by o.name, d.statusId ";
		queryStringDepositosSubpayerMTD += " order by o.name, d.statusId ";
		queryDepositosSubpayerMTD.setQuery(queryStringDepositosSubpayerMTD);

		List<QueryParameterWAPI> parametersDepositosSubpayerMTD = new ArrayList<QueryParameterWAPI>();
		parametersDepositosSubpayerMTD.add(new QueryParameterWAPI("payerId",
				QUERY_PARAMETER_TYPE.LONG, actualPayer.getId().toString()));

		if (!hasSubPayers)
			parametersDepositosSubpayerMTD.add(new QueryParameterWAPI("subPayer",
					QUERY_PARAMETER_TYPE.LONG, operatorWAPI.getId().toString()));

		parametersDepositosSubpayerMTD.add(new QueryParameterWAPI("fromDate",
				QUERY_PARAMETER_TYPE.DATE, sdf.format(firstDayOfMonth)));
		parametersDepositosSubpayerMTD.add(new QueryParameterWAPI("toDate",
				QUERY_PARAMETER_TYPE.DATE, sdf.format(processDate)));

		queryDepositosSubpayerMTD.setParameters(parametersDepositosSubpayerMTD);
		queries.add(queryDepositosSubpayerMTD);

		// FIN QUERIES

		ConsoleDataResult dataResult = new ConsoleDataResult();

		// All six queries share one token and session and are answered in a single request.
		MultiQueryRequestWAPI request = new MultiQueryRequestWAPI(token, sessionId, queries);
		ResponseWAPI response = ebfWAPIService.apiRequest(remoteInstance, request, MultiQueryResponseWAPI.class);

		// The token from the response is stored before the result code is examined.
		dataResult.setNewToken(response.getToken());

		// Any code other than OK_MULTIQUERY ends the call with a ServiceException built from the
		// response.
		if (response.getResultCode().equals(ResponseWAPI.Codes.OK_MULTIQUERY)) {

			MultiQueryResponseWAPI multiQueryResponse = (MultiQueryResponseWAPI) response;
			// One list per query, in the order the queries were added.
			List<List<?>> queryResults = multiQueryResponse.getQueryResults();

			// If no result lists come back, the result is returned with only the token set;
			// otherwise indexes 0 to 5 are read, one per query.
			if (!CollectionUtils.isEmpty(queryResults)) {

				// 1. Total de depositos sin aplicar
				List<?> totalDepositosResult = queryResults.get(0);
				// A null first element is the empty SUM case and becomes BigDecimal.ZERO;
				// otherwise the Double is converted, so a sum of 1500.5 becomes 1500.5 as
				// BigDecimal.
				if (!CollectionUtils.isEmpty(totalDepositosResult) && totalDepositosResult.get(0) != null)
					dataResult.setTotalDepositosSinAplicar(BigDecimal
							.valueOf((Double) totalDepositosResult.get(0)));
				else
					dataResult.setTotalDepositosSinAplicar(BigDecimal.ZERO);

				// 2. Total de depositos no conformados
				List<?> totalDepositosNoConformadosResult = queryResults.get(1);
				// Index 1 is the NEW-status total, handled the same way as index 0.
				if (!CollectionUtils.isEmpty(totalDepositosNoConformadosResult) && totalDepositosNoConformadosResult.get(0) != null)
					dataResult.setTotalDepositosNoConformados(BigDecimal
							.valueOf((Double) totalDepositosNoConformadosResult.get(0)));
				else
					dataResult.setTotalDepositosNoConformados(BigDecimal.ZERO);

				// 3. Depositos del mes anterior agrupados por status y sin
				// agrupar por subpayer
				List<?> depositosSinSubpayerResult = queryResults.get(2);
				// Index 2 answers the previous-month status breakdown; the numbering in the nearby
				// section comments differs from the query numbering, but the index order is what
				// counts.
				ArrayList<DepositoSinSubpayer> depositosSinSubpayerMesAnterior = new ArrayList<DepositoSinSubpayer>();
				if (!CollectionUtils.isEmpty(depositosSinSubpayerResult)) {
					for (Object row : depositosSinSubpayerResult) {
						// Each row arrives as a list of column values in select order: status at
						// 0, summed amount at 1.
						List<?> rowItems = (List<?>) row;
						DepositoSinSubpayer dep = new DepositoSinSubpayer(
								(String) rowItems.get(0), BigDecimal.valueOf(
										(Double) rowItems.get(1)));
						depositosSinSubpayerMesAnterior.add(dep);
					}
				}

				dataResult.setDepositosSinSubpayerMesAnterior(depositosSinSubpayerMesAnterior);

				// 4. Depositos del mes anterior agrupados por status y subpayer
				List<?> depositosPorSubpayerResult = queryResults.get(3);
				// Index 3 answers the previous-month per-subPayer query, with rows of operator
				// name, status and summed amount.
				ArrayList<DepositoSubpayer> depositosSubpayerMesAnterior = new ArrayList<DepositoSubpayer>();
				if (!CollectionUtils.isEmpty(depositosPorSubpayerResult)) {
					for (Object row : depositosPorSubpayerResult) {
						List<?> rowItems = (List<?>) row;
						DepositoSubpayer dep = new DepositoSubpayer(
								(String) rowItems.get(0), (String) rowItems.get(1), BigDecimal.valueOf(
										(Double) rowItems.get(2)));
						depositosSubpayerMesAnterior.add(dep);
					}
				}

				dataResult.setDepositosSubpayerMesAnterior(depositosSubpayerMesAnterior);

				// 5. Depositos del mes hasta la fecha agrupados por status y
				// sin agrupar por subpayer
				List<?> depositosSinSubpayerMTDResult = queryResults.get(4);
				// Index 4 answers the month-to-date status breakdown, read exactly like index 2.
				ArrayList<DepositoSinSubpayer> depositosSinSubpayerMTD = new ArrayList<DepositoSinSubpayer>();
				if (!CollectionUtils.isEmpty(depositosSinSubpayerMTDResult)) {
					for (Object row : depositosSinSubpayerMTDResult) {
						List<?> rowItems = (List<?>) row;
						DepositoSinSubpayer dep = new DepositoSinSubpayer(
								(String) rowItems.get(0), BigDecimal.valueOf(
										(Double) rowItems.get(1)));
						depositosSinSubpayerMTD.add(dep);
					}
				}

				dataResult.setDepositosSinSubpayerMTD(depositosSinSubpayerMTD);

				// 6. Depositos del mes hasta la fecha agrupados por status y
				// subpayer
				List<?> depositosPorSubpayerMTDResult = queryResults.get(5);
				// Index 5 answers the month-to-date per-subPayer breakdown, read exactly like
				// index 3.
				ArrayList<DepositoSubpayer> depositosSubpayerMTD = new ArrayList<DepositoSubpayer>();
				if (!CollectionUtils.isEmpty(depositosPorSubpayerMTDResult)) {
					for (Object row : depositosPorSubpayerMTDResult) {
						List<?> rowItems = (List<?>) row;
						DepositoSubpayer dep = new DepositoSubpayer(
								(String) rowItems.get(0), (String) rowItems.get(1), BigDecimal.valueOf(
										(Double) rowItems.get(2)));
						depositosSubpayerMTD.add(dep);
					}
				}

				dataResult.setDepositosSubpayerMTD(depositosSubpayerMTD);
			}

			return dataResult;

		} else {
			// The exception carries the whole response so the caller can see its result code.
			throw new ServiceException(response);
		}
	}
	
	/**
	 * Dada cuenta remota realiza invocacion de servicio apiRequest para obtener
	 * las companyAccounts para deposito del operador
	 * 
	 * @param sessionId
	 * @param remoteInstance
	 * @param token
	 * @param operator
	 * @return
	 * @throws ServiceException
	 */
	public CompanyAccountsDEPDataResult getCompanyAccountsDEP(String sessionId, RemoteInstance remoteInstance, String token,
			OperatorWAPI operator) throws ServiceException {
		
		// Returns the accounts the remote side lists for the operator under a configuration right,
		// wrapped with the refreshed token.
		logger.debug("Buscando companyAccounts deposito para el operador [" + operator + "]");
		
		CompanyAccountsDEPDataResult dataResult = new CompanyAccountsDEPDataResult();
		
		// With a null operator no remote call is made, and the result comes back with neither
		// token nor account list set.
		if (operator != null) {
		
			// Asks for the operator's ORDENPAGO.DEP.ACCOUNTSALLOWED configuration right, with the
			// answer shaped as a company account list.
			GetRightRequestWAPI request = new GetRightRequestWAPI(token, sessionId, operator.getId(),
					"ORDENPAGO.DEP.ACCOUNTSALLOWED", RIGHT_TYPE.GET_CONFIG, RESULT_TYPE.COMPANY_ACCOUNT_LIST);
	
			ResponseWAPI response = ebfWAPIService.apiRequest(remoteInstance, request, GetRightResponseWAPI.class);
			dataResult.setNewToken(response.getToken());
	
			// Only OK_GET_RIGHT counts as success; any other code becomes a ServiceException.
			if (response.getResultCode().equals(Codes.OK_GET_RIGHT)) {
	
				GetRightResponseWAPI getRightResponse = ((GetRightResponseWAPI) response);
				// Only the first right response is read, so a successful response must hold at
				// least one entry or get(0) throws IndexOutOfBoundsException.
				List<CompanyAccountWAPI> companyAccountWAPIListResult = 
						getRightResponse.getRightResponses().get(0).getCompanyAccountWAPIListResult();
	
				dataResult.setCompanyAccountWAPIListResult(companyAccountWAPIListResult);
	
				logger.debug("CompanyAccounts DEP del operador [" + operator + "]: [" + companyAccountWAPIListResult + "]");
	
			} else {
				throw new ServiceException(response);
			}
		}

		return dataResult;

	}

	/**
	 * Dada cuenta remota realiza invocacion de servicio apiRequest para obtener el operador por default de una insatncia remota
	 * 
	 * @param sessionId
	 * @param remoteInstance
	 * @param token
	 * @param companyWAPI
	 * @return
	 * @throws ServiceException
	 */
	public DefaultOperatorDataResult getDefaultOperator(String sessionId, RemoteInstance remoteInstance, String token,
			CompanyWAPI companyWAPI) throws ServiceException {
		
		// Returns the company's default operator as reported by the remote instance, wrapped with
		// the refreshed token.
		logger.debug("Buscando el operador por default para la company [" + companyWAPI + "]");
		
		DefaultOperatorDataResult result = new DefaultOperatorDataResult();
		
		// A null company skips the remote call and yields a result with no token and no operator.
		if (companyWAPI != null) {
		
			DefaultOperatorRequestWAPI request = new DefaultOperatorRequestWAPI(token, sessionId, companyWAPI);
	
			ResponseWAPI response = ebfWAPIService.apiRequest(remoteInstance, request, DefaultOperatorResponseWAPI.class);
			// The token is stored before the result code check, as in the other methods.
			result.setNewToken(response.getToken());
	
			// Only OK_DEFAULT_OPERATOR counts as success; anything else throws ServiceException
			// with the response.
			if (response.getResultCode().equals(Codes.OK_DEFAULT_OPERATOR)) {
	
				DefaultOperatorResponseWAPI defaultOperatorResponse = ((DefaultOperatorResponseWAPI) response);
				// Stored as returned; no check is made here on whether it is null.
				OperatorWAPI defaultOperator = defaultOperatorResponse.getDefaultOperator();
				
				result.setDefaultOperator(defaultOperator);
		
				logger.debug("Operador por default de la company [" + companyWAPI + "]: [" + defaultOperator + "]");
	
			} else {
				throw new ServiceException(response);
			}
		}
		
		return result;
	}
	
	
}
