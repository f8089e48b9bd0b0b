/*
 * Shows pages inside one view flipper. Pages made by the factory are appended to pageList, and
 * their root views are added to the flipper. The end of pageList acts as a recency stack, with the
 * shown page at currentPageIndex. Switching or going back starts a slide animation, sets bFlipping
 * and turns off touch dispatch. When the incoming animation ends, a message on the main-looper
 * handler runs flipperEnd. flipperEnd tells the listener, swaps onInvisible and onVisible, and
 * turns dispatch back on. While bFlipping is set, new flips, pause, resume and back do nothing.
 */
package android.taobao.page;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.HashMap;

public class PageFlipperManager implements Handler.Callback, IPageManager,
		Animation.AnimationListener {

	private static final int ANIMATION_END = 1;
	private static final String TAG = "PageFlipperManager";

	private Application context;

	private IPageFactory factory;
	private IPageChangeListener listener;

	private TBViewFlipper flipper;
	private ViewGroup.LayoutParams framelp;
	/**
	 * The left_* animations slide the new page in from the right and the old one out to the left,
	 * for forward moves. The right_* animations do the reverse, for backward moves and back().
	 */
	private TranslateAnimation left_in, left_out, right_in, right_out;

	private ArrayList<TBPage> pageList;
	private HashMap<String, Object> pageContext;

	/**
	 * Both indexes refer to positions in pageList, with -1 meaning no page.
	 */
	private int prePageIndex = -1;
	private int currentPageIndex = -1;
	private int screenWidth;
	/**
	 * Stays true from the start of a flip until flipperEnd clears it.
	 */
	private boolean bFlipping = false;
	private int velocity = 300;

	private SafeHandler handler = null;

	public PageFlipperManager(Application app, ViewGroup parentView,
			IPageFactory facotry, IPageChangeListener listener) {
		this.context = app;
		this.factory = facotry;
		this.listener = listener;
		flipper = new TBViewFlipper(app);

		framelp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		pageList = new ArrayList<TBPage>();

		pageContext = new HashMap<String, Object>();

		screenWidth = app.getResources().getDisplayMetrics().widthPixels;
		// Distances are taken from the screen width once, at construction.
		left_in = new TranslateAnimation(screenWidth, 0.0f, 0.0f, 0.0f);
		left_in.setDuration(velocity);
		left_out = new TranslateAnimation(0, -screenWidth, 0.0f, 0.0f);
		left_out.setDuration(velocity);
		right_in = new TranslateAnimation(-screenWidth, 0.0f, 0.0f, 0.0f);
		right_in.setDuration(velocity);
		right_out = new TranslateAnimation(0, screenWidth, 0.0f, 0.0f);
		right_out.setDuration(velocity);

		// Only the incoming animations are listened to, so flipperEnd runs once per flip.
		left_in.setAnimationListener(this);
		right_in.setAnimationListener(this);

		parentView.addView(flipper, framelp);

		// Because the handler uses the main looper, flipperEnd always runs on the UI thread.
		handler = new SafeHandler(app.getMainLooper(), this);
	}

	public int count() {
		return pageList.size();
	}

	public TBPage get(String pageName) {
		for (TBPage page : pageList) {
			if (page.getPageName().equals(pageName))
				return page;
		}
		return null;
	}

	public boolean contains(String pageName) {
		for (int i = 0; i < pageList.size(); i++) {
			if (pageList.get(i).getPageName().equals(pageName))
				return true;
		}
		return false;
	}

	public TBPage current() {
		// Guards against -1 and against an index past the end of the list.
		if (currentPageIndex > pageList.size() - 1
				|| currentPageIndex < 0)
			return null;
		return pageList.get(currentPageIndex);
	}

	public void switchPage(String pageName,
			PAGE_DIRECT pageDrect, Bundle bundle) {

		int pageIndex = -1;
		for (int i = 0; i < pageList.size(); i++) {
			if (pageList.get(i).getPageName().equals(pageName)) {
				pageIndex = i;
				break;
			}
		}

		// A page not yet in the list is created by the factory, appended and then shown.
		if (pageIndex == -1) {
			TaoLog.Logd(TAG, "showPage - page not exist call create:" + pageName);
			TBPage page = factory.createPage(context, pageName, bundle);
			addPage(page);
			showLastNewPage(pageDrect);
		}else if(currentPageIndex==pageIndex){
			
			// Asking for the page already shown plays no animation; it only passes on the bundle
			// and calls onVisible again.
			TBPage curpage = pageList.get(pageIndex);
			
			if (bundle != null) {
				TaoLog.Logd(TAG, "showPage - call current page onNewBundle " + pageName);
				curpage.onNewBundle(bundle);
			}
			
			TaoLog.Logd(TAG, "page set visible:" + pageName);
			curpage.onVisible();
			
		}else {			
			// The bundle is delivered before the flip to the existing page starts.
			TBPage curpage = get(pageName);
			if (bundle != null) {
				TaoLog.Logd(TAG, "showPage - call page onNewBundle " + pageName);
				curpage.onNewBundle(bundle);
			}
			showOldPage(pageName,pageDrect);
		}

	}

	@Override
	public void pause() {
		if (currentPageIndex == -1 || bFlipping
				|| currentPageIndex > pageList.size() - 1) {
			TaoLog.Logd(TAG, "setVisible - do none");
			return;
		}
		// The current page is told it is hidden; during a flip this is skipped, and flipperEnd
		// handles visibility instead.
		TBPage currentPage = pageList.get(currentPageIndex);

		currentPage.onInvisible();

	}

	@Override
	public void resume() {
		if (currentPageIndex == -1 || bFlipping
				|| currentPageIndex > pageList.size() - 1) {
			TaoLog.Logd(TAG, "setVisible - do none");
			return;
		}
		TBPage currentPage = pageList.get(currentPageIndex);
		TaoLog.Logd(TAG, "page set visible resume:" + currentPage.getPageName());
		currentPage.onVisible();
	}

	public boolean back() {
		if (currentPageIndex == -1 || bFlipping
				|| currentPageIndex > pageList.size() - 1) {
			TaoLog.Logd(TAG, "back - do none");
			return false;
		}

		// pageBackStatus: 1 = in back stack, 0 = off back stack
		int backCount = 0;
		for (int i = currentPageIndex; i >= 0; i--)
			backCount = pageList.get(i).pageBackStatus == 1 ? (backCount + 1)
					: backCount;
		if (backCount > 1) {
			int backIndex = 0;
			for (int i = currentPageIndex - 1; i >= 0; i--) {
				if (pageList.get(i).pageBackStatus == 1) {
					backIndex = i;
					break;
				}
			}
			flipper.setDispathEnable(false);
			flipper.setInAnimation(right_in);
			flipper.setOutAnimation(right_out);
			// The view id comes from the page's pageId, not from its list position.
			flipper.setDisplayedChild(index2viewid(backIndex));
			bFlipping = true;

			pageList.get(currentPageIndex).pageBackStatus = 0;
			prePageIndex = currentPageIndex;
			currentPageIndex = backIndex;

			return true;

		} else {
			TaoLog.Logd(TAG, "back - only one can back page, do none");
			return false;
		}

	}

	/*************************************************************************************
	 * 
	 * internal actions
	 * 
	 * ***********************************************************************************
	 */

	private int addPage(TBPage page) {
		if (page == null)
			return -1;
		ViewGroup pageRoot = page.getPageRootView();
		if (pageRoot == null) {
			TaoLog.Logd(TAG, "addPage pageRootView null");
			return -1;
		}

		pageList.add(page);

		// pageId records the page's child position in the flipper, since both grow together. It
		// stays fixed after showOldPage reorders pageList, which is why index2viewid looks it up.
		page.pageId = pageList.size() - 1;

		page.pageBackStatus = 1;
		page.pageManager = this;

		flipper.addView(pageRoot, framelp);

		return pageList.size() - 1;
	}

	private int index2viewid(int index) {
		// An index out of range falls back to child 0.
		if (index < 0 || index > pageList.size() - 1)
			return 0;
		return pageList.get(index).pageId;
	}

	/**
	 * show the last added page; do none if there is no page, it is already current or a flip is running
	 */
	private void showLastNewPage(PAGE_DIRECT pageDrect) {

		int index = pageList.size() - 1;
		if (index == -1 || index == currentPageIndex || bFlipping) {
			// pop stack error / flipping / same page
			TaoLog.Logd(TAG, "showPage - do none");
			return;
		}

		// The first page is shown with no animation and gets onVisible here. prePageIndex is left
		// at -1.
		if (currentPageIndex != -1) {
			// currentPage != null, flip
			if(pageDrect==PAGE_DIRECT.FORWARD)
			{
				flipper.setInAnimation(left_in);
				flipper.setOutAnimation(left_out);
			}
			else
			{
				flipper.setInAnimation(right_in);
				flipper.setOutAnimation(right_out);
			}
			flipper.setDispathEnable(false);
			flipper.setDisplayedChild(index2viewid(index));
			bFlipping = true;
		} else {
			// first page, do onVisible
			TBPage curpage = pageList.get(index);
			if (curpage != null)
				curpage.onVisible();
		} // end of (currentPage != null)

		prePageIndex = currentPageIndex;
		currentPageIndex = index;
	}

	private void showOldPage(String pageName,
			PAGE_DIRECT pageDrect) {

		int index = -1;
		for (int i = 0; i < pageList.size(); i++) {
			if (pageList.get(i).getPageName().equals(pageName)) {
				index = i;
				break;
			}
		}
		if (index == -1 || index == currentPageIndex || bFlipping) {
			// pop stack error / flipping / same page
			TaoLog.Logd(TAG, "showOldPage - do none");
			return;
		}

		if(pageDrect==PAGE_DIRECT.FORWARD)
		{
			flipper.setInAnimation(left_in);
			flipper.setOutAnimation(left_out);
		}
		else
		{
			flipper.setInAnimation(right_in);
			flipper.setOutAnimation(right_out);
		}
		flipper.setDispathEnable(false);
		flipper.setDisplayedChild(index2viewid(index));
		bFlipping = true;

		// 把页面放到顶端（一个页面只会出现在一重堆栈里）
		TBPage page = pageList.get(index);
		page.pageBackStatus = 1;
		pageList.remove(index);
		pageList.add(page);

		// 切换Current Page Index
		if (index > currentPageIndex) {
			// When the page came from after the current one, the current page's position is
			// unchanged by the removal.
			prePageIndex = currentPageIndex;
			currentPageIndex = pageList.size() - 1;
		} else {
			prePageIndex = currentPageIndex - 1;
			currentPageIndex = pageList.size() - 1;
		}
	}

	/************************************************************************
	 * 
	 * interface
	 * 
	 * **********************************************************************
	 */

	@Override
	public void setPublicContext(String key, Object value) {
		pageContext.put(key, value);
	}

	@Override
	public Object getPublicContext(String key) {
		return pageContext.get(key);
	}

	/************************************************************************************
	 * 
	 * destroy
	 * **************************************************************************************
	 */

	public void destroy() {

		// Pending ANIMATION_END messages are dropped so flipperEnd cannot run after this cleanup.
		handler.removeMessages(ANIMATION_END);

		for (int i = 0; i < pageList.size(); i++) {
			TBPage page = pageList.get(i);
			page.destroy();
			page.pageManager = null;
		}
		pageList.clear();

		pageContext.clear();

		context = null;

		factory = null;
		listener = null;

		// Unhooks this manager from the animations it listened to.
		left_in.setAnimationListener(null);
		right_in.setAnimationListener(null);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Outgoing animations are ignored; only the end of an incoming animation finishes a flip.
		if (animation == left_in || animation == right_in) {
			handler.sendEmptyMessage(ANIMATION_END);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case ANIMATION_END:
			flipperEnd();
			return true;
		}
		return false;
	}

	/**
	 * prePageIndex -> currentPageIndex
	 */
	private void flipperEnd() {
		// If either index is out of range, the flip is left unfinished.
		if (prePageIndex < 0 || prePageIndex >= pageList.size()
				|| currentPageIndex < 0
				|| currentPageIndex >= pageList.size())
			return;

		TBPage fromPage = pageList.get(prePageIndex);
		TBPage toPage = pageList.get(currentPageIndex);

		if (fromPage != null && toPage != null) {
			if (listener != null)
				listener.onPageChange(fromPage.getPageName(),
						toPage.getPageName());

			TaoLog.Logd(TAG, "page set invisible :" + fromPage.getPageName());
			fromPage.onInvisible();
			TaoLog.Logd(TAG, "page set visible :" + toPage.getPageName());
			toPage.onVisible();
		}

		// Touch dispatch is turned back on and the next flip is allowed.
		flipper.setDispathEnable(true);
		bFlipping = false;

	}

}
