/*
 * Shows a pull-to-refresh list of official activity banners, which ProjectService loads page by
 * page, ten at a time. Requests go out from onInitialized, the header pull and the footer pull,
 * and all three share loadCallback. The callback stores the result in items and posts MSG_LOAD to
 * the static handler, so showList runs on the handler's thread and updates the adapter and the
 * refresh indicators. The page and hasMore fields carry the paging state from one call to the
 * next. Tapping a row opens the banner's target as a web page, a project detail screen or the main
 * screen's invest tab.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.symedor.util.android.view.pull_to_refresh.OnFooterRefreshListener;
import com.symedor.util.android.view.pull_to_refresh.OnHeaderRefreshListener;
import com.symedor.util.android.view.pull_to_refresh.PullToRefreshView;
import com.ralmelor.framework.net.ResultCallback;
import com.ralmelor.framework.util.AppUtils;
import com.symedor.universal.framework.util.Amount;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.BannerInfo;
import com.ralmelor.symedor.model.api.ProjectService;
import com.ralmelor.symedor.controls.adapter.ActivityPageAdapter;
import com.symedor.universal.view.MainActivity;
import com.symedor.universal.view.main.sub_2_investment.project.ProjectDetailActivity;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 更多-官方活动页面.
 */
public class HomeMoreActivityPageActivity extends ActivityChild
{
	/**
	 * Message codes for handleMessage2; MSG_REFRESH exits the screen instead of reloading the
	 * list.
	 */
	public final static int MSG_LOAD = 10320001;
	public final static int MSG_REFRESH = 10000002;

	private TextView titleView = null;

	private Button backButton = null;

	private PullToRefreshView refreshView = null;
	private ListView listView = null;

	ActivityPageAdapter adapter = null;
	/**
	 * Page number of the latest request, starting at 1; the header pull resets it, the footer pull
	 * advances it, and a failed request past the first page moves it back.
	 */
	int page = 1;
	/**
	 * Set in showList from the latest batch; once it is false, the footer pull stops sending
	 * requests.
	 */
	boolean hasMore = true;

	private int projectId = -1;

	/**
	 * Latest batch from the server, written by loadCallback and read by showList; it is null after
	 * an error.
	 */
	ArrayList<BannerInfo> items = null;

	public final static String PROJECT_ID_KEY = "projectId";
	/**
	 * Static so loadCallback and notifyRefresh can reach the current instance; initActivity and
	 * onResume both recreate it.
	 */
	public static ActivityPageHandler handler = null;

	private FragmentManager fragmentManager = null;

	public final static int PAGE_SIZE = 10;

