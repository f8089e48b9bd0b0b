/*
 * Card stack on top of PhysicsLayout: a card dragged far enough sideways is dropped and later
 * reported to an OnDismissListener with its swipe direction. A touch down records the start X, and
 * each move updates the card's Left or Right overlay. On release, pointer up or cancel, a card
 * either stays dropped or is pinned back as the current card with its physics body removed.
 * flingCard drops the current card by code with a set velocity. createContainer makes every
 * container a GesturePhysicsLayoutContainer, which the casts in these handlers depend on.
 */
package com.taobao.taoban.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.taoban.R;
import com.taobao.taoban.util.ImageSizeUtil;

public class GesturePhysicsLayout extends PhysicsLayout {

	private OnDismissListener dismissListener;

	/**
	 * Raw screen X of the last accepted touch down, from which every later direction check
	 * measures.
	 */
	private float touchStartX;

	public GesturePhysicsLayout(Context context) {
		super(context);
	}

	public GesturePhysicsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GesturePhysicsLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void flingCard(SwipeDirection direction) {
		// Does nothing when there is no current card.
		if (currentContainer != null) {
			GesturePhysicsLayoutContainer container = (GesturePhysicsLayoutContainer) currentContainer;
			refresh();
			// Velocity x is -10 for Left and 10 for any other value, Unknown included. Velocity y
			// is always -10.
			container.getBody().setLinearVelocity(
					new org.jbox2d.common.Vec2(direction == SwipeDirection.Left ? -10 : 10, -10));
			container.setDirection(direction);
			// Once dropped, later releases keep the card dropped instead of pinning it back.
			container.setDropped();
		}
	}

	public void setOnDismissListener(OnDismissListener listener) {
		this.dismissListener = listener;
	}

	@Override
	protected boolean onItemDown(View v, MotionEvent event) {
		boolean handled = false;
		// The start point is recorded only when the base class accepts the down event.
		if (super.onItemDown(v, event)) {
			touchStartX = event.getRawX();
			handled = true;
		}
		return handled;
	}

	@Override
	protected boolean onItemMove(View v, MotionEvent event) {
		boolean handled = false;
		if (super.onItemMove(v, event)) {
			GesturePhysicsLayoutContainer container = (GesturePhysicsLayoutContainer) v;
			float currentX = event.getRawX();
			// Only updates the stored direction and overlay; the card is not dropped until
			// release.
			resolveDirection(container, currentX, touchStartX);
			handled = true;
		}
		return handled;
	}

	@Override
	protected boolean onItemPointerUp(View v, MotionEvent event) {
		boolean handled = false;
		if (super.onItemPointerUp(v, event)) {
			GesturePhysicsLayoutContainer container = (GesturePhysicsLayoutContainer) v;
			float currentX = event.getRawX();
			SwipeDirection direction = resolveDirection(container, currentX,
					touchStartX);
			// An already dropped card stays dropped even if the finger returns near the start,
			// because resolveDirection then keeps its stored direction.
			if (direction != SwipeDirection.Unknown || container.isDropped()) {
				container.setDropped();
			} else {
				// 未滑出：移除图钉并让该容器成为当前卡片
				container.setVisibleContent(0);
				// The body is detached from the container, the body list and the world, so none of
				// them still refers to it.
				org.jbox2d.dynamics.Body body = container.getBody();
				if (body != null) {
					container.setBody(null);
					bodies.remove(body);
					world.destroyBody(body);
				}
				// Places the view back at its laid-out left and top.
				setViewTransform(container, container.getLeft(), container.getTop(),
						0.0F);

				// The previous current card leaves the layout, and its content goes to
				// recycledViews for reuse.
				if (currentContainer != null) {
					removeView(currentContainer);
					recycledViews.add(currentContainer.detachContent());
				}

				// The pinned card becomes current, and nextIndex follows it; for example, position
				// 4 gives nextIndex 5.
				currentIndex = container.getPosition();
				nextIndex = currentIndex + 1;
				currentContainer = container;
			}
			handled = true;
		}
		return handled;
	}

	@Override
	protected boolean onItemUp(View v, MotionEvent event) {
		boolean handled = false;
		if (super.onItemUp(v, event)) {
			GesturePhysicsLayoutContainer container = (GesturePhysicsLayoutContainer) v;
			SwipeDirection direction = resolveDirection(container,
					event.getRawX(), touchStartX);
			// Same keep-or-pin rule as onItemPointerUp, applied when the last finger lifts.
			if (direction != SwipeDirection.Unknown || container.isDropped()) {
				container.setDropped();
			} else {
				container.setVisibleContent(0);
				org.jbox2d.dynamics.Body body = container.getBody();
				if (body != null) {
					container.setBody(null);
					bodies.remove(body);
					world.destroyBody(body);
				}
				setViewTransform(container, container.getLeft(), container.getTop(),
						0.0F);

				if (currentContainer != null) {
					removeView(currentContainer);
					recycledViews.add(currentContainer.detachContent());
				}

				currentIndex = container.getPosition();
				nextIndex = currentIndex + 1;
				currentContainer = container;
			}
			handled = true;
		}
		return handled;
	}

