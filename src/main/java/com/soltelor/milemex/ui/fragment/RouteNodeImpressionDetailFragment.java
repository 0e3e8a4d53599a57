/*
 * Shows the detail of one scenic impression inside a RouteNodeDetailActivity. The detail is a
 * RecyclerView whose header holds the first gallery image, the title and the content, whose footer
 * holds the 1-based position, and whose rows are the gallery list. newInstance packs the position,
 * the original position and the impression into the argument bundle, and onCreate reads them back
 * under the same keys. Only the fragment whose position equals the original position starts a
 * fragment transition. finish() either plays that transition's exit animation or builds one toward
 * the matching item of the list held by the application, and in both cases it then finishes the
 * activity.
 */
package com.soltelor.milemex.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.milemex.activitytransition.core.MoveData;
import com.soltelor.milemex.activitytransition.core.TransitionAnimation;
import com.soltelor.milemex.activitytransition.fragment.ExitFragmentTransition;
import com.soltelor.milemex.activitytransition.fragment.FragmentTransition;
import com.soltelor.milemex.adapter.RouteNodeImpressionFgListAdapter;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.model.routedetail.ScenicImpression;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.RouteNodeDetailActivity;
import com.soltelor.milemex.widget.wraprecyclerview.WrapRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.FragmentViewUtil;
import com.milemex.ioc.annotation.ContentView;

@ContentView(R.layout.fragment_routenode_impression_detail)
public class RouteNodeImpressionDetailFragment extends BaseFragment {

    /**
     * The inflated view is kept across onCreateView calls, so views are injected and initialised
     * only once per fragment instance.
     */
    private View rootView;

    private View headView;
    private View footView;
    private SimpleDraweeView headImgView;
    private TextView impressionTitle;
    private TextView impressionContent;
    private TextView impressionPosition;
    private RecyclerView.LayoutParams headLayoutParams;

    private WrapRecyclerView scrollView;
    private MileMexApplication mileMexApplication;

    /**
     * These strings match the keys newInstance writes for the impression and the position. The
     * original position is written and read under the literal key
     * "SELECTED_SCENIC_ORIGINAL_POSITION".
     */
    private final String SELECTED_SCENIC_IMPRESSION = "ARG_SELECTED_SCENIC_IMPRESSION";
    private final String SELECTED_SCENIC_POSITION = "fragment_position";
    private final String SELECTED_SCENIC_ORIGINAL_POSITION = "fragment_original_position";


    private ScenicImpression scenicImpression;

    private RouteNodeImpressionFgListAdapter adapter;

    private ExitFragmentTransition exitFragmentTransition;
    /**
     * This is the index of this page. When it equals mOriginalPosition, this page is the one that
     * was opened first.
     */
    private int position;
    private int mOriginalPosition;

    /**
     * The caller's bundle becomes the fragment's arguments, with the three values added to
     * whatever it already holds.
     */
    public static RouteNodeImpressionDetailFragment newInstance(int position, int mOriginalPosition, ScenicImpression scenicImpression, Bundle eCompatImages) {
        eCompatImages.putInt("fragment_position", position);
        eCompatImages.putInt("SELECTED_SCENIC_ORIGINAL_POSITION", mOriginalPosition);
        eCompatImages.putSerializable("ARG_SELECTED_SCENIC_IMPRESSION", scenicImpression);
        RouteNodeImpressionDetailFragment fragment = new RouteNodeImpressionDetailFragment();
        fragment.setArguments(eCompatImages);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a RouteNodeDetailActivity, because the cast fails for any other
        // activity.
        mileMexApplication = ((RouteNodeDetailActivity) getActivity()).getMileMexApplication();
        Bundle arguments = getArguments();
        scenicImpression = (ScenicImpression) arguments.getSerializable(SELECTED_SCENIC_IMPRESSION);
        position = arguments.getInt(SELECTED_SCENIC_POSITION);
        mOriginalPosition = arguments.getInt("SELECTED_SCENIC_ORIGINAL_POSITION");
    }

