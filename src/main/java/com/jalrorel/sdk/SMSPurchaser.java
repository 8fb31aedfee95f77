/*
 * Loads SMS billing products from string properties and sells one by sending a premium SMS after
 * the user accepts a price prompt. init builds smsProducts, a table indexed by the caller's
 * product ID, which isSupported, isProductSupported, getPrice and start all read. When a product's
 * confirm flag is "1", start tags the SMS with an external ID and passes it to a second
 * SMSPurchaser on a new thread. That thread's run calls onlineConfirm, which polls an HTTP
 * endpoint and records the purchase once the outcome is known. Otherwise start records the
 * purchase right after the SMS is sent.
 */
package com.jalrorel.sdk;

import com.jalrorel.sdk.gui.WindowController;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * Each instance is either the registered purchaser, built by the public constructor with no
 * action, or a short-lived worker built by the private constructor, whose action and action_data
 * decide what run does.
 */
class SMSPurchaser extends MonetizationProvider.BasePurchaser implements Runnable {

    /**
     * Action codes read by run; ACTION_NONE makes run do nothing.
     */
    private static final int    ACTION_NONE = 0;
    private static final int    ACTION_ONLINE_UPDATE = 1;
    private static final int    ACTION_ONLINE_CONFIRM = 2;
    
    /**
     * Column positions in each per-product array from Utils.parseSMSParams, in the order listed
     * above smsProducts.
     */
    private static final int    IND_REGION = 0;
    private static final int    IND_NUMBER = 1;
    private static final int    IND_PREFIX = 2;
    private static final int    IND_PRICE = 3;
    private static final int    IND_ONLINE_UPDATE_TYPE = 4;
    private static final int    IND_ONLINE_CONFIRM_FLAG = 5;
    
    /**
     * HTTP tries per round in onlineConfirm before the user is asked whether to keep trying.
     */
    private static final int    ONLINE_ATTEMPTS = 3;
    
    /**
     * Placeholder in an SMS prefix that start replaces with the account ID; the same array is also
     * the lock shared by init, save and load.
     */
    private static final byte[] USER_ID_PARAM = {'[','u','-','i','d','-','p',']'};

    // { REGION, NUMBER, PREFIX, PRICE, ONLINE_UPDATE_TYPE, ONLINE_CONFIRM_FLAG }
    private String[][]          smsProducts = null;

    /**
     * Set only by the constructors; run switches on it.
     */
    private int                 action;
    private Object[]            action_data;
    
    /**
     * Set by downloadParams so a second call does not start another thread.
     */
    private boolean             bDownloading = false;
    
    public SMSPurchaser() {
        action = ACTION_NONE;
        action_data = null;
    }
    
    private SMSPurchaser( final int action, final Object[] action_data ) {
        this.action = action;
        this.action_data = action_data;
    }

