/*
 * JPA entity for a remote instance: its id, the instance it belongs to, an operation environment
 * and a web API URL. Three named queries look rows up by environment, by id, or by the pair of
 * instance and environment, and the class exposes only getters.
 */
package ar.com.brarono.cuentasimple.ejb.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

/**
 * Instancia remota de EBF: la URL de su web API por instancia y entorno.
 */
@Entity
@NamedQueries({
    // Ordering by id gives callers a stable list whose first entry is the lowest id; the third
    // query filters on both the instance and the environment.
    @NamedQuery(name = "RemoteInstance.findAllByEnvironment", query = "select r from RemoteInstance r where r.operationEnvironment = :operationEnvironment order by r.id"),
    @NamedQuery(name = "RemoteInstance.findById", query = "select r from RemoteInstance r where r.id = :id"),
    @NamedQuery(name = "RemoteInstance.findByInstanceEnvironment", query = "select r from RemoteInstance r where r.instanceId = :instanceId and r.operationEnvironment = :operationEnvironment")
})
public class RemoteInstance implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private Long id;

    private Long instanceId;

    private String operationEnvironment;

    private String webApiUrl;

    public Long getId() {
        return id;
    }

    public String getOperationEnvironment() {
        return operationEnvironment;
    }

    public String getWebApiUrl() {
        return webApiUrl;
    }
}
