/*
 * Keeps app-wide state in one lazily created instance: the user and Umeng community user, the last
 * location event, search and route-detail data, OSS token state and flags. It also owns a bitmap
 * cache keyed by image name, filled from files under the app's files directory or from assets. The
 * cache holds soft references, so the garbage collector may drop bitmaps under memory pressure and
 * the getters decode them again on the next request. OSS buckets are cached by name, and the audio
 * autoplay setting and the app file path are read once and then served from memory.
 */
package com.soltelor.milemex.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.model.OSSFederationToken;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.soltelor.milemex.event.LocationEvent;
import com.soltelor.milemex.model.BRouteDetailModel;
import com.soltelor.milemex.model.prepareprodsearch.PrepareProdSearchInfo;
import com.soltelor.milemex.model.routedetail.ScenicImpression;
import com.soltelor.milemex.model.routedetail.ScenicRecommond;
import com.soltelor.milemex.model.routedetail.ValuableScenic;
import com.soltelor.milemex.model.user.User;
import com.milemex.common.BitmapUtil;
import com.milemex.common.SPUtils;
import com.milemex.common.SdCardUtils;
import com.umeng.comm.core.beans.CommUser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only getInstance() shares one object; the constructor is public, so new GlobalDataUtil() builds
 * a separate instance with its own empty caches. No map or field here is guarded by a lock.
 */
public class GlobalDataUtil {

    private LocationEvent locationEvent = null;

    /**
     * volatile lets the double-checked locking in getInstance() see a fully built object once
     * another thread has assigned it.
     */
    private static volatile GlobalDataUtil instance = null;

    private PrepareProdSearchInfo prepareProdSearchInfo;
    private User user;

    /**
     * -1 means not loaded yet; getAudioAutoPlay() reads storage only while the value is negative.
     */
    private int audioAutoPlay = -1;

    /**
     * Wheel images and asset images share this map, so one name refers to one bitmap whichever
     * loader stored it.
     */
    private Map<String, SoftReference<Bitmap>> wheelImageCache;
    /**
     * A null bucket from the service is stored too and then served from here.
     */
    private Map<String, OSSBucket> ossBucketMap;

    private OSSFederationToken ossFederationToken;

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 and keeps no alpha, so a 1000x800 image takes
     * about 1.6 MB instead of 3.2 MB.
     */
    private BitmapFactory.Options options;

    private boolean isFirstGetOSSToken = true;

    //保存路径
    private String appFilePath;

    private int visiterLimit=2;

    private SparseArray<String> hasVisited;

    private CommUser umengUser;

    private boolean communityActivityHasShown=false;

    private List<ScenicImpression> scenicImpressions;
    private ValuableScenic bValuableScenic;

    private List<ScenicRecommond> scenicRecommonds;

    private BRouteDetailModel bRouteDetailModel;

    /**
     * The outer test skips the lock once the instance exists; the inner test stops two threads
     * that both passed the outer test from building two instances.
     */
    public static GlobalDataUtil getInstance() {

        if (instance == null) {
            synchronized (GlobalDataUtil.class) {
                if (instance == null) {
                    instance = new GlobalDataUtil();
                }
            }

        }
        return instance;
    }

    public BRouteDetailModel getbRouteDetailModel() {
        return bRouteDetailModel;
    }

    public void setbRouteDetailModel(BRouteDetailModel bRouteDetailModel) {
        this.bRouteDetailModel = bRouteDetailModel;
    }

    public List<ScenicImpression> getScenicImpressions() {
        return scenicImpressions;
    }

    public void setScenicImpressions(List<ScenicImpression> scenicImpressions) {
        this.scenicImpressions = scenicImpressions;
    }

