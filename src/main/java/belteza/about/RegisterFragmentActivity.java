/*
 * Builds a sign-up form with four tappable rows: account, email, password and password check. Each
 * row opens an edit dialog and writes the typed value into one shared APIData record under a fixed
 * key. The record starts from the intent extras or empty, and the rows prefill from it. The send
 * button checks connectivity and validates the record, then posts it through PostModular. On
 * status "200" the returned session ID is added to the record and the record is passed to
 * RegisterCheckFragmentActivity; on any other status the server's error text is toasted.
 */
package belteza.about;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import belteza.method.EditDialogFragment;
import belteza.method.PostModular;
import belteza.method.PostModular.LoadListener;

import configuration.storage.sharepreference.CMarektSharePrefernece;
import configuration.userinterface.MainAppStyleInterface;
import configuration.userinterface.color.ColorConfiguration;
import configuration.userinterface.drawable.BackgroundDrawable;
import configuration.userinterface.drawable.DrawableModular;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.Api.tool.HttpPostTool;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;
import pro.wellano.modular.RobertChou.funtions.ModularFunction;

import tools.scrollview.ScrollViewTool;
import tools.userinterface.UserInterfaceTool;

/**
 * 註冊Activity
 *
 */
@SuppressLint("ResourceAsColor")
public class RegisterFragmentActivity extends FragmentActivity {
	/** 傳遞個資*/
	public static final String BUNDLE_USERDATA = "userdata";
	/** 返回*/
	public static final int REQUEST_CLOSE = 1;

	/** 個人資料*/
	private APIData userData = new APIData("");
	/** 驗證密碼*/
	private final String KEY_PASSWORD_CHECK = "passwordcheck";

	/** context本身*/
	private Context context;
	/** ScrollView*/
	private ScrollView scrollView;
	/** Dialog*/
	private EditDialogFragment dialogFragment;
	/** Toast*/
	private Toast toastMessage;
	
