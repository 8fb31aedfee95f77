/*
 * Loads a packed set of images from a stream and turns each one into an in-memory PNG that
 * Image.createImage decodes. The constructor reads shared palettes (with optional transparency
 * tables), then each image's palette index, size and compressed data, with counts and sizes in a
 * variable-length byte encoding. getImage wraps one image's data in signature, IHDR, PLTE, tRNS,
 * IDAT and IEND chunks and computes CRCs with a lazily built shared table. setNewHSLPalette
 * recolours every palette in 16.16 fixed point into baPLTEmod, which getImage reads, so images
 * must be rebuilt with getImage to show the new colours.
 */
package com.jalrorel.sdk.external.gui;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

class ImagePack 
{
	private static final boolean DEBUG = false;
	
	/**
	 * Lookup table for the byte-wise CRC-32, built on first use by makeCrcTable and shared by all
	 * instances.
	 */
	private static int[] crcTable;
	
	/**
	 * One entry per shared palette, each holding the PLTE chunk data followed by its 4-byte CRC,
	 * which is why getImage writes length-4 as the chunk length; baTRNS entries have the same
	 * layout and stay null when the pack has no transparency for that palette.
	 */
	private byte[][] baPLTE;
	private byte[][] baTRNS;
	
	/**
	 * Per-image palette index; a negative value marks an image with no palette, which getImage
	 * encodes as RGBA (colour type 6).
	 */
	private byte[] baPal;
	/**
	 * Palettes getImage actually writes; this aliases baPLTE until setNewHSLPalette swaps in
	 * recoloured copies, leaving baPLTE as their source.
	 */
	private byte[][] baPLTEmod;
	
	private short[] saWidth;
	private short[] saHeihgt;
	
	private byte[] IDAT;
	/**
	 * Compressed data per image, each ending with its 4-byte IDAT CRC, kept so getImage can
	 * rebuild an image after a palette change.
	 */
	private byte[][] baIDAT;
	
	public Image [] images;
	public int imagesNum;
	
	/**
	 * Running total of width*height over every image of every pack loaded, since it is static and
	 * only ever added to.
	 */
	public static int gfxPixSize = 0;
	
	public ImagePack (InputStream stream) 
	{
		try 
		{
			// Any IOException is swallowed by the catch below, so a truncated stream leaves the
			// arrays allocated so far partly filled with nulls.
			DataInputStream dataIn = new DataInputStream (stream);
			
			//check signature
			int signature = (int)dataIn.readInt();
			// A stream with a different first word leaves every array null and imagesNum at 0.
			if (signature != 0x4847494D)
			{ 				
				return;
			}
			
			byte [] header = new byte[4];
			
			dataIn.read(header);
			
			// Only the fourth header byte is tested; the first three are read and ignored.
			if (header[3] != 9)
			{
				// revision bad
				return;
			}
			
			int nPal = readPackShort(dataIn);
			baPLTE = new byte[nPal][];
			baTRNS = new byte[nPal][];
			
			for (int i=0;i<nPal;i++)
			{
				int nPlteSize = readPackShort(dataIn);
				baPLTE[i] = new byte [nPlteSize];
				dataIn.readFully(baPLTE[i]);
				int nTrnsSize = readPackShort(dataIn);
				// A zero size leaves baTRNS[i] null, which getImage takes as no tRNS chunk.
				if(nTrnsSize>0)
				{
					baTRNS[i] = new byte [nTrnsSize];
					dataIn.readFully(baTRNS[i]);
				}
			}
			
			imagesNum = readPackShort(dataIn);
			images = new Image[imagesNum];
			baPal = new byte[imagesNum];
			saWidth = new short[imagesNum];
			saHeihgt = new short[imagesNum];
			baIDAT = new byte[imagesNum][];
			// One signed byte per image, read as a single block before all the sizes.
			dataIn.readFully(baPal);
			for (int i=0;i<imagesNum;i++)
			{
				saWidth[i] = (short) readPackShort(dataIn);
				saHeihgt[i] = (short) readPackShort(dataIn);
				gfxPixSize += saWidth[i]*saHeihgt[i];
			}
			
			// Until a recolour, getImage writes the palettes exactly as loaded.
			baPLTEmod = baPLTE;
			for (int i=0;i<imagesNum;i++)
			{
				int IdatSize = readPackShort(dataIn);
				// getImage reads the image data from this field. Each image's data is also kept in
				// baIDAT, so a later call can rebuild the image.
				IDAT = new byte[IdatSize];
				
				dataIn.readFully(IDAT);
				baIDAT[i] = IDAT;
				images[i] = getImage(i);
				IDAT = null;
			}
					
		} catch (IOException e) {
		}
		
	}
	
