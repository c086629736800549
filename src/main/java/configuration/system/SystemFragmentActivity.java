/*
 * An empty FragmentActivity subclass that adds no behaviour of its own.
 */
package configuration.system;

import android.support.v4.app.FragmentActivity;

public class SystemFragmentActivity extends FragmentActivity {
}
