/*
 * A tab that lists the transport links as radio buttons and reports link health through its title,
 * color and spoken messages. getTitle and getColor read TransportManager, LinkManager and
 * NetworkUtil, treating more than 4000 ms since WayPointTracker.lastMessageTime as stale.
 * createView builds the option list only while LinkManager reports a connection, registers the tab
 * as a listener and wires the group to onCheckedChanged. That handler drops the current
 * connection, shows the chosen link's view and activates it. lastStatus carries the previous color
 * status between getColor calls, so speech happens only on a change.
 */
package tabs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valrora.app.R;
import com.valrora.app.features.mainScreen.features.tabs.domain.Tabs;
import com.valrora.app.features.mavlink.features.transport.domain.TransportManager;
import com.valrora.app.features.subscription.domain.SubscriptionVerification;

import link.Link;
import messaging.MessageListener;
import app.mission.LinkManager;
import app.mission.WayPointTracker;
import network.NetworkUtil;
import app.speech.TtsManager;
import base.Tab;
import app.telemetry2.MavMessage;

import java.util.Date;
import java.util.HashMap;

public class ConnectionTab extends Tab implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, MessageListener {
	/**
	 * Status codes: 0 red, 1 orange, 2 green; starting at 0 means the first green status is
	 * announced.
	 */
	public int lastStatus = 0;
	public View disconnectButton;
	public View transportView;
	public ViewGroup optionsContainer;
	
	public ConnectionTab(Tabs tabs) {
		super(tabs);
	}

    @Override
    public void onDetach() {
        if(LinkManager.isConnected())
            LinkManager.listeners.remove(this);
    }

    @Override
    public String getTitle() {
		// The loop stops at the first connected link, so count is only 0 or 1 and just records
		// whether any link is connected.
		int count = 0;
		TransportManager transportManager = TransportManager.instance;
		if (transportManager == null)
			return "";
		for (Link t : transportManager.links.values()) {
			if(t.isConnected()) {
				count++;
				break;
			}
		}
		if (count > 0)
			return context.getString(R.string.connected);
		else {
			// With no link connected, a last message more than 4000 ms old gives "timeout", e.g. 5
			// s ago; anything newer gives "disconnected".
			if (new Date().getTime() - WayPointTracker.lastMessageTime.getTime() > 4000)
				return context.getString(R.string.timeout);
			else
				return context.getString(R.string.disconnected);

		}
	}

	@Override
	public int getIcon() {
		return R.drawable.ic_wifi_tethering_white_24dp;
	}

	@Override
	public int getColor() {
		// A connected, ready link gives 1 when the last message is over 4000 ms old and 2 when it
		// is newer; otherwise 0.
		int status = 0;
		if (LinkManager.isConnected() && LinkManager.instance.isReady()) {
			if ((new java.util.Date().getTime() - WayPointTracker.lastMessageTime.getTime()) > 4000) {
                status = 1;
            } else
                status = 2;
		}

		// A network connection forces green whatever the link state is.
		if (NetworkUtil.isConnected())
			status = 2;

		// Only transitions speak: leaving 2 announces the lost connection, entering 2 announces
		// the connection, and 0 to 1 or 1 to 0 is silent.
		if (lastStatus != status) {
			if (lastStatus == 2)
				TtsManager.speakResource(R.string.connection_lost);
			if (status == 2)
				TtsManager.speakResource(R.string.connected);
		}

		lastStatus = status;
		int color;
		switch (status) {
			case 0 :
				color = android.R.color.holo_red_dark;
				break;
			case 1 :
				color = android.R.color.holo_orange_dark;
				break;
			case 2 :
				color = android.R.color.holo_green_dark;
				break;
			default :
				color = android.R.color.holo_green_dark;
				break;
		}
		return color;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		// Without a connection an empty placeholder is returned and no listener is registered, so
		// there is nothing for onDetach to remove.
		if (!LinkManager.isConnected())
			return new View(context);

		optionsContainer = (ViewGroup) inflater.inflate(R.layout.connection_tab, null);
		HashMap<Integer, Link> options = TransportManager.instance.links;
		RadioGroup group = optionsContainer.findViewById(R.id.connection_options);
		for (Integer optionKey : options.keySet()) {
			Link option = options.get(optionKey);
			RadioButton b = new RadioButton(context);
			// The button id is the link's key in links, which is how onCheckedChanged finds the
			// link from checkedId.
			b.setId(optionKey);
			b.setText(option.getName());
			if (option.isConnected()) {
				b.setChecked(true);
				// The group listener is only set after the loop, so the handler is called by hand
				// for the connected link; it returns early once it sees the link is connected.
				onCheckedChanged(group, optionKey);
			}
			b.setEnabled(option.isEnabled());
			group.addView(b);
		}
		disconnectButton = optionsContainer.findViewById(R.id.disconnect_button);
		disconnectButton.setOnClickListener(this);
		// The disconnect button is shown only while the reader runs; onConnected and
		// onDisconnected keep it in step afterwards.
		disconnectButton.setVisibility(LinkManager.instance.isReaderRunning() ? View.VISIBLE : View.GONE);
		group.setOnCheckedChangeListener(this);
		LinkManager.addListener(this);
		return optionsContainer;
	}

	@Override
	public void onConnected() {
		disconnectButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onDisconnected() {
		disconnectButton.setVisibility(View.GONE);		
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// RadioGroup reports -1 after clearCheck, including the one made below, so there is
		// nothing to show.
		if(checkedId < 0)
			return;
		// The previous link's view is removed before any check, so a rejected choice leaves no
		// stale view behind.
		if (transportView != null && transportView.getParent() != null)
			((ViewGroup) transportView.getParent()).removeView(transportView);
		Link link = TransportManager.instance.links.get(checkedId);
		if(link.requiresSubscription() && !SubscriptionVerification.hasActiveSubscription(context)) {
			SubscriptionVerification.getInstance(context).showLimitDialog(R.string.connection_upgrade);
			group.clearCheck();
			return;
		}
		if(link.isConnected())
			return;
		LinkManager.instance.disconnect();
		transportView = link.getView();
		// A View can have only one parent, so a view reused from an earlier selection is detached
		// before it is added.
		if (transportView.getParent() != null)
			((ViewGroup) transportView.getParent()).removeView(transportView);
		optionsContainer.addView(transportView);
		// With a null group the view is still added, but the link is not activated.
		if (group != null)
			link.activate();
	}

	@Override
	public void onClick(View v) {
		LinkManager.instance.disconnect();
	}

	@Override
	public void onMessage(MavMessage msg) {

	}
}
