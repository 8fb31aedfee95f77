/*
 * Static helpers for random numbers, digit grouping, array copying, rectangle tests and integer
 * geometry. Rectangles are int[4] arrays: the first Intersect form and getSquare use left, top,
 * right, bottom, while the eight-argument Intersect returns left, top, width, height. Both
 * Intersect forms share one static result array and getTouchRect reuses another. Each call
 * therefore overwrites the array the previous call returned, and a caller must copy it to keep it.
 * getAngle builds on sqrt and on the cosine table lookup in acos.
 */
package com.mg.engine.utility;

import com.mg.engine.MG_CONFIG;

import java.util.Random;

public class Utility {
        /**
         * Created on first use and seeded from the clock.
         */
        private static Random rnd;
	public static int getRandom( int num )
	{
            if( rnd == null ){
                rnd = new Random( System.currentTimeMillis() );				
            }
            int ret = rnd.nextInt();
            // A negative draw is negated before the modulo; a num of 0 throws ArithmeticException.
            if(ret<0)
            ret=-ret;	
            return ret % num;
	}
	
	public static boolean IsEmptyRec( int[] rec )
	{
	    // A rectangle is empty when index 2 or 3 is 0, which includes the all-zero result
	    // Intersect returns when there is no overlap.
	    if( rec[ 2 ] == 0 || rec[ 3 ] == 0 )
		return true;
	    return false;
	}
	
	public static String addDivNumber(long lval, String divStr){
		int i, j;
		
		// Example: 1234567 with a comma has 7 digits and (7-1)%3 = 0, so separators follow indexes
		// 0 and 3, giving 1,234,567.
		String tmp = Long.toString(lval);
		j = tmp.length();
		
		String sval = "";

		for(i=0;i<j;i++){
			sval += tmp.charAt(i);
			// Appends divStr after each digit whose index matches (j-1) mod 3, which is every
			// third digit counted from the last one, except after the last digit itself.
			if(i%3 == (j-1)%3 && i < j-1)sval += divStr;
		}
		
		return sval;
	}
	
	
	public static int[] CloneArray(int[] data ){
		return CloneArray(data, data.length);
	}
	public static int[] CloneArray(int[] data, int length ){
	    // Copies the first length elements; a length above data.length throws
	    // IndexOutOfBoundsException.
	    int[] tmp = new int[ length ];
	    System.arraycopy( data, 0, tmp, 0, length );
	    return tmp;
	}
        public static short[] CloneArray(short[] data, int length ){
	    short[] tmp = new short[ length ];
	    System.arraycopy( data, 0, tmp, 0, length );
	    return tmp;
	}
	public static short[] CloneArray(short[] data ){
		return CloneArray(data, data.length);
	}
        public static byte[] CloneArray(byte[] data, int length ){
	    byte[] tmp = new byte[ length ];
	    System.arraycopy( data, 0, tmp, 0, length );
	    return tmp;
	}
	public static byte[] CloneArray(byte[] data ){
		return CloneArray(data, data.length);
	}
	static int[] ret = new int[ 4 ];
	
	public static int[] Intersect( int x, int y, int x2, int y2, int[] rec2 )
	{
	    // Clips to the overlap of both rectangles: (0,0,10,10) with {5,5,20,20} gives {5,5,10,10}.
	    // Rectangles that only touch or do not meet give all zeros.
	    if( x < rec2[ 0 ] )
		ret[ 0 ] = rec2[ 0 ];
	    else
		ret[ 0 ] = x;
	    
	    if( y < rec2[ 1 ] )
		ret[ 1 ] = rec2[ 1 ];
	    else
		ret[ 1 ] = y;
	    
	    if( x2 > rec2[ 2 ] )
		ret[ 2 ] = rec2[ 2 ];
	    else
		ret[ 2 ] = x2;
	    
	    if( y2 > rec2[ 3 ] )
		ret[ 3 ] = rec2[ 3 ];
	    else
		ret[ 3 ] = y2;
	    
	    if( ret[ 0 ] >= ret[ 2 ] || ret[ 1 ] >= ret[ 3 ] ) {
		ret[ 0 ] =
		ret[ 1 ] =
		ret[ 2 ] =
		ret[ 3 ] = 0;
	    }
	    return ret;
	}
	
	public static int[] Intersect( int x, int y, int w, int h, int x2, int y2, int w2, int h2 )
	{
	    if( x < x2 )
		ret[ 0 ] = x2;
	    else
		ret[ 0 ] = x;
	    
	    if( y < y2 )
		ret[ 1 ] = y2;
	    else
		ret[ 1 ] = y;
	    
	    // Takes the smaller right and bottom edges: (0,0,10,10) and (5,5,10,10) give right 10 and
	    // bottom 10, which the last step turns into width 5 and height 5.
	    if( ( x + w ) > (  x2 + w2 ) )
		ret[ 2 ] = ( x2 + w2 );
	    else
		ret[ 2 ] = ( x + w );
	    
	    if( ( y + h ) > ( y2 + h2 ) )
		ret[ 3 ] = ( y2 + h2 );
	    else
		ret[ 3 ] = ( y + h );
	    
	    if( ret[ 0 ] >= ret[ 2 ] || ret[ 1 ] >= ret[ 3 ] ) {
		ret[ 0 ] =
		ret[ 1 ] =
		ret[ 2 ] =
		ret[ 3 ] = 0;
	    }
	    // convert right/bottom into width/height
	    ret[ 2 ] -= ret[ 0 ];
	    ret[ 3 ] -= ret[ 1 ];
	    return ret;
	}
	
