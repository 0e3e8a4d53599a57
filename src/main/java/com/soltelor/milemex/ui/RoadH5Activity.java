package com.soltelor.milemex.ui;

import com.milemex.ioc.annotation.ContentView;

/**
 * 线路的 H5 详情：与浏览器同样的 url、title、share_info，有分享信息时可分享
 */
@ContentView(R.layout.activity_browser_layout)
public class RoadH5Activity extends BrowserActivity {
}
