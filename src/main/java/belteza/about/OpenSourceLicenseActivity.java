/*
 * Shows the app's bundled license page in a zoomable WebView under a title bar whose close image
 * finishes the activity. onCreate sets the layout first, then the bar, then the page.
 */
package belteza.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import configuration.userinterface.drawable.BackgroundDrawable;

import pro.wellano.dmgcat.R;

import tools.userinterface.UserInterfaceTool;

public class OpenSourceLicenseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_source_license);
		setTitleBar();
		setLicense();
	}

	private void setTitleBar(){
		RelativeLayout rl_opensource_titlebar = (RelativeLayout) findViewById(R.id.rl_opensource_titlebar);
		UserInterfaceTool.setBackground(rl_opensource_titlebar, BackgroundDrawable.getMainBottomSoild(this, R.color.bg_bar_top));

		ImageView iv_opensource_back = (ImageView) findViewById(R.id.iv_opensource_back);
		// The close image is fixed at 50 by 50 dp rather than scaled to the screen.
		UserInterfaceTool.setViewSizeByDpUnit(iv_opensource_back, 50, 50);
		UserInterfaceTool.setPressedBackground(iv_opensource_back, R.drawable.ewedding_nb_close_white, R.drawable.ewedding_nb_close_red);
		iv_opensource_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView tv_opensource = (TextView) findViewById(R.id.tv_opensource);
		UserInterfaceTool.setTextSize(tv_opensource, 24);

	}

	private void setLicense() {
		WebView wv_opensource_license=(WebView)findViewById(R.id.wv_opensource_license);
		wv_opensource_license.loadUrl("file:///android_asset/license.htm");
		wv_opensource_license.getSettings().setSupportZoom(true);
		wv_opensource_license.getSettings().setBuiltInZoomControls(true);
	}
}
