/*
 * Wraps a Firebase Realtime Database reference for B4A and turns Firebase callbacks into B4A
 * events named after a lowercased prefix, for example "myref_ondatachange". Initialize stores the
 * BA, the prefix and the tag in the extra tags of the wrapped reference and builds one completion
 * listener. That listener reports every write, remove and onDisconnect call as "_oncomplete".
 * Child, push, getParent, getRef and getRoot copy these settings and the listener onto each new
 * wrapper. The query builders pass the BA, prefix and tag on to a QueryWrapper.
 */
package de.torviro;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

@BA.ShortName("DatabaseReference")
public class DatabaseReferenceWrapper extends AbsObjectWrapper<DatabaseReference> {
    /**
     * Shared by every write on this wrapper and by the wrappers that Child or push derive from it;
     * it stays null until Initialize runs on this wrapper or a copy is assigned to it.
     */
    private DatabaseReference.CompletionListener complListener;
    private BA ba;
    /**
     * The listeners read this field when a callback fires, not when they are added, so a later
     * setEventname changes which subs receive events from listeners that are already registered.
     */
    private String eventName;

    /**
     * A null ref selects the root of the default FirebaseDatabase instance; setObject must run
     * before setTag and the extra-tag writes, because they all store their values against the
     * wrapped reference.
     */
    public void Initialize(final BA ba, String eventName, DatabaseReference ref, Object tag) {
        // Lowercased once here, so "MyRef" raises subs such as "myref_oncomplete".
        eventName = eventName.toLowerCase(BA.cul);
        this.ba = ba;
        if (ref == null) {
            setObject(FirebaseDatabase.getInstance().getReference());
        } else {
            setObject(ref);
        }
        setTag(tag);
        AbsObjectWrapper.getExtraTags(getObject()).put("ba", this.ba);
        AbsObjectWrapper.getExtraTags(getObject()).put("eventName", eventName);
        this.eventName = eventName;

        // Inside the listener, ba is the Initialize argument, while eventName is read from the
        // wrapper that created it. Copies of the listener handed to children therefore keep
        // raising events under this wrapper's prefix.
        complListener = new DatabaseReference.CompletionListener() {
            public void onComplete(DatabaseError error, DatabaseReference ref) {
                if (ba.subExists(DatabaseReferenceWrapper.this.eventName + "_oncomplete")) {
                    if (null == error) {
                        // Success is sent as code 0 with an empty message, so the sub receives the
                        // same three arguments (code, message, ref) on both paths.
                        ba.raiseEventFromDifferentThread(this, null, 0, DatabaseReferenceWrapper.this.eventName + "_oncomplete", true, new Object[]{0, "", ref});
                    } else {
                        ba.raiseEventFromDifferentThread(this, null, 0, DatabaseReferenceWrapper.this.eventName + "_oncomplete", true, new Object[]{error.getCode(), error.getMessage(), ref});
                    }
                } else {
                    BA.Log("lib: NOTFOUND '" + DatabaseReferenceWrapper.this.eventName + "_oncomplete");
                }
            }
        };
    }
    // BA, event name and tag are kept with the wrapped reference so that new wrappers of it can read them
    public BA getBA() {
        return (BA) AbsObjectWrapper.getExtraTags(getObject()).get("ba");
    }

    public String getEventName() {
        return (String) AbsObjectWrapper.getExtraTags(getObject()).get("eventName");
    }

    public void setTag(Object o) {
        AbsObjectWrapper.getExtraTags(getObject()).put("tag", o);
    }
    public Object getTag() {
        return AbsObjectWrapper.getExtraTags(getObject()).get("tag");
    }

    /**
     * Returns this so it can follow ConvertToWrapper directly. It updates the fields ba and
     * eventName and the extra tags, but leaves the completion listener as it was.
     */
    public DatabaseReferenceWrapper setEventname(BA ba, String eventName, Object tag) {
        this.eventName = eventName.toLowerCase(BA.cul);
        this.ba = ba;
        AbsObjectWrapper.getExtraTags(getObject()).put("ba", ba);
        AbsObjectWrapper.getExtraTags(getObject()).put("eventName", this.eventName);
        AbsObjectWrapper.getExtraTags(getObject()).put("tag", tag);
        return this;
    }

    /**
     * The onCancelled event carries the code, the message, the DatabaseError and the tag.
     * onDataChange is raised without a subExists check. Each call adds a new listener, so two
     * calls raise every change twice.
     */
    public void addValueEventListener() {
        ValueEventListener valueEventListener = new ValueEventListener() {

            public void onCancelled(DatabaseError databaseError) {
                if (ba.subExists(eventName + "_oncancelled")) {
                    BA.Log("lib:Raising.. " + eventName + "_oncancelled()");
                    ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_oncancelled", true, new Object[]{databaseError.getCode(), databaseError.getMessage(), databaseError, getTag()});
                } else {
                    BA.Log("lib: NOTFOUND '" + eventName + "_oncancelled");
                }
            }

            public void onDataChange(DataSnapshot snapshot) {
                BA.Log("lib1:Raising.. " + eventName + "_ondatachange()");
                ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_ondatachange", true, new Object[]{snapshot, getTag()});
            }
        };
        getObject().addValueEventListener(valueEventListener);
    }

