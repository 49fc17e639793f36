/*
 * Exercises the database wrappers. A shop tree is written, updated, pushed to and partly removed
 * while a child listener and a two-cheapest query report changes. A status node is written offline
 * and online, then read once. FireAuth sign-in and a FireLayout bound to the "firelayout" node
 * follow. Events come back to handlers by prefix: shop_ for shop and plum, status_ for status, and
 * fl_ for both the layout and its reference. The long click in _fl_onfirelayoutchildlongclicked
 * sets done.
 */
package de.torviro.example;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Logger;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import de.torviro.DataSnapshotWrapper;
import de.torviro.DatabaseReferenceWrapper;
import de.torviro.FireAuthWrapper;
import de.torviro.FireLayoutWrapper;
import de.torviro.FirebaseDatabaseWrapper;
import de.torviro.RequestID;
import de.torviro.StaticConfig;

/** 002: a small shop in the Realtime Database stand-in, a query, snapshots, FireAuth, FireLayout and RequestID. */
public class FirebasePart extends MainActivity.Part {
	private final FirebaseDatabaseWrapper db = new FirebaseDatabaseWrapper();
	/**
	 * plum shares the "shop" event name with shop, so its callbacks go to the shop_ handlers.
	 */
	private final DatabaseReferenceWrapper shop = new DatabaseReferenceWrapper(), plum = new DatabaseReferenceWrapper(),
			status = new DatabaseReferenceWrapper(), fl = new DatabaseReferenceWrapper();
	private final FireLayoutWrapper layout = new FireLayoutWrapper();

	@Override
	protected void start() {
		db.Initialize(ba, "db");
		db.setPersistenceEnabled(true);
		db.setLogLevel(Logger.Level.INFO);
		print("getReference key: " + db.getReference().getKey() + ", getReference2(\"shop/pear\") key: "
				+ db.getReference2("shop/pear").getKey() + ", getReferencefromUrl key: "
				+ db.getReferencefromUrl("https://example.firebaseio.com/shop/apple").getKey());
		// The last argument comes back as the tag in the shop_ child-event handlers.
		shop.Initialize(ba, "shop", db.getReference2("shop").getObject(), "shop");
		shop.addChildEventListener();
		// Orders by price and keeps the first two; the tag labels this query's shop_ondatachange
		// output.
		shop.orderByChild("price").LimitToFirst(2).addValueEventListener().setTag("two cheapest");
		shop.setValue(ba, map("apple", map("name", "Apple", "price", 3), "pear", map("name", "Pear", "price", 2),
				"plum", map("name", "Plum", "price", 4)), null, null);
		// A path key updates only that nested field, so pear's price goes from 2 to 5 and leaves
		// its name alone.
		shop.updateChildren(ba, map("pear/price", 5));
		// push() adds a child under a generated key; Kiwi, at price 1, then heads the cheapest-two
		// query.
		shop.push().setValue(ba, map("name", "Kiwi", "price", 1), null, null);
		plum.Initialize(ba, "shop", shop.Child("plum").getObject(), "plum");
		plum.removeValue();
		DatabaseReferenceWrapper root = new DatabaseReferenceWrapper();
		root.Initialize(ba, "status", null, null);
		status.Initialize(ba, "status", root.Child("status").getObject(), null);
		print("root key: " + root.getKey() + ", status key: " + status.getKey() + ", its parent: " + status.getParent().getRoot().getKey());
		status.onDisconnectSetValue(map("online", false));
		// The write made while offline is still pending when purgeOutstandingWrites runs.
		db.goOffline();
		print("offline");
		status.setValue(ba, map("online", true), null, null);
		db.purgeOutstandingWrites();
		print("purgeOutstandingWrites");
		// The keys visits/0 and visits/1 make visits indexed by number, which status_ondatachange
		// prints as a list of maps.
		status.updateChildren(ba, map("seen", "today", "visits/0", map("n", 1), "visits/1", map("n", 2)));
		status.keepSynced(true);
		db.goOnline();
		print("online");
		status.addListenerForSingleValueEvent();

		FireAuthWrapper auth = new FireAuthWrapper();
		auth.Initialize(ba, "auth");
		auth.test();
		print("FireAuth test(): StaticConfig.UID = " + StaticConfig.UID);
		auth.SignIn();
		// Robolectric records the started activity, so its "providers" extra can be read without a
		// real sign-in screen.
		print("SignIn started for result: " + shadowOf(activity).getNextStartedActivityForResult().intent.getStringArrayListExtra("providers"));

		layout.Initialize(ba, "fl");
		// The layout is attached to the activity's view tree before init().
		activity.layout.addView(layout.getObject());
		layout.init();
		FireLayoutWrapper designed = new FireLayoutWrapper();
		designed._initialize(ba, null, "fl");
		PanelWrapper base = new PanelWrapper();
		base.setObject(new FrameLayout(activity));
		activity.layout.addView(base.getObject());
		designed.DesignerCreateView(base, null, null);
		print("designer FireLayout replaced its base panel: " + (activity.layout.indexOfChild(designed.getObject()) >= 0));
		// Shares the "fl" event name with the layout. After the setValue completes, _fl_oncomplete
		// clicks the layout's first two children.
		fl.Initialize(ba, "fl", db.getReference2("firelayout").getObject(), null);
		fl.setValue(ba, map("a", "Apples", "b", "Pears"), null, null);
		print(new RequestID("r1", StaticConfig.UID, "refund", "broken pear", "open").toString());
	}

