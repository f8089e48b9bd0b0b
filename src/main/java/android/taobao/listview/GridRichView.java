/*
 * A GridView that pages data through a ListDataLogic. Scrolling near the end asks for the next
 * page, and reaching the top asks for the previous one. Image downloads pause during touches,
 * drags and flings, and resume once the grid is idle with no finger down. The grid registers
 * itself as its own scroll listener and forwards callbacks to any listener set through
 * setOnScrollListener. Load state from the data logic comes back through an inner listener to
 * protected hooks, which pass it to the StateListener given to bindDataLogic.
 */
package android.taobao.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.StateListener;
import android.taobao.util.TaoLog;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;

public class GridRichView extends GridView implements AbsListView.OnScrollListener {
    /**
     * Extra items counted ahead of the visible range when deciding whether to load the next page.
     */
    protected int preLoadOffset = 0;
    protected AbsListView.OnScrollListener scrollListener;
    protected ListDataLogic dataLogic;
    protected StateListener listener;
    private int mColumnWidth = 0;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean isImageDlPaused = false;
    /**
     * True while a finger is down, which keeps resumeImageDl from resuming during a touch.
     */
    private boolean mTouchEventFlag = false;

    /**
     * Stores the caller's listener instead of installing it, because the grid stays registered
     * with the base class and forwards each callback.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
    }

    public GridRichView(Context context) {
        super(context);
        init(null);
    }

    public GridRichView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public GridRichView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        super.setOnScrollListener(this);
    }

    /**
     * Fits as many columns of colWidthByDp plus 8 dp of spacing as the width allows: width 720,
     * density 2 and 100 dp give 720 / 216 = 3 columns. A width of 0 or less means the display
     * width, and a result under 2 leaves the column count unchanged.
     */
    public void adjustColumn(int width, int colWidthByDp) {
        float dpi = getResources().getDisplayMetrics().density;
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        if (width <= 0) {
            width = displayWidth;
        }
        int padding = (int) (8 * dpi);
        int colWidthByPix = (int) (colWidthByDp * dpi);
        int segmentWidth = colWidthByPix + padding;
        int cols = width / segmentWidth;
        TaoLog.Logd("GridView", "dpi is " + dpi + " width is " + width + " columns is " + cols + " dd:" + getWidth());
        if (cols >= 2) {
            setNumColumns(cols);
        }
    }

    /**
     * The data logic must be non-null, and its adapter becomes the grid's adapter.
     */
    public void bindDataLogic(ListDataLogic dataLogic, StateListener l) {
        this.listener = l;
        this.dataLogic = dataLogic;
        dataLogic.setStateListener(new OnStateListener());
        this.setAdapter(dataLogic.getAdapter());
    }

    /**
     * The flag lets repeated calls reach the data logic only once per pause.
     */
    public void pauseImageDl() {
        if (isImageDlPaused == false && dataLogic != null) {
            isImageDlPaused = true;
            dataLogic.pauseImgDl();
        }
    }

    public void resumeImageDl() {
        // Resumes only when the grid is idle and untouched, so lifting the finger during a fling
        // leaves downloads paused until scrolling stops.
        if (isImageDlPaused == true && dataLogic != null && mScrollState == SCROLL_STATE_IDLE && mTouchEventFlag == false) {
            isImageDlPaused = false;
            dataLogic.resumeImgDl();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        // An exception from the base class is swallowed and the event is reported as unhandled,
        // without updating the touch flag.
        try {
            ret = super.onTouchEvent(event);
        } catch (Exception e) {
            return ret;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchEventFlag = true;
            pauseImageDl();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_UP) {
            mTouchEventFlag = false;
            resumeImageDl();
        }
        return ret;
    }

    public int getScrollState() {
        return mScrollState;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (scrollState == SCROLL_STATE_IDLE) {
            resumeImageDl();
        } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
            pauseImageDl();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void setPreLoadOffset(int offset) {
        preLoadOffset = offset;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first 10, 6 visible, offset 4 and total 20 reach 20 and request the next
        // page. This check runs on every scroll callback, and the top check runs only when the end
        // is not reached.
        if (firstVisibleItem + visibleItemCount + preLoadOffset >= totalItemCount) {
            if (dataLogic != null) {
                dataLogic.nextPage();
            }
        } else if (firstVisibleItem <= 0) {
            if (dataLogic != null) {
                dataLogic.prePage();
            }
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    protected void onStartReceive() {
        if (this.listener != null) {
            this.listener.startReceive();
        }
    }

    protected void onLoadFinish() {
        if (this.listener != null) {
            this.listener.loadFinish();
        }
    }

    protected void onError(String type, String msg) {
        if (this.listener != null) {
            this.listener.error(type, msg);
        }
    }

    class OnStateListener implements StateListener {

        public void startReceive() {
            GridRichView.this.onStartReceive();
        }

        public void loadFinish() {
            GridRichView.this.onLoadFinish();
        }

        public void error(String type, String msg) {
            GridRichView.this.onError(type, msg);

        }

        public void dataReceived() {
            GridRichView.this.onDataReceived();
        }

        /**
         * Only deleltIndex is used; the grid selects that position.
         */
        public void needUpdateSelection(int newIndex, int oldIndex, int deleltIndex) {
            TaoLog.Logd("OnStateListener", "selection:" + deleltIndex);
            GridRichView.this.setSelection(deleltIndex);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mColumnWidth > 0) {
        }
        super.onLayout(changed, l, t, r, b);
    }

    protected void onDataReceived() {
        if (this.listener != null) {
            this.listener.dataReceived();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
}
