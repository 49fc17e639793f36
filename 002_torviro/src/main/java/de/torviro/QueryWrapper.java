/*
 * Wraps a Firebase Query for B4A and turns its listener callbacks into B4A events. The BA, event
 * name and tag are kept in the extra tags of the wrapped Query, not in wrapper fields, so each
 * narrowed query built by the chaining methods carries them forward. Initialize or setEventname
 * must run before a listener is added, because the callbacks read the BA and name back from those
 * tags. Events are raised as eventName + suffix from the listener's thread.
 */
package de.torviro;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

@BA.ShortName("Query")
public class QueryWrapper extends AbsObjectWrapper<Query> {

	private String eventName;
	private BA ba;
	
	/**
	 * Returns null until Initialize or setEventname has stored a BA in the wrapped query's tags.
	 */
	BA getBA() {
        return (BA)AbsObjectWrapper.getExtraTags(getObject()).get("ba");   
	}
	@BA.Hide
	public String getEventName() { 
        return (String)AbsObjectWrapper.getExtraTags(getObject()).get("eventName");    
	}
	
	/**
	 * The tag is read again at each callback, so a tag set after a listener is added still reaches
	 * later events as their last argument.
	 */
	public void setTag(Object tag) {
		AbsObjectWrapper.getExtraTags(getObject()).put("tag", tag);
	}
	
	public Object getTag() {
		return AbsObjectWrapper.getExtraTags(getObject()).get("tag");    
	}
	
	/**
	 * Called by FirebaseDatabaseWrapper.orderByValue and by every chaining method to copy routing
	 * onto a new wrapper; a null tag overwrites any earlier one, and returning this allows
	 * chaining.
	 */
	public QueryWrapper setEventname(BA ba,String name,Object tag) {
		this.eventName = name.toLowerCase(BA.cul);
		AbsObjectWrapper.getExtraTags(getObject()).put("ba", ba);
		AbsObjectWrapper.getExtraTags(getObject()).put("eventName", eventName);
		AbsObjectWrapper.getExtraTags(getObject()).put("tag", tag);
		return this;
	}
	
	public void Initialize(BA ba, String name,Query q) {
		this.eventName = name.toLowerCase(BA.cul);
		this.ba = ba;
		// the tags belong to the wrapped query, so it must be set first
		setObject(q);
		AbsObjectWrapper.getExtraTags(getObject()).put("ba", this.ba);
		AbsObjectWrapper.getExtraTags(getObject()).put("eventName", this.eventName);
	}
	

	/**
	 * With event name "users", a new child raises users_onchildadded(snapshot, key, tag); the
	 * listener object itself is passed as the event sender, and the method returns this.
	 */
	public QueryWrapper addChildEventListener() {
		ChildEventListener cel = new ChildEventListener() {
			
			@Override
			public void onChildRemoved(DataSnapshot dataSnapshot) {
		    	// Removed, moved and cancelled events are raised only when the matching sub
		    	// exists; changed and added events are raised without that check.
		    	if (getBA().subExists(getEventName() + "_onchildremoved")) {
		    		getBA().raiseEventFromDifferentThread(this,null,0,getEventName() + "_onchildremoved", true, new Object[] {dataSnapshot,getTag()});
		    	}
			}
			
			@Override
			public void onChildMoved(DataSnapshot dataSnapshot, String value) {
		    	if (getBA().subExists(getEventName() + "_onchildmoved")) {
		    		getBA().raiseEventFromDifferentThread(this,null,0,getEventName() + "_onchildmoved", true, new Object[] {dataSnapshot, value,getTag()});
		    	}
			}
			
			@Override
			public void onChildChanged(DataSnapshot dataSnapshot, String value) {
				BA.Log("lib3:Raising.. "+getEventName() + "_onchildchanged()");
		    	getBA().raiseEventFromDifferentThread(this,null,0,getEventName() + "_onchildchanged", true, new Object[] {dataSnapshot, value,getTag()});
			}
			
			@Override
			public void onChildAdded(DataSnapshot dataSnapshot, String value) {
				BA.Log("lib:Raising.. "+getEventName() + "_onchildadded()");
		    	// The second event argument is the new child's own key, not the previous-sibling
		    	// name the callback receives as value.
		    	getBA().raiseEventFromDifferentThread(this,null,0,getEventName() + "_onchildadded", true, new Object[] {dataSnapshot, dataSnapshot.getKey(),getTag()});
			}
			
			@Override
			public void onCancelled(DatabaseError d) {
		    	if (getBA().subExists(getEventName() + "_oncancelled")) {
		    		BA.Log("lib:Raising.. "+getEventName() + "_oncancelled()");
		    		// The arguments are the error code, the message, the DatabaseError itself and
		    		// the tag.
		    		getBA().raiseEventFromDifferentThread(this,null,0,getEventName() + "_oncancelled", true, new Object[] {d.getCode(),d.getMessage(),d,getTag()});
		    	}
			}
		};
		getObject().addChildEventListener(cel);
		return this;
	}
	
