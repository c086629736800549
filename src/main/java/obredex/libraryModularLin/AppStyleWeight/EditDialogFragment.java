/*
 * Shows a text prompt as a dialog whose view tree is built entirely in code instead of inflated
 * from a layout. The fragment calls onCreateDialog first, which stretches the dialog window over
 * the whole display with a transparent background and no title. onCreateView then builds a
 * fixed-size box centred inside that window, sizes each child from the display metrics, applies
 * the optional style and sets texts and click handlers. The EditText is kept in a field so
 * getEditText can read the typed text, for example from the confirm listener, which runs before
 * the dialog closes.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import pro.obredex.lin.R;

public class EditDialogFragment extends DialogFragment {

	// 必要属性
	private AppStyleInterface mAppStyle;
	/**
	 * Title, initial text and mEditHint may each be null, in which case setDialogProperties leaves
	 * that part of the view at its default.
	 */
	private String mTitle;
    private String mEditText;

	// 可选属性
	private View.OnClickListener mConfirmClickListener;
	/**
	 * Either listener may be null; the button still dismisses the dialog without it.
	 */
	private View.OnClickListener mCancelClickListener;

	// 不可修改属性
	private EditText content;
    private String mEditHint;

	/**
	 * Needed by the framework to re-create the fragment; it leaves every field null.
	 */
	public EditDialogFragment() {
	}

	/**
	 * Keeps the style, texts and listeners as given; they are read only when onCreateView builds
	 * the view.
	 */
	@SuppressWarnings("deprecation")
	public EditDialogFragment(Context context, AppStyleInterface appStyle, String title, String editText,
                              String EditHint,
			                  View.OnClickListener confirmClickListener, View.OnClickListener cancelClickListener) {

		super();
		
		mAppStyle = appStyle;
        mTitle = title;
        mEditText = editText;
        mEditHint = EditHint;
		mConfirmClickListener = confirmClickListener;
		mCancelClickListener = cancelClickListener;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
		
		// 加载Dialog布局
		LinearLayout mParent = new LinearLayout(getActivity());
		LinearLayout mContent = new LinearLayout(getActivity());
		TextView title = new TextView(getActivity());
		content = new EditText(getActivity());
		TextView cancel = new TextView(getActivity());
		TextView confirm = new TextView(getActivity());

		// All three helpers work on the same view objects: the first sizes them and wires them
		// into the tree, the second applies the style, the third sets texts, focus and handlers.
		setDialogScreenSize(mParent, mContent, title, content, cancel, confirm);
		setDisplayStyle(mContent, title, content, cancel, confirm);
		setDialogProperties(title, content, cancel, confirm);

		return mParent;
	}
	
	private void setDialogProperties(TextView title, EditText edit, TextView cancel, TextView confirm){

		if(mTitle != null)
			title.setText(mTitle);

        if(mEditText != null) {
            edit.setText(mEditText);
            // Puts the cursor after the pre-filled text, e.g. at index 5 for "hello", so typing
            // appends to it.
            edit.setSelection(mEditText.length());
        }

        if(mEditHint != null)
            edit.setHint(mEditHint);

        // 弹出软键盘
        edit.requestFocus();
        // getDialog() is non-null here because onCreateDialog has already run; a visible
        // soft-input state opens the keyboard when the window shows.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// 取消键设置
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs before dismiss, so it can still read getEditText()
				// from the live view.
				if(mCancelClickListener != null)
					mCancelClickListener.onClick(v);
				getDialog().dismiss();
			}
		});

		// 确认键设置
		confirm.setText(android.R.string.ok);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mConfirmClickListener != null)
					mConfirmClickListener.onClick(v);
				getDialog().dismiss();
			}
		});
	}
	
	private void setDisplayStyle(LinearLayout mContent, TextView title, EditText edit, TextView cancel, TextView confirm){

		// Without a style every view keeps Android's default look; style sizes are raw pixels, so
		// 48 means 48 px on any screen density.
		if(mAppStyle != null) {
			try{
				// 设置Frame、字体大小、颜色
				mContent.setBackground(mAppStyle.getFrameStyle());
				
				title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAppStyle.getTextSizeTitle());
				title.setTextColor(mAppStyle.getTextColorTitle());
				
				edit.setBackground(mAppStyle.getEditTextStyle());
				edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAppStyle.getTextSizeCotent());				
				edit.setTextColor(mAppStyle.getTextColorContent());
				
				cancel.setBackground(mAppStyle.getButtonCancelStyle());
				cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAppStyle.getTextSizeButton());
				cancel.setTextColor(mAppStyle.getTextColorButton());
				
				confirm.setBackground(mAppStyle.getButtonConfirmStyle());
				confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAppStyle.getTextSizeButton());
				confirm.setTextColor(mAppStyle.getTextColorButton());

			} catch (NullPointerException e){
				// A NullPointerException from any getter skips the remaining style calls and is
				// only logged; views styled before it keep their new look.
				Log.w("TAG", e.toString());
			}
		}
	}
	
	// 设置大小
	private void setDialogScreenSize(LinearLayout mParent, LinearLayout mContent,
			TextView title, EditText edit, TextView cancel, TextView confirm){

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Example on a 1080x1920 display: box height 1920/3 = 640 px and width 1080*5/6 = 900 px.
		int ParentHigh = dm.heightPixels/3;
		int ParentWidth = dm.widthPixels*5/6;
		
		mParent.setLayoutParams(new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mContent.setLayoutParams(new LinearLayout.LayoutParams(ParentWidth, ParentHigh));
		mContent.setOrientation(LinearLayout.VERTICAL);

		// 标题位置和高度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ParentHigh/3);
		// The title takes a third of the box height, 213 px in the example.
		params.gravity = Gravity.CENTER;
		title.setGravity(Gravity.CENTER);
		title.setLayoutParams(params);
		
		// 编辑框设置
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ParentHigh/3-dm.widthPixels/20);
		// The edit field is a third of the box minus one twentieth of the screen width, 213 - 54 =
		// 159 px, with 54 px side margins and 27 px above and below.
		params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(dm.widthPixels/20, dm.widthPixels/40, dm.widthPixels/20, dm.widthPixels/40);
		edit.setPadding(dm.widthPixels/20, 0, dm.widthPixels/20, 0);
		edit.setEms(10);
		edit.setGravity(Gravity.CENTER_VERTICAL);
        edit.requestFocus();
		edit.setLayoutParams(params);

		// Horizontal row for the two buttons; its MATCH_PARENT height fills whatever the title and
		// edit field leave in the box.
		LinearLayout subParent = new LinearLayout(getActivity());
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, dm.widthPixels/40, 0, dm.widthPixels/40);
		subParent.setLayoutParams(params);

		// 取消键位置和高度
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(dm.widthPixels/20, 0, dm.widthPixels/40, 0);
        // Both buttons have weight 1, so they split the row equally; in the example they sit 54 px
        // from the outer edges and 27 px on each side of the middle.
        params.weight = 1;
		cancel.setLayoutParams(params);
		cancel.setGravity(Gravity.CENTER);

		// 确认键位置和高度
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(dm.widthPixels/40, 0, dm.widthPixels/20, 0);
        params.weight = 1;
		confirm.setLayoutParams(params);
		confirm.setGravity(Gravity.CENTER);

		// 添加控件
		mParent.addView(mContent);
		mContent.addView(title);
        mContent.addView(edit);
		mContent.addView(subParent);
        subParent.addView(cancel);
		subParent.addView(confirm);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Re-created by the system, the dialog has lost what its caller gave it, so it closes.
		if(savedInstanceState != null)
			dismiss();
		Dialog mDialog = super.onCreateDialog(savedInstanceState);
		// The window is set up here, before the fragment's view is placed in the dialog, because
		// requestFeature must come before the dialog's content is set.
		setDialogLayoutParameter(mDialog);

		return mDialog;
	}
	
	public String getEditText(){
		// content is assigned only in onCreateView, so this needs the view to exist; it returns
		// the current text, which may be empty.
		return content.getText().toString();
	}
	
	// 设置大小
	private void setDialogLayoutParameter(Dialog mDialog){
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		Window dialogWindow = mDialog.getWindow();
		
		dialogWindow.setWindowAnimations(R.style.WidgetDialog_AnimationStyle_Alpah);
		dialogWindow.setGravity(Gravity.CENTER);
		// The window covers the whole display and is transparent, so only the centred box is
		// visible; the box's size comes from setDialogScreenSize.
		dialogWindow.setLayout(dm.widthPixels, dm.heightPixels);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;

		// Pushes the edited attributes, with a zero offset from the centre, back through the
		// dialog's window callback.
		mDialog.onWindowAttributesChanged(lp);
	}
}
