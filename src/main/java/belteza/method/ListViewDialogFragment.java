/*
 * Shows a modal single-choice list: a title, a ListView of strings and a cancel button, all built
 * in code. The strings come either directly from an array or from one key of each item in a list
 * of APIData records. onCreateDialog makes the window a full-screen, untitled, transparent frame.
 * onCreateView then builds the view tree, with the list height derived from the item count: up to
 * six rows are shown in full, and more make the list scroll. The view is then styled from the
 * optional AppStyleInterface and the adapter and listeners are attached. Choosing a row or
 * cancelling calls the caller's listener and then closes the dialog.
 */
package belteza.method;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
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

import configuration.userinterface.drawable.BackgroundDrawable;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.dmgcat.R;

import obredex.libraryModularLin.AppStyleWeight.AppStyleInterface;

import tools.userinterface.UserInterfaceTool;

@SuppressLint("ResourceAsColor")
public class ListViewDialogFragment extends DialogFragment {
    private AppStyleInterface mAppStyle;
    private String mTitle;
    /**
     * Starts empty so that, with the no-arg constructor or an empty APIData list, the adapter and
     * height calculations see zero items.
     */
    private String[] mStringArray = new String[0];
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private View.OnClickListener mCancelClickListener;

    public ListViewDialogFragment() {
    }

    /**
     * The array is stored as given, not copied.
     */
    public ListViewDialogFragment(AppStyleInterface appStyle,
                                  String title, String[] stringArray,
                                  AdapterView.OnItemClickListener itemClickListener,
                                  View.OnClickListener cancelClickListener) {
        mAppStyle = appStyle;
        mTitle = title;
        mStringArray = stringArray;
        mOnItemClickListener = itemClickListener;
        mCancelClickListener = cancelClickListener;

    }

    /**
     * Each row is the value stored under keyname in the matching APIData, or the empty string when
     * that key has no value.
     */
    public ListViewDialogFragment(AppStyleInterface appStyle,
                                  String title, ArrayList<APIData> apidatas, String keyname,
                                  AdapterView.OnItemClickListener itemClickListener,
                                  View.OnClickListener cancelClickListener) {
        mAppStyle = appStyle;
        mTitle = title;
        // For an empty list no new array is made, and the default zero-length array remains.
        if (apidatas.size() > 0) {
            mStringArray = new String[apidatas.size()];
        }

        for (int i = 0; i < apidatas.size(); i++) {
            mStringArray[i] = apidatas.get(i).getString(keyname, "");
        }

        mOnItemClickListener = itemClickListener;
        mCancelClickListener = cancelClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout mParent = new LinearLayout(getActivity());
        LinearLayout mContent = new LinearLayout(getActivity());
        TextView title = new TextView(getActivity());
        ListView listView = new ListView(getActivity());
        TextView cancel = new TextView(getActivity());

        // setDialogScreenSize must run first: it creates the layout tree that the styling and
        // property steps then fill.
        setDialogScreenSize(mParent, mContent, title, listView, cancel);
        setDisplayStyle(mContent, title, listView, cancel);
        setDialogProperties(title, listView, cancel);

        return mParent;
    }

