/*
 * Shows an image with a crop rectangle over it that one finger moves and two fingers scale about
 * its center. setCropBounds stores the image area, crop size and minimum size, and centers the
 * rectangle in the image area. onTouchEvent changes the rectangle and calls invalidate. onDraw
 * then outlines it in red and darkens the image area around it. getCropRect hands out the live
 * rectangle, so callers see the same object that touches keep changing.
 */
package com.taobao.taoban.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

public class HCropView extends ImageView {
	private RectF cropRect = new RectF();
	private RectF imageBounds;
	private float cropHeight;
	private float cropWidth;
	private float minWidth;
	private float minHeight;
	
	private float lastX;
	private float lastY;
	private final int modeNone = 0;
	/**
	 * Gesture state: modeDrag is set when a touch starts inside the crop rectangle, modeZoom when
	 * a second finger lands far enough away, and any finger lifting returns it to modeNone.
	 */
	private int mode = modeNone;
	private final int modeDrag = 1;
	private final int modeZoom = 2;
	/**
	 * Minimum finger spacing in pixels for zooming; it also keeps the ratio in ACTION_MOVE from
	 * dividing by a near-zero spacing.
	 */
	private float zoomThreshold = 15f;
	private float lastSpacing = 1.0f;
	
	public HCropView(Context context, RectF imageBounds, float cropHeight, float cropWidth, float minHeight, float minWidth) {
		super(context);
		setCropBounds(imageBounds, cropHeight, cropWidth, minHeight, minWidth);
	}
	
	public void setCropBounds(RectF imageBounds, float cropHeight, float cropWidth, float minHeight, float minWidth) {
		this.imageBounds = imageBounds;
		this.cropHeight = cropHeight;
		this.cropWidth = cropWidth;
		this.minHeight = minHeight;
		this.minWidth = minWidth;
		
		// Centers the crop rectangle in the image area, e.g. an image from 0 to 400 wide with
		// cropWidth 100 gives left 150 and right 250.
		cropRect.left = (imageBounds.right + imageBounds.left) / 2 - cropWidth / 2;
		cropRect.top = (imageBounds.bottom + imageBounds.top) / 2 - cropHeight / 2;
		cropRect.right = cropRect.left + cropWidth;
		cropRect.bottom = cropRect.top + cropHeight;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(3);
		p.setColor(Color.RED);
		// clampToImageBounds edits the rectangle it is given in place, so drawing also trims
		// cropRect itself to the image area.
		canvas.drawRect(clampToImageBounds(cropRect), p);
		
		p.reset();
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.BLACK);
		p.setAlpha(100);
		// Four shaded strips cover the image outside the crop rectangle: full-height strips to the
		// left and right, plus top and bottom strips only as wide as the crop rectangle, so the
		// corners are shaded once.
		RectF area1 = new RectF(imageBounds);
		area1.right = cropRect.left;
		canvas.drawRect(area1, p);
		
		RectF area2 = new RectF(cropRect);
		area2.top = imageBounds.top;
		area2.bottom = cropRect.top;
		canvas.drawRect(area2, p);
		
		RectF area3 = new RectF(imageBounds);
		area3.left = cropRect.right;
		canvas.drawRect(area3, p);

		RectF area4 = new RectF(cropRect);
		area4.top = cropRect.bottom;
		area4.bottom = imageBounds.bottom;
		canvas.drawRect(area4, p);
		
	}
	private RectF clampToImageBounds(RectF rect) {
		if (rect.left < imageBounds.left)
			rect.left = imageBounds.left;
		if (rect.top < imageBounds.top)
			rect.top = imageBounds.top;
		if (rect.bottom > imageBounds.bottom)
			rect.bottom  = imageBounds.bottom;
		if (rect.right > imageBounds.right)
			rect.right = imageBounds.right;
		return rect;
	}
	
	private float getSpacing(MotionEvent e) {
		// Distance between the first two pointers, e.g. points (0,0) and (30,40) give 50.
		float x = e.getX(0) - e.getX(1);
		float y = e.getY(0) - e.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getX();
			lastY = (int) event.getY();
			mode  = modeNone;
			// Returning true claims the gesture so later MOVE events reach this view; touches
			// outside the image fall through to ImageView.
			if (cropRect.contains(lastX, lastY)) {
				mode = modeDrag;
				return true;
			}
			else if (imageBounds.contains(lastX, lastY)) {
				return true;
			}
			break;
			
		case MotionEvent.ACTION_POINTER_DOWN:
			lastSpacing = getSpacing(event);
			if (lastSpacing > zoomThreshold) {
				mode = modeZoom;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			mode = modeNone;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = modeNone;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == modeDrag) {
				// 移动裁剪框    
				float x = event.getX();
				float y = event.getY();
				
				float offsetX = x - lastX;
				float offsetY = y - lastY;
				
				float left = cropRect.left + offsetX;
				float top = cropRect.top + offsetY;
				
				// Keeps the whole rectangle inside the image, e.g. with an image from 0 to 400 and
				// cropWidth 100, a proposed left of 350 is pulled back to 300.
				if (left < imageBounds.left)
					left = imageBounds.left;
				else if (left > imageBounds.right - cropWidth)
					left = imageBounds.right - cropWidth;
				
				if (top < imageBounds.top)
					top = imageBounds.top;
				else if (top > imageBounds.bottom - cropHeight)
					top = imageBounds.bottom - cropHeight;
				
				cropRect.offsetTo(left, top);
				lastX = x;
				lastY = y;
				
				invalidate();
				return true;
			}
			else if (mode == modeZoom) {
				//拉伸裁剪框
				float spacing = getSpacing(event);
				// Spacing is compared with the previous move's spacing, so each move applies only
				// the change since the last one, e.g. 200 over 100 gives 2.0.
				float ratio = spacing > zoomThreshold ? spacing / lastSpacing : 1f;
				if (spacing > zoomThreshold)
					lastSpacing = spacing;
				cropWidth = cropWidth * ratio;
				cropHeight = cropHeight * ratio;
				if (cropWidth < minWidth)
					cropWidth = minWidth;
				if (cropHeight < minHeight)
					cropHeight = minHeight;
				
				// If either side now exceeds the image, both sides shrink by the larger overshoot
				// so the aspect ratio stays, e.g. image 400x300 and crop 500x200 give ratios 1.25
				// and 0.67, so the crop becomes 400x160.
				float centerRatio = cropWidth / (imageBounds.right - imageBounds.left);
				float hRatio = cropHeight / (imageBounds.bottom - imageBounds.top);
				if (hRatio > centerRatio)
					centerRatio = hRatio;
				if (centerRatio > 1) { //控制的大小不能大于原图
					cropWidth = cropWidth / centerRatio;
					cropHeight = cropHeight / centerRatio;
				}
				
				// Resizes about the old center; position is not clamped here, so an edge can
				// extend past the image until onDraw trims it.
				float centerX = (cropRect.left + cropRect.right) / 2;
				float centerY = (cropRect.top + cropRect.bottom) / 2;
				
				cropRect.left = centerX - cropWidth / 2;
				cropRect.right = centerX + cropWidth / 2;
				cropRect.top = centerY - cropHeight / 2;
				cropRect.bottom = centerY + cropHeight / 2;
				
				invalidate();
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}
	
	public RectF getCropRect() {
		return cropRect;
	}
	
	public RectF getImageBounds() {
		return imageBounds;
	}
}
