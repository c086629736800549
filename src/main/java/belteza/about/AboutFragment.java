/*
 * Builds the About screen as a vertical list of section titles and tappable rows, each appended
 * into one scroll view, with a divider after every row. onActivityCreated reads the screen width
 * first, then sizes the scroll view, then adds the user, app version and test sections in that
 * order. The stored login flag in shared preferences decides whether the first row logs in or out,
 * and whether the member info row and its divider are shown. A logout click and the login screen's
 * result both update those same three views. The test section appears only when the boolean
 * resource isOffical is false.
 */
package belteza.about;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import belteza.cart.CartCheckoutFragmentActiviy;
import belteza.cart.order.OrderSuccessActivity;
import belteza.member.MemberProfileFragmentActivity;

import configuration.storage.database.belteza.OrderListDB;
import configuration.storage.database.belteza.local.AccountProfileDB;
import configuration.storage.sharepreference.CMarektSharePrefernece;
import configuration.system.SystemFragmentActivity;
import configuration.userinterface.color.ColorConfiguration;
import configuration.userinterface.drawable.DrawableModular;

import pro.wellano.dmgcat.R;
import pro.wellano.modular.RobertChou.funtions.ModularFunction;

import tools.scrollview.ScrollViewTool;
import tools.userinterface.UserInterfaceTool;

public class AboutFragment extends Fragment {

	/**
	 * Every add helper appends to this view, so setScrollView must assign it before any row is
	 * added.
	 */
	private ScrollView scrollView;
	/**
	 * The login row's text switches between the login and logout strings as the stored flag
	 * changes.
	 */
	private TextView tv_login;
	/**
	 * Kept as fields, together with iv_divider, so that the logout click and onActivityResult can
	 * show or hide the member row and its divider together.
	 */
	private TextView tv_memeber_info;
	private ImageView iv_divider;
	/**
	 * Stays 0 until onActivityCreated reads it, and it is read before setScrollView uses it for
	 * the width.
	 */
	private int widthPixels = 0;
	/**
	 * Created on the first clear-cache click and then reused, so repeated taps show the same toast
	 * object.
	 */
	private Toast messageToast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_about, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		widthPixels = UserInterfaceTool.getScreenWidthPixels(this.getActivity());

