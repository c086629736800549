package pro.wellano.modular.RobertChou.Customlv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One row of a CustomListViewAdapter. It builds its own view and reuses convertView only when that
 * view was made from the same layout.
 */
public abstract class CustomListViewList {

    /**
     * Each subclass's setter sets this.
     */
    protected boolean clickable;

    public abstract View getViewForListElement(LayoutInflater inflater, Context context, View convertView, int position);

    public boolean isClickable() {
        return clickable;
    }

    protected static View getRowView(LayoutInflater inflater, View convertView, int layoutID) {
        // The tag holds the layout id. A recycled row from another layout, or an untagged view, is
        // inflated afresh because its child ids would be missing.
        if (convertView != null && Integer.valueOf(layoutID).equals(convertView.getTag())) {
            return convertView;
        }
        View view = inflater.inflate(layoutID, null);
        view.setTag(layoutID);
        return view;
    }
}