	@Override
	protected boolean onItemCancel(View v, MotionEvent event) {
		boolean handled = false;
		if (super.onItemCancel(v, event)) {
			GesturePhysicsLayoutContainer container = (GesturePhysicsLayoutContainer) v;
			SwipeDirection direction = resolveDirection(container,
					event.getRawX(), touchStartX);
			// A cancelled gesture is resolved like a release, using the cancel event's X.
			if (direction != SwipeDirection.Unknown || container.isDropped()) {
				container.setDropped();
			} else {
				container.setVisibleContent(0);
				org.jbox2d.dynamics.Body body = container.getBody();
				if (body != null) {
					container.setBody(null);
					bodies.remove(body);
					world.destroyBody(body);
				}
				setViewTransform(container, container.getLeft(), container.getTop(),
						0.0F);

				if (currentContainer != null) {
					removeView(currentContainer);
					recycledViews.add(currentContainer.detachContent());
				}

				currentIndex = container.getPosition();
				nextIndex = currentIndex + 1;
				currentContainer = container;
			}
			handled = true;
		}
		return handled;
	}

	private SwipeDirection resolveDirection(
			GesturePhysicsLayoutContainer container, float currentX,
			float startX) {
		float offset = currentX - startX;
		// An 80 dp threshold in pixels. If it maps to 160 px, a move from x=500 to x=300 gives
		// offset -200 and Left, while a move of +100 stays Unknown.
		final int threshold = ImageSizeUtil.dpToPx(80);
		SwipeDirection direction;
		if (offset < -threshold) {
			direction = SwipeDirection.Left;
		} else if (offset > threshold) {
			direction = SwipeDirection.Right;
		} else {
			direction = SwipeDirection.Unknown;
		}

		// A dropped card that comes back inside the threshold keeps its earlier direction. In
		// every other case the new direction, Unknown included, is stored and its overlay shown.
		if (direction == SwipeDirection.Unknown && container.isDropped()) {
			direction = container.getDirection();
		} else {
			container.setDirection(direction);
		}
		return direction;
	}

	@Override
	protected void recycleItem(Container item, org.jbox2d.dynamics.Body body) {
		// The listener is called after the base recycling, with the direction last stored on the
		// container.
		super.recycleItem(item, body);

		GesturePhysicsLayoutContainer container = (GesturePhysicsLayoutContainer) item;
		SwipeDirection swipeDirection = container.getDirection();
		if (dismissListener != null) {
			dismissListener.onDismiss(item.getContent(), item.getPosition(),
					swipeDirection);
		}
	}

	@Override
	protected Container createContainer(Context context, View content) {
		// Every container is created here, which makes the GesturePhysicsLayoutContainer casts
		// above hold.
		return new GesturePhysicsLayoutContainer(context, content);
	}

	/**
	 * Receives a card's content view, its position and the side it left by.
	 */
	public interface OnDismissListener {
		void onDismiss(View content, int position, SwipeDirection direction);
	}

	public enum SwipeDirection {
		Unknown, Left, Right
	}

	public static class GesturePhysicsLayoutContainer extends Container {
		/**
		 * Selects which overlay shows; Unknown hides both.
		 */
		private SwipeDirection direction = SwipeDirection.Unknown;
		private View goodView;
		private View badView;
		private boolean dropped = false;

		public GesturePhysicsLayoutContainer(Context context, View content) {
			super(context, content);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			goodView = inflater.inflate(
					R.layout.buyer_show_item_good, this, false);
			// Indices 2 and 3 require the base Container to hold at least two children already,
			// since ViewGroup.addView rejects a larger index.
			addView(goodView, 2);
			badView = inflater.inflate(
					R.layout.buyer_show_item_bad, this, false);
			addView(badView, 3);
			// Hides both overlays from the start.
			setDirection(SwipeDirection.Unknown);
		}

		public SwipeDirection getDirection() {
			return direction;
		}

		public void setDirection(SwipeDirection direction) {
			this.direction = direction;
			switch (this.direction) {
			case Left:
				goodView.setVisibility(View.GONE);
				badView.setVisibility(View.VISIBLE);
				break;
			case Right:
				goodView.setVisibility(View.VISIBLE);
				badView.setVisibility(View.GONE);
				break;
			default:
				goodView.setVisibility(View.GONE);
				badView.setVisibility(View.GONE);
				break;
			}
		}

		public boolean isDropped() {
			return dropped;
		}

		/**
		 * One-way flag: nothing here resets it to false.
		 */
		public void setDropped() {
			this.dropped = true;
		}
	}
}
