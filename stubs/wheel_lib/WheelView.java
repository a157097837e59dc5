/*
 * Stand-in for the wheel library's WheelView (no registry serves the library): shows the current
 * item of its adapter between its neighbours; a vertical drag moves the current item, wrapping
 * round when cyclic, and the scrolling listeners hear when a drag starts and when it ends.
 */
package wheel_lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import wheel_lib.adapters.NumericWheelAdapter;

public class WheelView extends View {
	private static final int VISIBLE = 3; // rows shown: the current item and one on each side

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private NumericWheelAdapter adapter;
	private boolean cyclic;
	private int currentItem;
	private float dragStartY;
	private int dragStartItem;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(24 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0)
			return;
		if (cyclic)
			index = ((index % count) + count) % count;
		else
			index = Math.max(0, Math.min(count - 1, index));
		currentItem = index;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private float itemHeight() {
		return paint.getTextSize() * 1.6f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (paint.measureText("0000") + getPaddingLeft() + getPaddingRight());
		int height = (int) (itemHeight() * VISIBLE) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		float rowHeight = itemHeight();
		float middle = getHeight() / 2f;
		for (int offset = -(VISIBLE / 2); offset <= VISIBLE / 2; offset++) {
			int index = currentItem + offset;
			if (cyclic && count > 0)
				index = ((index % count) + count) % count;
			if (index < 0 || index >= count)
				continue;
			paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
			float baseline = middle + offset * rowHeight - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(adapter.getItemText(index), getWidth() / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragStartY = event.getY();
			dragStartItem = currentItem;
			for (OnWheelScrollListener listener : scrollingListeners)
				listener.onScrollingStarted(this);
			return true;
		case MotionEvent.ACTION_MOVE:
			// dragging down brings the earlier items into the middle
			setCurrentItem(dragStartItem - Math.round((event.getY() - dragStartY) / itemHeight()));
			return true;
		// On release this stub reports the scroll finished at once and leaves the item where the
		// drag put it. The library's WheelView instead keeps scrolling with momentum and settles
		// on an item before it reports the finish.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			for (OnWheelScrollListener listener : scrollingListeners)
				listener.onScrollingFinished(this);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
