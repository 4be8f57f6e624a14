/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.webapi;

public class ErrorResponseWAPI extends ResponseWAPI {
}
