/*
 * Binds a list of scenic impressions into fixed-size cards in a RecyclerView, and turns a tap on a
 * card, or a mostly vertical upward drag or fling on it, into a RouteNodeClickEvent posted on the
 * default EventBus. When attached, the adapter registers itself as the RecyclerView's item touch
 * listener, so touches flow through onInterceptTouchEvent and onTouchEvent into down, move, up and
 * cancel. These share the down coordinates, the velocity tracker, the touched child and the
 * swiping flag, which resetMotion clears between gestures. setEnabled(false) pauses swipe
 * detection. Card layout depends on a screen aspect check made once in the constructor.
 */
package com.soltelor.milemex.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltelor.milemex.adapter.viewholder.RouteNodeVH;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.event.RouteNodeClickEvent;
import com.soltelor.milemex.model.routedetail.ScenicImpression;
import com.soltelor.milemex.model.routedetail.ScenicImpressionGallery;
import com.soltelor.milemex.ui.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 线路详情activity中结点RecycleView
 */
public class RouteNodeAdapter extends RecyclerView.Adapter<RouteNodeVH> implements View.OnClickListener,
        RecyclerView.OnItemTouchListener {

    private Context context;

    private MileMexApplication mileMexApplication;

    private GenericDraweeHierarchyBuilder builder;

    private LayoutInflater inflater;

    private List<ScenicImpression> scenicImpressions;

    private GenericDraweeHierarchy hierarchy;

    /**
     * Read by getTransitionName, which returns null for any position past the end of this list.
     */
    private LinkedList<String> transitionName = new LinkedList<>();

    private int itemHeight;

    private int itemMargins;

    private int exrMargins;

    private boolean mPaused = false;

    //屏幕宽高比小于1.7 需要放大图片显示
    private boolean needZoom =false;

    private String imgSize;

    private float shadowDx;

    private float shadowDy;

    private float shadowRadius;

    private int shadowColor;

    private View mSwipeView;

    /**
     * Height of the RecyclerView, captured lazily on the first intercepted touch; up uses a third
     * of it as the drag distance that counts as a swipe.
     */
    private int mViewHeight;

    private RecyclerView mRecyclerView;

    /**
     * Touch state for the gesture in progress, set in down and cleared by resetMotion or cancel;
     * move and up act only while both the tracker and the touched child are non-null.
     */
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private int mSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private long mAnimationTime;
    private boolean mSwiping;


    public RouteNodeAdapter(Context context, int itemHeight,  List<ScenicImpression> scenicImpressions) {
        super();
        this.context = context;
        // The context must be an Activity (it is cast at the aspect check below) whose application
        // object is a MileMexApplication.
        mileMexApplication = (MileMexApplication)context.getApplicationContext();
        builder = new GenericDraweeHierarchyBuilder(context.getResources());
        inflater = LayoutInflater.from(context);
        this.scenicImpressions = scenicImpressions;
        this.itemHeight=itemHeight;
        itemMargins = ScreenUtils.dip2px(context, 4);
        // Extra right margin scaled to the screen width with integer arithmetic, e.g. 1080 * 6 /
        // 660 = 9 pixels.
        exrMargins = mileMexApplication.getScreenWidth()*6/660;
        // Screens shorter than 1.7 times their width use the zoomed layout, e.g. 1280 / 800 = 1.6
        // gives true, 1920 / 1080 = 1.78 gives false.
        needZoom = (mileMexApplication.getScreenHeight((Activity) context)*1.0/(mileMexApplication.getScreenWidth()))<1.7;
        imgSize = context.getString(R.string.detail_node_img_size);
        shadowDx = 0;
        shadowDy = ScreenUtils.dip2px(context, 1);
        shadowRadius = ScreenUtils.dip2px(context, 2);
        shadowColor = context.getResources().getColor(R.color.shadow_color);

        ViewConfiguration vc = ViewConfiguration.get(context);
        // Stored negated so move can test deltaY < mSlop directly to detect an upward move beyond
        // the touch slop.
        mSlop = -vc.getScaledTouchSlop();
        // Four times the system minimum; up halves it again, so a fling needs twice the system
        // minimum vertical speed.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = (long) context.getResources().getInteger(android.R.integer.config_shortAnimTime);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so down can find the child under the finger and up can get its adapter position.
        mRecyclerView = recyclerView;
        recyclerView.addOnItemTouchListener(this);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RouteNodeVH onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
        // Inflated without a parent; onBindViewHolder supplies the item's layout params instead.
        View view = inflater.inflate(R.layout.activity_route_node_item, null,false);

       RouteNodeVH routeNodeVH = new RouteNodeVH(view);

        return routeNodeVH;


    }

    @Override
    public void onBindViewHolder( RouteNodeVH holder, int position) {
        ScenicImpression scenicImpression = scenicImpressions.get(position);
        List<ScenicImpressionGallery> scenicImpressionGallerys = scenicImpression.getScenicImpressionGalleryList() ;
        // Each card is 43% of the screen wide, e.g. 1080 * 43 / 100 = 464 pixels, with the height
        // given to the constructor.
        RecyclerView.LayoutParams itemParams = new RecyclerView.LayoutParams(mileMexApplication.getScreenWidth()*43/100,itemHeight);
        itemParams.setMargins(0,0,0, ScreenUtils.dip2px(context, 2));
        // The top layout's params are changed in place; needZoom never changes after construction,
        // so every recycled holder takes the same branch.
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) holder.topLayout.getLayoutParams();
        if(needZoom){
            imgParams.setMargins(itemMargins, 0, itemMargins+exrMargins, 0);
            imgParams.addRule(RelativeLayout.CENTER_VERTICAL );
            holder.bottomLayout.setVisibility(View.GONE);
        }else{
            imgParams.setMargins(itemMargins, ScreenUtils.dip2px(context, 24), itemMargins+exrMargins, 0);
            holder.bottomLayout.setVisibility(View.VISIBLE);
        }

        holder.itemView.setLayoutParams(itemParams);
        holder.topLayout.setLayoutParams(imgParams);

        holder.noteNameView.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        // onClick reads this position back to build its event.
        holder.itemView.setTag(R.id.detail_node_click_position, position);
        holder.itemView.setOnClickListener(this);
        holder.noteNameView.setText(scenicImpression.getImpressionTitle());
        // Shows the 1-based position after a slash, e.g. position 0 displays "/1".
        holder.posiitonView.setText("/" + String.valueOf(position+1));

        // Only the first gallery image is shown; with no gallery entries the image view is
        // cleared.
        if(scenicImpressionGallerys.size()>0) {
            // The card's image is the first gallery entry's original path joined to the server
            // base, with "@" and the size string from resources appended.
            String imgUrl =FileUtil.connectFilePath("http://app-server.example", scenicImpressionGallerys.get(0).getImgOriginal());
            String newImgUrl =new StringBuffer(imgUrl).append("@").append(imgSize).toString();

            Uri scenicImpressionUri =  Uri.parse(newImgUrl);


            holder.imgView.setImageURI(scenicImpressionUri);

        } else {
            // A null Uri clears any image left on a recycled holder.
            holder.imgView.setImageURI((Uri) null);
        }

    }

    @Override
    public int getItemCount() {
        return scenicImpressions==null?0:scenicImpressions.size();

    }

    @Override
    public void onClick(View v) {
        // Works only on item views bound above, since the tag is set in onBindViewHolder.
        int clickPosition = (Integer) v.getTag(R.id.detail_node_click_position);
        RouteNodeClickEvent clickEvent = new RouteNodeClickEvent(clickPosition);
        // Both the tapped card and its image view travel with the event to subscribers.
        clickEvent.setSimpleDraweeView((ImageView) v.findViewById(R.id.impression_img));
        clickEvent.setView(v);
        EventBus.getDefault().post(clickEvent);
    }

    public String getTransitionName(int position) {
        return position >= transitionName.size() ? null : transitionName.get(position);
    }

    public void setEnabled(boolean enabled) {
        // While paused, down and move do nothing and intercept returns false; cancel still clears
        // state.
        mPaused = !enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Only move can return true, once a swipe has started; RecyclerView then sends the rest of
        // the gesture to onTouchEvent. Down always returns false so taps still reach the cards.
        boolean intercept = false;
        if(!mPaused) {
            // The RecyclerView may report 0 before it is laid out, so the height is read again
            // until it is at least 2.
            if (mViewHeight < 2) {
                mViewHeight = rv.getHeight();
            }

            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    intercept = down(e);
                    break;

                case MotionEvent.ACTION_MOVE:
                    intercept = move(e);
                    break;

            }
        }
        return intercept;

    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // DOWN is ignored here because down has already handled it during interception.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                move(e);
                break;

            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;

            case MotionEvent.ACTION_UP:
                up(e);
                break;

        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Resets the previous gesture, then records raw screen coordinates so later deltas don't
     * depend on the child's own offset, while findChildViewUnder needs the RecyclerView-local
     * coordinates.
     */
    private boolean down(MotionEvent motionEvent){
        if(!mPaused) {
            resetMotion();
            mDownX = motionEvent.getRawX();
            mDownY = motionEvent.getRawY();

            mSwipeView = mRecyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

            if (mSwipeView != null) {
                // A tracker is taken only when a card was hit, so touches on empty space never
                // start a swipe.
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(motionEvent);

            }
        }
        return false;
    }

    private void cancel(){
        // State is cleared only if a gesture was being tracked.
        if(mVelocityTracker != null){
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            mDownX = 0;
            mDownY = 0;
            mSwiping = false;
            mSwipeView = null;
        }
    }

    private boolean move(MotionEvent motionEvent){
        boolean isIntercept = true;

        Log.d("RouteNodeAdapter" , "move");

        if(mSwipeView != null && mVelocityTracker != null &&!mPaused) {
            mVelocityTracker.addMovement(motionEvent);

            float deltaX = motionEvent.getRawX() - mDownX;
            float deltaY = motionEvent.getRawY() - mDownY;

                // A swipe starts when the finger has moved up past the slop and the sideways move
                // is under half the vertical move, e.g. slop 8, deltaX 10, deltaY -40: -40 < -8
                // and 10 < 20, so it swipes; with deltaX 30 it does not.
                if (deltaY < mSlop && Math.abs(deltaX) < Math.abs(deltaY) / 2) {
                    mSwiping = true;
                    // Drops the card's pressed state and sends it a synthetic cancel, keeping the
                    // pointer index bits, so the child abandons the touch and no click fires.
                    mSwipeView.setPressed(false);

                    //模拟cancel事件，告诉RecyclerView子视图不处理本事件
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    mSwipeView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }


            // Keeps returning false until a swipe starts, so ordinary scrolls and taps are left to
            // the RecyclerView and the card.
            if(!mSwiping){
                isIntercept = false;
            }
        }
        else{
            isIntercept = false;
        }

        return isIntercept;
    }

    private void up(MotionEvent motionEvent){
        if(!mPaused && mVelocityTracker != null && mSwipeView != null){

            mSwipeView.setPressed(false);

            float deltaX = motionEvent.getRawX() - mDownX;
            float deltaY = motionEvent.getRawY() - mDownY;
            mVelocityTracker.addMovement(motionEvent);
            // Velocities are computed in pixels per second.
            mVelocityTracker.computeCurrentVelocity(1000);
            float velocityX = mVelocityTracker.getXVelocity();
            float absVelocityX = Math.abs(velocityX);
            float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());
            boolean dismiss = false;
            // A swipe longer than a third of the list height dismisses, e.g. height 900 gives
            // threshold 300, so a 350-pixel drag counts.
            if (Math.abs(deltaY) > mViewHeight / 3 && mSwiping) {
                dismiss = true;

            }else{
                // Otherwise a fling counts when its vertical speed lies between half of
                // mMinFlingVelocity and the maximum and exceeds its horizontal speed.
                if(mMinFlingVelocity / 2 <= absVelocityY && absVelocityY <= mMaxFlingVelocity && absVelocityX < absVelocityY  && mSwiping ){
                    // fling direction must match the drag direction
                    dismiss = (mVelocityTracker.getYVelocity() < 0) == (deltaY < 0);
                }
            }
                        if(dismiss){
            // A completed swipe posts the same event type as a tap, carrying the swiped card's
            // adapter position and image.
            int pos = mRecyclerView.getChildPosition(mSwipeView);
            RouteNodeClickEvent clickEvent = new RouteNodeClickEvent(pos);
            clickEvent.setSimpleDraweeView((ImageView) mSwipeView.findViewById(R.id.impression_img));
            clickEvent.setView(mSwipeView);
            EventBus.getDefault().post(clickEvent);

                        }

            // Runs after every handled up, so the next gesture starts from clean state.
            resetMotion();
        }
    }
    private void resetMotion(){
        if(mVelocityTracker != null){
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mDownX = 0;
        mDownY = 0;
        mSwiping = false;
        mSwipeView = null;
    }
    }
