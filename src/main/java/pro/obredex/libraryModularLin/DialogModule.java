/*
 * Builds styled dialogs and popups for an activity. The time and date helpers show DialogFragments
 * that fill their pickers from the text of a given TextView and write the picked value back into
 * it only when OK is pressed. An isPositiveButton flag tracks which button was pressed.
 * getListPopupWindow wraps a ListView fed by PopupWindowAdapter, which sizes each row from the
 * list height and the item count. getProgressDialog returns a full-screen overlay with a spinner
 * that the user cannot dismiss, and the deprecated helpers show AlertDialogs with listeners the
 * caller supplies.
 */
package pro.obredex.libraryModularLin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import pro.obredex.lin.R;

@SuppressLint({ "ValidFragment", "ResourceAsColor" })
public class DialogModule {

	/**
	 * 显示TimePickerDialog
	 */
	public static void showTimePickerDialog(FragmentActivity activity, TextView textView) {
		// The fragment keeps a reference to textView. show() adds it to the activity's fragment
		// manager, and the dialog itself is built later in onCreateDialog.
		DialogFragment newFragment = new TimePickerFragment(textView);
		newFragment.show(activity.getSupportFragmentManager(), "timePicker");
	}

	/**
	 * 显示DatePickerDialog
	 */
	public static void showDatePickerDialog(FragmentActivity activity, TextView textView) {
		// The text view is both the source of the starting date and the target of the chosen one.
		DialogFragment newFragment = new DatePickerFragment(textView);
		newFragment.show(activity.getSupportFragmentManager(), "timePicker");
	}

	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

		/**
		 * This is set only by the one-argument constructor. When the empty constructor is used it
		 * stays null, and the null checks below then log instead of writing.
		 */
		TextView mTextView;

		public TimePickerFragment() {
		}

		public TimePickerFragment(TextView textView) {
			this.mTextView = textView;
		}

		/**
		 * This records whether the last button pressed was OK. onTimeSet writes to the text view
		 * only when it is true, so pressing Cancel leaves the text as it was.
		 */
		boolean isPositiveButton = false;

