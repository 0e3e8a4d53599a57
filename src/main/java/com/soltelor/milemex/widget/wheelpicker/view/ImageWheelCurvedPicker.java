/*
 * Draws a picker wheel bent into a 3D drum. Each visible item sits at an angle, is shifted by
 * sin(angle) * radius on screen and pushed back by radius minus cos(angle) * radius, and is then
 * drawn twice: dimmed outside the current-item rectangle and in the current color inside it. The
 * scroll position is kept in degrees, as a committed unitDeltaTotal plus the in-progress drag
 * degreeSingleDelta, and drawItems turns their sum into the centre adapter index and a sub-item
 * offset. computeWheelSizes sets the radius, the degrees per item and the scroll bounds, and
 * resets the committed angle; touch moves add to the drag, touch up commits it, and scroll starts
 * an animated move from the current angle.
 */
package com.soltelor.milemex.widget.wheelpicker.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.soltelor.milemex.widget.wheelpicker.model.WheelImageModel;

import java.util.HashMap;

/**
 * 实现3D弯曲的滚轮
 */

public class ImageWheelCurvedPicker extends ImageWheelCrossPicker {

    private int radius; // 滚轮半径
    private int degreeUnitDelta; // 变化的角度
    private int degreeSingleDelta; // 当前滚动的角度
    /**
     * Counts each full radius of finger travel during a drag; onTouchMove adds 80 degrees per
     * count.
     */
    private int degreeIndex; // 当前滚动过单位角度的次数

    // 针对相同角度的缓存
    private final HashMap<Integer, Integer> SPACE = new HashMap<>();
    /**
     * Both maps depend on radius, so entries computed for one radius are wrong for another until
     * clearCache empties them.
     */
    private final HashMap<Integer, Integer> DEPTH = new HashMap<>();

    /**
     * The camera and both matrices are reused for every item in drawItems; camera.save and restore
     * around each use keep one item's transform out of the next.
     */
    private final Camera camera = new Camera();
    private final Matrix matrixRotate = new Matrix();
    private final Matrix matrixDepth = new Matrix();

    public ImageWheelCurvedPicker(Context context) {
        super(context);
    }

    public ImageWheelCurvedPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void clearCache() {
        SPACE.clear();
        DEPTH.clear();
        mOrientation.clearCache();
    }

    @Override
    protected void computeWheelSizes() {
        super.computeWheelSizes();
        // This guard keeps adapter.getItemsCount() above zero, which the modulo and getLoopMappingIndex in
        // drawItems rely on.
        if (adapter != null && adapter.getItemsCount() > 0) {
            unitDeltaTotal = 0;
            radius = mOrientation.computeRadius(itemCount, itemSpace, maxImgWidth, maxImgHeight);
            // Whole degrees per item: with itemCount 7, 180 / 8 = 22.5 truncates to 22.
            unit = (int) (180f / (itemCount + 1));
            wheelContentWidth = mOrientation.getCurvedWidth(radius, maxImgWidth, maxImgHeight);
            wheelContentHeight = mOrientation.getCurvedHeight(radius, maxImgWidth, maxImgHeight);
            // Only items within 90 degrees either side of the centre are drawn.
            unitDisplayMin = -90;
            unitDisplayMax = 90;
            // Scroll bounds in degrees: unit 22, initItemIndex 1 and adapter.getItemsCount() 5 give min -66
            // and max 22.
            unitDeltaMin = -unit * (adapter.getItemsCount() - initItemIndex - 1);
            unitDeltaMax = unit * initItemIndex;
        }
    }

