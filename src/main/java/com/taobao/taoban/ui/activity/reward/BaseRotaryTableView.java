/*
 * Draws a prize wheel on a transparent SurfaceView, with only the top half visible because the
 * centre sits on the view's bottom edge. Attributes are read in the constructor. setItems supplies
 * the sectors, sweep angle and density. surfaceChanged then derives the radius, centre, arc bounds
 * and sector chord width, and calls redraw. setItems must run before the surface changes, or no
 * geometry is computed. redraw locks the canvas and paints sectors with labels and icons, then
 * rings, the pointer, the rim dots and the centre button. Each redraw advances the dot offset by
 * one degree, so repeated redraws animate the rim.
 */
package com.taobao.taoban.ui.activity.reward;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.taobao.taoban.R;
import com.taobao.taoban.res.Styleable;

import java.util.List;

public class BaseRotaryTableView extends SurfaceView implements SurfaceHolder.Callback {
	/**指针的路径*/
	Path pointerPath = new Path();
	/** 中间按钮的显示状态 */
	protected Boolean normal = false;
	/** 转轮半径大小，实际大小 = radiusRatio * 控件高度 */
	private float radius = 300f;
	/** 指针高度比例，实际高度 = pointerHeightRatio * radius */
	private float pointerHeightRatio = 0.25f;
	/** 指针 宽度 大小，实际宽度 = pointerWidthRatio * (转盘上数字块宽度) */
	private float pointerWidthRatio = 0.2f;
	/** 转盘上的数字代表扇形的宽度 */
	protected float sectorWidth;

	/** 中间按钮半径大小 */
	protected float dotRadius = 100.0f;

	/** 控件高度 */
	private int height = 0;
	/** 控件宽度 */
	private int width = 0;

	/** 控件中转轮的圆心位置 */
	protected float centerX;
	/** 控件中转轮的圆心位置 */
	protected float centerY;

	/** 背景色 */
	private int backgroundColor = 0x88000000;
	/** 文字颜色 */
	private int textColor = 0xff333333;
	/** 文字大小 */
	private float textSize = 156.0f;
	/** 文字位置 */
	private float textRatio = 0.0f;
	/** 文字位置 实际大小 = textRatio * radius */
	private float textRadius;

	/** 转轮外圈小圆点的数量 */
	private int segmentCount = 30;

	private Boolean ready = false;

	/** 转轮监听 */
	private RotaryListener listener;
	/** padding值 */
	private int padding = 20;
	/**
	 * All drawing goes through canvases locked and posted via this holder.
	 */
	private SurfaceHolder holder;
	/** 扇形列表 */
	private List<RotaryItem> items;
	private float maxScale = 1.0f;

	/** 每个扇形对应的角度 */
	private float sweepAngle = 0.0f;
	/** 绘制扇形的大小位置边界 */
	private RectF arcBounds;
	/** 扇形画笔 */
	private Paint arcPaint;
	private float baseSize = 200.0f;
	private float zoom = 1;
	/** 屏幕密度 */
	private float density;
	private boolean enabled = true;
	/** 转轮半径比例，实际半径 = radiusRatio * 控件高度 */
	private float radiusRatio = 0.3f;
	/** 中间按钮半径比例，实际大小 = dotRadiusRatio * radius */
	private float dotRadiusRatio = 0.3f;
	/** 开始绘制的初始角度 */
	private float startAngle = 0.0f;
	/** 外圈小圆点的旋转偏移角度 */
	private float dotOffset = 270.0f;
	/**
	 * Shared by the rings, pointer, dots and centre button. Each stage sets the style and colour
	 * it needs, and drawDots and drawCenter reset it first.
	 */
	private Paint paint;
	/**
	 * Created lazily by the first drawLabel call.
	 */
	Paint textPaint = null;

