/*
 * Shows one product's detail screen: an image pager with dot indicators, the name, a red sale
 * price beside a struck-through sticker price, spec and quantity pickers, an add-to-cart button,
 * the description, embedded HTML, and rating and review entry points. onCreate runs a fixed
 * sequence: initial stores the screen size and a reusable toast, getData reads the product APIData
 * from the intent, and each later set* step reads both. The spec and quantity pickers write their
 * choice back into the shared currentProuctData, so the add-to-cart handler stores that selection
 * through CartListDB. Network replies reach the screen through toasts posted on a Handler.
 */
package belteza.mall.product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import belteza.about.LoginActivity;
import belteza.method.ListViewDialogFragment;
import belteza.method.PostModular;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import configuration.imageloader.ImageLoaderSetting;
import configuration.storage.database.belteza.CartListDB;
import configuration.storage.sharepreference.CMarektSharePrefernece;
import configuration.userinterface.MainAppStyleInterface;
import configuration.userinterface.color.ColorConfiguration;
import configuration.userinterface.drawable.BackgroundDrawable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.Api.tool.HttpPostTool;
import pro.wellano.belteza.constant.BelteZaColumn;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;

import tools.media.ImageGalleryActivity;
import tools.userinterface.UserInterfaceTool;

public class MallProductActivity extends FragmentActivity 
{
	/**
	 * Extra key under which a caller puts the Serializable product APIData; getData reads it, and
	 * postCartItem uses it to launch this activity.
	 */
	public static final String MALLDATA = "malldata";
	public static final String STOREDATA = "storedata";
	
	private Context context;
	
	private ImageButton ib_mall_product_cart;
	/**
	 * Product record shared by every setup method and handler. The pickers overwrite its specID,
	 * saleType, specName, salePrice and quantity, and add-to-cart passes the whole object to
	 * CartListDB.
	 */
	private APIData currentProuctData;
	private ArrayList<APIData> mallPopularDatas;
	private APIData storeData;
	/**
	 * Screen size in pixels, set in initial(). Layout sizes are computed as fractions of these
	 * values, so they stay zero until initial has run.
	 */
	private int heightPixel = 0;
	private int widthPixel = 0;
	/**
	 * One toast is reused, so a new message replaces the text of the current one instead of
	 * queueing another toast.
	 */
	private Toast toastMessage;
	/**
	 * One dot per pager image, in page order; setViewPager rebuilds the list and changePoint
	 * restyles it.
	 */
	final ArrayList<ImageView> viewpoints = new ArrayList<ImageView>();
	
