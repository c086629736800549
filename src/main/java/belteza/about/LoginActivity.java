package belteza.about;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import belteza.method.PostModular;

import configuration.storage.database.belteza.OrderListDB;
import configuration.storage.database.belteza.ZoneDB;
import configuration.storage.database.belteza.local.AccountProfileDB;
import configuration.storage.sharepreference.CMarektSharePrefernece;
import configuration.userinterface.MainAppStyleInterface;
import configuration.userinterface.drawable.BackgroundDrawable;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;
import pro.wellano.modular.RobertChou.TextView.TextViewModular;

import obredex.libraryModularLin.AppStyleWeight.ListDialogFragment;

import tools.userinterface.UserInterfaceTool;

@SuppressLint("ResourceAsColor")
public class LoginActivity extends FragmentActivity {

	public static final int RESULDCODE_LOGINSUCCESS = 1;

	private Context context;

	/**
	 * Screen height and width in pixels, filled by initial. View sizes are fractions of these, so
	 * they must be set before the setup methods run.
	 */
	private int hightPixel = 0;
	private int widthPixel = 0;

	private EditText et_login_account;
	private EditText et_login_countrycode;
	private EditText et_login_password;

	/**
	 * Parallel arrays built by intitialCountryCode with one slot per resource entry. Index i in
	 * each describes the same country, which lets a picker position map straight back to a code.
	 */
	private String[] countryCode;
	private String[] countryCodeName;

	private String[] countryNameAndCode;

