/*
 * An ImageView that starts a frame animation whenever its image is set through setImageResource or
 * the AnimationDrawable overload of setImageDrawable, first stopping the previous animation if it
 * is still running. Both methods cast the new drawable to AnimationDrawable, so the image must be
 * one. The drawable overload also forces looping, while the resource overload keeps the one-shot
 * setting from the resource.
 */
package com.soltelor.milemex.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 帧动画图片控件
 */
public class AminalImageView extends ImageView {
    /**
     * Field initialisers run after the superclass constructor, so this holds the drawable given by
     * the XML attributes, or null when there is none.
     */
    private AnimationDrawable anim = (AnimationDrawable) getDrawable();

    public AminalImageView(Context context) {
        super(context);
    }

    public AminalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AminalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageResource(int resId) {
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

    public void setImageDrawable(AnimationDrawable animationDrawable) {
        super.setImageDrawable(animationDrawable);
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
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public AnimationDrawable getAnim() {
        return anim;
    }

    public void setAnim(AnimationDrawable anim) {
        this.anim = anim;
    }
}
