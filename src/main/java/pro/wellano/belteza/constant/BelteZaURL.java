/*
 * Builds API request URLs by joining a base chosen by the Official flag, a "/" plus the language
 * segment from the app's string resources, and the caller's path.
 */
package pro.wellano.belteza.constant;

import android.content.Context;

import pro.wellano.cmarketapi.R;

public class BelteZaURL {
	private static final String URL_OFFICAL = "https://api.shop.example/api/v1/android";
	private static final String URL_DEV = "http://dev.api.shop.example/api/v1/android";

	private static String getURLLanguage(Context context){
		String Language="/";
		Language+=context.getResources().getString(R.string.http_language);
		return Language;
	}
	private static String getURL(Context context, Boolean Official){
		if(Official)
			return URL_OFFICAL+getURLLanguage(context);
		else
			return URL_DEV+getURLLanguage(context);
	}
	/**
	 * Post is appended as given. For example, with language resource "en" and Post "/login", the
	 * result is the chosen base plus "/en/login".
	 */
	public static String getPostURL(Context context,Boolean Official,String Post){
		return getURL(context, Official)+Post;
	}
}
