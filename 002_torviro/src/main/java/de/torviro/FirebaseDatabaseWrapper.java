/*
 * Wraps the default Firebase Realtime Database instance so that B4A code can use it. Initialize
 * must run first: it stores the BA and the lowercased event name, and it fetches the instance that
 * every other method uses. The reference getters return DatabaseReferenceWrapper objects.
 * Value2Map copies a snapshot value into a B4A map.
 */
package de.torviro;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Logger;

import java.util.Map;

@BA.Version(2.53f)
@BA.ShortName("FirebaseDatabase")
@BA.Author("ExampleDev")
public class FirebaseDatabaseWrapper {

	private FirebaseDatabase fbdb;
	private String eventName;
	private BA ba;

	/**
	 * The event name is lowercased with BA.cul so that event sub names built from it in
	 * QueryWrapper, such as name + "_onchildadded", are all lowercase.
	 */
	public void Initialize(BA ba, String name) {
		eventName = name.toLowerCase(BA.cul);
		this.ba = ba;
		fbdb = FirebaseDatabase.getInstance();
	}

	public void setLogLevel(Logger.Level level) {
		fbdb.setLogLevel(level);
	}

	public void setPersistenceEnabled(boolean enabled) {
		fbdb.setPersistenceEnabled(enabled);
	}

	@BA.Hide
	public FirebaseApp getApp() {
		return fbdb.getApp();
	}
	
	@BA.Hide
	public QueryWrapper orderByValue() {
		// The query wrapper gets this object's BA and event name with a null tag, so listeners
		// added to it raise events under that name; the getReference methods attach no such
		// routing.
		return AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(),fbdb.getReference().orderByValue()).setEventname(ba, eventName, null);
	}
	

	public DatabaseReferenceWrapper getReference() {
		return AbsObjectWrapper.ConvertToWrapper(new DatabaseReferenceWrapper(),fbdb.getReference());
	}
	
	public DatabaseReferenceWrapper getReference2(String path) {
		return AbsObjectWrapper.ConvertToWrapper(new DatabaseReferenceWrapper(),fbdb.getReference(path));
	
	}
	
	public DatabaseReferenceWrapper getReferencefromUrl(String url){
		return AbsObjectWrapper.ConvertToWrapper(new DatabaseReferenceWrapper(),fbdb.getReferenceFromUrl(url));
	}

	
	public void goOffline() {
		fbdb.goOffline();
		
	}
	
	public void goOnline() {
		fbdb.goOnline();
		
	}
	
	public void purgeOutstandingWrites() {
		fbdb.purgeOutstandingWrites();
	}
    
	public Object Value2Map(Object value) {
		// The value must be a java.util.Map, or the cast throws; a null value fails at keySet.
		Map m = (Map)value;	
		anywheresoftware.b4a.objects.collections.Map.MyMap m2 = new anywheresoftware.b4a.objects.collections.Map.MyMap();
		// Entries are copied one by one, in the source map's iteration order.
		for(Object key:m.keySet()) {
			m2.put(key, m.get(key));
		}
		return m2;
	}
}
