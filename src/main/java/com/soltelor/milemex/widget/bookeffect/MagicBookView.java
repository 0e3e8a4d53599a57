/*
 * Keeps three PageContainers in the fixed roles of previous, current and next page, stacked in
 * this frame with the next page at the bottom and the previous one hidden on top. autoPlay rotates
 * the current page around its left edge until it stands edge-on. The array then shifts: the turned
 * page becomes the hidden previous page, the next page becomes current, and the old previous
 * container is moved to the bottom and refilled as the new next page. The listeners are indexed by
 * role rather than by container, so the one in slot 2 always fills whichever container is
 * currently next.
 */
package com.soltelor.milemex.widget.bookeffect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 翻书效果：当前页盖在下一页上面，翻页时当前页以左边为轴、从按下的点翻起，翻过去后露出下一页。
 * 没有内容的页是透明的，也不接收点击，所以翻完最后一页后能看到、点到书下面的视图
 */
public class MagicBookView extends FrameLayout {

    private static final long TURN_DURATION = 1000L;

    /**
     * Pages are numbered from 0, so the last page is pageCount - 1.
     */
    private int pageCount;
    private int currentPage;

    /**
     * 0 上一页，1 当前页，2 下一页
     */
    private PageContainer[] pages = new PageContainer[3];
    private PageContainer.IPageContainer[] pageListeners = new PageContainer.IPageContainer[3];

    /**
     * True for the whole turn animation; autoPlay does nothing while it is set, so a page cannot
     * be turned twice at once.
     */
    private boolean turning;

    public MagicBookView(Context context) {
        super(context);
    }

    public MagicBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicBookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param pageCount   总页数
     * @param currentPage 打开时的页
     */
    public void initBookView(int pageCount, int currentPage, PageContainer.IPageContainer pre,
                             PageContainer.IPageContainer cur, PageContainer.IPageContainer next) {
        this.pageCount = pageCount;
        this.currentPage = currentPage;
        pageListeners[0] = pre;
        pageListeners[1] = cur;
        pageListeners[2] = next;
        // Clearing first lets initBookView be called again; the old containers are dropped and
        // fresh ones are made.
        removeAllViews();
        for (int i = 0; i < 3; i++) {
            pages[i] = new PageContainer(getContext());
        }
        // 下一页在最下面，翻过去的上一页不显示
        addView(pages[2], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(pages[1], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(pages[0], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pages[0].setVisibility(View.GONE);
        for (int i = 0; i < 3; i++) {
            // The listeners get page numbers from currentPage - 1 to currentPage + 1. So opening
            // at page 0 passes -1 for the previous page, and opening at the last page passes
            // pageCount for the next; the listeners must handle those numbers.
            pageListeners[i].onInit(currentPage - 1 + i, pages[i]);
        }
        pageListeners[1].onSetPage(currentPage, pages[1]);
    }

    /**
     * 从 (x, y) 翻起当前页，翻到下一页。正在翻或已是最后一页时不动
     */
    public void autoPlay(int x, int y) {
        if (turning || currentPage >= pageCount - 1) {
            return;
        }
        turning = true;
        final PageContainer turned = pages[1];
        turned.setPivotX(0);
        turned.setPivotY(y);
        // The camera distance grows with the page width and screen density, which flattens the
        // perspective of the rotation so a wide page does not distort strongly near the viewer.
        turned.setCameraDistance(getWidth() * 10f * getResources().getDisplayMetrics().density);
        // 按下的点越靠右，翻起的角度越大，例如 x 为宽度的 1/10 时从 9° 开始
        float fromDegrees = getWidth() > 0 ? -90f * x / getWidth() : 0f;
        // The animation ends at -90°, where the page is edge-on and cannot be seen, so hiding it
        // afterwards shows no jump.
        ObjectAnimator turnSet = ObjectAnimator.ofFloat(turned, "rotationY", fromDegrees, -90f);
        turnSet.setDuration(TURN_DURATION);
        turnSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                turned.setVisibility(View.GONE);
                PageContainer reload = pages[0];
                pages[0] = turned;
                pages[1] = pages[2];
                pages[2] = reload;
                // 原来的上一页改做新的下一页，放到最下面
                removeView(reload);
                // Index 0 is the bottom of the frame's drawing order, below the new current page.
                addView(reload, 0);
                reload.setVisibility(View.VISIBLE);
                // This container was rotated to -90° when it was turned earlier, so its rotation
                // is reset for it to show flat as the next page.
                reload.setRotationY(0f);
                currentPage++;
                // Called after the increment, so turning from page 2 to page 3 reloads this
                // container as page 4.
                pageListeners[2].onTurnReload(false, currentPage, currentPage + 1, reload);
                pageListeners[1].onSetPage(currentPage, pages[1]);
                turning = false;
            }
        });
        turnSet.start();
    }
}
