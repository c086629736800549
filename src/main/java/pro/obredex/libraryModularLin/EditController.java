package pro.obredex.libraryModularLin;

import java.util.ArrayList;

/**
 * 设计撤销回复器
 */
public class EditController {

	/**
	 * 放入历史的对象要实现clone，历史记录中保存和返回的都是clone()后的副本，
	 * 之后对原对象的修改不会影响已存入的记录。
	 */
	public interface CustomCloneable extends Cloneable {
		Object clone();
	}

	private ArrayList<ArrayList<CustomCloneable>> histroyList = new ArrayList<ArrayList<CustomCloneable>>();
	private ArrayList<Object> tagList = new ArrayList<Object>();

	private int position = -1;
	/**
	 * Used to record the initial position of the record list after each
	 * save，positionInit = position
	 */
	private int positionInit = 0;
	/**
	 * Set the maximum number of records
	 */
	private final int LIMIT_RECORD_COUNT = 10;

	@SuppressWarnings("unchecked")
	public void pushStep(ArrayList<? extends CustomCloneable> items, Object tag) {

		// Below the limit, the new step comes after the current position. At the limit, the oldest
		// step is dropped and position stays at LIMIT_RECORD_COUNT - 1.
		if (position < LIMIT_RECORD_COUNT - 1) {
			/**
			 * If the maximum number of records is not exceeded, push the record
			 * normal.
			 */
			// Clear the log after the record
			if (position < histroyList.size() - 1) {
				// This drops redo steps after position, so a new push after an undo discards the
				// undone branch; if the saved step is among them, isEdited stays true until the
				// next save.
				if (positionInit > position)
					mIsReachesMax = true;
				for (int i = histroyList.size() - 1; position < histroyList.size() - 1; i--) {
					histroyList.remove(i);
					tagList.remove(i);
				}
			}
			// Clone object, ensure immutability and data reliability.
			ArrayList<CustomCloneable> clones = new ArrayList<CustomCloneable>();
			for (int i = 0; i < items.size(); i++) {
				CustomCloneable clone = (CustomCloneable) items.get(i).clone();
				clones.add(clone);
			}
			// Push the log
			histroyList.add(clones);
			addTag(tag);
			position++;

		} else {
			// Once the oldest step has been dropped, isEdited stays true until setSaved(true) is
			// called or the history is cleared.
			mIsReachesMax = true;
			/**
			 * If the maximum value is exceeded, remove the original lowest bit
			 * log.
			 */
			histroyList.remove(0);
			tagList.remove(0);
			// Clone object, ensure immutability and data reliability.
			ArrayList<CustomCloneable> clones = new ArrayList<CustomCloneable>();
			for (int i = 0; i < items.size(); i++) {
				CustomCloneable clone = (CustomCloneable) items.get(i).clone();

				clones.add(clone);
			}
			// Push the log
			histroyList.add(clones);
			addTag(tag);

		}

	}

	@SuppressWarnings("unchecked")
	public ArrayList<?> getPreviousStep() {
		// Null means there is nothing left to undo; step 0 is the oldest state that can be
		// restored.
		if (position > 0) {
			// A clone is returned, so changes the caller makes cannot alter the stored history.
			ArrayList<CustomCloneable> step = histroyList.get(position - 1);
			position--;
			// Clone an Object and return it.
			ArrayList list = new ArrayList<>();
			for (int i = 0; i < step.size(); i++) {
				CustomCloneable clone = (CustomCloneable) step.get(i).clone();
				list.add(clone);
			}
			return list;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<?> getNextStep() {
		if (position < histroyList.size() - 1) {
			position++;
			ArrayList<CustomCloneable> step = histroyList.get(position);
			// Clone an Object and return it.
			ArrayList list = new ArrayList<>();
			for (int i = 0; i < step.size(); i++) {
				CustomCloneable clone = (CustomCloneable) step.get(i).clone();
				list.add(clone);
			}
			return list;
		}
		return null;
	}

	public void clear() {
		histroyList.clear();
		tagList.clear();
		mIsEdited = false;
		mIsReachesMax = false;
		this.position = -1;
		positionInit = 0;
	}

	private boolean mIsEdited = false;
	private boolean mIsReachesMax = false;

	public boolean isEdited() {
		// This compares the current step with the last saved step.
		if (position != positionInit) {
			mIsEdited = true;
		} else if (position == positionInit) {
			mIsEdited = false;
		}
		return mIsEdited | mIsReachesMax;
	}

	public void setSaved(boolean isSaved) {
		if (isSaved) {
			positionInit = position;
			mIsReachesMax = false;
		} else {
			// Passing false sets the saved point back to step 0, so the first step counts as
			// unedited.
			positionInit = 0;
		}
	}

	private void addTag(Object tag) {
		if (tag != null) {
			tagList.add(tag);
		} else {
			// A null tag is stored as -1 so that tagList stays index-aligned with histroyList.
			tagList.add(-1);
		}
	}

	public Object getCurrentStepTag() {
		// This throws IndexOutOfBoundsException when nothing has been pushed yet, since position
		// is -1.
		return tagList.get(position);
	}

}
