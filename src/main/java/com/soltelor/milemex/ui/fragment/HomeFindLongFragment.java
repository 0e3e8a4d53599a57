/*
 * Lists long routes filtered by a city spinner and an area spinner. The list starts from the
 * recommended routes in the application's prepared search info and grows page by page through the
 * presenter's longAppSearch. Replies arrive as LongRouteSearchResponse events on the main thread;
 * page 1 replaces the list and later pages append. Pull-to-refresh, a change on either spinner,
 * and a resume with an empty list each restart at page 1, while scrolling down to the last item
 * fetches the next page. isRefreshing and isLoadingMore block a second request until the handler
 * clears them, and every request sends both spinners' current values.
 */
package com.soltelor.milemex.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.soltelor.milemex.adapter.HomeBRouteAdapter;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.request.LongRouteSearchResponse;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.presenter.imp.HomeFindFragmentPresenter;
import com.soltelor.milemex.widget.NiceSpinner;
import com.soltelor.milemex.widget.itemdecoration.SpacesItemDecoration;
import com.soltelor.milemex.widget.layoutmanager.MyLayoutManager;
import com.milemex.common.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发现
 */
public class HomeFindLongFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener{
				
	/**
	 * Built once in onCreateView; later calls return this view unchanged, so fillData and the
	 * listener setup run once per fragment instance.
	 */
	private View mRootView;

	private LayoutInflater inflater;
	
	private NiceSpinner locationSpinner;
	
	private NiceSpinner areaSpinner;
	
	private RecyclerView routeList;
	
	private SwipeRefreshLayout swipeRefreshLayout;
	
	private HomeBRouteAdapter routeAdapter;
	
	/**
	 * Next page to request. The recommended routes shown first stand for page 1, so it is 2 after
	 * them; it resets to 1 on resume, refresh or a spinner change, and advances only after a
	 * non-empty successful page. Load-more stops past MAX_PAGES, which limits it to
	 * 50 pages.
	 */
	private int shortRequestPage = 1;
	
	private HomeFindFragmentPresenter mPresenter;
	
	private boolean isRefreshing = false;
	
	private boolean isLoadingMore = false;
	
	/**
	 * With recommended routes shown the counter starts at 2, so load-more can fetch pages 2 to 50
	 * before it stops at 51.
	 */
	private int MAX_PAGES = 50;
	
	/**
	 * City name sent with each request, re-read from the location spinner right before every
	 * search.
	 */
	private String currentLocation;
	