    /*
     * (non-Javadoc)
     * @see com.jalrorel.sdk.MonetizationProvider.BasePurchaser#init()
     */
    @Override
    public void init() {
        
        // The whole init body holds the USER_ID_PARAM lock, so save and load cannot interleave
        // with the rebuilding of smsProducts.
        synchronized( USER_ID_PARAM ) {
            
        // With SMS disabled, smsProducts stays null and isSupported reports false.
        if ( !HCLib.isSMSEnabled() )
            return;
        
        try {
        
            final String sms_current_region = Utils.getSMSC();
            final String suffix = Strings.getProperty( "suffix" );
            
            // collect all SMS billing products
            
            Vector<Object> vctSMSProductsAll = new Vector<Object>();

            // Reads SMSP1, SMSP2 and so on, stopping at the first missing number, so a gap ends
            // the scan; each entry's vector position is its SMSP number minus one.
            for ( int nProductID = 1; ; ++nProductID ) {

                final String strPropName = "SMSP" + nProductID;

                final String strProperty = Strings.getProperty( strPropName );
                if ( strProperty == null )
                    break;
                
                final String[] data = Utils.parseSMSParams( strProperty, sms_current_region );
                // The "NULL" marker keeps the slot of an entry that did not parse, so later SMSP
                // numbers still map to the right index.
                if ( data == null ) {
                    vctSMSProductsAll.addElement( "NULL" );
                } else {
                    // The suffix property is appended to each parsed prefix once here, before
                    // start replaces any placeholder.
                    if ( suffix != null && data[ IND_PREFIX ] != null ) {
                        data[IND_PREFIX] += suffix;     // apply suffix
                    }
        
                    vctSMSProductsAll.addElement( data );
                }
            }
            
            
            if ( vctSMSProductsAll.size() > 0 ) {
                
                // copy vector records to string array
                
                final String[][] allSMSProducts = new String[ vctSMSProductsAll.size() ][];
                
                for ( int i = 0; i < allSMSProducts.length; ++i ) {
                    final Object entry = vctSMSProductsAll.elementAt(i);
                    // The "NULL" marker becomes a null row; the cast holds because every other
                    // element was added as a String[].
                    allSMSProducts[i] =
                        ( "NULL".equals( entry ) ? null : (String[]) entry );
                }
                
                synchronized( USER_ID_PARAM ) {
                    final String smsPRDCTS = 
                        Strings.getProperty( "SMSPRDCTS" );
                    
                    // Without SMSPRDCTS the product table is never built, so the provider stays
                    // unsupported even when SMSP entries exist.
                    if ( smsPRDCTS != null ) {
                        // split by ","
                        final String[] mapping = Utils.splitString( smsPRDCTS, ',' );
                        
                        // One row per listed ID, so row i serves the caller's product ID i.
                        // Example: "2,0,1" with valid SMSP1 and SMSP2 gives row 0 = SMSP2, row 1 =
                        // null (0 is rejected), row 2 = SMSP1.
                        smsProducts = new String[ mapping.length ][];
                        
                        boolean isLeastOneValidID = false;
                        
                        for (int i = 0; i < smsProducts.length; ++i) {
                            final String strId = mapping[i];
                            
                            // An ID that does not parse becomes 0, which the range check below
                            // rejects, leaving that row null.
                            final int smsp_id = Utils.str2int( strId, 0 );
                            
                            if ( smsp_id > 0 && smsp_id <= allSMSProducts.length && allSMSProducts[ smsp_id - 1 ] != null ) {

                                // Here allSMSProducts[ smsp_id - 1 ] can not be null -- checked
                                smsProducts[i] = allSMSProducts[ smsp_id - 1 ];
                               
                                isLeastOneValidID = true;
                            } 
                        }

                        // There are no valid products in PRDCTS => Unsupported
                        if ( !isLeastOneValidID ) {
                            // A table holding only null rows would still pass isSupported, so it
                            // is dropped to mark the provider unsupported.
                            smsProducts = null;
                        }
                    }
                }
                    
            }
            
        } catch ( Exception ex ) { }
        }
    } // end of init()
    
    /**
     * Starts run on a new thread with this instance's action; the yield gives that thread a chance
     * to begin before the caller goes on.
     */
    private final void downloadParams() {
        if (bDownloading)
            return;
        bDownloading = true;
        new Thread(this).start();
        Thread.yield();
    }

    /*
     * (non-Javadoc)
     * @see com.jalrorel.sdk.MonetizationProvider.BasePurchaser#isSupported()
     */
    @Override
    public boolean isSupported() {
        return smsProducts != null;
    }

    /*
     * (non-Javadoc)
     * @see com.jalrorel.sdk.MonetizationProvider.BasePurchaser#isProductSupported(int)
     */
    @Override
    public boolean isProductSupported( final int productID ) {
        try {
            // Product ID 9999 is answered from demoProduct rather than from the SMS table.
            if ( productID == 9999 ) {
                return ( demoProduct != null );     // demo product
            } else {
                // A negative or too-large productID throws ArrayIndexOutOfBoundsException, which
                // the catch turns into false.
                return ( smsProducts != null && smsProducts[ productID ] != null );
            }
        } catch ( Exception err ) {
            return false;
        }
    } // end of isProductSupported()

