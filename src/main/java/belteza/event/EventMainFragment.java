/*
 * Shows events in a pull-to-refresh list, reading them first from the local EventListDB cache. A
 * pull runs RefreshTask, which posts for page 1 of the event list, stores the events it gets back
 * in the cache, then reloads the list and rebuilds the adapter. Tapping an event posts for page 1
 * of that event's items, attaches them under "products" to the cached event record, and opens
 * MallCategoryFragment with it. Every no-network path reuses one prebuilt toast, and background
 * code shows it by posting runnableToast to the handler.
 */
package belteza.event;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import belteza.mall.MallCategoryFragment;
import belteza.method.PostModular;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import configuration.imageloader.ImageLoaderSetting;
import configuration.storage.database.belteza.EventListDB;
import configuration.storage.sharepreference.CMarektSharePrefernece;
import configuration.userinterface.color.ColorConfiguration;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.Api.tool.HttpPostTool;
import pro.wellano.belteza.method.BelteZaParse;
import pro.wellano.belteza.method.BelteZaPost;
import pro.wellano.dmgcat.R;
import pro.wellano.modular.RobertChou.Fragment.FragmentModular;

import tools.userinterface.UserInterfaceTool;

public class EventMainFragment extends Fragment {
	private Handler handler = new Handler();
	private PullToRefreshListView lv_event_main;
	private ArrayList<APIData> eventDatas;
	private RefreshTask task;
	private Toast toastMessage;
	/**
	 * Background code calls handler.post with this runnable instead of calling show directly.
	 */
	private Runnable runnableToast = new Runnable() {
		public void run() {
			toastMessage.show();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_event_main, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters here: the toast must exist before the list listeners can use it, and
		// eventDatas must be loaded before setLv hands it to the adapter.
		this.intital();
		this.getData();
		setTitlebar();
		setLv();
	}

	@Override
	public void onPause() {
		// Cancelling makes AsyncTask call onCancelled instead of onPostExecute. That call still
		// ends the refresh indicator but leaves the database and the list untouched.
		if (task != null && task.getStatus() == Status.RUNNING) {
			task.cancel(true);
		}
		super.onPause();
	}

	private void intital() {
		// Built once with the no-network message and reused by every failure path in this
		// fragment.
		toastMessage = Toast.makeText(this.getActivity(), R.string.no_network, Toast.LENGTH_SHORT);
		toastMessage.show();
		toastMessage.cancel();
	}

	private void getData() {
		// Replaces the list reference with a fresh read of the cache; setLv must run again
		// afterwards for the screen to show it.
		eventDatas = new EventListDB(this.getActivity()).getEventlists();
	}

	private void setTitlebar() {
		UserInterfaceTool.setTextSize((TextView)getView().findViewById(R.id.tv_event_title), 25);
	}

	private void setLv() {
		lv_event_main = (PullToRefreshListView) getView().findViewById(R.id.lv_event_main);
		// A new adapter and new listeners are set on each call, which happens once at start and
		// again after each successful refresh.
		EventAdapter adapter = new EventAdapter(this.getActivity(), eventDatas);
		lv_event_main.setAdapter(adapter);
		lv_event_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// With no network no task starts, so the indicator is ended here. Otherwise a task
				// starts only if none is running, so repeated pulls never run two at once.
				if (!HttpPostTool.isNetworkConnect(EventMainFragment.this.getActivity())) {
					toastMessage.show();
					lv_event_main.onRefreshComplete();
				} else if (task == null || task.getStatus() != Status.RUNNING) {
					task = new RefreshTask();
					task.execute();
				}
			}
		});
		lv_event_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position is offset by one for the pull-to-refresh header
				getEvnetProducts(eventDatas.get(position - 1).getString("eventID", ""));
			}
		});
	}

	private void getEvnetProducts(final String eventID) {
		new PostModular().getDataFromNetWork(getActivity(), "", new PostModular.LoadListener() {
			@Override
			public APIData todo() {
				APIData event = null;
				APIData postApiData = new APIData("");
				postApiData.putString("eventID", eventID);
				postApiData.putString("page", "1");
				postApiData.putString("mode", "event");
				String response = BelteZaPost.postItemlistEvent(EventMainFragment.this.getActivity(), CMarektSharePrefernece.isOffical(EventMainFragment.this.getActivity()), postApiData);
				APIData currentProuctData = BelteZaParse.parseItemlist(response);
				if (currentProuctData.getHttpStatusCode().equals("200") && currentProuctData.getChildDataArraysSize("item") > 0) {
					event = new EventListDB(EventMainFragment.this.getActivity()).getEventData(eventID);
					event.putChildDataArrays("products", currentProuctData.getChildDataArrays("item",new ArrayList<APIData>()));
				}
				return event;
			}

			@Override
			public void onSuccess(APIData data) {
				Bundle bundle = new Bundle();
				// Sends the event record together with its products, plus an "event" flag set to
				// true.
				bundle.putSerializable("apidata", data);
				bundle.putBoolean("event", true);
				FragmentModular.changeFragment(getFragmentManager(), android.R.id.tabcontent, EventMainFragment.this, new MallCategoryFragment(), bundle);
			}

			@Override
			public void onFail() {
				// The toast is shown by posting runnableToast to the handler rather than by
				// calling show directly.
				handler.post(runnableToast);
			}
		});
	}

	private class EventAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ImageLoader imageLoader;
		private ArrayList<APIData> events;

		public EventAdapter(Context context, ArrayList<APIData> eventdatas) {
			this.events = eventdatas;
			this.inflater = LayoutInflater.from(EventMainFragment.this.getActivity());
			imageLoader = ImageLoaderSetting.initImageLoaderInner(EventMainFragment.this.getActivity());
		}

		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Object getItem(int location) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_lv_eventmain, parent, false);
				holder = new ViewHolder();
				holder.iv_event_main = (ImageView) convertView.findViewById(R.id.iv_event_main);
				UserInterfaceTool.setMarginByDpUnit(holder.iv_event_main, 0, 0, 5, 0);
				// The cover image is made square at the full screen width. The title margins are
				// fractions of that width: at 1080 px the left margin is 1080/14 = 77 and the top
				// and bottom margins are 108.
				int size = UserInterfaceTool.getScreenWidthPixels(EventMainFragment.this.getActivity());
				UserInterfaceTool.setViewSize(holder.iv_event_main, size, size);
				holder.tv_event_name = (TextView) convertView.findViewById(R.id.tv_event_name);
				UserInterfaceTool.setViewSize(holder.tv_event_name,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				UserInterfaceTool.setMargin(holder.tv_event_name, size / 14, size / 10, 0, size / 10);
				UserInterfaceTool.setTextSize(holder.tv_event_name, 25);
				holder.tv_event_name.setTextColor(ColorConfiguration.getColorByRID(EventMainFragment.this.getActivity(), R.color.white));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			APIData eventData = this.events.get(position);
			// Events with no cover URL hide the image entirely, so the row shows only its title.
			if (!eventData.getString("cover", "").equals("")) {
				holder.iv_event_main.setVisibility(View.VISIBLE);
				imageLoader.displayImage(eventData.getString("cover", ""), holder.iv_event_main);
			} else {
				holder.iv_event_main.setVisibility(View.GONE);
			}
			holder.tv_event_name.setText(eventData.getString("title", ""));
			return convertView;
		}

		class ViewHolder {
			public ImageView iv_event_main;
			public TextView tv_event_name;
		}
	}

	private class RefreshTask extends AsyncTask<Void, Void, Void> {
		String responseString;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The network is checked again in case it dropped after the pull. The toast is posted
			// because this runs off the main thread, and cancel makes onCancelled end the
			// indicator.
			if (!HttpPostTool.isNetworkConnect(EventMainFragment.this.getActivity())) {
				handler.post(runnableToast);
				cancel(true);
			} else {
				APIData postApiData = new APIData("");
				postApiData.putString("page", "1");
				responseString = BelteZaPost.postEventlist(EventMainFragment.this.getActivity(), CMarektSharePrefernece.isOffical(EventMainFragment.this.getActivity()), postApiData);
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Ends the indicator for both ways a refresh can be cancelled: cancelling in onPause
			// and finding no network here.
			lv_event_main.onRefreshComplete();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			APIData data = BelteZaParse.parseEventlist(responseString);
			String state = data.getHttpStatusCode();
			// The cache and the list are replaced only on status 200 with a non-empty event array.
			// Otherwise the current list stays as it is, and the indicator is ended in either
			// case.
			if (state != null && state.equals("200") && data.getChildDataArrays("event",new ArrayList<APIData>()).size() > 0) {
				new EventListDB(EventMainFragment.this.getActivity()).insertEventlists(data.getChildDataArrays("event",new ArrayList<APIData>()));
				getData();
				setLv();
			}
			lv_event_main.onRefreshComplete();
		}
	}
}