	public Image getImage(int index)
	{
		// A negative index returns null; an index at or past imagesNum throws.
		if (index>=0)
		{
			IDAT = baIDAT[index];
			// The size is 33 bytes for signature plus IHDR (8 signature, 4 length, 4 name, 13
			// data, 4 CRC), then 8 bytes of length and name for each of PLTE, tRNS and IDAT plus
			// their stored data, whose trailing CRC is already in its length, then 12 for IEND.
			int pos = baSygnatureIHDR.length; //signature+IHDR
			
			int sizePLTE = 0;
			if(baPal[index]>=0 && baPLTEmod[baPal[index]]!=null)
				sizePLTE =  baPLTEmod[baPal[index]].length;
			pos += (8+sizePLTE); //PLTE
			
			int sizeTRNS = 0;
			if(baPal[index]>=0 && baTRNS[baPal[index]]!=null)
				sizeTRNS =  baTRNS[baPal[index]].length;
			pos += (8+sizeTRNS); //tRNS
			
			pos += (IDAT.length+8); //IDAT
			pos += 12; //IEND
			byte[] result = new byte[pos];
			pos = 0;
			
			// init signature+IHDR
			System.arraycopy(baSygnatureIHDR, pos, result, pos, baSygnatureIHDR.length);
			
			//ImageWidth
			result[18] = (byte) ((saWidth[index]>>8)&0xFF);
			// Only the low 16 bits of width and height are written into the template's 4-byte
			// big-endian fields; width 300 (0x012C) puts 0x01 at 18 and 0x2C at 19, while bytes 16
			// and 17 stay zero from the template.
			result[19] = (byte) ((saWidth[index])&0xFF);
			//ImageHeight
			result[22] = (byte) ((saHeihgt[index]>>8)&0xFF);
			result[23] = (byte) ((saHeihgt[index])&0xFF);
			
			// Colour type sits at offset 25: 3 (indexed) when the image has a palette index, 6
			// (RGBA) otherwise; bit depth stays 8 from the template.
			result[25] = (byte) (baPal[index]>=0?3:6); //pal==3. rgba==6
			
			// CRC over the IHDR chunk name and data
			int crc = calculateCRC32(result, 12, 17);
			
			// The CRC has to be computed after width, height and colour type are patched, and goes
			// big-endian into bytes 29..32 right after the 13 IHDR data bytes.
			result[29] = (byte) ((crc>>24)&0xFF);
			result[30] = (byte) ((crc>>16)&0xFF);
			result[31] = (byte) ((crc>>8)&0xFF);
			result[32] = (byte) ((crc)&0xFF);
			
			pos+=baSygnatureIHDR.length;
			// PLTE Chunk
			if(baPal[index]>=0)
			{
				if(baPLTEmod[baPal[index]]!=null)
				{
					// The stored palette carries its own trailing CRC, so the chunk length leaves
					// out those 4 bytes while the copy below brings the CRC along.
					result[pos++] = (byte) (((baPLTEmod[baPal[index]].length-4)>>24)&0xFF);
					result[pos++] = (byte) (((baPLTEmod[baPal[index]].length-4)>>16)&0xFF);
					result[pos++] = (byte) (((baPLTEmod[baPal[index]].length-4)>>8)&0xFF);
					result[pos++] = (byte) (((baPLTEmod[baPal[index]].length-4))&0xFF);
					
					result[pos++] = (byte) 'P';
					result[pos++] = (byte) 'L';
					result[pos++] = (byte) 'T';
					result[pos++] = (byte) 'E';
					System.arraycopy(baPLTEmod[baPal[index]], 0, result, pos, baPLTEmod[baPal[index]].length);
					pos+=baPLTEmod[baPal[index]].length;
				}
				
				// tRNS Chunk
				if(baTRNS[baPal[index]]!=null)
				{
					// Only palette images get a tRNS chunk, written after PLTE as PNG orders them;
					// its stored data also ends in its CRC, hence length-4.
					result[pos++] = (byte) (((baTRNS[baPal[index]].length-4)>>24)&0xFF);
					result[pos++] = (byte) (((baTRNS[baPal[index]].length-4)>>16)&0xFF);
					result[pos++] = (byte) (((baTRNS[baPal[index]].length-4)>>8)&0xFF);
					result[pos++] = (byte) (((baTRNS[baPal[index]].length-4))&0xFF);
					
					result[pos++] = (byte) 't';
					result[pos++] = (byte) 'R';
					result[pos++] = (byte) 'N';
					result[pos++] = (byte) 'S';
					System.arraycopy(baTRNS[baPal[index]], 0, result, pos, baTRNS[baPal[index]].length);
					pos+=baTRNS[baPal[index]].length;
				}
			}
			
			// IDAT chunk
			result[pos++] = (byte) (((IDAT.length-4)>>24)&0xFF);
			result[pos++] = (byte) (((IDAT.length-4)>>16)&0xFF);
			result[pos++] = (byte) (((IDAT.length-4)>>8)&0xFF);
			result[pos++] = (byte) (((IDAT.length-4))&0xFF);
			
			result[pos++] = (byte) 'I';
			result[pos++] = (byte) 'D';
			result[pos++] = (byte) 'A';
			result[pos++] = (byte) 'T';
			System.arraycopy(IDAT, 0, result, pos, IDAT.length);
			pos+=IDAT.length;
			
			// IEND chunk
			System.arraycopy(baIEND, 0, result, pos, baIEND.length);
			
			return Image.createImage(result, 0, result.length);
		}
		else
		{
			return null;
		}
		
	}
	//hue 0...360
	//saturation,lightness -100...100
	public void setNewHSLPalette(int hue, int saturation, int lightness,boolean overrideSaturation)
	{
		// A new array is built each call from the unmodified baPLTE, so calls don't accumulate: a
		// hue of 30 twice is still a 30 degree shift. Entries already in images keep their old
		// colours until getImage rebuilds them.
		baPLTEmod = new byte [baPLTE.length][];
		for(int i=0;i<baPLTE.length;i++)
		{
			baPLTEmod[i] = paletteHSL(baPLTE[i], hue, saturation, lightness,overrideSaturation);
		}
	}
	private static final int fp1 = intToFP(1);
	private static final int fp2 = intToFP(2);
	private static final int fp6 = intToFP(6);
	private static final int fp60 = intToFP(60);
	private static final int fp120 = intToFP(120);
	private static final int fp240 = intToFP(240);
	private static final int fp360 = intToFP(360);
	/**
	 * Wraps a 16.16 value into 0..fp1 by whole steps of 1, e.g. 1.25 becomes 0.25 and -0.2 becomes
	 * 0.8; fp1 itself is kept.
	 */
	private static int fpRange0to1 (int f)
    {
        while (f < 0)
            f += fp1;
        while (f > fp1)
            f -= fp1;
        return f;
    }
    /**
     * HSL-to-RGB channel step: temp3 is the channel's hue position in 0..1, m1 the upper and m2
     * the lower level; below 1/6 it ramps up from m2, from 1/6 to 1/2 it holds m1, from 1/2 to 2/3
     * it ramps back down, and above that it returns m2.
     */
    private static int getColorComponent (int temp3, int m1, int m2)
    {
        int result = m2;
        if (temp3 < mul (fp1, div(intToFP(1),intToFP(6))))
            result = m2 + mul (mul(m1 - m2, fp6), temp3);
        else if (temp3 < mul (fp1, div(intToFP(1),intToFP(2))))
            result = m1;
        else if (temp3 < mul (fp1, div(intToFP(2),intToFP(3))))
            result = m2 + mul (mul(m1 - m2, fp6), div(intToFP(2),intToFP(3)) - temp3);
        return result;
    }
    
