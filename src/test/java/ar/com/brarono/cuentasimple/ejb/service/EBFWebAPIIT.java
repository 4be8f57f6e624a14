/*
 * Integration tests that call the web API client bean and the data and security services inside
 * the deployed application, against the seeded remote instances, and read the cache manager to see
 * what the client keeps. Each test opens its own random session id, because the server takes only
 * the latest token of a session and every reply renews it; the tests pass returned tokens along to
 * follow that chain. The checks cover response caching and its invalidation, the no-connection
 * error, console totals and deposit lists, deposit accounts, the default operator, and operator
 * creation with the profiles it grants.
 */
package ar.com.brarono.cuentasimple.ejb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ar.com.brarono.cuentasimple.ejb.entity.RemoteInstance;
import ar.com.brarono.cuentasimple.ejb.exception.ServiceException;
import ar.com.brarono.cuentasimple.ejb.manager.CacheManagerBean;
import ar.com.brarono.cuentasimple.ejb.manager.RemoteInstanceManagerBean;
import ar.com.brarono.cuentasimple.ejb.pojo.CompanyAccountsDEPDataResult;
import ar.com.brarono.cuentasimple.ejb.pojo.ConsoleDataResult;
import ar.com.brarono.cuentasimple.ejb.pojo.ConsoleDataResult.DepositoSinSubpayer;
import ar.com.brarono.cuentasimple.ejb.pojo.ConsoleDataResult.DepositoSubpayer;
import ar.com.brarono.cuentasimple.ejb.pojo.CreateOperatorDataResult;
import ar.com.brarono.ebf.bo.webapi.CompanyAccountWAPI;
import ar.com.brarono.ebf.bo.webapi.CompanyWAPI;
import ar.com.brarono.ebf.bo.webapi.OperatorWAPI;
import ar.com.brarono.ebf.bo.webapi.RightSetWAPI;
import ar.com.brarono.ebf.webapi.RequestWAPI.CRUDMode;
import ar.com.brarono.ebf.webapi.ResponseWAPI;
import ar.com.brarono.ebf.webapi.ResponseWAPI.Codes;
import ar.com.brarono.ebf.webapi.company.DefaultOperatorRequestWAPI;
import ar.com.brarono.ebf.webapi.company.DefaultOperatorResponseWAPI;
import ar.com.brarono.ebf.webapi.crud.operator.OperatorCRUDRequestWAPI;
import ar.com.brarono.ebf.webapi.crud.operator.OperatorCRUDResponseWAPI;
import ar.com.brarono.ebf.webapi.multiquery.MultiQueryRequestWAPI;
import ar.com.brarono.ebf.webapi.multiquery.MultiQueryResponseWAPI;
import ar.com.brarono.ebf.webapi.rights.GetRightRequest;
import ar.com.brarono.ebf.webapi.rights.GetRightRequestWAPI;
import ar.com.brarono.ebf.webapi.rights.GetRightResponse;
import ar.com.brarono.ebf.webapi.rights.GetRightResponseWAPI;

import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.ejb.EJB;

import org.jboss.arquillian.container.test.api.Deployment;
import org.jboss.arquillian.junit.Arquillian;
import org.jboss.shrinkwrap.api.ShrinkWrap;
import org.jboss.shrinkwrap.api.spec.WebArchive;
import org.junit.Test;
import org.junit.runner.RunWith;

/** EBF web API calls, console data, company accounts, default operator and operator creation, in WildFly, against the EBF server stand-in and its seed. */
@RunWith(Arquillian.class)
public class EBFWebAPIIT {

    @Deployment
    public static WebArchive deployment() {
        return ShrinkWrap.createFromZipFile(WebArchive.class, new File("target/cuentasimple-ejb.war")).addClass(EBFWebAPIIT.class);
    }

    @EJB
    private EBFWebAPIServiceBean ebfWAPIService;

    @EJB
    private CacheManagerBean cacheManager;

    @EJB
    private DataServiceBean dataService;

    @EJB
    private SecurityServiceBean securityService;

    @EJB
    private RemoteInstanceManagerBean remoteInstanceManager;

    /**
     * Gson reads these unquoted and single-quoted snippets and leaves every other field at its
     * default, so the objects carry only ids; company 20 and operator 2 must exist in the server
     * data.
     */
    private final Gson gson = new Gson();
    private final CompanyWAPI company = gson.fromJson("{id:20}", CompanyWAPI.class);
    private final OperatorWAPI operator = gson.fromJson("{id:2}", OperatorWAPI.class);

    /**
     * Remote instance 1 of the seed, the one whose URL has a server answering.
     */
    private RemoteInstance desa() {
        return remoteInstanceManager.findById(1L);
    }

    /**
     * A fresh session each call, so the server holds no latest token for it yet and accepts the
     * placeholder t0.
     */
    private static String nuevaSesion() {
        return UUID.randomUUID().toString();
    }

