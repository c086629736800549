package pro.wellano.modular.RobertChou.Check;

import android.util.Patterns;

public class CheckModular {

	/** An optionally negative whole number such as "200" or "-1"; "" is not one. */
	public static boolean isNumeric(String str) {
		// There is no length limit, so "99999999999" passes though it overflows int. A null str
		// throws.
		return str.matches("-?[0-9]+");
	}

	/**
	 * The whole string must match Android's email pattern. A null email throws.
	 */
	public static boolean isEmailValid(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