	private static Map map(Object... kv) {
		Map m = new Map();
		m.Initialize();
		// Takes keys and values in pairs, so an odd count throws. Nested Map wrappers are stored
		// as their raw maps so the database receives plain values.
		for (int i = 0; i < kv.length; i += 2) m.getObject().put(kv[i], kv[i + 1] instanceof Map ? ((Map) kv[i + 1]).getObject() : kv[i + 1]);
		return m;
	}

	private static DataSnapshotWrapper wrap(DataSnapshot snapshot) {
		return AbsObjectWrapper.ConvertToWrapper(new DataSnapshotWrapper(), snapshot);
	}

	public void _shop_oncomplete(int code, String message, DatabaseReference ref) {
		print("shop_oncomplete " + code + " \"" + message + "\" " + ref.getKey());
	}

	public void _shop_onchildadded(DataSnapshot snapshot, String key, Object tag) {
		print("shop_onchildadded " + key + " " + wrap(snapshot).getValue() + " (" + tag + ")");
	}

	public void _shop_onchildchanged(DataSnapshot snapshot, String previous, Object tag) {
		print("shop_onchildchanged " + snapshot.getKey() + " " + wrap(snapshot).getValue() + " after " + previous);
	}

	public void _shop_onchildremoved(DataSnapshot snapshot, Object tag) {
		print("shop_onchildremoved " + snapshot.getKey());
	}

	public void _shop_ondatachange(DataSnapshot snapshot, Object tag) {
		StringBuilder names = new StringBuilder();
		// The cast relies on getChildren holding DataSnapshotWrapper items.
		for (Object child : wrap(snapshot).getChildren().getObject())
			names.append(" ").append(((DataSnapshotWrapper) child).getChild("name").getValue());
		print("shop_ondatachange (" + tag + "):" + names);
	}

	public void _status_oncomplete(int code, String message, DatabaseReference ref) {
		print("status_oncomplete " + code + " \"" + message + "\" " + ref.getKey());
	}

	public void _status_ondatachange(DataSnapshot snapshot, Object tag) {
		DataSnapshotWrapper s = wrap(snapshot);
		print("status_ondatachange " + s.getKey() + " exists " + s.exists() + ", " + s.getChildrenCount() + " children, hasChild(visits) "
				+ s.hasChild("visits") + ", priority " + s.getPriority() + ", ref " + s.getRef().getKey());
		print("  getValue2: " + s.getValue2() + ", online: " + s.getChild("online").getValue() + ", visits (List of Maps): "
				+ s.getChild("visits").getValue() + ", Value2Map(visits/0): " + db.Value2Map(s.getChild("visits/0").getObject().getValue()));
		print("  files dir (persistence on): " + java.util.Arrays.toString(activity.getFilesDir().list()));
	}

	public void _fl_oncomplete(int code, String message, DatabaseReference ref) {
		print("fl_oncomplete " + code + " \"" + message + "\" " + ref.getKey() + ", FireLayout children: "
				+ layout.getObject().getChildCount());
		// Child 0 gets a click and child 1 a long click; the long-click handler ends the part.
		layout.getObject().getChildAt(0).performClick();
		layout.getObject().getChildAt(1).performLongClick();
	}

	public void _fl_onfirelayoutchildclicked(View v) {
		print("fl_onfirelayoutchildclicked " + ((TextView) v).getText());
	}

	public void _fl_onfirelayoutchildlongclicked(View v) {
		print("fl_onfirelayoutchildlongclicked " + ((TextView) v).getText());
		done = true;
	}
}
