/*
 * Full-screen dialog that lists nearby addresses for a Location and hands the tapped one to a
 * caller-set FetchListener. Addresses come from the community SDK's getLocationAddr and are
 * answered in mListener. That callback rebuilds the adapter's list with an entry made from
 * mDefaultText placed first. Callers pass a location and items through setupMyLocation; when the
 * location is null, one is first requested from the location SDK. Loading also starts each time
 * the dialog attaches to its window and on pull-to-refresh. Dismissing pauses the location SDK and
 * notifies an optional dismiss listener.
 */
package com.soltelor.milemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.soltelor.milemex.adapter.umeng.LocationPickerAdapter;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.RecyclerRefreshLayout;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.LocationItem;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.LocationResponse;
import com.umeng.comm.core.sdkmanager.LocationSDKManager;

import java.util.List;

public class LocationPickerDialog extends Dialog implements View.OnClickListener {
    private View mDialogView;
    private View backBtn;
    private RecyclerRefreshLayout swipLayout;
    private RecyclerView locationList;
    private LocationPickerAdapter adapter;
    private String mDefaultText = "";
    protected LocationItem mSelectedItem;
    /**
     * Stays null until setupMyLocation or the location request supplies it; while it is null,
     * loadDataFromServer only stops the refresh spinner.
     */
    protected Location mLocation = null;
    protected CommunitySDK mSdkImpl;
    /**
     * Receives the LocationItem the user taps; when it is null, tapping an item just closes the
     * dialog.
     */
    protected Listeners.FetchListener<LocationItem> mDataListener;
    private OnLoadingDialogDismissListener onLoadingDialogDismissListener;

    public LocationPickerDialog(Context context) {
        super(context);
        init(context);
    }

    public LocationPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);

    }

    protected LocationPickerDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Widens the window to fill the screen in both directions.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads on every attach, so a location set before show() is fetched as soon as the dialog
        // appears.
        loadDataFromServer();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismiss path that goes through this method: the back button, an item tap
        // or an outside caller.
        LocationSDKManager.getInstance().getCurrentSDK().onPause();
        if (onLoadingDialogDismissListener != null) {
            onLoadingDialogDismissListener.onLoadingDialogDismiss();
        }
    }

    private void init(Context context) {
        // Every constructor runs init, so the content view, the refresh layout and the adapter
        // exist before onCreate and before any setupMyLocation call.
        mDefaultText = context.getString(R.string.umeng_comm_text_dont_show_location);
        mSdkImpl = CommunityFactory.getCommSDK(context);
        mDialogView = View.inflate(context, R.layout.dialog_location_picker_layout, null);
        backBtn = mDialogView.findViewById(R.id.back_btn);
        swipLayout = (RecyclerRefreshLayout) mDialogView.findViewById(R.id.swipe_layout);
        swipLayout.setColorSchemeResources(R.color.accent);
        locationList = (RecyclerView) mDialogView.findViewById(R.id.location_list);
        swipLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDataFromServer();
            }
        });

        adapter = new LocationPickerAdapter(context);
        adapter.setClickListener(this);
        LinearLayoutManager locationListLayoutManager = new LinearLayoutManager(context);
        locationListLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        locationList.setLayoutManager(locationListLayoutManager);
        locationList.setAdapter(adapter);
        backBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        setContentView(mDialogView);
    }

    public void setOnLoadingDialogDismissListener(OnLoadingDialogDismissListener onLoadingDialogDismissListener) {
        this.onLoadingDialogDismissListener = onLoadingDialogDismissListener;
    }

    public interface OnLoadingDialogDismissListener {
        public void onLoadingDialogDismiss();
    }

    Listeners.FetchListener<LocationResponse> mListener =
            new Listeners.FetchListener<LocationResponse>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(LocationResponse data) {
                    // Stops the spinner on each completed response; a null or empty result leaves
                    // the previous rows untouched.
                    swipLayout.setRefreshing(false);
                    if (data.result != null && data.result.size() > 0) {
                        // The raw List cast lets data.result be passed as List<LocationItem>, so
                        // its elements must be LocationItem objects.
                        resetLocationItems((List) data.result);
                        adapter.notifyDataSetChanged();
                    }
                }
            };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                dismiss();
                break;
            case R.id.location_item:
                if (mDataListener != null) {
                    // The row position is read from a view tag stored under
                    // R.id.usercenter_carlist_click, so the adapter must tag its rows with that
                    // same key.
                    int clickPosition = (int) v.getTag(R.id.usercenter_carlist_click);
                    LocationItem clickLocationItem = adapter.getLocation(clickPosition);
                    mDataListener.onComplete(clickLocationItem);
                }
                dismiss();
                break;
        }
    }

    public void loadDataFromServer() {
        if (mLocation == null) {
            Log.w("", " Location is null,obtain location failed...");
            swipLayout.setRefreshing(false);
        } else {
            swipLayout.setRefreshing(true);
            mSdkImpl.getLocationAddr(mLocation, mListener);
        }
    }

    private void resetLocationItems(List<LocationItem> locationItems) {
        Log.d("resetLocationItems", "locationItems:" + locationItems.size());
        // dataSource is the adapter's own list, so clearing and refilling it changes what the
        // adapter shows, and callers must notify the adapter afterwards. For example, three
        // fetched items give four rows, with the default entry at index 0.
        List<LocationItem> dataSource = adapter.getDataSource();
        adapter.getDataSource().clear();
        LocationItem defaultItem = LocationItem.makeLocationItem(mDefaultText, "", null);
        dataSource.add(defaultItem);
        dataSource.addAll(locationItems);
        Log.d("resetLocationItems", "locationItems:" + dataSource.size());
        if (locationItems != null && locationItems.size() > 0) {
            // The selection becomes the first fetched address, not the default entry at the top.
            mSelectedItem = locationItems.get(0);
        }
    }

    public synchronized
    void setupMyLocation(Location myLocation, List<LocationItem> items) {
        // The list is rebuilt before the location is stored, so initMyLocation sees the new rows
        // when it checks the item count.
        resetLocationItems(items);
        this.mLocation = myLocation;
        initMyLocation();
    }

    private void initMyLocation() {
        if (mLocation != null) {
            // With a known location, a fetch happens only when the adapter reports no rows;
            // otherwise the rows just set by resetLocationItems are redrawn.
            if (adapter.getItemCount() < 1) {
                mSdkImpl.getLocationAddr(mLocation, mListener);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // With no location, one is asked of the location SDK, and addresses are fetched only
            // if a non-null location comes back; a null result leaves the list as it was reset.
            LocationSDKManager.getInstance().getCurrentSDK()
                    .requestLocation(getContext(), new Listeners.SimpleFetchListener<Location>() {

                        @Override
                        public void onComplete(Location location) {
                            if (location != null) {
                                mLocation = location;
                                mSdkImpl.getLocationAddr(mLocation, mListener);
                            }
                        }
                    });
        }
    }

    public void setDataListener(Listeners.FetchListener<LocationItem> mDataListener) {
        this.mDataListener = mDataListener;
    }
}
