/*
 * Holds a product's price in a currency, as numbers and as strings, built by one of three
 * constructors.
 */
package com.mg.games.ourfarm;

import com.jalrorel.sdk.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Tovar {
	
	public String name = "";
	public String descr = "";
	public String valuta;
	
    public double       cenaSmall;
    public double       cenaBig;
    public String cenaBigStr;
    public String cenaSmallStr;
    
    public Tovar(String valuta, String cenaBigStr, String cenaSmallStr, String name, String descrip) {
    	this.valuta = valuta;
    	
    	this.cenaSmallStr = cenaSmallStr;
		this.cenaBigStr   = cenaBigStr;
		
        // Utils.getCenaKop returns an integer count, and dividing by 100.0 turns it into a value
        // with two decimals.
        this.cenaBig      =  Utils.getCenaKop(cenaBigStr  ) / 100.0;
        this.cenaSmall    =  Utils.getCenaKop(cenaSmallStr) / 100.0;

        this.name = name;
        this.descr = descrip;
    }
    
    public  Tovar(String valuta, String bigCena, BigDecimal smallCena) {

        this.valuta = valuta;
        
        this.cenaSmallStr = bigCena;
        this.cenaBigStr = bigCena;
        BigDecimal bd;

            // Cuts to two decimals without rounding, so 1.999 becomes 1.99. floatValue then gives
            // float precision.
            bd = smallCena.setScale(2, RoundingMode.DOWN);

        this.cenaBig = bd.floatValue();
        this.cenaSmall = this.cenaBig;
    

        this.name = "";
        this.descr = "";
        
    }
    
    
    
    public Tovar(String valuta, long price_micros) {
	    this.valuta = valuta;
	    
        this.cenaBig = this.cenaSmall = 0;
        BigDecimal bd;
	    double big = Double.valueOf(price_micros);
            try {
                // Micro-units divided by a million, then cut down: 1234567 gives 1.23.
                bd = BigDecimal.valueOf(big / 1000000);
                bd = bd.setScale(2, RoundingMode.DOWN);
                cenaBig = cenaSmall = bd.doubleValue();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
	    
	    // If the conversion threw, both prices stay 0 and the strings are "0.0".
	    this.cenaSmallStr = this.cenaBigStr = "" + this.cenaSmall;
    }

} // end of class Tovar
