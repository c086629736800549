/*
 * Shows a splash screen while a background task fetches categories, the item lists of each main
 * category, the event list and, for a logged-in user, the order list. Each response is stored in
 * its local database. When the task finishes, whether or not the network was available, it opens
 * MainFragmentActivity and finishes the splash, so the main screen reads whatever the databases
 * hold. The back key is ignored, and destroying the activity cancels the task.
 */
package belteza.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import configuration.storage.database.belteza.CategoryDB;
import configuration.storage.database.belteza.EventListDB;
import configuration.storage.database.belteza.ItemListCategoryDB;
import configuration.storage.database.belteza.OrderListDB;
import configuration.storage.sharepreference.CMarektSharePrefernece;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.Api.tool.HttpPostTool;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;
import pro.wellano.modular.RobertChou.funtions.ModularFunction;

import tools.userinterface.UserInterfaceTool;

public class SplashActivity extends Activity {

	private LoadTask task;
	private Boolean needFix = true;
	private String gcmDeviceToken = "";
	private Toast toastMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);

		initViewSize();

		task = new LoadTask(this);
		task.execute();
	}

	@Override
	protected void onDestroy() {
		if (task != null) {
			// A cancelled AsyncTask does not call onPostExecute, so the main screen is not opened
			// once the splash is gone.
			task.cancel(true);
			task = null;
		}
		super.onDestroy();
	}

	private void initViewSize() {
		// The toast is built here with the no-network message so that doInBackground can show it
		// when there is no connection.
		toastMessage = Toast.makeText(SplashActivity.this, R.string.no_network,
				Toast.LENGTH_SHORT);
		toastMessage.setGravity(Gravity.CENTER, 0, 0);
		toastMessage.show();
		toastMessage.cancel();

		TextView tv_crop = (TextView) findViewById(R.id.tv_crop);
		UserInterfaceTool.setTextSize(tv_crop, 14);
		UserInterfaceTool.setMargin(tv_crop, 0, 0, 0,
				ModularFunction.getPixelByDevice(this, 15));
		UserInterfaceTool.setViewSize(tv_crop,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// 圖片大小的設定
		int w = getResources().getDisplayMetrics().widthPixels;

		ImageView iv_logo = (ImageView) findViewById(R.id.iv_logo);
		// The logo is a square 30% of the screen width, e.g. 324 by 324 px on a screen 1080 px
		// wide.
		UserInterfaceTool.setViewSize(iv_logo, (int) (w * 0.3),
				(int) (w * 0.3));
	}

	/**
	 * Disable back key for exit
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Back does nothing here: the load goes on and onPostExecute opens the main screen.
	}

	/**
	 * Load data task for belteza
	 */
	private class LoadTask extends AsyncTask<Void, Void, Void> {

		Context context;

		public LoadTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// With no connection nothing is fetched, yet onPostExecute still opens the main
			// screen.
			if (!HttpPostTool.isNetworkConnect(context)) {
				toastMessage.show();
				return null;
			}

			/******** Category ********/
			APIData mainapiData = new APIData("");
			String respond = "";

			// Each request passes the stored isOffical flag. The parsed itemCategory children are
			// inserted into the category database.
			respond = BelteZaPost.postCategory(context,
					CMarektSharePrefernece.isOffical(context), mainapiData);
			mainapiData = BelteZaParse.parseCategory(respond);
			new CategoryDB(SplashActivity.this).insertCategory(mainapiData
					.getChildDataArrays("itemCategory",
							new ArrayList<APIData>()));

			/******** ItemListCategory ********/
			ArrayList<APIData> apidatas = new CategoryDB(SplashActivity.this)
					.getMainCategory();
			// One request is made per main category, always for page 1 in itemCategory mode. The
			// returned items are stored under that category's id.
			for (int i = 0; i < apidatas.size(); i++) {
				mainapiData = new APIData("");
				mainapiData.putString("itemCategoryID",
						apidatas.get(i).getString("itemCategoryID"));
				mainapiData.putString("page", "1");
				mainapiData.putString("mode", "itemCategory");

				new APIData("");
				respond = BelteZaPost.postItemlistCategory(context,
						CMarektSharePrefernece.isOffical(context), mainapiData);
				mainapiData = BelteZaParse.parseItemlist(respond);
				new ItemListCategoryDB(SplashActivity.this).insertItemlist(
						mainapiData.getChildDataArrays("item",
								new ArrayList<APIData>()),
						apidatas.get(i).getString("itemCategoryID"));
			}

			/********* Event list ********/
			mainapiData = new APIData("");
			new APIData("");
			mainapiData.putString("page", "1");
			respond = BelteZaPost.postEventlist(context,
					CMarektSharePrefernece.isOffical(context), mainapiData);
			mainapiData = BelteZaParse.parseEventlist(respond);
			new EventListDB(SplashActivity.this).insertEventlists(mainapiData
					.getChildDataArrays("event", new ArrayList<APIData>()));

			/********* Order list ********/
			if (CMarektSharePrefernece.isLogin(context)) {
				mainapiData = new APIData("");
				mainapiData.putString("sessionID",
						CMarektSharePrefernece.getSessionID(context));

				new APIData("");
				respond = BelteZaPost.postOrderlist(context,
						CMarektSharePrefernece.isOffical(context), mainapiData);
				mainapiData = BelteZaParse.parseOrderlist(respond);
				new OrderListDB(SplashActivity.this)
						.insertOrderList(mainapiData.getChildDataArrays(
								"order", new ArrayList<APIData>()));
			}

			if (CMarektSharePrefernece.isLogin(context)) {
				return null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// NO_ANIMATION opens the main screen without a transition, and finish removes the
			// splash from the back stack.
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, MainFragmentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			SplashActivity.this.finish();
		}
	}
}
