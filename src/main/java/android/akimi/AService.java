/*
 * Handles intents one at a time on the IntentService worker thread and branches on the integer
 * extra mode. Mode 7 calls updateScrAd and then records a new version. Mode 9 shows one ad. Modes
 * 8 and 10 build adList from getNextScrAd plus up to two getFirstScrAd results and pass it to
 * AdManager, which supplies the ads, the image cache and the show calls. Mode 8 waits for index
 * 0's logo bitmap: when it is not cached, loadImage gets this service with viewId 0, and
 * onImageLoaded later shows the list still held in adList.
 */
package android.akimi;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Worker service that prepares screen ads off the main thread; it also receives the logo callback
 * for the full-screen ad.
 */
public class AService extends IntentService implements ImageCallback {
    /**
     * Holds the ads for the pending show in modes 8 and 10, in order; index 0 is the getNextScrAd
     * result and supplies the logo. It lives across intents because onImageLoaded reads it after
     * onHandleIntent has returned, so a later mode 8 or 10 intent that clears it also changes what
     * a still-pending logo callback shows.
     */
    ArrayList adList;

    /**
     * Creates an IntentService with configurable name
     * @param name the internal name used to name the worker thread
     * (mostly for debugging purposes)
     */
    public AService(String name) {
        super(name);
        this.adList = new ArrayList();
    }

