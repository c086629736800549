/*
 * Shows a modal text-entry dialog with a title, one input field and cancel and confirm buttons,
 * all built in code rather than from a layout file. onCreateDialog runs first and turns the dialog
 * window into a full-screen, untitled, transparent frame. onCreateView then builds the view tree,
 * sizing each view from the screen's pixel metrics, styling it from the optional AppStyleInterface
 * and filling in text and listeners, in that order. The EditText is kept in a field so callers can
 * read the entered text through getEditText, typically from inside their confirm listener.
 */
package belteza.method;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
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

import configuration.userinterface.drawable.BackgroundDrawable;

import pro.wellano.dmgcat.R;

import obredex.libraryModularLin.AppStyleWeight.AppStyleInterface;

import tools.userinterface.UserInterfaceTool;

@SuppressLint("NewApi")
public class EditDialogFragment extends DialogFragment {
    /**
     * Optional; when null, setDisplayStyle does nothing and every view keeps its platform default
     * look.
     */
    private AppStyleInterface mAppStyle;

    private String mTitle;

    /**
     * Initial contents of the field; when present the cursor is placed after its last character.
     */
    private String mEditText;
    private String mEditHint;

    /**
     * Assigned only in onCreateView, so getEditText works only after the view has been created.
     */
    private EditText content;

    /**
     * Both listeners are optional and each runs before the dialog dismisses itself.
     */
    private View.OnClickListener mConfirmClickListener;
    private View.OnClickListener mCancelClickListener;

    /**
     * Read once in onCreateView, so it must be set before the dialog is shown; later changes have
     * no effect on an existing view.
     */
    public Boolean isPasswordEdit = false;

    /**
     * Leaves every field null, so the dialog has no title, text or hint, no styling and no caller
     * callbacks.
     */
    public EditDialogFragment() {
    }

