/*
 * Holds one DocumentWAPI boleta together with a barcode string, as a plain mutable holder with no
 * checks on either value.
 */
package ar.com.brarono.cuentasimple.ejb.pojo;

import ar.com.brarono.ebf.bo.webapi.DocumentWAPI;

public class BoletaContainer
{
    private DocumentWAPI boleta;
    
    /**
     * The constructor does not set this field, so it stays null until setBarCode1 is called.
     */
    private String barCode1;
    
    public BoletaContainer(DocumentWAPI boleta)
    {
        this.boleta = boleta;
    }

    public DocumentWAPI getBoleta()
    {
        return boleta;
    }

    public void setBoleta(DocumentWAPI boleta)
    {
        this.boleta = boleta;
    }

    public String getBarCode1()
    {
        return barCode1;
    }

    public void setBarCode1(String barCode1)
    {
        this.barCode1 = barCode1;
    }
}
