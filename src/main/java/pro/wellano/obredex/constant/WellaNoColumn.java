/*
 * Holds the fixed strings that describe each server endpoint. There is one nested class per
 * endpoint, holding the tag given to the parsed APIData, the path added to the base URL, the
 * request field names, and, for each status code such as 200 or 400, the response keys to read.
 * WellaNoPost uses the path and field-name constants to build and send a request. WellaNoParse
 * passes the TAG to a new APIData, and passes each RESPONSE_nnn array with its status code to
 * ApiDataParseMethod.parseStrMap. Every field here is static final, and nothing is computed at run
 * time.
 */
package pro.wellano.obredex.constant;

/**
 * Acts only as a namespace with no instance state. Each endpoint keeps its own copies of names
 * such as SYSTEM or ERROR, so editing one class's copy changes only that endpoint's requests and
 * parsing.
 */
public class WellaNoColumn {
	public final static class Token {
		/**
		 * Passed to the APIData constructor in WellaNoParse.parseToken, so every parsed reply from
		 * this endpoint carries this tag.
		 */
		public final static String TAG = "Token";

		/**
		 * WellaNoURL.getPostURL appends this after the base URL and the language segment, which
		 * has no trailing slash, so the leading slash is what separates them.
		 */
		public final static String POST = "/token";
		/**
		 * POST_LIST is a list of names only; the request itself is built field by field in
		 * WellaNoPost, so a change here does not change what is sent.
		 */
		public final static String[] POST_LIST = { Token.SYSTEM,
				Token.DEVICETOKEN, Token.SESSION_ID

		};

		/**
		 * An empty array, so parseToken still calls parseStrMap for status 200 but names no keys
		 * to read.
		 */
		public final static String[] RESPONSE_200 = {};

		/**
		 * Every nested class lists error and code for 400; only Login adds further lists
		 * containing error, under 460 and 464.
		 */
		public final static String[] RESPONSE_400 = { Token.ERROR, Token.CODE };

		public final static String SYSTEM = "system";
		public final static String DEVICETOKEN = "deviceToken";
		public final static String SESSION_ID = "sessionID";

		public final static String ERROR = "error";
		public final static String CODE = "code";

	}

	public final static class Captcha {
		public final static String TAG = "Captcha";

		public final static String POST = "/captcha";
		/**
		 * Empty because WellaNoPost.getCaptcha fetches this path with a GET and sends no fields.
		 */
		public final static String[] POST_LIST = {

		};

		/**
		 * captchaID here is the same key name that RegisterVerify, PasswordForget and
		 * PasswordReset send in their requests.
		 */
		public final static String[] RESPONSE_200 = { Captcha.CAPTCHAID,
				Captcha.DATA };

		public final static String[] RESPONSE_400 = { Captcha.ERROR,
				Captcha.CODE };

		public final static String CAPTCHAID = "captchaID";
		public final static String DATA = "data";

		public final static String ERROR = "error";
		public final static String CODE = "code";

	}

	public final static class RegisterNew {
		public final static String TAG = "RegisterNew";

		public final static String POST = "/register/new";
		/**
		 * PROMOCODE is the only field here that WellaNoPost adds as optional; the other five
		 * are added as required.
		 */
		public final static String[] POST_LIST = { RegisterNew.SYSTEM,
				RegisterNew.EMAIL, RegisterNew.COUNTRYCODE,
				RegisterNew.CELLPHONE, RegisterNew.PASSWORD,
				RegisterNew.PROMOCODE };

		/**
		 * The session ID comes back under sessionID, the same key name that the verify, resend and
		 * cancel requests send.
		 */
		public final static String[] RESPONSE_200 = { RegisterNew.SESSION_ID };

		public final static String[] RESPONSE_400 = { RegisterNew.ERROR,
				RegisterNew.CODE };

		public final static String SYSTEM = "system";
		public final static String EMAIL = "email";
		public final static String COUNTRYCODE = "countryCode";
		public final static String CELLPHONE = "cellphone";
		public final static String PASSWORD = "password";
		public final static String PROMOCODE = "promoCode";

		public final static String SESSION_ID = "sessionID";

		public final static String ERROR = "error";
		public final static String CODE = "code";
	}

	public final static class RegisterVerify {
		public final static String TAG = "RegisterVerify";

		public final static String POST = "/register/verify";
		/**
		 * These names are declared further down, but because they are qualified compile-time
		 * constant strings, the compiler inlines their values and the array holds no nulls. If one
		 * of them were given a non-constant initializer, this array, which is built first, would
		 * hold null in its place.
		 */
		public final static String[] POST_LIST = { RegisterVerify.SYSTEM,
				RegisterVerify.SESSION_ID, RegisterVerify.CHECKCODE,
				RegisterVerify.CAPTCHAID, RegisterVerify.CAPTCHA };

		public final static String[] RESPONSE_200 = { RegisterVerify.SESSION_ID };

		/**
		 * Status 220 is read with the same key as 200, but WellaNoParse makes a separate
		 * parseStrMap call for it.
		 */
		public final static String[] RESPONSE_220 = { RegisterVerify.SESSION_ID };

		public final static String[] RESPONSE_400 = { RegisterVerify.ERROR,
				RegisterVerify.CODE };

		public final static String SYSTEM = "system";
		public final static String CHECKCODE = "checkCode";
		public final static String CAPTCHAID = "captchaID";
		public final static String CAPTCHA = "captcha";

		public final static String SESSION_ID = "sessionID";

		public final static String ERROR = "error";
		public final static String CODE = "code";

	}

	public final static class RegisterResendverify {
		public final static String TAG = "RegisterResendverify";

