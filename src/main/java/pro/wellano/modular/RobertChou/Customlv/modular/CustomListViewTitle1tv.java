/*
 * Stores a title row's text, two background resources, a gravity and the clickable flag, and
 * paints them onto a new or reused lvitem_1tvtitle view on each getViewForListElement call. The
 * row background goes on the outer layout and the selector on the text view itself. Set must run
 * first; a gravity left at 0 makes TextView align the text top-start.
 */
package pro.wellano.modular.RobertChou.Customlv.modular;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import pro.wellano.libraryrobertchou.R;
import pro.wellano.modular.RobertChou.Customlv.CustomListViewList;

/** A one-line title row: bkresid is the row's background, selector the text's background. */
public class CustomListViewTitle1tv extends CustomListViewList {

    private String title;
    private int bkResId, selectorResId, gravity;

    public void Set(String title, int bkResId, int selectorResId, int gravity, Boolean isClickable) {
        this.title = title;
        this.bkResId = bkResId;
        this.selectorResId = selectorResId;
        this.gravity = gravity;
        this.clickable = isClickable;
    }

    @Override
    public View getViewForListElement(LayoutInflater inflater, Context context, View convertView, int position) {
        View view = getRowView(inflater, convertView, R.layout.lvitem_1tvtitle);
        view.findViewById(R.id.rl_lvitem_title).setBackgroundResource(bkResId);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_lvitem_title);
        tv_title.setBackgroundResource(selectorResId);
        tv_title.setGravity(gravity);
        tv_title.setText(title);
        return view;
    }
}
