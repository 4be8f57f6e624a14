/*
 * At deployment, builds the application's shared configuration and keeps it for the life of the
 * application. startup() reads the current Instance through InstanceManagerBean to get the version
 * name and operation environment, then merges three classpath property files into one
 * CuentaSimplePropertyManager. It also builds an SSL socket factory and hostname verifier that
 * installGenericCertificate sets on each HttpsURLConnection passed to it. The getters, environment
 * checks and mailbox-path helpers read state that only startup() assigns, so they depend on it
 * having completed.
 */
package ar.com.brarono.cuentasimple.ejb.application;

import ar.com.brarono.cuentasimple.ejb.entity.Instance;
import ar.com.brarono.cuentasimple.ejb.exception.ApplicationException;
import ar.com.brarono.cuentasimple.ejb.manager.InstanceManagerBean;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.ejb.EJB;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.jboss.logging.Logger;

/**
 * One instance per application, created during deployment with startup() run before use; an
 * exception from startup() prevents the singleton from being created.
 */
@Singleton
@Startup
public class CuentaSimpleApplicationBean {

    private static final Logger logger = Logger.getLogger(CuentaSimpleApplicationBean.class);
    
    @EJB
    private InstanceManagerBean instanceManager;
    
    private String versionName;
    /**
     * Shared pattern yyyyMMdd; it is handed to the property manager, and both classes clone it
     * before giving or using a copy.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    private OPERATION_ENVIRONMENT operationEnvironment;
    private SSLSocketFactory genericSSLSocketFactory;
    private HostnameVerifier genericHostnameVerifier;
    
    CuentaSimplePropertyManager propertyManager;
    
    public enum OPERATION_ENVIRONMENT {
        DESA, QA, PROD
    }
    
    @PostConstruct
    public void startup()  {
        
        logger.info("Inicializando CuentaSimple...");
        
        // Obtenemos la instancia actual, se utiliza para buscar
        // configuraciones iniciales de la aplicacion
        Instance instance = instanceManager.getCurrentInstance();
        // The stored value is kept unchanged and only exposed through getVersionName.
        this.versionName = instance.getWebApiVersion();
        String operationEnvironmentParam = instance.getOperationEnvironment();
        // valueOf is case-sensitive and matches only DESA, QA or PROD; any other text throws
        // IllegalArgumentException, and null throws NullPointerException, failing startup.
        operationEnvironment = OPERATION_ENVIRONMENT.valueOf(operationEnvironmentParam);
        
        logger.info("Version [" + versionName + "] Entorno [" + operationEnvironment + "]");
        
        // Cargamos las properties comunes a todas las implementaciones
        Properties commonProperties = new Properties();
        String commonPropertiesFile = "csapp_common.properties";
        // If the resource is absent the stream is null and load throws NullPointerException, which
        // this catch does not handle; only an IOException while reading is wrapped.
        InputStream commonPropertiesStream = CuentaSimpleApplicationBean.class.getClassLoader().getResourceAsStream(commonPropertiesFile);
        try {
            commonProperties.load(commonPropertiesStream);
            logger.info("Archivo de properties comunes [" + commonPropertiesFile + "] cargado");
            commonPropertiesStream.close();
        } catch (IOException e) {
            throw new ApplicationException("Problema al cargar las properties comunes", e);
        }
        
        // Cargamos las properties del entorno mediante el nombre del archivo
        Properties envProperties = new Properties();
        // The file name comes from the enum constant, so for QA it reads csapp_QA.properties.
        String envPropertiesFile = "csapp_" + operationEnvironment + ".properties";
        InputStream envPropertiesStream = CuentaSimpleApplicationBean.class.getClassLoader().getResourceAsStream(envPropertiesFile);
        try {
            envProperties.load(envPropertiesStream);
            logger.info("Archivo de properties de entorno [" + envPropertiesFile + "] cargado");
            envPropertiesStream.close();
        } catch (IOException e) {
            throw new ApplicationException("Problema al cargar las properties por entorno", e);
        }
        
        // Cargamos las properties de ebfserver.conf
        String ebfServerConfFile = "ebfserver.conf";
        Properties ebfserverConfProperties = new Properties();
        InputStream ebfserverConfStream = CuentaSimpleApplicationBean.class.getClassLoader().getResourceAsStream(ebfServerConfFile);
        try {
            ebfserverConfProperties.load(ebfserverConfStream);
            logger.info("Archivo de properties de ebfserver.confg [" + ebfServerConfFile + "] cargado");
            ebfserverConfStream.close();
        } catch (IOException e) {
            throw new ApplicationException("Problema al cargar las properties de ebfserver.conf", e);
        }
        
        // Unificamos todas las properties obtenidas
        Properties properties = new Properties();
        // Order matters: each putAll overwrites keys already present, so ebfserver.conf wins over
        // the environment file, which wins over the common file; a key set in both common and
        // environment files takes the environment value.
        properties.putAll(commonProperties);
        properties.putAll(envProperties);
        properties.putAll(ebfserverConfProperties);
        
        // Generamos el Manager de Properties
        propertyManager = new CuentaSimplePropertyManager(properties, sdf);

        // Instalamos certificado generico, solo para las conexiones a la web API de EBF
        logger.info("Instalando certificado generico");

        try {
            TrustManager[] trustAllCerts = new TrustManager[] { 
                    new X509TrustManager() {
                        @Override
                        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                            return null;
                        }
                        @Override
                        public void checkClientTrusted(X509Certificate[] certs, String authType) {
                        }
                        @Override
                        public void checkServerTrusted(X509Certificate[] certs, String authType) {
                        }
                    }
            };
    
            // Initialised with no key managers, the trust manager array above and a fresh
            // SecureRandom; the resulting factory is stored once and shared by every connection
            // passed to installGenericCertificate.
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new SecureRandom());
            genericSSLSocketFactory = sc.getSocketFactory();
    
            // Create all-trusting host name verifier, for the EBF web API connections
            genericHostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            };
        } catch (Exception e) {
            // Any failure from getInstance or init, such as an unknown protocol or a key
            // management error, aborts startup as an ApplicationException.
            throw new ApplicationException("Problema al instalar el certificado generico", e);
        }
        logger.info("Fin de la inicializacion de CuentaSimple");
        
    }

    @PreDestroy
    public void shutdown() {
        logger.info("Apagando CuentaSimple...");
    	logger.info("Fin del apagado de CuentaSimple");
    }
    
    /**
     * The clone lets callers change settings such as the time zone without affecting the shared
     * instance.
     */
    public SimpleDateFormat getSimpleDateFormat() {
        // SimpleDateFormat no es thread-safe: cada llamador usa su propia copia
        return (SimpleDateFormat) sdf.clone();
    }
    
