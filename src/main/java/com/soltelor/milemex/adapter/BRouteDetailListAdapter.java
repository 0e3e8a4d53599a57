/*
 * Binds a list of ValuableScenic items to a list widget using two row layouts chosen by each
 * item's extend1 value. A value of "2" gives a foldable cell with titles, distances, parking name,
 * two images and a built-up content block; any other value gives a title-only row. The adapter is
 * the click listener for every clickable view: getView stores the list position as a view tag and
 * onClick reads it back. A click then toggles a fold (recorded in unfoldedIndexes so recycled
 * cells restore it), starts navigation to the item's coordinates, or opens a detail or web screen.
 * Registering data observers has no effect, so the adapter never signals changes to the list it
 * was given.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.soltelor.milemex.model.CustomContentModel;
import com.soltelor.milemex.model.routedetail.ValuableScenic;
import com.soltelor.milemex.ui.BRouteDetailNextActivity;
import com.soltelor.milemex.ui.MileMexNaviActivity;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.RoadH5Activity;
import com.soltelor.milemex.widget.foldingcell.FoldingCell;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;

import java.util.HashSet;
import java.util.List;

public class BRouteDetailListAdapter implements ListAdapter, View.OnClickListener {

    /**
     * Positions of foldable cells that are currently unfolded, keyed by list position rather than
     * by item.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();

    private Context context;
    private List<ValuableScenic> valuableScenics;
    private LayoutInflater inflater;

    private boolean isPalaying = false;
    private boolean isInTask = false;

    public BRouteDetailListAdapter(Context context, List<ValuableScenic> valuableScenics) {
        this.context = context;
        this.valuableScenics = valuableScenics;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        return valuableScenics == null ? 0 : valuableScenics.size();
    }

    @Override
    public Object getItem(int position) {
        return valuableScenics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, matching hasStableIds returning false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i(BRouteDetailListAdapter.class.getSimpleName(), "getView-----position:" + position);
        int type = getItemViewType(position);
        ValuableScenic valuableScenic = (ValuableScenic) getItem(position);
        ViewHolderTypeB holderTypeB = null;
        ViewHolderTypeA holderTypeA = null;

        // A fresh row is inflated for its type and its holder is stored as the view tag, so later
        // reuse of the view skips the findViewById lookups.
        if (convertView == null) {
            Log.e("convertView = ", " NULL");
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.activity_b_route_detail_item_layout, parent, false);
                    holderTypeB = new ViewHolderTypeB();
                    holderTypeB.itemView = convertView;
                    holderTypeB.foldingCell = (FoldingCell) convertView.findViewById(R.id.b_route_detail_item_type_b);
                    holderTypeB.scenicTitleView1 = (TextView) convertView.findViewById(R.id.scenic_name1);
                    holderTypeB.scenicTitleView2 = (TextView) convertView.findViewById(R.id.scenic_name2);
                    holderTypeB.navigationBtn1 = convertView.findViewById(R.id.navigation_btn1);
                    holderTypeB.navigationBtn2 = convertView.findViewById(R.id.navigation_btn2);
                    holderTypeB.scenicImg1 = (SimpleDraweeView) convertView.findViewById(R.id.scenic_img1);
                    holderTypeB.scenicImg2 = (SimpleDraweeView) convertView.findViewById(R.id.scenic_img2);
                    holderTypeB.parkingSpot1 = (TextView) convertView.findViewById(R.id.parking_spot1);
                    holderTypeB.parkingSpot2 = (TextView) convertView.findViewById(R.id.parking_spot2);
                    holderTypeB.distanceView1 = (TextView) convertView.findViewById(R.id.scenic_distance1);
                    holderTypeB.distanceView2 = (TextView) convertView.findViewById(R.id.scenic_distance2);
                    holderTypeB.scenicDesView = (TextView) convertView.findViewById(R.id.scenic_des);
                    holderTypeB.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);

                    convertView.setTag(holderTypeB);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.activity_b_route_detail_item_layout_type_a, parent, false);
                    holderTypeA = new ViewHolderTypeA();
                    holderTypeA.itemView = convertView;
                    holderTypeA.scenicTitleView = (TextView) convertView.findViewById(R.id.scenic_title);
                    convertView.setTag(holderTypeA);
                    break;
            }
        } else {
            // A recycled view is reused only for the same view type, because getViewTypeCount
            // reports two types; its tag is therefore the matching holder class.
            switch (type) {
                case 0:
                    holderTypeB = (ViewHolderTypeB) convertView.getTag();
                    break;
                case 1:
                    holderTypeA = (ViewHolderTypeA) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case 0:
                // onClick reads the position tag back to find the item and to key the fold state.
                holderTypeB.foldingCell.setTag(R.id.detail_node_click_position, position);
                holderTypeB.foldingCell.setTag(R.id.b_route_detail_item_type_b, holderTypeB);
                // A recycled cell takes the fold state recorded for its new position.
                if (holderTypeB.foldingCell.isUnfolded() != unfoldedIndexes.contains(position)) {
                    holderTypeB.foldingCell.toggle(true);
                }
                // Only navigationBtn2 gets a position tag and click listener; navigationBtn1 is
                // only shown or hidden below.
                holderTypeB.navigationBtn2.setTag(R.id.detail_node_click_position, position);

                holderTypeB.foldingCell.setOnClickListener(this);
                holderTypeB.navigationBtn2.setOnClickListener(this);

                holderTypeB.scenicTitleView1.setText(valuableScenic.getScenicTitle());
                holderTypeB.distanceView1.setText(valuableScenic.getDistanceInterval());
                holderTypeB.scenicTitleView2.setText(valuableScenic.getScenicTitle());
                holderTypeB.distanceView2.setText(valuableScenic.getDistanceInterval());
                holderTypeB.scenicDesView.setText(valuableScenic.getScenicContent());
                String parkingPortName;
                // An empty or null extend3 is replaced by a fixed placeholder before being
                // formatted into the parking_port_name string resource.
                if (TextUtils.isEmpty(valuableScenic.getExtend3())) {
                    parkingPortName = "无";
                } else parkingPortName = valuableScenic.getExtend3();
                holderTypeB.parkingSpot1.setText(context.getString(R.string.parking_port_name, parkingPortName));
                holderTypeB.parkingSpot2.setText(context.getString(R.string.parking_port_name, parkingPortName));

                // With no parking name the navigation buttons are made INVISIBLE, which keeps
                // their layout space, rather than GONE.
                if (TextUtils.isEmpty(valuableScenic.getExtend3())) {
                    holderTypeB.navigationBtn1.setVisibility(View.INVISIBLE);
                    holderTypeB.navigationBtn2.setVisibility(View.INVISIBLE);
                } else {
                    holderTypeB.navigationBtn1.setVisibility(View.VISIBLE);
                    holderTypeB.navigationBtn2.setVisibility(View.VISIBLE);
                }

                // The relative image paths are joined onto a fixed server base before being parsed
                // into Uris for the image views.
                String scenicImgB = FileUtil.connectFilePath("http://app-server.example", valuableScenic.getImgUrl1());
                String scenicImgC = FileUtil.connectFilePath("http://app-server.example", valuableScenic.getImgUrl2());
                Uri imgUriB = Uri.parse(scenicImgB);
                Uri imgUriC = Uri.parse(scenicImgC);
                holderTypeB.scenicImg1.setImageURI(imgUriB);
                holderTypeB.scenicImg2.setImageURI(imgUriC);

                // A recycled cell still holds the previous item's content children, so it is
                // cleared first; without this, rows would pile up on every rebind.
                holderTypeB.contentLayout.removeAllViews();
                // Each content entry adds one child by type: 1 sets a single text, 2 sets content
                // and subContent, and 3 inflates a layout whose root is itself the TextView. Any
                // other type adds nothing.
                for (CustomContentModel customContentModel : valuableScenic.getScenicContents()) {
                    switch (customContentModel.getType()) {
                        case 1:
                            View contentLayout1 = inflater.inflate(R.layout.activity_b_route_detail_item_content_layout1, null);
                            ((TextView) contentLayout1.findViewById(R.id.content)).setText(customContentModel.getContent());
                            holderTypeB.contentLayout.addView(contentLayout1);
                            break;
                        case 2:
                            View contentLayout2 = inflater.inflate(R.layout.activity_b_route_detail_item_content_layout2, null);
                            ((TextView) contentLayout2.findViewById(R.id.content)).setText(customContentModel.getContent());
                            ((TextView) contentLayout2.findViewById(R.id.subContent)).setText(customContentModel.getSubContent());
                            holderTypeB.contentLayout.addView(contentLayout2);
                            break;
                        case 3:
                            TextView contentLayout3 = (TextView) inflater.inflate(R.layout.activity_b_route_detail_item_content_layout3, null);
                            contentLayout3.setText(customContentModel.getContent());
                            holderTypeB.contentLayout.addView(contentLayout3);
                            break;
                    }
                }

                break;
            case 1:
                // For title-only rows the whole row is the click target, tagged with its position.
                holderTypeA.itemView.setTag(R.id.detail_node_click_position, position);
                holderTypeA.itemView.setOnClickListener(this);
                holderTypeA.scenicTitleView.setText(valuableScenic.getScenicTitle());
                break;
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // An extend1 of "2" maps to type 0, the foldable cell. Null or any other value maps to
        // type 1; for example, "1" gives a title row whose click opens the detail screen.
        return "2".equals(((ValuableScenic) getItem(position)).getExtend1()) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEmpty() {
        // This reports non-empty even when getCount is zero.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every position is disabled for the list's own item clicks, so clicks arrive only through
        // the listeners set in getView.
        return false;
    }


    /**
     * register fold/unfold press
     */
    public void registerToggle(int cellIndex) {
        // Membership is flipped: if position 3 is absent it is added as unfolded, and a second
        // call removes it again.
        if (unfoldedIndexes.contains(cellIndex)) {
            registerFold(cellIndex);
        } else
            registerUnfold(cellIndex);
    }

    /**
     * register fold press
     */
    public void registerFold(int cellIndex) {
        unfoldedIndexes.remove(cellIndex);
    }

    /**
     * register unfold press
     */
    public void registerUnfold(int cellIndex) {
        unfoldedIndexes.add(cellIndex);
    }

    @Override
    public void onClick(View v) {
        // Every view given this listener had the position tag set in getView, so the cast to int
        // finds a value.
        int position = (int) v.getTag(R.id.detail_node_click_position);
        ValuableScenic valuableScenic = valuableScenics.get(position);
        switch (v.getId()) {
            // The fold state is recorded before the cell toggles, so a rebind of this position
            // afterwards agrees with what is shown.
            case R.id.b_route_detail_item_type_b:
                registerToggle(position);
                FoldingCell foldingCell = (FoldingCell) v;
                foldingCell.toggle(false);
                break;
            case R.id.navigation_btn2:
            case R.id.parking_sport_layout:
                int position2 = (int) v.getTag(R.id.detail_node_click_position);
                goToNavication(position2);
                break;
            case R.id.b_route_detail_item_type_a:
                // A switch on a null String throws NullPointerException, so rows without extend1
                // do nothing.
                if (valuableScenic.getExtend1() == null) {
                    break;
                }
                // Title rows act only on "1", which opens the detail screen with the whole item as
                // an extra, and on "3", which opens a web screen with the title and htmlUrl. Other
                // values do nothing.
                switch (valuableScenic.getExtend1()) {
                    case "1":
                        Intent intent2 = new Intent(context, BRouteDetailNextActivity.class);
                        intent2.putExtra("valuable_scenic", valuableScenic);
                        context.startActivity(intent2);
                        break;
                    case "3":
                        Intent intent3 = new Intent(context, RoadH5Activity.class);
                        intent3.putExtra("title", valuableScenic.getScenicTitle());
                        intent3.putExtra("url", valuableScenic.getHtmlUrl());
                        context.startActivity(intent3);
                        break;
                }
                break;
        }
    }

    /**
     * The longitude extra takes the item's Y position and the latitude extra takes its X position.
     */
    private void goToNavication(int position) {
        ValuableScenic valuableScenic = valuableScenics.get(position);
        Intent intent = new Intent(context, MileMexNaviActivity.class);
        intent.putExtra("longitude", valuableScenic.getYPosition());
        intent.putExtra("latitude", valuableScenic.getXPosition());
        context.startActivity(intent);
    }

    /**
     * Holder for the foldable scenic item.
     */
    class ViewHolderTypeB {

        /**
         * Each numbered pair below is filled with the same values in getView; navigationBtn2 is
         * the only button of the pair that responds to clicks.
         */
        View itemView;
        FoldingCell foldingCell;
        TextView scenicTitleView1;
        TextView scenicTitleView2;
        View navigationBtn1;
        View navigationBtn2;
        SimpleDraweeView scenicImg1;
        SimpleDraweeView scenicImg2;
        TextView parkingSpot1;
        TextView parkingSpot2;
        TextView distanceView1;
        TextView distanceView2;
        TextView scenicDesView;
        LinearLayout contentLayout;

    }

    /**
     * Holder for the title-only row: its root view, which receives the click listener, and its
     * title text.
     */
    class ViewHolderTypeA {
        View itemView;
        TextView scenicTitleView;
    }

}
