/*
 * Sends one email per call through a commons-mail MultiPartEmail, either with a PDF per ID card or
 * with a single boleta PDF. SMTP server, credentials, sender and text templates all come from the
 * application's property manager. The PDFs are rendered by PdfServiceBean into in-memory buffers
 * and attached as application/pdf data sources. Runtime exceptions propagate unchanged. Checked
 * ones, such as EmailException, are wrapped in ApplicationException with the target address.
 */
package ar.com.brarono.cuentasimple.ejb.service;

import ar.com.brarono.cuentasimple.ejb.application.CuentaSimpleApplicationBean;
import ar.com.brarono.cuentasimple.ejb.entity.RemoteInstance;
import ar.com.brarono.cuentasimple.ejb.exception.ApplicationException;
import ar.com.brarono.cuentasimple.ejb.pojo.BoletaContainer;
import ar.com.brarono.cuentasimple.ejb.pojo.IdCard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.List;

import javax.activation.DataSource;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.MultiPartEmail;
import org.jboss.logging.Logger;

@Stateless
public class MailServiceBean {
	private static final Logger logger = Logger.getLogger(MailServiceBean.class);
	
	@EJB 
	PdfServiceBean pdfService;
	
	@EJB 
	CuentaSimpleApplicationBean csApp;

	
	/**
	 * Needs a non-null, non-empty list, or it throws ApplicationException before anything is read.
	 * Every card goes into the same message, one attachment each.
	 */
	public void mailIdCards(RemoteInstance remoteInstance, List<IdCard> idCards, String emailAddress) {
		if (!CollectionUtils.isEmpty(idCards)) {
			try {
				logger.debug("Enviando mail con tarjetas a [" + emailAddress + "]");
				MultiPartEmail mail = createMail(emailAddress);

				// Creo un String con los bancos para el subject
				StringBuilder listaBancos = new StringBuilder();
				// The separator starts empty and becomes ", " after the first append, so banks A
				// and B yield "A, B" with no leading comma.
				String sep = "";
				for (IdCard idCard : idCards) {
					listaBancos.append(sep);
					listaBancos.append(idCard.getCompanyAccount().getBank().getName());
					sep = ", ";
				}
				
				// The count is of cards, not distinct banks. Two cards yield "para los bancos A,
				// B", one yields "para el banco A", and two cards from bank A yield "para los
				// bancos A, A".
				String bancosArg = idCards.size() > 1? "para los bancos " : "para el banco ";
				bancosArg += listaBancos;
				
				// The company name in the body comes from the first card's operator only.
				String razonSocialArg = idCards.get(0).getOperator().getCompanyWAPI().getRazonSocial();
				
				String subject = csApp.getPropertyManager().getProperty("mail.subject.idcards");
				String message = csApp.getPropertyManager().getProperty("mail.body.idcards");
				// Both properties are MessageFormat patterns. The subject receives the bank phrase
				// as {0}. The body receives the company name as {0} and the bank phrase as {1}.
				subject = MessageFormat.format(subject, bancosArg);
				message = MessageFormat.format(message, razonSocialArg, bancosArg);
				
				mail.setSubject(subject);
				mail.setMsg(message);
			
				// Se adjunta un PDF por cada tarjeta
				for (IdCard idCard : idCards) {
					// A fresh buffer per card keeps each PDF's bytes separate. They are copied out
					// only after generateIdCardPDF has finished writing.
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					
					// Se generan los PDF en memoria, sin escribirlos en disco
					pdfService.generateIdCardPDF(remoteInstance, idCard, outputStream);

					InputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());

					DataSource source = new ByteArrayDataSource(inputStream, "application/pdf");
					
					// The attachment file name is the bank name plus ".pdf", so two cards from the
					// same bank produce attachments with the same name.
					mail.attach(source, idCard.getCompanyAccount().getBank().getName() + ".pdf", "Tarjeta para Banco " + idCard.getCompanyAccount().getBank().getName());
				}
				
				mail.send();
				logger.debug("Mail de tarjetas enviado correctamente");
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new ApplicationException("Error al enviar un mail a [" + emailAddress + "]", e);
			}
		} else {
			throw new ApplicationException("No se puede enviar mail porque no vinieron tarjetas");
		}
	}

	
	/**
	 * Unlike the ID card mail, the boleta subject and body properties are used as-is, with no
	 * MessageFormat arguments.
	 */
	public void mailBoleta(RemoteInstance remoteInstance, BoletaContainer boletaContainer, String emailAddress) {
		if (boletaContainer != null) {
			try {
				logger.debug("Enviando mail con boleta a [" + emailAddress + "]");
				MultiPartEmail mail= createMail(emailAddress);
				
				String subject = csApp.getPropertyManager().getProperty("mail.subject.boleta");
				String message = csApp.getPropertyManager().getProperty("mail.body.boleta");
				mail.setSubject(subject);
				mail.setMsg(message);
			
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

				pdfService.generateBoletaPDF(remoteInstance, boletaContainer, outputStream);

				InputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
				
				DataSource source = new ByteArrayDataSource(inputStream, "application/pdf");

				// The file is named after the boleta's legal document reference, and the
				// description uses the collector account's bank.
				mail.attach(source, boletaContainer.getBoleta().getLegalDocRef() + ".pdf", "Boleta para Banco " + boletaContainer.getBoleta().getCollectorAccount().getBank().getName());
				
				mail.send();
				logger.debug("Mail de boleta enviado correctamente");
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new ApplicationException("Error al enviar un mail a [" + emailAddress + "]", e);
			}
		} else {
			throw new ApplicationException("No se puede enviar mail porque no vino una boleta");
		}
	}

	/**
	 * Reads every mail setting from properties on each call, so a changed property takes effect on
	 * the next mail. SMTP authentication is set only when the user property is non-empty.
	 */
	private MultiPartEmail createMail(String emailAddress) throws EmailException {
		MultiPartEmail mail= new MultiPartEmail();

		String hostName = csApp.getPropertyManager().getProperty("mail.hostname");
		Integer smtpPort = csApp.getPropertyManager().getIntegerProperty("mail.smtpport");
		String authUser = csApp.getPropertyManager().getProperty("mail.authuser");
		String authPass = csApp.getPropertyManager().getProperty("mail.authpass");
		String forcedTo = csApp.getPropertyManager().getProperty("mail.forced.to"); // Para {DESA, QA} solamente se envia el mail a esta casilla
		String fromEmail = csApp.getPropertyManager().getProperty("mail.from.mail");
		String fromName = csApp.getPropertyManager().getProperty("mail.from.name");
		
		mail.setHostName(hostName);
		mail.setSmtpPort(smtpPort);
		if (!StringUtils.isEmpty(authUser)) {
			mail.setAuthentication(authUser, authPass);
		}
		mail.setFrom(fromEmail, fromName);

		// In DESA or QA only the forced address receives the mail, and the requested address
		// appears only in the log.
		if (csApp.isDESA() || csApp.isQA()) {
			mail.addTo(forcedTo); // Esto se hace para que no se envien mails a los clientes cuando se procesan en DESA o QA
		} else {
			mail.addTo(emailAddress);
		}
		// The password is masked here, while user, host, sender and both recipients are logged in
		// full.
		logger.debug("Parametros del mail: " + hostName + ":" + smtpPort + "@" + authUser + ":*******   from:" + fromEmail + "<" + fromName + ">   to:" + emailAddress + "  forcedto:" + forcedTo);
		return mail;
	}
}
