/* Stand-in for the EBF web API client library (no registry serves it), written from its callers. */
package ar.com.brarono.ebf.webapi;

/** A read-only request whose reply may be cached under a key made from its content, not its token. */
public interface ResponseCacheable {
    Integer getRequestCacheKey();
}