    @Override
    protected void drawItems(Canvas canvas) {
        if (adapter != null && adapter.getItemsCount() > 0) {
            Log.d(ImageWheelCurvedPicker.class.getSimpleName(), "变化的角度:" + (unitDeltaTotal + degreeSingleDelta));

            WheelImageModel item;
            // The second loop reads slot itemCountCenter + i for the item i steps from the centre.
            final WheelImageModel[] items = new WheelImageModel[itemCount];
            // Java division and remainder truncate toward zero, so these can be negative; the two
            // checks below fold preCurrentIndex back into 0..adapter.getItemsCount() - 1 with one wrap each.
            int position = (unitDeltaTotal + degreeSingleDelta) / unit;
            // Example: with a sum of -50, unit 22, initItemIndex 1 and 5 items, position is -2, so
            // preCurrentIndex is 1 - (-2) = 3.
            preCurrentIndex = initItemIndex - position % adapter.getItemsCount();
            if (preCurrentIndex < 0) {
                preCurrentIndex = adapter.getItemsCount() + preCurrentIndex;
            }
            if (preCurrentIndex > adapter.getItemsCount() - 1) {
                preCurrentIndex = preCurrentIndex - adapter.getItemsCount();
            }
            // The degrees left over below one item keep the sign of the sum: -50 % 22 = -6, which
            // tilts every drawn item by that much.
            itemDeltaOffset = (unitDeltaTotal + degreeSingleDelta) % unit;

            for (int i = 0; i < itemCount; i++) {
                // With itemCount 7 and preCurrentIndex 3, i from 0 to 6 asks for indices 0 through
                // 6, and getLoopMappingIndex wraps 5 and 6 to 0 and 1 for 5 items.
                int showIndex = preCurrentIndex - (itemCount / 2 - i); // 设置显示滚轮上每一个Item的索引值
                showIndex = getLoopMappingIndex(showIndex); // 如果节点索引值不在显示范围之内，就转换为循环的索引
                item = adapter.getItem(showIndex);
                items[i] = item;
            }

            // 按照滚轮的顺序来绘制滚轮
            int degree;
            // i counts steps from the centre item: with unit 22 and offset -6, i = 0 sits at -6
            // degrees and i = 4 at 82, while i = 5 at 104 is skipped.
            for (int i = -itemCountCenter; i < itemCount - itemCountCenter; i++) {
                degree = i * unit + itemDeltaOffset;
                if (degree > unitDisplayMax || degree < unitDisplayMin) continue;

                // 计算要绘制item的偏移距离，以及偏移深度
                int space = computeSpace(degree);
                // When the on-screen shift truncates to 0, as at 0 degrees, degree becomes 1, so
                // the depth, rotation and alpha below use 1 instead.
                degree = (space == 0) ? 1 : degree; // 表示选择的item
                int depth = computeDepth(degree);

                // 旋转变换
                camera.save();
                mOrientation.rotateCamera(camera, degree);
                camera.getMatrix(matrixRotate);
                camera.restore();
                mOrientation.matrixToCenter(matrixRotate, space, wheelCenterX, wheelCenterY);

                // 沿着Z轴方向做位移变换
                camera.save();
                camera.translate(0, 0, depth);
                camera.getMatrix(matrixDepth);
                camera.restore();
                mOrientation.matrixToCenter(matrixDepth, space, wheelCenterX, wheelCenterY);
                // postConcat applies the depth shift after the rotation, so each item is rotated
                // first and then pushed back along Z.
                matrixRotate.postConcat(matrixDepth);

                // 当前item区域之外的绘制
                canvas.save();
                canvas.concat(matrixRotate);
                // The DIFFERENCE clip limits this pass to outside rectCurItem, and the second pass
                // draws the same item inside it, so an item crossing the rectangle's edge changes
                // color at that edge.
                canvas.clipRect(rectCurItem, Region.Op.DIFFERENCE);
                mTextPaint.setColor(textColor);
                // Alpha falls linearly with angle: 45 degrees gives 255 - 11475 / 90 = 255 - 127 =
                // 128, and 90 degrees gives 0.
                mTextPaint.setAlpha(255 - Math.abs(degree) * 255 / unitDisplayMax); // 越靠近中心越不透明
                mOrientation.draw(getContext(), canvas, mTextPaint, items[itemCountCenter + i], space, wheelCenterX, wheelCenterY, false);
                canvas.restore();

                // 当前item区域之内的绘制
                canvas.save();
                canvas.clipRect(rectCurItem);
                // setColor also sets the paint's alpha from curTextColor, replacing the fade set
                // in the first pass.
                mTextPaint.setColor(curTextColor);
                mOrientation.draw(getContext(), canvas, mTextPaint, items[itemCountCenter + i], space, wheelCenterX, wheelCenterY, false);
                canvas.restore();
            }
        }
    }

