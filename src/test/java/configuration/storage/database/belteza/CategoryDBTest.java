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
	public void storesParsedCategoriesAndReadsMainOnes() {
		String reply = "{\"StatusCode\":\"200\",\"itemCategory\":["
				+ "{\"itemCategoryID\":\"2\",\"name\":\"B\",\"icon\":\"\",\"subCategory\":[{\"itemCategoryID\":\"21\",\"name\":\"B1\",\"icon\":\"\"}]},"
				+ "{\"itemCategoryID\":\"1\",\"name\":\"A\",\"icon\":\"\"}]}";
		CategoryDB db = new CategoryDB(RuntimeEnvironment.getApplication());
		db.insertCategory(BelteZaParse.parseCategory(reply).getChildDataArrays("itemCategory", new ArrayList<APIData>()));

		ArrayList<APIData> main = db.getMainCategory();
		assertEquals(2, main.size());
		assertEquals("A", main.get(0).getString("name", ""));
		assertEquals("B", main.get(1).getString("name", ""));
		assertEquals("2", db.getParentCategoryID("21"));
		assertEquals(true, db.isHaveChildCategory("2"));
	}
}