    /**
     * Unpacks 0xRRGGBB into three 16.16 fractions of 255, adjusts them and repacks; the +256 turns
     * each signed result byte back into 0..255 so a 0xFF channel doesn't sign-extend over the
     * others.
     */
    static int colorHSL(int color, int h, int s, int l,boolean overrideSaturation) {
        int r = div(intToFP((color >> 16) & 0xff),intToFP(255));
        int g = div(intToFP((color >> 8) & 0xff),intToFP(255));
        int b = div(intToFP((color) & 0xff),intToFP(255));
        byte[] nHSL = colorHSL(r, g, b, h, s, l,overrideSaturation);
        color = 0;
        
        color |= (int)(nHSL[0]<0?nHSL[0]+256:nHSL[0]) << 16;
        color |= (int)(nHSL[1]<0?nHSL[1]+256:nHSL[1]) << 8;
        color |= (int)(nHSL[2]<0?nHSL[2]+256:nHSL[2]);
        
        return color;
    }
    
    /**
     * Converts to HSL, applies the adjustment and converts back; r, g and b are 16.16 fractions in
     * 0..1, h is in degrees, s and l are percentages.
     */
    static byte[] colorHSL(int r, int g, int b, int h, int s, int l,boolean overrideSaturation)
    {        
        byte[] nColor = new byte[3];
        int temp1,temp2,temp3;
        int max,min;
        max = g>=r&&g>=b?g:r;
        max = b>=r&&b>=g?b:max;
        min = g<=r&&g<=b?g:r;
        min = b<=r&&b<=g?b:min;
        temp1 = 0;
        if (max != min)
        {
            if (max == r && g >= b)
                temp1 = mul(fp60, div(g - b,max - min));
            else if (max == r && g < b)
                temp1 = mul(fp60, div(g - b,max - min)) + fp360;
            else if (max == g)
                temp1 = mul(fp60, div(b - r, max - min)) + fp120;
            else if (max == b)
                temp1 = mul(fp60, div(r - g, max - min)) + fp240;
        }
        // Lightness is the midpoint of max and min.
        temp2 = (max + min) >> 1;
        int newSaturation = 0;
        
        // Saturation is (max-min)/(2L) when L is at most 1/2, else (max-min)/(2-2L); grey (max ==
        // min) or black gives 0, which also avoids dividing by zero.
        if (temp2 == 0 || max == min)
            newSaturation = 0;
        else if (temp2 <= mul (fp1 ,div(intToFP(1),intToFP(2))))
            newSaturation = div(max - min,temp2 << 1);
        else if (temp2 > mul (fp1,div(intToFP(1),intToFP(2))))
            newSaturation = div(max - min,fp2 - (temp2 << 1));
        
        // The hue is shifted by h degrees, or replaced by h when overrideSaturation is set.
        if(!overrideSaturation)
            temp1 += intToFP(h);
        else
            temp1 = intToFP(h);
        // wrap hue into 0...360 and scale it to 0...1
        while (temp1 < 0)
            temp1 += fp360;
        while (temp1 > fp360)
            temp1 -= fp360;
        temp1 = div(temp1, fp360);
        
        // Negative l scales lightness toward 0 and positive l toward 1 by that percentage: L 0.5
        // with l -50 gives 0.25, with l 50 gives 0.75.
        if(l<0)
            temp2 += l*temp2/100;
        else
            temp2+=l*(fp1-temp2)/100;
        
        // Without override, saturation moves toward 0 or 1 by s percent like lightness; with
        // override it becomes s/200 whatever the input was, so s 100 gives 0.5.
        if(!overrideSaturation)
        {
            if(s<0)
                newSaturation += s*newSaturation/100;
            else
                newSaturation +=s*(fp1-newSaturation)/100;
        }
        else
            newSaturation = s*(newSaturation+(fp1-newSaturation))/200;
        
        // temp3 and temp4 are the upper and lower levels of the HSL-to-RGB formula; red, green and
        // blue then sample the hue at +1/3, 0 and -1/3.
        if (temp2 < mul (fp1,div(intToFP(1),intToFP(2))))
            temp3 = mul (temp2,fp1 + newSaturation);
        else
            temp3 = temp2 + newSaturation -
                mul (temp2,newSaturation);
        int temp4 = mul (fp2,temp2) - temp3;
        temp2 = fpRange0to1 (temp1 + div(intToFP(1),intToFP(3)));
        int r2 = getColorComponent (temp2, temp3, temp4);
        temp2 = fpRange0to1 (temp1);
        int g2 = getColorComponent (temp2, temp3, temp4);
        temp2 = fpRange0to1 (temp1 - div(intToFP(1),intToFP(3)));
        int b2 = getColorComponent (temp2, temp3, temp4);
        
        // Each 16.16 channel times 255 is truncated to an integer, e.g. 0.5 gives 127; values
        // above 127 land in the byte as negatives.
        nColor[0] = (byte) (toInt(r2*255));
        nColor[1] = (byte) (toInt(g2*255));
        nColor[2] = (byte) (toInt(b2*255));
        
        return nColor;
    }
    