		/**
		 * Builds a TimePickerDialog in the library's style and wires both buttons, so the flag
		 * matches the button pressed before onTimeSet runs.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Re-created by the system, the dialog has lost what its caller gave it, so it closes.
			if (savedInstanceState != null) {
				dismiss();
			}
			// Use the current time as the default values for the picker
			final Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);

			if (mTextView != null) {
				// Text such as "09:05" gives hour 9 and minute 5. Any other text, such as "--:--" or
				// "2:30 PM", keeps the current time.
				String[] arr = mTextView.getText().toString().split(":");
				if (mTextView.getText().toString().matches("\\d{1,2}:\\d{1,2}")) {
					// The match guarantees that both parts are one or two digits, so this parsing
					// cannot throw.
					hour = Integer.valueOf(arr[0]);
					minute = Integer.valueOf(arr[1]);
				}
			}

			// Create a new instance of TimePickerDialog and return it
			final TimePickerDialog dialog = new TimePickerDialog(getActivity(), R.style.Lin_Holo_Dialog, this, hour,
					minute, DateFormat.is24HourFormat(getActivity())) {
				// Newer platforms bind OK straight to this method in show(), past the listener below.
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					isPositiveButton = which == BUTTON_POSITIVE;
					super.onClick(dialogInterface, which);
				}
			};

			// Cancel goes to the dialog's own onClick override, which sets the flag to false
			// because which is BUTTON_NEGATIVE, and then runs the base handling.
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity().getString(android.R.string.cancel), dialog);

			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							isPositiveButton = true;
							// This sets the flag, then hands OK to the dialog's own handling, which
							// delivers onTimeSet.
							dialog.onClick(dialogInterface, which);
						}
					});

			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The dialog is centered with a transparent window background, so only the content
			// drawn by the style shows.
			dialogWindow.setGravity(Gravity.CENTER);
			dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
			dialogWindow.setAttributes(lp);

			return dialog;
		}

		/**
		 * For example, hour 9 and minute 5 are written as "09:05", and when the flag is false
		 * nothing changes.
		 */
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Do something with the time chosen by the user
			if (isPositiveButton) {

				if (mTextView != null) {
					mTextView.setText(new StringBuilder().append(getDisplayString(hourOfDay)).append(":")
							.append(getDisplayString(minute)));
				} else {
					Log.w("TAG", "TextView == null");
				}

			}
		}

		public String getDisplayString(int digit) {
			// Single digits are padded to two characters: 7 becomes "07" and 12 stays "12".
			return digit < 10 ? "0" + String.valueOf(digit) : String.valueOf(digit);
		}

	}

	// Works like TimePickerFragment but for dates as year-month-day text, and writes the text from
	// the OK listener itself.
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		TextView mTextView;
		boolean isPositiveButton = false;

		public DatePickerFragment() {
		}

		public DatePickerFragment(TextView textView) {
			this.mTextView = textView;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Re-created by the system, the dialog has lost what its caller gave it, so it closes.
			if (savedInstanceState != null) {
				dismiss();
			}

			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			if (mTextView != null) {
				// "2015-03-09" gives year 2015, month 2 and day 9. Any other text, such as
				// "yyyy-mm-dd", keeps today's date.
				String[] arr = mTextView.getText().toString().split("-");
				if (mTextView.getText().toString().matches("\\d{1,4}-\\d{1,2}-\\d{1,2}")) {
					year = Integer.valueOf(arr[0]);
					// The text holds months 1 to 12 while the picker uses 0 to 11, so 1 is
					// subtracted here and added back when the text is written.
					month = Integer.valueOf(arr[1]) - 1;
					day = Integer.valueOf(arr[2]);
				}
			}
			final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.Lin_Holo_Dialog,
					this, year, month, day);
			// Cancel is handled by the dialog itself and never sets isPositiveButton.
			datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity().getString(android.R.string.cancel), datePickerDialog);
			datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							isPositiveButton = true;
							// The text is read straight from the DatePicker, because the OK
							// listener replaces the dialog's own handling.
							if (which == DialogInterface.BUTTON_POSITIVE) {
								if (mTextView != null) {
									// For example, a picker showing year 2015, month index 2 and
									// day 9 gives "2015-03-09".
									mTextView.setText(new StringBuilder()
											.append(getDisplayString(datePickerDialog.getDatePicker().getYear())).append("-")
											.append(getDisplayString(datePickerDialog.getDatePicker().getMonth() + 1))
											.append("-")
											.append(getDisplayString(datePickerDialog.getDatePicker().getDayOfMonth())));
								} else {
									Log.w("TAG", "TextView == null");
								}
							}
						}

					});
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			Window dialogWindow = datePickerDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
			dialogWindow.setAttributes(lp);
			return datePickerDialog;
		}

		/**
		 * Writes the same format as the OK listener, but only once OK has set the flag.
		 */
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Do something with the date chosen by the user

			if (isPositiveButton) {

				if (mTextView != null) {
					mTextView.setText(new StringBuilder().append(getDisplayString(year)).append("-")
							.append(getDisplayString(month + 1)).append("-").append(getDisplayString(day)));
				} else {
					Log.w("TAG", "TextView == null");
				}

			}
		}

		public String getDisplayString(int digit) {
			return digit < 10 ? "0" + String.valueOf(digit) : String.valueOf(digit);
		}
	}

	// Shows each string of dataList in its own row and gives every row the height listViewHigh / n
	// - n for n items.
	static class PopupWindowAdapter extends BaseAdapter {
		/**
		 * Zero means the inflated layout's root is itself the TextView; any other value is the id
		 * of a TextView inside that layout.
		 */
		private int mTextViewID = 0;
		private int mListViewHigh;

		@Override
		public int getCount() {
			return dataList.length;
		}

		@Override
		public Object getItem(int position) {
			return dataList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private LayoutInflater mInflater;
		private int mLayout;
		private String[] dataList;

		public PopupWindowAdapter(Context context, int resource, int textViewID, String[] list, int listViewHigh) {
			mListViewHigh = listViewHigh;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mLayout = resource;
			dataList = list;
			mTextViewID = textViewID;
		}

		public PopupWindowAdapter(Context context, int resource, String[] list, int listViewHigh) {
			mListViewHigh = listViewHigh;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mLayout = resource;
			dataList = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView != null) {
				// Recycled rows carry their holder in the tag, so the lookup and the height
				// setting happen only when a row is first inflated.
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(mLayout, null);
				holder = new ViewHolder();
				if (mTextViewID == 0) {
					holder.text = (TextView) convertView;
					// For example, a listViewHigh of 180 with 3 items gives 180 / 3 - 3 = 57
					// pixels per row.
					holder.text.setHeight(mListViewHigh / dataList.length - dataList.length);
				} else {
					holder.text = (TextView) convertView.findViewById(mTextViewID);
					// In this case the whole row, not just the TextView, gets the computed height
					// through list layout params.
					convertView.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, mListViewHigh
									/ dataList.length - dataList.length));
				}

				convertView.setTag(holder);
			}

			holder.text.setText(dataList[position]);

			return convertView;
		}

		public class ViewHolder {
			public TextView text;
		}
	}

	// displayMaximun is the number of rows that fit in popupWindowHigh, and a value of 0 makes the
	// division below throw ArithmeticException.
	public static PopupWindow getListPopupWindow(Context context, int resource, int textViewID, int listViewBackground,
			int ListViewDivider, int popupWindowWidth, int popupWindowHigh, String[] dataList,
			AdapterView.OnItemClickListener itemListener, int displayMaximun) {
		// For example, a height of 300 with displayMaximun 5 and 3 items gives 300 / 5 * 3 = 180.
		// With 8 items it gives 480, which is taller than the window, so the list scrolls.
		int listViewHigh = popupWindowHigh / displayMaximun * dataList.length;
		PopupWindowAdapter adapter = new PopupWindowAdapter(context, resource, textViewID, dataList, listViewHigh);
		ListView listView = new ListView(context);
		listView.setScrollBarSize(0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemListener);
		listView.setBackground(context.getResources().getDrawable(listViewBackground));
		listView.setDivider(context.getResources().getDrawable(ListViewDivider));

		PopupWindow listWindow;
		// With more items than displayMaximun the window keeps its full height; otherwise it
		// shrinks to fit, for example to 180 for 3 items out of 5.
		if (displayMaximun < dataList.length) {
			listWindow = new PopupWindow(listView, popupWindowWidth, popupWindowHigh);
		} else {
			listWindow = new PopupWindow(listView, popupWindowWidth, popupWindowHigh / displayMaximun * dataList.length);
		}
		listWindow.setFocusable(true);
		listWindow.setOutsideTouchable(true);
		// The empty background drawable, together with focusable and outside-touchable, lets a tap
		// outside the window or the back key dismiss it.
		listWindow.setBackgroundDrawable(new ColorDrawable());
		return listWindow;
	}

	// Passes popupWindowHigh as the list height, so all the items share the window: 4 items in 300
	// give rows of 300 / 4 - 4 = 71 pixels.
	public static PopupWindow getListPopupWindow(Context context, int resource, int ListViewBackground,
			int ListViewDivider, int popupWindowWidth, int popupWindowHigh, String[] dataList,
			AdapterView.OnItemClickListener itemListener) {
		PopupWindowAdapter adapter = new PopupWindowAdapter(context, resource, dataList, popupWindowHigh);
		ListView listView = new ListView(context);
		listView.setScrollBarSize(0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemListener);
		listView.setBackground(context.getResources().getDrawable(ListViewBackground));
		listView.setDivider(context.getResources().getDrawable(ListViewDivider));

		PopupWindow listWindow = new PopupWindow(listView, popupWindowWidth, popupWindowHigh);
		listWindow.setFocusable(true);
		listWindow.setOutsideTouchable(true);
		listWindow.setBackgroundDrawable(new ColorDrawable());
		return listWindow;
	}

	/**
	 * 获取等待提示符
	 */
	public static Dialog getProgressDialog(Context context, String hit) {
		Dialog progressDialog = new Dialog(context, R.style.dialog_background_process);
		progressDialog.getWindow().setTitle(null);

		progressDialog.getContext().setTheme(R.style.Lin_Holo_Dialog);

		RelativeLayout rl = new RelativeLayout(progressDialog.getContext());

		rl.setBackgroundColor(Color.parseColor("#50000000"));

		RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		ProgressBar progressBar = new ProgressBar(progressDialog.getContext());
		// A fixed id is needed so the caption can be placed below the spinner with the BELOW rule.
		progressBar.setId(1);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl.addView(progressBar, params);

		// With a null hit only the spinner is shown.
		if (hit != null) {
			TextView hitText = new TextView(progressDialog.getContext());
			hitText.setText(hit);
			hitText.setTextAppearance(progressDialog.getContext(), android.R.style.TextAppearance_Large);
			hitText.setTextColor(Color.parseColor("#FFFFFF"));
			RelativeLayout.LayoutParams hitTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			hitTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			hitTextParams.addRule(RelativeLayout.BELOW, progressBar.getId());
			rl.addView(hitText, hitTextParams);
		}

		progressDialog.setContentView(rl, rl_params);
		// Neither the back key nor a touch outside closes this dialog, so the caller must dismiss
		// it.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = progressDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		dialogWindow.setGravity(Gravity.CENTER);

		// The window fills the screen, so the translucent layout covers the whole activity.
		dialogWindow.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

		lp.x = 0;
		lp.y = 0;

		dialogWindow.setAttributes(lp);
		return progressDialog;
	}

	// The title and message are shown only when given. The two buttons use the app's confirm and
	// cancel strings and pass clicks to the caller's listeners, and a null listener just closes
	// the dialog.
	@Deprecated
	public static void showMessageBox(Context context, String title, String content,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT);
		if (title != null) {
			builder.setTitle(title);
		}
		if (content != null) {
			builder.setMessage(content);
		}
		builder.setMessage(content);
		builder.setPositiveButton(R.string.app_confirm, okListener);
		builder.setNegativeButton(R.string.app_cancel, cancelListener);
		builder.create().show();

	}

	// The caller's EditText becomes the dialog's content, so okListener reads the entered text
	// from that same EditText.
	@Deprecated
	public static void showEditWindow(Context context, EditText editText, String title, String content,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		if (title != null) {
			builder.setTitle(title);
		}

		if (content != null) {
			builder.setMessage(content);
		}

		builder.setNegativeButton(R.string.app_cancel, cancelListener);
		builder.setPositiveButton(R.string.app_confirm, okListener);

		builder.setView(editText);
		builder.create().show();
	}

	// arrayOfItems is an array resource id. The listener receives the index of the tapped item,
	// and the dialog then closes.
	@Deprecated
	public static void showListWindow(Context context, String title, int arrayOfItems,
			DialogInterface.OnClickListener onItemClickListenr) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

		if (title != null) {
			builder.setTitle(title);
		}
		builder.setItems(arrayOfItems, onItemClickListenr);
		builder.create().show();
	}

	// Works the same as the overload above, but takes the items directly as strings.
	@Deprecated
	public static void showListWindow(Context context, String title, String[] arrayOfItems,
			DialogInterface.OnClickListener onItemClickListenr) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

		if (title != null) {
			builder.setTitle(title);
		}
		builder.setItems(arrayOfItems, onItemClickListenr);
		builder.create().show();
	}
}
