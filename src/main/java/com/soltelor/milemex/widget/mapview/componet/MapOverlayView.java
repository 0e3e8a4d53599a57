/*
 * Draws a stack of BaseOverlay layers over a gesture-driven map. Each new gesture State goes into
 * applyState, which stores its transform in a shared matrix, posts scroll and menu events on the
 * EventBus and schedules a redraw. onDraw then hands that matrix, zoom and rotation to each
 * visible layer. Taps and lifecycle calls go to the same layer list.
 */
package com.soltelor.milemex.widget.mapview.componet;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.alexvasilkov.gestures.State;
import com.soltelor.milemex.event.CarScrollEvent;
import com.soltelor.milemex.event.CloseGooeyMenuEvent;
import com.soltelor.milemex.widget.mapview.overlay.BaseOverlay;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MapOverlayView extends View {

	private Matrix matrix = new Matrix();
	private Animation alphaAnimation;
	protected float stateX;
	protected float stateY;
	private State mState = null;
	private Paint mPaint;

	public MapOverlayView(Context context) {
		super(context);
		initOverlayView();
	}

	public MapOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOverlayView();
	}

	public MapOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initOverlayView();

	}

	@TargetApi(21) public MapOverlayView(Context context,
			AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initOverlayView();

	}

	private void initOverlayView() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAlpha(255);
		// Layers stay sorted by ascending showLevel: with levels [1,3,5], adding 3 inserts it at
		// index 1 ahead of the existing 3, while adding 5 or higher appends.
		layers = new ArrayList<BaseOverlay>() {

			private static final long serialVersionUID = 1L;

			// Keeps the layers ordered by ascending showLevel
			@Override
			public boolean add(BaseOverlay object) {

				synchronized (this) {
					if (this.size() != 0) {
						if (object.showLevel < this.get(this.size() - 1).showLevel) {
							for (int i = 0; i < this.size(); i++) {
								if (object.showLevel <= this.get(i).showLevel) {
									super.add(i, object);
									return true;
								}
							}
							return true;
						} else {
							super.add(object);
						}
					} else {
						super.add(object);
					}
					return true;
				}
			}

			@Override
			public void clear() {
				super.clear();
			}

		};
	}

	@Override
	public void onDraw(Canvas canvas) {
		{
			super.onDraw(canvas);
			// Nothing is drawn until applyState has supplied a state, and layers paint in list
			// order, so a higher showLevel lands on top.
			if (mState != null) {

				for (int i = 0; i < layers.size(); i++) {
					if (layers.get(i).isVisible) {

						layers.get(i).draw(canvas, matrix, mState.getZoom(),
								mState.getRotation(),mPaint);

					}

				}

			}
		}

	}




	protected void applyState(State state) {
		// Movement is measured from the previous state, so the first call posts no events. With
		// stateX 100 and a new x of 135.5, directionX is 35, which posts CarScrollEvent(false),
		// and disX 35 exceeds 30, which closes the menu.
		if(mState != null) {
			int directionX = (int)(state.getX()-stateX);
			int disX = (int) Math.abs(state.getX() - stateX);
			int disY = (int) Math.abs(state.getY() - stateY);
			if(directionX > 0) {
				EventBus.getDefault().post(new CarScrollEvent(false));
			} else if(directionX < 0)  {
				EventBus.getDefault().post(new CarScrollEvent(true));
			}
			if(disX > 30 || disY > 30) {
				EventBus.getDefault().post(new CloseGooeyMenuEvent());
			}
		}
		mState = state;
		stateX = state.getX();
		stateY= state.getY();
		// Loads the state's transform into the matrix that onDraw passes to the layers.
		state.get(matrix);
		notifyInvalidate();

	}

	private long lastTapTime = -1;
	
	protected void onTap(MotionEvent event) {
		long time = System.currentTimeMillis();
		// A tap within 800 ms of the last accepted tap is dropped without updating lastTapTime.
		// With taps at 1000, 1500 and 1800 ms, only the first and last get through.
		if (lastTapTime == -1 || (time - lastTapTime) >= 800) {
			lastTapTime = time;
		}else {
			return;
		}
		// Layers are asked in ascending showLevel order, and the first one returning true consumes
		// the tap.
		for (BaseOverlay mo : layers) {
			if (mo.onTap(event)) {
				return;
			}
		}
	}

	private List<BaseOverlay> layers;

	private Runnable runnable;
	
	public List<BaseOverlay> getOverLays() {
		return layers;
	}

	public void onDestroy() {
		// An exception from one layer skips the remaining layers and is only printed.
		try {
			for (int i = 0; i < layers.size(); i++) {
				layers.get(i).onDestroy();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onPause() {
		try {
			for (int i = 0; i < layers.size(); i++) {
				layers.get(i).onPause();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onResume() {
		try {
			for (int i = 0; i < layers.size(); i++) {
				layers.get(i).onResume();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void notifyInvalidate() {
		// invalidate must run on the main thread, so a call from any other thread posts the redraw
		// to the view's queue instead.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			runnable = null;
			invalidate();
		} else {
			post(runnable = new Runnable() {
				@Override
				public void run() {
					invalidate();
				}
			});
		}
	}
}