		// The sections appear on screen in this call order, because each one appends to the end of
		// the scroll view.
		setTitleBar();
		setScrollView();
		setUser();
		setAppVersion();
		setTestMode();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the login screen's request updates the rows, and only when the
		// stored flag now says logged in; a cancelled or failed login leaves the rows unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == LoginActivity.RESULDCODE_LOGINSUCCESS) {
				if (CMarektSharePrefernece.isLogin(this.getActivity())) {
					tv_memeber_info.setVisibility(View.VISIBLE);
					iv_divider.setVisibility(View.VISIBLE);
					tv_login.setText(getString(R.string.setting_logout));
				}
			}
		}
	}


	private void setTitleBar() {
		// All eight corner radii in the array (an x and a y value for each corner) and the stroke
		// width come from getPixelByDevice with 0, and fill and stroke share the bg_bar_top
		// colour.
		View rl_top = this.getView().findViewById(R.id.rl_top);
		int r = ModularFunction.getPixelByDevice(this.getActivity(), 0);
		GradientDrawable drawable = DrawableModular.createShapeDrawable(
				this.getActivity(),
				R.color.bg_bar_top,
				new float[] { r, r, r, r, r, r, r, r },
				ModularFunction.getPixelByDevice(this.getActivity(), 0),
				R.color.bg_bar_top, GradientDrawable.RECTANGLE);
		UserInterfaceTool.setBackground(rl_top, drawable);
		TextView tv_title = (TextView)this.getView().findViewById(R.id.tv_title);
		UserInterfaceTool.setTextSize(tv_title, 25);
		tv_title.setTextColor(ColorConfiguration.getColorByRID(
				this.getActivity(), R.color.white));
	}
	
	private void setScrollView() {
		scrollView = (ScrollView) this.getView().findViewById(R.id.sv);
		// The scroll view takes eleven twelfths of the screen width, for example 990 px on a 1080
		// px screen.
		UserInterfaceTool.setViewSize(scrollView, widthPixels * 11 / 12, LayoutParams.MATCH_PARENT);
	}
	

	private void setUser() {
		addTvTitle(getString(R.string.main_about_user_setting));
		
		// The listener checks the stored flag at tap time rather than the row's text to choose
		// between logout and login.
		tv_login = addTvContent(R.string.main_about_user_login, false, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 已經登入
				if (CMarektSharePrefernece.isLogin(AboutFragment.this.getActivity())){
					// 登出
					CMarektSharePrefernece.setIsLogin(AboutFragment.this.getActivity(), false);
					tv_login.setText(getString(R.string.main_about_user_login));
					// clear local order list and profile
					new OrderListDB(AboutFragment.this.getActivity()).deleteAll();
					new AccountProfileDB(AboutFragment.this.getActivity()).deleteAll();
					tv_memeber_info.setVisibility(View.GONE);
					iv_divider.setVisibility(View.GONE);
					
				} else {
					// 還沒登入
					// result is handled in onActivityResult
					Intent intent = new Intent(AboutFragment.this.getActivity(), LoginActivity.class);
					// The same constant is used as the request code, and onActivityResult matches
					// it before acting.
					startActivityForResult(intent, LoginActivity.RESULDCODE_LOGINSUCCESS);
				}
			}
		});
		// addTvContent set the login text, so it is replaced only when the user is already logged
		// in.
		if (CMarektSharePrefernece.isLogin(this.getActivity())) {
			tv_login.setText(getString(R.string.setting_logout));
		}

		// This row is built by hand with the same styling as addTvContent plus the open arrow, so
		// the fragment can keep its own divider reference for toggling instead of the helper's
		// untracked one.
		tv_memeber_info = ScrollViewTool.AddTextView(scrollView);
		tv_memeber_info.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.ewedding_content_open, 0);
		tv_memeber_info.setGravity(Gravity.CENTER_VERTICAL);
		tv_memeber_info.setTypeface(Typeface.SERIF);
		UserInterfaceTool.setTextView(tv_memeber_info, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17,
				R.string.main_about_user_info,
				R.color.txt_big, R.color.txt_context);
		UserInterfaceTool.setMargin(tv_memeber_info, 0,
				ModularFunction.getPixelByDevice(this.getActivity(), 8),
				ModularFunction.getPixelByDevice(this.getActivity(), 10),
				ModularFunction.getPixelByDevice(this.getActivity(), 8));
		tv_memeber_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutFragment.this.getActivity(), MemberProfileFragmentActivity.class);
				// The profile screen is started from the host activity without a request code, so
				// no result comes back here.
				AboutFragment.this.getActivity().startActivity(intent);
			}
		});
		iv_divider = ScrollViewTool.addDivider(scrollView,
				R.color.divider);
		// GONE takes both views out of the layout entirely, so a logged-out user sees no gap
		// between the login row and the next section.
		if (CMarektSharePrefernece.isLogin(this.getActivity())){
			 tv_memeber_info.setVisibility(View.VISIBLE);
			 iv_divider.setVisibility(View.VISIBLE);
		} else {
			tv_memeber_info.setVisibility(View.GONE);
			iv_divider.setVisibility(View.GONE);
		}
		
	}

	private void setAppVersion() {
		// app version
		String versionName = "";
		// If the lookup throws, the stack trace is printed and versionName keeps its initial
		// value, so the title still shows the app name.
		try {
			PackageInfo packageInfo = this
					.getActivity()
					.getPackageManager()
					.getPackageInfo(this.getActivity().getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		addTvTitle(getString(pro.obredex.lin.R.string.app_name) + " "
				+ versionName);
		// The website row hands the web_dmgcat string to openURI.
		addTvContent(R.string.main_about_web, false, new OnClickListener() {

			@Override
			public void onClick(View v) {
				openURI(getString(R.string.web_dmgcat));
			}
		});
		// This is the only row added through addTvContent with the open arrow.
		addTvContent(R.string.main_about_licenses, true, new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AboutFragment.this.getActivity(),
						OpenSourceLicenseActivity.class);
				AboutFragment.this.getActivity().startActivity(intent);
			}
		});
	}

	private void setWellaNo() {
		addTvTitle(R.string.main_about_company);
		// about us
		addTvContent(R.string.main_about_about_us, false, new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	private void setTestMode() {
		// This build-time resource controls whether the section is shown. It differs from the
		// stored isOffical preference, which the toggle row below flips at run time.
		boolean isOffical = getResources().getBoolean(R.bool.isOffical);
		if (isOffical == false) {
			// Test
			addTvTitle("測試板功能");
			addTvContent("超級管理員", false, new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SystemFragmentActivity.class);
					getActivity().startActivity(intent);
				}
			});
			addTvContent("切換正式版或測試版", false, new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap inverts the stored flag and shows a short toast naming the new
					// mode.
					if (CMarektSharePrefernece.isOffical(AboutFragment.this.getActivity())) {
							CMarektSharePrefernece.setOffical(AboutFragment.this.getActivity(), false);
							Toast.makeText(AboutFragment.this.getActivity(), "切換為\"測試版\"", Toast.LENGTH_SHORT).show();
					} else {
							CMarektSharePrefernece.setOffical(AboutFragment.this.getActivity(), true);
							Toast.makeText(AboutFragment.this.getActivity(), "切換為\"正式版\"", Toast.LENGTH_SHORT).show();
					}
				}
			});
			addTvContent("清除所有DB資料", false, new OnClickListener() {

				@Override
				public void onClick(View v) {
						
					// DB: delete BelteZa
					AboutFragment.this.getActivity().deleteDatabase("BelteZa");
				}
			});
			addTvContent("清除內存資料夾", false, new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the app's internal files directory to deleteDir without any
					// confirmation or feedback.
					ModularFunction.deleteDir(getActivity().getFilesDir());
				}
			});
			// Performs the same directory delete as the row above, but follows it with the
			// reusable success toast.
			addTvContent(R.string.main_about_clear, false,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							ModularFunction.deleteDir(AboutFragment.this.getActivity().getFilesDir());
							if (messageToast == null) {
								messageToast = Toast.makeText(AboutFragment.this.getActivity(),
												getString(R.string.main_about_clearSuccess), 
												Toast.LENGTH_SHORT);
							}
							messageToast.show();
						}
					});
			
			addTvContent("test", false, new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), CartCheckoutFragmentActiviy.class);
					AboutFragment.this.startActivity(intent);
				}
			});
			
			
			addTvContent("test", false, new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), OrderSuccessActivity.class);
					AboutFragment.this.startActivity(intent);
				}
			});
		}
	}

	@SuppressWarnings("deprecation")
	protected void addTvTitle(int stringID) {
		// Resolves the string ID and delegates, so both overloads style titles in the same way.
		addTvTitle(this.getResources().getString(stringID));
	}

	protected void addTvTitle(String string) {
		// A title is size 15 in bold, and it is followed by a divider in the txt_big colour rather
		// than the lighter divider colour that content rows use.
		TextView tv_title = ScrollViewTool.AddTextView(scrollView);
		UserInterfaceTool.setTextView(tv_title, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 15,
				string, R.color.txt_tab_title,
				R.color.txt_tab_title);
		tv_title.setTypeface(Typeface.DEFAULT_BOLD);
		UserInterfaceTool.setMargin(tv_title,
				ModularFunction.getPixelByDevice(this.getActivity(), 2),
				ModularFunction.getPixelByDevice(this.getActivity(), 15), 0,
				ModularFunction.getPixelByDevice(this.getActivity(), 5));
		addDivider(R.color.txt_big);
	}

	@SuppressWarnings("deprecation")
	protected TextView addTvContent(int stringID, Boolean isOpenArrow,
			OnClickListener onClickListener) {
		TextView tv_content = ScrollViewTool.AddTextView(scrollView);
		if (isOpenArrow) {
			tv_content.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ewedding_content_open, 0);
		}
		tv_content.setGravity(Gravity.CENTER_VERTICAL);
		tv_content.setTypeface(Typeface.SERIF);
		UserInterfaceTool.setTextView(tv_content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17,
				stringID, R.color.txt_big,
				R.color.txt_context);
		UserInterfaceTool.setMargin(tv_content, 0,
				ModularFunction.getPixelByDevice(this.getActivity(), 8),
				ModularFunction.getPixelByDevice(this.getActivity(), 10),
				ModularFunction.getPixelByDevice(this.getActivity(), 8));
		tv_content.setOnClickListener(onClickListener);
		addDivider(R.color.divider);
		return tv_content;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceAsColor")
	protected void addTvContent(String string, Boolean isOpenArrow,
			OnClickListener onClickListener) {
		TextView tv_content = ScrollViewTool.AddTextView(scrollView);
		if (isOpenArrow) {
			tv_content.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ewedding_content_open, 0);
		}
		tv_content.setGravity(Gravity.CENTER_VERTICAL);
		tv_content.setTypeface(Typeface.SERIF);
		UserInterfaceTool.setTextView(tv_content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17,
				string, R.color.txt_big,
				R.color.txt_context);
		UserInterfaceTool.setMargin(tv_content, 0,
				ModularFunction.getPixelByDevice(this.getActivity(), 8),
				ModularFunction.getPixelByDevice(this.getActivity(), 10),
				ModularFunction.getPixelByDevice(this.getActivity(), 8));
		tv_content.setOnClickListener(onClickListener);
		addDivider(R.color.divider);
	}
	
	protected void addDivider(int colorID) {
		// The ImageView that ScrollViewTool returns is discarded here, so setUser calls
		// ScrollViewTool directly when it needs the divider.
		ScrollViewTool.addDivider(scrollView, colorID);
	}

	protected void openURI(String URIStr) {
		Uri uri = Uri.parse(URIStr);
		// ACTION_VIEW lets the system pick an app for the URI. If no app can handle it,
		// startActivity throws ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
}
