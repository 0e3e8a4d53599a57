/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: the page where
 * the user ticks up to nine of the device's images for a feed. It answers with the ticked paths
 * (ImagePickerManager.EXTRA_PICKED_IMAGES).
 */
package com.umeng.comm.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.comm.core.sdkmanager.ImagePickerManager;
import com.umeng.comm.core.utils.DeviceUtils;
import com.umeng.comm.core.utils.ToastMsg;
import com.umeng.comm.ui.imagepicker.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorActivity extends Activity {

    private static final int MAX_IMAGES = 9;

    private final List<PhotoModel> mPhotos = new ArrayList<>();
    private final ArrayList<String> mPicked = new ArrayList<>();
    private Button mDoneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> selected = getIntent().getStringArrayListExtra(ImagePickerManager.EXTRA_SELECTED_IMAGES);
        if (selected != null) {
            for (String path : selected) {
                if (path.startsWith("/")) {
                    mPicked.add(path);
                }
            }
        }
        loadPhotos();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mDoneButton = new Button(this);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImagePickerManager.EXTRA_PICKED_IMAGES, mPicked));
                finish();
            }
        });
        bar.addView(mDoneButton);
        root.addView(bar);

        final int cellSize = DeviceUtils.dp2px(this, 110);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mPhotos.size();
            }

            @Override
            public PhotoModel getItem(int position) {
                return mPhotos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView cell = convertView != null ? (ImageView) convertView : new ImageView(PhotoSelectorActivity.this);
                cell.setLayoutParams(new GridView.LayoutParams(cellSize, cellSize));
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                PhotoModel photo = getItem(position);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                cell.setImageBitmap(BitmapFactory.decodeFile(photo.getOriginalPath(), options));
                // a ticked image sits in a blue frame
                cell.setPadding(8, 8, 8, 8);
                cell.setBackgroundColor(photo.isChecked() ? 0xFF2F7FD3 : Color.TRANSPARENT);
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoModel photo = mPhotos.get(position);
                if (photo.isChecked()) {
                    photo.setChecked(false);
                    mPicked.remove(photo.getOriginalPath());
                } else if (mPicked.size() >= MAX_IMAGES) {
                    ToastMsg.showShortMsgByResName("umeng_comm_image_overflow");
                } else {
                    photo.setChecked(true);
                    mPicked.add(photo.getOriginalPath());
                }
                ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
                updateDoneButton();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDoneButton();
    }

    private void updateDoneButton() {
        mDoneButton.setText("完成(" + mPicked.size() + "/" + MAX_IMAGES + ")");
    }

    /** The device's images, newest first; none when the images may not be read. */
    private void loadPhotos() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                mPhotos.add(new PhotoModel(path, mPicked.contains(path)));
            }
        } catch (SecurityException e) {
            ToastMsg.showShortMsgByResName("umeng_comm_no_image_permission");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
