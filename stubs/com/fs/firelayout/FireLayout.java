// Stand-in for com.fs.firelayout.FireLayout (not served). Its format: node "firelayout" of the database holds one
// entry per child view, shown in the node's order as a TextView with the entry's value as text and its key as tag.
package com.fs.firelayout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class FireLayout extends LinearLayout {
	public static final String NODE = "firelayout";
	private EventsListener listener;

	public interface EventsListener {
		void onFireLayoutChildClicked(View v);

		void onFireLayoutChildLongClicked(View v);
	}

	public FireLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setEventsListener(EventsListener listener) {
		this.listener = listener;
	}

	/** Fills this layout from the database, and again each time the node changes. */
	public void init(FirebaseDatabase db) {
		db.getReference(NODE).addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				removeAllViews();
				for (DataSnapshot entry : snapshot.getChildren()) {
					TextView child = new TextView(getContext());
					child.setText(String.valueOf(entry.getValue()));
					child.setTag(entry.getKey());
					child.setOnClickListener(v -> listener.onFireLayoutChildClicked(v));
					child.setOnLongClickListener(v -> {
						listener.onFireLayoutChildLongClicked(v);
						return true;
					});
					addView(child);
				}
			}

			@Override
			public void onCancelled(DatabaseError error) {
			}
		});
	}
}
