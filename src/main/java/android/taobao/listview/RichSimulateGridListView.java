/*
 * A list view that lays several adapter items side by side in each row, handing column and row
 * arithmetic to a RichListRowManager. The manager is sized from the view's width at the first
 * changed layout, registered with ExpandableListAdapter adapters, and used to convert between list
 * rows and raw item positions. Touch handling highlights the cell under the finger and records the
 * raw screen point of the last ACTION_UP. The list's row-level item click is then resolved to the
 * child cell containing that point and passed to the caller's listener with the item's raw
 * position.
 */
package android.taobao.listview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.taobao.datalogic.ExpandableListAdapter;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.RichListRowManager;
import android.taobao.util.TaoLog;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

/**
 *  用列表模拟网格，每行包含多个子项
 */
public class RichSimulateGridListView extends ListRichView implements AdapterView.OnItemClickListener {
	
	public static final String TAG = "RichSimulateGridListView";
	
	/**
	 * Created in init, so it is non-null once any constructor returns; holds the column layout and
	 * the real item width.
	 */
	private RichListRowManager manager = null;
	
	private OnItemClickListener mOnItemClickListener = null;
	
	private boolean mSelectorEnable = true;
	
	/**
	 * Raw screen coordinates of the last ACTION_UP; onItemClick compares them against each cell's
	 * on-screen rectangle, so they must not be view-local.
	 */
	private Point mClickPoint = null;

	public RichSimulateGridListView(Context context) {
		super(context);
		init();
	}
	