	/**
	 * Area code sent with each request, re-read from the area spinner right before every search.
	 */
	private String currentArea;


	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Paired with the unregister in onDestroy; onEventMainThread receives responses only
	    // between the two.
	    EventBus.getDefault().register(this);
	    inflater = LayoutInflater.from(getContext());
	    mPresenter = new HomeFindFragmentPresenter();
	    mPresenter.attach(getContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
	        mRootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_home_find_long_layout, null);
	        locationSpinner = (NiceSpinner) mRootView.findViewById(R.id.location_select);
	        areaSpinner = (NiceSpinner) mRootView.findViewById(R.id.area_select);
	        // Both spinners get copies of lists from GlobalDataUtil, while lookups index the lists
	        // from mileMexApplication by spinner position, which relies on matching order.
	        locationSpinner.attachDataSource(new ArrayList<>(GlobalDataUtil.getInstance().getPrepareProdSearchInfo().getCityListInfo()));
	        areaSpinner.attachDataSource(new ArrayList<>(GlobalDataUtil.getInstance().getPrepareProdSearchInfo().getArealistInfo()));
	        routeList = (RecyclerView) mRootView.findViewById(R.id.route_list);
	        swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_layout);
	        swipeRefreshLayout.setColorSchemeResources(R.color.primary);
	        final MyLayoutManager layoutManager = new MyLayoutManager(getContext());
	        layoutManager.setOrientation(MyLayoutManager.VERTICAL);
	        routeList.setLayoutManager(layoutManager);
	        routeList.setHasFixedSize(false);
	        routeList.addItemDecoration(new SpacesItemDecoration(ScreenUtils.dip2px(getContext(), 10), true));
	        // Created empty; fillData below may fill it with recommended routes before the first
	        // onResume runs.
	        routeAdapter = new HomeBRouteAdapter(getContext(), null, inflater);
	        routeList.setAdapter(routeAdapter);
	        routeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
	           @Override
	            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
	                super.onScrolled(recyclerView, dx, dy);
	                int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
	                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
	                int totalItemCount = layoutManager.getItemCount();
	                // Pull-to-refresh is enabled only while the first item is fully visible, so
	                // the swipe gesture cannot fire mid-list.
	                swipeRefreshLayout.setEnabled(firstVisibleItem == 0);
	                // Fires only on a downward scroll once the last item is fully in view; with 20
	                // items that means lastVisibleItem reaches 19.
	                if (totalItemCount > 0 && lastVisibleItem >= totalItemCount - 1 && dy > 0) {
	                    if ((!isLoadingMore) && (!isRefreshing) && shortRequestPage <= MAX_PAGES) {
		                    isLoadingMore = true;
		                    // Both filters are read again so the next page matches what the
		                    // spinners currently show.
		                    currentLocation = 
		            				mileMexApplication.getPrepareProdSearchInfo().getCityListInfo().get(locationSpinner.getSelectedIndex()).getCity();
		                    currentArea = 
		            				mileMexApplication.getPrepareProdSearchInfo().getArealistInfo().get(areaSpinner.getSelectedIndex()).getAreaCode();
		                    searchLongApp(true, shortRequestPage);
	                	}
	                }
	            }
	        });
	        swipeRefreshLayout.setOnRefreshListener(this);
	        locationSpinner.addOnItemClickListener(locationItemClickListener);
	        areaSpinner.addOnItemClickListener(areaItemClickListener);
	        fillData();
		}
	    return mRootView;
	}
	
	/**
	 * With no recommended list, the adapter stays empty and onResume loads page 1; with one, a
	 * load-more asks for page 2.
	 */
	private void fillData() {
		if (mileMexApplication.getPrepareProdSearchInfo().getRecommendTouristRouteList() != null) {
			routeAdapter.setAll(mileMexApplication.getPrepareProdSearchInfo().getRecommendTouristRouteList());
			shortRequestPage = 2;
		}
	}
	
	@Override
	protected void lazyLoad() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FindLongScreen");
		// Only an empty list triggers a load, so recommended routes or fetched pages survive a
		// return to the fragment.
		if (routeAdapter.getItemCount() == 0) {
			isRefreshing = true;
			mPresenter.cancelLongRequest();
			shortRequestPage = 1;
            currentLocation = 
    				mileMexApplication.getPrepareProdSearchInfo().getCityListInfo().get(locationSpinner.getSelectedIndex()).getCity();
            currentArea = 
    				mileMexApplication.getPrepareProdSearchInfo().getArealistInfo().get(areaSpinner.getSelectedIndex()).getAreaCode();
			searchLongApp(true, shortRequestPage);
		}
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("FindLongScreen");
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    EventBus.getDefault().unregister(this);
	    mPresenter.detach();
        if (mileMexApplication.getRefWatcher() != null) {
        	mileMexApplication.getRefWatcher().watch(this);
        }
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LongRouteSearchResponse response){
		// Every reply, success or error, hides the dialog and the refresh indicator and clears
		// both flags, which lets the next refresh or load-more start.
		MileMexLoadingDialogUtil.getInstance().dismiss();
		swipeRefreshLayout.setRefreshing(false);
		isRefreshing = false;
		isLoadingMore = false;
		// The page comes from the request params carried by the reply, so a page-1 reply from a
		// refresh replaces the recommended routes, while any later page appends to them.
		int requestPage = Integer.valueOf(response.getRequestParams().get("requestPage"));
		if (response.getErrorCode() == 0) {
			if (response.getTouristRouteInfo() == null || response.getTouristRouteInfo().size() == 0) {
				Toast.makeText(getContext(), "没有找到相关路线", Toast.LENGTH_SHORT).show();
			} else {
				if (requestPage == 1) {
					routeAdapter.setAll(response.getTouristRouteInfo());
				} else {
					routeAdapter.addAll(response.getTouristRouteInfo());
				}
				shortRequestPage++;
			}
		} else {
			// On an error the counter is not advanced, so the next scroll retries the same page.
			Toast.makeText(getContext(), response.getErrorMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRefresh() {
		// A refresh started while another request is pending only hides the indicator and sends
		// nothing.
		if (isLoadingMore) {
		    swipeRefreshLayout.setRefreshing(false);
		} else if (isRefreshing){
			swipeRefreshLayout.setRefreshing(false);
		} else {
			isRefreshing = true;
			//先取消上次的长网络请求
			mPresenter.cancelLongRequest();
			shortRequestPage = 1;
            currentLocation = 
    				mileMexApplication.getPrepareProdSearchInfo().getCityListInfo().get(locationSpinner.getSelectedIndex()).getCity();
            currentArea = 
    				mileMexApplication.getPrepareProdSearchInfo().getArealistInfo().get(areaSpinner.getSelectedIndex()).getAreaCode();
			searchLongApp(false, shortRequestPage);
		}
	}
	
	/**
	 * Every caller passes shortRequestPage as the page, together with the two filters last read
	 * from the spinners.
	 */
	private void searchLongApp(boolean showLoaing, int page) {
		mPresenter.longAppSearch(currentLocation, currentArea, page);
	}
	
	AdapterView.OnItemClickListener locationItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// The list is emptied at once; if the reply is empty or an error, it stays empty and
        	// the next onResume asks for page 1 again.
        	routeAdapter.clear();
        	//先取消上次的长网络请求
 			mPresenter.cancelLongRequest();
 			MileMexLoadingDialogUtil.getInstance().show(getContext());
 			isRefreshing = true;
 			shortRequestPage = 1;
            // Only the location comes from the clicked position; the area keeps the area spinner's
            // current selection.
            currentLocation = 
    				mileMexApplication.getPrepareProdSearchInfo().getCityListInfo().get(position).getCity();
            currentArea = 
    				mileMexApplication.getPrepareProdSearchInfo().getArealistInfo().get(areaSpinner.getSelectedIndex()).getAreaCode();
        	searchLongApp(true, shortRequestPage);
        }
    };
    
    AdapterView.OnItemClickListener areaItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	routeAdapter.clear();
        	//先取消上次的长网络请求
 			mPresenter.cancelLongRequest();
 			MileMexLoadingDialogUtil.getInstance().show(getContext());
 			isRefreshing = true;
 			shortRequestPage = 1;
            // Here the roles swap: the location keeps the location spinner's selection and the
            // area comes from the clicked position.
            currentLocation = 
    				mileMexApplication.getPrepareProdSearchInfo().getCityListInfo().get(locationSpinner.getSelectedIndex()).getCity();
            currentArea = 
    				mileMexApplication.getPrepareProdSearchInfo().getArealistInfo().get(position).getAreaCode();
        	searchLongApp(true, shortRequestPage);
        }
    };
}
