/*
 * Stores records with child lists through the base database helper, and checks that they survive
 * opening the database at a newer version. `Notes` supplies the table name, columns and key that
 * the helper needs. A second test checks that `CategoryDB` returns main categories ordered by id,
 * not in the order of the server reply.
 */
package configuration.storage.database.belteza;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import configuration.storage.database.DataBaseAbstract;
import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.method.BelteZaParse;

@RunWith(RobolectricTestRunner.class)
public class CategoryDBTest {

	/** A table of the base helper's own, opened at the version given. */
	static class Notes extends DataBaseAbstract {
		Notes(int version) {
			super(RuntimeEnvironment.getApplication(), "Notes", null, version);
		}

		protected String getTableName() {
			return "Note";
		}

		protected String[] getTableColumn() {
			return new String[] { "noteID", "title", "text" };
		}

		protected String getKeyRowID() {
			return "_ID";
		}

		void save(ArrayList<APIData> notes) {
			// Each note goes in with its `line` children, keyed by `noteID`. The first test then
			// reads a child's `text` column back from the parent note's stored row.
			insertApidatasTwoTimes(notes, "line", "noteID", getTableColumn());
		}

		ArrayList<APIData> all() {
			// The first test expects every stored row back, in insertion order.
			return getApiDatas("", null, getTableColumn(), getKeyRowID());
		}
	}

	@Test
	public void recordsWithChildrenAreStoredAndKeptThroughAnUpgrade() {
		ArrayList<APIData> notes = new ArrayList<APIData>();
		for (String id : new String[] { "1", "2" }) {
			APIData note = new APIData("");
			note.putString("noteID", id);
			note.putString("title", "Note " + id);
			APIData line = new APIData("");
			line.putString("text", "Line " + id);
			note.putChildDataArrays("line", new ArrayList<APIData>(Arrays.asList(line)));
			notes.add(note);
		}
		// Saved at version 1 and read through a helper opened at version 2, so the upgrade must
		// keep both rows.
		new Notes(1).save(notes);

		ArrayList<APIData> stored = new Notes(2).all();
		assertEquals(2, stored.size());
		assertEquals("Note 2", stored.get(1).getString("title", ""));
		// The child line's text comes back on its parent note's row.
		assertEquals("Line 2", stored.get(1).getString("text", ""));
	}

	@Test
	public void mainCategoriesComeInIdOrder() {
		// The reply lists id 2 (B) before id 1 (A). `getMainCategory` must still return A first.
		String reply = "{\"StatusCode\":\"200\",\"itemCategory\":["
				+ "{\"itemCategoryID\":\"2\",\"name\":\"B\",\"icon\":\"\"},{\"itemCategoryID\":\"1\",\"name\":\"A\",\"icon\":\"\"}]}";
		CategoryDB db = new CategoryDB(RuntimeEnvironment.getApplication());
		db.insertCategory(BelteZaParse.parseCategory(reply).getChildDataArrays("itemCategory", new ArrayList<APIData>()));

		ArrayList<APIData> main = db.getMainCategory();
		assertEquals("A", main.get(0).getString("name", ""));
		assertEquals("B", main.get(1).getString("name", ""));
	}
}