    @Nullable
    public View getSharedElement() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = FragmentViewUtil.inject(this, inflater, container);
            initViews();
            // Only the page that was opened first records a transition. Other pages leave
            // exitFragmentTransition null, so finish() takes the list-item path for them.
            if (position == mOriginalPosition) {
                exitFragmentTransition = FragmentTransition.with(this)
                        .to(rootView).start(savedInstanceState);
            }
        }
        return rootView;
    }

    private void initViews() {
        // An empty gallery skips the whole setup, which leaves scrollView null. finish() checks
        // for that null before it measures anything.
        if(scenicImpression.getScenicImpressionGalleryList().size()>0){
            scrollView = (WrapRecyclerView) rootView.findViewById(R.id.impression_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            scrollView.setLayoutManager(layoutManager);

            headView = View.inflate(activity, R.layout.fragment_routenode_impression_list_head, null);
            footView = View.inflate(activity, R.layout.fragment_routenode_impression_list_foot, null);
            headImgView = (SimpleDraweeView) headView.findViewById(R.id.impressionTopImg);
            impressionTitle = (TextView) headView.findViewById(R.id.impressionTitle);
            impressionContent = (TextView) headView.findViewById(R.id.impressionContent);
            impressionPosition=(TextView)footView.findViewById(R.id.impression_positionion);

            headLayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            headView.setLayoutParams(headLayoutParams);

            impressionTitle.setText(scenicImpression.getImpressionTitle());
            impressionContent.setText(scenicImpression.getImpressionContent());
            // The position is zero-based, so page 0 is shown as "1".
            impressionPosition.setText(String.valueOf(position+1));

            // The header image is the original image of the first gallery entry, with its path
            // joined to the server base URL.
            String topImgUrl = FileUtil.connectFilePath("http://app-server.example",scenicImpression.getScenicImpressionGalleryList().get(0).getImgOriginal());
            Uri tipImgUri = Uri.parse(topImgUrl);
            headImgView.setImageURI(tipImgUri);

            // The footer spans the full screen width and is 40dp tall, converted to pixels for the
            // current display density.
            RecyclerView.LayoutParams footLayoutParams = new RecyclerView.LayoutParams(mileMexApplication.getScreenWidth(),ScreenUtils.dip2px(activity,40));
            footView.setLayoutParams(footLayoutParams);
            scrollView.addHeaderView(headView);
            scrollView.addFootView(footView);

            adapter = new RouteNodeImpressionFgListAdapter(layoutInflater, scenicImpression.getScenicImpressionGalleryList());
            scrollView.setAdapter(adapter);

        }
    }

    @Override
    protected void lazyLoad() {
        Log.d(RouteNodeImpressionDetailFragment.class.getCanonicalName(), "lazyLoad():" + position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //用leakcanary检测fragment移除后是否被正常销毁
        if (mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(this);
        }
    }

    /**
     * When a transition was recorded, its saved move data drives the exit animation, and the
     * activity is finished in the callback after it.
     */
    public void finish() {
        if (exitFragmentTransition != null) {
            TransitionAnimation.startExitAnimation(exitFragmentTransition.moveData,
                    new Runnable() {
                        @Override
                        public void run() {
                            ((RouteNodeDetailActivity)activity).finish();
                        }
                    });
            return;
        }

        // The item is looked up in the RecyclerView held by the application at this page's adapter
        // position. The lookup returns null when that item is not currently laid out, and in that
        // case the activity finishes without an animation.
        RecyclerView.ViewHolder oldView = mileMexApplication.getRouteNodeImpressionView().findViewHolderForAdapterPosition(position);
        if(oldView!=null){
            View impressionItemView = mileMexApplication.getRouteNodeImpressionView().findViewHolderForAdapterPosition(position).itemView;
            if(impressionItemView!=null && scrollView!=null){
                MoveData moveData = new MoveData();
                moveData.toView = rootView;
                moveData.duration = 600;
                int lastItemTop = impressionItemView.getTop();
                int lastItemLeft = impressionItemView.getLeft();

                int[] newLocation = ScreenUtils.getLocationOnScreen(impressionItemView);
                int[] toLocation = ScreenUtils.getLocationOnScreen(rootView);

                // The offsets are the item's screen position minus the root view's screen
                // position. For example, an item at (40, 600) and a root at (0, 0) give leftDelta
                // 40 and topDelta 600.
                moveData.leftDelta = newLocation[0] - toLocation[0];
                moveData.topDelta = newLocation[1] - toLocation[1];

                // The scales compare the item's size with the list's size. For example, a 320x180
                // item over a 1080x1920 list gives a widthScale of about 0.296 and a heightScale
                // of about 0.094.
                float widthScale = (float) impressionItemView.getWidth() / (float) scrollView.getWidth();
                float heightScale = (float) impressionItemView.getHeight() / (float) scrollView.getHeight();
                moveData.widthScale = widthScale;
                moveData.heightScale = heightScale;
                TransitionAnimation.startExitAnimation(moveData,
                        new Runnable() {
                            @Override
                            public void run() {
                                ((RouteNodeDetailActivity)activity).finish();
                            }
                        });
            }else{
                ((RouteNodeDetailActivity)activity).finish();
            }
        }else{
            ((RouteNodeDetailActivity)activity).finish();
        }
    }
}