	/**
	 * Drawn as the centre button when normal is true; enabledBitmap is drawn otherwise.
	 */
	private Bitmap normalBitmap;
	private Bitmap enabledBitmap;
	/** 初始化，对控件进行一些设置 */
	public BaseRotaryTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		// Keeps the surface above the window, and the transparent format lets cleared pixels show
		// what lies beneath.
		setZOrderOnTop(true);
		holder = this.getHolder();
		holder.setFormat(PixelFormat.TRANSPARENT);
		holder.addCallback(this);
		arcPaint = new Paint();
		paint = new Paint();
		setFocusable(true);

		normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rc_go_normal);
		enabledBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rc_go_enable);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			// Each attribute is read by index within Styleable.RotaryTableView. The field
			// initializers apply only when attrs is null, and some defaults differ, e.g.
			// segmentCount 33 here versus 30.
			TypedArray t = context.obtainStyledAttributes(attrs, Styleable.RotaryTableView);
			textColor = t.getColor(3, 0xff333333);
			textSize = t.getDimension(4, 156f);
			textRatio = t.getFloat(5, 0f);
			radiusRatio = t.getFloat(6, 0.3f);
			pointerWidthRatio = t.getFloat(7, 0.25f);
			pointerHeightRatio = t.getFloat(8, 0.25f);
			segmentCount = t.getInteger(9, 33);
			dotRadiusRatio = t.getFloat(10, 0.3f);
			padding = t.getInteger(0, 20);
			maxScale = t.getFloat(2, 1f);
			backgroundColor = t.getColor(1, 0x88000000);
			t.recycle();
		}
	}

	/**
	 * 设置转轮数据，同时设置当前屏幕密度
	 * @param density 屏幕密度
	 * @param items 扇形数据列表
	 */
	public void setItems(float density, List<RotaryItem> items) {
		// A null or empty list is ignored and the previous items and density are kept. Otherwise,
		// for 6 items the sweep is 60 degrees.
		if (items == null || items.size() <= 0) {
			return;
		}
		this.items = items;
		sweepAngle = 360F / this.items.size();
		this.density = density;
	}

	/**
	 * 在画布上绘制转轮
	 */
	protected void redraw() {
		if (items != null && items.size() > 0) {
			Canvas c = holder.lockCanvas();
			// lockCanvas can return null when the surface is unavailable; the frame is then
			// skipped.
			if (c != null) {
				// CLEAR mode makes every pixel transparent whatever colour is passed.
				c.drawColor(backgroundColor, PorterDuff.Mode.CLEAR);
				arcPaint.setAntiAlias(true);
				paint.setAntiAlias(true);
				drawWheel(c);
				c.save();
				holder.unlockCanvasAndPost(c);
			}
		}
	}

	/**
	 * 绘制整个转轮
	 * @param c 画布
	 */
	private void drawWheel(Canvas c) {
		// Each item records its start angle here for drawLabel. With 4 items and startAngle 0, the
		// angles are 0, 90, 180 and 270.
		float a = (startAngle % 360);
		for (RotaryItem item : items) {
			item.angle = a;
			drawSector(c, item);
			a = (a + sweepAngle) % 360;
		}

		// 绘制边框圆环
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0x7fff8500);
		paint.setStrokeWidth(dp(15));
		c.drawCircle(centerX, centerY, (float)(radius + dp(10)), paint);
		paint.setColor(0xffeeeeee);
		paint.setStrokeWidth(dp(10));
		c.drawCircle(centerX, centerY, (float)(radius - dp(10)), paint);

		// 计算指针路径
		final float halfPointerWidth = sectorWidth * pointerWidthRatio / 2;
		final float pointerHeight = radius * pointerHeightRatio;

		pointerPath.reset();
		// The tip lies pointerHeight below the wheel's top edge and the base dp(9) below it, so
		// the triangle points toward the centre. With radius 300 and ratio 0.25, the tip is 75 px
		// down.
		pointerPath.moveTo(centerX, pointerHeight + (centerY - radius));
		pointerPath.lineTo(centerX - halfPointerWidth, centerY - radius + dp(9));
		pointerPath.lineTo(centerX + halfPointerWidth, centerY - radius + dp(9));
		pointerPath.close();

		// 绘制指针
		paint.setColor(0xffeeeeee);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp(5));
		c.drawPath(pointerPath, paint);

		paint.setColor(0xffff8500);
		paint.setStyle(Paint.Style.FILL);
		// The fill covers the inner half of the dp(5) outline, leaving a light border.
		c.drawPath(pointerPath, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xffff8500);
		paint.setStrokeWidth(dp(20));
		// This ring is drawn after the pointer, so it overlaps the pointer's base.
		c.drawCircle(centerX, centerY, (float)(radius), paint);

		// 绘制外圈小圆点
		drawDots(c);
		// 绘制中间按钮
		drawCenter(c);
	}

	private void drawCenter(Canvas c) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		c.save();
		Matrix matrix = new Matrix();

		// Scales the bitmap to the button's diameter, then translates it to centre it. For
		// example, dotRadius 90 and a 120 px wide image give a scale of 1.5.
		matrix.postScale((float)(dotRadius * 2) / (float)normalBitmap.getWidth(),
						 (float)(dotRadius * 2) / (float)normalBitmap.getHeight());
		matrix.postTranslate(centerX - dotRadius, centerY - dotRadius);

		if (normal) {
			c.drawBitmap(normalBitmap, matrix, paint);
		} else {
			c.drawBitmap(enabledBitmap, matrix, paint);
		}

		c.restore();
	}

	private float dp(float px) {
		// Multiplies by density and adds 0.5 without truncating, so density 2 turns 10 into 20.5.
		// Before setItems sets density, every call returns 0.5.
		return density * px + 0.5f;
	}

	/**
	 * 绘制转轮外圈的彩色小圆点
	 * @param c 画布
	 */
	private void drawDots(Canvas c) {
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		// With 30 dots, adjacent dots are 12 degrees apart.
		final float angler = (float)360 / segmentCount;
		final float dotSize = dp(11);
		final float dotRadius = (float)(radius + dotSize);
		dotOffset = (dotOffset + 1) % 360;
		for (int i = 0; i < segmentCount; i++) {
			// Dot colours repeat in a cycle of three: grey, orange and yellow.
			if (i % 3 == 0) {
				paint.setColor(0xff888888);
			} else if (i % 3 == 1) {
				paint.setColor(0xffff8500);
			} else {
				paint.setColor(0xffffc12c);
			}
			float angle = (float)(0.01745329251994329500 * (dotOffset + i * angler));
			// The constant converts degrees to radians. Subtracting cos and sin mirrors the
			// position through the centre, so angle 0 places a dot at (centerX - dotRadius,
			// centerY).
			float dotX = (float)(centerX - dotRadius * Math.cos(angle));
			float dotY = (float)(centerY - dotRadius * Math.sin(angle));
			c.drawCircle(dotX, dotY, dotSize, paint);
		}
	}

	private void drawSector(Canvas c, RotaryItem item) {
		arcPaint.setColor(item.color);
		// useCenter true fills a pie slice from item.angle, measured clockwise from three o'clock
		// in screen coordinates.
		c.drawArc(arcBounds, item.angle, sweepAngle, true, arcPaint);
		drawLabel(c, item);
	}

	private void drawLabel(Canvas c, RotaryItem item) {
		if (textPaint == null) {
			textPaint = new Paint();
			textPaint.setFakeBoldText(true);
			// 添加浮雕效果
			final float[] direction = new float[] { 1, 1, 1 };
			EmbossMaskFilter emboss = new EmbossMaskFilter(direction, 0.9f, 6, 3.5f);
			textPaint.setMaskFilter(emboss);
			textPaint.setAntiAlias(true);
			textPaint.setColor(textColor);
			textPaint.setTextSize(textSize);
			textPaint.setTypeface(Typeface.SERIF);
			textPaint.setTextAlign(Paint.Align.CENTER);
			// textRadius is fixed here on the first label, using the radius at that moment.
			textRadius = radius * textRatio;
		}

		float textAngle = item.angle + sweepAngle / 2.0f;
		float text_start_angle = (float)(item.angle * 0.01745329251994329500);
		// The label runs along the chord joining the sector's start and end angles at textRadius +
		// dp(10), and centre alignment places it mid-chord.
		float text_start_x = (float)(centerX + (textRadius + dp(10)) * Math.cos(text_start_angle));
		float text_start_y = (float)(centerY + (textRadius + dp(10)) * Math.sin(text_start_angle));
		float text_end_angle = (float)((item.angle + sweepAngle) * 0.01745329251994329500);
		float text_end_x = (float)(centerX + (textRadius + dp(10)) * Math.cos(text_end_angle));
		float text_end_y = (float)(centerY + (textRadius + dp(10)) * Math.sin(text_end_angle));
		Path wavePath = new Path();
		// On an empty path a relative move is the same as an absolute one.
		wavePath.rMoveTo(text_start_x, text_start_y);
		wavePath.lineTo(text_end_x, text_end_y);
		c.drawTextOnPath(String.valueOf(item.getLabel()), wavePath, 0.0f, 0.0f, textPaint);

		/** Icon */
		Matrix matrix = new Matrix();
		matrix.postRotate(textAngle);
		System.out.println(textAngle);
		int width = item.getIcon().getWidth();
		int height = item.getIcon().getHeight();
		// A rotated copy of the icon is created for each item on every redraw.
		Bitmap rotatedBitmap = Bitmap.createBitmap(item.getIcon(), 0, 0, width, height, matrix, true);
		float icon_angle = (float)(textAngle * 0.01745329251994329500);
		// The icon's centre sits dp(15) inside textRadius, along the sector's middle angle.
		float icon_x = (float)(centerX + (textRadius - dp(15)) * Math.cos(icon_angle));
		float icon_y = (float)(centerY + (textRadius - dp(15)) * Math.sin(icon_angle));
		c.drawBitmap(rotatedBitmap, (icon_x - rotatedBitmap.getWidth() / 2), (icon_y - rotatedBitmap.getHeight() / 2), null);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Geometry is computed only once items exist.
		if (items != null) {
			this.height = height;
			this.width = width;
			radius = radiusRatio * this.height;
			centerX = this.width / 2;
			// The centre sits on the bottom edge. A 720 by 1000 view with ratio 0.3 gives radius
			// 300, centre (360, 1000) and arc bounds (60, 700, 660, 1300).
			centerY = this.height;
			dotRadius = dotRadiusRatio * radius;
			float left = centerX - radius;
			float top = this.height - radius;
			float right = (float)this.width + radius - centerX;
			float bottom = radius * 2 + top;
			arcBounds = new RectF(left, top, right, bottom);
			// sectorWidth is the chord of one sector centred at the top. With 6 items the angles
			// are 240 and 300 degrees, giving sLeft 510, sRight 210 and a width of 300.
			float angle = (float)(0.01745329251994329500 * (270 - 360.0f / items.size() / 2));
			float sLeft = (float)(centerX - radius * Math.cos(angle));
			angle = (float)(0.01745329251994329500 * (270 + 360.0f / items.size() / 2));
			float sRight = (float)(centerX - radius * Math.cos(angle));
			sectorWidth = Math.abs(sRight - sLeft);
			redraw();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		ready = false;
	}

	public void setListener(RotaryListener listener) {
		this.listener = listener;
	}

	/**
	 * 转轮监听
	 */
	protected interface RotaryListener {
	}

	/**
	 * 转轮中的扇形
	 */
	public class RotaryItem {
		int id;
		int color;
		int label;
		/**
		 * Set by drawWheel on each redraw to the sector's start angle in degrees.
		 */
		float angle;
		Bitmap icon;

		public Bitmap getIcon() {
			return this.icon;
		}

		public int getLabel() {
			return this.label;
		}

		public int getId() {
			return id;
		}
	}
}
