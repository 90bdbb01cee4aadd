/*
 * Shows one loading dialog per activity while RxJava observables run, and ends those observables
 * when the dialog is dismissed. Tasks attached through the bindProgress family go into an
 * activity's showTaskIds and ask for a cancelable dialog; those from the bindCancelable family go
 * into dismissTaskIds and ask for a non-cancelable one. All bookkeeping is static and keyed by
 * hash codes: taskActivityMap links a task to its activity, activityStates holds each activity's
 * dialog and task lists. When a task unsubscribes, main-thread work removes it and closes the
 * dialog once both lists are empty, while dismissing the dialog emits the activity hash that ends
 * that activity's tasks through takeUntil.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralvonia.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class RxProgressDialog extends Dialog {

	/**
	 * Delay in ms for the DefaultDelay factories; it is read when each factory is called, so a
	 * change affects only later bindings.
	 */
	public static long defaultDelay = 300;

	// task hash -> hash of the activity the task is bound to
	private static HashMap<Integer, Integer> taskActivityMap = new HashMap<>();
	/**
	 * Activity hash to that activity's dialog and task lists; entries are created by
	 * getOrCreateState and only their contents change afterwards.
	 */
	private static HashMap<Integer, ActivityState> activityStates = new HashMap<>();
	/**
	 * Carries an activity hash when that activity's dialog is dismissed and 0 whenever a task is
	 * attached; as a BehaviorSubject it replays its latest value to each new takeUntil
	 * subscription.
	 */
	private static BehaviorSubject<Integer> activityChangeSubject = BehaviorSubject.create();

	private View loadingView;
	/**
	 * The cancelability wanted for this dialog; it reaches the window only while the spinner is
	 * visible.
	 */
	private boolean cancelable;

	/**
	 * Per-activity record: showTaskIds hold bindProgress tasks, dismissTaskIds hold bindCancelable
	 * tasks, and dialog is the one currently registered, or null.
	 */
	static class ActivityState {
		RxProgressDialog dialog;
		private List<Integer> showTaskIds = new LinkedList<>();
		private List<Integer> dismissTaskIds = new LinkedList<>();

		private ActivityState() {
		}
	}

	/**
	 * Posted by createDialog with the requested delay; it reveals the spinner and only then
	 * applies the stored cancelability.
	 */
	private Runnable showViewRunnable;

	/**
	 * The dialog is built on the activity its tasks are bound to.
	 */
	private RxProgressDialog(Activity activity, int themeResId) {
		super(activity, themeResId);
		showViewRunnable = new Runnable() {
			@Override
			public void run() {
				loadingView.setVisibility(View.VISIBLE);
				applyCancelableRunnable.run();
			}
		};
	}

	/**
	 * Posted 5000 ms after a non-cancelable state is applied, so a non-cancelable dialog that
	 * stays visible becomes cancelable after five seconds.
	 */
	private Runnable timeoutRunnable = this::enableCancel;

	private void enableCancel() {
		updateCancelable(true);
	}

	/**
	 * Runs on the main thread. If this activity's dialog is already showing, a request can only
	 * make it stricter: false turns it non-cancelable, true leaves it as it is, and no second
	 * dialog is created.
	 */
	private static void showProgress(boolean cancelable, Activity context, long delay) {
		if (context == null) {
			return;
		}

		Logger.log("RxProgress", "showProgressOn");

		if (isShowing(context.hashCode())) {
			ActivityState state = activityStates.get(context.hashCode());
			if (state == null) {
				return;
			}
			RxProgressDialog dialog = state.dialog;
			if (!cancelable && dialog != null) {
				dialog.updateCancelable(false);
			}
			return;
		}

		RxProgressDialog dialog = createDialog(context, delay);
		dialog.updateCancelable(cancelable);
		// With a delay the window starts non-cancelable, so back or outside touches cannot close
		// it before the spinner appears; showViewRunnable then applies the stored value.
		if (delay > 0) {
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();
	}

	private Runnable applyCancelableRunnable = new Runnable() {
		@Override
		public void run() {
			RxProgressDialog.this.setCancelable(cancelable);
			RxProgressDialog.this.setCanceledOnTouchOutside(cancelable);
			if (!cancelable) {
				// Each application of a non-cancelable state posts the timeout again;
				// removeCallbacks clears it when the dialog is dismissed.
				loadingView.postDelayed(timeoutRunnable, 5000);
			}
		}

	};

	private void updateCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		// While the spinner is hidden the value is only stored and showViewRunnable applies it
		// later; even with delay 0 it waits for that posted runnable.
		if (loadingView.getVisibility() == View.VISIBLE) {
			this.applyCancelableRunnable.run();
		}
	}

	/**
	 * Called on dismissal so none of the three runnables touches the dismissed dialog afterwards.
	 */
	private void removeCallbacks() {
		loadingView.removeCallbacks(showViewRunnable);
		loadingView.removeCallbacks(applyCancelableRunnable);
		loadingView.removeCallbacks(timeoutRunnable);
	}

	/**
	 * Acts on the tracker's current activity, not on a particular task, and clears the
	 * registration even when no dialog is set.
	 */
	public static void dismissCurrent() {
		Activity activity = ActivityTracker.getCurrentActivity();
		if (activity == null) {
			return;
		}
		int id = activity.hashCode();
		ActivityState state = activityStates.get(id);
		if (state == null) {
			return;
		}
		if (state.dialog != null) {
			state.dialog.dismiss();
		}
		state.dialog = null;
	}

	/**
	 * The current activity goes through dismissCurrent, which also clears its registration; for
	 * any other activity only dismiss is called and the registration is left to the dismiss
	 * listener.
	 */
	private static void dismissActivity(int actHashCode) {
		ActivityState state = activityStates.get(actHashCode);
		if (state == null) {
			return;
		}
		RxProgressDialog dialog = state.dialog;
		Activity activity = ActivityTracker.getCurrentActivity();
		if (activity != null && actHashCode == activity.hashCode()) {
			dismissCurrent();
		} else if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Registers the dialog under the activity its tasks are bound to. The spinner starts invisible
	 * and is shown after delay ms.
	 */
	private static RxProgressDialog createDialog(final Activity activity, long delay) {
		RxProgressDialog dialog = new RxProgressDialog(activity, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.layout_rx_progress);
		Window win = dialog.getWindow();
		if (win != null) {
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.gravity = Gravity.CENTER;
		}
		final int actHashCode = activity.hashCode();
		Logger.log("RxProgress", "show activity is " + activity.getClass().getSimpleName() + ", hashcode is " +
				actHashCode);
		ActivityState state = getOrCreateState(actHashCode);
		state.dialog = dialog;
		// Captures this dialog so the listener can tell whether it is still the one registered for
		// the activity.
		dialog.setOnDismissListener(di -> onDialogDismissed(dialog, actHashCode, activity, di));

		dialog.loadingView = dialog.findViewById(R.id.loadingProgressBar);
		dialog.loadingView.setVisibility(View.INVISIBLE);
		dialog.loadingView.postDelayed(dialog.showViewRunnable, delay);
		return dialog;
	}

	private static void onDialogDismissed(RxProgressDialog dialog, int actHashCode, Activity activity, DialogInterface
			di) {
		dialog.removeCallbacks();
		ActivityState current = activityStates.get(actHashCode);
		// Dismissing an older dialog whose slot already holds a newer one changes nothing, so the
		// newer dialog and its tasks stay intact.
		if (current != null && current.dialog != null && current.dialog != dialog) {
			return;
		}
		// Cleanup runs only while the tracker holds a current activity; otherwise task lists and
		// registration are left as they are.
		if (ActivityTracker.hasCurrentActivity()) {
			// Show tasks lose their map entries here, so the predicate sees null for them when the
			// hash is emitted next.
			clearShowTasks(actHashCode);
			Logger.log("RxProgress", "dismiss activity is " + activity.getClass().getSimpleName() + ", hashcode is " +
					actHashCode);
			// Ends every task whose map entry equals this hash or is absent, which after the line
			// above covers this activity's show tasks and its remaining dismiss tasks.
			activityChangeSubject.onNext(actHashCode);
			ActivityState state = getOrCreateState(actHashCode);
			state.dialog = null;
		}
	}

	/**
	 * A registered dialog that has already been dismissed counts as not showing.
	 */
	public static boolean isShowing(int hashCode) {
		ActivityState state = activityStates.get(hashCode);
		return state != null && state.dialog != null && state.dialog.isShowing();
	}

	private static ActivityState getOrCreateState(int activityHashCode) {
		ActivityState state = activityStates.get(activityHashCode);
		if (state == null) {
			state = new ActivityState();
			activityStates.put(activityHashCode, state);
		}
		return state;
	}

	private static synchronized void addShowTask(int taskHashcode, int activityHashcode) {
		ActivityState state = getOrCreateState(activityHashcode);
		state.showTaskIds.add(taskHashcode);
	}

	/**
	 * The Integer parameter makes List.remove work by value; with an int it would remove by index.
	 */
	private static synchronized void removeShowTask(Integer taskHashcode, int activityHashcode) {
		ActivityState state = activityStates.get(activityHashcode);
		if (state == null) {
			return;
		}
		state.showTaskIds.remove(taskHashcode);
		taskActivityMap.remove(taskHashcode);
	}

	/**
	 * Holds the same class lock as the synchronized add and remove methods, and drops a task's map
	 * entry only when it still points to this activity.
	 */
	private static void clearShowTasks(int hashcode) {
		synchronized (RxProgressDialog.class) {
			ActivityState state = activityStates.get(hashcode);
			if (state != null) {
				Iterator<Integer> iterator = state.showTaskIds.iterator();
				while (iterator.hasNext()) {
					Integer taskHashCode = iterator.next();
					Integer contextHash = taskActivityMap.get(taskHashCode);
					if (contextHash != null && contextHash.equals(hashcode)) {
						taskActivityMap.remove(taskHashCode);
					}
					iterator.remove();
				}
			}
		}
	}

	private static synchronized void addDismissTask(int taskHashcode, int activityHashcode) {
		ActivityState state = getOrCreateState(activityHashcode);
		state.dismissTaskIds.add(taskHashcode);
	}

	/**
	 * Also takes an Integer so removal is by value; unlike removeShowTask it creates the state if
	 * absent.
	 */
	private static synchronized void removeDismissTask(Integer taskHashcode, int activityHashcode) {
		ActivityState state = getOrCreateState(activityHashcode);
		state.dismissTaskIds.remove(taskHashcode);
		taskActivityMap.remove(taskHashcode);
	}

	/**
	 * The key and params arguments are ignored; only the activity matters.
	 */
	@Deprecated
	public static <T> Observable.Transformer<T, T> bindProgressLegacy(final String key, final String params) {
		Activity context = ActivityTracker.getCurrentActivity();
		return bindProgress(context);
	}

	@Deprecated
	public static <T> Observable.Transformer<T, T> bindProgressLegacy(final String key, final String params,
			Activity context) {
		return bindProgress(context);
	}

	/**
	 * The activity is resolved when this factory is called, not when the transformer is applied or
	 * subscribed.
	 */
	public static <T> Observable.Transformer<T, T> bindProgress() {
		Activity activity = ActivityTracker.getCurrentActivity();
		return bindProgressWithDelay(activity, 0);
	}

	public static <T> Observable.Transformer<T, T> bindProgress(Activity context) {
		return bindProgressWithDelay(context, 0);
	}

	public static <T> Observable.Transformer<T, T> bindProgressDefaultDelay() {
		Activity activity = ActivityTracker.getCurrentActivity();
		return bindProgressWithDelay(activity, defaultDelay);
	}

	public static <T> Observable.Transformer<T, T> bindProgressDefaultDelay(Activity context) {
		return bindProgressWithDelay(context, defaultDelay);
	}

	public static <T> Observable.Transformer<T, T> bindProgressWithDelay(long delay) {
		Activity activity = ActivityTracker.getCurrentActivity();
		return bindProgressWithDelay(activity, delay);
	}

	public static <T> Observable.Transformer<T, T> bindProgressWithDelay(Activity context, long delay) {
		return apiObservable -> attachProgress(context, delay, apiObservable);
	}

	/**
	 * The task id is the hash of apiObservable.share(). Emitting 0 ends earlier tasks whose map entry
	 * is already gone, since the predicate accepts any value for untracked tasks.
	 */
	private static Observable attachProgress(Activity context, long delay, Observable apiObservable) {
		// share() returns a new observable on each call, so its hash identifies this one binding.
		int hashCode = apiObservable.share().hashCode();
		int contextHash = context.hashCode();
		addShowTask(hashCode, contextHash);
		taskActivityMap.put(hashCode, contextHash);
		// Resets the replayed value: otherwise a task subscribing after an earlier dismissal of
		// the same activity would receive that activity's hash and end at once.
		activityChangeSubject.onNext(0);
		// The dialog is shown through the main-thread scheduler, so a binding made on another
		// thread still creates it there.
		Observable.just((Object) null).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> showCancelableProgress
				(context, delay, o), (Action1<Throwable>) Logger::error);
		Logger.log("RxProgress", "bindCancelable task taskHashcode is " + hashCode);
		// ends the task once the dialog of its activity is dismissed or the task is no longer tracked
		return apiObservable
				.doOnUnsubscribe(() -> onTaskUnsubscribed(hashCode))
				.takeUntil(activityChangeSubject.takeFirst(new Func1<Integer, Boolean>() {
					@Override
					public Boolean call(Integer integer) {
						Logger.log("RxProgress", "takeFirst activityHashcode is " + integer + ", task taskHashcode is " +
								hashCode +
								", taskContextMap is " + taskActivityMap);
						return
								taskActivityMap.get(hashCode) == null || integer.equals(taskActivityMap.get(hashCode));
					}
				}));
	}

	private static void showCancelableProgress(Activity context, long delay, Object o) {
		showProgress(true, context, delay);
	}

	/**
	 * Removal is scheduled on the main thread, where the task lists and dialogs are changed.
	 */
	private static void onTaskUnsubscribed(int taskHashcode) {
		Logger.log("RxProgress", "doOnUnsubscribe task taskHashcode is " + taskHashcode);
		scheduleRemoveTask(taskHashcode);
	}

	@Deprecated
	public static <T> Observable.Transformer<T, T> bindCancelableLegacy(final String key, final String params) {
		Activity context = ActivityTracker.getCurrentActivity();
		return bindCancelable(context);
	}

	@Deprecated
	public static <T> Observable.Transformer<T, T> bindCancelableLegacy(final String key, final String params,
			final Activity context) {
		return bindCancelable(context);
	}

	public static <T> Observable.Transformer<T, T> bindCancelable() {
		Activity context = ActivityTracker.getCurrentActivity();
		return bindCancelable(context);
	}

	public static <T> Observable.Transformer<T, T> bindCancelable(Activity context) {
		return bindCancelableWithDelay(context, 0);
	}

	public static <T> Observable.Transformer<T, T> bindToActivity(Activity context) {
		return bindCancelable(context);
	}

	public static <T> Observable.Transformer<T, T> bindLoading() {
		return bindCancelable();
	}

	public static <T> Observable.Transformer<T, T> bindCancelableDefaultDelay() {
		Activity context = ActivityTracker.getCurrentActivity();
		return bindCancelableWithDelay(context, defaultDelay);
	}

	public static <T> Observable.Transformer<T, T> bindCancelableDefaultDelay(Activity context) {
		return bindCancelableWithDelay(context, defaultDelay);
	}

	public static <T> Observable.Transformer<T, T> bindCancelableWithDelay(long delay) {
		Activity context = ActivityTracker.getCurrentActivity();
		return bindCancelableWithDelay(context, delay);
	}

	public static <T> Observable.Transformer<T, T> bindCancelableWithDelay(Activity context, long delay) {
		return apiObservable -> attachCancelable(context, delay, apiObservable);
	}

	private static Observable attachCancelable(Activity context, long delay, Observable apiObservable) {
		int hashCode = apiObservable.share().hashCode();
		int contextHash = context.hashCode();
		// Recorded as a dismiss task: while any remain, the dialog stays non-cancelable apart from
		// the five-second timeout.
		addDismissTask(hashCode, contextHash);
		taskActivityMap.put(hashCode, contextHash);
		activityChangeSubject.onNext(0);
		Observable.just((Object) null).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> showNonCancelableProgress
				(context, delay, o), (Action1<Throwable>) Logger::error);
		return apiObservable
				.doOnUnsubscribe(() -> onBindUnsubscribed(hashCode))
				.takeUntil(activityChangeSubject.takeFirst(activityHashcode -> isOwnerMatch(hashCode, activityHashcode)));
	}

	private static void showNonCancelableProgress(Activity context, long delay, Object o) {
		showProgress(false, context, delay);
	}

	private static void onBindUnsubscribed(int taskHashcode) {
		scheduleDismissCheck(taskHashcode);
	}

	/**
	 * Same rule as the predicate in attachProgress: a match on the task's activity hash, or any
	 * value once the task has no map entry.
	 */
	private static Boolean isOwnerMatch(int taskHashcode, Integer activityHashcode) {
		return taskActivityMap.get(taskHashcode) == null || activityHashcode.equals(taskActivityMap.get(taskHashcode));
	}

	private static void scheduleRemoveTask(int taskHashcode) {
		Observable.just((Object) null).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> removeTask(taskHashcode,
				o), (Action1<Throwable>) Logger::error);
	}

	/**
	 * Returns early when the task is no longer mapped, for example after clearShowTasks removed it
	 * during a dismissal.
	 */
	private static void removeTask(int taskHashcode, Object o) {
		Integer actHashcode = taskActivityMap.get(taskHashcode);
		if (actHashcode == null) {
			return;
		}
		removeShowTask(taskHashcode, actHashcode);


		ActivityState state = activityStates.get(actHashcode);
		if (state == null) {
			return;
		}

		// The dialog closes only when neither list has tasks, so a finished show task leaves it up
		// while dismiss tasks still run.
		if (state.showTaskIds.isEmpty() && state.dismissTaskIds.isEmpty()) {
			dismissActivity(actHashcode);
		}
	}

	private static void scheduleDismissCheck(int taskHashcode) {
		Observable.just((Object) null).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> checkDismiss(taskHashcode,
				o), (Action1<Throwable>) Logger::error);
	}

	/**
	 * Mirrors removeTask for dismiss tasks, but when only show tasks remain it keeps the dialog
	 * and makes it cancelable: with one task of each kind, finishing the dismiss task turns the
	 * dialog cancelable, and finishing the show task then closes it.
	 */
	private static void checkDismiss(int taskHashcode, Object o) {
		Integer actHashcode = taskActivityMap.get(taskHashcode);
		if (actHashcode == null) {
			return;
		}
		removeDismissTask(taskHashcode, actHashcode);

		ActivityState state = activityStates.get(actHashcode);
		if (state == null) {
			dismissCurrent();
			return;
		}

		if (state.dismissTaskIds.isEmpty()) {
			if (state.showTaskIds.isEmpty()) {
				dismissActivity(actHashcode);
			} else if (state.dialog != null) {
				state.dialog.updateCancelable(true);
			}
		}
	}

}
