/*
 * Unit tests of ExcelServiceBean.getDataFromExcel without a container: a workbook is built in
 * memory with Apache POI, written to bytes and read back as a stream, and each data row is mapped
 * onto a new Fila through one expression per column. The result pairs each row's status with its
 * object, so a row that fails to convert is reported without stopping the rows after it.
 */
package ar.com.brarono.cuentasimple.ejb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ar.com.brarono.cuentasimple.ejb.exception.ApplicationException;
import ar.com.brarono.cuentasimple.ejb.service.ExcelServiceBean.ExcelColumnSpecification;
import ar.com.brarono.cuentasimple.ejb.service.ExcelServiceBean.ExcelRowStatus;
import ar.com.brarono.cuentasimple.ejb.service.ExcelServiceBean.RowStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class ExcelServiceBeanTest {

    /**
     * The column expressions write straight to these public fields.
     */
    public static class Fila {
        public String nombre;
        public double importe;
    }

    private final ExcelServiceBean excelService = new ExcelServiceBean();

    @Test
    public void importaDesdeSkipRowsYMarcaLaFilaConError() throws Exception {
        XSSFWorkbook wb = new XSSFWorkbook();
        Sheet sheet = wb.createSheet();
        // A header row, then three data rows; in the second data row the third cell is text where
        // a number is expected.
        Object[][] filas = { { "Nombre", "Nota", "Importe" }, { "Ana", "x", 10.5 }, { "Beto", "y", "no es numero" }, { "Ciro", "z", 7.0 } };
        for (int i = 0; i < filas.length; i++) {
            Row row = sheet.createRow(i);
            for (int j = 0; j < filas[i].length; j++) {
                // Doubles become numeric cells and everything else string cells, which is what
                // makes the bad row's amount a string cell.
                if (filas[i][j] instanceof Double) {
                    row.createCell(j).setCellValue((Double) filas[i][j]);
                } else {
                    row.createCell(j).setCellValue((String) filas[i][j]);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);

        // skipRows 1 drops the header; the specs match columns by position, and the null for the
        // second column leaves Nota unread.
        List<Pair<ExcelRowStatus, Fila>> result = excelService.getDataFromExcel(new ByteArrayInputStream(out.toByteArray()), Fila.class, 1,
                ExcelColumnSpecification.builder("obj.nombre = cell.stringCellValue", null, "obj.importe = cell.numericCellValue"));

        assertEquals(3, result.size());
        assertEquals(1, result.get(0).getLeft().line);
        assertEquals(RowStatus.ROW_STATUS_OK, result.get(0).getLeft().rowStatus);
        assertEquals("Ana", result.get(0).getRight().nombre);
        assertEquals(10.5, result.get(0).getRight().importe, 0.001);
        // The bad row is marked ROW_STATUS_ERROR with a null object, and the row after it is still
        // imported.
        assertEquals(RowStatus.ROW_STATUS_ERROR, result.get(1).getLeft().rowStatus);
        assertNull(result.get(1).getRight());
        assertEquals("Ciro", result.get(2).getRight().nombre);
        assertEquals(7.0, result.get(2).getRight().importe, 0.001);
    }

    @Test(expected = ApplicationException.class)
    public void sinColumnasLanzaApplicationException() {
        // No column specs and an empty byte stream must end in ApplicationException, not in an
        // exception of another type.
        excelService.getDataFromExcel(new ByteArrayInputStream(new byte[0]), Fila.class, 0, Collections.<ExcelColumnSpecification>emptyList());
    }
}
