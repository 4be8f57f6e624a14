/*
 * Plain unit tests that create BankServiceBean with new, outside any container, and feed it
 * Gson-built objects carrying only the fields the barcode methods read.
 */
package ar.com.brarono.cuentasimple.ejb.service;

import static org.junit.Assert.assertEquals;

import ar.com.brarono.ebf.bo.webapi.CompanyAccountWAPI;
import ar.com.brarono.ebf.bo.webapi.DocumentWAPI;
import ar.com.brarono.ebf.bo.webapi.OperatorWAPI;

import com.google.gson.Gson;

import org.junit.Test;

public class BankServiceBeanTest {

    private final BankServiceBean bankService = new BankServiceBean();
    private final Gson gson = new Gson();

    @Test
    public void boletaBarcodeRellenaYCortaCadaParteEn50Posiciones() {
        DocumentWAPI boleta = gson.fromJson("{collectorAccount:{branchCode:'123'}, legalDocRef:'12345678',"
                + " payer:{cuit:'20123456789'}, dueAmount:1234.5}", DocumentWAPI.class);

        String barcode = bankService.citiBoletaBarcode(boleta);

        // The expected text reads as parts of 5, 6, 10, 10, 10 and 9 digits: branch padded, last 6
        // of the document ref, last 10 of the CUIT, the ref padded, and 1234.5 as 123450 padded.
        assertEquals("00123" + "345678" + "0123456789" + "0000000001" + "0012345678" + "000123450", barcode);
        assertEquals(50, barcode.length());
    }

    @Test
    public void barcodeDeCuentaLlevaSuDigitoVerificador() {
        OperatorWAPI operator = gson.fromJson("{externalSystemReference:'12345'}", OperatorWAPI.class);
        CompanyAccountWAPI account = gson.fromJson("{branchCode:'10123'}", CompanyAccountWAPI.class);

        assertEquals("0123000000123457", bankService.citiCalculoBarcode(account, operator));
        // With a null account the four branch digits become zeros and the last digit changes from
        // 7 to 5.
        assertEquals("0000000000123455", bankService.citiCalculoBarcode(null, operator));
        assertEquals("0", bankService.citiCalculoDigitoVerificador("000000000000000"));
    }
}