	/**
	 * Keeps the dots in step with swipes by passing the newly selected page index to changePoint.
	 */
	private ViewPager.OnPageChangeListener page_listener = new ViewPager.OnPageChangeListener() 
	{

		@Override
		public void onPageSelected(int position) 
		{
			changePoint(position);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		
		@Override
		public void onPageScrollStateChanged(int arg0) { }
	};
	
	/**
	 * The order matters: setContentView must come before any findViewById, initial before any
	 * pixel-based sizing, and getData before anything that reads currentProuctData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_product);
		initial();
		getData();
		setTitleBar();
		setsv_mall_product();
		setViewPager();
		setProductInfo();
	}
	
	private void initial()
	{
		context=this;
		heightPixel = UserInterfaceTool.getScreenHeightPixels(context);
		widthPixel = UserInterfaceTool.getScreenWidthPixels(context);
		toastMessage = Toast.makeText(context,"",Toast.LENGTH_SHORT);
		toastMessage.setGravity(Gravity.CENTER, 0, 0);
	}

	private void getData()
	{
		// The launching intent must carry extras with a MALLDATA entry; getExtras() returns null
		// when no extras were put, and the cast then fails on a missing or different type.
		currentProuctData = (APIData)getIntent().getExtras().getSerializable(MALLDATA);

		// After this loop every column named in RESPONSE_200 exists as a key; a column missing
		// from the intent's data is added with a null value.
		for(int i=0;i<BelteZaColumn.Item.RESPONSE_200.length;i++)
			if(!currentProuctData.getStringIsExist(BelteZaColumn.Item.RESPONSE_200[i]))
					currentProuctData.putString(BelteZaColumn.Item.RESPONSE_200[i], null);
		
	}
	
	private void setTitleBar()
	{
		ImageButton ib_mall_product_close = (ImageButton)findViewById(R.id.ib_mall_product_close);
		// The title buttons are square, one seventh of the screen width; for example, 1080 px
		// gives 1080/7 = 154 px with integer division.
		UserInterfaceTool.setViewSize(ib_mall_product_close, widthPixel/7, widthPixel/7);
		ib_mall_product_close.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		ImageButton ib_mall_product_event = (ImageButton)findViewById(R.id.ib_mall_product_event);
		// The event button is sized and wired but stays invisible, so its click never fires.
		ib_mall_product_event.setVisibility(View.INVISIBLE);
		UserInterfaceTool.setViewSize(ib_mall_product_event, widthPixel/7, widthPixel/7);
		UserInterfaceTool.setMargin(ib_mall_product_event, 10, 0, 0, 0);
		ib_mall_product_event.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Toast.makeText(MallProductActivity.this, "Add Event", Toast.LENGTH_SHORT).show();
			}
		});
		
		ib_mall_product_cart = (ImageButton)findViewById(R.id.ib_mall_product_cart);
		UserInterfaceTool.setViewSize(ib_mall_product_cart, widthPixel/7, widthPixel/7);
		UserInterfaceTool.setMargin(ib_mall_product_event, 0, 0, 10, 0);
		// The cart shortcut is shown only when CartListDB already holds this itemID. The
		// add-to-cart handler makes it visible later.
		if (new CartListDB(context).isItemExist(currentProuctData.getStringIsExist("itemID", "")))
			ib_mall_product_cart.setVisibility(View.VISIBLE);
		else
			ib_mall_product_cart.setVisibility(View.INVISIBLE);


		// Hands RESULT_OK back to whichever activity started this one, then closes.
		ib_mall_product_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		
		// The share button is hidden. Its handler sends shareUrl as plain text with itemName as
		// the subject, and it does nothing when shareUrl is null or empty.
		ImageButton ib_mall_product_share = (ImageButton)findViewById(R.id.ib_mall_product_share);
		UserInterfaceTool.setViewSize(ib_mall_product_share, widthPixel/7, widthPixel/7);
		UserInterfaceTool.setMargin(ib_mall_product_event, 0, 0, 10, 0);
		ib_mall_product_share.setVisibility(View.INVISIBLE);
		ib_mall_product_share.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				String shareBody=currentProuctData.getStringIsExist("shareUrl", "");
	    		if(shareBody!=null && shareBody.length()>0)
	    		{
		    		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		    		sharingIntent.setType("text/plain");
		    		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,currentProuctData.getStringIsExist("itemName", ""));
		    		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		    		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	    		}
			}
		});
	}
	
	private void getData2()
	{
	}
	/**
	 * Builds an APIData tagged "item" from the embedded JSON literal. Each string field is copied
	 * directly, and each array of objects becomes a child list whose entries keep only their
	 * string fields.
	 */
	private APIData fakeItemData()
	{
		String fakeItemString = "{\"item\":{\"itemID\":\"182\",\"itemCategoryID\":\"65\",\"firmID\":\"5\",\"firmName\":\"\u54c1\u724c\",\"itemName\":\"\u6b27\u8482\u8299\u5947\u8ff9\u9762\u819c \u5929\u4f7f\u4e4b\u9b45\u8695\u4e1d\u51b0\u819c \u7f8e\u767d\u8865\u6c34\u4fdd\u6e7f\u6652\u540e\u4fee\u590d\",\"cover\":\"http://www.shop.example//Upload/zh-cn/2014/12/20141227030847420.jpg\",\"itemImage\":[{\"imgUrl\":\"http://www.shop.example//Upload/zh-cn/2014/10/20141003040260287.jpg\",\"imgUrlThumb\":\"http://www.shop.example//Upload/zh-cn/2014/10/20141003040260287_thumb.jpg\"},{\"imgUrl\":\"http://www.shop.example//Upload/zh-cn/2014/10/20141003040107684.jpg\",\"imgUrlThumb\":\"http://www.shop.example//Upload/zh-cn/2014/10/20141003040107684_thumb.jpg\"},{\"imgUrl\":\"http://www.shop.example//Upload/zh-cn/2014/10/20141003043519258.jpg\",\"imgUrlThumb\":\"http://www.shop.example//Upload/zh-cn/2014/10/20141003043519258_thumb.jpg\"},{\"imgUrl\":\"http://www.shop.example//Upload/zh-cn/2014/10/20141003041862624.jpg\",\"imgUrlThumb\":\"http://www.shop.example//Upload/zh-cn/2014/10/20141003041862624_thumb.jpg\"},{\"imgUrl\":\"http://www.shop.example//Upload/zh-cn/2014/10/20141003040880236.jpg\",\"imgUrlThumb\":\"http://www.shop.example//Upload/zh-cn/2014/10/20141003040880236_thumb.jpg\"}],\"review\":1,\"rating\":5,\"stickerPrice\":\"396\",\"salePrice\":\"0.01\",\"spec\":[{\"saleType\":\"1\",\"specID\":\"182\",\"specName\":\"\u6b27\u8482\u8299\u5947\u8ff9\u9762\u819c \u5929\u4f7f\u4e4b\u9b45\u8695\u4e1d\u51b0\u819c \u7f8e\u767d\u8865\u6c34\u4fdd\u6e7f\u6652\u540e\u4fee\u590d\",\"specPrice\":\"0.01\"}],\"description\":\"\u6652\u540e\u4fee\u590d\uff0c\u6301\u7eed24\u5c0f\u65f6\u8865\u6c34\uff0c\u8ba9\u808c\u80a4\u4e00\u6b21\u559d\u4e2a\u591f\uff01\u5929\u7136\u6cc9\u6c34\uff0c\u6301\u7eed\u589e\u5f3a\u808c\u80a4\u5438\u6c34\u80fd\u529b\uff0c\u660e\u663e\u6539\u5584\u76ae\u80a4\u5e72\u6da9\u3001\u677e\u5f1b\u3001\u8131\u76ae\u7b49\u73b0\u8c61\uff0c\u6301\u7eed\u8865\u5145\u808c\u80a4\u7684\u6c34\u5206\u548c\u80fd\u91cf\uff0c\u4f7f\u808c\u80a4\u6c34\u6da6\u9971\u6ee1\uff0c\u6539\u5584\u6574\u4f53\u808c\u80a4\uff01\uff01\",\"html\":\"\",\"event\":[]}}";
		APIData data = new APIData("item");
		try
		{
			JSONObject jo = new JSONObject(fakeItemString);
			jo=jo.getJSONObject("item");
			// Only String and JSONArray values are kept. Numbers, such as review and rating in the
			// literal, and nested objects match neither branch and are dropped.
			for(int i=0;i<jo.names().length();i++)
			{
				String name = (String)jo.names().get(i);
				Object obj = jo.opt((name));
				if(obj instanceof String)
					data.putString(name, (String)obj);
				else if(obj instanceof JSONArray)
				{
					JSONArray ja = (JSONArray) obj;
					ArrayList<APIData> al = new ArrayList<APIData>();
					for(int j=0;j<ja.length();j++)
					{
						// An element that is not an object, or an object with no keys, makes
						// names() null here; the exception then goes to the catch below.
						JSONObject jo_sub = ja.optJSONObject(j);
						APIData subData = new APIData(name);
						for(int k=0;k<jo_sub.names().length();k++)
						{
							String name_sub = (String) jo_sub.names().get(k);
							Object obj_sub = jo_sub.opt(name_sub);
							if(obj_sub instanceof String)
								subData.putString(name_sub, (String)obj_sub);
						}
						al.add(subData);
					}
					data.putChildDataArrays(name, al);
				}
			}
			return data;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return data;
	}
	private void setsv_mall_product()
	{
		ScrollView sv_mall_product = (ScrollView)findViewById(R.id.sv_mall_product);
		// The scroll view takes 14/15 of the screen width; for example, 1080 px gives 1008 px.
		sv_mall_product.getLayoutParams().width=widthPixel*14/15;
	}
	
	private void setViewPager()
	{
		// The page count and the dot count both come from this list of image entries.
		ArrayList<APIData> itemImages = currentProuctData.getChildDataArrays("itemImage",new ArrayList<APIData>());
		LinearLayout ll_mall_product_img = (LinearLayout)findViewById(R.id.ll_mall_product_img);
		LinearLayout ll_mall_product_viewpoint = (LinearLayout)findViewById(R.id.ll_mall_product_viewpoint);
		ViewPager vp_mall_product = (ViewPager)findViewById(R.id.vp_mall_product);

		// The image block is one screen width wide and that width plus heightPixel/34 tall. On a
		// 1080x1920 screen that is 1080 by 1080+56 = 1136, and the dot row below it is 1920/35 =
		// 54 px high.
		UserInterfaceTool.setViewSize(ll_mall_product_img,  widthPixel, widthPixel+heightPixel/34);
		UserInterfaceTool.setMargin(ll_mall_product_img, 0, 5, 0, 0);
		UserInterfaceTool.setViewSize(ll_mall_product_viewpoint, ViewGroup.LayoutParams.MATCH_PARENT, heightPixel/35);
		UserInterfaceTool.setMargin(ll_mall_product_viewpoint, 10, 10, 10, 10);
		
		// Clearing both the layout and the list keeps viewpoints index-aligned with the dots on
		// screen, even if this method runs again.
		ll_mall_product_viewpoint.removeAllViews();
		viewpoints.clear();
		// When the lookup yields null, the pager gets no adapter and no dots are drawn.
		if(itemImages==null)
			return;

		final String[] urls = new String[itemImages.size()];
		for(int i=0;i<itemImages.size();i++)
		{
			ImageView img = new ImageView(this);
			UserInterfaceTool.setBackground(img, BackgroundDrawable.getOVALStrokeDrawable(context, R.color.bg_sky_blue));
			ll_mall_product_viewpoint.addView(img);
			// This cast is valid only after addView, because the parent LinearLayout supplies the
			// LinearLayout.LayoutParams. Each dot is 8 dp square with an 8 dp right gap.
			LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) img.getLayoutParams();
			params.width=UserInterfaceTool.getPixelFromDpByDevice(context, 8);
			params.height=UserInterfaceTool.getPixelFromDpByDevice(context, 8);
			params.rightMargin=UserInterfaceTool.getPixelFromDpByDevice(context, 8);
			img.setLayoutParams(params);
			viewpoints.add(img);
			
			// urls[i] belongs to dot i, so page position i selects dot i in changePoint.
			urls[i]=itemImages.get(i).getStringIsExist("imgUrl","");
		}
		
		vp_mall_product.setAdapter(new SingelImgPagerAdapter(context,urls));
		//外部功能 要listen vp的內容變化
		vp_mall_product.setOnPageChangeListener(page_listener);
		// Fills the dot of the page showing at start, which is 0 for a fresh adapter.
		changePoint(vp_mall_product.getCurrentItem());
		
	}
	
	/**
	 * Pager adapter that creates one ImageView per URL and does not recycle views. instantiateItem
	 * returns the view itself, which is why isViewFromObject compares by identity and destroyItem
	 * removes that same object.
	 */
	private class SingelImgPagerAdapter extends PagerAdapter
	{
		private Context context;
	    private String[] imgUrl;
	    private ImageLoader imageLoader; 
	 
	    public SingelImgPagerAdapter(Context context,String[] imgUrl) 
	    {
	        this.context = context;
	        this.imgUrl=imgUrl;
	        imageLoader = ImageLoaderSetting.initImageLoaderInner(context);
	    }
		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			return view == object;
		}
		@Override
		public int getCount() 
		{
			return imgUrl.length;
		}

		 @Override
	    public void destroyItem(ViewGroup container, int position, Object object) 
	    {
	        ((ViewPager) container).removeView((View) object);
	    }
		  @Override
		    public CharSequence getPageTitle(int position) 
		  {
		        return "";
		  }
		@Override
	    public Object instantiateItem(final ViewGroup container, final int position) 
	    {
	        final ImageView view = new ImageView(context); 
	        // The page starts as widthPixel by heightPixel, then its height is set to the width,
	        // so each page is a square one screen width wide.
	        view.setLayoutParams(new ViewGroup.LayoutParams(widthPixel,heightPixel));
	        view.getLayoutParams().width = widthPixel;
	        view.getLayoutParams().height =  view.getLayoutParams().width;
	        view.setScaleType(ScaleType.CENTER_CROP);
	        imageLoader.displayImage(imgUrl[position], view);
	        // Tapping a page opens ImageGalleryActivity with the full URL list, the tapped
	        // position and downloading turned off.
	        view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					ArrayList<String> imgUrls = new ArrayList<String>();
					for(int i=0;i<imgUrl.length;i++)
						imgUrls.add(imgUrl[i]);
					Intent intent = new Intent();
					intent.setClass(context, ImageGalleryActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bundle_urlStringlist", imgUrls);
					bundle.putInt("bundle_image_position", position);
					bundle.putBoolean("bundle_open_download", false);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
	        ((ViewPager) container).addView(view);
	        return view;
	    }
	}
	
	/**
	 * Gives the dot at position a filled oval and every other dot a stroked oval. A position
	 * outside the list leaves all dots hollow.
	 */
	@SuppressLint("NewApi")
	private void changePoint(int position)
	{
		for (int i = 0; i < viewpoints.size(); i++) 
		{
			ImageView img = viewpoints.get(i);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
			if(i==position)
			{
				UserInterfaceTool.setBackground(viewpoints.get(i), BackgroundDrawable.getOVALPointDrawable(context, R.color.bg_sky_blue));
			}
			else
			{
				UserInterfaceTool.setBackground(viewpoints.get(i), BackgroundDrawable.getOVALStrokeDrawable(context, R.color.bg_sky_blue));
			}
			img.setLayoutParams(params);
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "ResourceAsColor" }) 
	private void setProductInfo()
	{
		TextView tv_mall_product_name = (TextView)findViewById(R.id.tv_mall_product_name);
		UserInterfaceTool.setMargin(tv_mall_product_name, 5, 10, 5, 10);
		UserInterfaceTool.setTextSize(tv_mall_product_name, 20);
		tv_mall_product_name.setText(currentProuctData.getStringIsExist("itemName", ""));
		
		// A missing currency falls back to the default_currency resource, and the value "NOT_SEND"
		// is treated the same way.
		String currency = currentProuctData.getStringIsExist("currency", context.getString(R.string.default_currency));
		if(currency.equals("NOT_SEND"))
			currency = context.getString(R.string.default_currency);
		final String salePrice=currency+" "+currentProuctData.getStringIsExist("salePrice", "0");
		final String stickerPrice=currency+" "+currentProuctData.getStringIsExist("stickerPrice", "0");
        // The span offsets depend on the two-space gap. With currency "C", sale "5" and sticker
        // "9", salePrice is "C 5" (length 3) and price is "C 5  C 9" (length 8). Red covers 0..3,
        // and gray plus strikethrough cover 5..8.
        String price = salePrice+"  "+stickerPrice;
        Spannable sp = new SpannableString(price);
        sp.setSpan(new ForegroundColorSpan(Color.RED), 0, salePrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.GRAY), salePrice.length()+2, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new StrikethroughSpan(), salePrice.length()+2, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        
		TextView tv_mall_product_price = (TextView)findViewById(R.id.tv_mall_product_price);
		UserInterfaceTool.setMargin(tv_mall_product_price, 5, 10, 5, 10);
		UserInterfaceTool.setTextSize(tv_mall_product_price, 18);
		tv_mall_product_price.setText(sp);

		
		TextView tv_mall_product_select_spec = (TextView)findViewById(R.id.tv_mall_product_select_spec);
		// The label takes 4/10 and the button 5/10 of the screen width, and both are
		// heightPixel/15 tall; for example, 1920 px gives 128 px.
		UserInterfaceTool.setViewSize(tv_mall_product_select_spec, widthPixel*4/10, heightPixel/15);
		UserInterfaceTool.setMargin(tv_mall_product_select_spec, 5, 10, 5, 20);
		UserInterfaceTool.setTextSize(tv_mall_product_select_spec, 16);
		final Button button_mall_product_select_spec = (Button)findViewById(R.id.button_mall_product_select_spec);
		UserInterfaceTool.setViewSize(button_mall_product_select_spec, widthPixel*5/10, heightPixel/15);
		UserInterfaceTool.setMargin(button_mall_product_select_spec, 0, 20, 10, 10);
		UserInterfaceTool.setTextSize(button_mall_product_select_spec, 16);
		button_mall_product_select_spec.setLines(1);
		UserInterfaceTool.setBackground(button_mall_product_select_spec, BackgroundDrawable.getDefaultBorder(context, R.color.divider));
		
		
		// The first spec is preselected by default. Its specID, saleType, specName and price are
		// written into the item because the cart insert reads them from there.
		final ArrayList<APIData>  al_spec = currentProuctData.getChildDataArrays("spec");
		if (al_spec!=null&&al_spec.size()>0)
		{
			button_mall_product_select_spec.setText(al_spec.get(0).getStringIsExist("specName", ""));
			currentProuctData.putString("specID",al_spec.get(0).getStringIsExist("specID", ""));
			currentProuctData.putString("saleType",al_spec.get(0).getStringIsExist("saleType", ""));
			currentProuctData.putString("specName", al_spec.get(0).getStringIsExist("specName", ""));
			currentProuctData.putString("salePrice",al_spec.get(0).getStringIsExist("specPrice", ""));
			// These two calls replace the price text built above with the preselected spec's price
			// and load that spec's images.
			this.setSpecPrice(al_spec, 0);
			this.setSpecImages(al_spec, 0);
		}
		else
		{
			// Without specs, saleType is forced to "1" so that add-to-cart accepts the item, and
			// the spec row is hidden.
			currentProuctData.putString("saleType","1");
			View ll_mall_product_spec = findViewById(R.id.ll_mall_product_spec);
			ll_mall_product_spec.setVisibility(View.GONE);
			
		}
		
		button_mall_product_select_spec.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(final View v) 
			{
				// Names are rebuilt on each tap, in al_spec order, so the dialog's position
				// indexes al_spec directly.
				String[] specNames= new String[al_spec.size()];
				for(int i=0;i<al_spec.size();i++)
				{
					specNames[i]= al_spec.get(i).getStringIsExist("specName", "");
				}
				ListViewDialogFragment dialogFragment = new ListViewDialogFragment
						(
								new MainAppStyleInterface(v.getContext()),
								MallProductActivity.this.getString(R.string.mall_product_select_spec),
								specNames, 
								new AdapterView.OnItemClickListener() 
								{
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
									{
										// Picking a spec overwrites the same four fields as the
										// preselection, then refreshes the price and the spec
										// images for that index.
										button_mall_product_select_spec.setText(specNames[position]);
										currentProuctData.putString("specID",al_spec.get(position).getStringIsExist("specID", ""));
										currentProuctData.putString("saleType",al_spec.get(position).getStringIsExist("saleType", ""));
										currentProuctData.putString("specName",al_spec.get(position).getStringIsExist("specName", ""));
										currentProuctData.putString("salePrice",al_spec.get(position).getStringIsExist("specPrice", ""));
										setSpecPrice(al_spec,position);
										setSpecImages(al_spec,position);
									}
								},
								null
						);
				dialogFragment.show(MallProductActivity.this.getSupportFragmentManager(), "dialog");
			}
		});
	
		
		TextView tv_mall_product_select_count = (TextView)findViewById(R.id.tv_mall_product_select_count);
		UserInterfaceTool.setViewSize(tv_mall_product_select_count, widthPixel*4/10, heightPixel/15);
		UserInterfaceTool.setMargin(tv_mall_product_select_count, 5, 10, 5, 10);
		UserInterfaceTool.setTextSize(tv_mall_product_select_count, 16);
		final Button button_mall_product_select_count = (Button)findViewById(R.id.button_mall_product_select_count);
		UserInterfaceTool.setViewSize(button_mall_product_select_count, widthPixel*5/10, heightPixel/15);
		UserInterfaceTool.setMargin(button_mall_product_select_count, 0, 0, 10, 0);
		UserInterfaceTool.setTextSize(button_mall_product_select_count, 16);
		UserInterfaceTool.setBackground(button_mall_product_select_count, BackgroundDrawable.getDefaultBorder(context, R.color.divider));
		button_mall_product_select_count.setText("1");
		// The button and the data both start at "1", so adding to the cart without opening the
		// picker stores a quantity of 1.
		currentProuctData.putString("quantity", "1");
		button_mall_product_select_count.setOnClickListener(new View.OnClickListener() 
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(final View v) 
			{
				// The choices are 1..limitMaxBuy. A missing value and "NOT_SEND" both give 99
				// choices, and "3" gives "1","2","3". A non-numeric or negative value throws
				// inside the try and shows "parse error"; zero gives an empty list.
				String maxItemCount = currentProuctData.getStringIsExist("limitMaxBuy", "99");
				if(maxItemCount.equals("NOT_SEND"))
					maxItemCount="99";
				try
				{
					int maxCount = Integer.parseInt(maxItemCount);
					String[] maxItems= new String[maxCount];
					for(int i=0;i<maxCount;i++)
					{
						maxItems[i]= String.valueOf(i+1);
					}
					ListViewDialogFragment dialogFragment = new ListViewDialogFragment
							(
									new MainAppStyleInterface(v.getContext()),
									MallProductActivity.this.getString(R.string.mall_product_select_count),
									maxItems, 
									new AdapterView.OnItemClickListener() 
									{
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
										{
											button_mall_product_select_count.setText(maxItems[position]);
											currentProuctData.putString("quantity",""+maxItems[position]);
										}
									},
									null
							);
					dialogFragment.show(MallProductActivity.this.getSupportFragmentManager(), "dialog");
				}
				catch(Exception e)
				{
					Toast.makeText(MallProductActivity.this, "parse error", Toast.LENGTH_LONG).show();
				}

			}
		});
		
		
		final Button button_mall_product_add_to_cart = (Button)findViewById(R.id.button_mall_product_add_to_cart);
		UserInterfaceTool.setViewSize(button_mall_product_add_to_cart, widthPixel/2, heightPixel/15);
		UserInterfaceTool.setMargin(button_mall_product_add_to_cart, 0, 10, 0, 10);
		UserInterfaceTool.setTextSize(button_mall_product_add_to_cart, 16);
		UserInterfaceTool.setPressedTextColor(button_mall_product_add_to_cart, R.color.white,R.color.txt_context);
		UserInterfaceTool.setBackground(button_mall_product_add_to_cart, BackgroundDrawable.getDefaultSoild(context, R.color.bg_sky_blue));
			
		
		button_mall_product_add_to_cart.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				// Only saleType "1" is stored in the local cart and reveals the cart shortcut. Any
				// other type shows a toast with the item name instead.
				if(currentProuctData.getString("saleType", "").equals("1"))
				{
					ib_mall_product_cart.setVisibility(View.VISIBLE);
					currentProuctData.putString("itemName",currentProuctData.getStringIsExist("itemName", ""));
					new CartListDB(context).insertCartItemByLocal(currentProuctData);
					toastMessage.setText(currentProuctData.getStringIsExist("itemName", "")+"\t"+getString(R.string.cart_add));
					toastMessage.show();
				}
				else
				{
					String saletype = currentProuctData.getString("saleType", "");
					// Codes 2, 3 and 4 are replaced by their string resources; any other code is
					// shown as it is.
					if(saletype.equals("2"))
						saletype=getString(R.string.saletype_2);
					else if(saletype.equals("3"))
						saletype=getString(R.string.saletype_3);
					else if(saletype.equals("4"))
						saletype=getString(R.string.saletype_4);
					toastMessage.setGravity(Gravity.CENTER, 0, 0);
					toastMessage.setText(currentProuctData.getStringIsExist("itemName", "")+"\t"+saletype);
					toastMessage.show();
				}
			}
		});
		
		
		TextView tv_mall_product_description=(TextView)findViewById(R.id.tv_mall_product_description);
		tv_mall_product_description.setTextColor(ColorConfiguration.getColorByRID(context, R.color.txt_context));
		UserInterfaceTool.setTextSize(tv_mall_product_description, 16);
		UserInterfaceTool.setMargin(tv_mall_product_description, 5, 10, 5, 5);
		
		// The description view is hidden only when the lookup yields null; an empty string still
		// leaves the view visible with no text.
		String description = currentProuctData.getStringIsExist("description","");
		if(description!=null)
			tv_mall_product_description.setText(description);
		else
			tv_mall_product_description.setVisibility(View.GONE);
		
		final WebView wb_mall_product_html= (WebView)findViewById(R.id.wb_mall_product_html);
		UserInterfaceTool.setMargin(wb_mall_product_html, 5, 5, 5, 10);
		String html = currentProuctData.getStringIsExist("html","");
		// The HTML view is hidden only when html is null. Otherwise it loads with JavaScript
		// enabled, a null base URL and scale 1 with overview and wide viewport, so the page fits
		// the view width.
		if(html!=null)
		{
			wb_mall_product_html.getSettings().setJavaScriptEnabled(true);
			wb_mall_product_html.setInitialScale(1); // webview会自动调节到适合当前屏幕的界面
			wb_mall_product_html.getSettings().setLoadWithOverviewMode(true);
			wb_mall_product_html.getSettings().setUseWideViewPort(true);
			wb_mall_product_html.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			wb_mall_product_html.setScrollbarFadingEnabled(false); 
			wb_mall_product_html.loadDataWithBaseURL(null, html,"text/html", "utf-8", null);
			wb_mall_product_html.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// After the page finishes loading, the height is reset to WRAP_CONTENT so the view
				// grows to the rendered content.
				UserInterfaceTool.setViewSize(wb_mall_product_html, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}

			});
		}
		else
			wb_mall_product_html.setVisibility(View.GONE);
	
		TextView tv_mall_product_store = (TextView)findViewById(R.id.tv_mall_product_store);
		UserInterfaceTool.setMargin(tv_mall_product_store, 5, 10, 5, 10);
		UserInterfaceTool.setTextSize(tv_mall_product_store, 20);
	
		
		RelativeLayout rl_mall_product_store = (RelativeLayout)findViewById(R.id.rl_mall_product_store);
		UserInterfaceTool.setMargin(rl_mall_product_store, 5, 10, 5, 10);
		rl_mall_product_store.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			}
		});
		
		ImageView iv_mall_product_storelogo = (ImageView)findViewById(R.id.iv_mall_product_storelogo);
		UserInterfaceTool.setViewSize(iv_mall_product_storelogo, widthPixel/5, widthPixel/5);
		final TextView tv_mall_product_storename = (TextView)findViewById(R.id.tv_mall_product_storename);
		UserInterfaceTool.setTextSize(tv_mall_product_storename, 18);
		final TextView tv_mall_product_area = (TextView)findViewById(R.id.tv_mall_product_area);
		UserInterfaceTool.setTextSize(tv_mall_product_area, 18);
		final TextView tv_mall_product_firm_store = (TextView)findViewById(R.id.tv_mall_product_firm_store);
		UserInterfaceTool.setMargin(rl_mall_product_store, 5, 10, 5, 10);
		UserInterfaceTool.setTextSize(tv_mall_product_firm_store, 18);
		// The store header, store block and firm text are sized above but then hidden, and their
		// vertical margins are set to zero.
		tv_mall_product_store.setVisibility(View.GONE);
		UserInterfaceTool.setMargin(tv_mall_product_store, 5, 0, 5, 0);
		rl_mall_product_store.setVisibility(View.GONE);
		UserInterfaceTool.setMargin(rl_mall_product_store, 5, 0, 5, 0);
		tv_mall_product_firm_store.setVisibility(View.GONE);
		UserInterfaceTool.setMargin(tv_mall_product_firm_store, 5, 0, 5, 0);
		
		TextView tv_mall_product_rank = (TextView)findViewById(R.id.tv_mall_product_rank);
		UserInterfaceTool.setTextSize(tv_mall_product_rank, 18);
		// A logged-in user opens ProductReviewActivity in rating mode with the full product
		// record; anyone else is sent to LoginActivity.
		tv_mall_product_rank.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				if(CMarektSharePrefernece.isLogin(context))
				{
					Intent intent = new Intent(MallProductActivity.this, ProductReviewActivity.class);
					intent.putExtra("reviewData",currentProuctData);
					intent.putExtra("isRating", true);
					MallProductActivity.this.startActivity(intent);
				}	
				else
				{
					Intent intent = new Intent();
					intent.setClass(MallProductActivity.this, LoginActivity.class);
					MallProductActivity.this.startActivity(intent);	
				}
			
			}
		});
		RelativeLayout rl_mall_product_rank = (RelativeLayout)findViewById(R.id.rl_mall_product_rank);
		rl_mall_product_rank.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// This check only shows a toast; the request below is sent either way.
				if(!HttpPostTool.isNetworkConnect(context))
				{
					toastMessage.setText(R.string.no_network);
					toastMessage.show();
				}		
				new PostModular().getDataFromNetWork(context, "", new PostModular.LoadListener()
				{
					@Override
					public APIData todo() 
					{
						APIData postApiData = new APIData("");
						postApiData.putString("itemID", currentProuctData.getStringIsExist("itemID", ""));
		  				return BelteZaParse.parseReview( BelteZaPost.postReview(MallProductActivity.this.context, CMarektSharePrefernece.isOffical(context),postApiData));
					}

					@Override
					public void onSuccess(APIData apiData) 
					{
						if(apiData.getHttpStatusCode().equals("200"))
						{
							Intent intent = new Intent(MallProductActivity.this, ProductReviewActivity.class);
							// The review reply does not carry the product's itemID, review count
							// or rating, so they are copied in before the reply is handed to the
							// review screen.
							apiData.putString("itemID", currentProuctData.getString("itemID", ""));
							apiData.putString("review", currentProuctData.getString("review", "0"));
							apiData.putString("rating", currentProuctData.getString("rating", "0"));
							intent.putExtra("reviewData",apiData);
							intent.putExtra("isRating", false);
							MallProductActivity.this.startActivity(intent);	
						}
						else
							showToast(apiData.getString("error", apiData.getHttpStatusCode()));
					}

					@Override
					public void onFail() 
					{
						showToast(MallProductActivity.this.getString(R.string.no_network));
					}
				});
				
			}
		});
		RatingBar rb_mall_product = (RatingBar)findViewById(R.id.rb_mall_product);
		// The average rating may be a fraction such as "4.5"; the bar shows it in whole stars.
		rb_mall_product.setRating(Float.parseFloat(currentProuctData.getStringIsExist ("rating", "0")));
		TextView tv_mall_product_rating_count = (TextView)findViewById(R.id.tv_mall_product_rating_count);
		UserInterfaceTool.setTextSize(tv_mall_product_rating_count, 18);
		// The review count is shown followed by the mall_product_rank_count text; for example,
		// "12" followed by that suffix.
		String   string_total_review=currentProuctData.getStringIsExist ("review", "0")+getString(R.string.mall_product_rank_count);
		tv_mall_product_rating_count.setText(string_total_review);
	
	}
	/**
	 * Created while the activity is constructed, so it runs posted work on the activity's thread.
	 */
	private Handler handler=new Handler ();
	/**
	 * Posts through handler, so callbacks from any thread can show the shared toast.
	 */
	private void showToast(String toast)
	{
		Runnable runnable = new Runnable() 
		{
		    @Override
		    public void run() 
		    {
				toastMessage.setText(toast);
				toastMessage.show();
		    }
		};
		handler.post(runnable);
	}

	private void setHorizontalListView2()
	{
		
	}

	/**
	 * Shows the spec's raw specPrice, without the currency prefix, as the red sale part whenever
	 * it is non-null; the sticker part keeps the currency. For example, specPrice "0.01" and
	 * sticker "396" give "0.01  C 396". Only the red span and the strikethrough are applied.
	 */
	private void setSpecPrice(ArrayList<APIData>  al_spec,int position)
	{

		// Same currency fallback as setProductInfo: a missing value or "NOT_SEND" gives
		// default_currency.
		String currency = currentProuctData.getStringIsExist("currency", context.getString(R.string.default_currency));
		if(currency.equals("NOT_SEND"))
			currency = context.getString(R.string.default_currency);
		
		String salePrice=currency+" "+currentProuctData.getStringIsExist("salePrice", "0");
		final String stickerPrice=currency+" "+currentProuctData.getStringIsExist("stickerPrice", "0");
		String specPrice=al_spec.get(position).getStringIsExist("specPrice", "");
		if (specPrice!=null)
			salePrice = specPrice;
		
		String price = salePrice+"  "+stickerPrice;
		Spannable sp = new SpannableString(price);
		sp.setSpan(new ForegroundColorSpan(Color.RED), 0, salePrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new StrikethroughSpan(), salePrice.length()+2, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		        
		TextView tv_mall_product_price = (TextView)findViewById(R.id.tv_mall_product_price);
		tv_mall_product_price.setText(sp);
	}
	/**
	 * Replaces the spec image row with one square button per URL in the spec's imgUrl, and hides
	 * the row when imgUrl is null or empty or yields no URLs.
	 */
	private void setSpecImages(ArrayList<APIData>  al_spec,int position)
	{
		final LinearLayout layout_spec_images = (LinearLayout)findViewById(R.id.layout_mall_product_spec_images);
		// The row is heightPixel/7 tall, and each button is a square of that height with 5 px
		// margins; a 1920 px screen gives 274 px.
		UserInterfaceTool.setViewSize(layout_spec_images,widthPixel,heightPixel/7);
		layout_spec_images.removeAllViews();
		
		String imgUrl = al_spec.get(position).getStringIsExist("imgUrl", "");
		if(imgUrl==null)
		{
			layout_spec_images.setVisibility(View.GONE);
		}
		else
		{
			if(imgUrl.length()==0)
				layout_spec_images.setVisibility(View.GONE);
			else
			{
				// strip the enclosing brackets, then split the '|'-separated urls
				final String[] urls= imgUrl.substring(1, imgUrl.length()-1).split("\\|");
				if(urls.length==0)
					layout_spec_images.setVisibility(View.GONE);
				else
				{
					for(int i=0;i<urls.length;i++)
					{
						final ImageButton ib_spec_img = new ImageButton(this);
						layout_spec_images.addView(ib_spec_img, new LinearLayout.LayoutParams(layout_spec_images.getLayoutParams().height, layout_spec_images.getLayoutParams().height));
						((LinearLayout.LayoutParams)ib_spec_img.getLayoutParams()).leftMargin=5;
						((LinearLayout.LayoutParams)ib_spec_img.getLayoutParams()).rightMargin=5;
						((LinearLayout.LayoutParams)ib_spec_img.getLayoutParams()).topMargin=5;
						((LinearLayout.LayoutParams)ib_spec_img.getLayoutParams()).bottomMargin=5;
						ib_spec_img.setBackgroundResource(R.color.transparent);
						ib_spec_img.setScaleType(ScaleType.CENTER);
						// Each image uses CENTER scaling until its bitmap arrives;
						// onLoadingComplete then switches it to CENTER_CROP.
						ImageLoader imageLoader = ImageLoaderSetting.initImageLoaderInner(context);
						
						imageLoader.displayImage(urls[i], ib_spec_img,new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
								
								
							}
							
							@Override
							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
								
								
							}
							
							@Override
							public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) 
							{
								ib_spec_img.setScaleType(ScaleType.CENTER_CROP);
							}
							
							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
								
								
							}
						});
						// pos holds this loop's index for the click listener, which opens the
						// gallery at that image with all of this spec's URLs.
						final int pos=i;
						ib_spec_img.setOnClickListener(new View.OnClickListener() 
						{
							
							@Override
							public void onClick(View v) 
							{
								Intent intent = new Intent();
								intent.setClass(context, ImageGalleryActivity.class);
								intent.putExtra("bundle_image_position", pos);
								ArrayList<String> imgUrls = new ArrayList<String>();
								for(int i=0;i<urls.length;i++)
									imgUrls.add(urls[i]);
								intent.putExtra("bundle_urlStringlist", imgUrls);
								startActivity(intent);
							}
						});
						
					}
				}
			}
		}
	}
	private void postCartItem(final Context context,APIData apiData)
	{
		final Handler handler=new Handler ();
		final Runnable runnableToast = new Runnable() 
		{
		    @Override
		    public void run() 
		    {
				toastMessage.setText(R.string.no_network);
				toastMessage.show();
		    }
		};	
		new PostModular().getDataFromNetWork(context, apiData.dataTag, new PostModular.LoadListener()
			{

				@Override
				public APIData todo() 
				{
					APIData postApiData = new APIData("");
					postApiData.putString("itemID", apiData.getStringIsExist("itemID", ""));
	  				APIData currentProuctData =BelteZaParse.parseItem( BelteZaPost.postItem(context, CMarektSharePrefernece.isOffical(context),postApiData));
	  				APIData childData;
					if(currentProuctData.getHttpStatusCode().equals("200"))
					{
						childData=currentProuctData.getChildData("item",new APIData(""));
					}
					else
					{
						handler.post(runnableToast);
						childData=null;
					}
					return childData;
				}

				@Override
				public void onSuccess(APIData apiData) 
				{
					
					Intent intent = new Intent();
					intent.setClass(context, MallProductActivity.class);
					intent.putExtra(MallProductActivity.MALLDATA,apiData);
					context.startActivity(intent);
				}

				@Override
				public void onFail() 
				{
					handler.post(runnableToast);
				}
			});
	}
	
}
