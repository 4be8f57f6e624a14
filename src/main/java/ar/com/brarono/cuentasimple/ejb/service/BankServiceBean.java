/*
 * Builds zero-padded numeric barcode strings from account, operator and document data, in a
 * stateless EJB whose only field is its logger. citiCalculoBarcode joins a 4-digit lockbox, an
 * 11-digit reference and a check digit from citiCalculoDigitoVerificador. citiBoletaBarcode joins
 * six padded document fields and adds no check digit.
 */
package ar.com.brarono.cuentasimple.ejb.service;

import ar.com.brarono.ebf.bo.webapi.CompanyAccountWAPI;
import ar.com.brarono.ebf.bo.webapi.DocumentWAPI;
import ar.com.brarono.ebf.bo.webapi.OperatorWAPI;

import java.math.BigDecimal;

import javax.ejb.Stateless;

import org.apache.commons.lang3.StringUtils;
import org.jboss.logging.Logger;

@Stateless
public class BankServiceBean
{
    private static final Logger logger = Logger.getLogger(BankServiceBean.class);
    
    /* Calcula el digito verificador modulo 10 (Luhn) de los digitos recibidos
     */
    public String citiCalculoDigitoVerificador(String valorAProcesar)
    {
        logger.debug("Calculando digito verificador Citi");
        int suma = 0;
        boolean duplicar = true;
        // Doubling starts at the rightmost digit, as needed for a digit that will be appended: for
        // "12" the 2 doubles to 4 and the 1 stays, giving sum 5 and result "5".
        for (int i = valorAProcesar.length() - 1; i >= 0; i--)
        {
            int digito = Character.digit(valorAProcesar.charAt(i), 10);
            if (duplicar)
            {
                digito *= 2;
                if (digito > 9)
                    digito -= 9;
            }
            suma += digito;
            duplicar = !duplicar;
        }
        // The outer modulo maps a sum divisible by ten to "0" instead of "10", keeping the result
        // one character.
        return String.valueOf((10 - suma % 10) % 10);
    }
    
    public String citiBoletaBarcode(DocumentWAPI boleta)
    {
        // Each field is zero-padded and then cut to its last N characters, so longer values lose
        // their leading characters; the widths total 50.
        String lockbox = StringUtils.right(StringUtils.leftPad(boleta.getCollectorAccount().getBranchCode(), 5, '0'), 5);
        String nroBoleta = StringUtils.right(StringUtils.leftPad(boleta.getLegalDocRef(), 6, '0'), 6);
        String nroCliente = StringUtils.right(StringUtils.leftPad(boleta.getPayer().getCuit(), 10, '0'), 10);
        String tipoDoc = StringUtils.leftPad("1", 10, '0');
        String referencia = StringUtils.right(StringUtils.leftPad(boleta.getLegalDocRef(), 10, '0'), 10);
        BigDecimal importeDecimal = boleta.getDueAmount().setScale(2, BigDecimal.ROUND_HALF_UP);
        // An amount of 123.4 becomes 123.40, then "12340", then "000012340".
        String importe = StringUtils.right(StringUtils.leftPad(importeDecimal.toString().replace(".", ""), 9, '0'), 9);
        
        return lockbox + nroBoleta + nroCliente + tipoDoc + referencia + importe;
    }
    
    public String citiCalculoBarcode(CompanyAccountWAPI companyAccount, OperatorWAPI operator)
    {
        /* Tomar el CODIGO DE SUCURSAL del CompanyAccountWAPI sin su primer digito
         */
        String branchCode = "";
        
        if (companyAccount != null && companyAccount.getBranchCode() != null && companyAccount.getBranchCode().length() > 1)
        {
            branchCode = companyAccount.getBranchCode().substring(1);
        }
        
        // leftPad never truncates, so a branch code longer than five characters widens the lockbox
        // and fails the length check below.
        String lockbox = StringUtils.leftPad(branchCode, 4, '0');
        
        /* Tomar el CODIGO DE INTERNO DE CLIENTE del operator
        */
        String externalReference = "";
       
        if (operator.getExternalSystemReference() != null)
        {
            externalReference = operator.getExternalSystemReference();
        }
        
        String cuenta = StringUtils.leftPad(externalReference, 11, '0');
        /*
         * Calcular el DIGITO VERIFICADOR de lockbox + cuenta.
         */
        String dv = citiCalculoDigitoVerificador(lockbox + cuenta);
        // Example: branch "0123" and reference "4567" give "0123" + "00000004567", whose check
        // digit is 6, so the result is "0123000000045676".
        String result = lockbox + cuenta + dv;

        logger.debug("El calculo del codigo de barras para companyAccount [" + companyAccount + "], operator ["
                        + operator + "] es [" + result + "]");

        // A wrong length is only logged; the value is still returned.
        if (result.length() != 16)
            logger.error("El calculo del codigo de barras no dio de 16 posiciones para companyAccount ["
                            + companyAccount + "], operator [" + operator + "] es [" + result + "]");

        return result;
    }
}
