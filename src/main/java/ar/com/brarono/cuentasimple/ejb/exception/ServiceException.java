package ar.com.brarono.cuentasimple.ejb.exception;

import ar.com.brarono.ebf.webapi.ResponseWAPI;

/**
 * Respuesta no exitosa de la web API de EBF; conserva la respuesta recibida.
 */
public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    private final ResponseWAPI response;

    public ServiceException(ResponseWAPI response) {
        super("Error en el servicio: resultCode [" + response.getResultCode() + "] resultMessage [" + response.getResultMessage() + "]");
        this.response = response;
    }

    public ResponseWAPI getResponse() {
        return response;
    }
}