    @Override
    public boolean start( 
            final int productID, 
            final YourCraftProfile profile, 
            final String callbackData ) {

        // Clears any earlier message, so a failure later reported by getMessage belongs to this
        // call.
        setMessage(null);

        final boolean productSupported = isProductSupported( productID );

        if ( !productSupported || profile == null ) {
            return false;
        }

        // checked in isProductSupported()
        
        final int accountID = profile.getAccountID();

        // A negative account ID leaves this empty, so the placeholder is simply removed from the
        // SMS text.
        String accountID_string = "";

        if ( accountID >= 0 ) {
            accountID_string += accountID;
        }

        String sms = Utils.stringReplace(
                smsProducts[productID][IND_PREFIX],
                new String( USER_ID_PARAM ), 
                accountID_string );

        // Checking if SMS contains ONLINE_CONFIRMATION flag
        
        String extID = null;
        
        // With the confirm flag set, the SMS gets "a" plus an external ID. That ID is the app ID
        // followed by a value from Utils.getRandomInt(10001, 99999), and the server must later
        // confirm that same ID.
        if ( "1".equals( smsProducts[productID][IND_ONLINE_CONFIRM_FLAG] ) ) {
            extID = "" + HCLib.getAppID() + Utils.getRandomInt(10001, 99999);
            sms += "a" + extID;
        }
        
        // Prepare confirmation popup string (add inet needed msg if needed)

        String strConfirm;

        // The internet-needed notice is appended only when online confirmation will follow.
        if ( extID != null ) {
            strConfirm = Strings.getProperty( Strings.TXT_NEED_INET_TO_CONFIRM_PURCHASE );
            strConfirm = " " + strConfirm;
        } else {
            strConfirm = "";
        }

        strConfirm = Strings.getSplittedProperty( Strings.TXT_SMS_CONFIRMATION ) + strConfirm;
        // The "[p]" token in the confirmation text becomes the product's price column.
        strConfirm = Utils.stringReplace( strConfirm, "[p]", getPrice(productID) );

        // If the user declines, nothing is sent and start returns false with no message.
        if ( Utils.getUserChoise(
                getName(),              // Title
                strConfirm,             // msg
                Strings.getSplittedProperty( Strings.TXT_OK ), 
                Strings.getSplittedProperty( Strings.TXT_CANCEL ) ) ) {
            
            final boolean smsSuccess =
                Utils.sendSMS(smsProducts[productID][IND_NUMBER], sms);

            if ( smsSuccess ) {
                // The worker gets its own SMSPurchaser so that its run takes the confirm branch.
                // start returns true at once, before the purchase is confirmed or recorded.
                if ( extID != null ) { 
                    new Thread( new SMSPurchaser(
                            ACTION_ONLINE_CONFIRM, new Object[]{ extID, new Integer( productID ) }) ).start();

                } else {
                    // Without online confirmation the purchase is recorded at once, tied to the
                    // profile's RMS ID.
                    MonetizationProfile.addPurchaseProduct(
                        0,    
                        productID,
                        -1,
                        profile.getProfileRMSID(),
                        1,
                        -1 );
                }
                return true;
            } else {
                // A failed send leaves a message for getMessage and records nothing.
                setMessage( Strings.getSplittedProperty( Strings.TXT_SMS_ERROR ) );
                return false;
            }
        }
        return false;
    } // end of start()

    @Override
    public String getMessage() {
        return super.getMessage();
    }

    /*
     * (non-Javadoc)
     * @see com.jalrorel.sdk.MonetizationProvider.BasePurchaser#getName()
     */
    @Override
    public String getName() {
        return Strings.getSplittedProperty( Strings.TXT_BILLING_TYPE_SMS );
    } // end of getName()

    /*
     * (non-Javadoc)
     * @see com.jalrorel.sdk.MonetizationProvider.BasePurchaser#getPrice(int)
     */
    @Override
    public String getPrice( final int productID ) {
        try {
            // A missing table, a null row or an out-of-range ID all land in the catch and give
            // null.
            return smsProducts[productID][IND_PRICE];
        } catch ( Exception ex ) { }

        return null;
    } // end of getPrice()

