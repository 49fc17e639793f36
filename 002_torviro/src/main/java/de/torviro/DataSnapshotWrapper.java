/*
 * Wraps a Firebase Realtime Database snapshot for B4A code and passes simple reads such as
 * existence, key, child count and priority straight to the wrapped snapshot. The navigation
 * methods getChild, getChildren and getRef wrap each result in a new wrapper through
 * ConvertToWrapper. getValue turns the snapshot's raw value into B4A collections: a Java map
 * becomes a MyMap, and a list becomes a B4A list whose map elements are converted as well. Every
 * getter reads the object set by Initialize or by ConvertToWrapper.
 */
package de.torviro;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map.MyMap;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@BA.ShortName("DataSnapshot")
public class DataSnapshotWrapper extends AbsObjectWrapper<DataSnapshot> {

    private BA ba;

    public void Initialize(final BA ba, final DataSnapshot obj) {
        this.ba = ba;
        setObject(obj);
    }

    public boolean hasChildren() {
        return getObject().hasChildren();
    }
    public boolean hasChild(String s) {
        return getObject().hasChild(s);
    }
    public DataSnapshotWrapper getChild(String s) {
        return AbsObjectWrapper.ConvertToWrapper(new DataSnapshotWrapper(), getObject().child(s));
    }
    /**
     * Copies only the top-level entries into a new MyMap, so nested maps stay plain Java maps; the
     * snapshot value must be a Map for the cast to succeed.
     */
    public Object getValue2(){
        Map map = (Map) getObject().getValue();
        MyMap map2 = new MyMap();
        for (Object key: map.keySet()) {
            Object value = map.get(key);
            map2.put(key, value);
        }
        return map2;
    }


    /**
     * Hands out the B4A map's inner map itself, not a copy, so Firebase reads the same entries the
     * caller filled.
     */
    Map<String, Object> B4AMapToJMap(anywheresoftware.b4a.objects.collections.Map m){
        return (Map)m.getObject();
    }

    /**
     * putAll copies one level only, so {a:1, b:{c:2}} yields a MyMap whose b is still a Java map;
     * the inner MyMap is returned, not the B4A wrapper.
     */
    MyMap JMapToB4AMap(Map<String, Object> m){
        anywheresoftware.b4a.objects.collections.Map m1 = new anywheresoftware.b4a.objects.collections.Map();
        m1.Initialize();
        MyMap m2 = m1.getObject();
        m2.putAll(m);
        return m2;
    }

    /**
     * The type checks run in order: null and String come back unchanged, an ArrayList becomes a
     * B4A list, a Map becomes a MyMap, and anything else, such as a Long or Boolean, is returned
     * as it is.
     */
    public Object getValue(){

        Object o = getObject().getValue();
        if (null != o) {
            if (o instanceof String) {
                return o;
            }else if (o instanceof ArrayList) {
                List l = new List();
                l.Initialize();
                ArrayList<Object> aList = (ArrayList<Object>)o;
                for (Iterator iterator = aList.iterator(); iterator.hasNext(); )
                {
                    Object o1 = iterator.next();
                    // Null elements are skipped, so a source list [m0, null, m2] gives a
                    // two-element list; maps become B4A maps, other elements stay as they are.
                    if (null != o1) {
                        l.Add(o1 instanceof Map ? JMapToB4AMap((Map<String, Object>)o1) : o1);
                    }
                }
                // The inner Java list is returned rather than the List wrapper, to fit the Object
                // return type.
                return l.getObject();
            } else if (o instanceof Map) {
                return JMapToB4AMap((Map<String, Object>)o);
            } else if (o instanceof HashMap) {
                return JMapToB4AMap((HashMap<String, Object>)o);
            } else {
                return o;
            }
        }
        return o;
    }

    public Object Value2Map(Object o){
        Map map = (Map) o;
        MyMap map2 = new MyMap();
        for (Object key: map.keySet()) {
            Object value = map.get(key);
            map2.put(key, value);
        }
        return map2;
    }

    public boolean exists() {
        return getObject().exists();
    }
    public long getChildrenCount() {
        return getObject().getChildrenCount();
    }
    @BA.Hide
    public Iterable<DataSnapshot> getChildren2() {
        return getObject().getChildren();
    }
    public String getKey() {
        return getObject().getKey();
    }
    public Object getPriority() {
        return getObject().getPriority();
    }
    public DatabaseReferenceWrapper getRef() {
        return AbsObjectWrapper.ConvertToWrapper(new DatabaseReferenceWrapper(), getObject().getRef());
    }


    /**
     * Unlike getValue, this returns the List wrapper itself, with one DataSnapshotWrapper per
     * child in Firebase's iteration order.
     */
    public List getChildren() {
        Iterable<DataSnapshot> i = getObject().getChildren();
        List l = new List();
        l.Initialize();
        final Iterator<DataSnapshot> it = i.iterator();
        while(it.hasNext()) {
            l.Add(AbsObjectWrapper.ConvertToWrapper(new DataSnapshotWrapper(), it.next()));
        }
        return l;
    }

}
