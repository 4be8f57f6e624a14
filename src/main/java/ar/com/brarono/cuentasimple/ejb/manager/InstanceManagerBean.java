/*
 * Loads the single Instance row; getSingleResult throws NoResultException when the table is empty
 * and NonUniqueResultException when it holds more than one row.
 */
package ar.com.brarono.cuentasimple.ejb.manager;

import ar.com.brarono.cuentasimple.ejb.entity.Instance;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

@Stateless
public class InstanceManagerBean {

    @PersistenceContext
    private EntityManager em;
    
    public Instance getCurrentInstance() {
        Query query = em.createQuery("from Instance");
        return (Instance) query.getSingleResult();
    }
}
