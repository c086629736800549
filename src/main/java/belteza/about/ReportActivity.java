/*
 * Shows a feedback form with an email field and a message field between a title bar and a bottom
 * bar, all sized from the screen dimensions. Tapping send checks network connectivity, a non-empty
 * email, the email's format and a non-empty message, in that order, and toasts the first failure.
 * When all checks pass it shows a loading dialog, binds a new HandlerReport to this activity and
 * starts a thread. HandlerReport shows a success toast for message code 200 and dismisses the
 * loading dialog for every code while the activity is still reachable.
 */
package belteza.about;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import configuration.userinterface.color.ColorConfiguration;
import configuration.userinterface.drawable.BackgroundDrawable;

import java.lang.ref.WeakReference;

import pro.wellano.Api.tool.HttpPostTool;
import pro.wellano.dmgcat.R;
import pro.wellano.modular.RobertChou.Check.CheckModular;
import pro.wellano.modular.RobertChou.funtions.ModularFunction;

import tools.other.LoadingDialog;
import tools.userinterface.ToastTool;
import tools.userinterface.UserInterfaceTool;

public class ReportActivity extends Activity{
	private Context context;
	/**
	 * The loading dialog and toast belong to this form; the static HandlerReport reaches them
	 * through the form it holds. The dialog is created on the first send and then reused.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * A new handler replaces this one on each valid send; it holds the activity only through a
	 * weak reference.
	 */
	private HandlerReport loadingHandler;
	private Toast toastMessage;

	@Override
	@SuppressLint("ShowToast")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		
		context = this;
		// One toast instance is created here and passed to every ToastTool call on this screen.
		toastMessage = Toast.makeText(this, pro.obredex.lin.R.string.app_name, Toast.LENGTH_SHORT);
		
		setTitleBar();
		setConetent();
		setBottom();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void setTitleBar() {
		RelativeLayout rl_title = (RelativeLayout)findViewById(R.id.rl_title);
		// The title and bottom bars are each a tenth of the screen height, e.g. 192 px on a 1920
		// px tall screen.
		UserInterfaceTool.setViewSize(rl_title, LayoutParams.MATCH_PARENT, (int)(UserInterfaceTool.getScreenHeightPixels(context)*0.1));
		
		ImageView iv_top_divider = (ImageView)findViewById(R.id.iv_top_divider);
		// The divider spans the full screen width and is one device-scaled unit tall.
		UserInterfaceTool.setViewSize(iv_top_divider, UserInterfaceTool.getScreenWidthPixels(context), ModularFunction.getPixelByDevice(this, 1));
		iv_top_divider.setBackgroundColor(ColorConfiguration.getColorByRID(context, R.color.divider));
		
		ImageButton ib_close = (ImageButton)findViewById(R.id.ib_close);
		// The close button is a square 7% of the screen height, e.g. (int) (1920 * 0.07) = 134 px.
		UserInterfaceTool.setViewSize(ib_close, (int)(UserInterfaceTool.getScreenHeightPixels(context)*0.07), (int)(UserInterfaceTool.getScreenHeightPixels(context)*0.07));
		UserInterfaceTool.setPressedImage(ib_close, R.drawable.ewedding_nb_close_red, R.drawable.ewedding_nb_close_white);
		ib_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
	}
	
	private void setBottom() {
		RelativeLayout rl_bottom = (RelativeLayout)findViewById(R.id.rl_bottom);
		UserInterfaceTool.setViewSize(rl_bottom, LayoutParams.MATCH_PARENT, (int)(UserInterfaceTool.getScreenHeightPixels(context)*0.1));
		
		ImageView iv_bottom_divider = (ImageView)findViewById(R.id.iv_bottom_divider);
		UserInterfaceTool.setViewSize(iv_bottom_divider, UserInterfaceTool.getScreenWidthPixels(context), ModularFunction.getPixelByDevice(this, 1));
		iv_bottom_divider.setBackgroundColor(ColorConfiguration.getColorByRID(context, R.color.divider));
		
		TextView tv_report_info = (TextView)findViewById(R.id.tv_report_info);
		UserInterfaceTool.setTextSize(tv_report_info, 18);
		tv_report_info.setTextColor(ColorConfiguration.getColorByRID(context, R.color.txt_context));
		
	}
	
