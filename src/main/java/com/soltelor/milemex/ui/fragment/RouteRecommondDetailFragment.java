/*
 * Shows the recommendation details of one scenic spot inside a RouteRecommondDetailActivity, using
 * a RecyclerView fed by RouteRecommondListAdapter. The arguments are packed by newInstance and
 * read in onCreate, and the transition and exit logic follow the same steps as the impression
 * detail page. Only the page whose position equals the original position starts a fragment
 * transition. finish() otherwise animates toward the item at the same position in the list held by
 * the application, and in every case it ends by finishing the activity.
 */
package com.soltelor.milemex.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.activitytransition.core.MoveData;
import com.soltelor.milemex.activitytransition.core.TransitionAnimation;
import com.soltelor.milemex.activitytransition.fragment.ExitFragmentTransition;
import com.soltelor.milemex.activitytransition.fragment.FragmentTransition;
import com.soltelor.milemex.adapter.RouteRecommondListAdapter;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.model.routedetail.ScenicRecommond;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.RouteRecommondDetailActivity;
import com.soltelor.milemex.widget.layoutmanager.DetailRecommondLayoutManager;
import com.soltelor.milemex.widget.wraprecyclerview.WrapRecyclerView;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.FragmentViewUtil;
import com.milemex.ioc.annotation.ContentView;

@ContentView(R.layout.fragment_route_recommond_detail)
public class RouteRecommondDetailFragment extends BaseFragment {

    private View rootView;

    private WrapRecyclerView scrollView;
    private MileMexApplication mileMexApplication;


    private ScenicRecommond scenicRecommond;

    private RouteRecommondListAdapter adapter;

    private ExitFragmentTransition exitFragmentTransition;
    private int position;
    private int mOriginalPosition;

    /**
     * The keys match those read in onCreate. The spot is stored under the impression key name.
     */
    public static RouteRecommondDetailFragment newInstance(int position, int mOriginalPosition, ScenicRecommond scenicRecommond, Bundle eCompatImages) {
        eCompatImages.putInt("fragment_position", position);
        eCompatImages.putInt("SELECTED_SCENIC_ORIGINAL_POSITION", mOriginalPosition);
        eCompatImages.putSerializable("ARG_SELECTED_SCENIC_IMPRESSION", scenicRecommond);
        RouteRecommondDetailFragment fragment = new RouteRecommondDetailFragment();
        fragment.setArguments(eCompatImages);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a RouteRecommondDetailActivity, because the cast fails for any other
        // activity.
        mileMexApplication = ((RouteRecommondDetailActivity) getActivity()).getMileMexApplication();
        Bundle arguments = getArguments();
        scenicRecommond = (ScenicRecommond) arguments.getSerializable("ARG_SELECTED_SCENIC_IMPRESSION");
        position = arguments.getInt("fragment_position");
        mOriginalPosition = arguments.getInt("SELECTED_SCENIC_ORIGINAL_POSITION");
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused, so the list and the transition are set up only
        // on the first call.
        if (rootView == null) {
            rootView = FragmentViewUtil.inject(this, inflater, container);
            initViews();
            // Only the page that was opened first records a transition. For any other page,
            // finish() falls back to measuring the list item.
            if (position == mOriginalPosition) {
                exitFragmentTransition = FragmentTransition.with(this)
                        .to(rootView).start(savedInstanceState);
            }
        }
        return rootView;
    }

    private void initViews() {
        // scrollView is set in any case, as finish() reads its size. A null or empty detail list
        // skips the rest of the list setup.
        scrollView = (WrapRecyclerView) rootView.findViewById(R.id.recommond_list);
        if(scenicRecommond.getScenicRecommondDetails()!=null&&scenicRecommond.getScenicRecommondDetails().size()>0){
            Log.d(RouteRecommondDetailFragment.class.getSimpleName(),"ScenicRecommondList节点不为空");

            // The adapter receives the whole ScenicRecommond object, not just its detail list, and
            // the vertical DetailRecommondLayoutManager lays out the rows.
            DetailRecommondLayoutManager layoutManager = new DetailRecommondLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            scrollView.setLayoutManager(layoutManager);
            adapter = new RouteRecommondListAdapter(activity, scenicRecommond);
            scrollView.setAdapter(adapter);
        }
    }

    /**
     * With a recorded transition, the saved move data drives the exit animation, and the activity
     * is finished in its callback.
     */
    public void finish() {
        if (exitFragmentTransition != null) {
            TransitionAnimation.startExitAnimation(exitFragmentTransition.moveData,
                    new Runnable() {
                        @Override
                        public void run() {
                            ((RouteRecommondDetailActivity)activity).finish();
                        }
                    });
            return;
        }

        // The item comes from the same list on the application that the impression page uses,
        // looked up at this page's adapter position. A null holder, meaning the item is not laid
        // out, finishes the activity without an animation.
        RecyclerView.ViewHolder oldView = mileMexApplication.getRouteNodeImpressionView().findViewHolderForAdapterPosition(position);
        if(oldView!=null){
            View impressionItemView = mileMexApplication.getRouteNodeImpressionView().findViewHolderForAdapterPosition(position).itemView;
            if(impressionItemView!=null){
                MoveData moveData = new MoveData();
                moveData.toView = rootView;
                moveData.duration = 600;
                int lastItemTop = impressionItemView.getTop();
                int lastItemLeft = impressionItemView.getLeft();

                int[] newLocation = ScreenUtils.getLocationOnScreen(impressionItemView);
                int[] toLocation = ScreenUtils.getLocationOnScreen(rootView);

                // Each offset is the item's screen coordinate minus the root view's screen
                // coordinate. For example, an item at (0, 900) and a root at (0, 72) give
                // leftDelta 0 and topDelta 828.
                moveData.leftDelta = newLocation[0] - toLocation[0];
                moveData.topDelta = newLocation[1] - toLocation[1];

                // The scales are the item's size divided by the list's size. For example, a
                // 540x300 item over a 1080x1800 list gives a widthScale of 0.5 and a heightScale
                // of about 0.167.
                float widthScale = (float) impressionItemView.getWidth() / (float) scrollView.getWidth();
                float heightScale = (float) impressionItemView.getHeight() / (float) scrollView.getHeight();
                moveData.widthScale = widthScale;
                moveData.heightScale = heightScale;
                TransitionAnimation.startExitAnimation(moveData,
                        new Runnable() {
                            @Override
                            public void run() {
                                ((RouteRecommondDetailActivity)activity).finish();
                            }
                        });
            }else{
                ((RouteRecommondDetailActivity)activity).finish();
            }
        }else{
            ((RouteRecommondDetailActivity)activity).finish();
        }
    }
}
