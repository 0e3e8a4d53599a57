/*
 * Caches decoded bitmaps under string keys behind soft references, so the garbage collector may
 * clear them and the getters decode again on the next request. Whole images are decoded from a
 * file path; regions are decoded with BitmapRegionDecoder, either from a path or from a decoder
 * the caller supplies. All decodes share one RGB_565 options object, and callers reach the shared
 * cache through getInstance().
 */
package com.soltelor.milemex.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class SoftBitmapUtil {
    /**
     * The constructor is public, so an object built directly keeps a cache separate from this one.
     */
    private static SoftBitmapUtil instance = null;
    /**
     * No getter checks isRecycled(), so a recycled bitmap left here is returned as is.
     */
    private Map<String, SoftReference<Bitmap>> imageCache;
    private BitmapFactory.Options options;

    public static SoftBitmapUtil getInstance() {

        if (instance == null) {
            synchronized (SoftBitmapUtil.class) {
                if (instance == null) {
                    instance = new SoftBitmapUtil();
                }
            }

        }
        return instance;
    }

    public SoftBitmapUtil(){
        imageCache=new HashMap<>();
        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    /**
     * 按文件路径加载图片，路径同时作为缓存键
     */
    public Bitmap getBitMapFromPath(Context context,String imgFilePath) {

        // A failed decode stores a reference to null, which the next call treats as a miss and
        // decodes again; a path that does not exist is thus retried on every call.
        SoftReference<Bitmap> softBitmap = imageCache.get(imgFilePath);
        Bitmap bitmap;
        if (softBitmap == null) {
            //第一次加载或原先的Bitmap从缓存中被移除
            bitmap = addBitmapToCache(context ,imgFilePath, imgFilePath);
        } else {
            //softBitmap.get()可能为null，即bitmap为null
            bitmap = softBitmap.get();
            if (bitmap == null) {
                bitmap = addBitmapToCache(context, imgFilePath, imgFilePath);
            }
        }
        return bitmap;
    }
    public Bitmap getBitMapFromPath(String imgFilePath,String imgSoftKey) {

        // The key is separate from the path, so two keys may cache the same file, and a key keeps
        // its first bitmap even if a later call passes another path.
        SoftReference<Bitmap> softBitmap = imageCache.get(imgSoftKey);
        Bitmap bitmap;
        if (softBitmap == null) {
            //第一次加载或原先的Bitmap从缓存中被移除
            bitmap = addBitmapToCache(imgFilePath, imgSoftKey);
        } else {
            //softBitmap.get()可能为null，即bitmap为null
            bitmap = softBitmap.get();
            if (bitmap == null) {
                bitmap = addBitmapToCache(imgFilePath, imgSoftKey);
            }
        }
        return bitmap;
    }
    /**
     * RegionDecoder 加载region 图片
     */
    public Bitmap getRegionDecoderBitmap(String imgFilePath, String imgName, Rect rect){
        // The rect is not part of the key: a hit under imgName returns the stored region even if a
        // different rect is passed. Each miss is logged at error level before decoding.
        SoftReference<Bitmap> softBitmap = imageCache.get(imgName);
        Bitmap bitmap;
        if (softBitmap == null) {
            //第一次加载或原先的Bitmap从缓存中被移除
            Log.e(SoftBitmapUtil.class.getSimpleName(), "getRegionDecoderBitmap"+imgName + "软引用不存在");
            bitmap = addRegionDecoderBitmapToCache(imgFilePath, imgName,rect);
        } else {
            //softBitmap.get()可能为null，即bitmap为null
            bitmap = softBitmap.get();
            if (bitmap == null) {
                Log.e(SoftBitmapUtil.class.getSimpleName(), "getRegionDecoderBitmap"+imgName + "Bitmap不存在");
                bitmap = addRegionDecoderBitmapToCache(imgFilePath, imgName,rect);
            }
        }
        return bitmap;
    }

    /**
     * 载入图片到缓存
     * @param imgFilePath
     * @param imgName
     * @param rect
     */
    public Bitmap putRegionDecoderBitmapToCache(String imgFilePath, String imgName, Rect rect){
        // Same lookup as getRegionDecoderBitmap, without the logging.
        SoftReference<Bitmap> softBitmap = imageCache.get(imgName);
        Bitmap bitmap;
        if (softBitmap == null) {
            //第一次加载或原先的Bitmap从缓存中被移除
            bitmap = addRegionDecoderBitmapToCache(imgFilePath, imgName,rect);
        } else {
            //softBitmap.get()可能为null，即bitmap为null
            bitmap = softBitmap.get();
            if (bitmap == null) {
                bitmap = addRegionDecoderBitmapToCache(imgFilePath, imgName,rect);
            }
        }

        return bitmap;
    }


    /**
     * 载入图片到缓存
     * @param regionDecoder
     * @param imgName
     * @param rect
     */
    public Bitmap putRegionDecoderBitmapToCache(BitmapRegionDecoder regionDecoder, String imgName, Rect rect){
        // Lets the caller decode many regions from one open decoder; this method never recycles
        // the decoder, so closing it stays with the caller.
        SoftReference<Bitmap> softBitmap = imageCache.get(imgName);
        Bitmap bitmap;
        if (softBitmap == null) {
            //第一次加载或原先的Bitmap从缓存中被移除
            bitmap = addRegionDecoderBitmapToCache(regionDecoder, imgName,rect);
        } else {
            //softBitmap.get()可能为null，即bitmap为null
            bitmap = softBitmap.get();
            if (bitmap == null) {
                bitmap = addRegionDecoderBitmapToCache(regionDecoder, imgName,rect);
            }
        }

        return bitmap;
    }


    private Bitmap addRegionDecoderBitmapToCache(BitmapRegionDecoder regionDecoder,String imgName, Rect rect) {
        // With rect (0,0,256,256) the result is a 256x256 RGB_565 bitmap of 131072 bytes.
        Bitmap bitmap = regionDecoder.decodeRegion(rect, options);
        SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bitmap);
        imageCache.put(imgName, softBitmap);
        return bitmap;
    }

    /**
     * Opens a new decoder for each miss and recycles it in finally once the region is decoded. An
     * IOException is logged and null returned without caching anything, so the next call tries
     * again; if opening fails the decoder stays null and nothing is recycled.
     */
    private Bitmap addRegionDecoderBitmapToCache(String imgPath, String imgName,Rect rect){
        Bitmap bitmap=null;
        BitmapRegionDecoder regionDecoder =null;
        try {
            Log.e(SoftBitmapUtil.class.getSimpleName(), "addRegionDecoderBitmapToCache"+imgName);
            regionDecoder= BitmapRegionDecoder.newInstance(imgPath, false);
            bitmap =regionDecoder.decodeRegion(rect,options);
            SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bitmap);
            imageCache.put(imgName, softBitmap);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(SoftBitmapUtil.class.getSimpleName(), "addRegionDecoderBitmapToCache:"+e.toString());
        }finally {
            if(regionDecoder !=null){
                regionDecoder.recycle();
            }
        }
        return bitmap;
    }

    /**
     * Decodes the whole file at full size with the shared options; the key may differ from the
     * path.
     */
    private Bitmap addBitmapToCache(Context context, String imgFilePath, String imgName) {
        Bitmap bitmap = BitmapFactory.decodeFile(imgFilePath, options);
        SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bitmap);
        imageCache.put(imgName, softBitmap);
        return bitmap;
    }

    private Bitmap addBitmapToCache(String imgFilePath, String imgName) {
        Bitmap bitmap = BitmapFactory.decodeFile(imgFilePath, options);
        SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bitmap);
        imageCache.put(imgName, softBitmap);
        return bitmap;
    }


    /**
     * Returns the raw reference: null when the key was never stored, or one holding null when the
     * bitmap was cleared or failed to decode.
     */
    public SoftReference<Bitmap> getSoftBitmapValue(String imgName) {
        return imageCache.get(imgName);
    }
}
