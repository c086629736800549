/*
 * Empty Activity subclass that adds nothing to Activity and suppresses lint's NewApi check.
 */
package pro.wellano.cmarketapi;

import android.annotation.SuppressLint;
import android.app.Activity;

@SuppressLint("NewApi")
public class MainActivity extends Activity {
}
