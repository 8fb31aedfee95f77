/*
 * Keeps a list of cross-promotion banner records in a static Vector, stores it under a local key,
 * refreshes it from a JSON endpoint, and draws one animated banner at a time. Loading runs on a
 * new thread: crossPromotionDataLoad__ reads the saved records, crossPromotionAnalyticsSend
 * flushes the impression and click counters, and requestCrossPromotion fetches a fresh list.
 * parseCrossPromotionData then merges that list by id, downloads changed XML layouts and image
 * atlases, and replaces the list. On the drawing side, isAvailable computes the screen layout
 * once, show builds the sprite and counts an impression, paint advances the frames, hide rotates
 * to the next banner, and getTargetURL counts a click. All state is static and shared between the
 * loader thread and the drawing callers, and only the save step synchronizes on the Vector.
 */
package com.mg.games.ourfarm;

import com.jalrorel.sdk.DataInputStreamEx;
import com.jalrorel.sdk.DataOutputStreamEx;
import com.jalrorel.sdk.Strings;
import com.jalrorel.sdk.Utils;
import com.jalrorel.sdk.XInt;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.drivers.MG_TEXTURE;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public class CrossPromo
{
    /**
     * Set by show and cleared by hide; paint and getTargetURL do nothing while it is false.
     */
    static boolean isVisible = false;

    /**
     * Column and row of the current frame in the banner's frame grid; paint draws frame index row
     * * imageFramesX + column.
     */
    static int currFrameX = 0;
    static int currFrameY = 0;
    /**
     * Set when a banner whose loop value is 0 wraps back to frame (0,0); paint then keeps drawing
     * that frame without advancing.
     */
    static boolean loopFinished = false;

    /**
     * Makes isAvailable compute the ramka and ono rectangles only on its first successful call.
     */
    static boolean isInited = false;

    /**
     * Time in milliseconds of the last frame change; any value <= 0 means timing has not started,
     * so the next paint starts it from the current time.
     */
    static long timeStart = -1;

    /**
     * Read only by getGlobalSize, which multiplies the frame size by these factors.
     */
    static float scaleX = 1.0f;
    static float scaleY = 1.0f;

    static int positionX = 0;
    static int positionY = 0;    

    /**
     * Built by loadRamka and drawn by paint with no null check, so loadRamka must run before a
     * visible banner is painted.
     */
    private static MG_SPRITE ramkaSprite;
    private static MG_TEXTURE ramkaTexture;


    /**
     * Template for the banner list request; requestCrossPromotion fills [prov], [gid] and [did],
     * and the CROSS_PROMOTION_URL property overrides it when set.
     */
    static final String DEFAULT_CROSS_PROMOTION_URL = "https://adv.studio.example/external/api/crosspromo/get?game_id=[gid]&provider_id=[prov]&device_id=[did]";

    /**
     * Template for the counter report; crossPromotionAnalyticsSend fills every placeholder, and
     * the CROSS_PROMOTION_ANALYTICS_URL property overrides it when set.
     */
    static final String DEFAULT_CROSS_PROMOTION_ANALYTICS_URL = "https://adv.studio.example/external/api/crosspromo/stats?banner_id=[banner_id]&game_id=[gid]&impressions=[banner_impr]&clicks=[banner_clicks]&device_id=[did]";

    /**
     * Storage key for the serialized record list; each banner image is stored separately under
     * "cpi_" plus its promoId.
     */
    private static final String storePath = "cropro";
    /**
     * Checked before the synchronized block so that a save requested while another save is running
     * returns at once instead of waiting.
     */
    private static boolean inSave = false;

    /**
     * While false, debug_print prints nothing.
     */
    public final static boolean DEBUG = false;

    public final static void debug_print( final String s )
    {
        if ( DEBUG )
        {
            System.out.println( s );
        }
    }

    /**
     * Runs the whole load, report and refresh chain on a new thread so the network calls do not
     * block the caller; the method returns at once.
     */
    public final static void crossPromotionDataLoad()
    {
        new Thread( new Runnable()
        {

            public void run()
            {
                crossPromotionDataLoad__();
            }
        } ).start();
        Thread.yield();

    }

    /**
     * Restores the records in exactly the field order crossPromotionDataSave writes them. If the
     * stored count is 0 or any read fails, including when nothing is stored yet, the list is
     * cleared and a fresh server request is made. After a successful read it reports the counters,
     * which then saves and refreshes.
     */
    public final static void crossPromotionDataLoad__()
    {
        debug_print( "crossPromotionDataLoad__" );
        debug_print( "loadcrossPromotion()..." );
        try
        {
            XInt L;
            DataInputStreamEx dsin = null;
            dsin = Utils.loadData( storePath );
            // Cleared before reading so the restored records replace the in-memory list and are
            // not appended to it.
            htCrossPromotionInfo.clear();    
            
            // The count is stored as an XInt because crossPromotionDataSave writes it with
            // writeXInt.
            L = dsin.readXInt();
            if ( L.get() > 0 )
            {
                CrossPromotionInfo crossPromotionInfo = null;
                htCrossPromotionInfo.clear();
                // Ten ints, two booleans and six UTF strings per record; any added or reordered
                // field must change here and in crossPromotionDataSave together, or every later
                // record is misread.
                for ( int i = 0; i < L.get(); i++ )
                {
                    crossPromotionInfo = new CrossPromotionInfo();
                    crossPromotionInfo.promoId = dsin.readInt();
                    crossPromotionInfo.weight  = dsin.readInt();
                    crossPromotionInfo.imageFramesWidth  = dsin.readInt();
                    crossPromotionInfo.imageFramesHeight = dsin.readInt();
                    crossPromotionInfo.imageFramesX = dsin.readInt();
                    crossPromotionInfo.imageFramesY = dsin.readInt();
                    crossPromotionInfo.imageFramesSpeed = dsin.readInt();
                    crossPromotionInfo.imageFramesLoop = dsin.readInt();
                    crossPromotionInfo.clicks = dsin.readInt();
                    crossPromotionInfo.impressions= dsin.readInt();
                    crossPromotionInfo.isXmlReady= dsin.readBoolean();
                    crossPromotionInfo.isImageReady= dsin.readBoolean();
                    crossPromotionInfo.atlasUrl = dsin.readUTF();
                    crossPromotionInfo.atlasHash= dsin.readUTF();
                    crossPromotionInfo.xmlUrl = dsin.readUTF();
                    crossPromotionInfo.xmlHash= dsin.readUTF();
                    crossPromotionInfo.targetUrl= dsin.readUTF();
                    crossPromotionInfo.savedImagePath = dsin.readUTF();
                    htCrossPromotionInfo.add( crossPromotionInfo );
                }
                Utils.closeInputStream( dsin );                
            } else
            {
                Utils.closeInputStream( dsin );
                // With no stored records there are no counters to report, so the server request is
                // made directly.
                requestCrossPromotion();
                return;
            }            
        }
        catch ( Exception e )
        {
            // A missing or unreadable store is handled like an empty one, and records read before
            // the failure are discarded.
            debug_print( "crossPromotionDataLoad__ - RECORD NOT FOUND!" );
            htCrossPromotionInfo.clear();    
            requestCrossPromotion();
            return;
        }
        // Passing true makes the report step save the reset counters and then request a fresh
        // banner list.
        crossPromotionAnalyticsSend( true );
    }

    /**
     * Serializes the whole list into memory first and then stores it in one Utils.saveData call
     * under storePath, so the stored copy is replaced in a single step.
     */
    static void crossPromotionDataSave()
    {
        debug_print( "crossPromotionDataSave" );
        if ( inSave )
        {
            return;
        }
        synchronized ( htCrossPromotionInfo )
        {
            inSave = true;
            try
            {
                ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
                DataOutputStreamEx dosw = new DataOutputStreamEx( byteArray );                
                
                // The count comes first so the loader knows how many records follow.
                dosw.writeXInt( new XInt( htCrossPromotionInfo.size() ) );
                CrossPromotionInfo crossPromotionInfo;
                for ( int i = 0; i < htCrossPromotionInfo.size(); i++ )
                {
                    crossPromotionInfo = (CrossPromotionInfo) htCrossPromotionInfo.elementAt( i );
                    if ( null != crossPromotionInfo )
                    {
                        dosw.writeInt( crossPromotionInfo.promoId );
                        dosw.writeInt( crossPromotionInfo.weight );
                        dosw.writeInt( crossPromotionInfo.imageFramesWidth );
                        dosw.writeInt( crossPromotionInfo.imageFramesHeight  );
                        dosw.writeInt( crossPromotionInfo.imageFramesX );
                        dosw.writeInt( crossPromotionInfo.imageFramesY );
                        dosw.writeInt( crossPromotionInfo.imageFramesSpeed );
                        dosw.writeInt( crossPromotionInfo.imageFramesLoop );
                        dosw.writeInt( crossPromotionInfo.clicks );
                        dosw.writeInt( crossPromotionInfo.impressions );
                        dosw.writeBoolean( crossPromotionInfo.isXmlReady );
                        dosw.writeBoolean( crossPromotionInfo.isImageReady );
                        dosw.writeUTF( crossPromotionInfo.atlasUrl );
                        dosw.writeUTF( crossPromotionInfo.atlasHash );
                        dosw.writeUTF( crossPromotionInfo.xmlUrl );
                        dosw.writeUTF( crossPromotionInfo.xmlHash );
                        dosw.writeUTF( crossPromotionInfo.targetUrl );
                        dosw.writeUTF( crossPromotionInfo.savedImagePath );
                    }
                }
                Utils.closeOutputStream( dosw );                
                Utils.saveData( storePath, byteArray.toByteArray() );
            }
            catch ( Exception ex )
            {
                // On failure the previously stored copy is left as it was; inSave is still reset
                // below.
                debug_print( "crossPromotionDataSave error <" + ex + ">" );
            }
            inSave = false;
        }
    }    
    
    
    /**
     * Sends one GET per record whose impressions or clicks are non-zero. A record's counters are
     * zeroed only when its request returns without an exception, so failed reports are retried on
     * the next call. For example, promoId 7 with 5 impressions and 0 clicks fills [banner_id]=7,
     * [banner_impr]=5 and [banner_clicks]=0. With isLast true, as in the startup chain, it then
     * saves the list and requests a new one.
     */
    static void crossPromotionAnalyticsSend( boolean isLast )
    {
        debug_print( "crossPromotionAnalyticsSend" );
        String apiHttpUrl = Strings.getProperty( "CROSS_PROMOTION_ANALYTICS_URL", DEFAULT_CROSS_PROMOTION_ANALYTICS_URL );
        CrossPromotionInfo crossPromotionInfo;
        for ( int i = 0; i < htCrossPromotionInfo.size(); i++ )
        {
            crossPromotionInfo = (CrossPromotionInfo) htCrossPromotionInfo.elementAt( i );
            if ( ( null != crossPromotionInfo ) && ( (crossPromotionInfo.impressions != 0) || (crossPromotionInfo.clicks != 0) ) )
            {
                String url = apiHttpUrl.replace( "[gid]", Strings.getProperty( "GAME_ID", "" ) + "" );
                url = url.replace( "[banner_id]", crossPromotionInfo.promoId + "" );
                url = url.replace( "[banner_impr]", crossPromotionInfo.impressions + "" );
                url = url.replace( "[banner_clicks]", crossPromotionInfo.clicks + "" );
                // The device placeholder is filled with an empty string, here and in
                // requestCrossPromotion.
                url = url.replace( "[did]", "" );
                debug_print( "!!! URL = <" + url + ">" );
                try
                {
                    // The response body is ignored; only the absence of an exception counts as
                    // delivery.
                    Utils.httpRequest( url, "GET", null );
                    crossPromotionInfo.clicks = 0;
                    crossPromotionInfo.impressions = 0;
                }
                catch ( Exception e )
                {
                }
            }
        }
        if ( isLast )
        {
            crossPromotionDataSave();
            requestCrossPromotion();
        }
    }

    /**
     * Fills the template and fetches the banner list. A download exception or a null response
     * clears the list and saves it empty, so the next startup also finds no records; otherwise the
     * bytes go to parseCrossPromotionData.
     */
    static void requestCrossPromotion()
    {
        debug_print( "requestCrossPromotion" );
        byte[] receivedData = null;
        String apiHttpUrl = Strings.getProperty( "CROSS_PROMOTION_URL", DEFAULT_CROSS_PROMOTION_URL );
        try
        {
            String url = apiHttpUrl.replace( "[prov]", Strings.getProperty( "PROV_ID","" ) + "" );
            url = url.replace( "[gid]", Strings.getProperty( "GAME_ID", "" ) + "" );
            url = url.replace( "[did]", "" );
            debug_print( "!!! CROSS_PROMOTION_URL = <" + url + ">" );
            receivedData = Utils.httpRequest( url, "GET", null );
        }
        catch ( Exception e )
        {
            debug_print( "   requestCrossPromotion download error <" + e + ">" );
            htCrossPromotionInfo.clear();
            crossPromotionDataSave();
            return;
        }
        if ( null != receivedData )
        {
            parseCrossPromotionData ( receivedData );
        }
        else
        {
            htCrossPromotionInfo.clear();
            crossPromotionDataSave();
        }
    }
    
    /**
     * Its order sets the rotation order walked by currentBannerNumber; parseCrossPromotionData
     * refills it in place and never reassigns it, so the object crossPromotionDataSave locks on
     * stays the same.
     */
    public static Vector<CrossPromotionInfo> htCrossPromotionInfo = new Vector<CrossPromotionInfo>();
    
    /**
     * Expects a JSON array of objects with id, weight, atlas, atlas_hash, xml, xml_hash and
     * target. Each id is looked up in the current list; a match is reused with its counters,
     * hashes and cached sprite, and otherwise a new record is made. Ids missing from the response
     * are dropped. For example, old ids [3,5] and response ids [5,9] give [5 reused, 9 new], and 3
     * is removed. Any parse exception clears the list and saves it empty.
     */
    static void parseCrossPromotionData( byte[] promoteInfo )
    {
        debug_print( "parseCrossPromotionData()..." );        
        if ( ( null == promoteInfo ) || ( promoteInfo.length == 0 ) )
        {
            debug_print( "parseCrossPromotionData()  - data is null or empty" );
            htCrossPromotionInfo.clear();
            crossPromotionDataSave();
            return;
        }

        debug_print( "   parseCrossPromotionData) XML: " + Utils.utfBytes2String( promoteInfo, false ) );

        try
        {
            JSONArray bebe = new JSONArray( Utils.utfBytes2String( promoteInfo, false ) );
            debug_print( "!!! L = " + bebe.length() );
            // An empty array means no banners are offered, so the stored list is emptied too.
            if ( bebe.length() == 0 )
            {
                debug_print( "parseCrossPromotionData()  - bebe is null or empty" );
                htCrossPromotionInfo.clear();
                crossPromotionDataSave();
                return;
            }
            CrossPromotionInfo crossPromotionInfo;            
            CrossPromotionInfo crossPromotionInfoTEMP;            
            Vector<CrossPromotionInfo> htCrossPromotionInfo_NEW = new Vector<CrossPromotionInfo>();
            for ( int i = 0; i < bebe.length(); i++ )
            {                
                final JSONObject o = ( JSONObject ) bebe.get( i );
                debug_print( "!!! " + i + ")" + o.toString() );
                // An object with no id gets -1. The lookup searches only the old list, so the same
                // id twice in one response yields two entries.
                final int promoId  = o.optInt( "id", -1 );
                boolean foundRecord = false;
                crossPromotionInfo = null;
                for ( int j = 0; j < htCrossPromotionInfo.size(); j++ )
                {
                    crossPromotionInfoTEMP = (CrossPromotionInfo) htCrossPromotionInfo.elementAt( j );
                    if ( crossPromotionInfoTEMP.promoId == promoId )
                    {
                        crossPromotionInfo = crossPromotionInfoTEMP;
                        foundRecord = true;
                        htCrossPromotionInfo_NEW.add( crossPromotionInfo );
                        break;
                    }
                }                
                if ( foundRecord == false )
                {
                    crossPromotionInfo = new CrossPromotionInfo();
                    crossPromotionInfo.promoId = promoId;
                    htCrossPromotionInfo_NEW.add( crossPromotionInfo );
                }
                // optString returns an empty string for a missing key, and an empty URL skips that
                // download below.
                crossPromotionInfo.weight = o.optInt( "weight", -1 );
                crossPromotionInfo.atlasUrl  = o.optString( "atlas" );
                String newAtlasHash  = o.optString( "atlas_hash" );
                crossPromotionInfo.xmlUrl = o.optString( "xml" );
                String newXmlHash = o.optString( "xml_hash" );               
                crossPromotionInfo.targetUrl  = o.optString( "target" );
                                
                // The layout is downloaded only when its hash changed and a URL is given; an
                // unchanged hash keeps the layout values restored from storage.
                if ( ( crossPromotionInfo.xmlHash.equalsIgnoreCase( newXmlHash ) == false ) && ( crossPromotionInfo.xmlUrl.length() > 0 ) )
                {
                    // Cleared before downloading so a failed download or an invalid layout leaves
                    // the banner unusable instead of keeping stale values.
                    crossPromotionInfo.isXmlReady = false;
                    byte[] receivedData = null;
                    try
                    {
                        debug_print( "!!! xmlUrl = <" + crossPromotionInfo.xmlUrl + ">" );
                        receivedData = Utils.httpRequest( crossPromotionInfo.xmlUrl, "GET", null );
                    }
                    catch ( Exception e )
                    {
                        debug_print( "   requestCrossPromotion download error <" + e + ">" );
                    }
                    if ( null != receivedData )
                    {
                        parseCrossPromotionXMLImageData( receivedData, crossPromotionInfo );
                        if ( crossPromotionInfo.isXmlReady )
                        {
                            // The new hash is stored only after a valid layout, so a failed
                            // attempt is retried on the next refresh.
                            crossPromotionInfo.xmlHash = newXmlHash;
                        }
                    }
                }                                
                
                if ( ( crossPromotionInfo.atlasHash.equalsIgnoreCase( newAtlasHash ) == false ) && ( crossPromotionInfo.atlasUrl.length() > 0 ) )
                {
                    // Same rule as the layout: readiness is cleared first, and the hash is
                    // committed only after the image is stored.
                    crossPromotionInfo.isImageReady = false;                    
                    byte[] receivedData = null;
                    try
                    {
                        debug_print( "!!! atlasUrl = <" + crossPromotionInfo.atlasUrl + ">" );
                        receivedData = Utils.httpRequest( crossPromotionInfo.atlasUrl, "GET", null );
                    }
                    catch ( Exception e )
                    {
                        debug_print( "   requestCrossPromotion download error <" + e + ">" );
                    }
                    if ( null != receivedData )
                    {                        
                        onDownloadCrossPromotionImage( receivedData, crossPromotionInfo );
                        if ( crossPromotionInfo.isImageReady )
                        {
                            crossPromotionInfo.atlasHash = newAtlasHash;
                        }
                    }                    
                }              
            }
            // Done only after every object is processed, so the drawing side sees the old list
            // until the merge finishes.
            htCrossPromotionInfo.clear();
            htCrossPromotionInfo.addAll( htCrossPromotionInfo_NEW );    
            crossPromotionDataSave();
        }
        catch ( Exception e )
        {
            htCrossPromotionInfo.clear();
            crossPromotionDataSave();
        }
        debug_print( "parseCrossPromotionData()... ------------>" );        
    }

    /**
     * Result codes returned by show; ErrorPromoNotLoaded is not returned by any method here.
     */
    static final int ErrorNone = 0;
    static final int ErrorImageNotLoaded = 1;
    static final int ErrorPromoNotLoaded = 2;    
    static final int ErrorPromoNotAvailable = 3;  
    static final int ErrorPromoAlreadyShowing = 4;
    static final int ErrorImageNotCreated = 5;
   
    /**
     * Once the shown banner reaches this many impressions, show sends the counters, but only if no
     * banner has clicks still pending.
     */
    static final int BANNER_IMPRESSIONS_FOR_DISPATCH = 5;

    /**
     * Pull-parses the layout and copies the integer text of the width, height, framesX, framesY,
     * speed and loop tags into the record, wherever they are nested. For example, width 100,
     * height 120, framesX 4, framesY 2, speed 10 and loop 1 describe 8 frames of 100x120 and mark
     * the layout ready. Non-numeric text throws NumberFormatException, which is caught; values
     * already assigned stay set, and isXmlReady stays as the caller left it.
     */
    static void parseCrossPromotionXMLImageData( byte[] xmlData, CrossPromotionInfo crossPromotionInfo )
    {
            debug_print( "parseCrossPromotionXMLImageData()..." );
            if ( ( null == xmlData ) || ( xmlData.length == 0 ) )
            {
                debug_print( "parseCrossPromotionXMLImageData()  - data is null or empty" );
                return;
            }
            debug_print( "   parseCrossPromotionXMLImageData) XML: " + Utils.utfBytes2String( xmlData, false ) );
            try
            {
                int eventType;
                final KXmlParser xpp = new KXmlParser();
                xpp.setInput( new ByteArrayInputStream( xmlData ), null );
                while ( true )
                {
                    eventType = xpp.next();
                    if ( eventType == XmlPullParser.END_DOCUMENT )
                    {
                        break;
                    }
                    // getName is null for text events, which is harmless because each comparison
                    // calls equals on the literal.
                    String tagName = xpp.getName();

                    switch ( eventType )
                    {
                        case XmlPullParser.START_TAG:
                            if ( "animfile".equals( tagName ) )
                            {
                            }
                            else if ( "width".equals( tagName ) )
                            {
                                // nextText moves the parser onto the element's END_TAG, so the
                                // switch never sees the closing tags of these value elements.
                                crossPromotionInfo.imageFramesWidth = Integer.parseInt( xpp.nextText() );
                            }
                            else if ( "height".equals( tagName ) )
                            {
                                crossPromotionInfo.imageFramesHeight  = Integer.parseInt( xpp.nextText() );
                            }
                            else if ( "framesX".equals( tagName ) )
                            {
                                crossPromotionInfo.imageFramesX = Integer.parseInt( xpp.nextText() );
                            }
                            else if ( "framesY".equals( tagName ) )
                            {
                                crossPromotionInfo.imageFramesY = Integer.parseInt( xpp.nextText() );
                            }
                            else if ( "speed".equals( tagName ) )
                            {
                                crossPromotionInfo.imageFramesSpeed = Integer.parseInt( xpp.nextText() );
                            }
                            else if ( "loop".equals( tagName ) )
                            {
                                crossPromotionInfo.imageFramesLoop = Integer.parseInt( xpp.nextText() );
                            }
                            break;
                            
                        case XmlPullParser.END_TAG:
                            // Readiness is decided when animfile closes, so only values read up to
                            // that point count.
                            if ( ( "animfile".equals( tagName ) ) &&                                
                                 hasValidFrameLayout( crossPromotionInfo ) )
                            {
                                crossPromotionInfo.isXmlReady = true;
                            }
                            break;
                    }
                }
                debug_print( "!!! (" + crossPromotionInfo.imageFramesWidth + ", " + crossPromotionInfo.imageFramesHeight + ", " + crossPromotionInfo.imageFramesX + ", " + crossPromotionInfo.imageFramesY + ", " + crossPromotionInfo.imageFramesSpeed + ", " + crossPromotionInfo.imageFramesLoop + ")" );
            }
            catch ( Exception e )
            {
                debug_print( "parseCrossPromotionXMLImageData error <" + e + ">" );
            }
    }
   
    /**
     * Requires width, height, both frame counts and speed to be positive, and checks in long
     * arithmetic that the frame count and atlas extents fit an int. For example, framesX 70000 and
     * framesY 70000 give 4.9e9 and fail. A positive speed also keeps paint's 1000 / speed division
     * from being a division by zero. The loop value is not checked.
     */
    private static boolean hasValidFrameLayout( CrossPromotionInfo info )
    {
        if ( ( info.imageFramesWidth <= 0 ) || ( info.imageFramesHeight <= 0 ) ||
             ( info.imageFramesX <= 0 ) || ( info.imageFramesY <= 0 ) || ( info.imageFramesSpeed <= 0 ) )
        {
            return false;
        }
        return ( (long) info.imageFramesX * info.imageFramesY <= Integer.MAX_VALUE ) &&
               ( (long) info.imageFramesWidth * info.imageFramesX <= Integer.MAX_VALUE ) &&
               ( (long) info.imageFramesHeight * info.imageFramesY <= Integer.MAX_VALUE );
    }

    /**
     * Stores the atlas bytes with an int length prefix under "cpi_" plus promoId; show reads them
     * back with readInt and readFully. isImageReady becomes true only if saveData returns without
     * an exception.
     */
    static void onDownloadCrossPromotionImage( byte[] imageData, CrossPromotionInfo crossPromotionInfo )
    {
        debug_print( "onDownloadCrossPromotionImage()..." );
        if ((null == imageData) || (imageData.length == 0))
        {
            debug_print("onDownloadCrossPromotionImage()  - data is null or empty");
            return;
        }
        try
        {
            crossPromotionInfo.savedImagePath = "cpi_" + crossPromotionInfo.promoId;
            ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
            DataOutputStreamEx dos = new DataOutputStreamEx( byteArray );
            dos.writeInt( imageData.length );
            dos.write( imageData );
            Utils.closeOutputStream( dos );
            byte[] data = byteArray.toByteArray();
            Utils.saveData( crossPromotionInfo.savedImagePath, data );
            debug_print( "!!!  crossPromotion.isImageReady = true;" );
            crossPromotionInfo.isImageReady = true;
        }
        catch ( Exception ex )
        {
            debug_print( "YCProfile::onDownloadCrossPromotionImage() - error creating image file! + <" + ex + ">" );
        }
    }
    
    /**
     * Index of the banner that show, paint and getTargetURL use; hide advances it, and show resets
     * it to 0 when a refresh has shrunk the list.
     */
    static int currentBannerNumber = 0;
    
    
   /**
    * Uses ramka[2] and ramka[3] as the drawn size, and both are 0 until isAvailable has computed
    * the layout, so this should run after isAvailable first returns true. It copies a 218x247
    * region from the texture and always returns true.
    */
   public static boolean loadRamka()
   {
        ramkaTexture = new MG_TEXTURE();
        ramkaTexture.LoadTexture("/img/JDF_button.png");
        ramkaSprite = new MG_SPRITE(ramkaTexture,1,1);
        ramkaSprite.AddRect(0, 0, ramka[2], ramka[3], 0, 0, 218, 247);
        ramkaSprite.AddFrameData(1);

       return true;
   }
   /**
    * ramka holds x, y, width and height of the frame overlay, and ono holds the same for the
    * banner animation; isAvailable fills both.
    */
   public static int[] ramka = new int[]{0,0,0,0};
   public static int[] ono = new int[]{0,0,0,0};

    /**
     * True only if the list is non-empty and every record reports itself available. The first true
     * result also converts the layout from a 1080-pixel-high design to the real screen, divided by
     * the draw driver's scale. For example, a 720 px height at scale 1 gives a factor of about
     * 0.667, so ramka is {11,410,145,164} and ono is {24,426,116,116}. isInited keeps these values
     * fixed afterwards, even if the screen height changes.
     */
    public static boolean isAvailable()
    {
        if ( htCrossPromotionInfo.size() == 0 )
        {
            return false;
        }
        for ( int i=0; i<htCrossPromotionInfo.size(); i++ )
        {
            if ( htCrossPromotionInfo.elementAt( i ).isAvailable() == false )
            {
                debug_print( "!!! isAvailable() " + i + ")" );
                return false;
            }
        }
        if ( !isInited )
        {
            isInited = true;
            // layout is designed for a 1080 px high screen
            float koofizient = MG_ENGINE.MainView.getRealHeight() / 1080f;

            ramka[0] = (int)(17f * koofizient / MG_DRAW_DRIVER.getScaleX());
            ramka[1] = (int)(615f * koofizient / MG_DRAW_DRIVER.getScaleY());
            ramka[2] = (int)(218f * koofizient / MG_DRAW_DRIVER.getScaleX());
            ramka[3] = (int)(247f * koofizient / MG_DRAW_DRIVER.getScaleY());

            ono[0] = (int)(36f * koofizient / MG_DRAW_DRIVER.getScaleX());
            ono[1] = (int)(639f * koofizient / MG_DRAW_DRIVER.getScaleY());
            ono[2] = (int)(koofizient * 175f / MG_DRAW_DRIVER.getScaleX());
            ono[3] = (int)(koofizient * 175f / MG_DRAW_DRIVER.getScaleY());
        }
        return true;
    }   
    
    /**
     * Returns ErrorNone after making the current banner visible. Missing image and missing layout
     * both return ErrorImageNotLoaded. The sprite is built lazily from the stored atlas and cached
     * on the record. Each successful call counts an impression, saves it, and may trigger a
     * counter report.
     */
    public static int show()
    {
        if ( htCrossPromotionInfo.size() == 0 )
        {
            return ErrorPromoNotAvailable;
        }
        if ( isVisible )
        {
            return ErrorPromoAlreadyShowing;
        }
        if ( currentBannerNumber >= htCrossPromotionInfo.size() )
        {
            currentBannerNumber = 0;
        }
        if ( htCrossPromotionInfo.elementAt( currentBannerNumber ).isImageReady == false )
        {
            return ErrorImageNotLoaded;
        }
        if ( htCrossPromotionInfo.elementAt( currentBannerNumber ).isXmlReady == false )
        {
            return ErrorImageNotLoaded;
        }

        // Reused records keep their cached sprite across refreshes, so this block runs once per
        // record object.
        if ( htCrossPromotionInfo.elementAt( currentBannerNumber ).sprite_ == null )
        {
            byte[] imageData = null;
            DataInputStreamEx dis = null;
            try
            {
                // If loading fails, imageData stays null; the texture creation below then throws,
                // the Throwable catch sets the sprite to null, and show returns
                // ErrorImageNotCreated.
                dis = Utils.loadData( "cpi_" + htCrossPromotionInfo.elementAt( currentBannerNumber ).promoId );
                int imageDataSize = dis.readInt();
                imageData = new byte[ imageDataSize ];
                dis.readFully( imageData );
            }
            catch ( Exception ex )
            {
            }
            finally
            {
                Utils.closeInputStream( dis );            
            }
            htCrossPromotionInfo.elementAt( currentBannerNumber ).texture_ = null;
            htCrossPromotionInfo.elementAt( currentBannerNumber ).sprite_ = null;
            try
            {
                htCrossPromotionInfo.elementAt( currentBannerNumber ).texture_ = new MG_TEXTURE();
                if ( htCrossPromotionInfo.elementAt( currentBannerNumber ).texture_.createTexture( imageData, 0, imageData.length ) )
                {
                    int bannerHSize = htCrossPromotionInfo.elementAt( currentBannerNumber ).imageFramesX;
                    int bannerVSize = htCrossPromotionInfo.elementAt( currentBannerNumber ).imageFramesY;

                    int bannerHFrameSize = htCrossPromotionInfo.elementAt( currentBannerNumber ).imageFramesWidth;
                    int bannerVFrameSize = htCrossPromotionInfo.elementAt( currentBannerNumber ).imageFramesHeight;
                    // One rectangle per frame in row-major order: row j, column i takes the source
                    // rectangle at (width * i, height * j), drawn at ono[2] x ono[3]. With 4x2
                    // frames of 100x120, frame 5 is row 1, column 1 at (100,120).
                    htCrossPromotionInfo.elementAt( currentBannerNumber ).sprite_ = new MG_SPRITE( htCrossPromotionInfo.elementAt( currentBannerNumber ).texture_, bannerHSize * bannerVSize, bannerHSize * bannerVSize );
                    for ( int j = 0; j < bannerVSize; j++ )
                    {
                        for ( int i = 0; i < bannerHSize; i++ )
                        {
                            htCrossPromotionInfo.elementAt( currentBannerNumber ).sprite_.AddRect( 0, 0, ono[2], ono[3], bannerHFrameSize*i, bannerVFrameSize*j, bannerHFrameSize, bannerVFrameSize );
                            htCrossPromotionInfo.elementAt( currentBannerNumber ).sprite_.AddFrameData( 1 );
                        }
                    }
                }
                else
                {
                    htCrossPromotionInfo.elementAt( currentBannerNumber ).sprite_ = null;
                }
            }
            catch (Throwable e )
            {
                htCrossPromotionInfo.elementAt( currentBannerNumber ).sprite_ = null;
            }
        }
        if ( htCrossPromotionInfo.elementAt( currentBannerNumber ).sprite_ == null )
        {
            return ErrorImageNotCreated;
        }

        isVisible = true;
        // The impression is saved at once, so it survives a restart even if no report is sent.
        htCrossPromotionInfo.elementAt( currentBannerNumber ).impressions++;
        crossPromotionDataSave();
        if ( htCrossPromotionInfo.elementAt( currentBannerNumber ).impressions >= BANNER_IMPRESSIONS_FOR_DISPATCH )
        {
            boolean needDispatch = true;
            for ( int i = 0; i < htCrossPromotionInfo.size(); i++ )
            {
                if ( htCrossPromotionInfo.elementAt( i ).clicks > 0 )
                {
                    needDispatch = false;
                    break;
                }
            }
            if ( needDispatch )
            {
                crossPromotionAnalyticsSend( false );
            }
        }
        return ErrorNone;
    }
    
    /**
     * Resets the animation so the next show starts from frame 0 with fresh timing, then moves to
     * the next banner in a circular order when more than one exists.
     */
    public static void hide()
    {
        if ( !isVisible )
        {
            return;
        }
        isVisible = false;
        
        currFrameX = 0;
        currFrameY = 0;
        timeStart = 0;
        loopFinished = false;

        if ( htCrossPromotionInfo.size() > 1 )
        {
            currentBannerNumber = ( currentBannerNumber + 1 ) %  htCrossPromotionInfo.size();
        }
    }
    
    public static void setScale(float x,float y)
    {
        scaleX = x;
        scaleY = y;  
    }
    
    /**
     * positionX and positionY are not read by the drawing code here; paint uses the ono and ramka
     * coordinates instead.
     */
    public static void setPosition(int x,int y)
    {
        positionX = x;
        positionY = y;
    }
    
    /**
     * Frame size times scale, truncated; 100x120 at scale 1.5 gives {150,180}. It reads the
     * current banner without a bounds check, so an empty list throws.
     */
    public static int[] getGlobalSize()
    {
        return new int[]{(int)( scaleX * htCrossPromotionInfo.elementAt( currentBannerNumber ).imageFramesWidth),
                         (int)( scaleY * htCrossPromotionInfo.elementAt( currentBannerNumber ).imageFramesHeight)};
    }
    
    /**
     * Draws the current frame and then the overlay over it, and changes frame every 1000 / speed
     * milliseconds using integer division. For example, speed 10 gives 100 ms, and any speed above
     * 1000 gives 0, so every paint advances.
     */
    public static void paint()
    {
        if ( !isVisible )
        {
            return;
        }
        if ( htCrossPromotionInfo.size() <= currentBannerNumber )
        {
            return;
        }
        if ( ( htCrossPromotionInfo.elementAt( currentBannerNumber ) == null ) || ( htCrossPromotionInfo.elementAt( currentBannerNumber ).sprite_ == null ) )
        {
            return;
        }
        if ( htCrossPromotionInfo.elementAt( currentBannerNumber ).isAvailable() == false )
        {
            return;
        }

        MG_SPRITE anim = htCrossPromotionInfo.elementAt( currentBannerNumber ).sprite_;
        anim.Draw(ono[0],ono[1], currFrameY * htCrossPromotionInfo.elementAt( currentBannerNumber ).imageFramesX + currFrameX);
        ramkaSprite.Draw(ramka[0],ramka[1],0);

        // Timing starts on the first paint after show, because hide set timeStart to 0.
        if ( timeStart <= 0 )
        {
            timeStart = System.currentTimeMillis();
        }
        boolean needToChangeFrame = false;
        if ( ( System.currentTimeMillis() - timeStart ) >= ( 1000 / htCrossPromotionInfo.elementAt( currentBannerNumber ).imageFramesSpeed ) )
        {
            needToChangeFrame = true;
            timeStart = System.currentTimeMillis();
        }
        // Placed after the timing update, so the timestamp keeps moving while the finished
        // animation stays on one frame.
        if ( loopFinished )
        {
            return;
        }
        if ( needToChangeFrame )
        {
            // With 4x2 frames, (3,0) advances to (0,1), and (3,1) wraps to (0,0), which sets
            // loopFinished when the loop value is 0.
            currFrameX++;
            if ( ( currFrameX % htCrossPromotionInfo.elementAt( currentBannerNumber ).imageFramesX ) == 0 )
            {
                currFrameX   = 0;
                currFrameY++;
            }
            currFrameY %= htCrossPromotionInfo.elementAt( currentBannerNumber ).imageFramesY;
            if ( ( currFrameX == 0 ) && ( currFrameY == 0 ) )
            {
                if ( htCrossPromotionInfo.elementAt( currentBannerNumber ).imageFramesLoop == 0 )
                {
                    loopFinished = true;
                }
            }
        }
    }

    /**
     * Counts a click and reports the counters right away on the calling thread, network request
     * included, before returning the target. It returns null when no usable banner is visible, and
     * the click is counted whether or not the caller opens the URL.
     */
    public static String getTargetURL()
    {
        if ( !isVisible )
        {
            return null;
        }
        if ( htCrossPromotionInfo.size() <= currentBannerNumber )
        {
            return null;
        }
        if ( ( htCrossPromotionInfo.elementAt( currentBannerNumber ) == null ) || ( htCrossPromotionInfo.elementAt( currentBannerNumber ).sprite_ == null ) )
        {
            return null;
        }
        if ( htCrossPromotionInfo.elementAt( currentBannerNumber ).isAvailable() == false )
        {
            return null;
        }
        htCrossPromotionInfo.elementAt( currentBannerNumber ).clicks++;
        crossPromotionAnalyticsSend( false );
        return htCrossPromotionInfo.elementAt( currentBannerNumber ).targetUrl;
    }

}
