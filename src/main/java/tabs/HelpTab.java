/*
 * A help tab showing contact buttons, a problem-report button and the app's version name. onClick
 * turns each contact button into an intent action and URI and starts it, showing a toast when that
 * fails. The report button instead opens a dialog whose send button passes the typed text to
 * Logger, records an exception and then shows a thank-you dialog.
 */
package tabs;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.valrora.app.R;
import com.valrora.app.features.mainScreen.features.tabs.domain.Tabs;

import dialogs.DialogBuilder;
import logging.Logger;
import base.Tab;

public class HelpTab extends Tab implements View.OnClickListener {
	public HelpTab(Tabs tabs) {
		super(tabs);
	}
	
	@Override
	public String getTitle() {
		return context.getString(R.string.help_feedack);
	}
	
	@Override
	public int getIcon() {
		return R.drawable.ic_help_outline_black_24dp;
	}
	
	@Override
	public int getColor() {
		// 0 means the tab sets no status color.
		return 0;
	}
	
	@Override
	public View createView(LayoutInflater inflater) {
		final View view = inflater.inflate(R.layout.help_tab, null);
		view.findViewById(R.id.whatsapp).setOnClickListener(this);
		view.findViewById(R.id.email).setOnClickListener(this);
		view.findViewById(R.id.facebook).setOnClickListener(this);
		view.findViewById(R.id.report).setOnClickListener(this);
		// The version label reads "v" plus versionName; if the package lookup fails, the label
		// keeps its layout text.
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			TextView versionName = view.findViewById(R.id.version);
			versionName.setText("v" + pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// A null uri means no intent is started; ACTION_VIEW is the default and only the email
		// button switches to ACTION_SENDTO.
		String uri = null;
		String action = Intent.ACTION_VIEW;
		switch(v.getId()) {
		case R.id.whatsapp:
			uri = "https://api.whatsapp.com/send?phone=+15550100000";
			break;
		case R.id.email:
			action = Intent.ACTION_SENDTO;
			uri = "mailto:support@mail.example";
			break;
		case R.id.facebook:
			uri = "https://www.facebook.com/groups/000000000000000";
			break;
		// The report case leaves uri null, so the intent step below is skipped and only the dialog
		// appears.
		case R.id.report:
			// The inflated view is final so the send listener can read the message field after the
			// user types.
			final View view = context.getLayoutInflater().inflate(R.layout.report, null);
			DialogBuilder dialog = new DialogBuilder(context);
			dialog.setTitle(R.string.describe_problem);
			dialog.setView(view);
			AlertDialog.Builder builder = dialog.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				Logger logger = Logger.getInstance();
				String msg = ((TextView)view.findViewById(R.id.report_message)).getText().toString();
				logger.setMessage(msg);
				// The exception's text is fixed; the user's own words reach the logger only
				// through setMessage.
				logger.recordException(new Exception("User reported an issue"));
				DialogBuilder thanks = new DialogBuilder(context);
				thanks.setTitle(R.string.thank_you);
				thanks.setMessage(R.string.report_thank_you);
				thanks.setPositiveButton(R.string.youre_welcome, null).show();
				}
				
			});
			builder.setCancelable(true);
			builder.show();
		}
		if(uri != null && action != null) {
			// Any failure to start the intent, such as no app handling it, ends in a toast rather
			// than a crash.
			try {
				Intent intent = new Intent(action);
				intent.setData(Uri.parse(uri));
				context.startActivity(intent);
			} catch(Exception ex) {
				Toast.makeText(context, R.string.not_possible_on_this_device, Toast.LENGTH_LONG).show();
			}

		}

	}
}