	/**
	 * One toast is made in initial and reused: each failure only changes its text and shows it
	 * again.
	 */
	private Toast toastMessage = null;
	/**
	 * Built while the activity is constructed, so it is tied to the main thread. The login
	 * callbacks post runnables here so that the toast and finish run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler();

	APIData returnApiData;

	/**
	 * Hands RESULT_OK with an empty intent back to the starting activity and closes the login
	 * screen.
	 */
	private Runnable runnableSuccess = new Runnable() {
		public void run() {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	private Runnable runnableFail = new Runnable() {
		public void run() {
			toastMessage.setText(returnApiData.getString("error", ""));
			toastMessage.show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);

		// initial must come first: it sets context, the pixel sizes and the toast that the later
		// setup steps use.
		initial();

		setClose();
		setTitle();
		setLoginInput();
		login();

		forgetPassword();
		register();

	}

	@SuppressLint("ShowToast")
	private void initial() {
		context = this;

		hightPixel = UserInterfaceTool.getScreenHeightPixels(this);
		widthPixel = UserInterfaceTool.getScreenWidthPixels(context);

		toastMessage = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	}

	private void setClose() {
		ImageView iv_login_close = (ImageView) findViewById(R.id.iv_login_close);
		// The close button is a square one seventh of the screen width, for example 154 by 154
		// pixels on a 1080-pixel-wide screen. Closing here sets no result.
		UserInterfaceTool.setViewSize(iv_login_close, widthPixel / 7,
				widthPixel / 7);

		UserInterfaceTool.setPressedImage(iv_login_close,
				R.drawable.btnclosewhite, R.drawable.btnclosered);
		iv_login_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	private void setTitle() {
		ImageView iv_login_title = (ImageView) findViewById(R.id.iv_login_title);
		UserInterfaceTool.setViewSize(iv_login_title, hightPixel / 6,
				hightPixel / 6);

		LinearLayout ll_login_main = (LinearLayout) findViewById(R.id.ll_login_main);
		UserInterfaceTool
				.setBackground(ll_login_main,
						BackgroundDrawable.getDefaultSoild(this, R.color.white));

	}

	private void setLoginInput() {
		// The code arrays must exist before the field below shows countryCode[0]. An empty
		// resource array would make that index throw.
		intitialCountryCode();

		et_login_countrycode = (EditText) findViewById(R.id.et_login_countrycode);
		// Each input row is one twelfth of the screen height, e.g. 160 pixels on a 1920-pixel-tall
		// screen.
		et_login_countrycode.getLayoutParams().height = hightPixel / 12;
		TextViewModular.setTextViewRealSpSize(this, et_login_countrycode, 20);
		// The code field takes no focus or cursor, so it cannot be typed into; a tap opens the
		// picker instead.
		et_login_countrycode.setFocusable(false);
		et_login_countrycode.setCursorVisible(false);
		et_login_countrycode.setText(countryCode[0]);
		et_login_countrycode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The list shows the countryNameAndCode entries, and the chosen position indexes
				// countryCode, so the field gets the "+code" form of the same entry.
				ListDialogFragment dialogFragment = new ListDialogFragment(
						LoginActivity.this, new MainAppStyleInterface(
								LoginActivity.this), getString(R.string.plan_enter_class),
						countryNameAndCode, new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								et_login_countrycode
										.setText(countryCode[position]);
							}
						}, null);
				dialogFragment
				.show(getSupportFragmentManager(), "dialog");
			}
		});

		et_login_account = (EditText) findViewById(R.id.et_login_account);
		et_login_account.requestFocus();
		et_login_account.getLayoutParams().height = hightPixel / 12;
		UserInterfaceTool.setBackground(et_login_account,
				BackgroundDrawable.getDefaultBorder(this, R.color.divider));
		UserInterfaceTool.setMarginByDpUnit(et_login_account, 15, 0, 15, 0);
		TextViewModular.setTextViewRealSpSize(this, et_login_account, 20);
		et_login_account.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_login_password = (EditText) findViewById(R.id.et_login_password);
		et_login_password.getLayoutParams().height = hightPixel / 12;
		UserInterfaceTool.setMarginByDpUnit(et_login_password, 15, 20, 15, 0);
		UserInterfaceTool.setBackground(et_login_password,
				BackgroundDrawable.getDefaultBorder(context, R.color.divider));
		TextViewModular.setTextViewRealSpSize(this, et_login_password, 20);

		// Prefill a test account when not on the official server
		if (!CMarektSharePrefernece.isOffical(context)) {
			et_login_account.setText("demo_account");
			et_login_password.setText("PASSWORD_PLACEHOLDER");
		}

	}

	/**
	 * Styles the login button like the input rows and makes a tap start excuteLogin. Empty fields
	 * are sent as they are.
	 */
	private void login() {
		Button btn_login_login = (Button) findViewById(R.id.btn_login_login);
		btn_login_login.getLayoutParams().height = hightPixel / 12;
		TextViewModular.setTextViewRealSpSize(this, btn_login_login, 20);
		UserInterfaceTool.setMarginByDpUnit(btn_login_login, 15, 20, 15, 0);
		UserInterfaceTool.setPressedTextColor(btn_login_login, R.color.white,
				R.color.txt_context);
		UserInterfaceTool
				.setBackground(btn_login_login,
						BackgroundDrawable.getDefaultSoild(this,
								R.color.bg_sky_blue));

		btn_login_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				excuteLogin();

			}
		});

	}

	private void excuteLogin() {

		new PostModular().getDataFromNetWork(context, "",
				new PostModular.LoadListener() {

					@Override
					public APIData todo() {
						APIData postApiData = new APIData("");
						postApiData.putString("account",
								et_login_account.getText().toString());
						postApiData.putString("password",
								et_login_password.getText().toString());

						APIData returnApiData = BelteZaParse
								.parseLogin(BelteZaPost.postLogin(context, CMarektSharePrefernece.isOffical(context), postApiData));
						if(!returnApiData.getHttpStatusCode().equals("200")) {
							LoginActivity.this.returnApiData = returnApiData;
							handler.post(runnableFail);
							return null;
						}
						return returnApiData;
					}

					@Override
					public void onSuccess(APIData postApiData) {
						// The login flag and session ID are saved first, because the order-list
						// request below reads the session ID back from preferences.
						CMarektSharePrefernece.setIsLogin(context, true);
						CMarektSharePrefernece.setSessionID(context, postApiData.getString("sessionID", ""));
						
						// Zones are requested with an empty body. A reply without a "child" array
						// stores an empty list.
						postApiData = new APIData("");
						APIData returnApiData = new APIData("");
						
						returnApiData = BelteZaParse
								.parseZone(BelteZaPost.postZone(context, CMarektSharePrefernece.isOffical(context), postApiData));
						new ZoneDB(context).insertZone(returnApiData.getChildDataArrays("child", new ArrayList<APIData>()));
						
						postApiData = new APIData("");
						// This request holds only the session ID and is reused unchanged for the
						// profile call below.
						postApiData.putString("sessionID", CMarektSharePrefernece.getSessionID(context));
						returnApiData = new APIData("");
						
						returnApiData = BelteZaParse
								.parseOrderlist(BelteZaPost.postOrderlist(context, CMarektSharePrefernece.isOffical(context), postApiData));
						new OrderListDB(context).insertOrderList(returnApiData.getChildDataArrays("order", new ArrayList<APIData>()));

						returnApiData = new APIData("");
						returnApiData = BelteZaParse
								.parseAccountDetailProfile(BelteZaPost.postAccountDetailProfile(context, CMarektSharePrefernece.isOffical(context), postApiData));
						// A missing "profile" entry falls back to an empty APIData before the
						// insert.
						new AccountProfileDB(context).insertProfile(returnApiData.getChildData("profile", new APIData("")));
						
						// Success is posted only after all three downloads and inserts have run.
						handler.post(runnableSuccess);
					}

					@Override
					public void onFail() {
						// Uses the same runnable as a non-200 reply, so it shows the error from
						// the reply last stored in returnApiData.
						handler.post(runnableFail);
					}
				});
	}

	private void intitialCountryCode() {
		String[] country = getResources().getStringArray(R.array.countryCode);
		countryCode = new String[country.length];
		countryCodeName = new String[country.length];

		countryNameAndCode = new String[country.length];
		String[] fields;
		// Each entry is split on commas: field 0 is the dialling code and field 2 the display
		// name, so every entry needs at least three fields or fields[2] throws. Example: an entry
		// "886,TW,Taiwan" gives "+886" and "Taiwan:886".
		for (int i = 0; i < country.length; i++) {
			fields = country[i].split(",");
			countryCode[i] = "+" + fields[0];
			countryCodeName[i] = fields[2];

			countryNameAndCode[i] = fields[2] + ":" + fields[0];

		}
	}

	private void forgetPassword() {
		TextView tv_login_forgetpassword = (TextView) findViewById(R.id.tv_login_forgetpassword);
		// INVISIBLE hides the forgot-password link but keeps its space, one fourteenth of the
		// screen height, in the layout.
		tv_login_forgetpassword.setVisibility(View.INVISIBLE);
		tv_login_forgetpassword.getLayoutParams().height = hightPixel / 14;
		TextViewModular.setTextViewRealSpSize(this, tv_login_forgetpassword, 16);

		UserInterfaceTool.setPressedTextColor(tv_login_forgetpassword,
				R.color.txt_big, R.color.txt_context);

		tv_login_forgetpassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	private void register() {
		ImageView iv_login_divider = (ImageView) findViewById(R.id.iv_login_divider);
		UserInterfaceTool.setMarginByDpUnit(iv_login_divider, 15, 20, 15, 0);

		Button btn_login_register = (Button) findViewById(R.id.btn_login_register);
		btn_login_register.getLayoutParams().height = hightPixel / 12;
		UserInterfaceTool.setBackground(btn_login_register,
				BackgroundDrawable.getDefaultSoild(context, R.color.bg_pink));
		UserInterfaceTool.setPressedTextColor(btn_login_register,
				R.color.white, R.color.txt_context);
		UserInterfaceTool
				.setMarginByDpUnit(btn_login_register, 15, 20, 15, 35);
		TextViewModular.setTextViewRealSpSize(this, btn_login_register, 20);
		btn_login_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens registration on top of this screen without finishing it, so this screen
				// stays beneath it on the back stack.
				Intent intent = new Intent(LoginActivity.this,
						RegisterFragmentActivity.class);
				startActivity(intent);
			}
		});

	}
}
