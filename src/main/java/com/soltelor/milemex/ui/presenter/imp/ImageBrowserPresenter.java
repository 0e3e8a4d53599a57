/*
 * Downloads an image URL on a new thread into a milemex folder under the public pictures
 * directory. It then reports the result on the main thread with a toast and, on success, asks the
 * media scanner to index the file.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.util.MileMexToast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 图片浏览的Presenter: saves an image to the device's pictures, where the gallery finds it.
 */
public class ImageBrowserPresenter {

    private Context mContext;
    /**
     * Bound to the main looper so results posted from the download thread can touch the UI.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public ImageBrowserPresenter(Context context) {
        mContext = context;
    }

    public void saveImage(final String imgUrl) {
        // A separate thread is used because network reads are not allowed on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "milemex");
                // The file is named after the URL's last path segment, e.g. .../photos/cat.jpg
                // saves as cat.jpg; an existing file of that name is overwritten.
                File imgFile = new File(dir, new File(Uri.parse(imgUrl).getLastPathSegment()).getName());
                boolean saved = false;
                InputStream in = null;
                OutputStream out = null;
                try {
                    dir.mkdirs();
                    in = new URL(imgUrl).openStream();
                    out = new FileOutputStream(imgFile);
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    // Closing inside the try means a failing close counts as a failed save; saved
                    // is set only after both closes succeed.
                    out.close();
                    in.close();
                    saved = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after an exception too; closing an already closed stream again has no
                    // effect.
                    closeQuietly(out);
                    closeQuietly(in);
                }
                showResult(saved, imgFile);
            }
        }).start();
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void showResult(final boolean saved, final File imgFile) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (saved) {
                    // The scan broadcast lets the gallery see the new file, and the toast names
                    // the folder it went to.
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgFile)));
                    MileMexToast.makeText(mContext, mContext.getString(R.string.community_img_saved, imgFile.getParent()), Toast.LENGTH_SHORT).show();
                } else {
                    MileMexToast.makeRedText(mContext, mContext.getString(R.string.community_img_save_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