    /**
     * Recolours one stored PLTE payload: every RGB triple is adjusted, and a fresh chunk CRC
     * replaces the last 4 bytes because the old one no longer matches. The payload length minus 4
     * must be a multiple of 3.
     */
    private static byte[] paletteHSL(byte [] raw_palette, int h, int s, int l,boolean overrideSaturation)
    {
    	byte [] palette = new byte [raw_palette.length];
        int r,g,b;
        byte[] nColor;
        int len = raw_palette.length-4;// without crc
        for(int i = 0;i < len; i+=3)
        {
        	r = div(intToFP(raw_palette[i]&0xff),intToFP(255));
        	g = div(intToFP(raw_palette[i+1]&0xff),intToFP(255));
            b = div(intToFP(raw_palette[i+2]&0xff),intToFP(255));
            
            nColor = colorHSL(r, g, b, h, s, l, overrideSaturation);
            palette[i] = nColor[0];
            palette[i+1] = nColor[1];
            palette[i+2] = nColor[2];
        }
        
        // PNG chunk CRCs cover the chunk name, so this variant feeds the PLTE name in before the
        // data.
        int crc = calculateCRC32PLTE(palette, 0, len);
        
        palette[len] = (byte) (crc >>> 24);
        palette[len+1] = (byte) (crc >>> 16);
        palette[len+2] = (byte) (crc >>> 8);
        palette[len+3] = (byte) (crc);
                
        return palette;
    }
    
