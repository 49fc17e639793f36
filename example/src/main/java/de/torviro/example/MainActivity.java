package de.torviro.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import anywheresoftware.b4a.BA;

/** The B4A app's activity: its layout holds the views the parts add. */
public class MainActivity extends Activity {
	public LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout);
	}

	/** One part of the app: a B4A class module whose subs handle one library's events. */
	public abstract static class Part {
		protected MainActivity activity;
		protected BA ba;
		protected boolean done;

		void begin(MainActivity activity) throws Exception {
			this.activity = activity;
			this.ba = new BA(activity, this);
			start();
		}

		protected abstract void start() throws Exception;

		protected static void print(String line) {
			System.out.println("  " + line);
		}
	}
}
