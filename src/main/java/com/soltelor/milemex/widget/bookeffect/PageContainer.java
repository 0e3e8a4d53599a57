/*
 * Holds one page's content for MagicBookView. The same containers are reused for different pages
 * as they swap roles, and the IPageContainer callbacks put content into them.
 */
package com.soltelor.milemex.widget.bookeffect;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 书的一页，内容由 IPageContainer 放进来
 */
public class PageContainer extends FrameLayout {

    public PageContainer(Context context) {
        super(context);
    }

    /**
     * 换掉这一页原有的内容
     */
    public void setContent(View content, FrameLayout.LayoutParams layoutParams) {
        // Old content is cleared before the new view is added, so a reused container never shows
        // the previous page's view under the new one.
        removeAllViews();
        addView(content, layoutParams);
    }

    /**
     * 上一页、当前页、下一页各有一个：onInit 建页时放内容，onSetPage 翻到这一页时调用，
     * onTurnReload 在翻页后这个容器改做另一页时调用
     */
    public interface IPageContainer {
        /**
         * These calls come from MagicBookView as it opens and turns pages.
         */
        void onInit(int page, PageContainer page_container);

        void onTurnReload(boolean isTurnLeft, int page_current, int page_reload, PageContainer reload);

        void onSetPage(int position, PageContainer page_container);
    }
}
