package ar.com.brarono.cuentasimple.ejb.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQuery;

/**
 * Terminos y condiciones de una instancia; los de instanceId -1 son los de por defecto.
 */
@Entity
@NamedQuery(name = "InstanceMessage.findTerminosCondiciones", query = "select m from InstanceMessage m where m.instanceId = :instanceId order by m.id")
public class InstanceMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private Long id;

    private Long instanceId;

    @Lob
    private String message;

    public String getMessage() {
        return message;
    }
}
