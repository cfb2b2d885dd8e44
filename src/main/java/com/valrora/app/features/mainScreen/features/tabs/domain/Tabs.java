/*
 * Shows a row of four tab buttons above a content area that can be collapsed. Choosing a tab
 * builds that page's view into the holder. Choosing the open tab again, or pressing the close
 * button, removes the view. The buttons are built on the first attach. Each detach stops the
 * pages' update timers, and each later attach starts fresh ones. Since open() always runs close()
 * first, the holder keeps at most one page view, and selectedIndex is -1 whenever no page is
 * shown.
 */
package com.valrora.app.features.mainScreen.features.tabs.domain;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import logging.Logger;
import app.ui.menu.MapTab;
import tabs.ConnectionTab;
import tabs.HelpTab;
import tabs.MapInsetsUpdater;
import tabs.StatusTab;
import base.Tab;
import listeners.OpenCloseListener;
import base.TabUpdateTask;

import com.valrora.app.MainActivity;
import com.valrora.app.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import java.util.Timer;

public class Tabs extends MaterialCardView implements View.OnClickListener
{
	/**
	 * The array order sets the button order and the index that open() receives; each page is built
	 * with this view.
	 */
	public final Tab[] tabPages = {
			new ConnectionTab(this), new StatusTab(this), new MapTab(this), new HelpTab(this)
	};
	public View tabContent;
	public int selectedIndex = -1;
	public TabLayout tabBar;
	public View closeButton;
	public ViewGroup tabHolder;
	public OpenCloseListener openCloseListener;

	public Tabs(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void close()
	{
		Logger.getInstance().log("Close tab");

		// A view can have only one parent, so the old page view is taken out of its parent before
		// a later open() adds a new one.
		if (tabContent != null)
			((ViewGroup) tabContent.getParent()).removeView(tabContent);

		tabContent = null;

		// This is skipped when nothing is open, as on the close() that ends the first
		// onAttachedToWindow().
		if (selectedIndex >= 0)
			tabPages[selectedIndex].reset();

		tabHolder.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
		selectedIndex = -1;

		requestLayout();

		// This is deferred to a later turn of the UI thread instead of running inside close(); a
		// null listener skips it.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				OpenCloseListener listener = openCloseListener;
				if (listener != null)
					((MainActivity) listener).applyWindowInsets();
			}
		});
	}

	public void open(int index)
	{
		Logger.getInstance().log("Open tab " + index);
		int currentIndex = selectedIndex;
		close();

		// This makes open() a toggle. With page 2 open, open(2) closes it and returns with nothing
		// shown. open(3) closes page 2 and then shows page 3.
		if (index == currentIndex) return;

		closeButton.setVisibility(View.VISIBLE);
		requestLayout();
		post(new MapInsetsUpdater(this));
		tabHolder.setVisibility(View.VISIBLE);
		selectedIndex = index;
		// Every open inflates a new view; the page's reset() runs when it is closed.
		tabContent = tabPages[selectedIndex].createView(LayoutInflater.from(getContext()));
		tabHolder.addView(tabContent);
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// Attach can happen more than once. A non-null tabHolder means the buttons were already
		// built, so a re-attach must not add a second set; it restores what the detach stopped:
		// the selection listener and each tab's updates.
		if (tabHolder != null)
		{
			tabBar.addOnTabSelectedListener(tabSelectedListener);
			for (Tab tab : tabPages)
			{
				tab.stopped = false;
				// A cancelled java.util.Timer cannot schedule again. The detach cancelled each old
				// timer, so every page gets a new one here.
				tab.timer = new Timer();
				tab.context.runOnUiThread(new TabUpdateTask(tab));
			}
			return;
		}

		tabHolder = findViewById(R.id.tab_holder);
		tabBar = findViewById(R.id.tab_bar);
		closeButton = findViewById(R.id.button_close_tabs);
		closeButton.setOnClickListener(this);
		tabBar.removeAllTabs();
		// the selection listener is removed at each detach and added again at each attach
		tabBar.addOnTabSelectedListener(tabSelectedListener);
		LayoutInflater inflater = LayoutInflater.from(getContext());

		for (Tab tab : tabPages)
		{
			tab.context = (Activity) getContext();
			tab.binding = DataBindingUtil.inflate(inflater, R.layout.tab_button, null, false);
			TabLayout.Tab tabItem = tabBar.newTab();
			tabItem.setCustomView(tab.binding.tabButton);
			tabItem.setContentDescription("Disconnected");
			// Only the first button is added in the selected state; the close() at the end of this
			// method still leaves no page open.
			tabBar.addTab(tabItem, tabBar.getTabCount() == 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 10.0f;
			tab.binding.tabButton.setLayoutParams(params);
			Activity activity = tab.context;
			if (activity != null && tab.binding != null)
				activity.runOnUiThread(new TabUpdateTask(tab));
		}

		// The view starts collapsed, with the holder and close button hidden.
		close();
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		tabBar.removeOnTabSelectedListener(tabSelectedListener);

		for (Tab tab : tabPages)
		{
			tab.stopped = true;
			// Timers are cancelled here and replaced on re-attach, never reused.
			tab.timer.cancel();
		}

		close();
	}

	@Override
	public void onClick(View view)
	{
		close();
	}

	public void setOnOpenCloseListener(OpenCloseListener listener)
	{
		openCloseListener = listener;
	}

	public TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener()
	{
		@Override
		public void onTabUnselected(TabLayout.Tab tab)
		{
		}

		@Override
		public void onTabSelected(TabLayout.Tab tab)
		{
			open(tab.getPosition());
		}

		@Override
		public void onTabReselected(TabLayout.Tab tab)
		{
			// Tapping the selected button fires this instead of onTabSelected. If its page is
			// open, open() closes it. If the close button closed the page, open() shows it again.
			open(tab.getPosition());
		}
	};
}
