/*
 * Singleton receiver that keeps a list of tasks and drives them all from one shared AlarmManager
 * broadcast. addTask stores or updates a task's next fire time, then scheduleAlarm sorts the list
 * and sets the single alarm, merging tasks due within one minute of the earliest. When the
 * broadcast arrives, onReceive runs each task due within 30 seconds on its own thread. It then
 * drops one-shot tasks, pushes repeating ones forward by their period, and schedules again.
 */
package android.taobao.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.taobao.common.SDKConfig;
import android.taobao.util.TaoLog;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * 任务管理器 多任务的时候会根据时间先后顺序合并多个触发事件
 * 
 * @see Task 待触发任务
 */
public class TaskManager extends BroadcastReceiver implements Comparator<Task> {
	private static final String TAG = "TaskManager";
	private static final String ACTION_START_TASK_MSG_PREFIX = "action_start_task_msg"; // 启动轮询定时信息
	private static String ACTION_START_TASK_MSG;
	private static final long RANGE = 1000 * 60; // 1min 多任务触发时间相隔在1min以内的合并为一个定时器触发
	private static TaskManager sInstance;
	private Context mContext;
	private AlarmManager mAM;
	private Vector<Task> mTasks;
	private PendingIntent mPI;

	private TaskManager(Context context) {
		mContext = context;
		// The action carries the app key, so each app's manager hears only its own alarm
		// broadcasts; the same intent backs mPI.
		ACTION_START_TASK_MSG = ACTION_START_TASK_MSG_PREFIX
				+ SDKConfig.getInstance().getGlobalAppkey();
		mContext.registerReceiver(this, new IntentFilter(
				ACTION_START_TASK_MSG));
		mAM = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		mPI = PendingIntent.getBroadcast(mContext, 0, new Intent(
				ACTION_START_TASK_MSG), PendingIntent.FLAG_UPDATE_CURRENT);
		mTasks = new Vector<Task>();
	}

	/**
	 * 获取管理器
	 * 
	 * @param context
	 *            环境
	 * @return TaskManager
	 */
	public static TaskManager getInstance(Context context) {
		// The context is kept from the first call only; contexts passed on later calls are
		// ignored.
		if (sInstance == null) {
			sInstance = new TaskManager(context);
		}
		return sInstance;
	}

	/**
	 * 添加任务，只触发一次
	 * 
	 * @param task
	 *            任务实例
	 * @param delay
	 *            延迟触发时间 (单位ms)
	 */
	public void addTask(Task task, long delay) {
		if (task == null) {
			return;
		}
		Task find = null;
		// Matching uses Task.equals, so an existing equal task keeps its instance and only has its
		// timing overwritten; its repeat value is left as it was.
		for (Task t : mTasks) {
			if (t.equals(task)) {
				find = t;
				break;
			}
		}
		if (find == null) {
			find = task;
			mTasks.add(find);
		}
		find.next = System.currentTimeMillis() + delay;
		find.delay = delay;
		scheduleAlarm();
	}

	/**
	 * 添加任务，按照给定间隔触发
	 * 
	 * @param task
	 *            任务实例
	 * @param delay
	 *            延迟触发时间 (单位ms)
	 */
	public void addTask(Task task, long delay, long period) {
		if (task == null) {
			return;
		}
		Task find = null;
		for (Task t : mTasks) {
			if (t.equals(task)) {
				find = t;
				break;
			}
		}
		if (find == null) {
			find = task;
			mTasks.add(find);
		}
		find.next = System.currentTimeMillis() + delay;
		find.repeat = period;
		find.delay = delay;
		scheduleAlarm();
	}

	/**
	 * 删除一个轮询定时
	 * 
	 * @param task
	 *            定时任务实例
	 */
	public void removeTask(Task task) {
		mTasks.remove(task);
		// Cancels only when the list is empty; otherwise the current alarm stands and the next
		// onReceive reschedules.
		if (mTasks.size() == 0) {
			// 取消定时器
			mAM.cancel(mPI);
		}
	}

	private void scheduleAlarm() {
		Collections.sort(mTasks, this);
		long min = 0;
		long secondMin = 0;
		boolean find = false;
		long now = System.currentTimeMillis();
		for (Task task : mTasks) {
			if (task == null) {
				continue;
			}
			// Any overdue task makes the alarm fire at once, through the past time set below.
			if (task.next <= now) {
				find = true;
				continue;
			}
			if (min == 0) {
				min = task.next;
				continue;
			}
			// Tasks within RANGE of the earliest are merged. For example, min T and a task at
			// T+40s give an alarm at T+20s, when both fall inside onReceive's 30-second window.
			if (task.next < min + RANGE) {
				secondMin = task.next;
			} else {
				break;
			}
		}
		if (min != 0 && !find) {
			if (secondMin == 0) {
				mAM.set(AlarmManager.RTC, min, mPI);
			} else {
				mAM.set(AlarmManager.RTC, (min + secondMin) / 2, mPI);
			}
		} else if (find) {
			// 100 ms after the epoch is long past, so the alarm goes off immediately.
			mAM.set(AlarmManager.RTC, 100, mPI);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_START_TASK_MSG.equals(action)) { // 定时触发
			TaoLog.Logd(TAG, "onReceive " + ACTION_START_TASK_MSG);
			// Works on a copy because removeTask changes mTasks during the loop.
			Task[] tasks = new Task[mTasks.size()];
			mTasks.toArray(tasks);
			for (final Task task : tasks) {
				if (task == null) {
					continue;
				}
				long now = System.currentTimeMillis();
				if (task.next - now <= 30 * 1000) {
					new Thread(new Runnable() {
						public void run() {
							try {
								task.onTask();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();

					// Repeating tasks are timed from now, not from their previous next value.
					if (task.repeat == 0) { // 取消轮询任务
						removeTask(task);
					} else {
						task.next = System.currentTimeMillis() + task.repeat;
					}
				}
			}
			scheduleAlarm();
		}
	}

	@Override
	public int compare(Task lhs, Task rhs) {
		long lmill = lhs.next;
		long rmill = rhs.next;
		return (int) (lmill - rmill);
	}
}