	 private static final int fp1p2 = div(intToFP(1),intToFP(2));
	 private static final int fp1p3 = div(intToFP(1),intToFP(3));
	 private static final int fp1p6 = div(intToFP(1),intToFP(6));
	 private static final int fp2p3 = div(intToFP(2),intToFP(3));
	
	// FIXED POINT SUPPORT
	 static int intToFP(int a)
    {
        // 16.16 fixed point: 1 becomes 65536.
        return a<<16;
    }
    
	 static int div(int a, int b)
    {
        // Widens to long so the 32-bit shift keeps the fraction bits; div(1.0, 2.0) is
        // (65536<<32)/131072>>16 = 32768, i.e. 0.5. A zero b throws ArithmeticException.
        return (int) ((((long)a)<<32)/b>>16);
    }
    
    static int mul(int a, int b)
    {
        // The long product of two 16.16 values has 32 fraction bits, and shifting 16 restores
        // 16.16: 0.5*0.5 is 32768*32768>>16 = 16384, i.e. 0.25.
        return (int) (((long)a*b)>>16);
    }
    
    static int toInt(int a)
    {
        // Arithmetic shift, so negative values round toward minus infinity.
        return a>>16;
    }
    static int readPackShort(DataInputStream in) throws IOException
	{
		// Variable-length, lowest 7 bits first, with a set top bit meaning another byte follows:
		// bytes 0xAC 0x02 give 0x2C | (2<<7) = 300. The sign extension from readByte is harmless
		// because the value is masked with 0x7F whenever that bit is set.
		int x = in.readByte();
		return (x & 0x80) != 0 ? (x & 0x7F) | (readPackShort(in) << 7) : x;
	} 
	// CRC SUPPORT
	private final static byte[] baPLTEChar = { 0x50, 0x4c, 0x54, 0x45 };
	
