/*
 * Static data for the UI and request signing. It holds fixed menu, share, guide and city tables
 * that pair labels with drawables or codes. It also holds the app ID, version, header format and
 * AES IV that ClientUtil uses to build and encrypt requests. APP_ID and APP_VERSION are plain
 * mutable statics, so changing them changes every later header.
 */
package com.soltelor.milemex.common;

import com.soltelor.milemex.model.CityModel;
import com.soltelor.milemex.model.Menu;
import com.soltelor.milemex.model.SettingMenu;
import com.soltelor.milemex.model.ShareMenu;
import com.soltelor.milemex.ui.R;

public class CommonData {
	
	//应用图标URL
	public static final String appIcoUrl = "http://app-server.oss-cn-beijing.aliyuncs.com/icons/app_icon.png";

	//首次进入loading页面
	public static final int[] guideImgRes = { R.drawable.load_1, R.drawable.load_2,
					R.drawable.load_3, R.drawable.load_4 };

	public static final ShareMenu shareMemus[] = {
		new ShareMenu(R.drawable.milemex_share_wechat_ico, "微信好友"),
		new ShareMenu(R.drawable.milemex_share_moments_ico, "朋友圈"),
		new ShareMenu(R.drawable.milemex_share_qq_ico, "QQ"),
		new ShareMenu(R.drawable.milemex_share_zone_ico, "QQ空间"),
		new ShareMenu(R.drawable.milemex_share_sina_ico, "新浪微博") };
		
	public static final SettingMenu settingMenus[] = {
		new SettingMenu("将[Milemex·车游天下]推荐给好友", R.drawable.setting_tuijian),
		new SettingMenu("版权声明", R.drawable.setting_yindao),
		new SettingMenu("关于[Hiroad·车游天下]", R.drawable.setting_guanyu),
		new SettingMenu("清除[Milemex·车游天下]缓存", R.drawable.setting_qingchu) };
	
	public static final Menu[] menuss = {
		new Menu("个人中心", R.drawable.home_menu_home_btn),
		new Menu("停车社区", R.drawable.home_menu_shequ_btn),
		new Menu("个人车库", R.drawable.home_menu_cheku_btn),
		new Menu("个人勋章", R.drawable.home_menu_xunzhang_btn),
		new Menu("收藏路书", R.drawable.home_menu_lushu_btn) };
	
	public static final CityModel[] spinnerCities = {
		new CityModel("北京", "010"),
		new CityModel("上海", "021"),
		new CityModel("天津", "022"),
		new CityModel("重庆", "023"),
		new CityModel("广州", "020"),
		new CityModel("深圳", "0755"),
		new CityModel("长沙", "0731"),
		new CityModel("西安", "029"),
		new CityModel("成都", "028"),
		new CityModel("杭州", "0571"),
		new CityModel("南京", "025") };

	/**
	 * 应用ID及版本号
	 */
	public static String APP_ID = "milemex";
	/**
	 * Empty by default; genHeader puts it as is into both the signed text and the version field.
	 */
	public static String APP_VERSION = "";
	/**
	 * genHeader fills the positional arguments %1$s to %7$s in that order, ending with the sign
	 * and the language; the trailing fill= gets no value.
	 */
	public static String jsonHeaderParam = 
			"appId=%1$s&version=%2$s&method=%3$s&timestamp=%4$s&uuId=%5$s&sign=%6$s&lang=%7$s&fill=";
	
	/**
	 * Must stay 16 single-byte characters, since AES/CBC in ClientUtil needs exactly a 16-byte IV.
	 */
	public static final String iv = "Happy Holidays  ";
	
	public static final String testTels = "13000000000";

}
