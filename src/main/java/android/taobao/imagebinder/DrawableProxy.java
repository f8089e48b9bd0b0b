/*
 * Wraps a real Drawable for an image URL so the bitmap can be handed back to its owning
 * ImageBinder and fetched again from memory on the next draw. Instances come from obtain and
 * return through recycle into a static singly linked free list of at most 50 entries, guarded by a
 * shared lock. Most Drawable calls forward to the wrapped drawable when one is held, and otherwise
 * fall back to the base Drawable behaviour or do nothing. When draw cannot reload the image, the
 * proxy asks its owner to bind the URL to the bound view again, as background or as image.
 */
package android.taobao.imagebinder;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.taobao.util.TaoLog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DrawableProxy extends Drawable {
	
	/**
	 * Head of the free list; pooled entries are chained through mNext.
	 */
	private static DrawableProxy sPool;
	private static Object			sPoolSync	= new Object();
	/**
	 * obtain decrements this and recycle increments it only while it is below MAX_POOL_SIZE, so
	 * once 50 are pooled, further recycled proxies are left out of the pool.
	 */
	private static int				sPoolSize	= 0;
	private static final int		MAX_POOL_SIZE   = 50;
	/**
	 * Null after flushImg2Cache or recycle; draw then tries to reload it by mUrl.
	 */
	protected Drawable mRealDrawable;
	private String mUrl;

	/**
	 * Set by recycle, or by draw when the image is no longer in memory; while it is set, draw
	 * skips the reload.
	 */
	private boolean mIsRecycled;
	protected DrawableProxy mNext;
	private ImageBinder mOwner;
	private View mBindedView;

	@Override
	protected void finalize() throws Throwable {
		// Returns any held drawable to the owner even if the proxy is never recycled.
		flushImg2Cache();
		super.finalize();
	}
	
	/**
	 * Reuses the pool head when there is one and resets its fields; mBindedView is already null
	 * from recycle. A reused proxy keeps its earlier bounds, while a new one copies the drawable's
	 * bounds.
	 */
	public static DrawableProxy obtain(Drawable drawable,String url,ImageBinder binder) {
		final DrawableProxy m;
		synchronized (sPoolSync) {
			if (sPool != null) {
				m = sPool;
				sPool = m.mNext;
				m.mNext = null;
				m.mIsRecycled = false;
				m.mUrl = url;
				m.mOwner = binder;
				m.mRealDrawable = drawable;
				sPoolSize--;
				return m;
			}
		}
		return new DrawableProxy(drawable, url, binder);
	}
	
	private DrawableProxy(Drawable drawable, String url, ImageBinder binder) {
		TaoLog.Logd("DrawableProxy", "create DrawableProxy:"+ url);
		mRealDrawable = drawable;
		mUrl = url;
		mIsRecycled = false;
		mOwner = binder;
		// Calls getBounds on the drawable, so a new proxy must be given a non-null drawable.
		super.setBounds(mRealDrawable.getBounds());
	}

	@Override
	public void draw(Canvas canvas) {
		// Fast path: a held drawable is drawn at the proxy's bounds, and a recycled proxy with no
		// drawable draws nothing and does not reload.
		if(mIsRecycled || mRealDrawable != null){
			if(mRealDrawable != null){
				mRealDrawable.setBounds(getBounds());
				mRealDrawable.draw(canvas);
			}
			return;
		}
		TaoLog.Logd("DrawableProxy", "reload:"+ mUrl);
		// Reload path: the real drawable was flushed, so the owner is asked for this URL's image
		// in memory.
		mRealDrawable = mOwner.getDrawableInMem(mUrl);
		if(mRealDrawable == null){
			if(mBindedView != null){
				//if we didn't get the destination drawable, it means it has been flush, so
				//set mIsRecycled to true, in order to reduce unnecessary calculation in the future.  
				mIsRecycled = true;
				// Binds the URL again in the slot this proxy fills: the background if the view's
				// background is this proxy, otherwise the image, which casts the view to
				// ImageView.
				if(mBindedView.getBackground() == this){
					mOwner.setBackgroundDrawable(mUrl, mBindedView);
				}else{
					mOwner.setImageDrawable(mUrl, (ImageView)mBindedView);
				}
			}
		}else{/*bounds not set yet, take over the proxy's bounds*/
			// An all-zero rect, as in (0,0,0,0), means the reloaded drawable has no bounds yet, so
			// it takes the proxy's bounds; any nonzero edge keeps its own.
			if(mRealDrawable.getBounds().left == 0 && mRealDrawable.getBounds().right == 0
					&& mRealDrawable.getBounds().top == 0	&& mRealDrawable.getBounds().bottom==0){
				mRealDrawable.setBounds(getBounds());
			}
		}
		
		//once reloaded, request layout to do a new measure,
		//because the width and height will be calculated according to
		//mRealDrawable.getBounds() 
		if(mBindedView != null && mRealDrawable != null){
			mBindedView.requestLayout();
			mBindedView.invalidate();
		}
	}
	
	protected String getUrl(){
		return mUrl;
	}
	
	protected boolean isRecycled(){
		return mIsRecycled;
	}
	
	protected void flushImg2Cache(){
		TaoLog.Logd("DrawableProxy", "cache img:" + mUrl);
		if(mRealDrawable != null){
			// The field is cleared before the release, so a second call, or a later finalize,
			// hands back nothing more.
			Drawable drawable = mRealDrawable;
			mRealDrawable = null;
			mOwner.releaseDrawable(drawable);
		}
	}
	
	protected View getBindedView(){
		return mBindedView;
	}

	/**
	 * After this the proxy must not be used, because obtain may hand it out again with a new URL,
	 * drawable and owner.
	 */
	protected void recycle(){
		TaoLog.Logd("DrawableProxy", "recycle:"+ mUrl);
		flushImg2Cache();
		mIsRecycled = true;
		mUrl = null;//maybe follow will be changed by calling obtain()
		mBindedView = null;
		mOwner = null;
		
		synchronized (sPoolSync) {
			if (sPoolSize < MAX_POOL_SIZE) {
				mNext = sPool;
				sPool = this;
				sPoolSize++;
			}
		}
	}
	
	protected void setBindedView(View view){
		this.mBindedView = view;
	}

	/**
	 * Keeps the proxy and the real drawable on the same bounds, so draw always paints at the
	 * proxy's rect.
	 */
	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		if (mRealDrawable != null) {
			mRealDrawable.setBounds(left, top, right, bottom);
		}
	}

	@Override
	public void setBounds(Rect bounds) {
		super.setBounds(bounds);
		if (mRealDrawable != null) {
			mRealDrawable.setBounds(bounds);
		}
	}

	@Override
	public void setChangingConfigurations(int configs) {
		// With no real drawable the value is not kept, and a drawable reloaded later will not
		// receive it.
		if (mRealDrawable != null) {
			mRealDrawable.setChangingConfigurations(configs);
		}
	}
	
	@Override
	public void setFilterBitmap(boolean filter) {
		if(mRealDrawable != null){
			mRealDrawable.setFilterBitmap(filter);
		}
	}

	@Override
	public void setDither(boolean dither) {
		if(mRealDrawable != null){
			mRealDrawable.setDither(dither);
		}
	}

	@Override
	public int getChangingConfigurations() {
		return mRealDrawable != null ? mRealDrawable.getChangingConfigurations()
				: super.getChangingConfigurations();
	}

	@Override
	public void setColorFilter(int color, PorterDuff.Mode mode) {
		if (mRealDrawable != null) {
			mRealDrawable.setColorFilter(color, mode);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		if(mRealDrawable != null){
			mRealDrawable.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		if(mRealDrawable != null){
			mRealDrawable.setColorFilter(cf);
		}
	}

	@Override
	public void clearColorFilter() {
		if(mRealDrawable != null){
			mRealDrawable.clearColorFilter();
		}
	}
	
	@Override
	public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs)
			throws IOException, XmlPullParserException {
		if(mRealDrawable != null){
			mRealDrawable.inflate(r, parser, attrs);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return mRealDrawable != null ? mRealDrawable.getIntrinsicWidth() 
				: super.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mRealDrawable != null ? mRealDrawable.getIntrinsicHeight()
				: super.getIntrinsicHeight();
	}

	@Override
	public int getOpacity() {
		// Returns UNKNOWN when nothing is held, because the base Drawable gives no opacity to fall
		// back on.
		return mRealDrawable != null ? mRealDrawable.getOpacity() : PixelFormat.UNKNOWN;
	}
	
	@Override
	public boolean isStateful() {
		return mRealDrawable != null ? mRealDrawable.isStateful() : super.isStateful();
	}

	@Override
	public boolean setState(int[] stateSet) {
		return mRealDrawable != null ? mRealDrawable.setState(stateSet) : super.setState(stateSet);
	}
	
	@Override
	public int[] getState() {
		return mRealDrawable != null ? mRealDrawable.getState() : super.getState();
	}
	
	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		return mRealDrawable != null ? mRealDrawable.setVisible(visible, restart)
				: super.setVisible(visible, restart);
	}

	@Override
	public Region getTransparentRegion() {
		return mRealDrawable != null ? mRealDrawable.getTransparentRegion() 
				: super.getTransparentRegion();
	}

	@Override
	public int getMinimumWidth() {
		return mRealDrawable != null ? mRealDrawable.getMinimumWidth() 
				: super.getMinimumWidth();
	}

	@Override
	public int getMinimumHeight() {
		return mRealDrawable != null ? mRealDrawable.getMinimumHeight()
				: super.getMinimumHeight();
	}

	@Override
	public boolean getPadding(Rect padding) {
		return mRealDrawable != null ? mRealDrawable.getPadding(padding)
				: super.getPadding(padding);
	}
	
	/**
	 * Returns null after the image has been flushed or the proxy recycled.
	 */
	public Drawable getRealDrawable(){
		return this.mRealDrawable;
	}
}
