/*
 * Does the same job as the blurred-image recommendation adapter, but shows each row's first detail
 * image unblurred in a different row layout. The type code selects only the icon, and the label
 * comes from the recommendation's own title. Taps and accepted upward swipes both post a
 * RouteNodeClickEvent on the default EventBus with the row position, row view and impression image
 * view. Touch handling runs as a down, move, up and cancel sequence over shared fields. Unlike the
 * other adapter, this one also resets the gesture state when a release reaches
 * onInterceptTouchEvent.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltelor.milemex.adapter.viewholder.RouteDetailRecommondVH;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.event.RouteNodeClickEvent;
import com.soltelor.milemex.model.routedetail.ScenicRecommond;
import com.soltelor.milemex.ui.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milemex.common.FileUtil;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RouteDetailRecommondAdapterNew extends RecyclerView.Adapter<RouteDetailRecommondVH> implements View.OnClickListener,RecyclerView.OnItemTouchListener {

    private LinkedList<String> transitionName = new LinkedList<>();
    private Context context;
    private LayoutInflater inflater;
    private MileMexApplication mileMexApplication;
    private List<ScenicRecommond> scenicRecommonds;
    private float mDownX,mDownY;
    /**
     * The slop is kept negative so an upward drag can be compared to it directly. The fling
     * minimum is four times the system value and is halved again in up.
     */
    private int mSlop , mMinFlingVelocity , mMaxFlingVelocity ;
    private long mAnimationTime;
    /**
     * Lazily filled RecyclerView height, used by up's distance rule. A value below 2 means it has
     * not been measured yet.
     */
    private int mViewHeight;
    /**
     * mSwiping marks a recognised upward drag until reset. While mPaused is true, the gesture
     * methods ignore input.
     */
    private boolean mSwiping,mPaused = false , needZoom = false;
    private VelocityTracker mVelocityTracker;
    private RecyclerView mRecyclerView;
    private View mSwipeView;

    public RouteDetailRecommondAdapterNew(Context context, List<ScenicRecommond> scenicRecommonds) {
        this.context = context;
        mileMexApplication = (MileMexApplication)context.getApplicationContext();
        this.inflater = LayoutInflater.from(context);
        this.scenicRecommonds = scenicRecommonds;

        final ViewConfiguration vc = ViewConfiguration.get(context);
        // Example: a touch slop of 16 px becomes -16, so deltaY must drop below -16.
        mSlop = -vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // down and up need this reference to find the row under the finger and its adapter
        // position.
        mRecyclerView = recyclerView;
        recyclerView.addOnItemTouchListener(this);
    }

    @Override
    public RouteDetailRecommondVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_route_detail_recommond_new_item,null);
        RouteDetailRecommondVH holder = new RouteDetailRecommondVH(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RouteDetailRecommondVH holder, int position) {
        ScenicRecommond scenicRecommond = scenicRecommonds.get(position);
        // The image is set only when there is at least one detail. Otherwise the holder's
        // controller is cleared so no previous image remains.
        if(scenicRecommond.getScenicRecommondDetails() != null && scenicRecommond.getScenicRecommondDetails().size() > 0){
            // The full address is built from the server base path and the first detail's relative
            // image path.
            String recommondUrl =  FileUtil.connectFilePath("http://app-server.travelroute.example",scenicRecommond.getScenicRecommondDetails().get(0).getImgUrl());
            Uri scenicRecommondUri = Uri.parse(recommondUrl);
            ImageRequest req = ImageRequestBuilder.newBuilderWithSource(scenicRecommondUri).build();
            // Reusing the holder's existing controller avoids building a new one for every rebind.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(req).setOldController(holder.detailRecommondImg.getController()).build();
            holder.detailRecommondImg.setController(controller);
        } else {
            holder.detailRecommondImg.setController(null);
        }
        // Codes "1" to "5" choose the icon. An unmatched code leaves the icon from an earlier
        // bind.
        switch (scenicRecommond.getRecommondType()) {
            case "1":
                holder.typeImg.setImageResource(R.drawable.milemex_detail_recommond_sj);
                break;
            case "2":
                holder.typeImg.setImageResource(R.drawable.milemex_detail_recommond_xl);
                break;
            case "3":
                holder.typeImg.setImageResource(R.drawable.milemex_detail_recommond_tybg);
                break;
            case "4":
                holder.typeImg.setImageResource(R.drawable.milemex_detail_recommond_tyzgs);
                break;
            case "5":
                holder.typeImg.setImageResource(R.drawable.milemex_detail_recommond_tyzjs);
                break;
        }
        // A null or empty title is shown as an empty label, which also overwrites any text a
        // recycled holder had.
        holder.typeName.setText(TextUtils.isEmpty(scenicRecommond.getRecommondTitle())?
                "" :scenicRecommond.getRecommondTitle());
        // The position in the tag lets the single onClick below tell rows apart.
        holder.itemView.setTag(R.id.detail_node_click_position, position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return scenicRecommonds == null ? 0 : scenicRecommonds.size();
    }

    @Override
    public void onClick(View v) {
        // Reads back the position stored at bind time.
        final int clickPosition = (int) v.getTag(R.id.detail_node_click_position);
        RouteNodeClickEvent clickEvent =
                new RouteNodeClickEvent(clickPosition);
        ImageView impressionImg = (ImageView) v.findViewById(R.id.impression_img);
        clickEvent.setSimpleDraweeView(impressionImg);
        clickEvent.setView(v);
        EventBus.getDefault().post(clickEvent);
    }

    /**
     * Claims the gesture only on a MOVE that move has marked as a swipe. After that, RecyclerView
     * sends the remaining events to onTouchEvent.
     */
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        if (mViewHeight < 2) {
            mViewHeight = rv.getHeight();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                return down(motionEvent);
            }
            case MotionEvent.ACTION_MOVE: {
                return move(motionEvent);
            }
            // An UP seen here means the gesture was never claimed, that is a tap or a short drag,
            // so the press state is dropped without testing for a swipe.
            case MotionEvent.ACTION_UP: {
                resetMotion();
                break;
            }
        }
        return false;
    }

    /**
     * Receives events only after a swipe has been claimed, so up here always follows a recognised
     * upward drag.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                move(motionEvent);
                break;
            case MotionEvent.ACTION_UP:
                up(motionEvent);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
        }
    }

    /**
     * Child requests to stop interception are not acted on.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Records the press origin and the row under it, then returns false so the tap can still reach
     * the row.
     */
    private boolean down(MotionEvent motionEvent){
        if(!mPaused){
            // 记录按下的X , Y坐标
            mDownX = motionEvent.getRawX();
            mDownY = motionEvent.getRawY();

            // Local coordinates are used here because findChildViewUnder works in the
            // RecyclerView's own space.
            mSwipeView = mRecyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

            if(mSwipeView != null){
                // 初始化速度跟踪器
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(motionEvent);
            }
        }
        return false;
    }

    /**
     * Only clears state when a tracker is present.
     */
    private void cancel(){
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            mDownX = (float) 0.0;
            mDownY = (float) 0.0;
            mSwiping = false;
            mSwipeView = null;
        }
    }

    private boolean move(MotionEvent motionEvent){
        Log.d("RouteNodeAdapter","move");
        // Moves are ignored when no row was pressed or no tracker was started.
        if(mSwipeView == null || mVelocityTracker == null || mPaused){
            return false;
        }
        /**
         * 记录触摸事件
         */
        mVelocityTracker.addMovement(motionEvent);

        /**
         * 移动距离
         */
        float deltaX = motionEvent.getRawX() - mDownX;
        float deltaY = motionEvent.getRawY() - mDownY;

        // upward drag past the slop that is mostly vertical
        if(deltaY < mSlop && Math.abs(deltaX) < Math.abs(deltaY) / 2){
            mSwiping = true;
            mSwipeView.setPressed(false);

            /**
             * 传递取消事件
             */
            MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                    (motionEvent.getActionIndex()
                            << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
            mSwipeView.onTouchEvent(cancelEvent);
            cancelEvent.recycle();
        }

        if(!mSwiping){
            return false;
        }
        return true;
    }

    private void up(MotionEvent motionEvent){
        // 这里也需要判断是否是暂停状态、空指针及mVelocityTracker有没有初始化
        if(mPaused || mVelocityTracker == null || mSwipeView == null){
            return;
        }
        // 已被抬起
        mSwipeView.setPressed(false);

        float deltaX = motionEvent.getRawX() - mDownX;
        float deltaY = motionEvent.getRawY() - mDownY;
        // 记录触摸
        mVelocityTracker.addMovement(motionEvent);
        // Velocities are measured in pixels per second.
        mVelocityTracker.computeCurrentVelocity(1000);
        float velocityX = mVelocityTracker.getXVelocity();//X轴速度
        float absVelocityX = Math.abs(velocityX);
        float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());

        boolean dismiss = false;
        // Example: a RecyclerView height of 600 gives a threshold of 200 px of vertical travel.
        if (Math.abs(deltaY) > mViewHeight / 3 && mSwiping) {
            dismiss = true;
        } else if (mMinFlingVelocity / 2 <= absVelocityY
                && absVelocityY <= mMaxFlingVelocity && absVelocityX < absVelocityY
                && mSwiping) {
            // dismiss only if flinging in the same direction as dragging
            /**
             * 判断是否是同向一个方向滑动
             *
             */
            dismiss = (mVelocityTracker.getYVelocity() < 0) == (deltaY < 0);
        }

        if(dismiss){
            // The swipe is reported with the row's current adapter position, through the same
            // event type a tap uses.
            final int pos = mRecyclerView.getChildPosition(mSwipeView);
            RouteNodeClickEvent  clickEvent =
                    new RouteNodeClickEvent(pos);
            ImageView impressionImg = (ImageView) mSwipeView.findViewById(
                    R.id.impression_img);
            clickEvent.setSimpleDraweeView(impressionImg);
            clickEvent.setView(mSwipeView);
            EventBus.getDefault().post(clickEvent);
        }
        // The state is reset after every guarded release, whether or not the swipe was accepted.
        resetMotion();
    }

    private void resetMotion() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mDownX = (float) 0.0;
        mDownY = (float) 0.0;
        mSwiping = false;
        mSwipeView = null;
    }

}