    @Test
    public void apiRequestCacheaLosCacheablesYLimpiaAlInvalidar() {
        // Empties the cache first, so the first request really reaches the server whatever earlier
        // tests left cached.
        ebfWAPIService.clearResponseCache();
        String sesion = nuevaSesion();
        ResponseWAPI primera = ebfWAPIService.apiRequest(desa(), new DefaultOperatorRequestWAPI("t0", sesion, company), DefaultOperatorResponseWAPI.class);
        assertEquals(Codes.OK_DEFAULT_OPERATOR, primera.getResultCode());

        // La segunda sale de la cache, con el token del request y no uno nuevo
        ResponseWAPI segunda = ebfWAPIService.apiRequest(desa(), new DefaultOperatorRequestWAPI(primera.getToken(), sesion, company), DefaultOperatorResponseWAPI.class);
        assertEquals(primera.getToken(), segunda.getToken());
        assertEquals("Operador Norte", ((DefaultOperatorResponseWAPI) segunda).getDefaultOperator().getName());
        // The cached answer lives in the short cache, which must therefore hold something after
        // the second call.
        assertFalse(cacheManager.getResponseShortCache().isEmpty());

        OperatorWAPI nuevo = gson.fromJson("{name:'Cajero Cache', companyWAPI:{id:20}}", OperatorWAPI.class);
        // Uses the second reply's token; as that reply came from the cache it equals the first
        // reply's token, still the latest the server issued for this session, so the create is
        // accepted.
        ResponseWAPI creado = ebfWAPIService.apiRequest(desa(), new OperatorCRUDRequestWAPI(segunda.getToken(), sesion, nuevo, CRUDMode.CREATE), OperatorCRUDResponseWAPI.class);
        assertEquals(Codes.OK_CRUD_OPERATOR, creado.getResultCode());
        // A successful operator create must leave the short cache empty.
        assertTrue(cacheManager.getResponseShortCache().isEmpty());
    }

    @Test
    public void apiRequestSinConexionDaErrorGrave() {
        // Row 3 is the QA instance with nothing listening at its URL; apiRequest must turn the
        // connection failure into an ERROR_GRAVE response instead of throwing.
        RemoteInstance sinServidor = remoteInstanceManager.findById(3L);
        ResponseWAPI response = ebfWAPIService.apiRequest(sinServidor, new MultiQueryRequestWAPI("t0", nuevaSesion(), new ArrayList<>()), MultiQueryResponseWAPI.class);
        assertEquals(Codes.ERROR_GRAVE, response.getResultCode());
    }

    @Test
    public void consoleDataConYSinSubpayers() throws Exception {
        Date processDate = new SimpleDateFormat("yyyyMMdd").parse("20260315");

        // With the flag true the totals and the per-operator lists cover every operator of company
        // 20.
        ConsoleDataResult todos = dataService.consoleData(nuevaSesion(), desa(), "t0", company, operator, true, processDate);
        assertEquals("860", texto(todos.getTotalDepositosSinAplicar()));
        assertEquals("100", texto(todos.getTotalDepositosNoConformados()));
        // The expected texts also fix the order of each list: by operator name, then by status.
        assertEquals("[APG 150, NEW 30]", texto(todos.getDepositosSinSubpayerMesAnterior()));
        assertEquals("[Vendedor Dos APG 50, Vendedor Uno APG 100, Vendedor Uno NEW 30]", texto(todos.getDepositosSubpayerMesAnterior()));
        assertEquals("[APG 200, NEW 70]", texto(todos.getDepositosSinSubpayerMTD()));
        assertEquals("[Vendedor Dos NEW 70, Vendedor Uno APG 200]", texto(todos.getDepositosSubpayerMTD()));

        // With false only operator 2's subpayer rows remain and both totals shrink, while the
        // lists without subpayer stay the same as above.
        ConsoleDataResult propios = dataService.consoleData(nuevaSesion(), desa(), "t0", company, operator, false, processDate);
        assertEquals("310", texto(propios.getTotalDepositosSinAplicar()));
        assertEquals("30", texto(propios.getTotalDepositosNoConformados()));
        assertEquals("[APG 150, NEW 30]", texto(propios.getDepositosSinSubpayerMesAnterior()));
        assertEquals("[Vendedor Uno APG 100, Vendedor Uno NEW 30]", texto(propios.getDepositosSubpayerMesAnterior()));
        assertEquals("[APG 200, NEW 70]", texto(propios.getDepositosSinSubpayerMTD()));
        assertEquals("[Vendedor Uno APG 200]", texto(propios.getDepositosSubpayerMTD()));
    }