    /**
     * Firebase delivers one value and then drops the listener. Here a missing onCancelled sub is
     * skipped without a log line.
     */
    public void addListenerForSingleValueEvent() {
        ValueEventListener valueEventListener = new ValueEventListener() {

            public void onCancelled(DatabaseError databaseError) {
                if (ba.subExists(eventName + "_oncancelled")) {
                    ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_oncancelled", true, new Object[]{databaseError.getCode(), databaseError.getMessage(), databaseError, getTag()});
                }
            }

            public void onDataChange(DataSnapshot snapshot) {
                BA.Log("lib2:Raising.. " + eventName + "_ondatachange()");
                ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_ondatachange", true, new Object[]{snapshot, getTag()});
            }
        };
        getObject().addListenerForSingleValueEvent(valueEventListener);
    }

    /**
     * The child events carry the snapshot, a string and the tag. onChildAdded passes the
     * snapshot's own key as the string, while onChildChanged and onChildMoved pass the Firebase
     * previous-sibling name.
     */
    public void addChildEventListener() {
        ChildEventListener childEventListener = new ChildEventListener() {

            public void onCancelled(DatabaseError databaseError) {
                if (ba.subExists(eventName + "_oncancelled")) {
                    ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_oncancelled", true, new Object[]{databaseError.getCode(), databaseError.getMessage(), databaseError, getTag()});
                }
            }

            public void onChildAdded(DataSnapshot snapshot, String str) {
                if (ba.subExists(eventName + "_onchildadded")) {
                    ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_onchildadded", true, new Object[]{snapshot,snapshot.getKey(),getTag()});
                }
            }

            public void onChildChanged(DataSnapshot snapshot, String str) {
                if (ba.subExists(eventName + "_onchildchanged")) {
                    BA.Log("lib3:Raising.. " + eventName + "_onchildchanged()");
                    ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_onchildchanged", true, new Object[]{snapshot, str, getTag()});
                } else {
                    BA.Log("lib: NOTFOUND '" + eventName + "_onchildchanged");
                }
            }

            public void onChildMoved(DataSnapshot snapshot, String str) {
                if (ba.subExists(eventName + "_onchildmoved")) {
                    ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_onchildmoved", true, new Object[]{snapshot, str, getTag()});
                }
            }

            public void onChildRemoved(DataSnapshot snapshot) {
                if (ba.subExists(eventName + "_onchildremoved")) {
                    ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_onchildremoved", true, new Object[]{snapshot, getTag()});
                }
            }
        };
        getObject().addChildEventListener(childEventListener);
    }

    /**
     * The new child gets a generated key and inherits this wrapper's BA, event name, tag and
     * completion listener.
     */
    public DatabaseReferenceWrapper push() {
        DatabaseReferenceWrapper w = AbsObjectWrapper.ConvertToWrapper(new DatabaseReferenceWrapper(), getObject().push());
        w.setEventname(getBA(), getEventName(), getTag());
        w.complListener = complListener;
        return  w;
    }

    public void keepSynced(boolean b) {
        getObject().keepSynced(b);
    }

    /**
     * Removal and the onDisconnect operations below report their outcome through the shared
     * completion listener.
     */
    public void removeValue() {
        getObject().removeValue(complListener);
    }

    public void onDisconnectRemove() {
        getObject().onDisconnect().removeValue(complListener);
    }

    public void onDisconnectCancel() {
        getObject().onDisconnect().cancel(complListener);
    }

    /**
     * The B4A map's inner map goes to Firebase unchanged, to be written when the client
     * disconnects.
     */
    public void onDisconnectSetValue(Map m) {
        getObject().onDisconnect().setValue(B4AMapToJMap(m), complListener);
    }

    /**
     * Copies the top-level entries into a plain HashMap. Firebase treats each key as a path
     * relative to this reference and updates only those children.
     */
    public void updateChildren(final BA ba, Map m) {
        java.util.Map m2 = m.getObject();
        HashMap updateData = new HashMap<>();
        for (Object key: m2.keySet()) {
            Object value = m2.get(key);
            updateData.put(key, value);
        }
        getObject().updateChildren(updateData, complListener);
    }

    /**
     * Writes the map's inner map with the given priority string, replacing whatever is stored at
     * this location.
     */
    public void setValue(final BA ba, Map m, String path, String priority) {
        getObject().setValue(B4AMapToJMap(m), priority, complListener);
    }