	@SuppressLint("ResourceAsColor")
	private void setConetent() {
		ScrollView sv_report = (ScrollView)findViewById(R.id.sv_report);
		// The content column is 80% of the screen width, e.g. 864 px on a 1080 px wide screen.
		UserInterfaceTool.setViewSize(sv_report, (int)(UserInterfaceTool.getScreenWidthPixels(context)*0.8), LayoutParams.WRAP_CONTENT);
		
		TextView tv_report_title = (TextView)findViewById(R.id.tv_report_title);
		UserInterfaceTool.setTextSize(tv_report_title, 24);
		UserInterfaceTool.setMarginByDpUnit(tv_report_title, 0, 10, 0, 10);
		
		TextView tv_report_hint = (TextView)findViewById(R.id.tv_report_hint);
		UserInterfaceTool.setTextSize(tv_report_hint, 18);
		UserInterfaceTool.setMarginByDpUnit(tv_report_hint, 0, 5, 0, 5);
		
		final EditText et_report_email = (EditText)findViewById(R.id.et_report_email);
		UserInterfaceTool.setTextSize(et_report_email, 18);
		UserInterfaceTool.setBackground(et_report_email, BackgroundDrawable.getDefaultBorder(context, R.color.bg_bar_top));
		UserInterfaceTool.setMarginByDpUnit(et_report_email, 0, 5, 0, 5);
		
		TextView tv_report_conetent = (TextView)findViewById(R.id.tv_report_conetent);
		UserInterfaceTool.setTextSize(tv_report_conetent, 18);
		UserInterfaceTool.setMarginByDpUnit(tv_report_conetent, 0, 5, 0, 5);
		
		final EditText et_report_content = (EditText)findViewById(R.id.et_report_content);
		UserInterfaceTool.setTextSize(et_report_content, 18);
		UserInterfaceTool.setBackground(et_report_content, BackgroundDrawable.getDefaultBorder(context, R.color.bg_bar_top));
		UserInterfaceTool.setMarginByDpUnit(et_report_content, 0, 5, 0, 5);
		
		Button btn_report_send = (Button)findViewById(R.id.btn_report_send);
		UserInterfaceTool.setTextSize(btn_report_send, 20);
		// The send button is a third of the screen width, e.g. 360 px on a 1080 px wide screen.
		UserInterfaceTool.setViewSize(btn_report_send, UserInterfaceTool.getScreenWidthPixels(context)/3, LayoutParams.WRAP_CONTENT);
		UserInterfaceTool.setMarginByDpUnit(btn_report_send, 0, 5, 0, 5);
		UserInterfaceTool.setBackground(btn_report_send, BackgroundDrawable.getDefaultSoild(context, R.color.bg_bar_top));
		UserInterfaceTool.setPressedTextColor(btn_report_send, R.color.white, R.color.txt_big);
		btn_report_send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Validation stops at the first failure: no network, then empty email, then
				// malformed email, then empty message.
				if(!HttpPostTool.isNetworkConnect(context)){
					ToastTool.showNetWorkNotConnect(context, toastMessage);
				}else{
				
					if(et_report_email.getText().toString().isEmpty()){
				
						ToastTool.showText(toastMessage, getString(R.string.main_report_message1));
					}else{
						// The format check runs only after the empty check, so an empty field gets
						// message1 and a malformed address gets message2.
						if(CheckModular.isEmailValid(et_report_email.getText().toString())){
							
							if(et_report_content.getText().toString().length()>0){
								
									// The dialog is created on the first valid send and reused for
									// later sends.
									if(loadingDialog==null)
										loadingDialog = new LoadingDialog(context);
									 
									 loadingDialog.show();
									 // The handler is built inside a click listener, which runs on
									 // the main thread, so its messages are handled on that
									 // thread.
									 loadingHandler = new HandlerReport(ReportActivity.this);
									 Thread doPublishReportThread  = new Thread(new Runnable() {
										 @Override public void run() {
										 }
									 });
									 doPublishReportThread.start();
										 
									 }
							else{
								ToastTool.showText(toastMessage, getString(R.string.main_report_content_empty));
							}
								
							}
						else{
							ToastTool.showText(toastMessage, getString(R.string.main_report_message2));
						}
					}
			}}
		});

	}
	
	private static class HandlerReport extends Handler{
	    /**
	     * The weak reference keeps a pending message from holding a closed activity in memory; a
	     * message that arrives after the activity is collected does nothing.
	     */
	    private final WeakReference<Context> mContext;
	    public HandlerReport(Context context){
	        mContext = new WeakReference<Context>(context);
	    }
	    @Override
		public void handleMessage(Message msg) {
			System.out.println(msg);
			// The stored context is cast to ReportActivity, so the handler must be built with this
			// activity, as the send listener does.
			if(mContext.get()!=null){
				switch(msg.what){
				// Code 0 shows no toast, but like every other code it still reaches the dismiss
				// call below.
				case 0: break;// error
				case 200:
					ToastTool.showText(((ReportActivity)mContext.get()).toastMessage, mContext.get().getString(R.string.main_report_message_ok));
					break;
				}
				((ReportActivity)mContext.get()).loadingDialog.dismiss();
			}
		}
	}


}
