/*
 * Lets each list item use its own row layout, picked by mapData2Id. getItemViewType gives out
 * view-type indexes in the order layouts are first seen, up to the count fixed in the constructor.
 * getView reuses a recycled row only when the layout id stored on that row matches, and otherwise
 * inflates a new row and asks view2Holder for its holder. Rebinding then follows the same rule as
 * the base adapter.
 */
package android.taobao.datalogic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 多种行布局的列表适配器: 每项的布局由 mapData2Id 给出。生成的行以布局id为其id, 以 setTag(行的id, 布局id)
 * 记下其布局, 子类的 view2Holder 据此取得控件。
 */
public abstract class DynamicBaseAdapter extends ListBaseAdapter {
	private final int mViewTypeCount;
	private final ArrayList<Integer> mLayoutIds = new ArrayList<Integer>();

	public DynamicBaseAdapter(Context context, int viewTypeCount) {
		super(context, 0, null);
		// A count of zero or less becomes 1, because the list needs at least one view type.
		mViewTypeCount = viewTypeCount > 0 ? viewTypeCount : 1;
	}

	/** 该项所用的布局id */
	protected abstract int mapData2Id(ItemDataObject data);

	@Override
	public int getViewTypeCount() {
		return mViewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		if (!(item instanceof ItemDataObject)) {
			return 0;
		}
		int layoutId = mapData2Id((ItemDataObject) item);
		synchronized (mLayoutIds) {
			// The first layout seen gets type 0, the next new one type 1, and so on. Once
			// mViewTypeCount ids are stored, any further layout gets IGNORE_ITEM_VIEW_TYPE, so its
			// rows are never recycled.
			int index = mLayoutIds.indexOf(layoutId);
			if (index < 0) {
				if (mLayoutIds.size() >= mViewTypeCount) {
					return IGNORE_ITEM_VIEW_TYPE;
				}
				mLayoutIds.add(layoutId);
				index = mLayoutIds.size() - 1;
			}
			return index;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (!(item instanceof ItemDataObject)) {
			return convertView;
		}
		ItemDataObject data = (ItemDataObject) item;
		int layoutId = mapData2Id(data);
		View view = convertView;
		ViewHolder holder = null;
		// Reuse needs two things: the layout id stored under the row's own id as tag key, and a
		// ViewHolder as the plain tag. A row of any other layout is replaced by a freshly inflated
		// one.
		if (view != null && Integer.valueOf(layoutId).equals(view.getTag(view.getId()))
				&& view.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = mInflater.inflate(layoutId, parent, false);
			view.setId(layoutId);
			view.setTag(view.getId(), layoutId);
			holder = view2Holder(view);
			if (holder != null) {
				holder.contentView = view;
			}
			view.setTag(holder);
		}
		if (holder != null && (holder.bindedDo != data || data.isChanged())) {
			holder.bindedDo = data;
			bindView(holder, data);
		}
		return view;
	}
}
