/*
 * Integration tests that build id cards and boletas from Gson snippets, render them with
 * PdfServiceBean and send them with MailServiceBean inside the deployed application. Barcode
 * strings come from BankServiceBean, so each document carries the same value the test then looks
 * for in the PDF text and as a PNG under the attach path of id 10. Mail is checked by reading the
 * test mailbox over IMAP: subjects, recipient and the names of PDF attachments. The tarjeta and
 * boleta helpers fix the operator, collector and remote instance 1 for every test.
 */
package ar.com.brarono.cuentasimple.ejb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ar.com.brarono.cuentasimple.ejb.application.CuentaSimpleApplicationBean;
import ar.com.brarono.cuentasimple.ejb.entity.RemoteInstance;
import ar.com.brarono.cuentasimple.ejb.exception.ApplicationException;
import ar.com.brarono.cuentasimple.ejb.manager.RemoteInstanceManagerBean;
import ar.com.brarono.cuentasimple.ejb.pojo.BoletaContainer;
import ar.com.brarono.cuentasimple.ejb.pojo.IdCard;
import ar.com.brarono.ebf.bo.webapi.CompanyAccountWAPI;
import ar.com.brarono.ebf.bo.webapi.CompanyWAPI;
import ar.com.brarono.ebf.bo.webapi.DocumentWAPI;
import ar.com.brarono.ebf.bo.webapi.OperatorWAPI;

import com.google.gson.Gson;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.ejb.EJB;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;

import org.jboss.arquillian.container.test.api.Deployment;
import org.jboss.arquillian.junit.Arquillian;
import org.jboss.shrinkwrap.api.ShrinkWrap;
import org.jboss.shrinkwrap.api.spec.WebArchive;
import org.junit.Test;
import org.junit.runner.RunWith;

/** PDFs and mails of id cards and boletas, in WildFly: the reports of cs.report.path, the barcode generator and GreenMail. */
@RunWith(Arquillian.class)
public class PdfMailIT {

    /**
     * Two accounts at different banks with their bank codes, so mail and PDF can be told apart per
     * bank.
     */
    private static final String CITI = "{branchCode:'10123', bank:{name:'Citibank', code:'016'}}";
    private static final String NACION = "{branchCode:'20456', bank:{name:'Banco Nacion', code:'011'}}";

    @Deployment
    public static WebArchive deployment() {
        return ShrinkWrap.createFromZipFile(WebArchive.class, new File("target/cuentasimple-ejb.war")).addClass(PdfMailIT.class);
    }

    @EJB
    private PdfServiceBean pdfService;

    @EJB
    private MailServiceBean mailService;

    @EJB
    private BankServiceBean bankService;

    @EJB
    private RemoteInstanceManagerBean remoteInstanceManager;

    @EJB
    private CuentaSimpleApplicationBean csApp;

    private final Gson gson = new Gson();

    /**
     * Builds a card for the given account with operator 2 of company 20, collector 10 and remote
     * instance 1, and stores the barcode from citiCalculoBarcode so the PDF has a known value to
     * print.
     */
    private IdCard tarjeta(String cuenta) {
        CompanyAccountWAPI account = gson.fromJson(cuenta, CompanyAccountWAPI.class);
        OperatorWAPI operator = gson.fromJson("{id:2, name:'Vendedor Uno', externalSystemReference:'12345',"
                + " companyWAPI:{id:20, razonSocial:'Distribuidora Norte SRL'}}", OperatorWAPI.class);
        CompanyWAPI collector = gson.fromJson("{id:10, razonSocial:'Recaudadora Brarono SA'}", CompanyWAPI.class);
        IdCard idCard = new IdCard(account, operator, "20260315", remoteInstanceManager.findById(1L), collector);
        idCard.setCitiBarcode(bankService.citiCalculoBarcode(account, operator));
        return idCard;
    }

    /**
     * The first barcode is computed from the same document, so the PDF text can be searched for
     * it.
     */
    private BoletaContainer boleta() {
        DocumentWAPI documento = gson.fromJson("{collectorAccount:" + CITI + ", legalDocRef:'4567', dueAmount:1234.5, owner:{id:10},"
                + " payer:{id:20, razonSocial:'Distribuidora Norte SRL', cuit:'30698765432'}}", DocumentWAPI.class);
        BoletaContainer boletaContainer = new BoletaContainer(documento);
        boletaContainer.setBarCode1(bankService.citiBoletaBarcode(documento));
        return boletaContainer;
    }

    /**
     * Barcode images are written as the barcode data plus .png, in the barcodes folder under the
     * attach path of id 10.
     */
    private Path imagenBarcode(String datos) {
        return Paths.get(csApp.getEbfAttachPath(10L), "barcodes", datos + ".png");
    }

