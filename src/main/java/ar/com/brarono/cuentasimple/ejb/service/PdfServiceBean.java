/*
 * Renders a JasperReports PDF for a single ID card or a single boleta into a stream supplied by
 * the caller. Each public method picks a report file name through getPropertyInstanciated, using
 * the owner id and bank code, and builds a GroovyContext holding the bean and owner id. It then
 * calls a shared helper. The helper recompiles stale .jrxml templates in the report folder and
 * loads the chosen compiled report. It fills the report with "imagesPath" and a "props" Properties
 * object, then exports to PDF. Before filling, processBarcodes walks owner-numbered barcode
 * properties, evaluates them with GroovyParser, and runs an external script for each barcode image
 * file that is missing. Any failure surfaces as ApplicationException carrying the report path.
 */
package ar.com.brarono.cuentasimple.ejb.service;

import ar.com.brarono.cuentasimple.ejb.application.CuentaSimpleApplicationBean;
import ar.com.brarono.cuentasimple.ejb.application.CuentaSimplePropertyManager;
import ar.com.brarono.cuentasimple.ejb.entity.RemoteInstance;
import ar.com.brarono.cuentasimple.ejb.exception.ApplicationException;
import ar.com.brarono.cuentasimple.ejb.pojo.BoletaContainer;
import ar.com.brarono.cuentasimple.ejb.pojo.IdCard;
import ar.com.brarono.cuentasimple.ejb.util.FileToolkit;
import ar.com.brarono.cuentasimple.ejb.util.GroovyContext;
import ar.com.brarono.cuentasimple.ejb.util.GroovyParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.util.JRLoader;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.jboss.logging.Logger;

@Stateless
public class PdfServiceBean {
	private static final Logger logger = Logger.getLogger(PdfServiceBean.class);

	@EJB 
	CuentaSimpleApplicationBean csApp;

	/**
	 * The card is the only bean in the report's data source, and the report owner is the card's
	 * collector.
	 */
	public void generateIdCardPDF(RemoteInstance remoteInstance, IdCard idCard, OutputStream outputStream) {
		logger.debug("Generando PDF tarjeta para idCard [" + idCard + "]");

		List<IdCard> beans = Collections.singletonList(idCard);
		Long ownerId = idCard.getCollector().getId();
		// The returned name is resolved against cs.report.path in generatePDFHelper.
		String resource = csApp.getPropertyManager().getPropertyInstanciated("idcard", null, ownerId, idCard.getCompanyAccount().getBank().getCode());

		GroovyContext ctx = new GroovyContext();
		ctx.idCard = idCard;
		ctx.ownerId = ownerId;

		generatePDFHelper(remoteInstance, ownerId, outputStream, beans, resource, ctx);
	}

	public void generateBoletaPDF(RemoteInstance remoteInstance, BoletaContainer boletaContainer, OutputStream outputStream) {
		logger.debug("Generando PDF boleta para la boleta [" + boletaContainer.getBoleta() + "]");

		List<BoletaContainer> beans = Collections.singletonList(boletaContainer);
		// For a boleta the owner is the boleta's owner, and the bank code comes from its collector
		// account.
		Long ownerId = boletaContainer.getBoleta().getOwner().getId();
		String resource = csApp.getPropertyManager().getPropertyInstanciated("boleta", null, ownerId, boletaContainer.getBoleta().getCollectorAccount().getBank().getCode());

		GroovyContext ctx = new GroovyContext();
		ctx.boletaContainer = boletaContainer;
		ctx.ownerId = ownerId;

		generatePDFHelper(remoteInstance, ownerId, outputStream, beans, resource, ctx);
	}


	/**
	 * Writes into outputStream but never closes it, so the caller keeps ownership. MailServiceBean
	 * reads the stream's bytes after this returns.
	 */
	private void generatePDFHelper(RemoteInstance remoteInstance, Long ownerId, OutputStream outputStream, Collection<?> beans, String resource, GroovyContext ctx) {
		String reportPath = csApp.getPropertyManager().getProperty("cs.report.path");
		// The resource is loaded later through JRLoader.loadObject, a serialized JasperReport, so
		// it has to name a compiled .jasper file, not a .jrxml.
		String reportFile = Paths.get(reportPath, resource).toString();
		logger.debug("Generando PDF para el reporte [" + resource + "]");
		InputStream reportStream=null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			String imagesPath = Paths.get(reportPath, "images").toString();
			params.put("imagesPath", imagesPath);
			
			// Se hace un 'make' de todos los jrxml y se transforman a binarios si es que hay alguno que haya sido modificado
			Collection<File> reports = FileUtils.listFiles(new File(reportPath), new String[]{"jrxml"}, false);
			// The listing covers only the top level of the report folder, with no subfolders. Each
			// .jasper path is derived by replacing "jrxml" with "jasper" in the absolute path.
			if (CollectionUtils.isNotEmpty(reports)) {
				for (File report : reports) {
					File executable = new File(report.getAbsolutePath().replace("jrxml", "jasper"));
					// Recompiles when the compiled file is missing or the template is newer. For
					// example, a template modified after its .jasper is rebuilt. A compile error
					// is only logged, and loading then uses whatever .jasper already exists.
					if (!executable.exists() || report.lastModified() > executable.lastModified()) {
						try {
							JasperCompileManager.compileReportToFile(report.getAbsolutePath(), executable.getAbsolutePath());
						} catch (Exception e) {
							logger.error("Recompilando reportes",  e);
						}
					}
				}
			}
			
			// Opened only after the compile pass, so a report rebuilt just above is the one read.
			// The finally block closes it.
			reportStream = new FileInputStream(new File(reportFile));
			
			Properties jasperProps = new Properties();
			// The same Properties instance is filled by processBarcodes below, before fillReport
			// reads params, so the report sees the barcode values.
			params.put("props", jasperProps);
			
			// Both public callers pass a context. Any other caller gets an empty one, so
			// GroovyParser always receives a non-null context.
			if (ctx == null) {
				ctx = new GroovyContext();
			}
			GroovyParser groovyParser = new GroovyParser(ctx);

			// Se procesan los barcodes configurados para el owner
			processBarcodes(remoteInstance, ownerId, jasperProps, groovyParser);
			
			// Se llena el reporte
			JasperReport jasperReport = (JasperReport) JRLoader.loadObject(reportStream);
			JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, params, new JRBeanCollectionDataSource(beans));