	public RichSimulateGridListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RichSimulateGridListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		manager = new RichListRowManager();
		// Calls super so that AdapterView delivers whole-row clicks to onItemClick; the overridden
		// setOnItemClickListener would only store this in mOnItemClickListener.
		super.setOnItemClickListener(this);
		// An empty BitmapDrawable draws nothing, which turns off the list's whole-row highlight;
		// onTouchEvent highlights single cells instead.
		setSelector(new BitmapDrawable());
	}
	
	public void setColumnWidth(int width, int num) {
		manager.setColumnWidth(width, num);
	}
	
	public void setHorizontalSpacing(int hSpacing) {
		manager.setHorizontalSpacing(hSpacing);
	}
	
	public void setHorizontalPadding(int hPadding) {
		manager.setHorizontalPadding(hPadding);
	}
	
	public void setColoumnNum(int num) {
		manager.setColoumnNum(num);
	}
	
	public int getRowItemsCount() {
		return manager.getListItemCountOfRow();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Object o = getTag();
		if (o != null) {
			TaoLog.Logd("Taobao", "RichSimulateGridListView  tag = " + o.toString());
		}
		// The real width is known only at layout, so the manager is sized once and the adapter is
		// notified to rebuild its rows with that width. The adapter, or the one wrapped by a
		// HeaderViewListAdapter, must be a ListBaseAdapter, or the cast throws.
		if (changed && !manager.isInited()) {
			manager.startProcessRealSize(getWidth());
			TaoLog.Logd("Taobao", "RichSimulateGridListView  width = " + getWidth());
			ListAdapter adapter = getAdapter();
			if (adapter != null) {
				
				if (adapter instanceof HeaderViewListAdapter) {
					((ListBaseAdapter)((HeaderViewListAdapter)adapter).getWrappedAdapter()).notifyDataSetChanged();
				} else {
					((ListBaseAdapter) adapter).notifyDataSetChanged();
				}
				requestLayout();
				invalidate();
			}
		}
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Registering the manager lets the adapter group its items into rows of the configured
		// column count.
		if (adapter instanceof ExpandableListAdapter) {
			((ExpandableListAdapter)adapter).registerRowManager(manager);
		}
	}
	
	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		// Keeps the caller's listener here, not in AdapterView, so this view stays the listener
		// that receives row clicks.
		this.mOnItemClickListener = listener;
	}
	
	public void setSelectorEnable(boolean enable) {
		mSelectorEnable = enable;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mSelectorEnable) {
			int x = (int)event.getX();
			int y = (int)event.getY();
			View v = null;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Remembers the cell pressed and paints it white as the press highlight.
				currentSelected = getCurrentSelectedView(x, y);
				if (currentSelected != null) {
					currentSelected.setBackgroundColor(Color.WHITE);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				v = getCurrentSelectedView(x, y);
				// Nothing changes while the finger stays on the pressed cell; once it leaves, the
				// cell gets its resting color back, built from the RGB channels of 0xfff5f5f5.
				if ((v != null && v == currentSelected) || currentSelected == null)
					break;
				currentSelected.setBackgroundColor(Color.rgb(Color.red(0xfff5f5f5),
						Color.green(0xfff5f5f5), Color.blue(0xfff5f5f5)));
				break;
			case MotionEvent.ACTION_UP:
				mClickPoint = new Point((int)event.getRawX(), (int)event.getRawY());
				if (currentSelected != null) {
					currentSelected.setBackgroundColor(Color.rgb(Color.red(0xfff5f5f5),
							Color.green(0xfff5f5f5), Color.blue(0xfff5f5f5)));
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (currentSelected != null) {
					currentSelected.setBackgroundColor(Color.rgb(Color.red(0xfff5f5f5),
							Color.green(0xfff5f5f5), Color.blue(0xfff5f5f5)));
				}
				break;
			default:
				break;
			}
		}
		// Recorded even when the selector is disabled, because onItemClick still needs the point
		// to find the tapped cell.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mClickPoint = new Point((int)event.getRawX(), (int)event.getRawY());
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * 获得当前的选中view
	 */
	public View getCurrentSelectedView(int x, int y) {
		// pointToPosition gives an adapter position that counts headers; subtracting the first
		// visible position turns it into an index among the visible children.
		int position = this.pointToPosition(x, y);
		View v = getChildAt(position - getFirstVisiblePosition());
		// 这里也需要排除哦
		if (v != tip && v instanceof ViewGroup) {
			int curIndex = getPositionInRow(x);
			if (curIndex >= 0 && v != null) {
				return ((ViewGroup)v).getChildAt(curIndex);
			}
			
		}
		return null;
	}
	
	/**
	 * 通过x值得到当前的位置
	 */
	public int getPositionInRow(int x) {
		if (manager != null) {
			// Finds the column from a fixed item width. With w = 100, x = 250 gives column 2. A
			// point exactly on a boundary such as x = 200 matches no column and gives -1, and so
			// does any w of 0 or less.
			int w = manager.getRealItemWidth();
			for (int i = 0; w > 0 && i * w < x; i++) {
				if (x > i * w && x < (i+1) * w) {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}
	
	private View currentSelected = null;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only a row with a valid id and child cells is split into cells; anything else is
		// forwarded unchanged.
		if (id >= 0 && view instanceof ViewGroup) {
			Log.d(TAG, "position is = " + position);
			ViewGroup vg = (ViewGroup)view;
			int count = vg.getChildCount();
			boolean exitLoop = false;
			for (int i = 0; i < count; i++) {
				View child = vg.getChildAt(i);
				// Each cell's visible rectangle is shifted by its on-screen location so it shares
				// mClickPoint's screen coordinates.
				Rect rect = new Rect();
				int location[] = new int[2];
				child.getLocalVisibleRect(rect);
				child.getLocationOnScreen(location);
				rect.left += location[0];
				rect.right += location[0];
				rect.top += location[1];
				rect.bottom += location[1];
				int headerCount = this.getHeaderViewsCount();
				if (mClickPoint != null && rect.contains(mClickPoint.x, mClickPoint.y) 
						&& child.isShown()) {
					if (mOnItemClickListener != null) {
						// The reported position is the manager's raw position for the row, counted
						// without header rows, plus the column index i.
						mOnItemClickListener.onItemClick(parent, child, 
								manager.getRawPosition(position - headerCount) + i, id);
					}
					exitLoop = true;
				}
				if (exitLoop)
					break;
			}
		} else {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(parent, view, position, id);
			}
		}
	}
	
	@Override
	protected void onDataReceived() {
		if (manager != null) {
			// Marks loading as unfinished before the base class handles the new data.
			manager.setStateFinish(false);
		}
		super.onDataReceived();
	}
	
	@Override
	protected void onLoadFinish() {
		if (manager != null) {
			// Marks loading as finished before the base class runs its own finish handling.
			manager.setStateFinish(true);
		}
		super.onLoadFinish();
	}
	
	public void setStateFinish(boolean finish) {
		if (manager != null) {
			manager.setStateFinish(true);
		}
	}
	
	public void initSize() {
		if (!manager.isInited()) {
			manager.startProcessRealSize(getMeasuredWidth());
		}
	}
	
	@Override
	public void setSelection(int position) {
		// Callers pass an item position; the manager turns it into the row index that ListView
		// selects.
		int pos = manager.getListRowCount(position);
		super.setSelection(pos);
	}
	
	@Override
	protected int getFirstVisiblePosition(int newY) {
		// Converts a row index to an item count: with 3 items per row, row 4 maps to 12.
		return manager.getListItemCountOfRow() * newY;
	}
	
	@Override
	protected int getLastVisiblePosition(int newY) {
		return manager.getListItemCountOfRow() * newY;
	}
	
}