    public GlobalDataUtil() {
        wheelImageCache = new HashMap<>();
        ossBucketMap = new HashMap<>();
        options = new BitmapFactory.Options();

        options.inPreferredConfig = Bitmap.Config.RGB_565;

        hasVisited=new SparseArray<>();

    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public LocationEvent getLocationEvent() {
        return locationEvent;
    }

    public void setLocationEvent(LocationEvent locationEvent) {
        this.locationEvent = locationEvent;
    }

    public PrepareProdSearchInfo getPrepareProdSearchInfo() {
        return prepareProdSearchInfo;
    }

    public void setPrepareProdSearchInfo(PrepareProdSearchInfo prepareProdSearchInfo) {
        this.prepareProdSearchInfo = prepareProdSearchInfo;
    }

    /**
     * Reads the audio_auto_play key, defaulting to 0, only on the first call. If 1 is stored, the
     * first call caches and returns 1; after setAudioAutoPlay(0) it returns 0 without reading
     * storage again.
     */
    public int getAudioAutoPlay(Context context) {
        if (audioAutoPlay < 0) {
            audioAutoPlay = (int) SPUtils.get(context, "audio_auto_play", 0);
        }
        return audioAutoPlay;
    }

    /**
     * Changes the in-memory value only; a negative value makes the next getAudioAutoPlay() reload
     * from storage.
     */
    public void setAudioAutoPlay(int audioAutoPlay) {
        this.audioAutoPlay = audioAutoPlay;
    }

    /**
     * Uses imgWidth for both bounds and replaces any entry under the key; a null decode result is
     * stored as is and later lookups treat it as a miss.
     */
    public void putWheelImgToCache(String imgKey, File imgFile, int imgWidth) {
        Bitmap bitmap = BitmapUtil.getBitmapFromFile(imgFile, imgWidth, imgWidth);
        SoftReference<Bitmap> softBitmap = new SoftReference<>(bitmap);
        wheelImageCache.put(imgKey, softBitmap);
    }

    public void putWheelImgToCache(String imgKey, File imgFile) {
        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath(), options);
        SoftReference<Bitmap> softBitmap = new SoftReference<>(bitmap);
        wheelImageCache.put(imgKey, softBitmap);
    }

    /**
     * The key is the name alone, so a cached bitmap comes back at whatever size it was decoded;
     * the size only matters when the entry is missing, cleared or recycled and the file is read
     * again.
     */
    public Bitmap getWheelBitmap(Context context, String imgSdPath, String imgName, int itemWidth, int itemHeight) {

        SoftReference<Bitmap> softBitmap = wheelImageCache.get(imgName);
        Bitmap bitmap;
        if (softBitmap == null || softBitmap.get() == null || softBitmap.get().isRecycled()) {
            //第一次加载或原先的Bitmap从缓存中被移除
            bitmap = addWheelBitmapToCache(context, imgSdPath, imgName, itemWidth, itemHeight);
        } else {
            //softBitmap.get()可能为null，即bitmap为null
            bitmap = softBitmap.get();
            // Covers the collector clearing the reference between the check above and this get().
            if (bitmap == null) {
                bitmap = addWheelBitmapToCache(context, imgSdPath, imgName, itemWidth, itemHeight);
            }
        }
        return bitmap;
    }

    /**
     * Unlike getWheelBitmap, does not test isRecycled(), so a recycled bitmap still cached is
     * returned; only a cleared reference triggers a reload from assets.
     */
    public Bitmap getBitMapFromAsset(Context context, String imgName, String imgPath) {
        SoftReference<Bitmap> softBitmap = wheelImageCache.get(imgName);
        Bitmap bitmap;
        if (softBitmap == null) {
            bitmap = addAssetBitmapToCache(context, imgPath, imgName);
        } else {
            //softBitmap.get()可能为null，即bitmap为null
            bitmap = softBitmap.get();
            if (bitmap == null) {
                bitmap = addAssetBitmapToCache(context, imgPath, imgName);
            }
        }
        return bitmap;
    }


    public Bitmap getWheelBitmap(Context context, String imgSdPath, String imgName) {

        SoftReference<Bitmap> softBitmap = wheelImageCache.get(imgName);
        Bitmap bitmap;
        if (softBitmap == null || softBitmap.get() == null || softBitmap.get().isRecycled()) {
            //第一次加载或原先的Bitmap从缓存中被移除
            bitmap = addWheelBitmapToCache(context, imgSdPath, imgName);
        } else {
            //softBitmap.get()可能为null，即bitmap为null
            bitmap = softBitmap.get();
            if (bitmap == null) {
                bitmap = addWheelBitmapToCache(context, imgSdPath, imgName);
            }
        }
        return bitmap;
    }

    /**
     * Tries imgSdPath + ".jpg" under the files directory, then ".png", so when both exist the JPEG
     * wins. For "wheel/a" it tries filesDir/wheel/a.jpg, then filesDir/wheel/a.png; if neither
     * exists it returns null and leaves the cache untouched.
     */
    private Bitmap addWheelBitmapToCache(Context context, String imgSdPath, String imgName, int itemWidth, int itemHeight) {
        Bitmap bitmap = null;
        File imgSdFile = new File(context.getFilesDir(), imgSdPath + ".jpg");
        //jpg
        if (imgSdFile.exists()) {
            bitmap = BitmapUtil.getBitmapFromFile(imgSdFile, itemWidth, itemHeight);
            SoftReference<Bitmap> softBitmap = new SoftReference<>(bitmap);
            wheelImageCache.put(imgName, softBitmap);
        } else {
            //png
            imgSdFile = new File(context.getFilesDir(), imgSdPath + ".png");
            if (imgSdFile.exists()) {
                bitmap = BitmapUtil.getBitmapFromFile(imgSdFile, itemWidth, itemHeight);
                SoftReference<Bitmap> softBitmap = new SoftReference<>(bitmap);
                wheelImageCache.put(imgName, softBitmap);
            }
        }
        return bitmap;
    }

