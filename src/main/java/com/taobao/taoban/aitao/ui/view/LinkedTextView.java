/*
 * Turns http and https URLs in its text into clickable spans, and when the text runs past
 * maxLines, cuts it once to the lines that fit and draws a more image at the bottom right.
 * setTextOrign starts a cycle by parsing links and building spans. The next draw that sees too
 * many lines truncates and rebuilds the spans, and later draws paint the image. Touches swap the
 * image between pressed and normal forms and restore the click listener that a link tap clears.
 */
package com.taobao.taoban.aitao.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.util.ActivityUtil;
import com.taobao.taoban.util.ImageSizeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkedTextView extends TextView {
	private static String TAG = LinkedTextView.class.getCanonicalName();
	/**
	 * Set by setTextOrign and cleared after the one truncation, so each new text is cut at most
	 * once.
	 */
	boolean needsTruncate = true;
	SpannableString linkedText;
	NinePatchDrawable linkerImage;
	/**
	 * Replaced by updateMoreDrawable on press and release; onDraw casts it to BitmapDrawable, so
	 * both resources must be bitmaps.
	 */
	private Drawable moreDrawable; 
	/**
	 * Copy of the value given to setMaxLines; it stays 0 until that is called, which turns off
	 * both truncation and the more image.
	 */
	private int maxLines;
	private Context context;
	/**
	 * Last non-null listener, kept so it can be reinstalled after a link tap sets the view's
	 * listener to null.
	 */
	private View.OnClickListener clickListener;
	private int rightMargin;
	private int bottomMargin;
	private float lineSpacingExtra = 8f;
    private boolean lineSpacingEnabled = false;

	public LinkedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initDrawables();
	}
	
	public LinkedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDrawables();
	}
	
	
	private void initDrawables()  { 
		 linkerImage = (NinePatchDrawable) getResources().getDrawable(R.drawable.np_linker_image);		 
		 moreDrawable = getResources().getDrawable(R.drawable.linked_text_view_more);
		 
	 } 
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reinstalls the stored listener on every event, undoing the null set by LinkSpan.onClick
		// during an earlier link tap.
		setOnClickListener(clickListener);
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			updateMoreDrawable(true);
			break;
		case MotionEvent.ACTION_UP:
			updateMoreDrawable(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			updateMoreDrawable(false);
			break;
		}
		return super.onTouchEvent(event);
	}
	
	public void setTextOrign(String text){
		needsTruncate = true;
		setMovementMethod(LinkMovementMethod.getInstance());
		// The regex admits no space, so the trailing space means the text never ends inside a
		// matched URL.
		text = text + " ";
		setLinkedText(text);		
	}

	private void setLinkedText(String text) {      
		List<LinkMatch> linkMatches = parseLinks(text);
		
		linkedText = new SpannableString(text);		

		if (linkMatches!=null && linkMatches.size()>0) {
			List<DynamicDrawableSpan> spans = createSpans(linkMatches.size());
			
			for (int i=0;i<linkMatches.size();i++) {
				LinkMatch linkMatch = linkMatches.get(i);
				DynamicDrawableSpan span = spans.get(i);
				// Each URL gets a clickable span and an image span over the same range.
				linkedText.setSpan(new LinkSpan(linkMatch.url), linkMatch.start, linkMatch.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				linkedText.setSpan(span, linkMatch.start, linkMatch.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
				
		setText(linkedText);
		
		try{
			// LinearLayout params supply both margins; otherwise RelativeLayout params supply the
			// right margin only, and with any other params both keep their previous values.
			rightMargin = ((LinearLayout.LayoutParams)this.getLayoutParams()).rightMargin;
			bottomMargin = ((LinearLayout.LayoutParams)this.getLayoutParams()).bottomMargin;
		}catch(Exception E){
			try{
				rightMargin = ((RelativeLayout.LayoutParams)this.getLayoutParams()).rightMargin;
			}catch(Exception E1){}
		}
	}
	
	public List<DynamicDrawableSpan> createSpans(int num) {
		List<DynamicDrawableSpan> spans = new ArrayList<DynamicDrawableSpan>();
		for (int i=0;i< num; i++) {
			spans.add(new LinkedTextImageSpan(this, DynamicDrawableSpan.ALIGN_BASELINE));
		}
		return spans;
	}

	@Override
    public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
        if (l != null) {
            clickListener = l;
        }
    }
	
	@Override
    public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);
		maxLines = maxlines;
	}
	
	public void setLineSpacingEnable(boolean lineSpacingEnabled){
		this.lineSpacingEnabled = lineSpacingEnabled;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int lineCount = getLineCount();		

		Log.i(TAG,"onDraw lineCount="+lineCount+",mMaxLines="+maxLines+",mLineSpacingExtra="+lineSpacingExtra);
		// Example: with maxLines 3, text laid out in 5 lines is cut at the visible end of line
		// index 2 and re-set with fresh spans, to be drawn on a later pass.
		if ( (maxLines > 0) && (lineCount >= maxLines) && (linkedText != null) && needsTruncate) {
			int end = getLayout().getLineVisibleEnd(maxLines-1);
			setLinkedText(linkedText.toString().substring(0,end));
			needsTruncate = false;
		} else if (((maxLines > 1) && (lineCount >= maxLines)) || ((maxLines == 1) && (lineCount >  maxLines))) {
			TextPaint paint = getPaint();
			// The image sits inside the bottom and right padding, the cached margins and, when
			// enabled, the extra line spacing.
			int top = getMeasuredHeight() - bottomMargin - getPaddingBottom() - (int) getExtraSpacing() - moreDrawable.getIntrinsicHeight();
			int left = getRight()-moreDrawable.getIntrinsicWidth()-rightMargin-getPaddingRight();
			 canvas.drawBitmap(((BitmapDrawable) moreDrawable).getBitmap(), left,top, paint);
		} 
	}
	
	private void updateMoreDrawable(boolean down) {
		int lineCount = getLineCount();	
		
		if (((maxLines > 1) && (lineCount >= maxLines)) || ((maxLines == 1) && (lineCount >  maxLines))) {
			if (down) {
				moreDrawable = getResources().getDrawable(R.drawable.linked_text_view_more_pressed);
			} else {
				moreDrawable = getResources().getDrawable(R.drawable.linked_text_view_more);
			}
		}
	}
	
	/**
	 * 8 dp in pixels when line spacing is enabled, otherwise 0; subtracted when placing the image.
	 */
	final float getExtraSpacing() {
		if (lineSpacingEnabled) {
			return ImageSizeUtil.dpToPx(lineSpacingExtra);
		} else {
			return 0f;
		}
    }

	
	private List<LinkMatch> parseLinks(String text) {
		List<LinkMatch> linkMatches = new ArrayList<LinkMatch>();
		
		// Matches letters, digits and the usual URL characters (path, port, query and fragment)
		// after the scheme, so a URL stops at whitespace or other punctuation.
		String regex = "(http://|https://){1}[A-Za-z0-9\\./\\-_:?=&%#~+@!]+";  
        Pattern p = Pattern.compile(regex);  
        Matcher m = p.matcher(text);  
        while(m.find()) {  
        	LinkMatch linkMatch = new LinkMatch();
        	linkMatch.url = m.group();
        	linkMatch.start = m.start();
        	linkMatch.end = m.end();
        	linkMatches.add(linkMatch);
        }
		
		return linkMatches;
	}
	
	class LinkMatch {
		public String url;
		public int start;
		public int end;
	}
	
	
	private class LinkSpan extends ClickableSpan {
		private String url;

		public LinkSpan(String url) {
			this.url = url;
		}

		/**
		 * Sets the view's listener to null before opening the URL through ActivityUtil with H5
		 * type 0; the stored clickListener survives because the override ignores null.
		 */
		@Override
		public void onClick(View widget) {
			TBS.d.a("\u7f51\u9875\u94fe\u63a5");
			setOnClickListener(null);
			Bundle bundle = new Bundle();
			bundle.putInt("com.taobao.taoban.util.ActivityUtil.EXTRA_H5_TYPE", 0);
			bundle.putString("com.taobao.taoban.util.ActivityUtil.EXTRA_URL", url);
			ActivityUtil.startFromBundle(getContext(), bundle);
		}
	}
}
