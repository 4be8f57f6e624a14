/*
 * Carries the id card, boleta container and owner id that Groovy expressions read through the
 * "ctx" variable bound by GroovyParser.
 */
package ar.com.brarono.cuentasimple.ejb.util;

import ar.com.brarono.cuentasimple.ejb.pojo.BoletaContainer;
import ar.com.brarono.cuentasimple.ejb.pojo.IdCard;

/**
 * Clase de contexto de groovy.
 */
public class GroovyContext {
    /**
     * The fields are public and also have accessors, so a script can use either ctx.idCard or
     * ctx.getIdCard().
     */
    public IdCard idCard;
    public BoletaContainer boletaContainer;
    public Long ownerId;

    public IdCard getIdCard() {
        return idCard;
    }

    public void setIdCard(IdCard idCard) {
        this.idCard = idCard;
    }

    public BoletaContainer getBoletaContainer() {
        return boletaContainer;
    }

    public void setBoletaContainer(BoletaContainer boletaContainer) {
        this.boletaContainer = boletaContainer;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }
}
