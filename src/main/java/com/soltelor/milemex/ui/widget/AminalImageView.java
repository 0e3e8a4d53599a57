/*
 * An ImageView that keeps its drawable as an AnimationDrawable and restarts it each time a new
 * image is set. The constructors cast whatever drawable the view already has. setImageDrawable and
 * setImageResource stop the old animation if it is running, then re-read the drawable and start
 * the new one; setImageDrawable also makes it loop.
 */
package com.soltelor.milemex.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 这是一个能够播放动画的ImageView。
 */
public class AminalImageView extends ImageView {

    private AnimationDrawable anim;

    public AminalImageView(Context context) {
        super(context);
        anim = (AnimationDrawable) getDrawable();
    }

    public AminalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        anim = (AnimationDrawable) getDrawable();
    }

    public AminalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        anim = (AnimationDrawable) getDrawable();
    }

    public AnimationDrawable getAnim() {
        return anim;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void setAnim(AnimationDrawable anim) {
        this.anim = anim;
    }

    /**
     * This overloads rather than overrides the base setImageDrawable, so only calls whose argument
     * is typed AnimationDrawable reach this code.
     */
    public void setImageDrawable(AnimationDrawable drawable) {
        super.setImageDrawable(drawable);
        if (anim != null) {
            if (anim.isRunning()) {
                anim.stop();
            }
            anim = (AnimationDrawable) getDrawable();
            anim.setOneShot(false);
            anim.start();
        } else {
            anim = (AnimationDrawable) getDrawable();
            anim.setOneShot(false);
            anim.start();
        }
    }

    @Override
    public void setImageResource(int resId) {
        // The base call replaces the drawable first, so getDrawable below returns the new one;
        // here looping follows the drawable's own one-shot setting.
        super.setImageResource(resId);
        if (anim != null) {
            if (anim.isRunning()) {
                anim.stop();
            }
            anim = (AnimationDrawable) getDrawable();
            anim.start();
        } else {
            anim = (AnimationDrawable) getDrawable();
            anim.start();
        }
    }
}
