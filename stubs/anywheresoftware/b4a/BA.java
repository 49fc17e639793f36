// Stand-in for the B4A host's BA (B4A is not served by any registry): only the members the
// libraries call, plus what example/ needs to play the host. A sub is a method named "_" + event
// name on the BA's target object; an event with no sub is dropped.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class BA {
	@Retention(RetentionPolicy.RUNTIME) public @interface ShortName { String value(); }
	@Retention(RetentionPolicy.RUNTIME) public @interface Version { float value(); }
	@Retention(RetentionPolicy.RUNTIME) public @interface Author { String value(); }
	@Retention(RetentionPolicy.RUNTIME) public @interface Hide { }
	@Retention(RetentionPolicy.RUNTIME) public @interface ActivityObject { }

	public static final Locale cul = Locale.US;
	public static Context applicationContext;
	public static String packageName;

	public static class SharedProcessBA {
		public WeakReference<BA> activityBA;
	}
	private static final SharedProcessBA processBA = new SharedProcessBA();

	public final Context context;
	public final Activity activity;
	public final SharedProcessBA sharedProcessBA = processBA;
	private final Object target;
	private Exception lastException;

	/** A BA for a module whose subs are methods of target; an Activity context becomes the current activity. */
	public BA(Context context, Object target) {
		this.context = context;
		this.target = target;
		this.activity = context instanceof Activity ? (Activity) context : null;
		applicationContext = context.getApplicationContext();
		packageName = context.getPackageName();
		if (activity != null) processBA.activityBA = new WeakReference<>(this);
	}

	public static void Log(String message) {
		System.out.println(message);
	}

	private Method sub(String event) {
		String name = "_" + event.toLowerCase(cul);
		for (Method m : target.getClass().getMethods())
			if (m.getName().equals(name)) return m;
		return null;
	}

	public boolean subExists(String event) {
		return sub(event) != null;
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwIfMissing, Object... params) {
		Method m = sub(event);
		if (m == null) return null;
		try {
			return m.invoke(target, params);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event,
			final boolean throwIfMissing, final Object[] params) {
		new Handler(Looper.getMainLooper()).post(() -> raiseEvent2(sender, false, event, throwIfMissing, params));
	}

	public void setLastException(Exception e) {
		lastException = e;
	}

	public Exception getLastException() {
		return lastException;
	}

	public static void submitRunnable(Runnable runnable, Object container, int taskId) {
		new Thread(runnable).start();
	}
}