    @Override
    protected void onTouchMove(MotionEvent event) {
        // degreeUnitDelta is the angle for the finger travel since diSingleMoveX and diSingleMoveY
        // were last reset.
        degreeUnitDelta = mOrientation.computeDegreeSingleDelta(diSingleMoveX, diSingleMoveY, radius);

        int singleDistance = mOrientation.obtainCurrentDis(diSingleMoveX, diSingleMoveY);

        // Each full radius of travel moves degreeIndex one step and restarts the partial
        // measurement from zero.
        if (Math.abs(singleDistance) >= radius) {
            if (singleDistance >= 0) {
                degreeIndex++;
            } else {
                degreeIndex--;
            }
            diSingleMoveX = 0;
            diSingleMoveY = 0;
            degreeUnitDelta = 0;
        }

        // Example: two full steps forward and 15 partial degrees give 2 * 80 + 15 = 175.
        degreeSingleDelta = degreeIndex * 80 + degreeUnitDelta;
        super.onTouchMove(event);
    }

    @Override
    protected void onTouchUp(MotionEvent event) {
        // Commits the drag into unitDeltaTotal and zeroes all drag state before the superclass
        // handles the release, so the next drag starts from zero.
        unitDeltaTotal += degreeSingleDelta;
        degreeSingleDelta = 0;
        degreeUnitDelta = 0;
        degreeIndex = 0;
        super.onTouchUp(event);
    }

    @Override
    public void scroll(int itemDelta, int duration) {
        // Starts at the current angle and covers itemDelta items plus the leftover offset:
        // itemDelta -3 with unit 22 and offset -6 gives -72 degrees.
        mOrientation.startScroll(mScroller, unitDeltaTotal + degreeSingleDelta, (unit * itemDelta) + itemDeltaOffset, duration);
        // Handler.post queues this picker's run method on the handler's thread.
        mHandler.post(this);
    }

    /**
     * 缓存
     * 深度（Z轴方向位移）= radius - cos(degree) * radius
     */
    private int computeDepth(int degree) {
        // Keys are drawn degrees, which drawItems limits to -90..90, so the cache holds at most
        // 181 entries.
        if (DEPTH.containsKey(degree)) {
            return DEPTH.get(degree);
        } else {
            // Depth is 0 at 0 degrees and grows toward radius as the angle nears plus or minus 90.
            int depth = (int) (radius - Math.cos(Math.toRadians(degree)) * radius);
            DEPTH.put(degree, depth);
            return depth;
        }
    }

    /**
     * 缓存
     * 位移距离 = sin(degree) * radius
     */
    private int computeSpace(int degree) {
        if (SPACE.containsKey(degree)) {
            return SPACE.get(degree);
        } else {
            // The cast truncates toward zero, so small angles on a small radius can give 0, which
            // drawItems treats as the selected item.
            int space = (int) (Math.sin(Math.toRadians(degree)) * radius);
            SPACE.put(degree, space);
            return space;
        }
    }

    /**
     * Recurses once per wrap until index is in 0..adapter.getItemsCount() - 1: with adapter.getItemsCount() 5, -7 becomes
     * -2 and then 3.
     */
    private int getLoopMappingIndex(int index) {
        if (index < 0) {
            index = getLoopMappingIndex(adapter.getItemsCount() + index);
        } else if (index > adapter.getItemsCount() - 1) {
            index = getLoopMappingIndex(index - adapter.getItemsCount());
        }
        return index;
    }
}
