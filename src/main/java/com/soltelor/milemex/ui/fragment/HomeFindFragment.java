/*
 * Lists routes for the city chosen in a spinner, fetched page by page through the presenter's
 * appSearch and delivered back as AppSearchResponse events on the main thread. Page 1 is requested
 * in three cases: on resume with an empty list, on pull-to-refresh, and on every city change.
 * Later pages are requested when the user scrolls down to the last item. isRefreshing and
 * isLoadingMore are set before a request and cleared only by the response handler, which stops a
 * second request from starting while one is pending. shortRequestPage holds the next page to ask
 * for.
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

import com.soltelor.milemex.adapter.HomeRouteAdapter;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.response.AppSearchResponse;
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
public class HomeFindFragment extends com.soltelor.milemex.ui.fragment.BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener{
				
	/**
	 * Inflated once and kept, so a later onCreateView returns the same view with its listeners
	 * already attached.
	 */
	private View mRootView;

	private LayoutInflater inflater;
	
	private NiceSpinner citySpinner;
	
	private RecyclerView routeList;
	
	private SwipeRefreshLayout swipeRefreshLayout;
	
	private HomeRouteAdapter routeAdapter;
	
	/**
	 * Next page to request: reset to 1 before each fresh search and raised only after a successful
	 * non-empty reply, so after an error or empty page the next scroll asks for the same page
	 * again.
	 */
	private int shortRequestPage = 1;
	
	private HomeFindFragmentPresenter mPresenter;
	
	private boolean isRefreshing = false;
	
	private boolean isLoadingMore = false;
	
	/**
	 * Load-more runs only while shortRequestPage is at most this value, so once page 50 has
	 * arrived the counter is 51 and scrolling fetches nothing more.
	 */
	private int MAX_PAGES = 50;
	
	private String currentCity;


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
	        mRootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_home_find_layout, null);
	        citySpinner = (NiceSpinner) mRootView.findViewById(R.id.city_select);
	        // The spinner gets a copy of the city list, but later lookups use its selected index
	        // into the city list from mileMexApplication, which relies on both lists having the
	        // same order.
	        citySpinner.attachDataSource(new ArrayList<>(GlobalDataUtil.getInstance().getPrepareProdSearchInfo().getCityListInfo()));
	        routeList = (RecyclerView) mRootView.findViewById(R.id.route_list);
	        swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_layout);
	        swipeRefreshLayout.setColorSchemeResources(R.color.primary);
	        final MyLayoutManager layoutManager = new MyLayoutManager(getContext());
	        layoutManager.setOrientation(MyLayoutManager.VERTICAL);
	        routeList.setLayoutManager(layoutManager);
	        routeList.addItemDecoration(new SpacesItemDecoration(ScreenUtils.dip2px(getContext(), 10), true));
	        
	        routeList.setHasFixedSize(false);
	        // Starts with no data, so getItemCount is 0 and the first onResume issues the page-1
	        // request.
	        routeAdapter = new HomeRouteAdapter(getContext(), null, inflater);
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
		                    // The city is read again so load-more asks for the city currently
		                    // selected in the spinner.
		                    currentCity = 
		            				mileMexApplication.getPrepareProdSearchInfo().getCityListInfo().get(citySpinner.getSelectedIndex()).getCity();
		                    searchLongApp(true);
	                	}
	                }
	            }
	        });
	        swipeRefreshLayout.setOnRefreshListener(this);
	        citySpinner.addOnItemClickListener(cityItemClickListener);
		}
	    return mRootView;
	}
		
	@Override
	protected void lazyLoad() {

	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FindScreen");
		// Only an empty list triggers a load, so coming back to the fragment keeps the pages
		// already fetched.
		if (routeAdapter.getItemCount() == 0) {
			isRefreshing = true;
			mPresenter.cancelShortRequest();
			shortRequestPage = 1;
            currentCity = 
    				mileMexApplication.getPrepareProdSearchInfo().getCityListInfo().get(citySpinner.getSelectedIndex()).getCity();
			mPresenter.appSearch(currentCity, "", shortRequestPage);
		}
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("FindScreen");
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
	public void onEventMainThread(AppSearchResponse response){
		// Every reply, success or error, hides the dialog and the refresh indicator and clears
		// both flags, which lets the next refresh or load-more start.
		MileMexLoadingDialogUtil.getInstance().dismiss();
		swipeRefreshLayout.setRefreshing(false);
		isRefreshing = false;
		isLoadingMore = false;
		// The page comes from the request params carried by the reply, not from shortRequestPage,
		// so each reply is placed by the page it asked for: page 1 replaces the list, any other
		// page appends.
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
			//先取消上次的短网络请求
			mPresenter.cancelShortRequest();
			shortRequestPage = 1;
            currentCity = 
    				mileMexApplication.getPrepareProdSearchInfo().getCityListInfo().get(citySpinner.getSelectedIndex()).getCity();
			searchLongApp(false);
		}
	}
	
	/**
	 * Sends appSearch for the current city and page with an empty second argument.
	 */
	private void searchLongApp(boolean showLoaing) {
		mPresenter.appSearch(currentCity, "", shortRequestPage);
	}
	
	AdapterView.OnItemClickListener cityItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// The list is emptied at once; if the reply is empty or an error, it stays empty and
        	// the next onResume asks for page 1 again.
        	routeAdapter.clear();
        	//先取消上次的短网络请求
 			mPresenter.cancelShortRequest();
 			MileMexLoadingDialogUtil.getInstance().show(getContext());
 			isRefreshing = true;
 			shortRequestPage = 1;
            currentCity = 
    				mileMexApplication.getPrepareProdSearchInfo().getCityListInfo().get(position).getCity();
        	mPresenter.appSearch(currentCity, "", shortRequestPage);
        }
    };
}
