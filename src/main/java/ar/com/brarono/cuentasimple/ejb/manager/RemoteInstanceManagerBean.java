/*
 * Reads RemoteInstance rows through three named queries: every row for an operation environment,
 * one row by id, and one row by instance id and environment. The two single-row lookups use
 * getSingleResult, so they throw NoResultException when nothing matches and
 * NonUniqueResultException when several rows do, instead of returning null.
 */
package ar.com.brarono.cuentasimple.ejb.manager;

import ar.com.brarono.cuentasimple.ejb.entity.RemoteInstance;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

@Stateless
public class RemoteInstanceManagerBean {

    @PersistenceContext
    private EntityManager em;

    public List<RemoteInstance> findAllByEnvironment(String operationEnvironment) {
        Query query = em.createNamedQuery("RemoteInstance.findAllByEnvironment");
        query.setParameter("operationEnvironment", operationEnvironment);
        // An environment with no rows yields an empty list, not an exception.
        return query.getResultList();
    }

    public RemoteInstance findById(final Long id) {
        Query query = em.createNamedQuery("RemoteInstance.findById");
        query.setParameter("id", id);
        return (RemoteInstance) query.getSingleResult();
    }

    public RemoteInstance findByInstanceEnvironment(final Long instanceId,final String operationEnvironment) {
        Query query = em.createNamedQuery("RemoteInstance.findByInstanceEnvironment");
        query.setParameter("instanceId", instanceId);
        query.setParameter("operationEnvironment", operationEnvironment);
        // Both parameters must identify exactly one row for this call to return.
        return (RemoteInstance) query.getSingleResult();
    }

}
