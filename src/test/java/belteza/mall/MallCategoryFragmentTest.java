package belteza.mall;

import static belteza.mall.MallCategoryMenuTest.items;
import static belteza.mall.MallCategoryMenuTest.serverItems;
import static belteza.mall.MallCategoryMenuTest.shown;
import static belteza.mall.MallCategoryMenuTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import belteza.RunningApp;
import belteza.main.MainFragmentActivity;
import pro.wellano.dmgcat.R;

public class MallCategoryFragmentTest extends RunningApp {

	@Test
	public void aCategoryOfTwoPagesOffersThePickerAndPageTwoShowsItsItems() {
		MallCategoryFragment shown = allOfTheFirstCategory(startApp());
		assertEquals("保養", text(shown, R.id.tv_mallMain_title));
		assertEquals(View.VISIBLE, shown.getView().findViewById(R.id.ll_catergory_pages).getVisibility());
		assertEquals(serverItems("1", "1"), items(grid(shown)));

		ListView pages = pagePicker(shown);
		assertEquals(2, pages.getAdapter().getCount());
		pages.performItemClick(null, 1, 1);
		waitFor(() -> text(shown, R.id.btn_category_pages).equals("2"));
		assertEquals(serverItems("1", "2"), items(grid(shown)));
	}

	@Test
	public void offlinePagePickKeepsThePageAndTellsNoNetwork() {
		MallCategoryFragment shown = allOfTheFirstCategory(startApp());
		Context context = shown.getActivity();
		List<String> firstPage = serverItems("1", "1");
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		int toasts = ShadowToast.shownToastCount();
		pagePicker(shown).performItemClick(null, 1, 1);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(context.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(shown, R.id.btn_category_pages));
		assertEquals(firstPage, items(grid(shown)));
	}

	/** Menu, the first category, then its "all" row. */
	private static MallCategoryFragment allOfTheFirstCategory(MainFragmentActivity main) {
		main.findViewById(R.id.ib_mallMain_menu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView categories = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.ll_mallleft).getView().findViewById(R.id.lv_mallleft_category);
		categories.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		main.getSupportFragmentManager().findFragmentById(R.id.ll_mallleft).getView().findViewById(R.id.tv_select_category_all).performClick();
		return shown(main, MallCategoryFragment.class);
	}

	private static ListView pagePicker(MallCategoryFragment shown) {
		shown.getView().findViewById(R.id.btn_category_pages).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) shown.getFragmentManager().findFragmentByTag("");
		return listIn(dialog.getView());
	}

	static ListView listIn(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (listIn(((ViewGroup) view).getChildAt(i)) != null)
				return listIn(((ViewGroup) view).getChildAt(i));
		return null;
	}

	private static GridView grid(MallCategoryFragment shown) {
		return (GridView) shown.getView().findViewById(R.id.gv_adapter_mallMain_vp);
	}
}
