/*
 * Exercises the Realtime Database wrappers, FireAuth, FireLayout and RequestID under Robolectric,
 * with this object as the event target for the _db_ and _fl_ subs. References made by ref() use
 * event name "DB" and tag "t", so their events reach the _db_ subs and data lines end in " t".
 * Callbacks run on the main looper. events() idles the looper, then hands back and clears what was
 * logged, so each assertion sees only the events of the steps since the previous call. The last
 * value snapshot is kept in last for keys() and the snapshot checks.
 */
package de.torviro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Logger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
	private final List<String> events = new ArrayList<>();
	private final FirebaseDatabaseWrapper db = new FirebaseDatabaseWrapper();
	private Activity activity;
	private BA ba;
	private DataSnapshot last;

	/**
	 * Code and message are joined with no space between them, so a success reads "complete 0 a"
	 * and a failure runs the message straight into the code.
	 */
	public void _db_oncomplete(int code, String message, DatabaseReference ref) { events.add("complete " + code + message + " " + ref.getKey()); }
	public void _db_ondatachange(DataSnapshot s, Object tag) { last = s; events.add("data " + s.getKey() + "=" + s.getValue() + " " + tag); }
	public void _db_onchildadded(DataSnapshot s, String key, Object tag) { events.add("added " + key); }
	public void _db_onchildchanged(DataSnapshot s, String prev, Object tag) { events.add("changed " + s.getKey() + " after " + prev); }
	public void _db_onchildmoved(DataSnapshot s, String prev, Object tag) { events.add("moved " + s.getKey() + " after " + prev); }
	public void _db_onchildremoved(DataSnapshot s, Object tag) { events.add("removed " + s.getKey()); }
	public void _fl_onfirelayoutchildclicked(View v) { events.add("click " + v.getTag()); }
	public void _fl_onfirelayoutchildlongclicked(View v) { events.add("long " + v.getTag()); }

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ba = new BA(activity, this);
		db.Initialize(ba, "db");
	}

	private List<String> events() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> l = new ArrayList<>(events);
		events.clear();
		return l;
	}

	private DatabaseReferenceWrapper ref(String path) {
		DatabaseReferenceWrapper r = new DatabaseReferenceWrapper();
		r.Initialize(ba, "DB", db.getReference2(path).getObject(), "t");
		return r;
	}

	/**
	 * Builds a B4A Map from alternating key and value arguments; for example, map("a", 1, "b", 2)
	 * gives {a=1, b=2}.
	 */
	private static Map map(Object... kv) {
		Map m = new Map();
		m.Initialize();
		for (int i = 0; i < kv.length; i += 2) // a B4A app puts a Map's own object into another Map
			m.getObject().put(kv[i], kv[i + 1] instanceof Map ? ((Map) kv[i + 1]).getObject() : kv[i + 1]);
		return m;
	}

	/**
	 * Joins the child keys of last in the order getChildren gives them, which shows how the
	 * snapshot is ordered.
	 */
	private String keys() {
		StringBuilder b = new StringBuilder();
		for (Object c : AbsObjectWrapper.ConvertToWrapper(new DataSnapshotWrapper(), last).getChildren().getObject())
			b.append(((DataSnapshotWrapper) c).getKey());
		return b.toString();
	}

	@Test
	public void offlineWritesWaitForGoOnlineAndPurgedOnesFail() {
		db.setPersistenceEnabled(true);
		db.setLogLevel(Logger.Level.DEBUG);
		// The reference's key is the last segment of the URL path.
		assertEquals("b", db.getReferencefromUrl("https://x.firebaseio.com/a/b").getKey());
		DatabaseReferenceWrapper root = new DatabaseReferenceWrapper();
		root.Initialize(ba, "db", null, null);
		assertNull(root.getKey());
		DatabaseReferenceWrapper r = ref("a");
		db.goOffline();
		r.setValue(ba, map("k", "v"), null, null);
		// While offline, the write stays pending and raises no completion until goOnline.
		assertEquals(List.of(), events());
		db.goOnline();
		assertEquals(List.of("complete 0 a"), events());
		r.goOffline();
		r.removeValue();
		db.purgeOutstandingWrites();
		r.goOnline();
		r.addListenerForSingleValueEvent();
		// Purging cancels the queued remove, so its completion carries code -25 and the reread
		// still finds {k=v}.
		assertEquals(List.of("complete -25The write was canceled by the user. a", "data a={k=v} t"), events());
	}

	@Test
	public void writesRaiseOnCompleteAndOnDisconnectRunsWhenOffline() {
		DatabaseReferenceWrapper r = ref("w"), s = ref("s");
		r.setValue(ba, map("a", 1, "b", 2), null, "p");
		r.updateChildren(ba, map("b", 3, "c/d", "x"));
		DatabaseReferenceWrapper pushed = r.push(), pushed2 = r.push();
		pushed.setValue(ba, map("n", true), null, null);
		ref("w/b").removeValue();
		s.onDisconnectSetValue(map("on", false));
		ref("w/a").onDisconnectRemove();
		s.onDisconnectCancel();
		// Each write reports the key of the reference it was made on: "b" and "a" come from the
		// child references, and "s" comes from both onDisconnect calls.
		assertEquals(List.of("complete 0 w", "complete 0 w", "complete 0 " + pushed.getKey(), "complete 0 b", "complete 0 s",
				"complete 0 a", "complete 0 s"), events());
		// Push keys sort in the order they were created.
		assertTrue(pushed.getKey().compareTo(pushed2.getKey()) < 0);
		db.goOffline();
		// Dropping the connection runs the pending onDisconnect remove on w/a, which is why only
		// the pushed key and c remain below w.
		db.goOnline();
		s.addListenerForSingleValueEvent();
		r.addListenerForSingleValueEvent();
		events();
		DataSnapshotWrapper w = AbsObjectWrapper.ConvertToWrapper(new DataSnapshotWrapper(), last);
		assertEquals("p", w.getPriority());
		assertEquals(pushed.getKey() + "c", keys());
		assertEquals("x", w.getChild("c/d").getValue());
		assertEquals(true, w.getChild(pushed.getKey() + "/n").getValue());
	}

	@Test
	public void listenersOnNavigatedReferencesRaiseValueAndChildEvents() {
		// Reaches l/items by going to a child, back to its parent and up to the root, so the
		// navigation methods are tested as well.
		DatabaseReferenceWrapper top = ref("l"), items = top.Child("x").getParent().getRoot().Child("l/items");
		items.addChildEventListener();
		items.getRef().addValueEventListener();
		top.setValue(ba, map("items", map("a", 1, "b", 2)), null, null);
		// The value listener first reports the empty node; after the write, the child events come
		// before the new value and the write's completion.
		assertEquals(List.of("data items=null t", "added a", "added b", "data items={a=1, b=2} t", "complete 0 l"), events());
		items.Child("a").setValue(ba, map("v", 1), null, "z");
		ref("l/items/b").removeValue();
		assertEquals(List.of("moved a after b", "changed a after b", "data items={a={v=1}, b=2} t",
				"complete 0 a", "removed b", "data items={a={v=1}} t", "complete 0 b"), events());
	}

	@Test
	public void queriesOrderAndFilterAndListenersSeeOnlyTheirWindow() {
		DatabaseReferenceWrapper r = ref("q");
		r.setValue(ba, map("a", map("age", 30), "b", map("age", 20), "c", map("age", 40), "d", map("n", "x")), null, null);
		r.orderByChild("age").LimitToFirst(2).addValueEventListener();
		r.orderByChild("age").endAtDouble(30, "a").addChildEventListener();
		assertEquals("complete 0 q", events().get(0));
		// Ordering by age puts d, which has no age, first; the limit of two then keeps d and b.
		assertEquals("db", keys());
		r.updateChildren(ba, map("e/age", 10, "c/age", 50));
		// After e gets age 10, the first two are d and e; only the child listener, which ends at
		// age 30, reports e as added.
		assertEquals(List.of("data q={d={n=x}, e={age=10}} t", "added e", "complete 0 q"), events());
		r.updateChildren(ba, map("c/age", 60));
		// c moves from 50 to 60, outside both windows, so only the write completes.
		assertEquals(List.of("complete 0 q"), events());
		r.orderByChild("n").equalTo2("x", "d").addValueEventListener();
		r.orderByChild("age").endAtDouble2(20).LimitToLast(1).addValueEventListener();
		DatabaseReferenceWrapper v = r.getRoot().Child("v");
		v.setValue(ba, map("10", "s", "9", 2, "x", true, "y", false, "z", map("k", 1), "w", 1.5), null, null);
		v.orderByValue().addValueEventListener();
		v.orderByKey().LimitToLast(5).equalTo("9").addValueEventListener();
		v.orderByValue().endAtBool2(false).addValueEventListener();
		List<String> e = events();
		// equalTo on n keeps only d; ending at age 20 and keeping the last one gives b, which
		// sorts after d and e.
		assertEquals(List.of("data q={d={n=x}} t", "data q={b={age=20}} t"), e.subList(0, 2));
		assertEquals("data v={9=2} t", e.get(e.size() - 2));
		assertEquals("data v={y=false} t", e.get(e.size() - 1));
		v.orderByValue().addValueEventListener();
		events();
		// Ordering by value puts false before true, then numbers ascending (1.5, then 2 under key
		// 9), then the string under 10, then the map under z.
		assertEquals("yxw910z", keys());
	}

	@Test
	public void snapshotsReadAsB4AValues() {
		ref("r").setValue(ba, map("m", map("x", "y"), "l", map(0, map("i", 1), 2, map("i", 3)), "sparse", map(0, 1, 5, 2),
				"s", "str", "n", 2.5, "sl", map(0, "a", 1, 2L)), null, "7");
		ref("r").addListenerForSingleValueEvent();
		events();
		DataSnapshotWrapper s = AbsObjectWrapper.ConvertToWrapper(new DataSnapshotWrapper(), last);
		// hasChild accepts a path, and a missing child gives a snapshot whose exists is false.
		assertEquals(List.of("r", "7", 6L, true, true, false), List.of(s.getKey(), s.getPriority(), s.getChildrenCount(),
				s.hasChildren(), s.hasChild("m/x"), s.getChild("q").exists()));
		assertEquals("lmnsslsparse", keys());
		assertEquals(Map.MyMap.class, s.getChild("m").getValue().getClass());
		assertEquals("[{i=1}, {i=3}]", s.getChild("l").getValue().toString());
		// Integer keys 0 and 2 read back as a list, while keys 0 and 5 stay a map.
		assertEquals("{0=1, 5=2}", s.getChild("sparse").getValue().toString());
		assertEquals(List.of("a", 2L), s.getChild("sl").getValue());
		assertEquals(List.of("str", 2.5), List.of(s.getChild("s").getValue(), s.getChild("n").getValue()));
		assertEquals(Map.MyMap.class, s.getValue2().getClass());
		// Value2Map turns the raw value of a child into a B4A map.
		assertEquals("y", ((Map.MyMap) db.Value2Map(s.getChild("m").getObject().getValue())).get("x"));
		assertEquals("m", s.getChild("m").getRef().getKey());
	}

	@Test
	public void fireAuthKeepsUidAndSignInStartsTheSignInScreen() {
		FireAuthWrapper auth = new FireAuthWrapper();
		auth.Initialize(ba, "auth");
		auth.test();
		String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
		assertEquals(uid, StaticConfig.UID);
		FirebaseAuth.getInstance().signOut();
		// StaticConfig.UID still holds the uid after the Firebase sign-out.
		assertEquals(uid, StaticConfig.UID);
		auth.SignIn();
		// SignIn starts an activity for a result and passes the password and Google providers in
		// its "providers" extra.
		assertEquals(List.of("password", "google.com"),
				shadowOf(activity).getNextStartedActivityForResult().intent.getStringArrayListExtra("providers"));
	}

	@Test
	public void fireLayoutShowsTheNodeAndRaisesClicks() {
		FireLayoutWrapper fl = new FireLayoutWrapper();
		fl.Initialize(ba, "FL");
		fl.init();
		ref("firelayout").setValue(ba, map("a", "one", "b", "two"), null, null);
		events();
		// After the write to firelayout, the second child view shows b's value.
		assertEquals("two", ((TextView) fl.getObject().getChildAt(1)).getText().toString());
		fl.getObject().getChildAt(1).performClick();
		fl.getObject().getChildAt(0).performLongClick();
		// Clicks report the view's tag, which is the child's key.
		assertEquals(List.of("click b", "long a"), events());
		FireLayoutWrapper designed = new FireLayoutWrapper();
		designed._initialize(ba, null, "fl");
		PanelWrapper base = new PanelWrapper();
		base.setObject(new FrameLayout(activity));
		LinearLayout parent = new LinearLayout(activity);
		parent.addView(base.getObject());
		designed.DesignerCreateView(base, null, null);
		// DesignerCreateView puts the layout's own view in the place the base panel held in its
		// parent.
		assertSame(designed.getObject(), parent.getChildAt(0));
	}

	@Test
	public void requestIdKeepsConstructorFieldsAndEqualsComparesThem() {
		RequestID r = new RequestID("1", "u", "t", "d", "open");
		// The sixth field is not a constructor argument and prints as -1.
		assertEquals("RequestID(1, u, t, d, open, -1)", r.toString());
		assertEquals(r, new RequestID("1", "u", "t", "d", "open"));
		assertNotEquals(r, new RequestID("2", "u", "t", "d", "open"));
		assertNotEquals(r, new RequestID("1", "u", "t", "d", "done"));
	}
}
