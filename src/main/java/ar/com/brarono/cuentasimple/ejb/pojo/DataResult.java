package ar.com.brarono.cuentasimple.ejb.pojo;

/**
 * Base de los resultados de servicios: lleva el token renovado por la web API.
 */
public class DataResult {

	private String newToken;

	public DataResult() {
	}

	public String getNewToken() {
		return newToken;
	}

	public void setNewToken(String newToken) {
		this.newToken = newToken;
	}
}
