/*
 * Schedulable job whose timing fields TaskManager fills in and reads; onTask is the work it runs
 * when the job fires.
 */
package android.taobao.task;

import android.text.TextUtils;

public abstract class Task {
	// 下次执行时间
	long next = 0;
	// 时间间隔
	long repeat = 0;
	// 首次执行延迟
	long delay = 0;

	// 获取标识
	protected String getIdentity() {
		return getClass().toString();
	}

	public abstract void onTask();

	void reset() {
		next = System.currentTimeMillis() + delay;
	}

	@Override
	public boolean equals(Object o) {
		boolean eq = false;
		// Identity defaults to the class name, so two instances of one subclass count as equal.
		if (o instanceof Task) {
			eq = TextUtils.equals(getIdentity(), ((Task) o).getIdentity());
		} else {
			eq = super.equals(o);
		}
		return eq;
	}
}
