/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.webapi.rights;

import ar.com.brarono.ebf.webapi.ResponseWAPI;

public class SetRightResponseWAPI extends ResponseWAPI {
}
