/*
 * Turns a raw response string into an APIData for each endpoint. Each method creates an APIData
 * tagged with its endpoint's TAG from WellaNoColumn. It then calls ApiDataParseMethod.parseStrMap
 * once for each status code that endpoint defines, passing the same string, the code as text and
 * that code's key list, and returns the one APIData given to every call. Status codes are written
 * as literals here while key lists come from WellaNoColumn, so adding a RESPONSE_nnn array there
 * needs a matching call here, or its keys are never requested.
 */
package pro.wellano.obredex.method;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.Api.ApiData.ApiDataParseMethod;
import pro.wellano.obredex.constant.WellaNoColumn;

public class WellaNoParse {
	// /token

	public static APIData parseToken(String str) {
		// A fresh APIData is made on every call, so nothing from an earlier parse carries into
		// this one.
		APIData apiData = new APIData(WellaNoColumn.Token.TAG);

		// RESPONSE_200 for this endpoint is empty, so this call names no keys.
		ApiDataParseMethod.parseStrMap(apiData, str, "200",
				WellaNoColumn.Token.RESPONSE_200);

		ApiDataParseMethod.parseStrMap(apiData, str, "400",
				WellaNoColumn.Token.RESPONSE_400);

		return apiData;
	}

	// /captcha
	public static APIData parseCaptcha(String str) {
		APIData apiData = new APIData(WellaNoColumn.Captcha.TAG);

		ApiDataParseMethod.parseStrMap(apiData, str, "200",
				WellaNoColumn.Captcha.RESPONSE_200);
		ApiDataParseMethod.parseStrMap(apiData, str, "400",
				WellaNoColumn.Captcha.RESPONSE_400);
		return apiData;
	}

	// /register/new
	public static APIData parseRegisterNew(String str) {
		APIData apiData = new APIData(WellaNoColumn.RegisterNew.TAG);

		ApiDataParseMethod.parseStrMap(apiData, str, "200",
				WellaNoColumn.RegisterNew.RESPONSE_200);
		ApiDataParseMethod.parseStrMap(apiData, str, "400",
				WellaNoColumn.RegisterNew.RESPONSE_400);

		return apiData;
	}

	// /register/verify
	public static APIData parseRegisterVerify(String str) {
		APIData apiData = new APIData(WellaNoColumn.RegisterVerify.TAG);

		ApiDataParseMethod.parseStrMap(apiData, str, "200",
				WellaNoColumn.RegisterVerify.RESPONSE_200);
		// 220 gets its own call even though its key list equals the one for 200.
		ApiDataParseMethod.parseStrMap(apiData, str, "220",
				WellaNoColumn.RegisterVerify.RESPONSE_220);
		ApiDataParseMethod.parseStrMap(apiData, str, "400",
				WellaNoColumn.RegisterVerify.RESPONSE_400);

		return apiData;
	}

	// /register/resendverify
	public static APIData parseRegisterResendverify(String str) {
		APIData apiData = new APIData(WellaNoColumn.RegisterResendverify.TAG);

		ApiDataParseMethod.parseStrMap(apiData, str, "200",
				WellaNoColumn.RegisterResendverify.RESPONSE_200);
		ApiDataParseMethod.parseStrMap(apiData, str, "400",
				WellaNoColumn.RegisterResendverify.RESPONSE_400);

		return apiData;
	}

	// /register/cancelverify
	public static APIData parseRegisterCancelverify(String str) {
		APIData apiData = new APIData(WellaNoColumn.RegisterCancelverify.TAG);

		ApiDataParseMethod.parseStrMap(apiData, str, "200",
				WellaNoColumn.RegisterCancelverify.RESPONSE_200);
		ApiDataParseMethod.parseStrMap(apiData, str, "400",
				WellaNoColumn.RegisterCancelverify.RESPONSE_400);

		return apiData;
	}

	// /login
	public static APIData parseLogin(String str) {
		APIData apiData = new APIData(WellaNoColumn.Login.TAG);

		// Six calls run in the order 200, 220, 221, 400, 460, 464, and all of them must target
		// this same APIData instance.
		ApiDataParseMethod.parseStrMap(apiData, str, "200",
				WellaNoColumn.Login.RESPONSE_200);
		ApiDataParseMethod.parseStrMap(apiData, str, "220",
				WellaNoColumn.Login.RESPONSE_220);
		ApiDataParseMethod.parseStrMap(apiData, str, "221",
				WellaNoColumn.Login.RESPONSE_221);
		ApiDataParseMethod.parseStrMap(apiData, str, "400",
				WellaNoColumn.Login.RESPONSE_400);
		ApiDataParseMethod.parseStrMap(apiData, str, "460",
				WellaNoColumn.Login.RESPONSE_460);
		// 464 is passed only the error key, so neither code nor sessionID is requested for it.
		ApiDataParseMethod.parseStrMap(apiData, str, "464",
				WellaNoColumn.Login.RESPONSE_464);

		return apiData;
	}

	// /password/forget
	public static APIData parsePasswordForget(String str) {
		APIData apiData = new APIData(WellaNoColumn.PasswordForget.TAG);

		ApiDataParseMethod.parseStrMap(apiData, str, "200",
				WellaNoColumn.PasswordForget.RESPONSE_200);
		ApiDataParseMethod.parseStrMap(apiData, str, "400",
				WellaNoColumn.PasswordForget.RESPONSE_400);

		return apiData;
	}

	// /password/reset
	public static APIData parsePasswordReset(String str) {
		APIData apiData = new APIData(WellaNoColumn.PasswordReset.TAG);

		// RESPONSE_200 is empty here, so only the 400 call names keys to read.
		ApiDataParseMethod.parseStrMap(apiData, str, "200",
				WellaNoColumn.PasswordReset.RESPONSE_200);
		ApiDataParseMethod.parseStrMap(apiData, str, "400",
				WellaNoColumn.PasswordReset.RESPONSE_400);

		return apiData;
	}
}
