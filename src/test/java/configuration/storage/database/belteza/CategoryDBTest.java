package configuration.storage.database.belteza;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.method.BelteZaParse;

@RunWith(RobolectricTestRunner.class)
public class CategoryDBTest {

	@Test
	public void mainCategoriesComeInIdOrder() {
		String reply = "{\"StatusCode\":\"200\",\"itemCategory\":["
				+ "{\"itemCategoryID\":\"2\",\"name\":\"B\",\"icon\":\"\"},{\"itemCategoryID\":\"1\",\"name\":\"A\",\"icon\":\"\"}]}";
		CategoryDB db = new CategoryDB(RuntimeEnvironment.getApplication());
		db.insertCategory(BelteZaParse.parseCategory(reply).getChildDataArrays("itemCategory", new ArrayList<APIData>()));

		ArrayList<APIData> main = db.getMainCategory();
		assertEquals("A", main.get(0).getString("name", ""));
		assertEquals("B", main.get(1).getString("name", ""));
	}
}
