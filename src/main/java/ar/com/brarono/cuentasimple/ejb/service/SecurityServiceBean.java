/*
 * Creates an operator on a remote instance through the web API, then grants it those profiles from
 * the caller's NEW.OPERATOR.CS.PROFILE config that the company's default operator also holds. The
 * steps run in a fixed order: create the operator, fetch the default operator from the data
 * service, query the default operator's rights, then set rights on the new operator. Each step
 * sends the token returned by the step before it. Any result code other than the expected OK
 * throws ServiceException, so later steps do not run.
 */
package ar.com.brarono.cuentasimple.ejb.service;

import ar.com.brarono.cuentasimple.ejb.entity.RemoteInstance;
import ar.com.brarono.cuentasimple.ejb.exception.ServiceException;
import ar.com.brarono.cuentasimple.ejb.pojo.CreateOperatorDataResult;
import ar.com.brarono.cuentasimple.ejb.pojo.DefaultOperatorDataResult;
import ar.com.brarono.ebf.bo.webapi.OperatorWAPI;
import ar.com.brarono.ebf.bo.webapi.RightSetWAPI;
import ar.com.brarono.ebf.webapi.RequestWAPI;
import ar.com.brarono.ebf.webapi.ResponseWAPI;
import ar.com.brarono.ebf.webapi.crud.operator.OperatorCRUDRequestWAPI;
import ar.com.brarono.ebf.webapi.crud.operator.OperatorCRUDResponseWAPI;
import ar.com.brarono.ebf.webapi.rights.GetRightRequest;
import ar.com.brarono.ebf.webapi.rights.GetRightRequestWAPI;
import ar.com.brarono.ebf.webapi.rights.GetRightResponse;
import ar.com.brarono.ebf.webapi.rights.GetRightResponseWAPI;
import ar.com.brarono.ebf.webapi.rights.SetRightRequest;
import ar.com.brarono.ebf.webapi.rights.SetRightRequestWAPI;
import ar.com.brarono.ebf.webapi.rights.SetRightResponseWAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jboss.logging.Logger;

@Stateless
public class SecurityServiceBean {
    private static final Logger logger = Logger.getLogger(SecurityServiceBean.class);

    @EJB
    private EBFWebAPIServiceBean ebfWAPIService;

    @EJB
    private DataServiceBean dataService;