    public DatabaseReferenceWrapper Child(String ref) {
        // Child and the navigation getters below copy BA, event name, tag and completion listener
        // onto the new wrapper, so its events reach the same subs.
        DatabaseReferenceWrapper w = AbsObjectWrapper.ConvertToWrapper(new DatabaseReferenceWrapper(), getObject().child(ref));
        w.setEventname(getBA(), getEventName(), getTag());
        w.complListener = complListener;
        return w;
    }
    /**
     * Like Child, each navigation getter passes this wrapper's extra tags to setEventname and
     * shares the completion listener with the new wrapper.
     */
    public DatabaseReferenceWrapper getParent(){
        DatabaseReferenceWrapper w = AbsObjectWrapper.ConvertToWrapper(new DatabaseReferenceWrapper(), getObject().getParent());
        w.setEventname(getBA(), getEventName(), getTag());
        w.complListener = complListener;
        return w;
    }
    public DatabaseReferenceWrapper getRef() {
        DatabaseReferenceWrapper w = AbsObjectWrapper.ConvertToWrapper(new DatabaseReferenceWrapper(), getObject().getRef());
        w.setEventname(getBA(), getEventName(), getTag());
        w.complListener = complListener;
        return w;
    }
    public DatabaseReferenceWrapper getRoot() {
        DatabaseReferenceWrapper databaseReferenceWrapper = AbsObjectWrapper.ConvertToWrapper(new DatabaseReferenceWrapper(), getObject().getRoot());
        databaseReferenceWrapper.setEventname(getBA(), getEventName(), getTag());
        databaseReferenceWrapper.complListener = complListener;
        return databaseReferenceWrapper;
    }

    /**
     * goOffline and goOnline are static in Firebase and affect the client's whole connection, not
     * only this reference; the getObject call just reads the wrapped object.
     */
    public void goOffline(){
        getObject();
        DatabaseReference.goOffline();
    }
    public void goOnline() {
        getObject();
        DatabaseReference.goOnline();
    }
    public String getKey() {
        return getObject().getKey();
    }
    /**
     * Query wrappers get the BA, the event name and the tag through their setEventname, but no
     * completion listener. Each query builder below follows the same pattern.
     */
    public QueryWrapper LimitToLast(int i) {
        QueryWrapper w = AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(), getObject().limitToLast(i));
        w.setEventname(getBA(), getEventName(), getTag());
        return w;
    }
    public QueryWrapper LimitToFirst(int i) {
        QueryWrapper w = AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(), getObject().limitToFirst(i));
        w.setEventname(getBA(), getEventName(), getTag());
        return w;
    }
    public QueryWrapper orderByChild(String child) {
        QueryWrapper w = AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(), getObject().orderByChild(child));
        w.setEventname(getBA(), getEventName(), getTag());
        return w;
    }
    public QueryWrapper orderByKey() {
        QueryWrapper w = AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(), getObject().orderByKey());
        w.setEventname(getBA(), getEventName(), getTag());
        return w;
    }

    public QueryWrapper orderByPriority() {
        QueryWrapper w = AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(), getObject().orderByPriority());
        w.setEventname(getBA(), getEventName(), getTag());
        return w;
    }
    public QueryWrapper equalTo(String value) {
        QueryWrapper w = AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(), getObject().equalTo(value));
        w.setEventname(getBA(), getEventName(), getTag());
        return w;
    }
    public QueryWrapper equalTo2(String value, String key) {
        QueryWrapper w = AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(), getObject().equalTo(value, key));
        w.setEventname(getBA(), getEventName(), getTag());
        return w;
    }
    public QueryWrapper orderByValue() {
        QueryWrapper w = AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(), getObject().orderByValue());
        w.setEventname(getBA(), getEventName(), getTag());
        return w;
    }
    /**
     * Hidden from B4A; it copies the top-level entries of a Java map into a new MyMap.
     */
    @BA.Hide
    public Object Value2Map(Object o){
        java.util.Map map = (java.util.Map) o;
        Map.MyMap map2 = new Map.MyMap();
        for (Object key: map.keySet()) {
            Object value = map.get(key);
            map2.put(key, value);
        }
        return map2;
    }
    java.util.Map<String, Object> B4AMapToJMap(anywheresoftware.b4a.objects.collections.Map m){
        return (java.util.Map)m.getObject();
    }

    /**
     * Unlike the version in DataSnapshotWrapper, this one returns the B4A Map wrapper and not the
     * inner MyMap.
     */
    Map JMapToB4AMap(java.util.Map<String, Object> m){
        Map m1 = new Map();
        m1.Initialize();
        Map.MyMap m2 = m1.getObject();
        m2.putAll(m);
        return m1;
    }
}
