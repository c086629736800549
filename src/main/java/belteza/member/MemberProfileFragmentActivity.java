/*
 * Edits the signed-in member's profile. It loads the stored profile and zone lists from local
 * databases and builds a collapsible form for name, phone, province/city/county pickers, address
 * and postcode. On save it posts the profile to the server, stores it locally after a 200 reply,
 * and closes. All edits go into profileData: text fields as strings, and the selected zone records
 * as the child entries "province", "city" and "county", which become ID strings only at save. The
 * onCreate order matters, because the form builders read scrollView and the zone lists.
 */
package belteza.member;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import belteza.method.EditDialogFragment;
import belteza.method.ListViewDialogFragment;
import belteza.method.PostModular;

import configuration.storage.database.belteza.ZoneDB;
import configuration.storage.database.belteza.local.AccountProfileDB;
import configuration.storage.sharepreference.CMarektSharePrefernece;
import configuration.userinterface.MainAppStyleInterface;
import configuration.userinterface.color.ColorConfiguration;
import configuration.userinterface.drawable.BackgroundDrawable;
import configuration.userinterface.drawable.DrawableModular;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.Api.tool.HttpPostTool;
import pro.wellano.belteza.constant.BelteZaColumn;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;
import pro.wellano.modular.RobertChou.funtions.ModularFunction;

import tools.scrollview.ScrollViewTool;
import tools.userinterface.UserInterfaceTool;

@SuppressLint("ResourceAsColor")
public class MemberProfileFragmentActivity extends FragmentActivity {
	/**
	 * Its first child must be a LinearLayout, because AddLinearLayout casts it and appends to it.
	 */
	private ScrollView scrollView;
	private LinearLayout ll_buyer;
	
	/** UI object **/
	private EditDialogFragment dialogFragment;
	private TextView tv_province, tv_city, tv_county;
	private Toast toastMessage;
	
	/** data **/
	private APIData profileData = new APIData("");
	/**
	 * Each field is reassigned when a parent zone changes. Dialog listeners registered earlier
	 * keep the old list objects, so the pickers are re-registered after every such change.
	 */
	private ArrayList<APIData> provincedatas = new ArrayList<APIData>(), citydatas = new ArrayList<APIData>(), countydatas = new ArrayList<APIData>();
	
	/** value **/
	private Context context;
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * lets showToast be called from any thread.
	 */
	private Handler handler = new Handler();
	
