package com.soltelor.milemex.widget.foldingcell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A cell with two faces: its first child is the unfolded content, its second the folded cover,
 * which shows first. toggle unfolds a folded cell and folds an unfolded one.
 */
public class FoldingCell extends FrameLayout {

    private boolean unfolded;

    public FoldingCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showFace();
    }

    /**
     * @param skipAnimation with false the face that comes up fades in
     */
    public void toggle(boolean skipAnimation) {
        unfolded = !unfolded;
        showFace();
        if (!skipAnimation) {
            View face = getChildAt(unfolded ? 0 : 1);
            face.setAlpha(0f);
            face.animate().alpha(1f).setDuration(300).start();
        }
    }

    public boolean isUnfolded() {
        return unfolded;
    }

    private void showFace() {
        getChildAt(0).setVisibility(unfolded ? VISIBLE : GONE);
        getChildAt(1).setVisibility(unfolded ? GONE : VISIBLE);
    }
}
