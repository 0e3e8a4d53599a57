/*
 * Home screen that combines a reside side menu (user avatar, name, menu list, settings, sign-out)
 * with a route-subject list whose header holds an auto-scrolling banner and a location line.
 * Pull-to-refresh and scrolling to the list's end both ask the presenter for a page of subjects.
 * Results come back as EventBus events handled on the main thread. The fields currentPage,
 * isRefreshing and isLoadingMore are shared between those triggers and the response handler, so
 * only one page request is in flight at a time. onCreate must compute the banner size and look up
 * views before initViews reads them.
 */
package com.soltelor.milemex.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.milemex.R;
import com.soltelor.milemex.adapter.HomeBannerAdapter;
import com.soltelor.milemex.adapter.HomeRouteSubjectAdapter;
import com.soltelor.milemex.adapter.SlidMenuAdapter;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.common.CommonData;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dao.DbDao;
import com.soltelor.milemex.dialog.CommonDialogUtil;
import com.soltelor.milemex.event.LocationEvent;
import com.soltelor.milemex.event.RefreshUserInfoEvent;
import com.soltelor.milemex.model.RouteBanner;
import com.soltelor.milemex.model.RouteSubject;
import com.soltelor.milemex.response.RouteSubjectListResponse;
import com.soltelor.milemex.response.UpdateLogoResponse;
import com.soltelor.milemex.ui.presenter.imp.MileMexHomeActivityPresenter;
import com.soltelor.milemex.util.MileMexToast;
import com.soltelor.milemex.widget.CustomSwipeToRefresh;
import com.soltelor.milemex.widget.flowview.CircleFlowIndicator;
import com.soltelor.milemex.widget.flowview.ViewFlow;
import com.soltelor.milemex.widget.residemenu.ResideMenu;
import com.soltelor.milemex.widget.wraprecyclerview.WrapLoadingRecyclerView;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;
import com.milemex.ioc.annotation.event.OnClick;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.utils.CommonUtils;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MileMexHomeActivity extends Activity implements CustomSwipeToRefresh.OnRefreshListener, View.OnClickListener
{
	private MileMexApplication mileMexApplication;
	private ResideMenu resideMenu;
	private View userInfoLayout;
	private View loginOutView;
	private View settingView;
	private SimpleDraweeView userIcoView;
	private TextView userNameView;
	private RecyclerView sideMenuList;

	private View headView;
	private ViewFlow routeBannerView;
	private HomeBannerAdapter bannerAdapter;
	private CircleFlowIndicator bannerIndicator;
	private TextView routeColelctView;
	private TextView locationInfo;
	private ImageView routeCollectStateView;
	private WrapLoadingRecyclerView routeList;
	private LinearLayoutManager layoutManager;
	private HomeRouteSubjectAdapter homeRouteSubjectAdapter;
	private int  topBannerHeight;
	private int  screenWidth;

	private RelativeLayout.LayoutParams topBannerParam;

	private ImageView titleLeftView;
	private ImageView titleRightView;
	private ImageView sousuoBtn;

	/**
	 * Paging bound: scroll-loading stops once currentPage passes this value.
	 */
	private int MAX_PAGES = 10;
	/**
	 * Next page for scroll-loading. It starts at 2, so the first scroll load asks for page 2.
	 * onRefresh resets it to 1, and each successful non-empty response adds one.
	 */
	private int currentPage = 2;
	private CustomSwipeToRefresh swipeToRefresh;
	private View titleView;
	private GenericDraweeHierarchyBuilder builder;
	private MileMexHomeActivityPresenter mPresenter;

	/**
	 * isRefreshing and isLoadingMore keep pull-to-refresh and scroll-loading apart. Each trigger
	 * checks both, and the RouteSubjectListResponse handler clears both.
	 */
	private boolean isRefreshing = false;
	private boolean isLoadingMore = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Kept as a field and reused by refreshUserInfo each time the avatar hierarchy is rebuilt.
		builder = new GenericDraweeHierarchyBuilder(getResources());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.transparent);// 通知栏所需颜色

		// 初始化系统参数
		mileMexApplication = (MileMexApplication) getApplicationContext();
		setContentView(R.layout.activity_milemex_home_above_layout);

		setUpMenu();

		// Registered before the presenter starts, so events it posts from loginToCommunity can
		// reach this activity's handlers; EventBus delivers only to registered subscribers.
		EventBus.getDefault().register(this);
		mPresenter = new MileMexHomeActivityPresenter(this);
		mPresenter.loginToCommunity();
		screenWidth = mileMexApplication.getScreenWidth();
		// Banner height keeps a 375:310 width-to-height ratio. For a 1080 px screen, 1080*310/375
		// = 892.8, which integer division truncates to 892. It must be set before initViews,
		// because initHeadViews copies it into the banner's layout params.
		topBannerHeight = screenWidth * 310 / 375;

		initViews();
	}

	private void setUpMenu()
	{
		resideMenu = new ResideMenu(this);
		// The reside menu is built first; setUpMenu then looks up all the views that initViews
		// later wires listeners onto.
		resideMenu.setSwipeDirectionDisable(1);
		resideMenu.setScaleValue(0.9f);
		resideMenu.initViews(R.layout.activity_milemex_home_below_layout, R.layout.activity_milemex_home_right_layout);
		resideMenu.attachToActivity(this);

		userInfoLayout = findViewById(R.id.user_info_layout);
		userIcoView = (SimpleDraweeView) findViewById(R.id.user_ico);
		userNameView = (TextView) findViewById(R.id.user_name);
		sideMenuList = (RecyclerView) findViewById(R.id.side_menu_list);
		loginOutView = findViewById(R.id.login_out_layout);
		settingView = findViewById(R.id.setting_layout);
		titleView = findViewById(R.id.title_layout);
		sousuoBtn = (ImageView) findViewById(R.id.sousou_btn);
		titleLeftView = (ImageView) findViewById(R.id.title_left_btn);
		titleRightView = (ImageView) findViewById(R.id.title_right_btn);
		swipeToRefresh = (CustomSwipeToRefresh) findViewById(R.id.swipe_layout);
		routeList = (WrapLoadingRecyclerView) findViewById(R.id.route_list);
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		Log.d(MileMexHomeActivity.class.getSimpleName(), "onNewIntent()方法");
		super.onNewIntent(intent);
		// A new intent to this running activity (for example, after login) repeats the community
		// login with the current user.
		mPresenter.loginToCommunity();
	}

	private void initViews()
	{

		userInfoLayout.setOnClickListener(this);
		loginOutView.setOnClickListener(this);
		settingView.setOnClickListener(this);

		titleLeftView.setOnClickListener(this);
		titleRightView.setOnClickListener(this);

		sousuoBtn.setOnClickListener(this);

		swipeToRefresh.setColorSchemeResources(R.color.accent);
		swipeToRefresh.setOnRefreshListener(this);
		swipeToRefresh.setEnabled(true);

		// The header is inflated on its own and handed to the list as a header view, so its
		// widgets are found through headView, not the activity.
		headView = View.inflate(this, R.layout.fragment_home_top_layout_new, null);

		initHeadViews();

		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		routeList.addHeaderView(headView);
		routeList.setLayoutManager(layoutManager);
		// 防止数据刷新后的闪烁
		routeList.setItemAnimator(null);

		routeList.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				// Pull-to-refresh is enabled only while the first item is fully visible. Otherwise
				// a swipe down in mid-list would start a refresh instead of scrolling.
				int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
				int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

				int totalItemCount = layoutManager.getItemCount();

				swipeToRefresh.setEnabled(firstVisibleItem == 0);

				// Loads more only on a downward scroll that shows the last item. For example, with
				// totalItemCount 21, lastVisibleItem 20 and dy 5, it requests currentPage, unless
				// a request is running or the page limit is passed.
				if (totalItemCount > 0 && lastVisibleItem >= totalItemCount - 1 && dy > 0)
				{
					if (!isLoadingMore && !isRefreshing && currentPage <= MAX_PAGES)
					{
						// Set before the request so further scroll callbacks don't send the same
						// page again; the response handler resets it.
						isLoadingMore = true;
						mPresenter.routeSubjectSearch(currentPage);
					}
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
			}
		});

		// If the application already holds prepared data, the banner and first subjects are shown
		// at once, without waiting for a request.
		if (mileMexApplication.getPrepareProdSearchInfo() != null)
		{
			refreshUi();
		}

		LinearLayoutManager menuLayoutManager = new LinearLayoutManager(this);
		menuLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		sideMenuList.setLayoutManager(menuLayoutManager);
		SlidMenuAdapter menuAdapter = new SlidMenuAdapter(this, Arrays.asList(CommonData.menuss));
		// Menu rows report clicks to this activity; onClick reads the row index from the view tag.
		menuAdapter.setOnClickListener(this);
		sideMenuList.setAdapter(menuAdapter);

		refreshUserInfo();
	}

	private void refreshUserInfo()
	{
		// The placeholder depends on login state, and both branches round the avatar as a circle.
		// The image URI is then set in every case from the stored user's icon path.
		if (!mileMexApplication.isLogin())
		{
			GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_visit_head)).build();
			RoundingParams roundingParams = new RoundingParams();
			roundingParams.setRoundAsCircle(true);
			hierarchy.setRoundingParams(roundingParams);
			userIcoView.setHierarchy(hierarchy);
		}
		else
		{
			GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_head)).build();
			RoundingParams roundingParams = new RoundingParams();
			roundingParams.setRoundAsCircle(true);
			hierarchy.setRoundingParams(roundingParams);
			userIcoView.setHierarchy(hierarchy);
		}
		Uri imgUri = Uri.parse(FileUtil.connectFilePath("http://img-server.example", mileMexApplication.getUser_2().getIcon()));
		userIcoView.setImageURI(imgUri);
		if (mileMexApplication.isLogin())
		{
			// Splits the alias at its middle with a dot. "abcde" (size 5) gives "ab" + "·" +
			// "cde"; an even length such as "abcd" gives "ab·cd".
			int size = mileMexApplication.getUser_2().getAlias().length();
			String before = mileMexApplication.getUser_2().getAlias().substring(0, size / 2);
			String after = mileMexApplication.getUser_2().getAlias().substring(size / 2);
			String userName = before + "·" + after;
			userNameView.setText(getString(R.string.home_user_name, userName));
		}
		else
		{
			userNameView.setText("注册送车牌");
		}
	}

	private void initHeadViews()
	{
		routeBannerView = (ViewFlow) headView.findViewById(R.id.route_banner);
		routeColelctView = (TextView) headView.findViewById(R.id.collect_count);
		routeCollectStateView = (ImageView) headView.findViewById(R.id.collect_img);
		locationInfo = (TextView) headView.findViewById(R.id.location_info);
		bannerIndicator = (CircleFlowIndicator) headView.findViewById(R.id.route_indic);

		topBannerParam = (RelativeLayout.LayoutParams) routeBannerView.getLayoutParams();

		// Sizes the banner to the full screen width and the ratio height computed in onCreate.
		topBannerParam.width = screenWidth;
		topBannerParam.height = topBannerHeight;
		routeBannerView.setLayoutParams(topBannerParam);

		// The header is excluded from the menu's swipe handling, so swiping the banner doesn't
		// drag the menu.
		resideMenu.addIgnoredView(headView);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Analytics page start/end and resume/pause are paired in onResume and onPause for the
		// same page name.
		MobclickAgent.onPageStart("HomeScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("HomeScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unregisters the subscriber registered in onCreate; the leak watcher is called only if
		// the application provides one.
		EventBus.getDefault().unregister(this);
		if (null != mileMexApplication.getRefWatcher())
		{
			mileMexApplication.getRefWatcher().watch(this);
		}
	}

	/**
	 * Time of the last back press that showed the exit hint; -1 means no press yet.
	 */
	private long firstTime = -1;

	@Override
	public void onBackPressed()
	{
		long secondTime = System.currentTimeMillis();
		// Two back presses within 400 ms exit the process. A press at t shows the hint; a press at
		// t+300 exits; a press at t+500 shows the hint again and restarts the window.
		if (firstTime < 0 || secondTime - firstTime > 400)
		{
			Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			firstTime = secondTime;
		}
		else
		{
			System.exit(0);
		}
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on)
	{
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Turns the translucent-status bit on or off in the window flags and leaves all other
		// flags as they were.
		if (on)
		{
			winParams.flags |= bits;
		}
		else
		{
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	@OnClick(value = { R.id.title_left_btn, R.id.location_info, R.id.menu_item, R.id.dialog_left_btn, R.id.title_right_btn, R.id.sousou_btn, R.id.dialog_right_btn })
	public void onClick(View view)
	{
		switch (view.getId())
		{
		// The title-left button toggles the side menu.
		case R.id.title_left_btn:
			if (resideMenu.isOpened())
			{
				resideMenu.closeMenu();
			}
			else
			{
				resideMenu.openMenu(0);
			}

			break;
		case R.id.title_right_btn:
			Intent intent1 = new Intent(this, CommunityHomeActivity.class);
			startActivity(intent1);
			break;
		case R.id.sousou_btn:
			Intent sousouIntent = new Intent(this, RouteSearchActivityNew.class);
			startActivity(sousouIntent);
			break;
		// Unlogged users go to login with next_activity 1; logged-in users see their profile with
		// the community user object.
		case R.id.user_info_layout:
			if (mileMexApplication.isLogin())
			{
				Intent intent = new Intent(this, MileMexUserInfoActivity.class);
				intent.putExtra("user", GlobalDataUtil.getInstance().getUmengUser());
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("next_activity", 1);
				startActivity(intent);
			}
			break;
		case R.id.login_out_layout:
			// This activity is passed as the dialog's click listener, so the dialog's buttons come
			// back here as dialog_left_btn and dialog_right_btn.
			CommonDialogUtil.getInstance().showMessage(this, this, getString(R.string.hint_sign_out), "取消", "确定");
			break;
		case R.id.setting_layout:
			Intent settingIntent = new Intent(this, SettingActivity.class);
			startActivity(settingIntent);
			break;
		case R.id.menu_item:
			// Row index stored in the tag by the menu adapter. Row 0 behaves like the user-info
			// header, row 1 opens the community, and rows 2 to 4 share one activity told apart by
			// the position extra.
			int position = (int) view.getTag(R.id.usercenter_carlist_click);
			if (position == 0)
			{
				if (mileMexApplication.isLogin())
				{
					Intent intent = new Intent(this, MileMexUserInfoActivity.class);
					intent.putExtra("user", GlobalDataUtil.getInstance().getUmengUser());
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("next_activity", 1);
					startActivity(intent);
				}
			}
			else if (position == 1)
			{
				Intent intent = new Intent(this, CommunityHomeActivity.class);
				startActivity(intent);
			}
			else if (position == 2 || position == 3 || position == 4)
			{

				Intent intent = new Intent(this, UserExtraInfoActivity.class);
				intent.putExtra("position", position);
				startActivity(intent);
			}

			break;
		case R.id.dialog_left_btn:
			CommonDialogUtil.getInstance().dismiss();
			break;
		// Confirming sign-out deletes the stored user and clears it in the application. It then
		// opens login with next_activity -1 and finishes this screen.
		case R.id.dialog_right_btn:
			CommonDialogUtil.getInstance().dismiss();
			DbDao.deleteUser(mileMexApplication.getDbUtils(), mileMexApplication.getUser_2());
			mileMexApplication.setUser(null);
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("next_activity", -1);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LocationEvent locationEvent)
	{
		// An empty or null city name counts as a failed location; otherwise province and city fill
		// the success template.
		if (TextUtils.isEmpty(locationEvent.getCityName()))
		{
			locationInfo.setText(R.string.location_fail);
		}
		else
		{
			locationInfo.setText(String.format(getString(R.string.location_success), locationEvent.getProvinceName(), locationEvent.getCityName()));
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RouteSubjectListResponse response)
	{
		if (response.getErrorCode() == 0)
		{
			// The page is read back from the request parameters and not from currentPage, so a
			// page-1 answer always replaces the list, whichever trigger sent it.
			int requestPage = Integer.valueOf(response.getRequestParams().get("requestPage"));
			List<RouteSubject> routeSubjects = response.getRouteSubjectlistInfo();
			if (null != routeSubjects && routeSubjects.size() != 0)
			{
				if (requestPage == 1)
				{
					homeRouteSubjectAdapter = new HomeRouteSubjectAdapter(this, routeSubjects);
					// The footer offset passed to the list is 16% of screen width; for 1080 px
					// that is 172.8, cast down to 172.
					routeList.setAdapter(homeRouteSubjectAdapter, true, (int) (screenWidth * 0.16));
				}
				else
				{
					homeRouteSubjectAdapter.addAll(routeSubjects);
				}
				// currentPage advances only when a page brings items. An empty page leaves it
				// unchanged, so the next scroll asks for the same page again.
				currentPage++;
			}
		}
		else
		{
			Toast.makeText(this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
		}
		// Runs for success, empty and error alike, so the spinner, the loading footer and both
		// in-flight flags are always reset.
		swipeToRefresh.setRefreshing(false);
		routeList.removeFootLoadingView();
		isRefreshing = false;
		isLoadingMore = false;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RefreshUserInfoEvent event)
	{
		// Redraws avatar and name from the application's current user, then repeats the community
		// login.
		refreshUserInfo();
		mPresenter.loginToCommunity();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UpdateLogoResponse response)
	{
		if (response.getErrorCode() == 0)
		{
			// Member ids are compared as strings, so a logo update for another member is ignored.
			if (String.valueOf(mileMexApplication.getUser_2().getMemberId()).equals(response.getMemberId()))
			{
				MileMexToast.makeText(this, "头像更新成功", Toast.LENGTH_SHORT).show();
				mileMexApplication.getUser_2().setIcon(response.getIconpath());
				refreshUserInfo();
				// The community profile is updated with the new full icon URL only when the
				// community session is logged in.
				if (CommonUtils.isLogin(this))
				{
					GlobalDataUtil.getInstance().getUmengUser().iconUrl = FileUtil.connectFilePath("http://img-server.example", mileMexApplication.getUser_2().getIcon());
					mPresenter.updateUserProfile(FileUtil.connectFilePath("http://img-server.example", mileMexApplication.getUser_2().getIcon()));
				}
			}
		}
		else
		{
			MileMexToast.makeText(this, "头像更新失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void refreshUi()
	{
		List<RouteBanner> routeBanners = mileMexApplication.getPrepareProdSearchInfo().getRouteBannerList();
		// Runs only once, while bannerAdapter is still null, and only when there is at least one
		// banner. Without banners, the prepared subjects are not shown here either.
		if (null == bannerAdapter && null != routeBanners && routeBanners.size() > 0)
		{
			// 轮播图的处理
			routeBannerView.setViewGroup(routeList);
			bannerAdapter = new HomeBannerAdapter(this);
			bannerAdapter.setAll(mileMexApplication.getPrepareProdSearchInfo().getRouteBannerList());
			routeBannerView.setAdapter(bannerAdapter);
			// The side buffer equals the number of banners.
			routeBannerView.setSideBuffer(mileMexApplication.getPrepareProdSearchInfo().getRouteBannerList().size());
			routeBannerView.setFlowIndicator(bannerIndicator);
			routeBannerView.setTimeSpan(2400);
			routeBannerView.setSelection(1000);
			bannerIndicator.requestLayout();
			routeBannerView.startAutoFlowTimer();

			homeRouteSubjectAdapter = new HomeRouteSubjectAdapter(this, mileMexApplication.getPrepareProdSearchInfo().getRouteSubjects());
			routeList.setAdapter(homeRouteSubjectAdapter, true, (int) (screenWidth * 0.16));
		}
	}

	@Override
	public void onRefresh()
	{
		// If a refresh or scroll load is already running, the pull gesture only hides its spinner.
		// This keeps one request at a time and leaves currentPage as it is.
		if (!isRefreshing && !isLoadingMore)
		{
			isRefreshing = true;
			currentPage = 1;
			mPresenter.routeSubjectSearch(currentPage);
		}
		else
		{
			swipeToRefresh.setRefreshing(false);
		}

	}
}
