/*
 * Base list adapter over an optional list. getCount and getItem treat a null list or an
 * out-of-range position as empty. getView inflates one resource layout per row and caches the
 * subclass's ViewHolder in the row's tag. A row is rebound through bindView only when its item is
 * an ItemDataObject and is either a different object from the one last bound or reports isChanged.
 */
package android.taobao.datalogic;

import android.content.Context;
import android.taobao.imagebinder.ImageBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类: 每行由 resource 布局生成, 子类以 view2Holder 取得控件, 以 bindView 绑定数据。
 */
public abstract class ListBaseAdapter extends BaseAdapter {
	protected Context context;
	protected int resource;
	protected List<?> mData;
	protected ImageBinder imgBinder;
	protected LayoutInflater mInflater;

	public ListBaseAdapter(Context context, int resource, List<?> objects) {
		this.context = context;
		this.resource = resource;
		this.mData = objects;
		mInflater = LayoutInflater.from(context);
	}

	public void setDataList(List<?> list) {
		this.mData = list;
	}

	public void setImgBinder(ImageBinder binder) {
		this.imgBinder = binder;
	}

	/**
	 * After destroy the adapter reports zero items until setDataList is called again.
	 */
	public void destroy() {
		mData = null;
		imgBinder = null;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		if (mData == null || position < 0 || position >= mData.size()) {
			return null;
		}
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// A recycled row is reused only when its tag is a ViewHolder. When view2Holder returned
		// null the tag was set to null, so that row is inflated again on every reuse.
		if (view == null || !(view.getTag() instanceof ViewHolder)) {
			view = mInflater.inflate(resource, parent, false);
			holder = view2Holder(view);
			if (holder != null) {
				holder.contentView = view;
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Object item = getItem(position);
		if (holder != null && item instanceof ItemDataObject
				&& (holder.bindedDo != item || ((ItemDataObject) item).isChanged())) {
			holder.bindedDo = (ItemDataObject) item;
			bindView(holder, (ItemDataObject) item);
		}
		return view;
	}

	protected abstract ViewHolder view2Holder(View view);

	protected abstract void bindView(ViewHolder holder, ItemDataObject data);
}
