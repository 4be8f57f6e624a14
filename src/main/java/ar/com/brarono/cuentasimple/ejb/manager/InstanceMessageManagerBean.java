/*
 * Finds the terms-and-conditions message for an instance with a named query, and when none exists
 * reruns the same query with instance id -1 to get a fallback. It returns null only when both
 * lookups are empty.
 */
package ar.com.brarono.cuentasimple.ejb.manager;

import ar.com.brarono.cuentasimple.ejb.entity.InstanceMessage;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.collections.CollectionUtils;

@Stateless
public class InstanceMessageManagerBean {

    @PersistenceContext
    private EntityManager em;

    public InstanceMessage findTerminosCondiciones(Long instanceId) {
        Query query = em.createNamedQuery("InstanceMessage.findTerminosCondiciones");
        query.setParameter("instanceId", instanceId);
        List<InstanceMessage> messages = query.getResultList();
        if (!CollectionUtils.isEmpty(messages)) {
            // When several rows match, the first is taken, so the order comes from the named
            // query.
            return messages.iterator().next();
        }

        query = em.createNamedQuery("InstanceMessage.findTerminosCondiciones");
        // Rows stored under instance id -1 are the fallback shared by instances without their own
        // message.
        query.setParameter("instanceId", -1L);
        List<InstanceMessage> messageDefault = query.getResultList();
        if (!CollectionUtils.isEmpty(messageDefault)) {
            return messageDefault.iterator().next();
        }

        return null;

    }
}
