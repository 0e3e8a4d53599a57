package com.soltelor.milemex.widget.residemenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.BRouteResideMenu;

/**
 * The older home's side menu: the B-route side menu with a left and a right menu layout, which
 * shrinks the activity's content to the scale value while a menu is open.
 */
public class ResideMenu extends BRouteResideMenu {

    private float scaleValue = 1f;

    public ResideMenu(Context context) {
        super(context);
        setMenuListener(new OnMenuListener() {
            @Override
            public void openMenu() {
                scaleContent(scaleValue);
            }

            @Override
            public void closeMenu() {
                scaleContent(1f);
            }
        });
    }

    /**
     * Both menus go into the menu holder; the right one after the left one.
     */
    public void initViews(int customLeftMenuId, int customRightMenuId) {
        initViews(customLeftMenuId);
        ViewGroup menuHolder = (ViewGroup) findViewById(R.id.residemenu_holder);
        LayoutInflater.from(getContext()).inflate(customRightMenuId, menuHolder, true);
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    /** The activity's content is the last child, added by attachToActivity. */
    private void scaleContent(float scale) {
        View content = getChildAt(getChildCount() - 1);
        content.setScaleX(scale);
        content.setScaleY(scale);
    }
}
