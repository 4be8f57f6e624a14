/*
 * Holds the Infinispan cache looked up from its JNDI name, keyed by Integer with Gson JsonObject
 * values, and hands that same cache to each caller.
 */
package ar.com.brarono.cuentasimple.ejb.manager;

import com.google.gson.JsonObject;

import javax.annotation.Resource;
import javax.ejb.Singleton;

import org.infinispan.Cache;

@Singleton
public class CacheManagerBean {

    @Resource(lookup="java:jboss/infinispan/cache/response-cache/response-short-cache")
    private Cache<Integer, JsonObject>responseShortCache;
    
    public Cache<Integer, JsonObject>getResponseShortCache() {
        return responseShortCache;
    }
    
}