	/**
	 * Raises eventName_ondatachange with (snapshot, tag) each time data under the query changes,
	 * and eventName_oncancelled with the same four arguments as the child listener.
	 */
	public QueryWrapper addValueEventListener() {
		ValueEventListener vel = new ValueEventListener() {
			
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				BA.Log("libquery:Raising.. "+getEventName() + "_ondatachange()");
		    	getBA().raiseEventFromDifferentThread(this,null,0,getEventName() + "_ondatachange", true, new Object[] {dataSnapshot,getTag()});
			}
			
			@Override
			public void onCancelled(DatabaseError d) {
				BA.Log("lib:Raising.. "+getEventName() + "_oncancelled()");
		    	getBA().raiseEventFromDifferentThread(this,null,0,getEventName() + "_oncancelled", true, new Object[] {d.getCode(),d.getMessage(),d,getTag()});
			}
		};
		getObject().addValueEventListener(vel);
		return this;
	}
	
	public void keepSynced(boolean sync) {
		getObject().keepSynced(sync);
	}
	
	public QueryWrapper endAtBool(boolean val,String hint) {
		// Each chaining method wraps the narrowed query in a new QueryWrapper and copies the BA,
		// event name and current tag. For example, orderByChild("age").LimitToFirst(10) still
		// raises events under the original name.
		return AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(),getObject().endAt(val,hint)).setEventname(getBA(), getEventName(),getTag());	
	}
	
	public QueryWrapper endAtBool2(boolean val) {
		return AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(),getObject().endAt(val)).setEventname(getBA(), getEventName(),getTag());	
	}

	public QueryWrapper endAtDouble(double val,String hint) {
		return AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(),getObject().endAt(val,hint)).setEventname(getBA(), getEventName(),getTag());	
	}
	
	public QueryWrapper endAtDouble2(double val) {
		return AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(),getObject().endAt(val)).setEventname(getBA(), getEventName(),getTag());	
	}

	public QueryWrapper endAtString(String val,String hint) {
		return AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(),getObject().endAt(val,hint)).setEventname(getBA(), getEventName(),getTag());	
	}
	
	public QueryWrapper endAtString2(String val) {
		return AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(),getObject().endAt(val)).setEventname(getBA(), getEventName(),getTag());	
	}
	
	public QueryWrapper LimitToLast(int limit) {
		return AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(),getObject().limitToLast(limit)).setEventname(getBA(), getEventName(),getTag());	
		
	}

	public QueryWrapper LimitToFirst(int limit) {
		return AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(),getObject().limitToFirst(limit)).setEventname(getBA(), getEventName(),getTag());		
	}
	
	public QueryWrapper orderByChild(String child) {
		return AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(),getObject().orderByChild(child)).setEventname(getBA(), getEventName(),getTag());
	}
	
	public QueryWrapper orderByKey() {
		return AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(),getObject().orderByKey()).setEventname(getBA(), getEventName(),getTag());
	}
	
	public QueryWrapper orderByPriority() {
		return AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(),getObject().orderByPriority()).setEventname(getBA(), getEventName(),getTag());
	}
	
	public QueryWrapper orderByValue() {
		return AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(),getObject().orderByValue()).setEventname(getBA(), getEventName(),getTag());
	}
	
	public QueryWrapper equalTo(String value) {
		return AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(),getObject().equalTo(value)).setEventname(getBA(), getEventName(),getTag());
	}

	/**
	 * Passed to Query.equalTo(value, key), so name acts as the child key bound.
	 */
	public QueryWrapper equalTo2(String value, String name) {
		return AbsObjectWrapper.ConvertToWrapper(new QueryWrapper(),getObject().equalTo(value,name)).setEventname(getBA(), getEventName(),getTag());
	}

}
