/*
 * Shows a titled list of strings with a cancel button as a dialog built entirely in code. As in
 * the other dialogs, onCreateDialog stretches a transparent, untitled window over the display, and
 * onCreateView builds a centred box whose heights are fractions of the screen height. The list
 * height depends on the number of items: up to six items it is sized to fit them, and more than
 * six gives a fixed height that scrolls. ListArrayAdapter renders each string as a centred
 * TextView. Tapping an item or cancel runs the caller's listener and then closes the dialog.
 */
package obredex.libraryModularLin.AppStyleWeight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class ListDialogFragment extends DialogFragment {

	// 必要属性
	private AppStyleInterface mAppStyle;
	private String mTitle;
	/**
	 * Starts empty so the no-argument constructor leaves a usable array; the other constructor
	 * replaces it with the caller's array, whose length is read while sizing, so it must not be
	 * null.
	 */
	private String[] mStringArray = new String[0];

	// 可选属性
	private AdapterView.OnItemClickListener mOnItemClickListener;
	/**
	 * Either listener may be null; item taps and cancel still dismiss the dialog.
	 */
	private View.OnClickListener mCancelClickListener;

	public ListDialogFragment() {
	}

	/**
	 * Keeps the style, title, items and listeners as given; they are read only when onCreateView
	 * builds the view.
	 */
	@SuppressWarnings("deprecation")
	public ListDialogFragment(Context context, AppStyleInterface appStyle, String title, String[] stringArray,
                              AdapterView.OnItemClickListener listClickListener, View.OnClickListener cancelClickListener) {

		super();
		
		mAppStyle = appStyle;
        mTitle = title;
        mStringArray = stringArray;
        mOnItemClickListener = listClickListener;
		mCancelClickListener = cancelClickListener;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
		
		// 加载Dialog布局
		LinearLayout mParent = new LinearLayout(getActivity());
		LinearLayout mContent = new LinearLayout(getActivity());
		TextView title = new TextView(getActivity());
		ListView listView = new ListView(getActivity());
		TextView cancel = new TextView(getActivity());

		// The helpers share these views: sizing also wires them into the tree, then the style is
		// applied, then the title, adapter and handlers are set.
		setDialogScreenSize(mParent, mContent, title, listView, cancel);
		setDisplayStyle(mContent, title, listView, cancel);
		setDialogProperties(title, listView, cancel);

		return mParent;
	}
	
	private void setDialogProperties(TextView title, ListView listView, TextView cancel){

		if(mTitle != null)
			title.setText(mTitle);
		
		// The adapter gets the same array and style, so its rows match the heights computed in
		// setDialogScreenSize.
		ListArrayAdapter adapter = new ListArrayAdapter(getActivity(), mStringArray, mAppStyle);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the tapped row's position and arg3 its id, which the adapter makes equal
				// to the position.
				if(mOnItemClickListener != null)
					mOnItemClickListener.onItemClick(arg0, arg1, arg2, arg3);
				getDialog().dismiss();
			}
		});

		// 取消键设置
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCancelClickListener != null)
					mCancelClickListener.onClick(v);
				getDialog().dismiss();
			}
		});
	}
	
	private void setDisplayStyle(LinearLayout mContent, TextView title, ListView listView, TextView cancel){

		// Without a style the views keep Android's defaults; sizes from the style are raw pixels.
		if(mAppStyle != null) {
			try{
				// 设置Frame、字体大小、颜色
				mContent.setBackground(mAppStyle.getFrameStyle());
				
				title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAppStyle.getTextSizeTitle());
				title.setTextColor(mAppStyle.getTextColorTitle());
				
				// Draws the style's divider between rows; the rows' text size and colour are set
				// by the adapter instead.
				listView.setDivider(mAppStyle.getDividerStyle());

				cancel.setBackground(mAppStyle.getButtonCancelStyle());
				cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAppStyle.getTextSizeButton());
				cancel.setTextColor(mAppStyle.getTextColorButton());
				
			} catch (NullPointerException e){
				// A NullPointerException from any getter skips the remaining style calls and is
				// only logged.
				Log.w("TAG", e.toString());
			}
		}
	}
	
	private void setDialogScreenSize(LinearLayout mParent, LinearLayout mContent,
			TextView title, ListView listView, TextView cancel){
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Example on a 1080x1920 display: base height 1920*2/3 = 1280 px and width 900 px; unlike
		// the other dialogs, the box height wraps its content.
		int ParentHigh = dm.heightPixels*2/3;
		int ParentWidth = dm.widthPixels*5/6;
		
		mParent.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mContent.setLayoutParams(new LinearLayout.LayoutParams
                (ParentWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		mContent.setOrientation(LinearLayout.VERTICAL);

		// 标题位置和高度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, ParentHigh/8);
		// The title is an eighth of the base height, 160 px in the example.
		params.gravity = Gravity.CENTER;
		title.setGravity(Gravity.CENTER);
		title.setLayoutParams(params);

		// 选择栏设置
		int listViewItemHigh = ParentHigh*3/24;
		// Each row is budgeted 1280*3/24 = 160 px. With 4 items the list is 4*160 = 640 px; with 7
		// or more it is fixed at 1280*3/4 - 54 = 906 px and scrolls; an empty array gives 0.
		int listViewHigh;
		if(mStringArray.length > 6){
			listViewHigh = ParentHigh*3/4-dm.widthPixels/20;			// 超过6条，需要滑动
		} else {
			listViewHigh = listViewItemHigh*mStringArray.length;	// 不超过6条，窗口自适应
		}

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listViewHigh);
		params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(dm.widthPixels/20, dm.widthPixels/40, dm.widthPixels/20, dm.widthPixels/40);
		listView.setLayoutParams(params);

		// 取消键所在栏位置和高度
		LinearLayout subParent = new LinearLayout(getActivity());
		// The cancel row is another eighth of the base height, 160 px, with 27 px above and below.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ParentHigh/8);
		params.setMargins(0, dm.widthPixels/40, 0, dm.widthPixels/40);
		subParent.setLayoutParams(params);
		subParent.setOrientation(LinearLayout.VERTICAL);

		// 取消键位置和高度
		params = new LinearLayout.LayoutParams(ParentWidth/2, LinearLayout.LayoutParams.MATCH_PARENT);
		// Cancel is half the box width, 450 px in the example, centred in its row.
		params.setMargins(dm.widthPixels/40, 0, dm.widthPixels/40, 0);
		params.gravity = Gravity.CENTER;
		cancel.setLayoutParams(params);
		cancel.setGravity(Gravity.CENTER);

		// 添加控件
		mParent.addView(mContent);
		mContent.addView(title);
		mContent.addView(listView);
		mContent.addView(subParent);
		subParent.addView(cancel);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Re-created by the system, the dialog has lost what its caller gave it, so it closes.
		if(savedInstanceState != null)
			dismiss();
		Dialog mDialog = super.onCreateDialog(savedInstanceState);
		// The window is set up before the fragment's view is placed in the dialog, which
		// requestFeature requires.
		setDialogLayoutParameter(mDialog);

		return mDialog;
	}
	
	// 设置大小
	private void setDialogLayoutParameter(Dialog mDialog){

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		// A full-display, transparent window leaves only the centred box visible.
		dialogWindow.setLayout(dm.widthPixels, dm.heightPixels);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;

		// Pushes the edited attributes, with a zero offset, back through the dialog's window
		// callback.
		mDialog.onWindowAttributesChanged(lp);
	}

	// 自定义ArrayAdapter
	public class ListArrayAdapter extends BaseAdapter {
		/**
		 * The array and style come from the constructor; this mStringArray shadows the fragment's
		 * field of the same name.
		 */
		private Context mContext;
		private String[] mStringArray;
		private AppStyleInterface mStyle;
		public ListArrayAdapter(Context context, String[] array, AppStyleInterface style) {
			this.mContext = context;
			this.mStringArray = array;
			this.mStyle = style;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView mContent;
			// A recycled row is reused as it is and only its text changes, so its style and height
			// are set once, when the row is first created.
			if (convertView != null) {
				mContent = (TextView) convertView;
			} else {
				mContent = new TextView(mContext);
				mContent.setGravity(Gravity.CENTER);
				// Without a style the row keeps the default text size and colour.
				if(mStyle != null) {
					mContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mStyle.getTextSizeCotent());
					mContent.setTextColor(mStyle.getTextColorContent());
				}
				// The row height comes from the ListView's current height. With more than six
				// items each row is a sixth of it; otherwise it is height/length - 1, e.g. a 640
				// px list with 4 items gives 640/4 - 1 = 159 px. getView is not called for an
				// empty array because getCount returns 0.
				if(mStringArray.length > 6){
					mContent.setHeight(parent.getHeight()/6);
				} else {
					mContent.setHeight(parent.getHeight()/mStringArray.length-1);
				}
			}
			mContent.setText(mStringArray[position]);
			return mContent;
		}
		@Override
		public int getCount() {
			return mStringArray.length;
		}

		@Override
		public Object getItem(int position) {
			return mStringArray[position];
		}

		@Override
		public long getItemId(int position) {
			// Ids are simply positions, and onItemClick passes this value as its last argument.
			return position;
		}
	}
}
