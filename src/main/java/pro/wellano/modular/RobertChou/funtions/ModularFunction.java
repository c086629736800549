/*
 * Static Android helpers with no shared state, covering system bar flags, hiding the keyboard,
 * random numbers, time strings, list height, file and asset copying, downloads, date ranges, pixel
 * scaling and MIME lookup. Some methods chain: copyAssets streams through copyFile, and
 * downloadFiles names its output with TransferString. returnTimeString writes the "yyyy-MM-dd
 * HH:mm:ss" layout that timeStringToCalendar reads. The two convert between one-based and
 * Calendar's zero-based months in opposite directions, so they round-trip.
 */
package pro.wellano.modular.RobertChou.funtions;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Time;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModularFunction {
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void openNAVIGATIONOrClose(Window window, Boolean openOrNot){
		View v = window.getDecorView();
		
		// The layout flags are set in both cases, so content is laid out behind the bars whether
		// they are shown or hidden and the layout does not jump when they toggle.
		int viewFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		
		// Hiding also sets the flags that hide the system bars on top of the layout flags.
		if(!openOrNot)
			viewFlag = viewFlag | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
        v.setSystemUiVisibility(viewFlag);
	}
	
	public static void CloseSoftInput(Context context, EditText editText){
		// The window token is taken from the given EditText, so the keyboard is hidden for the
		// window that view is attached to.
		InputMethodManager imm =  (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);   
		 imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Returns a value from Min to Max inclusive: with Min 1 and Max 6, nextInt(6) gives 0 to 5 and
	 * adding 1 gives 1 to 6. Max must be at least Min, or nextInt gets a bound below 1 and throws.
	 * The seed is the current millisecond, so calls within the same millisecond return the same
	 * number.
	 */
	public static int getRandom(int Min,int Max){
		long seed = System.currentTimeMillis();
		Random r = new Random();
		r.setSeed(seed);
		return r.nextInt((Max - Min) + 1) + Min;
	}
	
	public static int getRandom(int Min,int Max,int i){
		// Adding i to the time seed gives calls made in the same millisecond different seeds, for
		// example when filling several values in one loop.
		long seed = System.currentTimeMillis()+i;
		Random r = new Random();
		r.setSeed(seed);
		return r.nextInt((Max - Min) + 1) + Min;
	}
	
	public static String getTime(int type) {

		String time_int, time_format,time_hour,time_date;

		Time t = new Time();

		t.setToNow(); // 取得系統時間。

		// format2445 yields "yyyyMMdd'T'HHmmss", so indices 0 to 8 are the date and 9 to 15 the
		// time, skipping the 'T'. The result is fourteen digits with no separators.
		time_int = t.format2445().subSequence(0, 8)
				+ String.valueOf(t.format2445().subSequence(9, 15));

		time_hour = t.format2445().subSequence(9, 11) + ":"
				+ t.format2445().subSequence(11, 13);

		// format3339(true) gives only the date as "yyyy-MM-dd", so type 1 is "yyyy-MM-dd HH:mm"
		// and type 5 adds ":ss".
		time_format = t.format3339(true) + " " + time_hour;

		time_date = t.format3339(true);

		switch (type) {
		case 0:
			return time_int;
		case 1:
			return time_format;
		case 2:
			return time_date;
		case 3:
			return time_hour;
		case 4:
			return String.valueOf(t.format2445().subSequence(0, 8));
		case 5:
			return time_format + ":"
					+ String.valueOf(t.format2445().subSequence(13, 15));
		default:
			break;
		}
		// Any type outside 0 to 5 returns a single space, not null.
		return " ";
	}

	public static String returnTimeString(int year, int month, int day,
			int hour, int minute, int second) {
		String time = year + "-";
		// The month argument is zero-based as in Calendar, so 0 is written as "01". Fields below
		// 10 get a leading zero, while the year is written unpadded.
		month = month + 1;
		if (month < 10)
			time += "0" + month + "-";
		else
			time += month + "-";
		if (day < 10)
			time += "0" + day + " ";
		else
			time += day + " ";
		if (hour < 10)
			time += "0" + hour + ":";
		else
			time += hour + ":";
		if (minute < 10)
			time += "0" + minute + ":";
		else
			time += minute + ":";
		if (second < 10)
			time += "0" + second;
		else
			time += second;
		return time;
	}

	/**
	 * Each field is read only when the string is longer than that field's end index, the seconds
	 * already when it reaches theirs (19), and a missing field stays "0". Milliseconds keep the
	 * current value from getInstance.
	 */
	public static Calendar timeStringToCalendar(String timeString) {// 每次呼叫此方法初始化時間，且格式一定為 0000-00-00 00:00:00
		
		Calendar calendar = Calendar.getInstance();
		
		String year = "0" , month = "0" , day = "0" , hour = "0" , minute = "0" , sceond = "0";
		
		if(timeString.length() > 4)
			year = timeString.substring(0, 4);
		if(timeString.length() > 7)
			month = timeString.substring(5, 7);
		if(timeString.length() > 10)
			day = timeString.substring(8, 10);
		
		if(timeString.length() > 13)
			hour = timeString.substring(11, 13);
		if(timeString.length() > 16)
			minute = timeString.substring(14, 16);
		if(timeString.length() >= 19)
			sceond = timeString.substring(17, 19);
		
		// Integer.valueOf reads "08" as decimal 8. The decrement turns the one-based month in the
		// string into Calendar's zero-based month.
		int monthint = Integer.valueOf(month);
		
		--monthint;
		
		// Calendar is lenient by default, so the values are not checked. A missing month ("0",
		// decremented to -1) rolls back to December of the previous year.
		calendar.set(Integer.valueOf(year), monthint, Integer.valueOf(day),
				Integer.valueOf(hour), Integer.valueOf(minute), Integer.valueOf(sceond));
		
		return calendar;
	}

	public static String timeInMillisToTimeString(long TimeInMillis) {
		// Splits a duration into days, hours, minutes and seconds, dropping leftover milliseconds.
		// For example, 90061000 ms is 1 day (86400000) with 3661000 left, which gives hour 1,
		// minute 1 and second 1, so the result is "1D01h01m01s". Days are not padded.
		long day = TimeInMillis / (1000 * 60 * 60 * 24);
		long hour;
		long minute;
		long second;
		String time = day + "D";
		hour = (TimeInMillis - (3600 * day * 24 * 1000)) / (1000 * 60 * 60);
		if (hour < 10)
			time += "0" + hour + "h";
		else
			time += hour + "h";
		minute = (TimeInMillis - (3600 * day * 24 * 1000) - (3600 * hour * 1000))
				/ (1000 * 60);
		if (minute < 10)
			time += "0" + minute + "m";
		else
			time += minute + "m";
		second = (TimeInMillis - (3600 * day * 24 * 1000) - (3600 * hour * 1000) - (60
				* minute * 1000))
				/ (1000);
		if (second < 10)
			time += "0" + second + "s";
		else
			time += second + "s";
		return time;
	}

	public static void updateListViewHeight(ListView myListView,
			BaseAdapter myListAdapter) {
		// The adapter argument is replaced by the list's own adapter, so the value passed in is
		// never used. That adapter must be a BaseAdapter or the cast throws.
		myListAdapter = (BaseAdapter) myListView.getAdapter();
		if (myListAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int adapterCount = myListAdapter.getCount();
		for (int position = 0; position < adapterCount; position++) {
			View listItem = myListAdapter.getView(position, null, myListView);
			// measure(0, 0) measures each row with unspecified size, so its height is its natural
			// content height. This is taken from a fresh view that getView builds for each
			// position.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = myListView.getLayoutParams();
		// Sets the list's height to all rows plus the dividers between them, so every row fits
		// without the list scrolling.
		params.height = totalHeight
				+ (myListView.getDividerHeight() * (adapterCount - 1));
		myListView.setLayoutParams(params);
	}

	public static boolean deleteDir(File dir) {
		// Deletes depth-first: children are removed before their directory, since a directory must
		// be empty to be deleted. A plain file skips the loop and is deleted directly.
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			if (children == null) {
				return false;
			}
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					// Stops at the first failure, so entries deleted before that stay deleted and
					// the rest remain.
					return false;
				}
			}
		}
		return dir.delete();
	}

	public static void animation(final View start, final View end,
			final float fromx, final float tox, float fromy, float toy) {
		Animation.AnimationListener changevisibility = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				end.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				start.setVisibility(View.GONE);
			}
		};
		Animation.AnimationListener out = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				start.setVisibility(View.GONE);
				end.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				start.setVisibility(View.GONE);
			}
		};
		// The four checks are independent. When both axes change, two branches run, and the later
		// startAnimation on the same view replaces the earlier animation. No fillAfter is set, so
		// each view snaps back after its animation and the final state rests only on the
		// visibility listeners.
		if (fromx > tox) {
			// In this case the incoming view slides for 350 ms while the outgoing view fades out
			// over 200 ms. The end view becomes visible when the fade starts, and the start view
			// becomes GONE when it finishes.
			Animation slidein = new TranslateAnimation(fromx, tox, fromy, toy);
			slidein.setDuration(350);
			end.startAnimation(slidein);
			Animation alpha = new AlphaAnimation(1.0f, 0.0f);
			alpha.setAnimationListener(changevisibility);
			alpha.setDuration(200);
			start.startAnimation(alpha);
		}
		if (fromy > toy) {
			Animation slidein = new TranslateAnimation(fromx, tox, fromy, toy);
			slidein.setDuration(350);
			end.startAnimation(slidein);
			Animation alpha = new AlphaAnimation(1.0f, 0.0f);
			alpha.setAnimationListener(changevisibility);
			alpha.setDuration(200);
			start.startAnimation(alpha);
		}
		if (fromx < tox) {

			// In this case the start view itself slides while the end view fades in to 0.9 alpha.
			// The "out" listener hides the start view as soon as the fade begins.
			Animation slideOut = new TranslateAnimation(fromx, tox, fromy, toy);
			slideOut.setDuration(350);
			start.startAnimation(slideOut);
			Animation alpha = new AlphaAnimation(0.0f, 0.9f);
			alpha.setAnimationListener(out);
			alpha.setDuration(200);
			end.startAnimation(alpha);
		}
		if (fromy < toy) {
			// A downward change behaves like the leftward one: the end view slides and the start
			// view fades out.
			Animation slideOut = new TranslateAnimation(fromx, tox, fromy, toy);
			slideOut.setDuration(350);
			end.startAnimation(slideOut);
			Animation alpha = new AlphaAnimation(1.0f, 0.0f);
			alpha.setAnimationListener(changevisibility);
			alpha.setDuration(200);
			start.startAnimation(alpha);
		}
	}

	public static void copyAssets(Context context) {

		AssetManager assetManager = context.getAssets();

		String[] files = null;
		try {
			files = assetManager.list("");
		} catch (IOException e) {
		}
		// Each asset in the root is copied into getFilesDir() under the same name, overwriting any
		// existing file. A failed copy is skipped and the loop moves on to the next asset.
		for (String filename : files) {
			try (InputStream in = assetManager.open(filename);
					OutputStream out = new FileOutputStream(new File(context.getFilesDir(), filename))) {
				copyFile(in, out);
				out.flush();
			} catch (IOException e) {
			}
		}
	}

	private static void copyFile(InputStream in, OutputStream out)
			throws IOException {
		// Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read
		// in each pass.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	public static String getStringFromtxtByAssets(Context context,
			String FileName) {
		StringBuilder buf = new StringBuilder();
		String result = "";
		try {
			InputStream json = context.getAssets().open(FileName);
			BufferedReader in = new BufferedReader(new InputStreamReader(json));
			String str;
			while ((str = in.readLine()) != null) {
				// readLine drops line terminators and nothing is added back, so "a\nb" becomes
				// "ab". Any exception returns the empty result.
				buf.append(str);
			}
			in.close();
			
			result = buf.toString();
		} catch (Exception e) {
			return result;
		}

		return result;
	}

	public static void downloadFiles(Context context, String Name, String URL1) {

		int progress = 0;
		try {

			URL url = new URL(URL1);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(5000);
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			int lenghtOfFile = conn.getContentLength();
			InputStream is = url.openStream();
			// The output file name is reduced by TransferString and written to app-private storage
			// with MODE_PRIVATE, replacing an earlier file of that name. Errors are printed, not
			// rethrown.
			FileOutputStream fos = context.openFileOutput(TransferString(Name),
					Context.MODE_PRIVATE);
			byte buf[] = new byte[1024];
			long total = 0;
			int num;
			int progress_temp;
			do {
				num = is.read(buf);
				if (num == -1)
					break;
				total += num;

				// The cast applies to total before the multiplication, so the arithmetic stays in
				// long until the final int cast. The percentage is only stored when it lands on a
				// multiple of ten.
				progress_temp = (int) total * 100 / lenghtOfFile;
				if (progress_temp % 10 == 0 && progress != progress_temp) {
					progress = progress_temp;
				}
				fos.write(buf, 0, num);
			} while (true);
			is.close();
			fos.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void copyDataBase(Context context, String dbname,
			String outFileName) throws IOException {

		InputStream myInput = context.getAssets().open(dbname);

		// Naming the existing myInput in the resource list makes the try statement close it along
		// with the output stream.
		try (myInput; OutputStream myOutput = new FileOutputStream(outFileName)) {

			byte[] buffer = new byte[1024];
			int length;

			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
		}
	}

	public static boolean isNumeric(String str) {

		// matches() must cover the whole string with ASCII digits, so "-1" and "1.5" are false.
		// The empty string is also true, because * allows zero digits.
		Pattern pattern = Pattern.compile("[0-9]*");

		Matcher isNum = pattern.matcher(str);

		return isNum.matches();

	}

	public static String TransferString(String name) {

		if (name.contains("/")) {

			String[] parts = name.split("/");

			// The last path segment is kept. With more than three parts, the parent segment is
			// prefixed: "a/b/c.txt" gives "c.txt", while "a/b/c/d.png" gives "c_d.png". split
			// drops trailing empty strings, so "a/b/" gives "b".
			name = parts[parts.length - 1];

			if (parts.length > 3) {
				name = parts[parts.length - 2] + "_" + parts[parts.length - 1];
			}
		}

		return name;
	}

	public static String createLinkableString(String html) {
		

		// The HTML is parsed to styled text so that Linkify can add link spans for web addresses,
		// emails, phone numbers and similar text. The result is then turned back into HTML inside
		// a body element.
		Spannable sp = new SpannableString(Html.fromHtml(html));
		
		Linkify.addLinks(sp, Linkify.ALL);

		String htmlresult = "<body>" + Html.toHtml(sp) + "</body>";
		
		return htmlresult;
	}
	
	public static void setTvHtmlformat(TextView textView, String html){
		
		textView.setText(Html.fromHtml(html));
		
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String[] getdateDiffArray(String startDate, String endDate) {

		int yearDiff, dayDiff, dayDiff2;

		dayDiff2 = 0;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Calendar startCalendar = Calendar.getInstance();

		Calendar endCalendar = Calendar.getInstance();

		try {

			// If either date fails to parse, the error is only printed and that calendar keeps the
			// current time.
			startCalendar.setTime(sdf.parse(startDate));

			endCalendar.setTime(sdf.parse(endDate));

		} catch (ParseException e1) {

			e1.printStackTrace();

		}

		// Within one year the day count is the plain DAY_OF_YEAR difference. When the dates span
		// years, the days through December 31 of the start year are counted, then days from
		// January 1 of the next year to the end date.
		dayDiff = endCalendar.get(Calendar.DAY_OF_YEAR)
				- startCalendar.get(Calendar.DAY_OF_YEAR);

		yearDiff = endCalendar.get(Calendar.YEAR)
				- startCalendar.get(Calendar.YEAR);

		Calendar tmpCalendar = Calendar.getInstance();

		if (yearDiff > 0) {

			// days up to the last day of the start year
			tmpCalendar.set(startCalendar.get(Calendar.YEAR), Calendar.DECEMBER, 31);

			dayDiff = tmpCalendar.get(Calendar.DAY_OF_YEAR)
					- startCalendar.get(Calendar.DAY_OF_YEAR);

			// Day 0 of January rolls back to December 31 of the previous year, so each add of one
			// day in the second loop yields January 1, 2, and so on of the year after the start,
			// through any years in between, up to the end date.
			tmpCalendar.set(startCalendar.get(Calendar.YEAR) + 1, Calendar.JANUARY, 0);

			// Days in the end year come from its day of year. Each whole year strictly between the
			// two adds the day-of-year of its December 31, which is 365 or 366, so leap years
			// count correctly.
			dayDiff2 = endCalendar.get(Calendar.DAY_OF_YEAR);
			for (int year = startCalendar.get(Calendar.YEAR) + 1; year < endCalendar.get(Calendar.YEAR); year++) {
				dayDiff2 += new GregorianCalendar(year, Calendar.DECEMBER, 31).get(Calendar.DAY_OF_YEAR);
			}

		}

		ArrayList<String> result = new ArrayList<String>();

		result.add(sdf.format(startCalendar.getTime()));

		// The start date is always listed, then one more per day, so the range is inclusive. Start
		// day 10 and end day 12 of one year give three entries. An end date earlier than the start
		// in the same year gives a negative count and only the start date.
		for (int i = 0; i < dayDiff; i++) {

			startCalendar.add(Calendar.DAY_OF_MONTH, 1);

			result.add(sdf.format(startCalendar.getTime()));

		}

		for (int i = 0; i < dayDiff2; i++) {

			tmpCalendar.add(Calendar.DAY_OF_MONTH, 1);

			result.add(sdf.format(tmpCalendar.getTime()));

		}

		String[] restultArrray;

		restultArrray = new String[result.size()];

		for (int i = 0; i < result.size(); i++) {

			restultArrray[i] = result.get(i);

		}

		return restultArrray;
	}
	
	public static int getPixelByDevice(Context context, int dpsize){
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		
		// The size is scaled against a screen 360 dp wide. With 1080 px at density 3 (360 dp) and
		// dpsize 10, the multiplier is 1080*10/3/360 = 10, which converts to 30 px. With 720 px at
		// density 2, it is again 10 dp but 20 px. The int cast truncates before the conversion.
		int multiplier = (int) (((displayMetrics.widthPixels*dpsize)/displayMetrics.density)/360);
		
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, multiplier, context.getResources().getDisplayMetrics());
	}
	
	public static String getFileMimeType(String filePath){
		
		String extension,fileExtension;
		
		String mimeType="";
		
		try{
			
			// The substring keeps the dot, so "doc.pdf" gives ".pdf", from which
			// getFileExtensionFromUrl returns "pdf". A path with no dot makes substring throw and
			// returns "". An extension the MIME map does not know returns null.
			extension = filePath.substring(filePath.lastIndexOf("."));
			
			fileExtension = MimeTypeMap.getFileExtensionFromUrl(extension);
			
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
			
		}catch (Exception e){}
		
		return mimeType;
	}
}
