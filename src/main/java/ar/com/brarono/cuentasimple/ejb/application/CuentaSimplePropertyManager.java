/*
 * Gives typed read access to the merged Properties built by CuentaSimpleApplicationBean. The plain
 * getters return null for a missing key, except the Boolean getter, which returns false.
 * getPropertyInstanciated resolves a key through a fixed chain of more and more general suffixes
 * and throws if none is set.
 */
package ar.com.brarono.cuentasimple.ejb.application;

import ar.com.brarono.cuentasimple.ejb.exception.ApplicationException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class CuentaSimplePropertyManager {
    
    private Properties properties;
    private SimpleDateFormat sdf;

    public CuentaSimplePropertyManager(Properties properties, SimpleDateFormat sdf) {
        this.properties = properties;
        this.sdf = sdf;
    }
    
    public String getProperty(String key) {
        return properties.getProperty(key);
    }
    
    public boolean containsKey(String key) {
        return properties.containsKey(key);
    }
    
    public Long getLongProperty(String key) {
        String value = getProperty(key);
        if (value != null) {
            // A present but non-numeric value throws NumberFormatException; the same holds for
            // getIntegerProperty, which also throws for values outside the int range.
            return Long.valueOf(value);
        }
        return null;
    }
    
    public Integer getIntegerProperty(String key) {
        String value = getProperty(key);
        if (value != null) {
            return Integer.valueOf(value);
        }
        return null;
    }

    public Boolean getBooleanProperty(String key) {
        String value = getProperty(key);
        if (value != null) {
            // Boolean.valueOf is true only for true in any letter case; any other present text
            // gives false.
            return Boolean.valueOf(value);
        }
        return false;
    }
    
    public Date getDateProperty(String key) {
        String value = getProperty(key);
        if (value != null) {
            try {
                // SimpleDateFormat no es thread-safe: cada llamada usa su propia copia
                return ((SimpleDateFormat) sdf.clone()).parse(value);
            } catch (ParseException e) {
                throw new ApplicationException("Error al parsear property fecha con key [" + key + "] y value [" + value + "]", e);
            }
        }
        return null;
    }
    
    public String getPropertyInstanciated(String key, Long instanceId, Long companyId, String bankCode) {
        
        String result = null;
        
        String DEFAULT = "default";
        String instanceKey = (instanceId != null)? instanceId.toString() : DEFAULT;
        String companyKey = (companyId != null)? companyId.toString() : DEFAULT;
        String bankKey = (bankCode != null)? bankCode : DEFAULT;
        
        // Lookups go from most to least specific, dropping the instance first, then the company,
        // then the bank. For key limit, instance 3, company 10 and bank 011 the keys tried are
        // limit.3.10.011, limit.default.10.011, limit.default.default.011 and
        // limit.default.default.default. A null argument is replaced by default in every candidate
        // key.
        result = properties.getProperty(key + "." + instanceKey + "." + companyKey + "." + bankKey);
        
        if (result == null) result = properties.getProperty(key + ".default." + companyKey + "." + bankKey);
        if (result == null) result = properties.getProperty(key + ".default.default." + bankKey);
        if (result == null) result = properties.getProperty(key + ".default.default.default");
        
        // Unlike getProperty, a key missing at every level is an error, so callers never receive
        // null here.
        if (result == null) throw new ApplicationException("No se encontro la key [" + key + "] con instanceId [" + instanceId + "], companyId [" + companyId + "] y bankCode [" + bankCode + "]");
        
        return result;
    }

    public Integer getIntegerPropertyInstanciated(String key, Long instanceId, Long companyId, String bankCode) {
        String value = getPropertyInstanciated(key, instanceId, companyId, bankCode);
        // The resolved value must parse as an int or NumberFormatException is thrown.
        return Integer.valueOf(value);
    }
}