    private void setDialogProperties(TextView title, ListView listView, TextView cancel) {
        if (mTitle != null) {
            title.setText(mTitle);
        }

        // The adapter gets the same array, so the row count matches the height calculated in
        // setDialogScreenSize.
        ListArrayAdapter adapter = new ListArrayAdapter(getActivity(), mStringArray, mAppStyle);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The caller's listener receives the parent, the row view, the position and the
                // id; getItemId returns the position, so the last two values are the same.
                mOnItemClickListener.onItemClick(arg0, arg1, arg2, arg3);
                getDialog().dismiss();
            }

        });

        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick(v);
                }
                getDialog().dismiss();
            }
        });
    }

    /**
     * Unlike the edit dialog, the sky-blue title background is set only inside this style branch,
     * so an unstyled list dialog has a plain title.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setDisplayStyle(LinearLayout mContent, TextView title, ListView listView, TextView cancel) {
        if (mAppStyle != null) {
            try {
                mContent.setBackground(mAppStyle.getFrameStyle());

                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAppStyle.getTextSizeTitle());
                title.setTextColor(mAppStyle.getTextColorTitle());

                UserInterfaceTool.setBackground(title,
                        BackgroundDrawable.getMainTopSoild(getActivity(),
                                R.color.bg_sky_blue));


                // The divider drawable comes from the style and separates the rows.
                listView.setDivider(mAppStyle.getDividerStyle());

                cancel.setBackground(mAppStyle.getButtonConfirmStyle());
                cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAppStyle.getTextSizeButton());
                cancel.setTextColor(mAppStyle.getTextColorButton());

                // Gives the cancel text different colours for its pressed and normal states.
                UserInterfaceTool.setPressedTextColor(cancel,
                        R.color.txt_big,
                        R.color.txt_context);
            } catch (NullPointerException e) {
                Log.w("TAG", e.toString());
            }
        }
    }

    private void setDialogScreenSize(LinearLayout mParent, LinearLayout mContent, TextView title, ListView listView, TextView cancel) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        //整體大小
        int ParentHigh = (dm.heightPixels * 2) / 3;
        // On a 1080x1920 screen, ParentHigh = 1920 * 2 / 3 = 1280 and ParentWidth = 900. The title
        // is 1280 / 8 = 160 px high, and each row gets a budget of 1280 * 3 / 24 = 160 px.
        int ParentWidth = (dm.widthPixels * 5) / 6;
        mParent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContent.setLayoutParams(new LinearLayout.LayoutParams(ParentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContent.setOrientation(LinearLayout.VERTICAL);

        //標題大小
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ParentHigh / 8);
        params.gravity = Gravity.CENTER;
        title.setGravity(Gravity.CENTER);
        title.setLayoutParams(params);

        //ListViewItem高度
        int listViewItemHigh = (ParentHigh * 3) / 24;

        //ListView大小
        int listViewHigh;
        //限制6個Item，如果大於6個，ListView可捲動
        if (mStringArray.length > 6) {
            // With more than six items the list gets a fixed height, e.g. 1280 * 3 / 4 - 54 = 906
            // px on 1080x1920, and scrolls.
            listViewHigh = ((ParentHigh * 3) / 4) - dm.widthPixels / 20;
        } else {
            // Otherwise the list is exactly as tall as its rows, e.g. 4 items give 640 px; an
            // empty array gives a list 0 px high.
            listViewHigh = listViewItemHigh * mStringArray.length;
        }

        LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listViewHigh);
        listViewParams.gravity = Gravity.CENTER_VERTICAL;
        listViewParams.setMargins(dm.widthPixels / 20, dm.widthPixels / 40, dm.widthPixels / 20, dm.widthPixels / 40);
        listView.setLayoutParams(listViewParams);

        //按鈕SubParent大小
        LinearLayout subParent = new LinearLayout(getActivity());
        // The button row has the same height as the title, ParentHigh / 8.
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ParentHigh / 8);
        buttonRowParams.setMargins(0, dm.widthPixels / 40, 0, dm.widthPixels / 40);
        subParent.setLayoutParams(buttonRowParams);
        // Vertical orientation lets the single cancel button, half the box width wide, be centered
        // horizontally by its gravity.
        subParent.setOrientation(LinearLayout.VERTICAL);

        //取消按鈕大小
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ParentWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT);
        // On 1080x1920 the button is 450 px wide with 27 px margins on each side.
        cancelParams.setMargins(dm.widthPixels / 40, 0, dm.widthPixels / 40, 0);
        cancelParams.gravity = Gravity.CENTER;
        cancel.setLayoutParams(cancelParams);
        cancel.setGravity(Gravity.CENTER);

        mParent.addView(mContent);
        mContent.addView(title);
        mContent.addView(listView);
        mContent.addView(subParent);
        subParent.addView(cancel);
    }

    @SuppressLint("ResourceAsColor")
    public class ListArrayAdapter extends BaseAdapter {
        private Context mContext;
        private String[] mStringArray;
        private AppStyleInterface mStyle;

        public ListArrayAdapter(Context context, String[] items, AppStyleInterface style) {
            this.mContext = context;
            mStringArray = items;
            mStyle = style;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView mContent;
            if (convertView != null) {
                // Recycled rows are reused as they are; their height was set when they were first
                // created.
                mContent = (TextView) convertView;
            } else {
                mContent = new TextView(mContext);
                mContent.setGravity(Gravity.CENTER);
                // Without a style the row keeps the default text size and colour.
                if (mStyle != null) {
                    mContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mStyle.getTextSizeCotent());
                    mContent.setTextColor(mStyle.getTextColorContent());
                }

                //限制6個Item，如果大於6個，ListView可捲動
                if (mStringArray.length > 6) {
                    // Six rows fill the visible list, e.g. a 906 px list gives rows of 151 px.
                    mContent.setHeight((parent.getHeight()) / 6);
                } else {
                    // Division happens before the subtraction, e.g. 4 items in a 640 px list give
                    // 640 / 4 - 1 = 159 px rows, so the rows leave a few pixels free.
                    mContent.setHeight((parent.getHeight()) / mStringArray.length - 1);
                }
            }

            // Applied to every row, new or recycled, so rows are transparent normally and sky blue
            // while pressed.
            UserInterfaceTool.setPressedBackgroundColor(mContent, R.color.transparent, R.color.bg_sky_blue);

            mContent.setText(mStringArray[position]);
            return mContent;
        }

        @Override
        public int getCount() {
            // Zero for an empty array, so getView is never called and the division by the length
            // in getView cannot be reached then.
            return mStringArray.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return mStringArray[position];
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Re-created by the system, the dialog has lost what its caller gave it, so it closes.
        if (savedInstanceState != null) {
            dismiss();
        }
        // The window is configured before onCreateView, because DialogFragment creates the dialog
        // first.
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        setDialogLayoutParameter(mDialog);

        return mDialog;
    }

    /**
     * Same window setup as the edit dialog but without a window animation: full screen, centered,
     * transparent and untitled.
     */
    private void setDialogLayoutParameter(Dialog mDialog) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(dm.widthPixels, dm.heightPixels);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // Must run before the dialog's content view is set, which DialogFragment does after
        // onCreateDialog returns.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        mDialog.onWindowAttributesChanged(lp);
    }
}
