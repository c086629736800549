/*
 * Final registration step: takes the registration data passed in an intent extra, lets the user
 * enter a verification code and sends it for checking. getData loads the serialized APIData into
 * userData. addInputText binds one tappable row to a key of that same object. excuteVerify passes
 * that object as the request, so whatever the edit dialog saved is what gets sent. A "200" reply
 * sets RESULT_OK and finishes; any other reply shows the server error through a runnable posted on
 * the handler.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import belteza.method.EditDialogFragment;
import belteza.method.PostModular;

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

@SuppressLint("ResourceAsColor")
public class RegisterCheckFragmentActivity extends FragmentActivity {

	/**
	 * Extra key under which the caller must put the registration APIData; getData reads it back.
	 */
	public static final String BUNDLE_REGISTERDATA = "RegisterData";

	private Context context;

	private int widthPixel = 0;

	private Toast toastMessage;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler();
	private ScrollView scrollView;

	/**
	 * Registration data for the whole screen. It starts empty, is replaced by getData, and
	 * receives the "checkCode" value from the edit dialog.
	 */
	private APIData userData = new APIData("");

	/**
	 * Holds the open edit dialog so that its confirm listener can read the typed text back.
	 */
	private EditDialogFragment dialogFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmentactivity_register_check);

		initial();

		setTitleBar();

		// getData runs before setMemberInfo so the row can show a code already in userData. The
		// back button reads userData only when clicked, so setTitleBar may run earlier.
		getData();

		// setScrollView must precede the next two calls, which both add views inside scrollView.
		setScrollView();
		setMemberInfo();
		setNext();
	}

	private void initial() {
		context = this;

		widthPixel = UserInterfaceTool.getScreenWidthPixels(context);

		// The toast is shown and cancelled at once, so nothing stays on screen; the same object is
		// reused later with new text.
		toastMessage = Toast
				.makeText(context, R.string.no_network, Toast.LENGTH_SHORT);
		toastMessage.setGravity(Gravity.CENTER, 0, 0);
		toastMessage.show();
		toastMessage.cancel();
	}

	private void getData() {
		// Any exception, such as missing extras or a value of another type, leaves userData as a
		// new empty APIData so later reads still work.
		try {
			userData = (APIData) getIntent().getExtras().getSerializable(
					BUNDLE_REGISTERDATA);
		} catch (Exception e) {
			userData = new APIData("");
		}
	}

	private void setTitleBar() {
		View rl_top = findViewById(R.id.rl_top);
		int r = ModularFunction.getPixelByDevice(context, 0);
		// The eight radii are x and y pairs for the four corners, all equal to r.
		GradientDrawable drawable = DrawableModular
				.createShapeDrawable(context, R.color.bg_bar_top, new float[] {
						r, r, r, r, r, r, r, r }, ModularFunction
						.getPixelByDevice(context, 0), R.color.bg_bar_top, GradientDrawable.RECTANGLE);
		UserInterfaceTool.setBackground(rl_top, drawable);

		ImageButton iv_register_back = (ImageButton) findViewById(R.id.iv_register_back);
		UserInterfaceTool.setViewSize(iv_register_back,
				UserInterfaceTool.getScreenWidthPixels(context) / 7,
				UserInterfaceTool.getScreenWidthPixels(context) / 7);
		iv_register_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back reopens RegisterFragmentActivity with userData under "userdata" and
				// finishes this screen.
				Intent intent = new Intent();
				intent.setClass(context, RegisterFragmentActivity.class);

				intent.putExtra("userdata", userData);
				startActivity(intent);
				finish();

			}
		});

		ImageButton iv_register_close = (ImageButton) findViewById(R.id.iv_register_close);
		UserInterfaceTool.setPressedImage(iv_register_close,
				R.drawable.btnclosewhite, R.drawable.btnclosered);
		UserInterfaceTool.setViewSize(iv_register_close,
				UserInterfaceTool.getScreenWidthPixels(context) / 7,
				UserInterfaceTool.getScreenWidthPixels(context) / 7);
		iv_register_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		UserInterfaceTool.setTextSize(tv_title, 25);
		tv_title.setTextColor(ColorConfiguration.getColorByRID(context,
				R.color.white));
	}

	private void setScrollView() {
		scrollView = (ScrollView) findViewById(R.id.sv);
		// The scroll view is eleven twelfths of the screen width, e.g. 990 pixels on a 1080-pixel
		// screen, and fills the height.
		UserInterfaceTool.setViewSize(scrollView,
				(UserInterfaceTool.getScreenWidthPixels(context) * 11) / 12,
				LayoutParams.MATCH_PARENT);
	}

	private void setMemberInfo() {
		
		// Expects the scroll view's single child to be a LinearLayout; the row edits userData
		// under "checkCode".
		addInputText(((LinearLayout) scrollView.getChildAt(0)),
				R.string.setting_login_verify, userData, "checkCode");

	}

	private void setNext() {
		TextView tv_content = ScrollViewTool.AddTextView(scrollView);
		tv_content.setGravity(Gravity.CENTER);
		tv_content.setText(R.string.cart_sure_send);
		UserInterfaceTool.setViewSize(tv_content, LayoutParams.MATCH_PARENT,
				UserInterfaceTool.getScreenHeightPixels(context) / 13);
		UserInterfaceTool.setPressedTextColor(tv_content, R.color.white,
				R.color.txt_context);
		UserInterfaceTool.setMarginByDpUnit(tv_content, 0, 10, 0, 15);
		tv_content.setBackgroundResource(R.color.bg_sky_blue);
		UserInterfaceTool.setTextSize(tv_content, 17);
		tv_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network is checked before any request; when offline, only the no-network
				// toast appears.
				if (!HttpPostTool.isNetworkConnect(context)) {
					toastMessage.setText(R.string.no_network);
					toastMessage.show();
				} else {
					excuteVerify();
				}

			}
		});
	}

	private void excuteVerify() {
		// An empty or missing code stops here and shows the prompt text instead of sending a
		// request.
		if(userData.getString("checkCode","").equals("")) {
			toastMessage.setText(getString(R.string.setting_login_verify));
			toastMessage.show();
		} else {

			new PostModular().getDataFromNetWork(context, "",
					new PostModular.LoadListener() {

				@Override
				public APIData todo() {
					APIData returnApiData = new APIData("");

					// userData, including the code entered in the row, is passed as the request
					// data.
					returnApiData = BelteZaParse
							.parseUserVerify(BelteZaPost.postUserVerify(context, CMarektSharePrefernece.isOffical(context), userData));
					if(returnApiData.getHttpStatusCode().equals("200")) {
						setResult(RESULT_OK);
						finish();
					}else {
						// The error is copied into a final local so that the posted runnable can
						// read it.
						final String error = returnApiData.getString("error");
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
				public void onSuccess(APIData postApiData) {
					
				}

				@Override
				public void onFail() {

				}
			});

		}
	}
	
	/**
	 * Adds one tappable row showing titleID as placeholder text, or the current saveData value of
	 * savekey. A tap opens an EditDialogFragment to change it. The confirm listener writes the new
	 * text into saveData, which here is userData itself, so no copy step is needed before sending.
	 */
	private void addInputText(LinearLayout layout, final int titleID,final APIData saveData, final String savekey){
		final TextView tv_content = new TextView(context);
		layout.addView(tv_content);
		tv_content.setGravity(Gravity.CENTER_VERTICAL);
		tv_content.setTypeface(Typeface.SERIF);
		tv_content.setSingleLine();
		UserInterfaceTool.setTextView(tv_content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17, titleID,
				android.R.color.darker_gray, R.color.txt_context);
		
		
		if(!saveData.getString(savekey, "").equals("")){
			tv_content.setText(saveData.getString(savekey));
			UserInterfaceTool.setPressedTextColor(tv_content,
					R.color.txt_context, android.R.color.darker_gray);
		}
		
		UserInterfaceTool.setMargin(tv_content, 0, ModularFunction.getPixelByDevice(context, 8), 0, ModularFunction.getPixelByDevice(context, 8));
		tv_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String edit = tv_content.getText().toString();
				// When the row still shows the placeholder, the dialog opens with an empty field
				// instead of the title text.
				if(edit.equals(getString(titleID))){
					edit = "";
				}
				
				dialogFragment = new EditDialogFragment(
						context, new MainAppStyleInterface(context),
						getString(titleID), edit, getString(titleID),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								tv_content.setText(dialogFragment.getEditText());
								
								saveData.putString(savekey, dialogFragment.getEditText());
								// Clearing the text stores an empty value and puts the grey
								// placeholder back; any other text gets the normal colours.
								if (tv_content.getText().toString().equals("")) {
									tv_content.setText(titleID);
									tv_content.setTextColor(android.R.color.darker_gray);
									UserInterfaceTool.setPressedTextColor(
											tv_content, android.R.color.darker_gray,
											R.color.txt_context);
								} else {
									UserInterfaceTool.setPressedTextColor(
											tv_content, R.color.txt_context,
											android.R.color.darker_gray);
								}

							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						});
				dialogFragment
						.show(getSupportFragmentManager(), "");

			}
		});
		UserInterfaceTool.setViewSize(tv_content, LayoutParams.MATCH_PARENT,
				UserInterfaceTool.getScreenHeightPixels(context) / 13);
		// Padding is 10 dp at the sides and half that above and below, e.g. 30 and 15 pixels when
		// 10 dp is 30 pixels.
		int padding = UserInterfaceTool
				.getPixelFromDpByDevice(context, 10);
		tv_content.setPadding(padding, padding / 2, padding, padding / 2);
		UserInterfaceTool.setBackground(tv_content, BackgroundDrawable
				.getDefaultBorder(context, android.R.color.darker_gray));
		
	}
	
}