    /**
     * Serialises the first five columns of a product row, region through update type; the confirm
     * flag column is not written. A row shorter than five, or any write error, is ignored.
     */
    private final void save( final String[] data, final int ind ) {
        
        synchronized( USER_ID_PARAM ) {
        if ( data == null || data.length == 0 )
            return;

        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final DataOutputStreamEx dos = new DataOutputStreamEx( out );

            for ( int i = 0; i < 5; ++i ) {
                dos.writeXUTF( data[i] );
            }

            Utils.closeOutputStream( dos );

            // Each row goes to its own record store, named from getRSName plus the index.
            final String rs_name = getRSName() + ind;
            Utils.saveData( rs_name, out.toByteArray() );
        } catch ( Exception ex ) { }
        }
    } // end of save()

    /**
     * Reads back the five columns written by save, so the result has no confirm-flag column; a
     * missing store or a read error returns null.
     */
    private final String[] load( final int ind ) {
        String[] data;
        
        synchronized( USER_ID_PARAM ) {
        
        try {
            final DataInputStreamEx dis =
                Utils.loadData( getRSName() + ind );

            data = new String[ 5 ];

            for ( int i = 0; i < 5; ++i ) {
                data[i] = dis.readXUTF();
            }

            Utils.closeInputStream( dis );
        } catch ( Exception ex ) {
            return null;
        }
        
        } 
        
        return data;
    }

    private final String getRSName() {
        // The store name is the library's record-store name plus a fixed suffix, keeping these
        // records apart from others.
        return HCLib.getRSName() + new String( new byte[] { 'M', 'e', 's', 'P', 'u', 'r' } );
    }

    /**
     * Runs on the worker thread started by start. The loop ends only on a valid reply or when the
     * user cancels, and the finally block always records the purchase as confirmed or not.
     */
    private final void onlineConfirm( final String ext_ID, final int productID ) {

        WindowController progress_wnd = null;

        Boolean confirmed = null;

        try {
            final boolean waitScreen = Strings.getProperty( WAIT_SCREEN_PRP, true );
            
            if ( waitScreen )
                progress_wnd = Utils.showProgressDialog();

            String strConfirmURL = Strings.getProperty( "S_CNFRM_URL" );

            // Without the S_CNFRM_URL property a built-in URL is used; either one must carry the
            // "[id]" token replaced below.
            if ( strConfirmURL == null ) {
                strConfirmURL = new String(
                    new byte[] 
                              {'h','t','t','p',':','/','/','s','.','v','e','n','d','o','r','.','e','x','a','m','p','l','e','/',
                               's','e','c','u','r','i','t','y','/','c','o','d','e','_','c','o','n','f','i','r','m','/',
                               '?','i','d','=','[','i','d',']' } );
            }

            confirmed = null;

            strConfirmURL = Utils.stringReplace( strConfirmURL, "[id]", ext_ID );

            while ( confirmed == null ) {
                
                Utils.sleep( 1000L );                   // wait 1 sec 

                String strMsg = null;

                // All three attempts failing means at least four seconds of sleep before the
                // prompt; success on the first attempt takes at least two.
                for ( int attempt = 0; attempt < ONLINE_ATTEMPTS; ++attempt ) {
                    byte[] query_result = null;

                    Utils.sleep( 1000L );               // wait between attempts 
                    
                    try {
                        query_result =
                            Utils.httpRequest( strConfirmURL, "GET", null );

                        // The reply body must be a decimal number; a null body or non-numeric text
                        // throws and counts as a failed attempt.
                        final long crc32 = 
                            Long.parseLong( new String( query_result ) );

                        // A reply counts only if it equals the CRC32 of the external ID followed
                        // by a fixed suffix, so a reply for a different ID fails.
                        if ( crc32 != Utils.CRC32.calculate( ""
                                + ext_ID
                                + new String(
                                        new byte[] { 't', 'r', 'u', 'e' } ) ) ) {
                            throw new Exception();
                        }

                        confirmed = Boolean.TRUE;

                        break;          // from for()

                    } catch ( Exception ex ) {
                    }

                    // A null result means the request itself failed and gives the
                    // connection-failure text; a reply that failed the check gives the
                    // confirmation-failure text. Only the last failure's text reaches the prompt.
                    strMsg =
                        query_result == null ? Strings.getProperty( Strings.TXT_FAIL_CONN_TO_CONFIRM_PURCHASE )
                            + " " + Strings.getProperty( Strings.TXT_TRY_AGAIN_Q ) : Strings
                            .getProperty( Strings.TXT_FAIL_CONFIRM_PURCHASE )
                            + " " + Strings.getProperty( Strings.TXT_TRY_AGAIN_Q );

                } // end of for(attempt)

                if ( confirmed == null ) {

                    final boolean try_again = Utils.getUserChoise(
                        Strings.getSplittedProperty( Strings.TXT_BILLING_TYPE_SMS ),
                        "" + strMsg,
                        Strings.getProperty( Strings.TXT_OK ),
                        Strings.getProperty( Strings.TXT_CANCEL ) );

                    if ( !try_again )
                        confirmed = Boolean.FALSE;
                }

            } // end of while()

        } finally {
            Utils.hideProgressDialog( progress_wnd );

            // An exception escaping the loop leaves confirmed null, which is recorded as
            // unconfirmed.
            if ( confirmed == null ) {
                confirmed = Boolean.FALSE;
            }

            // A confirmed purchase is recorded with 0 first and -1 last, an unconfirmed one with 3
            // first and 1 last. Unlike start, no profile RMS ID is passed.
            MonetizationProfile.addPurchaseProduct(
                    ( confirmed.booleanValue() ? 
                      0 : 
                      3 ),    
                    productID,
                    -1,
                    -1,
                    1,
                    ( confirmed.booleanValue() ? 
                      -1 : 
                      1 ) );
        }
    }

    @Override
    public void run() {
        // Cases follow the action codes; ACTION_NONE matches no case and does no work.
        switch ( action ) {
        case ACTION_ONLINE_UPDATE:
            onlineUpdate( (String)action_data[ 0 ] );
            break;
        case ACTION_ONLINE_CONFIRM:
            onlineConfirm( (String)action_data[ 0 ], ((Integer)action_data[ 1 ]).intValue() );
            break;

        }
    }

    private final void onlineUpdate(String strParams) {
    }
	
	/* (non-Javadoc)
	 * @see com.jalrorel.sdk.MonetizationProvider.BasePurchaser#destroy()
	 */
	@Override
	public void destroy() {
	}
    
} // end of class SMSPurchaser