		public final static String POST = "/register/resendverify";
		public final static String[] POST_LIST = {
				RegisterResendverify.SYSTEM, RegisterResendverify.ACCOUNT,
				RegisterResendverify.COUNTRYCODE,
				RegisterResendverify.SESSION_ID };

		public final static String[] RESPONSE_200 = { RegisterResendverify.SESSION_ID };

		public final static String[] RESPONSE_400 = {
				RegisterResendverify.ERROR, RegisterResendverify.CODE };

		public final static String SYSTEM = "system";
		public final static String ACCOUNT = "account";
		public final static String COUNTRYCODE = "countryCode";
		public final static String SESSION_ID = "sessionID";

		public final static String ERROR = "error";
		public final static String CODE = "code";
	}

	public final static class RegisterCancelverify {
		public final static String TAG = "RegisterCancelverify";

		public final static String POST = "/register/cancelverify";
		public final static String[] POST_LIST = {
				RegisterCancelverify.SYSTEM, RegisterCancelverify.SESSION_ID,
				RegisterCancelverify.ACCOUNTTYPE };

		public final static String[] RESPONSE_200 = {};

		public final static String[] RESPONSE_400 = {
				RegisterCancelverify.ERROR, RegisterCancelverify.CODE };

		public final static String SYSTEM = "system";
		public final static String SESSION_ID = "sessionID";
		public final static String ACCOUNTTYPE = "accountType";

		public final static String ERROR = "error";
		public final static String CODE = "code";

	}

	public final static class Login {
		/**
		 * Unlike the other tags, this one is lowercase and differs from the class name, so
		 * anything matching on APIData tags must use this exact spelling.
		 */
		public final static String TAG = "login";

		public final static String POST = "/login";
		public final static String[] POST_LIST = { Login.SYSTEM,
				Login.ACCOUNT, Login.COUNTRYCODE, Login.PASSWORD };

		/**
		 * Statuses 200, 220 and 221 all list sessionID and name, so each of these replies is read
		 * for the same two keys.
		 */
		public final static String[] RESPONSE_200 = { Login.SESSION_ID,
				Login.NAME };

		public final static String[] RESPONSE_220 = { Login.SESSION_ID,
				Login.NAME };

		public final static String[] RESPONSE_221 = { Login.SESSION_ID,
				Login.NAME };

		public final static String[] RESPONSE_400 = { Login.ERROR, Login.CODE };

		/**
		 * Status 460 is read for error and also for sessionID and name, while 464 below is read
		 * for error alone, with no code.
		 */
		public final static String[] RESPONSE_460 = { Login.ERROR,
				Login.SESSION_ID, Login.NAME };

		public final static String[] RESPONSE_464 = { Login.ERROR };

		public final static String SYSTEM = "system";
		public final static String ACCOUNT = "account";
		public final static String COUNTRYCODE = "countryCode";
		public final static String PASSWORD = "password";

		public final static String NAME = "name";
		public final static String SESSION_ID = "sessionID";

		public final static String ERROR = "error";
		public final static String CODE = "code";
	}

	public final static class PasswordForget {
		public final static String TAG = "PasswordForget";

		public final static String POST = "/password/forget";
		/**
		 * WellaNoPost also sends SESSION_ID here, though this list does not name it, and
		 * sends COUNTRYCODE as optional.
		 */
		public final static String[] POST_LIST = { PasswordForget.SYSTEM,
				PasswordForget.ACCOUNT, PasswordForget.COUNTRYCODE,
				PasswordForget.CAPTCHAID, PasswordForget.CAPTCHA };

		public final static String[] RESPONSE_200 = { PasswordForget.SESSION_ID };

		public final static String[] RESPONSE_400 = { PasswordForget.ERROR,
				PasswordForget.CODE };

		public final static String SYSTEM = "system";
		public final static String ACCOUNT = "account";
		public final static String COUNTRYCODE = "countryCode";
		public final static String CAPTCHAID = "captchaID";
		public final static String CAPTCHA = "captcha";

		public final static String SESSION_ID = "sessionID";

		public final static String ERROR = "error";
		public final static String CODE = "code";

	}

	public final static class PasswordReset {
		public final static String TAG = "PasswordReset";

		public final static String POST = "/password/reset";
		/**
		 * WellaNoPost leaves SYSTEM out of this request although it is listed here.
		 */
		public final static String[] POST_LIST = { PasswordReset.SYSTEM,
				PasswordReset.SESSION_ID, PasswordReset.CHECKCODE,
				PasswordReset.NEWPASSWORD, PasswordReset.CAPTCHAID,
				PasswordReset.CAPTCHA };

		public final static String[] RESPONSE_200 = {};

		public final static String[] RESPONSE_400 = { PasswordReset.ERROR,
				PasswordReset.CODE };

		public final static String SYSTEM = "system";
		public final static String SESSION_ID = "sessionID";
		public final static String CHECKCODE = "checkCode";
		public final static String NEWPASSWORD = "newPassword";
		public final static String CAPTCHAID = "captchaID";
		public final static String CAPTCHA = "captcha";

		public final static String ERROR = "error";
		public final static String CODE = "code";

	}

	/**
	 * These strings sit outside every endpoint class. WellaNoPost reads the system field from the
	 * APIData it is given, so the value sent is whatever the caller stored there.
	 */
	public final static String SYSTEM_CUSTOMER = "customer";
	public final static String SYSTEM_CUSTOMERPARISS = "customerpariss";
	public final static String SYSTEM_CWEDDING = "cwedding";
	public final static String SYSTEM_CWEDDINGPARISS = "cweddingpariss";
	public final static String SYSTEM_CONFERENCE = "conference";

}