			// Se genera el PDF
			JRPdfExporter exporter = new JRPdfExporter();
			exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, outputStream);
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
			exporter.exportReport();
		} catch (Exception e) {
			// Covers a missing report file, load, fill and export errors alike, with the full
			// report path in the message.
			throw new ApplicationException("Error en el reporte [" + reportFile + "]", e);
		} finally {
			if (reportStream!=null) {
				try {
					reportStream.close();
				} catch (IOException e) {
					logger.error("Problemas al cerrar el stream", e);
				}
			}
		}
	}

	/**
	 * Keys follow barcode.<type>.<ownerId>.<NN>. For owner 7 the loop reads barcode.data.7.01,
	 * then .02, and so on, stopping at the first missing data key. A gap such as 01 and 03 without
	 * 02 therefore hides 03.
	 */
	private void processBarcodes(RemoteInstance remoteInstance, Long ownerId, Properties jasperProps, GroovyParser groovyParser) {
		// Si existen propiedades con nombre "barcode.data.<ownerId>.XY", donde XY es un numero y comienza desde 01, es que hay barcodes, por lo que se cargan sus valores en jasperProps
		String attachBarcodesPath = Paths.get(csApp.getEbfAttachPath(ownerId), "barcodes").toString();
		File attachBarcodesPathFolder = new File(attachBarcodesPath);
		// A failed folder creation is only logged. Processing continues, and the external script
		// later receives paths inside that folder.
		if (!attachBarcodesPathFolder.exists()) {
			boolean created = attachBarcodesPathFolder.mkdirs();
			if (!created) {
				logger.error("No se creo la carpeta ["+attachBarcodesPath+"]");
			}
		}
		int i = 1;
		String barcodeDataKey = getBarcodePropKey(ownerId, "data", i);
		CuentaSimplePropertyManager propertiesUtil = csApp.getPropertyManager();
		while (csApp.getPropertyManager().containsKey(barcodeDataKey)) {
			// The data, filename and type values for index i are each evaluated as GroovyParser
			// strings against the context, so they can depend on the card or boleta. The raw
			// evaluated values are stored first, and the filename entry is overwritten with the
			// full path when a filename is present.
			String barcodeDataValue = groovyParser.evalString(propertiesUtil.getProperty(barcodeDataKey));
			
			String barcodeFilenameKey = getBarcodePropKey(ownerId, "filename", i);
			String barcodeFilenameValue = groovyParser.evalString(propertiesUtil.getProperty(barcodeFilenameKey));
			
			String barcodeTypeKey = getBarcodePropKey(ownerId, "type", i);
			String barcodeTypeValue = groovyParser.evalString(propertiesUtil.getProperty(barcodeTypeKey));

			jasperProps.put(barcodeDataKey, barcodeDataValue);
			jasperProps.put(barcodeFilenameKey, barcodeFilenameValue);
			jasperProps.put(barcodeTypeKey, barcodeTypeValue);

			// Si barcodeFilenameValue viene vacio, no se genera archivo para el barcode
			if (!StringUtils.isEmpty(barcodeFilenameValue)) {
				String filenameFullPath = Paths.get(attachBarcodesPath, barcodeFilenameValue).toString();
				
				logger.debug("Se encontro el barcode que apunta a ["+ filenameFullPath +"] con valor [" + barcodeDataValue + "]");
				
				// Se actualiza el properties con la ruta completa del archivo
				jasperProps.put(barcodeFilenameKey, filenameFullPath);
				
				// Se chequea que el archivo exista (si existe, entonces el codigo del Jasper report lo usa)
				// Si no existe, entonces se ejecuta un script con el valor obtenido a partir del rule de groovy parametrizado
				File barcode = new File(filenameFullPath);
				if (!barcode.exists()) {
					logger.debug("Se va a ejecutar generador de codigos de barra para el archivo ["+filenameFullPath+"]");
					
					String scriptFullPath = Paths.get(FileToolkit.EBFSCRIPTS_PATH, FileToolkit.SCRIPT_BARCODE_GENERATOR_FILENAME).toString();
					// The script receives, in order: its own path, the remote instance id, the
					// operation environment, the barcode type, the data and the output file path.
					String[] args = {scriptFullPath, String.valueOf(remoteInstance.getId()), remoteInstance.getOperationEnvironment(), barcodeTypeValue, barcodeDataValue, filenameFullPath};

					int result = FileToolkit.executeScript(args);
					// A non-zero exit code is only logged, and the PDF is still produced.
					if (result != 0) {
						logger.error("Hubo un problema al ejecutar el generador de codigos de barra para el archivo ["+filenameFullPath+"]");
					} 
				}
			}

			i++;
			barcodeDataKey = getBarcodePropKey(ownerId, "data", i);
		}
	}
	
	/**
	 * Pads the index to two digits: 3 becomes "03" and 12 stays "12". From 100 on the index has
	 * three digits.
	 */
	private String getBarcodePropKey(Long ownerId, String propType, int i) {
		return "barcode." + propType + "." + ownerId + "." + StringUtils.leftPad(""+i, 2, "0");
	}
}
