/*
 * Extends ListRichView so that clicks on child views inside list rows reach a listener. When the
 * adapter is a ClickableListBaseAdapter, the view registers itself as that adapter's child-click
 * listener and passes each callback on to mOnItemChildClickListener, with this view as the source.
 * The registration is removed on detach, so the adapter stops calling back into a view that has
 * left the window.
 */
package android.taobao.listview;

import android.content.Context;
import android.taobao.datalogic.ClickableListBaseAdapter;
import android.taobao.datalogic.OnListItemChildClickListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * based on listRichView can make click event.
 */
public class ClickableListRichView extends ListRichView implements OnListItemChildClickListener {
    protected OnItemChildClickListener mOnItemChildClickListener;

    public void setOnItemChlidClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public ClickableListRichView(Context context) {
        super(context);
    }

    public ClickableListRichView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClickableListRichView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Only ClickableListBaseAdapter instances are hooked up; any other adapter is set normally and
     * reports no child clicks.
     */
    public void setAdapter(ListAdapter adapter) {
    	super.setAdapter(adapter);
    	if(adapter!=null&&adapter  instanceof ClickableListBaseAdapter){
    	    ((ClickableListBaseAdapter)adapter).setOnListItemChlidClickListener(this);
    	}
    }
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ListAdapter adapter = getAdapter();
        if(adapter!=null&&adapter  instanceof ClickableListBaseAdapter){
            ((ClickableListBaseAdapter)adapter).setOnListItemChlidClickListener(null);
        }
    };
    /**
     * The click is dropped when no listener has been set.
     */
    public void onListItemChildClick(ClickableListBaseAdapter adapter, View view) {
        if(mOnItemChildClickListener!=null){
            mOnItemChildClickListener.OnItemChildClick(this, view);
        }
        
    }
}