    /**
     * Pone el certificado generico en una conexion a la web API de EBF.
     */
    public void installGenericCertificate(HttpsURLConnection con) {
        // Affects only this connection, not the JVM defaults; if startup() has not completed, both
        // fields are still null.
        con.setSSLSocketFactory(genericSSLSocketFactory);
        con.setHostnameVerifier(genericHostnameVerifier);
    }
    
    public CuentaSimplePropertyManager getPropertyManager() {
        return propertyManager;
    }
    
    public String getVersionName() {
        return versionName;
    }
    
    public OPERATION_ENVIRONMENT getOperationEnvironment() {
        return operationEnvironment;
    }
    
    public boolean isDESA() {
        // operationEnvironment is non-null once startup() succeeds, since valueOf never returns
        // null; before that these checks throw NullPointerException.
        return operationEnvironment.equals(OPERATION_ENVIRONMENT.DESA);
    }
    
    public boolean isQA() {
        return operationEnvironment.equals(OPERATION_ENVIRONMENT.QA);
    }

    public boolean isPROD() {
        return operationEnvironment.equals(OPERATION_ENVIRONMENT.PROD);
    }
    
    public String getEbfMailboxRootPath() {
        return propertyManager.getProperty("ebf.mailbox.root");
    }
    
    public String getEbfInboxPath(Long ownerId) {
        // The root and the owner's subpath are joined by Paths.get; with root /data/mbox and
        // ebfmailbox.inbox.7 set to in, owner 7 gives /data/mbox/in. A missing key yields a null
        // subpath and Paths.get throws NullPointerException; a null ownerId builds the key
        // ebfmailbox.inbox.null.
        return Paths.get(getEbfMailboxRootPath(), getPropertyManager().getProperty("ebfmailbox.inbox." + ownerId)).toString();
    }
    
    public String getEbfOutboxPath(Long ownerId) {
        // Same joining rules as getEbfInboxPath, using the ebfmailbox.outbox key for the owner.
        return Paths.get(getEbfMailboxRootPath(), getPropertyManager().getProperty("ebfmailbox.outbox." + ownerId)).toString();
    }

    public String getEbfProcessPath(Long ownerId) {
        // Same joining rules, using the ebfmailbox.process key for the owner.
        return Paths.get(getEbfMailboxRootPath(), getPropertyManager().getProperty("ebfmailbox.process." + ownerId)).toString();
    }

    public String getEbfSentPath(Long ownerId) {
        // Same joining rules, using the ebfmailbox.sent key for the owner.
        return Paths.get(getEbfMailboxRootPath(), getPropertyManager().getProperty("ebfmailbox.sent." + ownerId)).toString();
    }

    public String getEbfAttachPath(Long ownerId) {
        // Same joining rules, using the ebfmailbox.attach key for the owner.
        return Paths.get(getEbfMailboxRootPath(), getPropertyManager().getProperty("ebfmailbox.attach." + ownerId)).toString();
    }

}
