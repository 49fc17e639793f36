// Stand-in for SpaceNavigationView (com.luseen.spacenavigation, not served): a bottom bar with one child per item
// (icon, name, badge) and a centre button in the middle; only the members the 007 wrapper calls.
package com.luseen.spacenavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a bottom bar, on initWithSaveInstanceState, from the items added before it. Each item
 * becomes a vertical child holding its icon, name and a hidden badge at positions 0, 1 and 2, and
 * update and the badge methods read them by those positions. The centre button goes before item
 * size/2, so four items give two on each side. Setters store their value and call update, so
 * settings made before the build still apply once it runs.
 */
public class SpaceNavigationView extends LinearLayout {
	private static final String CURRENT_ITEM = "spaceNavigationCurrentItem";
	private final List<SpaceItem> items = new ArrayList<>();
	private final List<LinearLayout> itemViews = new ArrayList<>();
	private final ImageView centreButton;
	private SpaceOnClickListener listener;
	private int currentItem;
	private int activeColor = Color.WHITE, inActiveColor = Color.LTGRAY;
	private int iconSize = 48, iconSizeInOnlyIconMode = 64, textSize = 12;
	private boolean textOnly, iconOnly;
	private Typeface font;

	public SpaceNavigationView(Context context) {
		super(context);
		setBackgroundColor(Color.DKGRAY);
		centreButton = new ImageView(context);
		centreButton.setBackgroundColor(Color.RED);
		centreButton.setOnClickListener(v -> {
			if (listener != null) listener.onCentreButtonClick();
		});
	}

	public void setSpaceOnClickListener(SpaceOnClickListener listener) {
		this.listener = listener;
	}

	public void addSpaceItem(SpaceItem item) {
		items.add(item);
	}

	/** Builds the children (the centre button in the middle) and restores the current item the bundle holds. */
	public void initWithSaveInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) currentItem = savedInstanceState.getInt(CURRENT_ITEM, 0);
		removeAllViews();
		itemViews.clear();
		for (int i = 0; i < items.size(); i++) {
			if (i == items.size() / 2) addView(centreButton, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			LinearLayout itemView = new LinearLayout(getContext());
			itemView.setOrientation(VERTICAL);
			itemView.setGravity(Gravity.CENTER);
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(items.get(i).getItemIcon());
			itemView.addView(icon);
			TextView name = new TextView(getContext());
			name.setText(items.get(i).getItemName());
			itemView.addView(name);
			TextView badge = new TextView(getContext());
			badge.setVisibility(GONE);
			itemView.addView(badge);
			final int index = i;
			itemView.setOnClickListener(v -> {
				changeCurrentItem(index);
				if (listener != null) listener.onItemClick(index, items.get(index).getItemName());
			});
			itemViews.add(itemView);
			addView(itemView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		update();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(CURRENT_ITEM, currentItem);
	}

	/** Applies the current item, colours, sizes, mode and font to the item children. */
	private void update() {
		for (int i = 0; i < itemViews.size(); i++) {
			ImageView icon = (ImageView) itemViews.get(i).getChildAt(0);
			TextView name = (TextView) itemViews.get(i).getChildAt(1);
			int color = i == currentItem ? activeColor : inActiveColor;
			int size = iconOnly ? iconSizeInOnlyIconMode : iconSize;
			icon.setColorFilter(color);
			icon.setLayoutParams(new LayoutParams(size, size));
			icon.setVisibility(textOnly ? GONE : VISIBLE);
			name.setVisibility(iconOnly ? GONE : VISIBLE);
			name.setTextColor(color);
			name.setTextSize(textSize);
			name.setTypeface(font);
		}
	}

	public void changeCurrentItem(int position) {
		currentItem = position;
		update();
	}

	public void setCentreButtonColor(int color) {
		centreButton.setBackgroundColor(color);
	}

	public void setSpaceBackgroundColor(int color) {
		setBackgroundColor(color);
	}

	public void setCentreButtonIcon(int resId) {
		centreButton.setImageResource(resId);
	}

	public void setActiveSpaceItemColor(int color) {
		activeColor = color;
		update();
	}

	public void setInActiveSpaceItemColor(int color) {
		inActiveColor = color;
		update();
	}

	public void setSpaceItemIconSize(int size) {
		iconSize = size;
		update();
	}

	public void setSpaceItemIconSizeInOnlyIconMode(int size) {
		iconSizeInOnlyIconMode = size;
		update();
	}

	public void setSpaceItemTextSize(int size) {
		textSize = size;
		update();
	}

	public void showTextOnly() {
		textOnly = true;
		iconOnly = false;
		update();
	}

	public void showIconOnly() {
		iconOnly = true;
		textOnly = false;
		update();
	}

	public void setFont(Typeface font) {
		this.font = font;
		update();
	}

	private TextView badge(int itemIndex) {
		return (TextView) itemViews.get(itemIndex).getChildAt(2);
	}

	public void showBadgeAtIndex(int itemIndex, int count, int color) {
		TextView badge = badge(itemIndex);
		badge.setText(String.valueOf(count));
		badge.setBackgroundColor(color);
		badge.setVisibility(VISIBLE);
	}

	public void changeBadgeTextAtIndex(int itemIndex, int count) {
		badge(itemIndex).setText(String.valueOf(count));
	}

	public void hideBudgeAtIndex(int itemIndex) {
		badge(itemIndex).setVisibility(GONE);
	}

	public void hideAllBudges() {
		for (int i = 0; i < itemViews.size(); i++) hideBudgeAtIndex(i);
	}
}