	/**
	 * Builds the CRC-32 table used for PNG chunks, one entry per byte value, each from eight
	 * reflected shift-and-XOR steps.
	 */
	private static final void makeCrcTable() 
	{
		crcTable = new int[256];
        for (int n = 0; n < 256; n++) 
        {
               int c = n;
               for (int k = 0; k < 8; k++) 
               {
                       if( ( c & 1 ) != 0 ) 
                       {
                               c = 0xedb88320 ^ ( c >>> 1 );
                       } 
                       else 
                       {
                               c = c >>> 1;
                       }
               }
               crcTable[n] = c;
           }
	}
	
	private static final int calculateCRC32PLTE( byte[] buf, int off, int len ) 
	{
		if( crcTable == null ) 
		{
			makeCrcTable();
		}

		int tablePos = 0;
		int c = 0xffffffff;
		// Starting four positions early, the first iterations hash the chunk name from baPLTEChar
		// and the rest hash buf, giving a CRC over name plus data without copying them together.
		for( int i = off - 4; i < off + len; i++ ) 
		{
			if( i < off ) 
			{
				c = crcTable[ ( c ^ baPLTEChar[ tablePos++ ] ) & 0xff ] ^ ( c >>> 8 );
			} 
			else 
			{
				c = crcTable[ ( c ^ buf[ i ] ) & 0xff ] ^ ( c >>> 8 );
			}
		}
		// The final inversion completes the CRC; the caller writes it big-endian.
		return ~c;
	}

	/**
	 * Plain CRC-32 over buf[off..off+len); getImage passes the IHDR name and data.
	 */
	private static final int calculateCRC32( byte[] buf, int off, int len ) 
	{
		if( crcTable == null ) 
		{
			makeCrcTable();
		}
		int c = 0xffffffff;
		for( int i = off; i < off + len; i++ ) 
		{
			c = crcTable[ ( c ^ buf[ i ] ) & 0xff ] ^ ( c >>> 8 );
		}
		return ~c;
	}
	// PNG SIGNATURE BUFFERS
	
	// Типичный формат signature+IHDR
	private final static byte[] baSygnatureIHDR = { 
		(byte) 137, 80, 78, 71, 13, 10, 26, 10,
		
		0x0, 0x0, 0x0, 0xD, // chunk lenght 
		'I', 'H', 'D', 'R', // chunk name
		
			0x0, 0x0, 0x0, 0xD, // chunk data:Width   13pix
			0x0, 0x0, 0x0, 0xD, // chunk data:Height  13pix
			0x8, // chunk data:Bit depth
			0x3, // chunk data:Color type 0: greyscale 2: RGB 3: Indexed-colour 4: Greyscale with alpha 6: RGB with alpha (8 bits per pixel)
			0x0, 0x0, 0x0, // chunk data: Compression method 
		                   // 0x0: deflate
		                   // 0x0: Filter method... 
		                   // 0x0: Interlace method: 0x0: Standard 0x1: Adam7
		
		0x0, 0x0, 0x0, 0x0, // chunk crc
		};
	
	/**
	 * Complete IEND chunk with zero length, its name and its precomputed CRC, copied unchanged to
	 * the end of every image.
	 */
	private final static byte[] baIEND = { 
			0x0, 0x0, 0x0, 0x0, // chunk lenght (at all chunk 12 byte)
			'I', 'E', 'N', 'D',
			(byte) 0xae, 0x42, 0x60, (byte) 0x82,
	};
}
