/*
 * Backs an Android list view with a mixed list of row objects, where each row builds its own view
 * and decides whether it can be clicked. Callers fill the list through the add methods. They
 * either pass ready rows or pass strings, resource ids and flags that get wrapped in one of three
 * row types. The list view then reads the count, items, enabled state and views by position.
 * Screen size is read from shared preferences once, in the constructor.
 */
package pro.wellano.modular.RobertChou.Customlv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import pro.wellano.modular.RobertChou.Customlv.modular.CustomListView2str1arrowVertical;
import pro.wellano.modular.RobertChou.Customlv.modular.CustomListView2tv1arrowHorizontal;
import pro.wellano.modular.RobertChou.Customlv.modular.CustomListViewTitle1tv;
import pro.wellano.modular.RobertChou.SharedPrefernece.SharedPreferencesControl;

public class CustomListViewAdapter extends  BaseAdapter {

    private  Context context;
    protected ArrayList<CustomListViewList> resultList;
    private LayoutInflater layoutInflater;

    /**
     * Set once by GetScreen during construction from values stored in shared preferences, and 0
     * before that.
     */
    int ScreenWidth=0;
    int ScreenHeight=0;

	public CustomListViewAdapter(Context context) {
		super();
		this.context = context;
        // The inflater is kept here and handed to every row's getViewForListElement, so rows do
        // not fetch their own.
        layoutInflater=(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Starts empty, so getCount returns 0 until an add method has been called.
        resultList=new ArrayList<CustomListViewList>();
        GetScreen();
	}
    /*
	 *獲取{螢幕長度}........................................./
	 */
    private void GetScreen(){
        ScreenWidth=SharedPreferencesControl.getScreenWidthInt(context);
        ScreenHeight=SharedPreferencesControl.getScreenHeightInt(context);
    }

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public Object getItem(int position) {
		return  resultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the row's position, so no separate stable id is stored per row.
		return  position;
    }
    /*
	 *填充元素........................................../
	 */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// The row itself inflates or reuses convertView, and it also receives the position.
    	return  resultList.get(position).getViewForListElement(layoutInflater, context, convertView, position);
    }


    /**
     * 添加List
     * */
    public void addList( List<CustomListViewList> elements)
    {
    	// Appends the given rows after any rows already held, keeping their order.
    	resultList.addAll(elements);
    }
    
    public void addListItem( CustomListViewList elements)
    {
    	resultList.add(elements);
    }

    
    @Override
    public boolean isEnabled(int position) {
        	// A row whose isClickable is false is still drawn, but the list treats it as disabled
        	// and ignores taps on it.
        	return resultList.get(position).isClickable();
    }

    /**
     * 2行文字標題和文字內容可藉此Function新增(垂直排列)。
     * @param title  =標題字串
     * @param content =內容字串
     * @param bkresid =背景Resource _id
     * @param isclickable =是否可點選
     * @param showarrow =是否顯示右側箭頭
     */
    public void add2str1arrowVertical(String title,String content,int bkresid,Boolean isclickable,Boolean showarrow){
        CustomListView2str1arrowVertical TwoStrOneArrownew=new CustomListView2str1arrowVertical();
        TwoStrOneArrownew.setTitle(title,content, bkresid,isclickable,showarrow);
        resultList.add(TwoStrOneArrownew);
    }
    public void add2str1arrowHorizontal(String title,String content,int bkresid,Boolean isclickable,Boolean showarrow){
        CustomListView2tv1arrowHorizontal TwoStrOneArrownewHorizontal=new CustomListView2tv1arrowHorizontal();
        TwoStrOneArrownewHorizontal.Set(title, content, bkresid, isclickable, showarrow);
        resultList.add(TwoStrOneArrownewHorizontal);
    }
    /**
     * 1行文字Title
     * @param title  =標題字串
     * @param bkresid =背景Resource _id
     * @param tvgrivity =文字對齊方式
     * @param isclickable =是否可點選
     */
    public void addTitle1tv(String title,int bkresid,int selector,int tvgrivity,Boolean isclickable){
        // The selector id is passed to the row along with the background id, gravity and clickable
        // flag.
        CustomListViewTitle1tv customListViewTitle1tvnew=new CustomListViewTitle1tv();
        customListViewTitle1tvnew.Set(title,bkresid,selector, tvgrivity, isclickable);
        resultList.add(customListViewTitle1tvnew);
    }
    


}
