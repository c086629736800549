package pro.wellano.modular.RobertChou.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentModular {

	/**
	 * Replaces the container's content with newFragment (arguments set when bundle is non-null) and
	 * records the change under hereFragment's tag, so back restores the previous screen.
	 */
	public static void changeFragment(FragmentManager fragmentManager, int id, Fragment hereFragment,
			Fragment newFragment, Bundle bundle) {
		// A null bundle leaves newFragment's existing arguments in place.
		if (bundle != null) {
			newFragment.setArguments(bundle);
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(id, newFragment);
		// hereFragment must not be null. A null tag still records an unnamed back-stack entry.
		ft.addToBackStack(hereFragment.getTag());
		ft.commit();
	}
}
