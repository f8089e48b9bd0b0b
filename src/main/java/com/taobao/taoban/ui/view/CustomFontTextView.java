/*
 * TextView that loads a custom font from a path given in XML and draws its text at a size chosen
 * by text length. The constructor reads the path and three optional sizes, then posts a font load
 * on newer platforms. onDraw swaps in the size from getSizeForLength for the draw only.
 */
package com.taobao.taoban.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.taobao.taoban.res.Styleable;

import java.util.WeakHashMap;

public class CustomFontTextView extends TextView {
	static final String TAG = CustomFontTextView.class.getSimpleName();
	
	/**
	 * Shared by all instances. A WeakHashMap entry can vanish once its key string is no longer
	 * referenced elsewhere.
	 */
	static WeakHashMap<String, Typeface> fontCache = new WeakHashMap<String, Typeface>();

	private float sizeForTwo;

	private float sizeForThree;
	
	private float sizeForFour;

	public CustomFontTextView(Context context) {
		super(context);
	}

	public CustomFontTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				Styleable.CustomFontTextView, defStyle, 0);

		if (a != null) {
			String fontPath = a
					.getString(0);
			// -1 marks a size as unset, and getSizeForLength only uses values above 0.
			sizeForTwo = a.getDimension(1, -1);
			sizeForThree = a.getDimension(2, -1);
			sizeForFour = a.getDimension(3, -1);
			a.recycle();
			//仅在Android 2.3以上版本加载字体
			loadFont(fontPath);
		}
	}

	protected void loadFont(String fontPath) {
		if (Build.VERSION.SDK_INT > 9) {
			// The font task runs later through the view's message queue instead of inside the
			// constructor.
			this.post(new FontLoadTask(this, fontPath));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float s = getSizeForLength(getText().length());
		float f = getTextSize();
		// The original size is restored right after drawing, so getTextSize keeps reporting the
		// configured size and the next comparison uses it.
		if (s != f) {
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
			super.onDraw(canvas);
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
		} else {
			super.onDraw(canvas);
		}
	}

	protected float getSizeForLength(int length) {
		int lenFlag = length;
		float size = -1;
		// Falls back from the four-character size to three and then to two. For example, length 5
		// with only sizeForThree set to 20 px moves lenFlag from 4 to 3 and returns 20. Lengths 0
		// and 1 skip every branch and get the current text size.
		if (length >= 4) {
			lenFlag = 4;
			if (sizeForFour > 0) {
				size = sizeForFour;
			} else {
				lenFlag = 3;
			}
		}

		if (lenFlag == 3) {
			if (sizeForThree > 0) {
				size = sizeForThree;
			} else {
				lenFlag = 2;
			}
		}
		
		if (lenFlag == 2) {
			if (sizeForTwo > 0) {
				size = sizeForTwo;
			}
		}

		if (size <= 0) {
			size = getTextSize();
		}
		return size;
	}
}
