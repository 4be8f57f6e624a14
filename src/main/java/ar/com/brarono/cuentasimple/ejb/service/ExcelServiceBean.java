package ar.com.brarono.cuentasimple.ejb.service;

import ar.com.brarono.cuentasimple.ejb.exception.ApplicationException;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.Stateless;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.jboss.logging.Logger;

/**
 * Reads the first sheet of a workbook into one object per row by running one Groovy script per
 * column.
 */
@Stateless
public class ExcelServiceBean {
	private static final Logger logger = Logger.getLogger(ExcelServiceBean.class);

	/**
	 * Con esta clase se especifica la forma en que se va a procesar cada columna del
	 * excel. Se hace de manera declarativa, es decir, no se le pasa codigo JAVA sino una expresion
	 * en 'groovy' que al ser evaluada asigna el propertie del objeto destino con el valor de la celda.
	 */
	public static class ExcelColumnSpecification {
		public String columnExpression;
		

		/**
		 * @param columnExpression Es una expresion en lenguaje Groovy. 
		 * La expresion debe ir asignando los resultados a las propiedades del objeto. Por ejemplo,
		 * obj.importeAPagar = cell.numericCellValue
		 */
		public ExcelColumnSpecification(String columnExpression) {
			this.columnExpression = columnExpression;
		}
		
		
		/**
		 * Para cada columna a agregar hay que pasar un string con la expresion groovy que la va a procesar.
		 * Por ejemplo:
		 * ExcelColumnSpecification.builder(
		 * 			"println('Importando fila [' + cell.rowIndex + '] columna [' + cell.columnIndex + ']')",
		 *			"if (cell.columnIndex == 0) { obj.nombreColectora = cell.stringCellValue }",
		 *			"if (cell.columnIndex == 1) { obj.numeroLote = cell.numericCellValue }")
		 *
		 * @param columnExpressions Lista de las expresiones groovy a evaluar
		 * @return una especificacion por cada expresion recibida
		 */
		public static List<ExcelColumnSpecification> builder(String ... columnExpressions) {
			List<ExcelColumnSpecification> result = new ArrayList<ExcelColumnSpecification>();
			
			if (columnExpressions != null) {
				for (String expression:columnExpressions) {
					result.add(new ExcelColumnSpecification(expression));
				}
			}
			return result;
		}
	}
	
	
	public enum RowStatus {
		ROW_STATUS_OK,
		ROW_STATUS_ERROR
	}
	
	public static class ExcelRowStatus {
		public int line;
		public RowStatus rowStatus;
		
		public ExcelRowStatus(int line, RowStatus rowStatus) {
			this.line = line;
			this.rowStatus = rowStatus;
		}
		
		
	}
	
	
	
	/**
	 * Returns one pair per row, from skipRows up to the last row and in row order. A failing row
	 * gets ROW_STATUS_ERROR and a null object instead of aborting the import. Any other failure,
	 * including an empty column list, is wrapped in ApplicationException. clazz needs an
	 * accessible no-argument constructor.
	 */
	public <T> List<Pair<ExcelRowStatus, T>> getDataFromExcel(InputStream excelStream, Class<T> clazz, int skipRows, List<ExcelColumnSpecification> columnSpecification) {
		try {
			logger.debug("Comenzando la importacion de datos desde Excel");

			if (CollectionUtils.isEmpty(columnSpecification)) {
				throw new ApplicationException("No se especificaron columnas");
			}
			
			List<Pair<ExcelRowStatus, T>> result = new ArrayList<Pair<ExcelRowStatus, T>>();

			// Precompilo todas las expresiones (una por columna)
			logger.debug("Precompilando las columnas");
			// The position in this list is the column index, so script j runs against cell j. The
			// null entries keep later scripts aligned with their columns.
			List<Script> compiledColumnScripts  = new ArrayList<Script>(columnSpecification.size());
			GroovyShell groovyShell = new GroovyShell();
			if (!CollectionUtils.isEmpty(columnSpecification)) {
				for (ExcelColumnSpecification column : columnSpecification) {
					if (column.columnExpression != null) {
						compiledColumnScripts.add(groovyShell.parse(column.columnExpression));
					} else {
						compiledColumnScripts.add(null); // Si no hay codigo groovy, entonces es que no quiero importar el contenido de esa columna
					}
				}
			}
			
			// Se crea el Workbook a partir del stream del excel
			Workbook wb = WorkbookFactory.create(excelStream);

			// Get first/desired sheet from the workbook
			Sheet sheet = wb.getSheetAt(0);
			
			// Itero sobre las filas
			logger.debug("Recorriendo las filas");

			// getLastRowNum is zero-based. With rows 0..9 this gives 10, and with skipRows 1, rows
			// 1..9 are read.
			int totalRows = sheet.getLastRowNum() + 1;
			
			if (totalRows > skipRows) { 
				for (int i = skipRows; i<totalRows; i++) {
					T obj = null;
				
					ExcelRowStatus rowResult;
					try {
						// Lo instancio porque cada columna me va a modificar un propiedad del objeto
						obj = clazz.newInstance();
						
						// A row that was never written comes back null, and the first non-null
						// script then fails, so the row is reported as ROW_STATUS_ERROR.
						Row row = sheet.getRow(i);
	
						// Ahora se recorren las columnas del excel y en cada columna se ejecuta el codigo
						// asociado a esa columna especificado en colSpecs
						int j=0;
						for (Script script : compiledColumnScripts) {
							// Solo proceso la columna si hay alguna expresion groovy para esa columna
							if (script != null) {
								// An empty cell can be null here, and the script then sees cell as
								// null.
								Cell cell = row.getCell(j);
								// A fresh binding per cell keeps variables set by one script from
								// reaching the next.
								Binding binding = new Binding();
								binding.setVariable("obj", obj);
								binding.setVariable("cell", cell);
								script.setBinding(binding);
								script.run();
							}
							j++;
						}
						
						// line is the zero-based sheet index, while the error log reports i+1.
						rowResult = new ExcelRowStatus(i, RowStatus.ROW_STATUS_OK);
					}catch (Exception e) {
						logger.error("Hubo un error en la fila [" + (i+1) + "]", e);
						obj = null; // No se retorna un objeto cargado a medias
						rowResult = new ExcelRowStatus(i, RowStatus.ROW_STATUS_ERROR);
						
					}
					result.add(Pair.of(rowResult, obj));
				}
			} else {
				logger.warn("No se procesa el excel porque se pidio saltar ["+skipRows+"] filas y en el archivo solo hay ["+totalRows+"] filas");
			}		
			wb.close();
			return result;

		} catch (Exception e) {
			throw new ApplicationException("Hubo un error al intentar importar desde Excel", e);
		}
	}
}
