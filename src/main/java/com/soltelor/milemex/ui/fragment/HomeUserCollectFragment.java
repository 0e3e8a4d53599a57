/*
 * Shows the signed-in user's header (round avatar, blurred copy of the avatar as the zooming
 * background, display name) above a pull-to-zoom list of the user's collected routes. The
 * presenter fetches the collection, and EventBus responses write counts and routes into the
 * application's user object before the list adapter is refreshed. The adapter keeps the header at
 * position 0 and routes at 1..n, and both click handling and removal rely on that offset. The
 * fragment registers with EventBus in onCreate and unregisters in onDestroy, and its handlers
 * expect onCreateView to have built the adapter and header views first.
 */
package com.soltelor.milemex.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dao.UserInfoDao;
import com.soltelor.milemex.dialog.CarMediaCommDialogUtil;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.dialog.SelectPictureDialogUtil;
import com.soltelor.milemex.event.RefreshUserBasicInfoEvent;
import com.soltelor.milemex.event.RefreshUserInfoEvent;
import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.postprocessor.BlurPostProcessor;
import com.soltelor.milemex.response.ColloectRouteResponse;
import com.soltelor.milemex.response.UpdateLogoResponse;
import com.soltelor.milemex.response.UserCollectResponse;
import com.soltelor.milemex.ui.BRouteDetailPostActivity;
import com.soltelor.milemex.ui.MileMexDetailActivity;
import com.soltelor.milemex.ui.MileMexHomeNewActivity;
import com.soltelor.milemex.ui.MileMexSettingActivity;
import com.soltelor.milemex.ui.LoginActivity;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.presenter.imp.HomeUserInfoFragmentPresenter;
import com.soltelor.milemex.widget.itemdecoration.SpacesItemDecoration;
import com.soltelor.milemex.widget.pullzoom.PullZoomRecyclerView;
import com.soltelor.milemex.widget.pullzoom.RecyclerListAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeUserCollectFragment extends BaseFragment implements View.OnClickListener {

    private PullZoomRecyclerView mRecyclerView;
    /**
     * Kept across onCreateView calls so the layout, adapter and header are built only once per
     * fragment instance.
     */
    private View mRootView;
    private View settingView;
    /**
     * Inflated on its own and handed to the adapter's header factory, so exactly one header view
     * exists; topDefaultView and userIco are looked up inside it.
     */
    private ViewGroup pullHeaderView;
    private SimpleDraweeView topDefaultView;
    private SimpleDraweeView userIco;
    private TextView userName;
    private HomeUserInfoFragmentPresenter mPresenter;
    /**
     * One builder is reused for every header refresh, so each call overwrites the placeholder set
     * by the previous one.
     */
    private GenericDraweeHierarchyBuilder builder;
    /**
     * 15dp in pixels, applied as a horizontal translation of each route card rather than as a
     * layout margin.
     */
    private int leftMargin;
    private PullZoomHeaderAdapter collectListAdapter;


    /**
     * Creates and attaches the presenter before any query can run, then registers for the response
     * events handled at the bottom of the class.
     */
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter=new HomeUserInfoFragmentPresenter();
        mPresenter.attach(getContext());
        builder=new GenericDraweeHierarchyBuilder(getResources());
        leftMargin = ScreenUtils.dip2px(getContext(),15F);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mRootView==null){
            //解决fragment重复加载的问题
            mRootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_home_user_collect_layout, null);
            mRecyclerView=(PullZoomRecyclerView)mRootView.findViewById(R.id.recycler_view);
            settingView=mRootView.findViewById(R.id.setting_btn);
            // Inflated with a null root because the view is added to the list by the adapter, not
            // to this layout.
            pullHeaderView=(ViewGroup)inflater.inflate(R.layout.fragment_home_user_collect_head_layout,null);
            topDefaultView=(SimpleDraweeView)pullHeaderView.findViewById(R.id.top_view);
            userIco=(SimpleDraweeView)pullHeaderView.findViewById(R.id.user_ico);
            userName=(TextView)pullHeaderView.findViewById(R.id.user_name);
            userIco.setOnClickListener(this);
            settingView.setOnClickListener(this);
            // initViews must run before the query, because the collection response handler calls
            // setListData on the adapter it creates.
            initViews();
            queryUserCollect(false);
        }
        return mRootView;
    }

    /**
     * When signed in, a cached collection only needs the list shown; without one the collection is
     * fetched again with the loading dialog. Signed-out users trigger nothing here.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserInfoScreen");
        if (mileMexApplication.isLogin()) {
            if (mileMexApplication.getUser_2().getCollectModels() != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }else{
                queryUserCollect(true);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserInfoScreen");
    }

    /**
     * Unregistering pairs with the registration in onCreate; the fragment is also passed to the
     * application's ref watcher when one is present.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.detach();
        if(mileMexApplication.getRefWatcher()!=null){
            mileMexApplication.getRefWatcher().watch(this);
        }

    }

    private void initViews(){
        LinearLayoutManager collectLayoutManager = new LinearLayoutManager(getContext());
        collectLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(collectLayoutManager);
        // Adds 10dp spacing between rows through the wrapped inner RecyclerView.
        mRecyclerView.getRecyclerView().addItemDecoration(new SpacesItemDecoration(ScreenUtils.dip2px(getContext(), 10F), false));
        collectListAdapter = new PullZoomHeaderAdapter();
        mRecyclerView.setAdapter(collectListAdapter);
        refreshUserBasicInfo();
    }

    /**
     * One listener serves the header, the setting button, both list row views and the buttons of
     * the two dialogs this fragment opens, so cases are told apart only by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Buttons of the shared CarMediaCommDialogUtil dialog: right dismisses it and opens
            // login with next_activity 1, left only dismisses.
            case R.id.ext_right_btn:
                CarMediaCommDialogUtil.getInstance().dismiss();
                Intent loginIntent = new Intent(getContext(),LoginActivity.class);
                loginIntent.putExtra("next_activity", 1);
                startActivity(loginIntent);
                break;
            case R.id.ext_left_btn:
                CarMediaCommDialogUtil.getInstance().dismiss();
                break;
            // These cases assume the fragment is hosted by MileMexHomeNewActivity; any other host
            // throws ClassCastException.
            case R.id.from_camera:
                ((MileMexHomeNewActivity)getContext()).fromCamera();
                break;
            case R.id.from_photo:
                ((MileMexHomeNewActivity)getContext()).fromPhoto();
                break;
            case R.id.setting_btn:
                Intent settingIntent = new Intent(getContext(),MileMexSettingActivity.class);
                startActivity(settingIntent);
                break;
            // A signed-in user gets the camera/photo picker with this fragment as listener, which
            // leads to the from_camera and from_photo cases above; others are sent to login.
            case R.id.user_ico:
                if(mileMexApplication.isLogin()) {
                    SelectPictureDialogUtil.getInstance().show(getContext(), this);
                }else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("user", GlobalDataUtil.getInstance().getUmengUser());
                    intent.putExtra("next_activity", 1);
                    startActivity(intent);
                }
                break;
            case R.id.user_collect_item:
                // The position comes from the tag set in PullZoomItemHolder.bind, so it already
                // includes the +1 header offset that getItem expects.
                Integer routePosition = (Integer) v.getTag(R.id.detail_node_click_position);
                Route road = (Route) collectListAdapter.getItem(routePosition);
                // Routes with mainType 3 open BRouteDetailPostActivity; every other type opens
                // MileMexDetailActivity with the same four extras.
                if(road.getMainType()==3){
                    Intent intent = new Intent(getContext(), BRouteDetailPostActivity.class);
                    intent.putExtra("routeId", String.valueOf(road.getRouteId()));//路书Id
                    intent.putExtra("routeName", road.getRouteName());
                    intent.putExtra("routeDesc", road.getRouteDesc());
                    intent.putExtra("detailBgUrl", road.getListImage());
                    getContext().startActivity(intent);
                }else {
                    Intent intent = new Intent(getContext(), MileMexDetailActivity.class);
                    intent.putExtra("routeId", String.valueOf(road.getRouteId()));//路书Id
                    intent.putExtra("routeName", road.getRouteName());
                    intent.putExtra("routeDesc", road.getRouteDesc());
                    intent.putExtra("detailBgUrl", road.getListImage());
                    getContext().startActivity(intent);
                }
                break;
            case R.id.collect_state:
                // The server request is sent first and the row is removed locally at once, without
                // waiting for the response.
                Integer cancelPosition = (Integer) v.getTag(R.id.detail_node_click_position);
                Route cancelroad = (Route) collectListAdapter.getItem(cancelPosition);
                cancelCollect(cancelroad);
                collectListAdapter.removeByPosition(cancelPosition);
                break;

        }
    }

    /**
     * Asks the presenter for the current member's collection; the optional dialog is dismissed in
     * the UserCollectResponse handler whether or not the request succeeded.
     */
    private void queryUserCollect(boolean showLoadingDialog){
        if(showLoadingDialog) {
            MileMexLoadingDialogUtil.getInstance().show(getContext());
        }
        mPresenter.queryUserCollect(String.valueOf(mileMexApplication.getUser_2().getMemberId()));
    }

    /**
     * Rebuilds the header: placeholder by login state, round avatar, blurred background and name.
     * Called from initViews and after a RefreshUserInfoEvent.
     */
    private void refreshUserBasicInfo(){
        GenericDraweeHierarchy hierarchy = null;
        if(!mileMexApplication.isLogin()) {
            // Each branch sets a different placeholder on the shared builder, then builds a fresh
            // hierarchy and rounds it as a circle.
            hierarchy = builder.setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_visit_head))
                    .build();
            RoundingParams roundingParams=new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            hierarchy.setRoundingParams(roundingParams);
            userIco.setHierarchy(hierarchy);
        }else {
            hierarchy = builder.setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_head))
                    .build();
            RoundingParams roundingParams=new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            hierarchy.setRoundingParams(roundingParams);
            userIco.setHierarchy(hierarchy);
        }

        // With an icon path, the same URI feeds both the avatar and the background; the background
        // request adds BlurPostProcessor and reuses the current controller through
        // setOldController.
        if(!TextUtils.isEmpty(mileMexApplication.getUser_2().getIcon())){
            Uri imgUri = Uri.parse(FileUtil.connectFilePath("http://app-server.example",mileMexApplication.getUser_2().getIcon()));
            userIco.setImageURI(imgUri);
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imgUri)
                    .setPostprocessor(new BlurPostProcessor(getContext(),10))
                    .build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(topDefaultView.getController())
                    .build();
            topDefaultView.setController(controller);
        }

        // Signed-out users see a fixed prompt; signed-in users see their alias, and the view is
        // made visible here.
        if(!mileMexApplication.isLogin()){
            userName.setText("注册送车牌");
        }else{
            userName.setText(mileMexApplication.getUser_2().getAlias());
            userName.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hands the user's collected routes to the adapter, which redraws the whole list.
     */
    private void refreshUserCollectInfo(){
        collectListAdapter.setListData(mileMexApplication.getUser_2().getCollectModels());
    }


    /**
     * Row for one collected route; bind stores the adapter position on both the row and its
     * collect-state icon so onClick can find the Route again.
     */
    private class PullZoomItemHolder extends RecyclerListAdapter.ViewHolder<Route>{
        public CardView cardView;
        public SimpleDraweeView routeImageView;
        public TextView routeNameViw;
        public TextView routeDistanceView;
        public TextView routeTypeViw;
        public ImageView collectStateView;

        public PullZoomItemHolder(@NonNull ViewGroup parent){
            this(LayoutInflater.from(getActivity()).inflate(R.layout.fragment_userinfo_collect_list_item, parent, false));
        }

        public PullZoomItemHolder(@NonNull View view){
            super(view);
            cardView=(CardView)itemView.findViewById(R.id.card_view);
            routeImageView=(SimpleDraweeView)itemView.findViewById(R.id.route_img);
            routeNameViw=(TextView)itemView.findViewById(R.id.route_name);
            routeDistanceView=(TextView)itemView.findViewById(R.id.route_distance);
            routeTypeViw=(TextView)itemView.findViewById(R.id.route_type);
            collectStateView=(ImageView) itemView.findViewById(R.id.collect_state);
        }

        @Override
        public void bind(Route route, int position) {
            // Shifts the card sideways by leftMargin instead of changing its layout params.
            cardView.setTranslationX(leftMargin);
            String imgUrl = FileUtil.connectFilePath("http://app-server.example", route.getListImage());
            Uri imgUri = Uri.parse(imgUrl);
            routeImageView.setImageURI(imgUri);
            routeNameViw.setText(route.getRouteName());
            routeDistanceView.setText(String.valueOf(route.getTotalDistinc()));
            routeTypeViw.setText(route.getSimpleRouteTypeContent());
            // Both tags are rewritten on every bind, so rows moved by a removal get their new
            // position once they are rebound.
            itemView.setTag(R.id.detail_node_click_position,position);
            collectStateView.setTag(R.id.detail_node_click_position,position);
            itemView.setOnClickListener(HomeUserCollectFragment.this);
            collectStateView.setOnClickListener(HomeUserCollectFragment.this);

        }
    }

    /**
     * Adds the header type to the route type that the base constructor registers, and offsets all
     * route positions by one for the header.
     */
    private class PullZoomHeaderAdapter extends PullZoomAdapter{

        public PullZoomHeaderAdapter(){
            addViewType(RecyclerListAdapter.TYPE_HEADER ,new RecyclerListAdapter.ViewHolderFactory<PullZoomHeaderHolder>() {
                @Override
                public PullZoomHeaderHolder onCreateViewHolder(ViewGroup parent) {
                    // Always returns a holder around the single pre-inflated header view instead
                    // of inflating a new one.
                    return new PullZoomHeaderHolder(pullHeaderView);
                }
            });
        }

        public PullZoomHeaderAdapter(List<Route> listData){
            this();
            this.listData = listData;
        }

        /**
         * Position 0 yields the header marker and position p yields route p-1; for example
         * position 3 is listData index 2.
         */
        @Override
        public Object getItem(int position) {
            return position == 0 ? ITEM_HEADER : listData.get(position - 1);
        }

        /**
         * The adapter position and the list index differ by one. With three routes at positions
         * 1..3, removing position 2 drops index 1, and the range change from position 2 rebinds
         * the rows after it so their tags move down by one.
         */
        public void removeByPosition(int position){
            notifyItemRemoved(position);
            listData.remove(position-1);
            notifyItemRangeChanged(position,getItemCount());
        }

        @Override
        public int getItemCount() {
            // Always at least 1, because the header counts even when listData is null or empty.
            return (listData == null ? 0 : listData.size()) + 1;
        }

        private class PullZoomHeaderHolder extends RecyclerListAdapter.ViewHolder<Object>{
            private SimpleDraweeView zoomView;
            private ViewGroup zoomHeaderContainer;
            private SimpleDraweeView userIco;

            public PullZoomHeaderHolder(@NonNull View view){
                super(view);
                zoomView=(SimpleDraweeView)view.findViewById(R.id.top_view);
                zoomHeaderContainer = (ViewGroup) view.findViewById(R.id.top_view_containt);
                userIco = (SimpleDraweeView) view.findViewById(R.id.user_ico);
                // Header height keeps a fixed ratio to the screen width: a 1080px-wide screen
                // gives 1080 / 2.022 ≈ 534px.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) zoomHeaderContainer.getLayoutParams();
                layoutParams.height=(int)(mileMexApplication.getScreenWidth()/2.022F);
                zoomHeaderContainer.setLayoutParams(layoutParams);
            }

            /**
             * Each bind points the recycler's zoom behaviour at this header's image and container
             * and sets the avatar click on this fragment again.
             */
            @Override
            public void bind(Object item, int position) {
                mRecyclerView.setZoomView(zoomView);
                mRecyclerView.setHeaderContainer(zoomHeaderContainer);
                userIco.setOnClickListener(HomeUserCollectFragment.this);
            }
        }
    }

    /**
     * Registers the Route row factory and manages the route list; its getItem and getItemCount
     * return null and 0, so the header subclass supplies the real values.
     */
    public class PullZoomAdapter extends RecyclerListAdapter {
        protected List<Route> listData;

        public PullZoomAdapter(){
            addViewType(Route.class, new ViewHolderFactory<PullZoomItemHolder>() {
                @Override
                public  PullZoomItemHolder onCreateViewHolder(ViewGroup parent) {
                    return new  PullZoomItemHolder(parent);
                }
            });
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getItemCount() {
            return 0;
        }

        public void setListData(List<Route> listData){
            this.listData = listData;
            notifyDataSetChanged();
        }

        /**
         * Removes the first route with a matching id and redraws; an id not in the list, or a null
         * list, changes nothing.
         */
        public void removeByRouteId(long routeId){
            if(listData!=null) {
                for (Route route: listData){
                    if(route.getRouteId() == routeId){
                        this.listData.remove(route);
                        notifyDataSetChanged();
                        // Stopping right after the removal keeps the for-each loop from moving on
                        // over the list it just changed.
                        break;
                    }
                }
            }
        }
    }
    /**
     * The local collection count drops by one only while it is above zero, so it never goes
     * negative, and a RefreshUserBasicInfoEvent is posted for views that show that count.
     */
    private void cancelCollect(Route road){
        int collectSize = mileMexApplication.getUser_2().getMemberCollectListSize();
        if(collectSize>0) {
            collectSize = collectSize - 1;
            mileMexApplication.getUser_2().setMemberCollectListSize(collectSize);
            EventBus.getDefault().post(new RefreshUserBasicInfoEvent());
        }
        Map<String,String> param = new HashMap<String,String>();
        param.put("memberId",String.valueOf(mileMexApplication.getUser_2().getMemberId()));
        param.put("routeId",String.valueOf(road.getRouteId()));
        // Type "1" marks a removal; the ColloectRouteResponse handler treats type "0" as a new
        // collection and any other type as a removal.
        param.put("type","1");
        UserInfoDao.cancelCollect(getContext(),param);
    }

    /**
     * The loading dialog is dismissed first in every case; the data is applied only on error code
     * 0 and when the response is for the member who is signed in now, so a late reply for another
     * account is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserCollectResponse userCollectResponse) {
        MileMexLoadingDialogUtil.getInstance().dismiss();
        if(userCollectResponse.getErrorCode() == 0 && userCollectResponse.getMemberInfo().getMemberId()==mileMexApplication.getUser_2().getMemberId()){
            int userCarCount = userCollectResponse.getMemberInfo().getMemberCarSize();
            int userMedalCount = userCollectResponse.getMemberInfo().getMemberMedalSize();
            int userCollectCount = userCollectResponse.getMemberInfo().getMemberCollectListSize();
            mileMexApplication.getUser_2().setMemberCarSize(userCarCount);
            mileMexApplication.getUser_2().setMemberMedalSize(userMedalCount);
            mileMexApplication.getUser_2().setMemberCollectListSize(userCollectCount);
            // The route list is stored on the application's user object, and
            // refreshUserCollectInfo then reads it back from there for the adapter.
            mileMexApplication.getUser_2().setCollectModels(userCollectResponse.getMemberRouteList());
            refreshUserCollectInfo();
        }
    }

    /**
     * Clears the list before the new query so the previous user's routes are not shown, and shows
     * the loading dialog only when no collection is cached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshUserInfoEvent event) {
        Log.d(HomeAchievementFragment.class.getSimpleName(), "RefreshUserInfoEvent");
        refreshUserBasicInfo();
        collectListAdapter.setListData(null);
        queryUserCollect(mileMexApplication.getUser_2().getCollectModels()==null);
    }

    /**
     * A new collection anywhere triggers a silent reload of the whole list; a removal deletes just
     * that route by id, which does nothing if this fragment already removed the row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ColloectRouteResponse response) {
        if(response.getErrorCode()==0){
            Map<String,String> params = response.getParams();
            if(params.get("type").equals("0")){
                queryUserCollect(false);
            }else{
                long routeId = Long.valueOf(params.get("routeId")).longValue();
                collectListAdapter.removeByRouteId(routeId);
            }
        }
    }

    /**
     * Applies a new avatar only when the member id, compared as a string, matches the signed-in
     * user, then redraws the avatar and the blurred background the same way refreshUserBasicInfo
     * does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateLogoResponse response) {
        if(response.getErrorCode()==0 && String.valueOf(mileMexApplication.getUser_2().getMemberId()).equals(response.getMemberId())) {
            mileMexApplication.getUser_2().setIcon(response.getIconpath());
            Uri imgUri = Uri.parse(FileUtil.connectFilePath("http://app-server.example",mileMexApplication.getUser_2().getIcon()));
            userIco.setImageURI(imgUri);
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imgUri)
                    .setPostprocessor(new BlurPostProcessor(getContext(),10))
                    .build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(topDefaultView.getController())
                    .build();
            topDefaultView.setController(controller);
        }
    }
}