     @Override
     protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.fragmentactivity_memberprofile);
            // getData must run before setCustomerInfo so the zone lists and the profile's zone
            // children exist. setScrollView must run before setCustomerInfo and setNext, since
            // both append to scrollView.
            initial();
            getData();
            setTitleBar();
            setScrollView();
            setCustomerInfo();
            setNext();
     }

     /** initial **/
     private void initial(){
    	 context = this;
    	 // One Toast instance is kept and reused; setNext and showToast only change its text and
    	 // show it again.
    	 toastMessage = Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT);
    	 toastMessage.setGravity(Gravity.CENTER, 0, 0);
    	 toastMessage.show();
    	 toastMessage.cancel();
     }
     
	/** add views **/
	private LinearLayout AddLinearLayout() {
		// The vertical group is appended to the scroll content at the current end, so it appears
		// below whatever was added before it.
		LinearLayout ll_layout = new LinearLayout(context);
		UserInterfaceTool.setViewSize(ll_layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		ll_layout.setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) scrollView.getChildAt(0)).addView(ll_layout);
		return ll_layout;
	}

	/**
	 * Adds a tappable row that shows saveData's value under savekey, or the title text in gray
	 * when that value is empty. Tapping it opens an edit dialog, and confirming writes the text
	 * back into saveData.
	 */
	private void addInputText(LinearLayout layout, final int titleID, final APIData saveData, final String savekey) {
		final TextView tv_content = new TextView(context);
		layout.addView(tv_content);
		tv_content.setGravity(Gravity.CENTER_VERTICAL);
		tv_content.setTypeface(Typeface.SERIF);
		tv_content.setSingleLine();
		UserInterfaceTool.setTextView(tv_content,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				17, titleID,
				android.R.color.darker_gray, R.color.txt_context);
		
		// Only a non-empty stored value replaces the title placeholder set just above.
		if(!saveData.getString(savekey, "").equals("")) {
			tv_content.setText(saveData.getString(savekey));
			UserInterfaceTool.setPressedTextColor(tv_content, R.color.txt_context, android.R.color.darker_gray);
		}
		
		UserInterfaceTool.setMargin(tv_content, 0, ModularFunction.getPixelByDevice(context, 8), 0, ModularFunction.getPixelByDevice(context, 8));
		tv_content.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String edit = tv_content.getText().toString();
				// The placeholder title is not passed as text to edit; a real value equal to the
				// title text is also cleared this way.
				if(edit.equals(getString(titleID))) edit = "";
				dialogFragment = new EditDialogFragment(context,
						new MainAppStyleInterface(context), getString(titleID),
						edit, getString(titleID),
						new View.OnClickListener() {
							public void onClick(View arg0) {
								tv_content.setText(dialogFragment
										.getEditText());
								// An empty confirmation is still stored as "" under savekey, even
								// though the row then shows the title again.
								saveData.putString(savekey, dialogFragment.getEditText());
								
								if(tv_content.getText().toString().equals("")) {
									tv_content.setText(titleID);
									tv_content.setTextColor(android.R.color.darker_gray);
									UserInterfaceTool.setPressedTextColor(tv_content, android.R.color.darker_gray, R.color.txt_context);
								} else {
									UserInterfaceTool.setPressedTextColor(tv_content, R.color.txt_context, android.R.color.darker_gray);
								}
							}
						}, new View.OnClickListener() {
							public void onClick(View arg0) {
							}
						});
				dialogFragment.show(getSupportFragmentManager(), "");
			}
		});
		// The row is a thirteenth of the screen height, for example 1920 / 13 = 147 px. The
		// padding is 10 dp on the sides and half of that, by integer division, at top and bottom.
		UserInterfaceTool.setViewSize(tv_content, LayoutParams.MATCH_PARENT, UserInterfaceTool.getScreenHeightPixels(context) / 13);
		int padding = UserInterfaceTool.getPixelFromDpByDevice(context, 10);
		tv_content.setPadding(padding,padding/2, padding, padding/2);
		UserInterfaceTool.setBackground(tv_content, BackgroundDrawable.getDefaultBorder(context, android.R.color.darker_gray));
	}
	
	/** get data from database **/
	private void getData() {
		// Loads the stored profile, then builds the three zone lists. A stored ID selects its list
		// and its child entry; otherwise the list falls back to all provinces, then the cities of
		// the stored (else the first) province, then the counties of the stored (else the first) city.
		profileData = new AccountProfileDB(context).getCurrentProfile();
		if(!profileData.getStringIsExist("provinceID", "").equals("")){
			provincedatas = new ZoneDB(context).getCurrentTypeData(profileData.getStringIsExist("provinceID", ""));
			profileData.putChildData("province", new ZoneDB(context).getZone(profileData.getStringIsExist("provinceID", "")));
		}
		// An empty list, from no stored ID or from an ID the lookup did not match, is replaced by
		// all provinces.
		if(provincedatas.size() <= 0) provincedatas = new ZoneDB(context).getProvince();
			
		if(!profileData.getStringIsExist("cityID", "").equals("")){
			citydatas = new ZoneDB(context).getCurrentTypeData(profileData.getStringIsExist("cityID", ""));
			profileData.putChildData("city", new ZoneDB(context).getZone(profileData.getStringIsExist("cityID", "")));
		}
		// The default of the first province needs provincedatas to be non-empty, or get(0) throws;
		// the same holds for citydatas on the county line.
		if(citydatas.size() <= 0) citydatas = new ZoneDB(context).getCity(profileData.getChildData("province", provincedatas.get(0)).getString("zoneID", ""));
			
		if(!profileData.getStringIsExist("countyID", "").equals("")){
			countydatas = new ZoneDB(context).getCurrentTypeData(profileData.getStringIsExist("countyID", ""));
			profileData.putChildData("county", new ZoneDB(context).getZone(profileData.getStringIsExist("countyID", "")));
		}
		if(countydatas.size() <= 0) countydatas = new ZoneDB(context).getCounty(profileData.getChildData("city", citydatas.get(0)).getString("zoneID", ""));
	}
	
	/** title bar **/
	private void setTitleBar() {
		// All eight float values are 0 px, so the bar background is a plain rectangle in the
		// top-bar color.
		GradientDrawable drawable = DrawableModular.createShapeDrawable(context, R.color.bg_bar_top, new float[] { ModularFunction.getPixelByDevice(context, 0),
					ModularFunction.getPixelByDevice(context, 0), ModularFunction.getPixelByDevice(context, 0),
					ModularFunction.getPixelByDevice(context, 0), ModularFunction.getPixelByDevice(context, 0),
					ModularFunction.getPixelByDevice(context, 0), ModularFunction.getPixelByDevice(context, 0),
					ModularFunction.getPixelByDevice(context, 0) }, ModularFunction.getPixelByDevice(context, 0), R.color.bg_bar_top, GradientDrawable.RECTANGLE);
		UserInterfaceTool.setBackground(findViewById(R.id.rl_top), drawable);

		ImageButton iv_cartcheckout_back = (ImageButton) findViewById(R.id.iv_cartcheckout_back);
		// The back button is a square one seventh of the screen width, for example 1080 / 7 = 154
		// px; pressing it closes the screen without saving.
		UserInterfaceTool.setViewSize(iv_cartcheckout_back, UserInterfaceTool.getScreenWidthPixels(context) / 7, UserInterfaceTool.getScreenWidthPixels(context) / 7);
		iv_cartcheckout_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		UserInterfaceTool.setTextSize(tv_title, 25);
		tv_title.setTextColor(ColorConfiguration.getColorByRID(context, R.color.white));
	}
	
	/** scroll view **/
	private void setScrollView() {
		scrollView = (ScrollView) findViewById(R.id.sv);
		// Multiplying before dividing keeps the integer result, for example 1080 * 11 / 12 = 990
		// px, whereas 11 / 12 alone would truncate to 0.
		UserInterfaceTool.setViewSize(scrollView, UserInterfaceTool.getScreenWidthPixels(context) * 11 / 12, LayoutParams.MATCH_PARENT);
	}

	private void setCustomerInfo() {
		// The section title toggles ll_buyer, which is created and assigned in the same call.
		setTvShowlinearLayout(addTvTitle(R.string.cart_customer_info), ll_buyer = AddLinearLayout());
		
		addInputText(ll_buyer, R.string.cart_name, profileData, "name");
		addInputText(ll_buyer, R.string.cart_phone, profileData, "cellphone");
		
		// addTvAndListDialog either preselects the first province or shows the stored one. The
		// next call replaces its click listener so that a province choice also cascades down.
		tv_province = addTvAndListDialog(ll_buyer, R.string.cart_province, provincedatas, "name", profileData, "province");
		// tv_city and tv_county are still unset here, but they are only read when an item is
		// picked, after the rows below have been created.
		setTvOnItemClick(tv_province, R.string.cart_province, provincedatas, "name", "province", new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				tv_province.setText(provincedatas.get(arg2).getString("name", ""));
				profileData.putChildData("province", provincedatas.get(arg2));
				// A new province reloads its cities and resets city and county to the first
				// entries. Each province needs at least one city, and each city at least one
				// county, or get(0) throws.
				citydatas = new ZoneDB(context).getCity(provincedatas.get(arg2).getString("zoneID", ""));
				tv_city.setText(citydatas.get(0).getString("name", ""));
				profileData.putChildData("city", citydatas.get(0));
				countydatas = new ZoneDB(context).getCounty(citydatas.get(0).getString("zoneID", ""));
				tv_county.setText(countydatas.get(0).getString("name", ""));
				profileData.putChildData("county", countydatas.get(0));
				// These rows are re-registered because the dialogs must list the newly loaded
				// citydatas and countydatas, not the lists captured when the rows were created.
				setTvOnItemClick(tv_city, R.string.cart_city, citydatas, "name", "province", new OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						tv_city.setText(citydatas.get(arg2).getString("name", ""));
						profileData.putChildData("city", citydatas.get(arg2));
						countydatas = new ZoneDB(context).getCounty(citydatas.get(arg2).getString("zoneID", ""));
						tv_county.setText(countydatas.get(0).getString("name", ""));
						profileData.putChildData("county", countydatas.get(0));
						setTvOnItemClick(tv_county, R.string.cart_county, countydatas, "name", "province", new OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								tv_county.setText(countydatas.get(arg2).getString("name", ""));
								profileData.putChildData("county", countydatas.get(arg2));
							}
						});
					}
				});
				setTvOnItemClick(tv_county, R.string.cart_county, countydatas, "name", "county", new OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						tv_county.setText(countydatas.get(arg2).getString("name", ""));
						profileData.putChildData("county", countydatas.get(arg2));
					}
				});
			}
		});
		tv_city = addTvAndListDialog(ll_buyer, R.string.cart_city, citydatas, "name", profileData, "city");
		// Replaces the row's own listener so that choosing a city also reloads its counties and
		// selects the first one.
		setTvOnItemClick(tv_city, R.string.cart_city, citydatas, "name", "city", new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				tv_city.setText(citydatas.get(arg2).getString("name", ""));
				profileData.putChildData("city", citydatas.get(arg2));
				countydatas = new ZoneDB(context).getCounty(citydatas.get(arg2).getString("zoneID", ""));
				tv_county.setText(countydatas.get(0).getString("name", ""));
				profileData.putChildData("county", countydatas.get(0));
				// Re-registered for the same reason as above: the county dialog must show the list
				// just loaded.
				setTvOnItemClick(tv_county, R.string.cart_county, countydatas, "name", "county", new OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						tv_county.setText(countydatas.get(arg2).getString("name", ""));
						profileData.putChildData("county", countydatas.get(arg2));
					}
				});
			}
		});
		// This row keeps the listener from addTvAndListDialog until a province or city choice
		// replaces it.
		tv_county = addTvAndListDialog(ll_buyer, R.string.cart_county, countydatas, "name", profileData, "county");
		
		addInputText(ll_buyer, R.string.cart_address, profileData, BelteZaColumn.Order.Buyer.ADDRESS);
		addInputText(ll_buyer, R.string.cart_postCode, profileData, BelteZaColumn.Order.Buyer.POSTCODE);
	}

	/** next step **/
	private void setNext() {
		// Appended to scrollView after the buyer section, so it sits at the end of the form.
		TextView tv_content = ScrollViewTool
				.AddTextView(scrollView);
		tv_content.setGravity(Gravity.CENTER);
		tv_content.setText(R.string.setting_member_save);
		UserInterfaceTool.setViewSize(tv_content,
				LayoutParams.MATCH_PARENT,
				UserInterfaceTool.getScreenHeightPixels(context) / 13);
		UserInterfaceTool.setPressedTextColor(tv_content,
				R.color.white, R.color.txt_context);
		UserInterfaceTool.setMarginByDpUnit(tv_content, 0, 10, 0, 15);
		tv_content.setBackgroundResource(R.color.bg_sky_blue);
		UserInterfaceTool.setTextSize(tv_content, 17);
		tv_content.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without a network connection nothing is posted, and the reused toast says so.
				if(!HttpPostTool.isNetworkConnect(context)) {
					toastMessage.setText(R.string.no_network);
					toastMessage.show();
				} else {
					saveProfile();
				}
			}
		});
	}

	private void saveProfile() {
		// onSuccess closes the screen; onFail does nothing, so the form stays open.
		new PostModular().getDataFromNetWork(context, "",
				new PostModular.LoadListener() {

					public void onSuccess(APIData apidata) {
						finish();
					}

					public APIData todo() {
						// A missing zone child falls back to an empty APIData, so its ID is stored
						// as "".
						String provinceID = profileData.getChildData("province", new APIData("")).getString("zoneID", "");
						profileData.putString("provinceID", provinceID);
						String cityID = profileData.getChildData("city", new APIData("")).getString("zoneID", "");
						profileData.putString("cityID", cityID);
						String countyID = profileData.getChildData("county", new APIData("")).getString("zoneID", "");
						profileData.putString("countyID", countyID);
						
						APIData returnApiData = BelteZaParse
								.parseAccountEditProfile(BelteZaPost
										.postAccountEditProfile(
												context,
												CMarektSharePrefernece.isOffical(context),
												profileData));
						// Only a "200" status updates the local profile database with the edited
						// data.
						if(returnApiData.getHttpStatusCode().equals("200")) {
							new AccountProfileDB(context).insertProfile(profileData);
						} else {
							// Shows the reply's "error" text, or the status code when that key is
							// absent, for example "401". Null is then returned in place of the
							// reply.
							showToast(returnApiData.getString("error", returnApiData.getHttpStatusCode()));
							returnApiData = null;
						}
						return returnApiData;
					}

					public void onFail() {
					}
				});
	}
	
	private void showToast(final String message) {
		// Posting through handler runs the toast update on the main thread, whatever thread calls
		// showToast.
		handler.post(new Runnable() {
			public void run() {
		    	 toastMessage.setText(message);
		    	 toastMessage.show();
			}
		});
	}

	/*-----------------------------S-BelteZa Tools--------------------------------------------*/
	protected TextView addTvTitle(int stringID) {
		// Resolves the resource string and delegates to the String overload.
		return addTvTitle(getResources().getString(stringID));
	}

	/**
	 * Appends a bold title and then a gray divider to the scroll content, so section order follows
	 * call order.
	 */
	protected TextView addTvTitle(String string) {
		TextView tv_title = ScrollViewTool.AddTextView(scrollView);
		UserInterfaceTool.setTextView(tv_title,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				15, string,
				R.color.txt_big, R.color.txt_big);
		tv_title.setTypeface(Typeface.DEFAULT_BOLD);
		UserInterfaceTool.setMargin(tv_title,
				ModularFunction.getPixelByDevice(context, 2),
				ModularFunction.getPixelByDevice(context, 15),
				0, 
				ModularFunction.getPixelByDevice(context, 5));
		addDivider(android.R.color.darker_gray);
		return tv_title;
	}

	/**
	 * Each tap flips the section's visibility. The arrow icon shows only while the section is
	 * collapsed, and the title starts without it.
	 */
	private void setTvShowlinearLayout(TextView tv_title, final LinearLayout layout) {
		tv_title.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (layout.getVisibility() == LinearLayout.VISIBLE) {
					layout.setVisibility(LinearLayout.GONE);
					((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0,
							0, R.drawable.event_option, 0);
				} else {
					layout.setVisibility(LinearLayout.VISIBLE);
					((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			}
		});
	}

	/**
	 * Appends a divider in the given color to the end of the scroll content.
	 */
	protected void addDivider(int colorID) {
		ScrollViewTool.addDivider(scrollView, colorID);
	}
	
	/**** addViews of condition view-setting-tool  *********************************************************************************************************************/
	private TextView addTvAndListDialog(LinearLayout layout, final int titleID, final ArrayList<APIData> apidatas, final String key, final APIData saveApidata, final String saveArrayTag) {
		TextView tv_content = new TextView(context);
		layout.addView(tv_content);
		tv_content.setGravity(Gravity.CENTER_VERTICAL);
		tv_content.setTypeface(Typeface.SERIF);
		UserInterfaceTool.setTextView(tv_content, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 17,
				titleID, R.color.txt_big, R.color.txt_context);
		UserInterfaceTool.setMargin(tv_content, 0, ModularFunction.getPixelByDevice(context, 8), 0, ModularFunction.getPixelByDevice(context, 8));
		tv_content.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				ListViewDialogFragment listViewDialogFragment = new ListViewDialogFragment(new MainAppStyleInterface(context), getString(titleID), apidatas, key, new OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						((TextView)v).setText(apidatas.get(arg2).getString(key, ""));
						saveApidata.putChildData(saveArrayTag, apidatas.get(arg2));
					}
				}, null);
				listViewDialogFragment.show(getSupportFragmentManager(), "");
			}
		});
		// With no stored selection, the first entry is shown and stored, so the profile always has
		// a child for this tag. apidatas must therefore be non-empty.
		if(saveApidata.getChildData(saveArrayTag, null) == null) {
			tv_content.setText(apidatas.get(0).getString(key, ""));
			saveApidata.putChildData(saveArrayTag, apidatas.get(0));
		} else {
			tv_content.setText(saveApidata.getChildData(saveArrayTag, new APIData("")).getString(key, ""));
		}
		tv_content.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.event_option, 0);
		UserInterfaceTool.setViewSize(tv_content, LayoutParams.MATCH_PARENT, UserInterfaceTool.getScreenHeightPixels(context) / 13);
		{
			int padding = UserInterfaceTool.getPixelFromDpByDevice(context, 10);
			tv_content.setPadding(padding,padding/2, padding, padding/2);
			UserInterfaceTool.setBackground(tv_content, BackgroundDrawable.getDefaultBorder(context, android.R.color.darker_gray));
		}
		return tv_content;
	}

	/**
	 * Replaces textView's click listener with a list dialog over apidatas. The selection is
	 * handled entirely by itemClickListener, which must update the row text and the stored child
	 * itself.
	 */
	private void setTvOnItemClick(TextView textView, final int titleID, final ArrayList<APIData> apidatas, final String key, final String saveArrayTag, final OnItemClickListener itemClickListener) {
		textView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ListViewDialogFragment listViewDialogFragment = new ListViewDialogFragment(new MainAppStyleInterface(context), getString(titleID), apidatas, key, itemClickListener, null);
				listViewDialogFragment.show(getSupportFragmentManager(),"");
			}
		});
	}
}
