package ar.com.brarono.cuentasimple.ejb.service;

import ar.com.brarono.cuentasimple.ejb.application.CuentaSimpleApplicationBean;
import ar.com.brarono.cuentasimple.ejb.entity.RemoteInstance;
import ar.com.brarono.cuentasimple.ejb.manager.CacheManagerBean;
import ar.com.brarono.ebf.webapi.ErrorResponseWAPI;
import ar.com.brarono.ebf.webapi.RequestWAPI;
import ar.com.brarono.ebf.webapi.ResponseCacheable;
import ar.com.brarono.ebf.webapi.ResponseWAPI;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.net.ssl.HttpsURLConnection;

import org.jboss.logging.Logger;

/**
 * Stateless service that posts a request to a remote instance's web API and maps the JSON reply
 * onto the given response class, with a short cache for requests that implement ResponseCacheable.
 */
@Stateless(name = "ebfWAPIService")
public class EBFWebAPIServiceBean {
	private static final Logger logger = Logger.getLogger(EBFWebAPIServiceBean.class);

	@EJB
	private CuentaSimpleApplicationBean csApp;

	@EJB
	private CacheManagerBean cacheManager;

	/**
	 * Sets the request's version fields before sending. Checked failures such as I/O or a
	 * malformed URL come back as an ErrorResponseWAPI with ERROR_GRAVE, while runtime exceptions
	 * propagate.
	 */
	public ResponseWAPI apiRequest(RemoteInstance remoteInstance, RequestWAPI request, Class<? extends ResponseWAPI> responseWAPIClass) {
		request.setVersionCode(0L);
		request.setVersionName(csApp.getVersionName());

		logger.debug("[EBFWebAPIService][apiRequest] Iniciando request para " + request);
		try {
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create();

			JsonParser parser = new JsonParser();
			JsonObject jsonResult = null;

			String actualToken = request.getToken();

			// The cache keeps the raw JsonObject, not the mapped response, so each hit is
			// deserialized again into whatever class this call asks for.
			boolean isResponseCacheable = request instanceof ResponseCacheable;
			boolean foundInCache = false;

			// Si el request es responseCacheable, tengo que buscar en el short cache
			if (isResponseCacheable) {
				// Me fijo si tengo en la cache un resultado para este request
				jsonResult = cacheManager.getResponseShortCache().get(getCacheKey((ResponseCacheable) request));

				// A null cache entry counts as a miss and leads to a real request.
				foundInCache = jsonResult != null;
			}

			if (!foundInCache) {
				// Hago el request real porque el resultado no estaba en cache
				String urlWebAPI = remoteInstance.getWebApiUrl();

				URL url = new URL(urlWebAPI);
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				if (con instanceof HttpsURLConnection) {
					csApp.installGenericCertificate((HttpsURLConnection) con);
				}
				con.setRequestMethod("POST");
				String postString = gson.toJson(request);
				// The body is a form, so the JSON goes URL-encoded as UTF-8 and writeBytes only sees ASCII
				String urlParameters = "data=" + URLEncoder.encode(postString, StandardCharsets.UTF_8);
				StringBuilder response = new StringBuilder();
				try {
					// Send post request
					con.setDoOutput(true);
					try (DataOutputStream wr = new DataOutputStream(con.getOutputStream())) {
						wr.writeBytes(urlParameters);
						wr.flush();
					}

					try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8))) {
						String inputLine;
						while ((inputLine = in.readLine()) != null) {
							response.append(inputLine);
						}
					}
				} finally {
					con.disconnect();
				}
				logger.debug("[EBFWebAPIService][apiRequest] Response:" + response.toString());

				// Lines are joined without breaks, which is harmless for JSON. A body that is not
				// a JSON object makes getAsJsonObject throw a runtime exception.
				jsonResult = parser.parse(response.toString()).getAsJsonObject();
			}

			try {
				// Se convierte la respuesta del json devuelto a una instancia de responseWAPIClass
				ResponseWAPI responseWAPI = gson.fromJson(jsonResult, responseWAPIClass);

				// Only a live reply may clear the cache, because a cached reply that still carries
				// the flag would otherwise wipe the cache on every hit. The clear runs before the
				// put below, so the fresh reply stays cached.
				if (!foundInCache && responseWAPI.getInvalidateResponseCache() != null && responseWAPI.getInvalidateResponseCache()) {
					// El response que vino desde la API contiene el flag que me indica que tengo que limpiar el cache de respuestas,
					// Todo lo que quedó en el cache se vuelve obsoleto
					clearResponseCache();
				}

				if (isResponseCacheable) {
					if (foundInCache) {
						// La respuesta viene de la cache, entonces se le pone el token del request actual
						// para no devolver el token guardado junto con la respuesta cacheada
						responseWAPI.setToken(actualToken);
					} else {
						// Todo bien con el request real, entonces se cachea el resultado
						cacheManager.getResponseShortCache().put(getCacheKey((ResponseCacheable) request), jsonResult);
					}
				}

				return responseWAPI;
			} catch (JsonSyntaxException e) {
				logger.error("[EBFWebAPIService][apiRequest] hubo un problema al recuperar el resultado JSON", e);
				// The same JSON is retried as an error response. A second syntax error is a
				// runtime exception and is rethrown by the outer handler.
				return gson.fromJson(jsonResult, ErrorResponseWAPI.class);
			}

		} catch (RuntimeException e) {
			// Rethrown first so that runtime errors are not turned into the ERROR_GRAVE response
			// below.
			throw e;
		} catch (Exception e) {
			ErrorResponseWAPI errorGrave = new ErrorResponseWAPI();
			errorGrave.setResultCode(ResponseWAPI.Codes.ERROR_GRAVE);
			errorGrave.setResultMessage("Error grave. Consulte soporte");
			logger.error("[EBFWebAPIService][apiRequest] error grave en la comunicacion", e);
			return errorGrave;
		}
	}

	public void clearResponseCache() {
		logger.info("[EBFWebAPIService][apiRequest] Se solicito un clear de la cache");
		cacheManager.getResponseShortCache().clear();
	}

	/**
	 * Requests that return the same key share one entry, and the later one gets the earlier one's
	 * reply.
	 */
	private Integer getCacheKey(ResponseCacheable responseCacheable) {
		return responseCacheable.getRequestCacheKey();
	}
}