    /**
     * Only page 1 is extracted, so every checked value must appear on it.
     */
    private static String texto(ByteArrayOutputStream pdf) throws Exception {
        return new PdfTextExtractor(new PdfReader(pdf.toByteArray())).getTextFromPage(1);
    }

    @Test
    public void pdfDeTarjetaYDeBoletaConSusCodigosDeBarra() throws Exception {
        IdCard idCard = tarjeta(CITI);
        // The image is deleted first, so its presence afterwards shows this PDF run wrote it.
        Files.deleteIfExists(imagenBarcode(idCard.getCitiBarcode()));
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        pdfService.generateIdCardPDF(idCard.getRemoteInstance(), idCard, pdf);
        String texto = texto(pdf);
        for (String valor : new String[] { "Citibank", "10123", "Vendedor Uno", "Recaudadora Brarono SA", "20260315", idCard.getCitiBarcode() }) {
            assertTrue(valor + " en " + texto, texto.contains(valor));
        }
        assertTrue(Files.size(imagenBarcode(idCard.getCitiBarcode())) > 0);

        BoletaContainer boleta = boleta();
        Files.deleteIfExists(imagenBarcode(boleta.getBarCode1()));
        pdf = new ByteArrayOutputStream();
        pdfService.generateBoletaPDF(idCard.getRemoteInstance(), boleta, pdf);
        texto = texto(pdf);
        // The amount must print as 1234.5 in the PDF text; a report that formats it otherwise
        // fails here.
        for (String valor : new String[] { "4567", "Distribuidora Norte SRL", "1234.5", boleta.getBarCode1() }) {
            assertTrue(valor + " en " + texto, texto.contains(valor));
        }
        assertTrue(Files.size(imagenBarcode(boleta.getBarCode1())) > 0);
    }

    @Test
    public void mailDeTarjetasYDeBoleta() throws Exception {
        RemoteInstance desa = remoteInstanceManager.findById(1L);
        // Two cards in one call: the expected subject lists both bank names in the given order,
        // and the mail carries one PDF per card named after its bank.
        mailService.mailIdCards(desa, Arrays.asList(tarjeta(CITI), tarjeta(NACION)), "cliente@ejemplo.com");
        mailService.mailBoleta(desa, boleta(), "cliente@ejemplo.com");

        Store store = Session.getInstance(new Properties()).getStore("imap");
        // Reads the mailbox over IMAP on port 3143 of the host named by the mail.hostname
        // property, with the test account.
        store.connect(csApp.getPropertyManager().getProperty("mail.hostname"), 3143, "pruebas@localhost", "pruebas");
        Folder inbox = store.getFolder("INBOX");
        inbox.open(Folder.READ_ONLY);
        assertEquals("[Citibank.pdf, Banco Nacion.pdf]", adjuntos(inbox, "CuentaSimple: tarjetas de deposito para los bancos Citibank, Banco Nacion"));
        assertEquals("[4567.pdf]", adjuntos(inbox, "CuentaSimple: boleta de deposito"));
        store.close();

        try {
            // An empty card list is refused with ApplicationException rather than sending a mail
            // without cards.
            mailService.mailIdCards(desa, Collections.<IdCard>emptyList(), "cliente@ejemplo.com");
            fail();
        } catch (ApplicationException e) {
            assertTrue(e.getMessage().contains("no vinieron tarjetas"));
        }
    }

    /** The PDF attachments of the last mail with that subject, which must have gone to the forced recipient. */
    private static String adjuntos(Folder inbox, String subject) throws Exception {
        Message[] messages = inbox.getMessages();
        // Searched from the newest message back, so the latest mail with the subject wins when
        // earlier runs left others in the inbox.
        for (int i = messages.length - 1; i >= 0; i--) {
            if (subject.equals(messages[i].getSubject())) {
                // The first recipient must be the test account, not the address passed to the mail
                // service.
                assertEquals("pruebas@localhost", ((InternetAddress) messages[i].getAllRecipients()[0]).getAddress());
                Multipart multipart = (Multipart) messages[i].getContent();
                List<String> pdfs = new ArrayList<>();
                for (int j = 0; j < multipart.getCount(); j++) {
                    // Only PDF parts are listed, so a text body part doesn't appear in the result.
                    if (multipart.getBodyPart(j).isMimeType("application/pdf")) {
                        pdfs.add(multipart.getBodyPart(j).getFileName());
                    }
                }
                return pdfs.toString();
            }
        }
        throw new AssertionError("No llego el mail [" + subject + "]");
    }
}
