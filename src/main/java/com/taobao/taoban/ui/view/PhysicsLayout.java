/*
 * Shows adapter items one at a time as stacked containers and lets the user fling them away with
 * JBox2D physics. setAdapter builds the world and the first container. Touching a container that
 * has no body yet binds a dynamic body at its screen position, runs a drag query at the touch
 * point and adds the next item beneath it. A FrameHandler runs only while the view is attached; it
 * steps the world about every 16.7 ms, and syncBodies moves each container to its body at 100
 * pixels per world unit. When a container leaves the layout, its body is destroyed and its content
 * view is queued for the next getView call.
 */
package com.taobao.taoban.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jbox2d.dynamics.BodyDef;

/**
 * 物理墙
 */
public class PhysicsLayout extends FrameLayout {

	static final String TAG = PhysicsLayout.class.getSimpleName();

	/** 表示View内容的Layout属性 */
	private static LayoutParams CENTER_PARAMS = new LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
			Gravity.CENTER);

	/**
	 * Created once by ensureWorld; message 1 on it drives the frame loop, which stops rescheduling
	 * itself while the view is detached.
	 */
	private Handler handler;

	/** World */
	protected org.jbox2d.dynamics.World world;
	/** Ground */
	org.jbox2d.dynamics.Body groundBody;
	/** Dragging joint */
	org.jbox2d.dynamics.joints.MouseJoint mouseJoint;
	/** 所有活动中的刚体列表 */
	protected List<org.jbox2d.dynamics.Body> bodies = new ArrayList<org.jbox2d.dynamics.Body>();

	/** Adapter */
	private Adapter2 adapter;
	/**
	 * Created lazily in setAdapter and reused across adapters; setAdapter unregisters it from the
	 * old adapter before registering it with the new one.
	 */
	DataObserver observer;
	/** 当前活动的容器的位置 */
	protected int currentIndex = -1;
	/** 下一个需要显示的器皿的位置 */
	protected int nextIndex = 0;

	/** Recycled Views */
	protected List<View> recycledViews = new ArrayList<View>();

	/** 当前活动的Container */
	protected Container currentContainer;

	/** Data Set Invalid Flag */
	protected boolean dataSetInvalid = false;

	/**
	 * Read by FrameHandler on every frame; while it is false the loop stops posting itself, and
	 * onAttachedToWindow restarts it.
	 */
	private boolean attached;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public PhysicsLayout(Context context) {
		super(context);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public PhysicsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public PhysicsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restart the frame loop, which stopped posting messages once the view was detached;
		// before ensureWorld has run there is no handler, and ensureWorld starts the loop itself.
		attached = true;
		if (handler != null)
			handler.sendEmptyMessage(1);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
	}

	/**
	 * 数据变化监听器
	 */
	class DataObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			// -1 means no container has been added yet, or the shrink case below reset it, so
			// adding starts again from position 0.
			if (currentIndex == -1) {
				nextIndex = 0;
				addNextItem();
			} else if (currentIndex >= adapter.getCount()) {
				currentIndex = -1;
				// After shrinking, restart from the last item; a count of 0 makes nextIndex 0,
				// which addNextItem() rejects, so an empty adapter is not asked for a view.
				nextIndex = Math.max(0, adapter.getCount() - 1);
				addNextItem();
			} else if (nextIndex < adapter.getCount() && currentContainer == null) {
				addNextItem();
			}
		}

		@Override
		public void onInvalidated() {
			dataSetInvalid = true;
		}
	}

	// ===========================================================================
	// Adapter Interface
	// ===========================================================================
	public interface Adapter2 {

		/**
		 * PhysicsLayout registers its DataObserver through these two methods and asks getView for
		 * positions 0, 1, 2 in order, passing a recycled content view as convertView when one is
		 * queued.
		 */
		void registerObserver(DataSetObserver observer);

		void unregisterObserver(DataSetObserver observer);

		int getCount();

		/**
		 * @param convertView
		 * @param position
		 * @param parent
		 * @return 为null时不添加新的容器
		 */
		View getView(View convertView, int position, ViewGroup parent);

	}

	/**
	 * Replacing the adapter resets nextIndex only; containers and bodies from the old adapter stay
	 * in the layout. For a non-empty adapter the world and the frame loop are created and item 0
	 * is added at once.
	 */
	public void setAdapter(Adapter2 newAdapter) {
		if (adapter != null && observer != null)
			adapter.unregisterObserver(observer);

		adapter = newAdapter;
		nextIndex = 0;

		if (adapter != null) {
			if (observer == null)
				observer = new DataObserver();
			adapter.registerObserver(observer);
			// 创建第一个器皿
			if (nextIndex < adapter.getCount()) {
				ensureWorld();

				// Unlike addNextItem(), this call gets no recycled view; a null view adds no
				// container.
				View tmp = adapter.getView(null, nextIndex, this);
				if (tmp == null)
					return;
				// Post-increment: the first item gets currentIndex 0 and nextIndex moves to 1.
				currentIndex = nextIndex++;
				ViewGroup.LayoutParams lp = tmp.getLayoutParams();
				Container container = createContainer(getContext(), tmp);
				container.setOnTouchListener(touchListener);
				container.setPosition(currentIndex);
				// Appended last, so this first container draws above any existing children, unlike
				// addNextItem, which inserts at index 0.
				addView(container, lp);
				currentContainer = container;
			}
		}
	}

	/**
	 * 刷新物理墙
	 */
	public void refresh() {
		// Binds a body without any touch, so the current container starts falling on the next
		// frame, then puts the next item behind it; does nothing while no container is waiting.
		if (currentContainer != null) {
			bindBody(currentContainer);
			addNextItem();
		}
	}

	private void ensureWorld() {
		// Create world
		if (world == null) {
			// Gravity is in world units of 100 pixels and points down the screen, because body
			// positions come from screen coordinates, where y grows downward.
			org.jbox2d.common.Vec2 gravity = new org.jbox2d.common.Vec2(0, 40);
			world = new org.jbox2d.dynamics.World(gravity);
			// Setup one ground box for everything
			BodyDef bodyDef = new BodyDef();
			bodyDef.type = org.jbox2d.dynamics.BodyType.STATIC;
			bodyDef.position.set(0.0f, 0.0f);
			// The ground body gets no fixture here, so nothing collides with it, but it still
			// counts in getBodyCount, which step relies on.
			groundBody = world.createBody(bodyDef);
		}

		if (handler == null) {
			handler = new FrameHandler(this);
			// If the view is not attached yet, onAttachedToWindow sends the first message instead.
			if (attached)
				handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Calling this also creates the frame handler through ensureWorld.
	 */
	protected org.jbox2d.dynamics.World getWorld() {
		if (world == null)
			ensureWorld();
		return world;
	}

	/**
	 * 添加下一个器皿
	 */
	private void addNextItem() {
		if (adapter != null && nextIndex < adapter.getCount()) {
			View recycleView = null;
			// Recycled views are taken oldest first; a view taken here is not put back if getView
			// returns null.
			if (recycledViews.size() > 0) {
				recycleView = recycledViews.get(0);
				recycledViews.remove(0);
			}
			View contentView = adapter.getView(recycleView, nextIndex, this);
			if (contentView != null) {
				currentIndex = nextIndex++;
				ViewGroup.LayoutParams lp2 = contentView.getLayoutParams();
				Container container = createContainer(getContext(), contentView);
				container.setOnTouchListener(touchListener);
				container.setPosition(currentIndex);
				// Index 0 places the new container below all existing children, so containers
				// already dragged or falling stay drawn on top.
				addView(container, 0, lp2);
				currentContainer = container;
			} else {
				// A null currentContainer makes DataObserver.onChanged try again on the next data
				// change, as long as items remain.
				currentContainer = null;
			}
		} else {
			currentContainer = null;
		}
	}

	/**
	 * 绑定拖拽对象
	 */
	private void bindBody(Container container) {

		// 处理拖拽容器的纹理问题
		postBodyCreate(container);

		// left and top are relative to this layout, while location below is on the screen; bodies
		// use the screen frame so they match the raw touch coordinates used by startDrag and
		// onItemMove.
		final int left = container.getLeft();
		final int top = container.getTop();
		final int width = container.getWidth();
		final int height = container.getHeight();

		int[] location = new int[2];
		container.getLocationOnScreen(location);

		// 创建刚体
		org.jbox2d.dynamics.Body body = createBody(location[0] + width / 2, location[1]
				+ height / 2, width, height, container);
		container.setBody(body);

		// Example: a 100 by 80 container at left 200, top 200 whose screen location is (200, 300)
		// gets a body centred at world (2.5, 3.4) and offset (0, 100), which syncBodies subtracts
		// to go from screen back to layout coordinates.
		container.setLocationOffset(new Point(location[0] - left, location[1]
				- top));
	}

	/**
	 * Create a world body
	 */
	private org.jbox2d.dynamics.Body createBody(float x, float y, float width, float height,
			Object owner) {
		// Create body
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = org.jbox2d.dynamics.BodyType.DYNAMIC;
		// Pixels are divided by 100 to give world units.
		bodyDef.position.set(x / 100.0f, y / 100.0f);
		bodyDef.userData = owner;
		bodyDef.awake = true;
		// fixedRotation stops contacts and torque from turning the body, so the angle read in
		// syncBodies normally stays 0.
		bodyDef.fixedRotation = true;
		final org.jbox2d.dynamics.Body body = getWorld().createBody(bodyDef);
		// The ground body is never added to this list, so syncBodies only sees bodies made for
		// containers.
		bodies.add(body);
		// Create shape
		final org.jbox2d.collision.shapes.PolygonShape shape = new org.jbox2d.collision.shapes.PolygonShape();
		// setAsBox takes half extents: a 100 by 80 pixel view becomes a box with half-width 0.5
		// and half-height 0.4 around its centre.
		shape.setAsBox((width / 100.0f) / 2.0f, (height / 100.0f) / 2.0f,
				new org.jbox2d.common.Vec2(0.0f, 0.0f), 0.0f);

		// Create fixture
		final org.jbox2d.dynamics.FixtureDef fixtureDef = new org.jbox2d.dynamics.FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = 100.0f;
		// A mask of 0 makes this fixture collide with no other fixture, so items fall through each
		// other and off the screen.
		fixtureDef.filter.maskBits = 0;
		body.createFixture(fixtureDef);
		return body;
	}

	private void startDrag(float x, float y) {
		// Raw screen coordinates go into the same world frame as the bodies created by bindBody.
		final org.jbox2d.common.Vec2 p = new org.jbox2d.common.Vec2(x / 100.0f, y / 100.0f);
		final org.jbox2d.common.Vec2 dim = new org.jbox2d.common.Vec2(0.001f, 0.001f);
		// Make AABB
		org.jbox2d.collision.AABB aabb;
		// The box is 0.002 units (0.2 pixels) wide around the touch point, so the query reports
		// only fixtures whose bounding boxes cover that point.
		aabb = new org.jbox2d.collision.AABB(p.sub(dim), p.add(dim));

		CollisionListener listener = new CollisionListener(this, p);
		// Query the world for overlapping shapes.
		getWorld().queryAABB(listener, aabb);
	}

	/**
	 * Sync views with body positions
	 */
	@SuppressLint("NewApi")
	private void syncBodies() {
		for (Iterator<org.jbox2d.dynamics.Body> iterator = bodies.iterator(); iterator
				.hasNext();) {
			org.jbox2d.dynamics.Body body = iterator.next();
			Container container = ((Container) body.getUserData());
			if (container == null) {
				continue;
			}
			// This is the inverse of bindBody: the centre in pixels minus half the size gives the
			// screen top-left, and subtracting the offset returns to layout coordinates. With the
			// bindBody example and no padding, y = 340 - 40 - 100 = 200, the container's original
			// top. width / 2 is integer division.
			Point offset = container.getLocationOffset();
			// Move the view according to body position
			float x = body.getPosition().x * 100.0f - container.getWidth() / 2
					- offset.x + getPaddingLeft();
			float y = body.getPosition().y * 100.0f - container.getHeight()
					/ 2 - offset.y + getPaddingTop();
			float angle = (float) (body.getAngle() * 180.0f / Math.PI);
			// x != x is true only for NaN. A container is recycled when its position is NaN or it
			// has moved beyond the layout's left, right or bottom edge; leaving past the top
			// removes nothing.
			if ((x != x) || (y != y) || ((container.getWidth() + x) < getLeft())
					|| ((x - container.getWidth()) > getRight())
					|| ((y - container.getHeight()) > getBottom())) {
				recycleItem(container, body);
				// Removing through the iterator keeps bodies in step with the body recycleItem
				// just destroyed, without a ConcurrentModificationException.
				iterator.remove();
			} else {
				setViewTransform(container, x, y, angle);
			}
		}
	}

	/**
	 * 执行一帧
	 */
	private void step(long delta) {
		// The view is invalidated on every frame, even when no body is moving.
		postInvalidate();

		// The ground body always counts, so the world is stepped only once at least one container
		// has a body; delta becomes seconds, and 10 and 6 are the velocity and position iteration
		// counts.
		if (getWorld().getBodyCount() > 1) {
			// Perform time step
			getWorld().step(delta / 1000.0f, 10, 6);
			// Sync views with body positions
			syncBodies();
		}
	}

	// ===========================================================================
	// Touch Handling
	// ===========================================================================

	private OnTouchListener touchListener = new TouchDispatcher(this);

	/**
	 * -1 means no drag is active; only one pointer can drag at a time.
	 */
	private int activePointerId = -1;

	/**
	 * Ignored while another pointer is dragging. A container touched for the first time gets its
	 * body, a drag query at the touch point and the next item behind it. A container that already
	 * has a body only gets a new drag query on API 11 and up; below that, setViewTransform moves
	 * views only by animation, which leaves their touch area in place.
	 */
	protected boolean onItemDown(View v, MotionEvent event) {
		boolean handled = false;
		if (activePointerId >= 0)
			return false;

		activePointerId = event.getPointerId(0);
		Container container = (Container) v;
		if (container.getBody() == null) {
			// 绑定拖拽对象
			bindBody(container);
			// 添加一次拖拽力
			startDrag(event.getRawX(), event.getRawY());
			// 构造下一个容器
			addNextItem();

			handled = true;

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// 添加一次拖拽力
			startDrag(event.getRawX(), event.getRawY());

			handled = true;
		}
		return handled;
	}

	protected boolean onItemMove(View v, MotionEvent event) {
		boolean handled = false;
		// Moves the drag target to the finger in world units, but only for the pointer that
		// started the drag and only while a mouse joint exists.
		if (activePointerId == event.getPointerId(0) && mouseJoint != null) {
			mouseJoint.setTarget(new org.jbox2d.common.Vec2(event.getRawX() / 100.0f,
					event.getRawY() / 100.0f));
			handled = true;
		}
		return handled;
	}

	protected boolean onItemPointerUp(View v, MotionEvent event) {
		// getActionIndex picks the pointer that went up, so lifting a second finger leaves the
		// drag running.
		if (activePointerId == event.getPointerId(event.getActionIndex())) {
			activePointerId = -1;
			if (mouseJoint != null) {
				getWorld().destroyJoint(mouseJoint);
				mouseJoint = null;
				return true;
			}
		}
		return false;
	}

	protected boolean onItemUp(View v, MotionEvent event) {
		boolean handled = false;
		// Unlike onItemPointerUp, the final up ends the drag whichever pointer it belongs to.
		if (activePointerId != -1) {
			activePointerId = -1;
			if (mouseJoint != null) {
				getWorld().destroyJoint(mouseJoint);
				mouseJoint = null;
				handled = true;
			}
		}
		return handled;
	}

	protected boolean onItemCancel(View v, MotionEvent event) {
		boolean handled = false;
		// Same release as onItemUp: a cancel ends the drag for any pointer.
		if (activePointerId != -1) {
			activePointerId = -1;
			if (mouseJoint != null) {
				getWorld().destroyJoint(mouseJoint);
				mouseJoint = null;
				handled = true;
			}
		}
		return handled;
	}

	protected void recycleItem(Container container, org.jbox2d.dynamics.Body body) {
		// 回收View
		View content = container.detachContent();
		// The content may have been hidden by setSnapShot, so it is made visible again before
		// getView reuses it.
		content.setVisibility(View.VISIBLE);
		recycledViews.add(content);
		// 移除View
		removeView(container);

		// 销毁刚体
		if (mouseJoint != null && (mouseJoint.getBodyA() == body || mouseJoint.getBodyB() == body))
			mouseJoint = null;
		// destroyBody also destroys the joints attached to the body, which is why mouseJoint is
		// cleared above rather than left pointing at a destroyed joint.
		getWorld().destroyBody(body);
	}

	/**
	 * 延迟生成容器的快照
	 */
	final void postBodyCreate(Container container) {
		// The task runs on the UI thread 100 ms after the body is bound.
		DrawingCacheTask task = new DrawingCacheTask(this, container);
		postDelayed(new TaskRunner(this, task), 100L);
	}

	// ===========================================================================
	// Container
	// ===========================================================================

	public static class Container extends FrameLayout {
		/**
		 * Content and snapshot both fill the container at child indices 0 and 1; setVisibleContent
		 * shows at most one of them.
		 */
		private static final LayoutParams DEFAULT_PARAMS = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);

		private View content;
		private ImageView snapshot;

		/** Container对象在列表中的位置 */
		private int position = -1;

		private org.jbox2d.dynamics.Body body;
		private Point locationOffset;
		private int retryCount = 0;

		public Container(Context context, View content) {
			super(context);
			this.content = content;
			super.addView(this.content, 0, DEFAULT_PARAMS);
			snapshot = new ImageView(getContext());
			super.addView(snapshot, 1, DEFAULT_PARAMS);
			// The container starts with the live content shown and its drawing cache on.
			setVisibleContent(0);
		}

		public View getContent() {
			return content;
		}

		/**
		 * Empties the container and nulls both children, so the snapshot and visibility methods do
		 * nothing afterwards; the caller takes over the content view.
		 */
		public View detachContent() {
			View result = this.content;

			// 移除所有子视图
			removeAllViews();
			this.content = null;
			this.snapshot = null;

			return result;
		}

		/**
		 * Swaps the live content for the bitmap; after detachContent the snapshot is null and the
		 * call does nothing.
		 */
		public void setSnapShot(Bitmap bm) {
			if (snapshot != null) {
				snapshot.setImageBitmap(bm);
				// 关闭graphCache
				if (content != null)
					content.setDrawingCacheEnabled(false);
				setVisibleContent(1);
			}
		}

		/**
		 * 设置View的可见性
		 */
		public void setVisibleContent(int index) {
			if (content != null) {
				// Index 0 shows the content with its drawing cache enabled; any other index hides
				// the content, and only 1 shows the snapshot.
				content.setDrawingCacheEnabled(index == 0);
				content.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
			}
			if (snapshot != null)
				snapshot.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		}

		/**
		 * 返回当前Container在列表中的位置
		 */
		public int getPosition() {
			return position;
		}

		/**
		 * 设置当前Container在列表中的位置
		 */
		public void setPosition(int position) {
			this.position = position;
		}

		public void setBody(org.jbox2d.dynamics.Body body) {
			this.body = body;
		}

		public org.jbox2d.dynamics.Body getBody() {
			return body;
		}

		/**
		 * @return the locationOffset
		 */
		public Point getLocationOffset() {
			return locationOffset;
		}

		/**
		 * @param locationOffset
		 *            the locationOffset to set
		 */
		public void setLocationOffset(Point locationOffset) {
			this.locationOffset = locationOffset;
		}

		/**
		 * @return the retryCount
		 */
		public int getRetryCount() {
			return retryCount;
		}

		/**
		 * @param retryCount
		 *            the retryCount to set
		 */
		public void setRetryCount(int retryCount) {
			this.retryCount = retryCount;
		}
	}

	// ===========================================================================
	// Static Methods
	// ===========================================================================

	/**
	 * 设置View的位置和旋转角度，低版本系统通过动画模拟
	 */
	@TargetApi(11)
	protected static void setViewTransform(View view, float left, float top,
			float rotation) {

		// API 11 and up sets the view properties directly; below that, a zero-length AnimationSet
		// with fill-after draws the view at the new place, while its layout position and touch
		// area stay where they were.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setX(left);
			view.setY(top);
			view.setRotation(rotation);
		} else {
			// Rotation is truncated to whole degrees and pivots on the view's centre.
			RotateAnimation rotate = new RotateAnimation((int) rotation,
					(int) rotation, Animation.RELATIVE_TO_SELF, .5f,
					Animation.RELATIVE_TO_SELF, .5f);
			rotate.setFillBefore(true);
			rotate.setFillAfter(true);
			rotate.setFillEnabled(true);
			rotate.setDuration(0);

			// Animation offsets are relative to the layout position: with getLeft() 200 and left
			// 250, the view is drawn 50 pixels to the right.
			TranslateAnimation translate = new TranslateAnimation(left
					- (float) view.getLeft(), left - (float) view.getLeft(),
					top - (float) view.getTop(), top - (float) view.getTop());
			translate.setFillBefore(true);
			translate.setFillAfter(true);
			translate.setFillEnabled(true);
			translate.setDuration(0);

			AnimationSet set = new AnimationSet(true);
			set.addAnimation(rotate);
			set.addAnimation(translate);
			set.setFillBefore(true);
			set.setFillAfter(true);

			// Clearing first replaces the previous frame's animation instead of adding another
			// one.
			view.clearAnimation();
			view.startAnimation(set);
		}
	}

	/**
	 * Subclasses can override this to supply their own Container.
	 */
	protected Container createContainer(Context context, View contentView) {
		return new Container(context, contentView);
	}

	/**
	 * Holds the layout weakly, so pending frame messages do not keep a discarded layout alive;
	 * once the layout is collected, messages are ignored and the loop ends.
	 */
	private static class FrameHandler extends Handler {

		private boolean firstFrame = true;
		private WeakReference<PhysicsLayout> layoutRef;

		public FrameHandler(PhysicsLayout p) {
			layoutRef = new WeakReference<PhysicsLayout>(p);
		}

		private long lastUptime;

		@Override
		public void handleMessage(Message msg) {
			PhysicsLayout layout = layoutRef.get();

			if (layout == null)
				return;

			switch (msg.what) {
			case 1:
				if (layout.attached) {
					long uptime = SystemClock.uptimeMillis();
					// lastUptime starts at 0, so the first delta is the whole uptime, which is why
					// the first frame is not stepped.
					long deltaTime = uptime - lastUptime;
					lastUptime = uptime;
					// 第一次运行必须丢弃
					if (firstFrame)
						firstFrame = false;
					else
						layout.step(deltaTime);
					// 每帧延迟
					long delay = (long) (16.666668F - deltaTime);
					// Aims at 60 frames per second: a frame 10 ms after the last waits (long) 6.67
					// = 6 ms, and any delta of 16 ms or more posts at once.
					sendEmptyMessageDelayed(1, Math.max(0L, delay));
				}
				break;
			}
		}
	}

}
