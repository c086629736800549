/*
 * Sends each endpoint's request and returns the server's reply as a string. Each POST method
 * builds a new list of name-value pairs and copies named fields out of the given APIData through
 * ApiDataPostMethod, on its required or optional path per field. It then resolves the URL with
 * WellaNoURL.getPostURL and hands the list and URL to HttpPostTool.postNameValuePair; the captcha
 * call is a GET with no body. The class keeps no fields, so calls share no state, and the returned
 * string is the input the matching WellaNoParse method takes.
 */
package pro.wellano.obredex.method;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.Api.ApiData.ApiDataPostMethod;
import pro.wellano.Api.tool.HttpPostTool;
import pro.wellano.obredex.constant.WellaNoColumn;
import pro.wellano.obredex.constant.WellaNoURL;

public class WellaNoPost {
	// /token
	public static String postToken(Context context, Boolean isOffical,
			APIData apiData) {
		// The list is local, so a request never carries fields left over from another call, and
		// fields are appended in the order of the add calls below.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.Token.SYSTEM, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.Token.DEVICETOKEN, apiData);
		// sessionID is the only optional field in this request; system and deviceToken go through
		// the required path.
		ApiDataPostMethod.addNameValuePairOptional(nvps,
				WellaNoColumn.Token.SESSION_ID, apiData);

		// The URL is rebuilt on every call from isOffical and the current language resource.
		return HttpPostTool.postNameValuePair(context, nvps,
				WellaNoURL.getPostURL(context, isOffical,
						WellaNoColumn.Token.POST));
	}

	// /captcha
	public static String getCaptcha(Context context, Boolean isOffical) {
		// Takes no APIData, so this request sends no system value or other fields, only the path,
		// fetched with HttpPostTool.get.
		return HttpPostTool.get(context, WellaNoURL.getPostURL(
				context, isOffical, WellaNoColumn.Captcha.POST));
	}

	// /register/new
	public static String postRegisterNew(Context context, Boolean isOffical,
			APIData apiData) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		// The five required fields are added in POST_LIST order, and the promo code is added last.
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.RegisterNew.SYSTEM, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.RegisterNew.EMAIL, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.RegisterNew.COUNTRYCODE, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.RegisterNew.CELLPHONE, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.RegisterNew.PASSWORD, apiData);
		ApiDataPostMethod.addNameValuePairOptional(nvps,
				WellaNoColumn.RegisterNew.PROMOCODE, apiData);

		return HttpPostTool.postNameValuePair(context, nvps,
				WellaNoURL.getPostURL(context, isOffical,
						WellaNoColumn.RegisterNew.POST));
	}

	// /register/verify
	public static String postRegisterVerify(Context context, Boolean isOffical,
			APIData apiData) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		// All five fields, including the check code and both captcha values, go through the
		// required path.
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.RegisterVerify.SYSTEM, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.RegisterVerify.SESSION_ID, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.RegisterVerify.CHECKCODE, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.RegisterVerify.CAPTCHAID, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.RegisterVerify.CAPTCHA, apiData);

		return HttpPostTool.postNameValuePair(context, nvps,
				WellaNoURL.getPostURL(context, isOffical,
						WellaNoColumn.RegisterVerify.POST));
	}

	// /register/resendverify
	public static String postRegisterResendverify(Context context,
			Boolean isOffical, APIData apiData) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.RegisterResendverify.SYSTEM, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.RegisterResendverify.ACCOUNT, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.RegisterResendverify.COUNTRYCODE, apiData);
		// Unlike Login, this request also sends sessionID, added last after account and
		// countryCode.
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.RegisterResendverify.SESSION_ID, apiData);

		return HttpPostTool.postNameValuePair(
				context,
				nvps,
				WellaNoURL.getPostURL(context, isOffical,
						WellaNoColumn.RegisterResendverify.POST));
	}

	// /register/cancelverify
	public static String postRegisterCancelverify(Context context,
			Boolean isOffical, APIData apiData) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.RegisterCancelverify.SYSTEM, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.RegisterCancelverify.SESSION_ID, apiData);
		// accountType is sent only by this endpoint.
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.RegisterCancelverify.ACCOUNTTYPE, apiData);

		return HttpPostTool.postNameValuePair(
				context,
				nvps,
				WellaNoURL.getPostURL(context, isOffical,
						WellaNoColumn.RegisterCancelverify.POST));
	}

	// /login
	public static String postLogin(Context context, Boolean isOffical,
			APIData apiData) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		// Login sends no sessionID, and all four of its fields go through the required path; its
		// reply carries sessionID under 200, 220, 221 or 460.
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.Login.SYSTEM, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.Login.ACCOUNT, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.Login.COUNTRYCODE, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.Login.PASSWORD, apiData);

		return HttpPostTool.postNameValuePair(
				context,
				nvps,
				WellaNoURL.getPostURL(context, isOffical,
						WellaNoColumn.Login.POST));
	}

	// /password/forget
	public static String postPasswordForget(Context context, Boolean isOffical,
			APIData apiData) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.PasswordForget.SYSTEM, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.PasswordForget.ACCOUNT, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.PasswordForget.SESSION_ID, apiData);
		// The field order here, with sessionID before countryCode, differs from POST_LIST; the
		// body follows the order of these calls, not that list.
		ApiDataPostMethod.addNameValuePairOptional(nvps,
				WellaNoColumn.PasswordForget.COUNTRYCODE, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.PasswordForget.CAPTCHAID, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.PasswordForget.CAPTCHA, apiData);

		return HttpPostTool.postNameValuePair(
				context,
				nvps,
				WellaNoURL.getPostURL(context, isOffical,
						WellaNoColumn.PasswordForget.POST));
	}

	// /password/reset
	public static String postPasswordReset(Context context, Boolean isOffical,
			APIData apiData) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		// The list starts with sessionID, and each of the five fields goes through the required
		// path.
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.PasswordReset.SESSION_ID, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.PasswordReset.CHECKCODE, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.PasswordReset.NEWPASSWORD, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.PasswordReset.CAPTCHAID, apiData);
		ApiDataPostMethod.addNameValuePairRequired(nvps,
				WellaNoColumn.PasswordReset.CAPTCHA, apiData);

		return HttpPostTool.postNameValuePair(context, nvps,
				WellaNoURL.getPostURL(context, isOffical,
						WellaNoColumn.PasswordReset.POST));
	}
}
