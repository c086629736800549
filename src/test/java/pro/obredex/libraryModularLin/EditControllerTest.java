/*
 * Tests EditController as an undo/redo history of copied steps with a saved marker. isEdited
 * reports whether the current step differs from the step marked as saved. Steps are lists of
 * Shape, whose clone copies its colour, and colors flattens a returned step so it can be compared.
 */
package pro.obredex.libraryModularLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EditControllerTest {

	/**
	 * A minimal CustomCloneable whose clone holds only the colour string, so changing the
	 * original's field later does not reach a stored copy.
	 */
	static class Shape implements EditController.CustomCloneable {
		String color;

		Shape(String color) {
			this.color = color;
		}

		@Override
		public Object clone() {
			return new Shape(color);
		}
	}

	private static ArrayList<Shape> drawing(String... colors) {
		ArrayList<Shape> shapes = new ArrayList<Shape>();
		for (String color : colors)
			shapes.add(new Shape(color));
		return shapes;
	}

	private static List<String> colors(ArrayList<?> step) {
		List<String> colors = new ArrayList<String>();
		for (Object shape : step)
			colors.add(((Shape) shape).color);
		return colors;
	}

	@Test
	public void undoesAndRedoesStepsWithTheSavedFlag() {
		EditController history = new EditController();
		ArrayList<Shape> opened = drawing("red");
		// The first pushed step counts as saved, so isEdited stays false until another step is
		// pushed.
		history.pushStep(opened, "open");
		assertFalse(history.isEdited());
		// The original is changed after pushing; the later undo still returns "red", which shows
		// the history stored a copy.
		opened.get(0).color = "blue";
		history.pushStep(drawing("red", "green"), "add green");
		history.pushStep(drawing("red", "green", "blue"), "add blue");
		assertTrue(history.isEdited());

		// getPreviousStep moves back one step and returns it, and the current tag follows to "add
		// green".
		assertEquals(Arrays.asList("red", "green"), colors(history.getPreviousStep()));
		assertEquals("add green", history.getCurrentStepTag());
		assertEquals("a copy was stored", Arrays.asList("red"), colors(history.getPreviousStep()));
		assertFalse(history.isEdited());
		// At the first step there is nothing older, so undo returns null.
		assertNull(history.getPreviousStep());
		// getNextStep moves forward again and returns that step.
		assertEquals(Arrays.asList("red", "green"), colors(history.getNextStep()));

		// Marks the current step, red and green, as saved.
		history.setSaved(true);
		assertFalse(history.isEdited());
		// Pushing after an undo drops the redo steps; a null tag reads back as -1.
		history.pushStep(drawing("yellow"), null);
		assertNull("redo branch dropped", history.getNextStep());
		assertEquals(-1, history.getCurrentStepTag());
		assertTrue(history.isEdited());
		// Undoing back to the saved step clears isEdited. Undoing once more and then pushing drops
		// the saved step with the redo branch, so no step matches the mark.
		history.getPreviousStep();
		assertFalse(history.isEdited());
		history.getPreviousStep();
		history.pushStep(drawing("black"), null);
		assertTrue("the saved step was dropped", history.isEdited());

		// clear empties the history, and the next push again counts as the saved state.
		history.clear();
		assertNull(history.getPreviousStep());
		history.pushStep(drawing("white"), "new drawing");
		assertFalse(history.isEdited());
	}

	@Test
	public void keepsTheLastTenSteps() {
		EditController history = new EditController();
		// Twelve pushes tagged 0 to 11 leave only the last ten, c2 to c11, so nine undos from c11
		// reach c2. The saved first step c0 was dropped, so isEdited is true.
		for (int i = 0; i < 12; i++)
			history.pushStep(drawing("c" + i), i);
		int undos = 0;
		ArrayList<?> step, oldest = null;
		while ((step = history.getPreviousStep()) != null) {
			oldest = step;
			undos++;
		}
		assertEquals(9, undos);
		assertEquals(Arrays.asList("c2"), colors(oldest));
		assertTrue("the saved state was dropped", history.isEdited());
		// setSaved(true) re-marks the current step, c2, as saved.
		history.setSaved(true);
		assertFalse(history.isEdited());
	}
}
