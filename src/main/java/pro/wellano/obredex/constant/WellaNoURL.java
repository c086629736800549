/*
 * Builds full endpoint URLs as the base URL, then "/" and the localized http_language string
 * resource, then the endpoint path, with the live or dev base chosen by a flag.
 */
package pro.wellano.obredex.constant;

import android.content.Context;

import pro.wellano.cmarketapi.R;

public class WellaNoURL {
	private static final String URL_OFFICAL = "https://service.example/api/v1/android";
	private static final String URL_DEV = "https://dev.service.example/api/v1/android";

	private static String getURLLanguage(Context context) {
		String language = "/";
		language += context.getResources().getString(R.string.http_language);
		return language;
	}

	private static String getURL(Context context, Boolean isOffical) {
		// isOffical is a Boolean that is unboxed here, so null throws NullPointerException; true
		// picks URL_OFFICAL.
		return isOffical ? URL_OFFICAL + getURLLanguage(context) : URL_DEV
				+ getURLLanguage(context);
	}

	public static String getPostURL(Context context, Boolean isOffical,
			String post) {
		return getURL(context, isOffical) + post;
	}
}