    @Test
    public void cuentasDeDepositoDelOperador() throws Exception {
        // Operator 2's deposit accounts come back in the asserted order, each with its bank filled
        // in.
        CompanyAccountsDEPDataResult result = dataService.getCompanyAccountsDEP(nuevaSesion(), desa(), "t0", operator);
        List<CompanyAccountWAPI> cuentas = result.getCompanyAccountWAPIListResult();
        assertEquals(2, cuentas.size());
        assertEquals("10123", cuentas.get(0).getBranchCode());
        assertEquals("Banco Nacion", cuentas.get(1).getBank().getName());

        // With a null operator the result is an empty list and newToken stays null, so no renewed
        // token is handed back.
        CompanyAccountsDEPDataResult sinOperador = dataService.getCompanyAccountsDEP(nuevaSesion(), desa(), "t0", null);
        assertTrue(sinOperador.getCompanyAccountWAPIListResult().isEmpty());
        assertNull(sinOperador.getNewToken());
    }

    @Test
    public void operadorPorDefaultDeLaCompany() throws Exception {
        OperatorWAPI defaultOperator = dataService.getDefaultOperator(nuevaSesion(), desa(), "t0", company).getDefaultOperator();
        // The seed marks operator 1 as the default of company 20.
        assertEquals(Long.valueOf(1), defaultOperator.getId());
        assertEquals("Operador Norte", defaultOperator.getName());
    }

    @Test
    public void createOperatorOtorgaLosPerfilesDelOperadorDefault() throws Exception {
        String sesion = nuevaSesion();
        // The name has accented letters and a plus sign, characters a lost encoding step on the
        // way to the server and back would change, so the equality below checks that round trip.
        OperatorWAPI nuevo = gson.fromJson("{name:'Cajero Núñez + Cía', externalSystemReference:'777', companyWAPI:{id:20}}", OperatorWAPI.class);
        RightSetWAPI derechos = gson.fromJson("{configs:{'NEW.OPERATOR.CS.PROFILE':'CS.COBRANZAS|CS.ADMIN|CS.CONSULTA'}}", RightSetWAPI.class);

        CreateOperatorDataResult result = securityService.createOperator("t0", sesion, desa(), nuevo, derechos);
        OperatorWAPI creado = result.getCreatedOperator();
        assertEquals("Cajero Núñez + Cía", creado.getName());

        List<GetRightRequest> perfiles = new ArrayList<>();
        // One HAS_PROFILE question per profile, answered as booleans in the order asked.
        for (String perfil : new String[] { "CS.COBRANZAS", "CS.ADMIN", "CS.CONSULTA" }) {
            perfiles.add(new GetRightRequest(perfil, GetRightRequest.RIGHT_TYPE.HAS_PROFILE, GetRightRequest.RESULT_TYPE.BOOLEAN));
        }
        // El servidor solo acepta el ultimo token de la sesion: el que devolvio createOperator
        GetRightResponseWAPI response = (GetRightResponseWAPI) ebfWAPIService.apiRequest(desa(),
                new GetRightRequestWAPI(result.getNewToken(), sesion, creado.getId(), perfiles), GetRightResponseWAPI.class);
        assertEquals(Codes.OK_GET_RIGHT, response.getResultCode());
        List<Boolean> tiene = new ArrayList<>();
        for (GetRightResponse rightResponse : response.getRightResponses()) {
            tiene.add(rightResponse.getBooleanResult());
        }
        // The new operator ends up with the first and third profiles but not CS.ADMIN, even though
        // the config lists all three.
        assertEquals("[true, false, true]", tiene.toString());

        try {
            // Same session with the stale t0 token, no longer the latest after the earlier
            // replies; the refusal must surface as ServiceException carrying the server response.
            securityService.createOperator("t0", sesion, desa(), nuevo, derechos);
            fail();
        } catch (ServiceException e) {
            assertEquals(Codes.ERROR_TOKEN_INVALIDO, e.getResponse().getResultCode());
        }
    }

    /**
     * stripTrailingZeros then toPlainString: 860.00 becomes 8.6E+2 and prints as 860, so the scale
     * the service returns does not matter.
     */
    private static String texto(java.math.BigDecimal importe) {
        return importe.stripTrailingZeros().toPlainString();
    }

    /**
     * DepositoSubpayer extends DepositoSinSubpayer, so one renderer serves both kinds of list;
     * subpayer rows get the operator name ahead of status and amount, in list order.
     */
    private static String texto(List<? extends DepositoSinSubpayer> depositos) {
        List<String> result = new ArrayList<>();
        for (DepositoSinSubpayer deposito : depositos) {
            String operador = deposito instanceof DepositoSubpayer ? ((DepositoSubpayer) deposito).getOperatorName() + " " : "";
            result.add(operador + deposito.getStatus() + " " + texto(deposito.getSumDueAmount()));
        }
        return result.toString();
    }
}
