/*
 * Builds a stack of horizontal SmallRecyclerView layers, one per ScenicLayerScreen, inside this
 * RelativeLayout. The layer flagged as father gets a fixed id and drives scrolling. Every other
 * layer is collected in scrollRecyclerViews and moved through scrollOthers whenever the father
 * scrolls, each mapping the father's offset through its own interpolator. The container is the
 * ItemTransformer for every layer and hands each page a parallax offset. A road layer also gets a
 * car layout pinned bottom-centre above it.
 */
package com.soltelor.milemex.widget.parallaxscrollview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltelor.milemex.adapter.ScenicLayerAdapter;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.model.routedetail.ScenicLayerScreen;
import com.soltelor.milemex.ui.R;

import java.util.LinkedList;
import java.util.List;

public class MyRecylerContainer extends RelativeLayout
        implements SmallRecyclerView.ItemTransformer {
    /**
     * Created once in setupChildren and shared by every layer, so all layers get the same size.
     */
    private FrameLayout.LayoutParams params;
    private int screenWidth;
    private int screenHeight;
    private Context context;
    private MileMexApplication mileMexApplication;
    private List<ScenicLayerScreen> scenicLayerScreens;
    private LinearLayout carLayout;
    private List<com.soltelor.milemex.widget
            .parallaxscrollview.SmallRecyclerView> scrollRecyclerViews = new LinkedList<>();

    public MyRecylerContainer(Context context) {
        super(context);
        init(context);
    }

    public MyRecylerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyRecylerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The context must be an Activity, because the cast for the screen height fails otherwise.
     */
    private void init(Context context) {
        this.context = context;
        mileMexApplication = (MileMexApplication) context.getApplicationContext();
        screenWidth = mileMexApplication.getScreenWidth();
        screenHeight = mileMexApplication.getScreenHeight((Activity) context);
    }

    /**
     * A null list leaves the container untouched. Layers are added in list order, so later screens
     * are drawn on top of earlier ones.
     */
    public void setupChildren(List<ScenicLayerScreen> scenicLayerScreens) {
        if (scenicLayerScreens == null) {
            return;
        }
        this.scenicLayerScreens = scenicLayerScreens;
        // Height keeps a 750:866 width-to-height ratio using integer division, e.g. width 1080
        // gives 1080*866/750 = 1247.
        params = new FrameLayout.LayoutParams(screenWidth, screenWidth * 866 / 750);
        for (ScenicLayerScreen tripItem : scenicLayerScreens
                ) {
            com.soltelor.milemex.widget
                    .parallaxscrollview.SmallRecyclerView recyclerView = new com.soltelor.milemex.widget
                    .parallaxscrollview.SmallRecyclerView(getContext());
            recyclerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT));
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(new ScenicLayerAdapter(getContext(), tripItem));
            recyclerView.setItemTransformer(this);
            // Replaces the MATCH_PARENT params set above with the shared sized params.
            recyclerView.setLayoutParams(params);

            // The father is left out of scrollRecyclerViews so scrollOthers never feeds its own
            // offset back into it.
            if (tripItem.isFather()) {
                recyclerView.setIsFather(true);
                recyclerView.setId(R.id.route_detail_main_screen);
            } else {
                scrollRecyclerViews.add(recyclerView);
            }

           if (tripItem.getInterpolator() != null) {
                recyclerView.setInterpolator(tripItem.getInterpolator());
            }
            // The car layout is added right after its road layer, so it draws over that layer and
            // under any layer added later.
            addView(recyclerView);

            if (tripItem.isRoad()) {
                carLayout = (LinearLayout) inflate(getContext(), R.layout
                        .activity_route_detail_car_layout, null);
                LayoutParams cheLayoutParams = new LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                                .WRAP_CONTENT);
                cheLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
                cheLayoutParams.addRule(CENTER_HORIZONTAL);
                carLayout.setLayoutParams(cheLayoutParams);
                addView(carLayout);
            }
        }
    }

    @Override
    public void transformItem(View page, float position) {
        // Maps a page's fractional position to an offset: 0.25 gives -0.25 and 1.25 gives 0.75.
        // Positions outside (0, 2] are ignored, and each page must be a ParallaxGroupView for the
        // cast to work.
        if (position <= 1 && position > 0) {
            ((ParallaxGroupView) page).playParallaxViews(0 - position);
        } else if (position > 1 && position <= 2) {
            ((ParallaxGroupView) page).playParallaxViews(2 - position);
        }
    }

    @Override
    public void scrollOthers(float position) {
        // Receives the father's changedX plus one screen width and passes it to each follower
        // layer.
        if (scrollRecyclerViews != null) {
            for (com.soltelor.milemex.widget
                    .parallaxscrollview.SmallRecyclerView smallRecyclerView : scrollRecyclerViews) {
                smallRecyclerView.scrollByFather(position);
            }
        }
    }
}
