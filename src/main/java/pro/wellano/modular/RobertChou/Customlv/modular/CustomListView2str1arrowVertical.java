/*
 * Holds the texts, background and arrow flag of one list row. On each getViewForListElement call
 * it writes every one of them onto a new or reused lvitem_2str1arrowvertical view, so a reused row
 * never keeps an earlier row's values. setTitle must run before the row is drawn; until then the
 * texts are null and bkResId is 0.
 */
package pro.wellano.modular.RobertChou.Customlv.modular;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import pro.wellano.libraryrobertchou.R;
import pro.wellano.modular.RobertChou.Customlv.CustomListViewList;

/** A title above its content, with an optional arrow on the right. */
public class CustomListView2str1arrowVertical extends CustomListViewList {

    private String title, content;
    private int bkResId;
    private boolean showArrow;

    /**
     * The Boolean flags are unboxed into primitive fields, so passing null for either throws
     * NullPointerException.
     */
    public void setTitle(String title, String content, int bkResId, Boolean isClickable, Boolean showArrow) {
        this.title = title;
        this.content = content;
        this.bkResId = bkResId;
        this.clickable = isClickable;
        this.showArrow = showArrow;
    }

    @Override
    public View getViewForListElement(LayoutInflater inflater, Context context, View convertView, int position) {
        View view = getRowView(inflater, convertView, R.layout.lvitem_2str1arrowvertical);
        view.setBackgroundResource(bkResId);
        ((TextView) view.findViewById(R.id.tv_lvitem_2str1arrow_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_lvitem_2str1arrow_content)).setText(content);
        view.findViewById(R.id.iv_lvitem_2str1arrow_arrow).setVisibility(showArrow ? View.VISIBLE : View.GONE);
        return view;
    }
}