    /**
     * Creates an IntentService with default name.
     */
    public AService() {
        // Android creates a manifest-declared service through its no-argument constructor; this
        // one names the worker thread after AdManager's class name.
        super(AdManager.class.getName());
        this.adList = new ArrayList();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if ( intent != null ) {
            AdItem adItem = null;

            // An intent without the mode extra yields 0, which matches no branch, so it is
            // ignored.
            int mode  = intent.getIntExtra("mode", 0);

            Logger.debug(getClass(), "onHandleIntent:" + mode);

            // Mode 8 builds a list of up to three ads and shows it as a full-screen ad.
            if ( mode==8 ) {
                Context context = getApplicationContext();

                if ( AdManager.getInstance(context).isScrAdEnabled() ) {
                    adList.clear();

                    adItem = AdManager.getInstance(context).getNextScrAd( );
                    if ( adItem == null)  {
                        Logger.warn("no scr ad");
                        return;
                    }
                    adList.add(adItem);

                    // Up to two more items come from getFirstScrAd, and a null result just leaves
                    // that slot out, so the list holds one to three items. Unlike mode 10, no
                    // package comparison is made, so each non-null result is appended as returned.
                    adItem = AdManager.getInstance(context).getFirstScrAd();
                    if ( adItem != null)  {

                        if ( adItem.logo!=null && adItem.logo.length()!=0 ) {
                            // A missing logo is requested with viewId -1 and no callback, which
                            // only asks the cache to fetch it; nothing here waits for or reacts to
                            // that load.
                            Bitmap bmp = AdManager.getInstance(this).getImageCache().getBitmap(adItem.logo);
                            if( bmp==null )
                                AdManager.getInstance(this).getImageCache().loadImage(adItem.logo,  -1, null);
                        }

                        adList.add(adItem);
                    }

                    adItem = AdManager.getInstance(context).getFirstScrAd();
                    if ( adItem != null)  {

                        if ( adItem.logo!=null && adItem.logo.length()!=0 ) {
                            Bitmap bmp = AdManager.getInstance(this).getImageCache().getBitmap(adItem.logo);
                            if( bmp==null )
                                AdManager.getInstance(this).getImageCache().loadImage(adItem.logo,  -1, null);
                        }

                        adList.add(adItem);
                    }

                    // Only index 0's logo decides the show: if it is empty, no full-screen ad is
                    // shown for this intent, whatever the other items hold.
                    if ( !TextUtils.isEmpty(((AdItem) adList.get(0)).logo) ) {
                        Bitmap logo = AdManager.getInstance(this).getImageCache().getBitmap(((AdItem) adList.get(0)).logo);
                        if ( logo != null)
                            // ロゴ画像がキャッシュ済なので直接呼び出し
                            AdManager.getInstance(getApplicationContext()).showFullScreenAd(logo, adList);
                        else
                            // ロゴ画像がキャッシュ済ではないのでローダーから
                            AdManager.getInstance(this).getImageCache().loadImage(((AdItem) adList.get(0)).logo, 0, this);
                    }
                }
            } else if ( mode==7 ) {
                // The new version comes from the scrVer extra and defaults to 0 when absent.
                int scrVer = intent.getIntExtra("scrVer", 0);

                Logger.debug("scrVer:" + AdManager.getInstance(getApplicationContext()).getScrAdVersion() + "/" + scrVer);
                // The last scr package is reset and the version stored only when updateScrAd
                // returns true; on false both keep their previous values.
                if ( AdManager.getInstance(getApplicationContext()).updateScrAd( ) ) {
                    AdManager.getInstance(getApplicationContext()).setLastScrPackage(null);
                    AdManager.getInstance(getApplicationContext()).setScrAdVersion(scrVer);
                }
            } else if ( mode==9 ) {
                Context context = getApplicationContext();

                if ( AdManager.getInstance(context).isScrAdEnabled() ) {

                    adItem = AdManager.getInstance(context).getNextScrAd( );
                    if ( adItem == null)  {
                        Logger.warn("no scr ad");
                        return;
                    }

                    // Mode 9 leaves adList untouched. An ad with an empty logo is not shown, and
                    // an uncached logo still shows the ad at once with a null bitmap, with no
                    // image load started.
                    if ( !TextUtils.isEmpty(adItem.logo) ) {
                        Bitmap logo = AdManager.getInstance(this).getImageCache().getBitmap(adItem.logo);
                        if ( logo != null) {
                            // ロゴ画像がキャッシュ済なので直接呼び出し
                            AdManager.getInstance(getApplicationContext()).showScreenAd(logo, adItem);
                        } else {
                            AdManager.getInstance(getApplicationContext()).showScreenAd(null, adItem);
                        }
                    }
                }
            } else if ( mode==10 ) {
                Context context = getApplicationContext();

                if ( AdManager.getInstance(context).isScrAdEnabled() ) {
                    adList.clear();

                    adItem = AdManager.getInstance(context).getNextScrAd( );
                    if ( adItem == null)  {
                        Logger.warn("no scr ad");
                        return;
                    }
                    adList.add(adItem);

                    adItem = AdManager.getInstance(context).getFirstScrAd();
                    // A candidate whose packageName equals index 0's is dropped. For example, if
                    // index 0 is package p and getFirstScrAd returns p, this slot is skipped. The
                    // two candidates are not compared with each other, and packageName must be
                    // non-null because equals is called on it.
                    if ( adItem != null && !adItem.packageName.equals(((AdItem) adList.get(0)).packageName) )  {

                        if ( adItem.logo!=null && adItem.logo.length()!=0 ) {
                            Bitmap bmp = AdManager.getInstance(this).getImageCache().getBitmap(adItem.logo);
                            if( bmp==null )
                                AdManager.getInstance(this).getImageCache().loadImage(adItem.logo,  -1, null);
                        }

                        adList.add(adItem);
                    }

                    adItem = AdManager.getInstance(context).getFirstScrAd();
                    if ( adItem != null && !adItem.packageName.equals(((AdItem) adList.get(0)).packageName) )  {

                        if ( adItem.logo!=null && adItem.logo.length()!=0 ) {
                            Bitmap bmp = AdManager.getInstance(this).getImageCache().getBitmap(adItem.logo);
                            if( bmp==null )
                                AdManager.getInstance(this).getImageCache().loadImage(adItem.logo,  -1, null);
                        }

                        adList.add(adItem);
                    }

                    // Unlike mode 8, an uncached logo does not delay the show: showScreenAdList
                    // receives null and no callback load is started.
                    if ( !TextUtils.isEmpty(((AdItem) adList.get(0)).logo) ) {
                        Bitmap logo = AdManager.getInstance(this).getImageCache().getBitmap(((AdItem) adList.get(0)).logo);
                        if ( logo != null) {
                            // ロゴ画像がキャッシュ済なので直接呼び出し
                            AdManager.getInstance(getApplicationContext()).showScreenAdList(logo, adList);
                        } else {
                            AdManager.getInstance(getApplicationContext()).showScreenAdList(null, adList);
                        }
                    }
                }
            }
        }
    }

    /**
     * ロゴ画像の取得が終わったらコール
     */
    @Override
    public final void onImageLoaded(Bitmap bmp, String url, int viewId) {
        // Only a non-null bitmap for viewId 0, the id mode 8 passes with this callback, leads to a
        // show; failed loads and other ids are dropped, and that intent's full-screen ad then
        // never appears.
        if (bmp != null) {
            switch (viewId) {
                case 0:
                    // An empty list ends the callback because index 0 is read next.
                    if ( adList==null || adList.size()==0 ) return;

                    AdItem ad = (AdItem) adList.get(0);
                    if ( ad == null)  {
                        Logger.warn("no screen ad");
                        return;
                    }

                    AdManager.getInstance(getApplicationContext()).showFullScreenAd(bmp, adList);
                    break;
            }
        }
    }


}