    /**
     * When newOperator is null, no request is sent and the returned result has neither a token nor
     * an operator. A non-null newOperator requires actualOperatorRights to be non-null too,
     * because its config is read after creation.
     */
    public CreateOperatorDataResult createOperator(String token, String sessionId, RemoteInstance remoteInstance, OperatorWAPI newOperator, RightSetWAPI actualOperatorRights) throws ServiceException {
        logger.debug("Creando nuevo operador ["+newOperator+"]");
        CreateOperatorDataResult result = new CreateOperatorDataResult();
        ResponseWAPI response;
        if(newOperator!=null){
            OperatorCRUDRequestWAPI request = new OperatorCRUDRequestWAPI(token, sessionId, newOperator, RequestWAPI.CRUDMode.CREATE);
            response = ebfWAPIService.apiRequest(remoteInstance, request, OperatorCRUDResponseWAPI.class);
            String newToken = response.getToken();
            // The token is stored before the result code is checked, because every response
            // carries a token, failed ones included.
            result.setNewToken(newToken);
            if(!response.getResultCode().equals(ResponseWAPI.Codes.OK_CRUD_OPERATOR)){
                throw new ServiceException(response);
            }
            OperatorCRUDResponseWAPI operatorCRUDResponse = (OperatorCRUDResponseWAPI) response;
            OperatorWAPI operator = operatorCRUDResponse.getOperator();
            result.setCreatedOperator(operator);
            logger.debug("Operador creado");
            String newOperatorAttributesConfig = actualOperatorRights.getConfig("NEW.OPERATOR.CS.PROFILE");
            logger.debug("El derecho NEW.OPERATOR.CS.PROFILE, tiene los valores ["+newOperatorAttributesConfig+"]");
            //Consulto por los derechos del operador default;
            DefaultOperatorDataResult defaultOperatorResult = dataService.getDefaultOperator(sessionId, remoteInstance, newToken, operator.getCompanyWAPI());
            newToken = defaultOperatorResult.getNewToken();
            result.setNewToken(newToken);
            OperatorWAPI defaultOperator = defaultOperatorResult.getDefaultOperator();
            logger.debug("Operador por default ["+defaultOperator+"]");

            List<GetRightRequest> rightRequests = new ArrayList<>();
            // StringUtils.split drops empty tokens, so "A||B" gives [A, B]. An empty config gives
            // an empty list, so no rights requests are sent.
            List<String> newOperatorAttributesConfigs = Arrays.asList(StringUtils.split(newOperatorAttributesConfig, '|'));
            for(String newConfigTag : newOperatorAttributesConfigs) {
                // One HAS_PROFILE request per tag, in config order, because the answers are
                // matched back to the tags by position.
                rightRequests.add(new GetRightRequest(newConfigTag, GetRightRequest.RIGHT_TYPE.HAS_PROFILE, GetRightRequest.RESULT_TYPE.BOOLEAN));
            }
            // With no tags there is nothing to compare, so both rights calls are skipped and the
            // method returns once the operator exists.
            if(!CollectionUtils.isEmpty(rightRequests)){
                logger.debug("Consulto por los derechos del defaultOperator ["+rightRequests+"]");
                GetRightRequestWAPI getRightRequest = new GetRightRequestWAPI(newToken, sessionId, defaultOperator.getId(), rightRequests);
                response = ebfWAPIService.apiRequest(remoteInstance, getRightRequest, GetRightResponseWAPI.class);
                newToken = response.getToken();
                result.setNewToken(newToken);
                GetRightResponseWAPI getRightResponse = (GetRightResponseWAPI) response;
                if(!getRightResponse.getResultCode().equals(ResponseWAPI.Codes.OK_GET_RIGHT)){
                    throw new ServiceException(getRightResponse);
                }

                List<String> perfilesNuevos = new ArrayList<>();
                // Answer i is taken to belong to tag i. For example, tags [A, B, C] with answers
                // [true, false, true] give the profiles [A, C].
                for(int i = 0; i < getRightResponse.getRightResponses().size(); i++){
                    GetRightResponse rightResponse = getRightResponse.getRightResponses().get(i);
                    if(rightResponse.getBooleanResult()){
                        perfilesNuevos.add(newOperatorAttributesConfigs.get(i));
                    }
                }
                if(!CollectionUtils.isEmpty(perfilesNuevos)){
                    logger.debug("Se le va a agregar al nuevo operador los perfiles ["+perfilesNuevos+"]");
                    List<SetRightRequest> setRightRequests = new ArrayList<>();
                    for(String perfilNuevo : perfilesNuevos){
                        // Each profile the default operator holds is granted to the new operator
                        // as a PERFIL right in the RIGHT_OPERATOR table, with the value "*".
                        setRightRequests.add(new SetRightRequest(SetRightRequest.RIGHT_TABLE.RIGHT_OPERATOR,
                                                                 perfilNuevo,
                                                                 SetRightRequest.RIGHT_TYPE.PERFIL, "*"));
                    }
                    // The grant targets the created operator's id, not the default operator's id
                    // used in the query.
                    SetRightRequestWAPI setRightRequestWAPI = new SetRightRequestWAPI(newToken, sessionId, operator.getId(), setRightRequests);
                    response = ebfWAPIService.apiRequest(remoteInstance, setRightRequestWAPI, SetRightResponseWAPI.class);
                    newToken = response.getToken();
                    result.setNewToken(newToken);
                    SetRightResponseWAPI setRightResponse = (SetRightResponseWAPI) response;
                    if(!setRightResponse.getResultCode().equals(ResponseWAPI.Codes.OK_SET_RIGHT)){
                        throw new ServiceException(setRightResponse);
                    }
                    logger.debug("Se agregaron los perfiles exitosamente");
                }else{
                    logger.debug("No hay perfiles para agregarle al operador nuevo");
                }

            }
        }
        // The result holds the created operator and the token from the last call that succeeded.
        return result;
    }
}
