package app.ui.menu;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valrora.app.R;
import com.valrora.app.features.mainScreen.features.tabs.domain.Tabs;
import com.valrora.app.features.offlineMaps.domain.OfflineMapActivity;
import com.valrora.app.features.settings.types.Setting;

import java.util.Stack;

import base.Tab;
import settingsmenu.MenuController;
import settingsmenu.SettingsMenuItem;

/**
 * The map settings page: a list of switches and group buttons. A group opens in place of the list
 * (GroupClickListener), and the back header steps back out of it.
 */
public class MapTab extends Tab implements MenuController, View.OnClickListener {

	public final Stack<SettingsGroup> groupStack = new Stack<>();
	public ViewGroup contentLayout;
	public View backHeader;
	public SettingsGroup currentGroup;
	public View currentView;
	public View menuList;
	public final SettingsMenuItem[] items;

	public MapTab(Tabs tabs) {
		super(tabs);
		// One row per tile layer, in the order of the providers Map hands to OrderedTileProvider:
		// 0 the offline vector maps, 1 the online map.
		SettingsGroup layers = new SettingsGroup(R.drawable.ic_layers, R.string.map_layers, true, Setting.MAPS_ORDER, this);
		layers.items.add(new SettingsGroupItem(new VectorMapGroup(R.drawable.ic_map, R.string.vector_maps, this)));
		SettingsGroup online = new SettingsGroup(R.drawable.ic_satellite, R.string.online_map, this);
		online.items.add(new BooleanSettingItem(Setting.SATELLITE_VIEW, R.string.satellite_view, R.drawable.ic_satellite));
		online.items.add(this::inflateOfflineButton);
		layers.items.add(new SettingsGroupItem(online));
		items = new SettingsMenuItem[]{
				new SettingsGroupItem(layers),
				new ThemeSwitchItem(),
				new BooleanSettingItem(Setting.ROTATE_ON_FOLLOW, R.string.rotate_on_follow, R.drawable.ic_toggle),
				new BooleanSettingItem(Setting.WAYPOINT_DRAGABLE, R.string.waypoints_draggable, R.drawable.ic_toggle),
				new BooleanSettingItem(Setting.KEEP_SCREEN_ON, R.string.keep_screen_on, R.drawable.ic_toggle),
				new BooleanSettingItem(Setting.VOICE, R.string.voice, R.drawable.ic_toggle),
				new BooleanSettingItem(Setting.FISHFINDER, R.string.fishfinder, R.drawable.ic_toggle),
				this::inflateOfflineButton
		};
	}

	/** The button that opens the offline areas screen. */
	public View inflateOfflineButton(LayoutInflater inflater) {
		Button button = (Button) inflater.inflate(R.layout.settings_menu_button, null);
		button.setText(R.string.offline_areas);
		button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_offline, 0, 0, 0);
		button.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), OfflineMapActivity.class)));
		return button;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.map_tab, null);
		contentLayout = view.findViewById(R.id.map_tab_content);
		backHeader = view.findViewById(R.id.map_tab_back);
		backHeader.setOnClickListener(this);
		ViewGroup list = view.findViewById(R.id.map_tab_menu);
		for (SettingsMenuItem item : items) {
			list.addView(item.inflateView(inflater));
		}
		menuList = list;
		return view;
	}

	/**
	 * Back: the open group steps back first; otherwise it closes and the group under it, or the
	 * list, shows again.
	 */
	@Override
	public void onClick(View view) {
		if (currentGroup.handleBack()) return;
		contentLayout.removeView(currentView);
		groupStack.pop();
		if (groupStack.isEmpty()) {
			currentGroup = null;
			currentView = null;
			backHeader.setVisibility(View.GONE);
			menuList.setVisibility(View.VISIBLE);
		} else {
			currentGroup = groupStack.peek();
			currentView = currentGroup.createView(LayoutInflater.from(context));
			contentLayout.addView(currentView);
		}
	}

	/** The page was closed: its groups let go of the old page, which the next open builds anew. */
	@Override
	public void onDetach() {
		if (currentView != null) contentLayout.removeView(currentView);
		groupStack.clear();
		currentGroup = null;
		currentView = null;
	}

	@Override
	public String getTitle() {
		return context.getString(R.string.map_tab_title);
	}

	@Override
	public int getIcon() {
		return R.drawable.ic_map;
	}

	@Override
	public int getColor() {
		return 0;
	}
}
