// Stand-in for Firebase's FirebaseApp (not served): the default app of the running Android application.
package com.google.firebase;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

public class FirebaseApp {
	private static FirebaseApp instance;
	private final Context context;

	private FirebaseApp(Context context) {
		this.context = context;
	}

	/** One app per running Application (Firebase makes it when the application starts). */
	public static synchronized FirebaseApp getInstance() {
		Application application = ActivityThread.currentApplication();
		if (instance == null || instance.context != application) instance = new FirebaseApp(application);
		return instance;
	}

	public Context getApplicationContext() {
		return context;
	}
}