	public static int getSquare( int[] rec ){
	    return (rec[2]-rec[0])*(rec[3]-rec[1]);
	}
	
	
	static int[] touchRect = new int[ 4 ];
	public static int[] getTouchRect( int x, int y, int length )
	{
	    if( length <= 0 )
		length = MG_CONFIG.getFingerSize();
	    // Half the side, rounded down: a length of 9 gives r 4, so the square spans 8.
	    int r = (length>>1);
	    touchRect[ 0 ] = x-r;
	    touchRect[ 1 ] = y-r;
	    touchRect[ 2 ] = x+r;
	    touchRect[ 3 ] = y+r;
	    return touchRect;
	}
	
	// cos(deg)*100 for deg = 0..179, searched by acos()
	private static final int acosdata[] = {
		100,100,99,99,99,99,99,99,99,98,
		 98, 98,97,97,97,96,96,95,95,94,
		 93, 93,92,92,91,90,89,89,88,87,
		 86, 85,84,83,82,81,80,79,78,77,
		 76, 75,74,73,71,70,69,68,66,65,
		 64, 62,61,60,58,57,55,54,53,51,
		 50, 48,46,45,43,42,40,39,37,35,
		 34, 32,30,29,27,25,24,22,20,19,
		 17, 15,13,12,10, 8, 7, 5, 3, 1,
		  0,-1,-3,-5,-6,-8,-10,-12,-13,-15,
		-17,-18,-20,-22,-24,-25,-27,-29,-30,-32,
		-34,-35,-37,-38,-40,-42,-43,-45,-46,-48,
		-49,-51,-52,-54,-55,-57,-58,-60,-61,-62,
		-64,-65,-66,-68,-69,-70,-71,-73,-74,-75,
		-76,-77,-78,-79,-80,-81,-82,-83,-84,-85,
		-86,-87,-88,-89,-89,-90,-91,-91,-92,-93,
		-93,-94,-95,-95,-96,-96,-96,-97,-97,-98,
		-98,-98,-99,-99,-99,-99,-99,-99,-99,-100,
	};
	
	/**
	 * arccosデータから逆算
	 */
	private static int acos( int deg )
	{
		// Takes a cosine scaled by 100 and returns the first degree i whose table step brackets
		// it. For 50 that is i 59, since entry 59 is 51 and entry 60 is 50. Values outside
		// -100..100 return 0.
		int i = 0;
		for( i=0 ; i<179 ; i++ ){
			if( acosdata[ i ] >= deg && acosdata[ i+1 ] <= deg )
				return i;
		}
		return 0;
	}


	/**
	 * 数を数で割りながら平均値を出すバージョン
	 */
	public static int sqrt( int k ){
		if( k <= 0 )
			return 0;

		// Newton iteration that stops once the estimate stops falling, giving the floor of the
		// root: k 10 goes 10, 5, 3, then 3 again, so the result is 3.
		int a = k;
		for( ; ; ){
			int n = ( a + ( k / a ) ) >> 1;
			if( a <= n ) break;
			a = n;
		}

		return a;
	}

	/**
	 * 角度を返す
	 */
	public static int getAngle( int x1, int y1, int x2, int y2 ){		
		if( x1 == x2 && y1 == y2 ) return 0;
		int x = x2 - x1;
		int y = y2 - y1;
		int r;
		// The dot product with the vector (-100, 0), divided by both lengths, gives the cosine
		// times 100 of the angle from the negative x axis. A step of (0, -5) gives 0, so acos
		// returns 89.
		r = acos(
		                ( ( -100 * x ) + ( 0 *y ) )* 100/
				( sqrt( 100 * 100 ) *sqrt( ( x * x ) + ( y * y ) )
				));
		// A positive y mirrors the angle: the step (0, 5) returns 360 - 89 = 271.
		if((-100*y)+(0*x)<0){
			return 360-r; 
		}
		return r;
	}
	
	public static boolean CheckBit( int x, int y ){
		// True when every bit set in y is also set in x: (6, 2) is true, (6, 3) is false, and a y
		// of 0 is always true.
		return ( (x & y ) == y )? true : false;
	}
	
	
	public static boolean InsideRectangle(int x, int y, int x1, int y1, int x2, int y2){
		// x2 and y2 are a width and a height. A zero size is never inside, and the edges count as
		// inside, so (10,10) is inside (0,0,10,10).
		if( x2 == 0 || y2 == 0 ) return false;
		if( x >= x1 && x <= x1 + x2 && y >= y1 && y <= y1 + y2 )
			return true;
		return false;
	}
	
	/**
	 * ある数にそってない数を徐々に近づける
	 * @param step 一度に近づく度合
	 */
	public static int slowEffect( int rose, int n, int step )
	{
		// Moves rose toward n by step and snaps to n once it would reach or pass it: rose 0 toward
		// 10 with step 4 gives 4, and rose 8 gives 10.
		if( n == rose ) return n;
		
		if( n > rose )
		{
			rose += step;
			if( n > rose )
				return rose;
		}
		else if( n < rose )
		{
			rose -= step;
			if( n < rose )
				return rose;
		}
		
		return n;
	}                                                                          
}