	@Override
	public void handleMessage2(Message message)
	{
		ViewGroup vgWarn = (ViewGroup) findViewById(R.id.activityBase);
		if(super.handleAppMessage(message, activityContext, vgWarn))
		{
			return;
		}

		switch(message.what)
		{
			case HomeMoreActivityPageActivity.MSG_LOAD:
				showList();
				break;
			case HomeMoreActivityPageActivity.MSG_REFRESH:
				exitActivity();
				break;
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	protected void onResume()
	{
		super.onResume();
		handler = new ActivityPageHandler();
	}

	protected void onPause()
	{
		super.onPause();
	}

	protected void onDestroy()
	{
		super.onDestroy();
	}

	public void exitActivity()
	{
		super.exitActivity();
	}

	public void initActivity()
	{
		super.initActivity();

		handler = new ActivityPageHandler();

		fragmentManager = getSupportFragmentManager();
		projectId = getIntent().getIntExtra(PROJECT_ID_KEY, -1);
	}

	public void setupViews()
	{
		setContentView(R.layout.layout_home_more_activity_page_activity);
	}

	public void setupListeners()
	{
		super.setupListeners();
		titleView = (TextView) findViewById(R.id.txtTitle);

		backButton = (Button) findViewById(R.id.btnBack);

		backButton.setOnClickListener(clickListener);

		refreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		listView = (ListView) findViewById(R.id.listView);

		// Enables the header pull, which reloads from page 1, and the footer pull, which fetches
		// the next page.
		refreshView.setEnablePullToRefresh(true);
		refreshView.setEnablePullLoadMoreDataStatus(true);
		refreshView.setOnHeaderRefreshListener(headerRefreshListener);
		refreshView.setOnFooterRefreshListener(footerRefreshListener);

		adapter = new ActivityPageAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(itemClickListener);
	}

	public void onInitialized()
	{
		super.onInitialized();
		titleView.setText(activityContext.getResources().getString(R.string.btn_more_activity));

		// First request, for page 1; showList handles its result when MSG_LOAD arrives.
		ProjectService.getActivities(PAGE_SIZE, page, loadCallback);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Looks up the banner by row position in the adapter and hands it to openBanner.
			BannerInfo info = adapter.getBanner(position);
			openBanner(info);
		}
	};

	/**
	 * 开启banner的功能点.
	 */
	private void openBanner(BannerInfo itemId)
	{
		// Type "1" opens the target in WebActivity with the _hideNavbar and _hideNavbarBottom
		// flags appended; type "2" treats the target as a project id; any other type does nothing.
		String type = itemId.getType();
		String id = itemId.getTarget();
		int iId = -1;
		if(type.equals("1"))
		{
			WebActivity.start(activityContext, id + "&_hideNavbar=1&_hideNavbarBottom=1", getString(R.string.str_new_user_activity));
			com.baidu.mobstat.StatService.onEvent(activityContext, "bannerWeb", AppUtils.getStatLabel(activityContext));
		}
		else if(type.equals("2"))
		{
			// A target such as "42" is all digits and above zero, so the detail screen for project
			// 42 opens; "0" or "abc" fall through to the else branch.
			Pattern pattern = Pattern.compile("^[0-9]+$");
			Matcher matcher = pattern.matcher(id);
			if(matcher.matches() && Amount.isGreater(new Amount(id), new Amount("0")))
			{
				iId = Integer.parseInt(id);
				ProjectDetailActivity.start(activityContext, iId);
			}
			else
			{
				// Any other target closes this page through its own handler and opens the main
				// screen on its invest tab.
				notifyRefresh();
				MainActivity.start(activityContext, MainActivity.TAB_INVEST);
			}
		}
	}

	ResultCallback loadCallback = new ResultCallback()
	{
		@Override
		public void onError(String error, String message)
		{
			// Clearing items sends showList down its no-data branch, which still ends both refresh
			// indicators.
			items = null;
			// A failed pull-up gives its page number back so the next pull asks for it again.
			if (page > 1)
			{
				page--;
			}
			handler.sendMessage(Message.obtain(handler, HomeMoreActivityPageActivity.MSG_LOAD));
		}

		@Override
		public void onSuccess(String data)
		{
			// The parsed list replaces the previous batch before showList runs on the handler's
			// thread.
			items = JsonService.getActivityPageList(data);
			handler.sendMessage(Message.obtain(handler, HomeMoreActivityPageActivity.MSG_LOAD));
		}
	};

	private OnHeaderRefreshListener headerRefreshListener = new OnHeaderRefreshListener()
	{

		@Override
		public void onHeaderRefresh(PullToRefreshView view)
		{
			// A header pull always restarts from page 1.
			page = 1;
			ProjectService.getActivities(PAGE_SIZE, page, loadCallback);
		}
	};

	private OnFooterRefreshListener footerRefreshListener = new OnFooterRefreshListener()
	{

		@Override
		public void onFooterRefresh(PullToRefreshView view)
		{
			// When the latest batch signalled that no data remains, the indicators are closed and
			// a toast is shown without sending a request.
			if(!hasMore)
			{
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
				AppUtils.showToast(getResources().getString(R.string.info_no_more_data), activityContext, true);
				return;
			}
			// The page number advances before the request; onError undoes this if the request
			// fails.
			page++;
			ProjectService.getActivities(PAGE_SIZE, page, loadCallback);
		}
	};

	/**
	 * 事件点击.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.btnBack:
					finish();
					break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	public class ActivityPageHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			handleMessage2(msg);
			super.handleMessage(msg);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showList()
	{
		// An empty adapter means no rows have been shown yet, and that decides whether an empty
		// result hides the list or leaves the earlier rows visible.
		boolean isFirstLoad = true;

		if(adapter.getCount() == 0)
		{
			isFirstLoad = true;
		}
		else
		{
			isFirstLoad = false;
		}

		if(items != null && items.size() > 0)
		{
			// A null last element is read as the end of the data; a batch whose last entry is
			// non-null keeps hasMore true.
			hasMore = items.get(items.size() - 1) != null;
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
			adapter.updateItems(items);
			refreshView.setVisibility(View.VISIBLE);
		}
		else
		{
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
			AppUtils.showToast(getResources().getString(R.string.info_no_data), activityContext, true);

			// On a first load with no data the list is hidden; once earlier rows exist it stays
			// visible.
			if(isFirstLoad)
			{
				refreshView.setVisibility(View.INVISIBLE);
			}
			else
			{
				refreshView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Launches without a PROJECT_ID_KEY extra, so projectId stays -1.
	 */
	public static void start(Context context)
	{
		Intent intent = new Intent();

		intent.setClass(context, HomeMoreActivityPageActivity.class);
		context.startActivity(intent);
	}

	public static void notifyRefresh()
	{
		// Does nothing until an instance has created its handler; otherwise the posted MSG_REFRESH
		// makes that instance exit.
		if (null != handler)
		{
			handler.sendMessage(Message.obtain(handler, HomeMoreActivityPageActivity.MSG_REFRESH));
		}
	}
}