	/** Handler*/
	private Handler handler = new Handler();
	/** 螢幕大小*/
	private int widthPixel = 0;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.fragmentactivity_register);
		
		// initial must run first because every later step uses the context and the toast it sets
		// up. getData has to come before setMemberInfo, which reads userData to prefill the rows.
		initial();
		
		setTitleBar();
		
		getData();
		setScrollView();
		setMemberInfo();
		setNext();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only REQUEST_CLOSE with RESULT_OK finishes this form; any other result code, including a
		// cancelled child screen, leaves it open.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CLOSE: finish(); break;

			default:
				break;
			}
		}
	}

	/**
	 * 初始化
	 */
	private void initial() {
		context = this;
		widthPixel = UserInterfaceTool.getScreenWidthPixels(context);
		toastMessage = Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT);
		toastMessage.setGravity(Gravity.CENTER, 0, 0);
		// Showing and at once cancelling leaves the toast built but not on screen; every later
		// message path only changes its text and shows this same instance again.
		toastMessage.show(); toastMessage.cancel();
	}
	
	/**
	 * 設置標題列
	 */
	private void setTitleBar() {
		View rl_top= findViewById(R.id.rl_top);
		int r = ModularFunction.getPixelByDevice(context, 0);
		// The eight-value array gives each corner the same x and y radius r, and the same colour
		// resource is used for both fill and stroke.
		GradientDrawable drawable = DrawableModular.createShapeDrawable(
				context, R.color.bg_bar_top, new float[]{r,r,r,r,r,r,r,r}, ModularFunction.getPixelByDevice(context, 0), R.color.bg_bar_top, GradientDrawable.RECTANGLE);
		UserInterfaceTool.setBackground(rl_top, drawable);
		
		ImageButton iv_register_back = (ImageButton)findViewById(R.id.iv_register_back);
		// INVISIBLE keeps the back button's space in the layout while hiding it, so the only way
		// out from the title bar is the close button.
		iv_register_back.setVisibility(View.INVISIBLE);
		
		ImageButton iv_register_close = (ImageButton)findViewById(R.id.iv_register_close);
		UserInterfaceTool.setPressedImage(iv_register_close, R.drawable.btnclosewhite, R.drawable.btnclosered);
		// The close button is a square one seventh of the screen width, e.g. 1080 / 7 = 154 px on
		// a 1080 px wide screen.
		UserInterfaceTool.setViewSize(iv_register_close, UserInterfaceTool.getScreenWidthPixels(context)/7, UserInterfaceTool.getScreenWidthPixels(context)/7);
		iv_register_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		UserInterfaceTool.setTextSize(tv_title, 25);
		tv_title.setTextColor(ColorConfiguration.getColorByRID(context, R.color.white));
		
	}
	
	/**
	 * 取得個人資料
	 */
	private void getData() {
		try {
			// Any failure here, such as missing extras, no user data among them or a value of
			// another type, leaves an empty record so the form starts blank.
			userData = (APIData) getIntent().getExtras().getSerializable(BUNDLE_USERDATA);
			if(userData == null) userData = new APIData("");
			
		} catch (Exception e) {
			userData = new APIData("");
		}
		
	}
	
	/**
	 * 設置ScrollView
	 */
	private void setScrollView() {
		scrollView = (ScrollView)findViewById(R.id.sv);
		// Width is eleven twelfths of the screen, e.g. 990 px on a 1080 px screen.
		UserInterfaceTool.setViewSize(scrollView, UserInterfaceTool.getScreenWidthPixels(context)*11/12, LayoutParams.MATCH_PARENT);
	}

	/**
	 * 設置會員資訊
	 */
	private void setMemberInfo() {
		// Each row is added to the scroll view's first child, which the layout must provide as a
		// LinearLayout or the cast fails. The keys account, email and password are the ones
		// excuteRegister validates.
		addInputText((LinearLayout)scrollView.getChildAt(0), R.string.setting_login_account, userData, "account");
		addInputText((LinearLayout)scrollView.getChildAt(0), R.string.main_report_email, userData, "email");
		addInputPassword((LinearLayout)scrollView.getChildAt(0), R.string.setting_resetpassword_create, userData, "password");
		// The check value lives in the same record as the other fields, so it is part of what is
		// later handed to postUserNew.
		addInputPassword((LinearLayout)scrollView.getChildAt(0), R.string.setting_resetpassword_check, userData, KEY_PASSWORD_CHECK);

	}
	
	private void setNext() {
		TextView tv_content = ScrollViewTool.AddTextView(scrollView);
		tv_content.setGravity(Gravity.CENTER);
		tv_content.setText(R.string.cart_sure_send);
		// The button is one thirteenth of the screen height, the same height as the input rows,
		// e.g. 1920 / 13 = 147 px on a 1920 px tall screen.
		UserInterfaceTool.setViewSize(tv_content, LayoutParams.MATCH_PARENT, UserInterfaceTool.getScreenHeightPixels(context)/13);
		UserInterfaceTool.setPressedTextColor(tv_content, R.color.white, R.color.txt_context);
		UserInterfaceTool.setMarginByDpUnit(tv_content, 0, 10, 0, 15);
		tv_content.setBackgroundResource(R.color.bg_sky_blue);
		UserInterfaceTool.setTextSize(tv_content, 17);
		tv_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Connectivity is checked before any validation, so with no network the user sees
				// the no-network message even when fields are empty.
				if(HttpPostTool.isNetworkConnect(context)) {
					
					excuteRegister();
					
				} else {
					
					toastMessage.setText(R.string.no_network);
					toastMessage.show();
					
				}
				
			}
		});
	}
	
	/**
	 * 準備進行註冊
	 */
	private void excuteRegister() {
		// 若帳號密碼須為空
		if(userData.getString("account", "").equals("")) {
			
			// Checks run in the order account, email, password, then match, and only the first
			// failure is reported per tap. A missing key reads as "", so an absent value and an
			// empty string are treated alike.
			toastMessage.setText(getString(R.string.setting_register_plesae_input)+getString(R.string.setting_login_account));
			toastMessage.show();
			
		} else if(userData.getString("email", "").equals("")) {
			
			toastMessage.setText(getString(R.string.setting_register_plesae_input)+getString(R.string.main_report_email));
			toastMessage.show();
			
		} else if(userData.getString("password", "").equals("")) {
			
			// An empty password shows the create-password prompt followed by the password label,
			// not the generic please-input text.
			toastMessage.setText(getString(R.string.setting_resetpassword_create)+getString(R.string.setting_login_password));
			toastMessage.show();
					
		}
		else if(!userData.getString("password", "").equals(userData.getString(KEY_PASSWORD_CHECK, ""))) {
			
			// Both sides default to "", so an absent check value could only match an absent
			// password, and the previous branch already rejects that case.
			toastMessage.setText(getString(R.string.setting_resetpassword_different));
			toastMessage.show();
			
		}
		
		else {
			
			PostModular postModular = new PostModular();
			postModular.getDataFromNetWork(context, "", new LoadListener() {
					
					@Override
					public APIData todo() {
						APIData retrunApiData = new APIData("");
						// The record is sent together with the isOffical flag read from shared
						// preferences, and the response is parsed into an APIData that carries the
						// HTTP status code.
						APIData userDataFriendsReturn = BelteZaParse.parseUserNew(
								BelteZaPost.postUserNew(context, CMarektSharePrefernece.isOffical(context), userData));
						// The status is compared as the string "200"; any other status goes to the
						// error branch.
						if(userDataFriendsReturn.getHttpStatusCode().equals("200")) {
							
							// The session ID is copied into the same record, so the next screen
							// receives it together with the account, email and passwords.
							userData.putString("sessionID", userDataFriendsReturn.getString("sessionID", ""));
							
							Intent intent = new Intent();
							intent.setClass(context, RegisterCheckFragmentActivity.class);
							intent.putExtra("RegisterData", userData);
							startActivity(intent);
							// Finishing removes this form from the back stack, so leaving the
							// check screen does not return to it.
							finish();
							
						} else {
							
							// The error text is copied into a final local because the anonymous
							// Runnable below can only capture final locals.
							final String error = userDataFriendsReturn.getString("error");
							
							handler.post(new Runnable() {
								@Override
								public void run() {
									toastMessage.setText(error);
									toastMessage.show();
									
								}
							});
							
						}
						return null;
					}
					
					@Override
					public void onSuccess(APIData userDataFriendsReturn) {
					}
					@Override
					public void onFail() {
					}
				});
		}
		
		
	}
	
	/**
	 * 加入輸入內容
	 * @param layout 輸入元件
	 * @param titleID 標題ID
	 * @param saveData 儲存資料
	 * @param savekey 儲存Key
	 */
	private void addInputText(LinearLayout layout, final int titleID, final APIData saveData, final String savekey) {
		// The row doubles as its own placeholder: it shows the title in grey until a value is
		// saved, and tapping it opens the edit dialog.
		final TextView tv_content = new TextView(context);
		layout.addView(tv_content);
		tv_content.setGravity(Gravity.CENTER_VERTICAL);
		tv_content.setTypeface(Typeface.SERIF);
		tv_content.setSingleLine();
		UserInterfaceTool.setTextView(tv_content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17, titleID, android.R.color.darker_gray, R.color.txt_context);
		// A prefilled value replaces the title and swaps the pressed colours, so a filled row uses
		// the content colour normally and grey when pressed.
		if(!saveData.getString(savekey, "").equals("")) { 
			tv_content.setText(saveData.getString(savekey));
			UserInterfaceTool.setPressedTextColor(tv_content, R.color.txt_context, android.R.color.darker_gray);
		}
		UserInterfaceTool.setMargin(tv_content, 0, ModularFunction.getPixelByDevice(context, 8), 0, ModularFunction.getPixelByDevice(context, 8));
		tv_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String edit = tv_content.getText().toString();
				// A row still showing its title opens the dialog empty; a saved value that equals
				// the title text would also open empty.
				if(edit.equals(getString(titleID)))
					edit = "";
				
				dialogFragment = new EditDialogFragment(context, 
						new MainAppStyleInterface(context), 
						getString(titleID), 
						edit, 
						getString(titleID), 
						new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								tv_content.setText(dialogFragment.getEditText());
								// The record is updated on every confirm, even with an empty
								// string, which excuteRegister then treats as missing.
								saveData.putString(savekey, dialogFragment.getEditText());
								
								// Clearing the text brings back the title placeholder, its grey
								// colour and the placeholder's pressed colours.
								if(tv_content.getText().toString().equals("")) {
									tv_content.setText(titleID);
									tv_content.setTextColor(ColorConfiguration.getColorByRID(context, android.R.color.darker_gray));

									UserInterfaceTool.setPressedTextColor(tv_content, android.R.color.darker_gray, R.color.txt_context);
								} else
									UserInterfaceTool.setPressedTextColor(tv_content, R.color.txt_context, android.R.color.darker_gray);
								
							}
						}, 
						new OnClickListener() {
							@Override
							public void onClick(View arg0) {
							}
						});
				
				dialogFragment.show(getSupportFragmentManager(), "");
			}
		});
		
		UserInterfaceTool.setViewSize(tv_content, LayoutParams.MATCH_PARENT, UserInterfaceTool.getScreenHeightPixels(context)/13);
		
		int padding = UserInterfaceTool.getPixelFromDpByDevice(context, 10);
		// Vertical padding is half the horizontal, e.g. 10 dp at the sides and about 5 dp at the
		// top and bottom.
		tv_content.setPadding(padding, padding/2, padding, padding/2);
		
		UserInterfaceTool.setBackground(tv_content, BackgroundDrawable.getDefaultBorder(context, android.R.color.darker_gray));

	}
	
	/**
	 * 加入輸入密碼
	 * @param layout 輸入元件
	 * @param titleID 標題ID
	 * @param saveData 儲存個資
	 * @param savekey 儲存key
	 */
	private void addInputPassword(LinearLayout layout, final int titleID, final APIData saveData, final String savekey) {
		// Same row layout as addInputText, but the row shows stars instead of the value and the
		// dialog is switched to password editing.
		final TextView tv_content = new TextView(context);
		layout.addView(tv_content);
		tv_content.setGravity(Gravity.CENTER_VERTICAL);
		tv_content.setTypeface(Typeface.SERIF);
		tv_content.setSingleLine();
		UserInterfaceTool.setTextView(tv_content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17, titleID, android.R.color.darker_gray, R.color.txt_context);
		if(!saveData.getString(savekey, "").equals("")) {
			// The mask starts with one star and adds one per character, so a three-letter password
			// shows four stars.
			String mask = ""; mask += "*";
			for(int i=0; i<saveData.getString(savekey).length(); i++)
				mask += "*";
			tv_content.setText(mask);
		}
		UserInterfaceTool.setMargin(tv_content, 0, ModularFunction.getPixelByDevice(context, 8), 0, ModularFunction.getPixelByDevice(context, 8));
		tv_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog opens with the stored password, not the mask shown in the field.
				String edit = saveData.getString(savekey, "");
				
				dialogFragment = new EditDialogFragment(context, 
						new MainAppStyleInterface(context), 
						getString(titleID), 
						edit, 
						getString(titleID), 
						new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								String mask = ""; mask += "*";
								for(int i=0; i<dialogFragment.getEditText().length(); i++)
									mask += "*";
								tv_content.setText(mask);
								// Only the stars are shown in the row; the real text is what goes
								// into the record.
								saveData.putString(savekey, dialogFragment.getEditText());
								
								if(tv_content.getText().toString().equals("")) {
									tv_content.setText(titleID);
									tv_content.setTextColor(android.R.color.darker_gray);
									UserInterfaceTool.setPressedTextColor(tv_content, android.R.color.darker_gray, R.color.txt_context);
								} else
									UserInterfaceTool.setPressedTextColor(tv_content, R.color.txt_context, android.R.color.darker_gray);

							}
						}, 
						new OnClickListener() {
							@Override
							public void onClick(View arg0) {
							}
						});
				
				dialogFragment.isPasswordEdit = true;
				dialogFragment.show(getSupportFragmentManager(), "");
			}
		});
		
		UserInterfaceTool.setViewSize(tv_content, LayoutParams.MATCH_PARENT, UserInterfaceTool.getScreenHeightPixels(context)/13);
		
		int padding = UserInterfaceTool.getPixelFromDpByDevice(context, 10);
		tv_content.setPadding(padding, padding/2, padding, padding/2);
		
		UserInterfaceTool.setBackground(tv_content, BackgroundDrawable.getDefaultBorder(context, android.R.color.darker_gray));
		
	}
}
