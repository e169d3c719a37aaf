// Replacement for the kankan wheel picker library, which no registry serves: written from its callers in this app.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * A vertical wheel that shows the adapter's items around the current one, the current one in the
 * middle. A drag moves the current item a row at a time; a cyclic wheel wraps past its ends.
 */
public class WheelView extends LinearLayout {
	private AbstractWheelTextAdapter mAdapter;
	private int mCurrentItem = 0;
	private int mVisibleItems = 5;
	private boolean mCyclic = false;
	private float mLastY;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * A new adapter with fewer items keeps the current index within its range.
	 */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		mAdapter = adapter;
		mCurrentItem = Math.max(0, Math.min(mCurrentItem, adapter.getItemsCount() - 1));
		rebuild();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * A cyclic wheel wraps the index into its range; another ignores an index outside it.
	 */
	public void setCurrentItem(int index) {
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		if (count == 0)
			return;
		if (mCyclic)
			index = (index % count + count) % count;
		if (index < 0 || index >= count || index == mCurrentItem)
			return;
		int old = mCurrentItem;
		mCurrentItem = index;
		rebuild();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners))
			listener.onChanged(this, old, index);
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		rebuild();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		rebuild();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	// Rows past the ends of a wheel that isn't cyclic are kept as invisible rows, so that the
	// current item stays in the middle.
	private void rebuild() {
		removeAllViews();
		if (mAdapter == null || mAdapter.getItemsCount() == 0)
			return;
		int count = mAdapter.getItemsCount();
		for (int i = 0; i < mVisibleItems; i++) {
			int index = mCurrentItem + i - mVisibleItems / 2;
			if (mCyclic)
				index = (index % count + count) % count;
			boolean inRange = index >= 0 && index < count;
			View row = mAdapter.getItem(inRange ? index : mCurrentItem, null, this);
			row.setVisibility(inRange ? VISIBLE : INVISIBLE);
			row.setAlpha(index == mCurrentItem ? 1f : 0.4f);
			addView(row);
		}
	}

	/**
	 * Dragging up by a row's height shows the next item, dragging down the previous one.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A drag here steps the current item one row at a time and stops when the finger stops,
		// with no fling or settling scroll. The kankan library's WheelView, unlike this, keeps
		// scrolling with momentum after release and then settles on an item.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int rowHeight = getHeight() / mVisibleItems;
			while (rowHeight > 0 && Math.abs(event.getY() - mLastY) >= rowHeight) {
				int step = event.getY() < mLastY ? 1 : -1;
				mLastY -= step * rowHeight;
				setCurrentItem(mCurrentItem + step);
			}
		}
		return true;
	}
}
