/*
 * JPA entity with an id, a web API version and an operation environment, all plain strings except
 * the id; it exposes only getters, with no setters.
 */
package ar.com.brarono.cuentasimple.ejb.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * La instancia actual de CuentaSimple: version y entorno de operacion.
 */
@Entity
public class Instance implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private Long id;

    private String webApiVersion;

    private String operationEnvironment;

    public String getWebApiVersion() {
        return webApiVersion;
    }

    public String getOperationEnvironment() {
        return operationEnvironment;
    }
}
