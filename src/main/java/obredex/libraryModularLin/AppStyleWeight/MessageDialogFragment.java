/*
 * Shows a title, a message and cancel and OK buttons as a dialog built entirely in code.
 * onCreateDialog runs first and turns the dialog window into a full-display, transparent, untitled
 * surface with an animation style from app resources. onCreateView then builds a box two thirds of
 * the screen wide and a quarter of it high, centred in that window. It styles the box from the
 * optional AppStyleInterface and attaches texts and click handlers. Each button calls the matching
 * caller listener, if one is set, and then dismisses the dialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import pro.obredex.lin.R;

public class MessageDialogFragment extends DialogFragment {

	// 必要属性
	private AppStyleInterface mAppStyle;
	/**
	 * Title and message may be null; setDialogProperties then leaves that text view empty.
	 */
	private String mTitle;
	private String mContentText;

	// 可选属性
	private View.OnClickListener mConfirmClickListener;
	/**
	 * Either listener may be null; the button still dismisses the dialog.
	 */
	private View.OnClickListener mCancelClickListener;

	/**
	 * Needed by the framework to re-create the fragment; it leaves every field null.
	 */
	public MessageDialogFragment() {
	}

	/**
	 * Keeps the style, texts and listeners as given; they are read only when onCreateView builds
	 * the view.
	 */
	@SuppressWarnings("deprecation")
	public MessageDialogFragment(Context context, AppStyleInterface appStyle, String title, String contentText,
                                 View.OnClickListener confirmClickListener, View.OnClickListener cancelClickListener) {

		super();
		
		mAppStyle = appStyle;
        mTitle = title;
        mContentText = contentText;
		mConfirmClickListener = confirmClickListener;
		mCancelClickListener = cancelClickListener;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
		
		// 加载Dialog布局
		LinearLayout mParent = new LinearLayout(getActivity());
		LinearLayout mContent = new LinearLayout(getActivity());
		TextView title = new TextView(getActivity());
		TextView content = new TextView(getActivity());
		TextView cancel = new TextView(getActivity());
		TextView confirm = new TextView(getActivity());

		// All three helpers share these views: the first sizes them and wires them into the tree,
		// the second applies the style, the third sets texts and handlers.
		setDialogScreenSize(mParent, mContent, title, content, cancel, confirm);
		setDisplayStyle(mContent, title, content, cancel, confirm);
		setDialogProperties(title, content, cancel, confirm);

		return mParent;
	}
	
	private void setDialogProperties(TextView title, TextView content, TextView cancel, TextView confirm){

		if(mTitle != null)
			title.setText(mTitle);

				
		if(mContentText != null)
			content.setText(mContentText);

		// 取消键设置
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs first, while the dialog is still showing, and only
				// then is the dialog dismissed.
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
	
	private void setDisplayStyle(LinearLayout mContent, TextView title,
                                 TextView content, TextView cancel, TextView confirm){

		// Without a style every view keeps Android's defaults; sizes from the style are taken as
		// raw pixels, not density-scaled units.
		if(mAppStyle != null) {
			try{
				// 设置Frame、字体大小、颜色
				mContent.setBackground(mAppStyle.getFrameStyle());
				
				title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAppStyle.getTextSizeTitle());
				title.setTextColor(mAppStyle.getTextColorTitle());
				
				// The message has no background of its own and is drawn on the frame drawable set
				// above.
				content.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAppStyle.getTextSizeCotent());
				content.setTextColor(mAppStyle.getTextColorContent());
				
				cancel.setBackground(mAppStyle.getButtonCancelStyle());
				cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAppStyle.getTextSizeButton());
				cancel.setTextColor(mAppStyle.getTextColorButton());
				
				confirm.setBackground(mAppStyle.getButtonConfirmStyle());
				confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAppStyle.getTextSizeButton());
				confirm.setTextColor(mAppStyle.getTextColorButton());
				
			} catch (NullPointerException e){
				// A NullPointerException from any getter skips the remaining style calls and is
				// only logged.
				Log.w("TAG", e.toString());
			}
		}
	}
	
	private void setDialogScreenSize(LinearLayout mParent, LinearLayout mContent,
			TextView title, TextView content, TextView cancel, TextView confirm){
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Example on a 1080x1920 display: box height 1920/4 = 480 px and width 1080*2/3 = 720 px.
		int ParentHigh = dm.heightPixels/4;
		int ParentWidth = dm.widthPixels*2/3;
		
		mParent.setLayoutParams(new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mContent.setLayoutParams(new LinearLayout.LayoutParams(ParentWidth, ParentHigh));
		mContent.setOrientation(LinearLayout.VERTICAL);

		// 标题位置和高度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ParentHigh/3);
		// The title takes a third of the box, 160 px in the example.
		params.gravity = Gravity.CENTER;
		title.setGravity(Gravity.CENTER);
		title.setLayoutParams(params);
		
		// 文字框设置
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ParentHigh/3);
		// The message takes another third, 160 px, centred with 54 px padding on each side.
		params.gravity = Gravity.CENTER;
		content.setGravity(Gravity.CENTER);
		content.setPadding(dm.widthPixels / 20, 0, dm.widthPixels / 20, 0);
		content.setLayoutParams(params);


		// 按键栏位置和高度
		LinearLayout subParent = new LinearLayout(getActivity());
		// The button row fills what is left: 480 - 160 - 160 = 160 px, minus 27 px margins above
		// and below, gives 106 px.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, dm.widthPixels/40, 0, dm.widthPixels/40);
		subParent.setLayoutParams(params);

		// 取消键位置和高度
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(dm.widthPixels/20, 0, dm.widthPixels/40, 0);
        // Both buttons have weight 1, so they split the row equally, 54 px from the outer edges
        // and 27 px on each side of the middle.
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
        mContent.addView(content);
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

		dialogWindow.setWindowAnimations(R.style.WidgetDialog_AnimationStyle_Alpah);
		dialogWindow.setGravity(Gravity.CENTER);
		// The window matches the display and is transparent, so only the centred box is visible.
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
