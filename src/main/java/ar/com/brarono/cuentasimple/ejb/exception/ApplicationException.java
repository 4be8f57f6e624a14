package ar.com.brarono.cuentasimple.ejb.exception;

/**
 * Error de la aplicacion. Llega al llamador tal cual, sin envolverse en EJBException.
 */
@javax.ejb.ApplicationException(rollback = true)
public class ApplicationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ApplicationException(String message) {
        super(message);
    }

    public ApplicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