    /**
     * The context argument is not stored; every view is created from getActivity() instead.
     */
    public EditDialogFragment(Context context, AppStyleInterface appStyle,
                              String title,
                              String editText, String editHint,
                              View.OnClickListener confirmClickListener,
                              View.OnClickListener cancelClickListener) {
        mAppStyle = appStyle;
        mTitle = title;
        mEditText = editText;
        mEditHint = editHint;
        mConfirmClickListener = confirmClickListener;
        mCancelClickListener = cancelClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout mParent = new LinearLayout(getActivity());
        LinearLayout mContent = new LinearLayout(getActivity());
        TextView title = new TextView(getActivity());
        content = new EditText(getActivity());
        TextView cancel = new TextView(getActivity());
        TextView confirm = new TextView(getActivity());

        // Order matters: setDialogScreenSize builds the view tree and layout params, and the later
        // calls only restyle and fill those views.
        setDialogScreenSize(mParent, mContent, title, content, cancel, confirm);
        setDisplayStyle(mContent, title, content, cancel, confirm);
        setDialogProperties(title, content, cancel, confirm);

        if (isPasswordEdit) {
            // Both flags are needed together: the class gives a text keyboard, the variation marks
            // it as a password, and the transformation method masks the characters shown.
            content.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            content.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        return mParent;
    }

    /**
     * Called from onCreateView, after onCreateDialog has produced the dialog, so getDialog() is
     * non-null here.
     */
    private void setDialogProperties(TextView title, EditText edit, TextView cancel, TextView confirm) {
        if (mTitle != null) {
            title.setText(mTitle);
        }
        UserInterfaceTool.setBackground(title,
                BackgroundDrawable.getMainTopSoild(getActivity(),
                        R.color.bg_sky_blue));

        if (mEditText != null) {
            edit.setText(mEditText);
            // Moves the cursor to the end, e.g. for initial text "abc" the selection is placed at
            // index 3.
            edit.setSelection(edit.length());
        }
        if (mEditHint != null) {
            edit.setHint(mEditHint);
        }

        edit.requestFocus();
        // Focus plus SOFT_INPUT_STATE_VISIBLE makes the keyboard open as soon as the dialog
        // appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        cancel.setText(android.R.string.cancel);
        // The caller's listener runs before dismiss, so it can still read getEditText while the
        // dialog is showing.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick(v);
                }
                getDialog().dismiss();
            }
        });

        confirm.setText(android.R.string.ok);
        // Same order as cancel: the confirm callback runs first, then the dialog closes whether or
        // not a listener was given.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onClick(v);
                }

                getDialog().dismiss();
            }
        });
    }

    /**
     * If a style getter throws a NullPointerException, the remaining settings in the block are
     * skipped and only a warning is logged; settings already applied stay in place.
     */
    private void setDisplayStyle(LinearLayout mContent, TextView title, EditText edit, TextView cancel, TextView confirm) {
        if (mAppStyle != null) {
            try {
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
            } catch (NullPointerException e) {
                Log.w("TAG", e.toString());
            }
        }
    }

    /**
     * Sizes come from raw screen pixels, e.g. on a 1080x1920 screen the content box is 900 wide
     * and 640 high.
     */
    private void setDialogScreenSize(LinearLayout mParent,
                                     LinearLayout mContent, TextView title,
                                     EditText edit,
                                     TextView cancel, TextView confirm) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        //整體大小
        int ParentHigh = dm.heightPixels / 3;
        // Continuing 1080x1920: ParentHigh = 1920 / 3 = 640 and ParentWidth = 1080 * 5 / 6 = 900.
        int ParentWidth = (dm.widthPixels * 5) / 6;
        mParent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContent.setLayoutParams(new LinearLayout.LayoutParams(ParentWidth, ParentHigh));
        mContent.setOrientation(LinearLayout.VERTICAL);

        //標題大小
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ParentHigh / 3);
        params.gravity = Gravity.CENTER;
        title.setGravity(Gravity.CENTER);
        title.setLayoutParams(params);

        //Text大小
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ParentHigh / 3 - dm.widthPixels / 20);
        // On 1080x1920 the field is 640 / 3 - 1080 / 20 = 213 - 54 = 159 px high, with 54 px side
        // margins and 27 px top and bottom margins.
        editParams.gravity = Gravity.CENTER_VERTICAL;
        editParams.setMargins(dm.widthPixels / 20, dm.widthPixels / 40, dm.widthPixels / 20, dm.widthPixels / 40);
        edit.setPadding(dm.widthPixels / 20, 0, dm.widthPixels / 20, 0);
        edit.setEms(10);
        edit.setGravity(Gravity.CENTER_VERTICAL);
        // This focus request runs before the field is attached to any parent; setDialogProperties
        // requests focus again once the dialog exists.
        edit.requestFocus();
        edit.setLayoutParams(editParams);
        // Input longer than 300 characters is refused, including text set through mEditText.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});//限制EditText字数

        //按鈕SubParent大小
        LinearLayout subParent = new LinearLayout(getActivity());
        // MATCH_PARENT height lets the button row take whatever height the title and field leave
        // inside the fixed content box.
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        buttonRowParams.setMargins(0, dm.widthPixels / 40, 0, dm.widthPixels / 40);
        subParent.setLayoutParams(buttonRowParams);

        //取消按鈕大小
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cancelParams.setMargins(dm.widthPixels / 20, 0, dm.widthPixels / 40, 0);
        // With equal weights, the two buttons split the row between them, one beside the other.
        cancelParams.weight = 1;
        cancel.setLayoutParams(cancelParams);
        cancel.setGravity(Gravity.CENTER);

        //確認按鈕大小
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        confirmParams.setMargins(dm.widthPixels / 40, 0, dm.widthPixels / 20, 0);
        confirmParams.weight = 1;
        confirm.setLayoutParams(confirmParams);
        confirm.setGravity(Gravity.CENTER);

        // Only mContent has a fixed size; mParent wraps it, so the dialog's visible area is
        // exactly the computed box.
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
        if (savedInstanceState != null) {
            dismiss();
        }
        // The window is configured here, before onCreateView, because DialogFragment creates the
        // dialog first.
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        setDialogLayoutParameter(mDialog);

        return mDialog;
    }

    /**
     * Throws if called before onCreateView, since content is still null then.
     */
    public String getEditText() {
        return content.getText().toString();
    }

    /**
     * Makes the window cover the whole screen with a transparent background, so only the centered
     * content box is visible.
     */
    private void setDialogLayoutParameter(Dialog mDialog) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.WidgetDialog_AnimationStyle_Alpah);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(dm.widthPixels, dm.heightPixels);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // A window feature must be requested before the dialog sets its content view, which
        // DialogFragment does after onCreateDialog returns.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Re-applies the attributes with zero x and y offsets so the centered window stays
        // unshifted.
        mDialog.onWindowAttributesChanged(lp);
    }
}
