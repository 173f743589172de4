/*
 * Shows the user's My tab: nickname, avatar, sign-in label, asset figures, and buttons for
 * recharge, cash-out and other account pages. The views show UserManager's cached user. initData
 * and the two load messages ask AccountService for fresh user info through userCallback, while
 * refreshUser and updateAssets copy the cached user into the views. A static handler, recreated in
 * initState and onResume, feeds messages to onMessage. The eyeOpen flag is loaded from a
 * preference and saved back to it, and it decides whether amounts are shown or masked.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmelor.framework.net.ResultCallback;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.framework.view.FragmentClass;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.UserInfo;
import com.ralmelor.symedor.model.api.AccountService;
import com.ralmelor.symedor.controls.ImageLoadListener;
import com.ralmelor.symedor.util.ViewUtils;
import com.ralmelor.symedor.util.common.ImageLoaderConfig;
import com.ralmelor.symedor.util.common.UserManager;

public class HomeMyFragment extends FragmentClass
{
	/**
	 * 刷新用户信息.
	 */
	public final static int MSG_REFRESH_INFO = 10130001;

	/**
	 * 刷新用户资产.
	 */
	public final static int MSG_LOAD_ASSETS = 10130002;

	/**
	 * 刷新用户信息.
	 */
	public final static int MSG_LOAD_USER = 10130003;

	/**
	 * 显示提示.
	 */
	public final static int MSG_SHOW_TOAST = 10130004;

	/**
	 * 保存并显示金额的开关KEY
	 */
	public final static String VISIBLE_KEY = "isVisible";

	/**
	 * Static so other code can post MSG_* codes to the fragment that last resumed; messages reach
	 * onMessage on the thread that created the handler.
	 */
	public static MyFragmentHandler handler = null;

	private View rootView = null;

	private ViewGroup chatView = null;
	private ViewGroup signInView = null;
	private ImageView headerImage = null;

	private TextView netAssetsText = null;
	private TextView willProfitText = null;
	private TextView sumProfitText = null;
	private TextView availableBalanceText = null;

	private ViewGroup eyeContainer = null;
	private ImageView eyeImage = null;

	private Button rechargeButton = null;
	private Button getMoneyButton = null;

	private Button giftButton = null;
	private Button ticketButton = null;
	private Button scoreButton = null;

	private Button planButton = null;
	private Button investButton = null;
	private Button historyButton = null;
	private Button financeButton = null;

	private TextView signText = null;
	private TextView nickNameText = null;

	private LinearLayout bottomMoneyLayout = null;
	private LinearLayout centerMoneyLayout = null;

	/**
	 * True shows the real amounts; initState reads it from VISIBLE_KEY, and every updateAssets
	 * call writes it back.
	 */
	boolean eyeOpen = false;

	/**
	 * 处理App的相关消息.
	 */
	@Override
	public void onMessage(Message message)
	{
		super.onMessage(message);

		switch(message.what)
		{
			case MSG_REFRESH_INFO:
				refreshUser();
				break;
			case MSG_LOAD_USER:
				// Both load codes send the same user-info request with the stored token, and the
				// reply goes to userCallback.
				AccountService.getUserInfo(AppUtils.getToken(), userCallback);
				break;
			case MSG_LOAD_ASSETS:
				AccountService.getUserInfo(AppUtils.getToken(), userCallback);
				break;
			case MSG_SHOW_TOAST:
				Object tip = message.obj;
				// A null or empty-string obj skips the toast, but the delayed refresh below still
				// runs.
				if(tip != null && !tip.equals(""))
				{
					AppUtils.showToast(tip.toString(), context, true);
				}
				// Posts a RefreshRunnable built with this fragment, to run after 500 ms on a
				// Handler bound to the current thread's looper.
				new Handler().postDelayed(new RefreshRunnable(this), 500);
				break;
		}
	}

	// 事件点击
	private View.OnClickListener clickListener = new HomeClickListener(this);

	/**
	 * The click listener and these callbacks each receive this fragment when they are built, as
	 * the fragment is constructed.
	 */
	private ResultCallback assetsCallback = new AssetsCallback(this);

	// 更新用户信息
	ResultCallback userCallback = new UserCallback(this);

	private ResultCallback callback = new MyCallback(this);




	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	public void onDetach()
	{
		super.onDetach();
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.layout_home_my_fragment, container, false);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	public void onStart()
	{
		super.onStart();
	}

	public void onResume()
	{
		super.onResume();

		// Records a statistics event labelled "myInfo" each time the tab resumes.
		com.baidu.mobstat.StatService.onEvent(context, "myInfo", AppUtils.getStatLabel(context));

		handler = new MyFragmentHandler();
		// Redraws from the cached user at once, without waiting for a network reply.
		refreshUser();
	}

	public void onPause()
	{
		super.onPause();
	}

	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	public void onDestroy()
	{
		super.onDestroy();
	}

	public void onLowMemory()
	{
		super.onLowMemory();
	}

	@Override
	public void initState()
	{
		super.initState();

		// Any stored value other than "1" hides the amounts; with nothing stored, the default "1"
		// shows them.
		eyeOpen = AppUtils.getPreference(context, VISIBLE_KEY, "1").equals("1");

		handler = new MyFragmentHandler();
	}

	@Override
	public void initViews()
	{
		super.initViews();

		// Every clickable view below shares the same listener instance.
		chatView = (ViewGroup) rootView.findViewById(R.id.txtChat);
		chatView.setOnClickListener(clickListener);

		signInView = (ViewGroup) rootView.findViewById(R.id.txtSignIn);
		signInView.setOnClickListener(clickListener);

		headerImage = (ImageView) rootView.findViewById(R.id.imgUserHeader);
		headerImage.setOnClickListener(clickListener);

		netAssetsText = (TextView) rootView.findViewById(R.id.netAssets);
		willProfitText = (TextView) rootView.findViewById(R.id.willProfit);
		sumProfitText = (TextView) rootView.findViewById(R.id.sumProfit);
		availableBalanceText = (TextView) rootView.findViewById(R.id.availableBalance);

		eyeContainer = (ViewGroup) rootView.findViewById(R.id.btnEye);
		eyeContainer.setOnClickListener(clickListener);

		eyeImage = (ImageView) rootView.findViewById(R.id.imgEye);

		signText = (TextView) rootView.findViewById(R.id.txtSign);

		rechargeButton = (Button) rootView.findViewById(R.id.btnRecharge);
		rechargeButton.setOnClickListener(clickListener);

		getMoneyButton = (Button) rootView.findViewById(R.id.btnGetMoney);
		getMoneyButton.setOnClickListener(clickListener);

		giftButton = (Button) rootView.findViewById(R.id.btnGift);
		giftButton.setOnClickListener(clickListener);

		ticketButton = (Button) rootView.findViewById(R.id.btnTicket);
		ticketButton.setOnClickListener(clickListener);

		scoreButton = (Button) rootView.findViewById(R.id.btnScore);
		scoreButton.setOnClickListener(clickListener);

		planButton = (Button) rootView.findViewById(R.id.btnPlan);
		planButton.setOnClickListener(clickListener);

		investButton = (Button) rootView.findViewById(R.id.btnInvest);
		investButton.setOnClickListener(clickListener);

		historyButton = (Button) rootView.findViewById(R.id.btnHistory);
		historyButton.setOnClickListener(clickListener);

		financeButton = (Button) rootView.findViewById(R.id.btnFinance);
		financeButton.setOnClickListener(clickListener);

		nickNameText = (TextView) rootView.findViewById(R.id.tvUserNickName);

		bottomMoneyLayout = (LinearLayout) rootView.findViewById(R.id.viewBottonMoney);
		bottomMoneyLayout.setOnClickListener(clickListener);

		centerMoneyLayout = (LinearLayout) rootView.findViewById(R.id.viewCenterMoney);
		centerMoneyLayout.setOnClickListener(clickListener);
	}

	@Override
	public void initData()
	{
		super.initData();

		// Requests fresh user info once the views exist.
		AccountService.getUserInfo(AppUtils.getToken(), userCallback);
	}

	/**
	 * 更新资产显示.
	 */
	final void updateAssets()
	{
		UserInfo user = UserManager.getInstance().getUser();

		// Real figures need both the flag and a cached user; with no user the fields stay masked
		// even when eyeOpen is true.
		if (eyeOpen && user != null)
		{
			netAssetsText.setText(ViewUtils.formatMoney(user.getNetAssets()));
			willProfitText.setText(ViewUtils.formatMoney(user.getWillProfit()));
			sumProfitText.setText(ViewUtils.formatMoney(user.getSumProfit()));
			availableBalanceText.setText(ViewUtils.formatMoney(user.getAvailableBalance()));
		}
		else
		{
			netAssetsText.setText("******");
			willProfitText.setText("******");
			sumProfitText.setText("******");
			availableBalanceText.setText("******");
		}

		// The eye icon follows the flag whether or not a user is cached.
		eyeImage.setImageResource(eyeOpen ? R.mipmap.btn_my_top_eye_open : R.mipmap.btn_my_top_eye_close);

		// Saving here stores the flag each time the display is redrawn, so the next initState
		// restores it.
		AppUtils.savePreference(context, VISIBLE_KEY, eyeOpen ? "1" : "0");
	}

	/**
	 * 刷新用户信息.
	 */
	private void refreshUser()
	{
		UserInfo user = UserManager.getInstance().getUser();
		// With no cached user nothing is updated, including the asset fields.
		if (user != null)
		{
			nickNameText.setText(user.getNickName());

			// The sign-in state string is compared with "true" without regard to case.
			if (user.getSignInState().toLowerCase().equals("true"))
			{
				signText.setText(getString(R.string.str_my_sign_in_ready));
			}
			else
			{
				signText.setText(getString(R.string.str_my_sign_in));
			}

			signText.setText("");

			Object tag = headerImage.getTag();

			// The avatar is requested only when the view's tag is missing or differs from the
			// user's header URL.
			if (tag == null || !tag.toString().equals(user.getHeaderUrl()))
			{
				ImageLoaderConfig.imageLoader.displayImage(user.getHeaderUrl(), headerImage, ImageLoaderConfig.displayOptions,
						ImageLoaderConfig.loadingListener, new ImageLoadListener(context));
			}

			ticketButton.setCompoundDrawablesWithIntrinsicBounds(0, user.getTicketState().toLowerCase().equals("true") ? R.mipmap.btn_my_center_ticket : R.mipmap.btn_my_center_ticket, 0, 0);
			scoreButton.setCompoundDrawablesWithIntrinsicBounds(0, user.getScoreState().toLowerCase().equals("true") ? R.mipmap.btn_my_center_score : R.mipmap.btn_my_center_score, 0, 0);

			// Asset fields are redrawn last, from the same cached user.
			updateAssets();
		}
	}

	@SuppressLint("HandlerLeak")
	public class MyFragmentHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Passes every message to onMessage before the default Handler processing runs.
			onMessage(msg);
			super.handleMessage(msg);
		}
	}

	final void onRechargeClick()
	{
		// Without a login the mobile-number entry screen opens; a logged-in user with no cached
		// user info gets no action.
		if (ViewUtils.isLogin(context))
		{
			UserInfo user = UserManager.getInstance().getUser();
			if (user != null)
			{
				// A state of 1 opens recharge, which is passed the user's will-profit amount; any
				// other state opens account registration with false as its last argument.
				if (user.getYeebaoState() == 1)
				{
					UserRechargeActivity.start(context, user.getWillProfit());
				}
				else
				{
					YeebaoRegActivity.start(context, user.getAccountName(), false);
				}
			}
		}
		else
		{
			UserInputMobileActivity.launch(context);
		}
	}

	final void onCashClick()
	{
		if(ViewUtils.isLogin(context))
		{
			UserInfo user = UserManager.getInstance().getUser();
			if (user != null)
			{
				// Cash-out needs a state of 1 and a bank bind state of 1; a state of 1 without a
				// bound card opens bank binding, and any other state opens registration with true,
				// where recharge passes false.
				if (user.getYeebaoState() == 1)
				{
					if(user.getBankBindState() == 1)
					{
						UserCashActivity.start(context);
					}
					else
					{
						UserBindingBankActivity.start(context);
					}
				}
				else
				{
					YeebaoRegActivity.start(context, user.getAccountName(), true);
				}
			}
		}
		else
		{
			UserInputMobileActivity.launch(context);
		}
	}
}
