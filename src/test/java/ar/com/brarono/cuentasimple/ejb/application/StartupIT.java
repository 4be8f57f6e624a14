/*
 * Integration tests that deploy the packaged application into the container and call its beans
 * through injected references. They check the version and environment flags read at start-up,
 * property lookup and its failure on an unknown key, the inbox path for id 10, that the JVM-wide
 * HTTPS host check is left as it was, concurrent use of the date formatter the application hands
 * out, the fallback of terms and conditions, and the three remote-instance queries. Every expected
 * value comes from the seeded rows, so a change to that seed has to be mirrored here.
 */
package ar.com.brarono.cuentasimple.ejb.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ar.com.brarono.cuentasimple.ejb.entity.RemoteInstance;
import ar.com.brarono.cuentasimple.ejb.exception.ApplicationException;
import ar.com.brarono.cuentasimple.ejb.manager.InstanceMessageManagerBean;
import ar.com.brarono.cuentasimple.ejb.manager.RemoteInstanceManagerBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.ejb.EJB;
import javax.net.ssl.HttpsURLConnection;

import org.jboss.arquillian.container.test.api.Deployment;
import org.jboss.arquillian.junit.Arquillian;
import org.jboss.shrinkwrap.api.ShrinkWrap;
import org.jboss.shrinkwrap.api.spec.WebArchive;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Start-up, terms and conditions and remote instances, in WildFly, on the seed of import.sql. */
@RunWith(Arquillian.class)
public class StartupIT {

    /**
     * Builds the archive from the WAR already packaged under target and adds only this class, so
     * the build must produce that WAR before these tests run; a stale WAR tests old code.
     */
    @Deployment
    public static WebArchive deployment() {
        return ShrinkWrap.createFromZipFile(WebArchive.class, new File("target/cuentasimple-ejb.war")).addClass(StartupIT.class);
    }

    @EJB
    private CuentaSimpleApplicationBean csApp;

    @EJB
    private InstanceMessageManagerBean instanceMessageManager;

    @EJB
    private RemoteInstanceManagerBean remoteInstanceManager;

    @Test
    public void arranqueLeeInstanciaYProperties() {
        assertEquals("1.0.0", csApp.getVersionName());
        assertTrue(csApp.isDESA());
        CuentaSimplePropertyManager properties = csApp.getPropertyManager();
        assertEquals("/opt/cuentasimple/reports", properties.getProperty("cs.report.path"));
        // getPropertyInstanciated narrows a key by the three extra arguments and, for this
        // combination, must resolve to the report file name; an unknown key throws
        // ApplicationException naming the key instead of returning null.
        assertEquals("idcard.jasper", properties.getPropertyInstanciated("idcard", 1L, 10L, "016"));
        try {
            properties.getPropertyInstanciated("no.existe", 1L, 10L, "016");
            fail();
        } catch (ApplicationException e) {
            assertTrue(e.getMessage().contains("no.existe"));
        }
        assertEquals("/opt/cuentasimple/ebfmailbox/recaudadora/inbox", csApp.getEbfInboxPath(10L));
        // El certificado generico no queda instalado para todas las conexiones HTTPS del servidor
        assertFalse(HttpsURLConnection.getDefaultHostnameVerifier().verify("otro.host", null));
    }

    @Test
    public void formatoDeFechasEnLlamadasConcurrentes() throws Exception {
        // Two threads, one per date: if getSimpleDateFormat handed both the same SimpleDateFormat,
        // which is not thread-safe, its internal Calendar could be overwritten mid-format and a
        // call would print the other date; 100000 rounds make such a race likely to show.
        ExecutorService pool = Executors.newFixedThreadPool(2);
        List<Future<String>> resultados = new ArrayList<>();
        for (String fecha : new String[] { "20260131", "20251201" }) {
            Date date = new SimpleDateFormat("yyyyMMdd").parse(fecha);
            resultados.add(pool.submit(() -> {
                // Fetched inside the task, so the formatter is obtained on the pool thread rather
                // than on the test thread.
                SimpleDateFormat sdf = csApp.getSimpleDateFormat();
                for (int i = 0; i < 100000; i++) {
                    // The output is compared with the input text, so the formatter must use the
                    // same yyyyMMdd pattern; on the first mismatch the wrong text is returned so
                    // the assertion shows it.
                    if (!fecha.equals(sdf.format(date))) {
                        return sdf.format(date);
                    }
                }
                return fecha;
            }));
        }
        // get() blocks until each task ends, so both loops have finished before each comparison.
        assertEquals("20260131", resultados.get(0).get());
        assertEquals("20251201", resultados.get(1).get());
        pool.shutdown();
    }

    @Test
    public void terminosCondicionesDeLaInstanciaOLosDeDefault() {
        // Instance 1 has its own message; instance 2 has none in the seed and must get the general
        // one rather than null.
        assertEquals("Terminos y condiciones de la instancia 1", instanceMessageManager.findTerminosCondiciones(1L).getMessage());
        assertEquals("Terminos y condiciones generales", instanceMessageManager.findTerminosCondiciones(2L).getMessage());
    }

    @Test
    public void instanciasRemotas() {
        List<RemoteInstance> desa = remoteInstanceManager.findAllByEnvironment("DESA");
        // The named query orders by id, so of the two DESA rows the first is id 1.
        assertEquals(2, desa.size());
        assertEquals(Long.valueOf(1), desa.get(0).getId());
        assertEquals("QA", remoteInstanceManager.findById(3L).getOperationEnvironment());
        // The pair of instance and environment selects a single row; instance 1 in QA is row 3,
        // the same row findById reports as QA.
        assertEquals(Long.valueOf(3), remoteInstanceManager.findByInstanceEnvironment(1L, "QA").getId());
        assertEquals("http://127.0.0.1:18080/ebf/webapi", remoteInstanceManager.findByInstanceEnvironment(2L, "DESA").getWebApiUrl());
    }
}