    /**
     * Decodes with default options, not the shared RGB_565 ones, and caches only a non-null
     * result, so a missing asset is retried on every call. Open or read errors are logged and give
     * null; the stream is closed in finally either way.
     */
    private Bitmap addAssetBitmapToCache(Context context, String imgPath, String imgName) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = context.getAssets().open(imgPath);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.d(GlobalDataUtil.class.getSimpleName(), e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.d(GlobalDataUtil.class.getSimpleName(), e.toString());
                }
            }
        }

        if (bitmap != null) {
            SoftReference<Bitmap> softBitmap = new SoftReference<>(bitmap);
            wheelImageCache.put(imgName, softBitmap);
        }
        return bitmap;
    }

    /**
     * Same jpg-then-png search as the sized variant, decoding whole files with the shared options.
     */
    private Bitmap addWheelBitmapToCache(Context context, String imgSdPath, String imgName) {
        Bitmap bitmap = null;
        File imgSdFile = new File(context.getFilesDir(), imgSdPath + ".jpg");
        //jpg
        if (imgSdFile.exists()) {
            bitmap = BitmapFactory.decodeFile(imgSdFile.getPath(), options);

            SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bitmap);
            wheelImageCache.put(imgName, softBitmap);
        } else {
            //png
            imgSdFile = new File(context.getFilesDir(), imgSdPath + ".png");
            if (imgSdFile.exists()) {
                bitmap = BitmapFactory.decodeFile(imgSdFile.getPath(), options);
                SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bitmap);
                wheelImageCache.put(imgName, softBitmap);
            }
        }
        return bitmap;
    }


    /**
     * containsKey rather than a null test means a name seen once, even with a null result, never
     * reaches ossService again; later calls ignore the ossService passed in.
     */
    public OSSBucket getOssBucket(OSSService ossService, String bucketName) {
        OSSBucket ossBucket;
        if (ossBucketMap.containsKey(bucketName)) {
            ossBucket = ossBucketMap.get(bucketName);
        } else {
            ossBucket = ossService.getOssBucket(bucketName);
            ossBucketMap.put(bucketName, ossBucket);
        }
        return ossBucket;
    }

    public OSSFederationToken getOssFederationToken() {
        return ossFederationToken;
    }

    public void setOssFederationToken(OSSFederationToken ossFederationToken) {
        this.ossFederationToken = ossFederationToken;
    }


    public boolean isFirstGetOSSToken() {
        return isFirstGetOSSToken;
    }

    public void setIsFirstGetOSSToken(boolean isFirstGetOSSToken) {
        this.isFirstGetOSSToken = isFirstGetOSSToken;
    }

    public int getVisiterLimit() {
        return visiterLimit;
    }

    public void setVisiterLimit(int visiterLimit) {
        this.visiterLimit = visiterLimit;
    }

    public SparseArray<String> getHasVisited() {
        return hasVisited;
    }

    public void setHasVisited(SparseArray<String> hasVisited) {
        this.hasVisited = hasVisited;
    }

    public CommUser getUmengUser() {
        return umengUser;
    }

    public void setUmengUser(CommUser umengUser) {
        this.umengUser = umengUser;
    }

    public boolean isCommunityActivityHasShown() {
        return communityActivityHasShown;
    }

    public void setCommunityActivityHasShown(boolean communityActivityHasShown) {
        this.communityActivityHasShown = communityActivityHasShown;
    }


    /**
     * Asks SdCardUtils again on each call while the cached path is null or empty, then keeps the
     * first non-empty result.
     */
    public String getAppFilePath(Context context){
        if(TextUtils.isEmpty(appFilePath)){
            appFilePath = SdCardUtils.getFilePath(context);
        }


        return appFilePath;
    }



    //个性化推荐景点
    public List<ScenicRecommond> getScenicRecommonds() {
        return scenicRecommonds;
    }

    public void setScenicRecommonds(List<ScenicRecommond> scenicRecommonds) {
        this.scenicRecommonds = scenicRecommonds;
    }


    //贵重景点
    public ValuableScenic getbValuableScenic() {
        return bValuableScenic;
    }

    public void setbValuableScenic(ValuableScenic bValuableScenic) {
        this.bValuableScenic = bValuableScenic;
    }
}
