/*
 * Sets up process-wide state when the application starts. In order, it hands this context to
 * preferences and string resources, then sets the request environment, device and user info, the
 * framework configuration, a screen-state receiver, the image loader and finally the saved
 * language. Sharing is set up separately. initUmengShare creates shareService and registers the
 * platform handlers, and configureShare fills in share content only after that; it does nothing
 * while shareService is still null.
 */
package com.ralmelor.symedor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.ralmelor.framework.util.AppUtils;
import com.symedor.universal.service.ServiceReceiver;
import com.symedor.universal.util.EnvironmentConfig;
import com.symedor.util.android.DeviceInfo;
import com.symedor.util.android.UserInfo;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.StringResources;
import com.ralmelor.symedor.util.Constants;
import com.ralmelor.symedor.util.user.UserManager;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.IOException;

public class MyApplication extends Application {
	/** 图片磁盘缓存的上限：字节数与文件数 */
	private static final int DISK_CACHE_SIZE = 224395264;
	private static final int DISK_CACHE_FILE_COUNT = 214;
	// 分享服务对象
	public UMSocialService shareService;
	// 微信平台对象
	public UMWXHandler weixinShare;
	// 微信朋友圈对象
	public UMWXHandler weixinCircleShare;
	public boolean ready = true;

	@Override
	public void onCreate() {
		super.onCreate();

		// SharedPrefs and StringResources receive the context before any other step runs.
		SharedPrefs.init(this);
		StringResources.getInstance().setContext(this);
		initAppInfo(getApplicationContext());
		initFramework();
		registerScreenReceiver(getApplicationContext());
		initImageLoader(getApplicationContext());
		// This runs after initFramework. When a saved language has at least four parts, its
		// AppUtils.configure call comes after the one made with the default configuration names.
		applyLanguage(getApplicationContext());
	}

	private void initFramework() {
		AppUtils.configure(getApplicationContext(), UserManager.CONFIG_NAME, Constants.CONFIG_PRIMARY, Constants.CONFIG_SECONDARY);
	}

	/**
	 * 设置运行环境，以及请求所带的设备信息（屏幕、本地标识）和用户信息（渠道、版本）
	 */
	public void initAppInfo(Context context) {
		// 运行环境由系统属性symedor.environment选择（"test"、"production"），未设置时不变
		String environment = System.getProperty("symedor.environment");
		if (environment != null) {
			EnvironmentConfig.getInstance().setEnvironment(environment);
		}
		// This is the display size in pixels at startup. widthPixels and heightPixels follow the
		// orientation at that moment and are not updated here afterwards.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		DeviceInfo.getInstance().setScreenWidth(metrics.widthPixels);
		DeviceInfo.getInstance().setScreenHeight(metrics.heightPixels);
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// The MAC address is recorded only when both the Wi-Fi service and its connection info
		// exist; otherwise DeviceInfo keeps whatever it held before.
		if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
			DeviceInfo.getInstance().setMacAddress(wifiManager.getConnectionInfo().getMacAddress());
		}
		// 统计渠道和版本
		UserInfo.getInstance().setAddress(EnvironmentConfig.getInstance().getChannel());
		// UserInfo carries the channel in its address field (set on the line above) and the app
		// version name in its nickname field.
		UserInfo.getInstance().setNickName(AppUtils.getVersionName(context));
	}

	/**
	 * 注册屏幕状态广播
	 */
	public void registerScreenReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// Screen on and off broadcasts reach only receivers registered at runtime, which is why
		// registration is done in code. Each call registers a new ServiceReceiver, so a second
		// call would deliver every event twice.
		context.registerReceiver(new ServiceReceiver(), filter);
	}

	/**
	 * 方法：初始化图片下载器
	 */
	public void initImageLoader(Context context) {
		// Must run before anything uses ImageLoader. Cached files are named by the MD5 of the
		// image URI under symedor_cache/images on external storage. LIFO loads the most recently
		// requested images first, on four low-priority threads.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).diskCacheSize(DISK_CACHE_SIZE).diskCacheFileCount(DISK_CACHE_FILE_COUNT)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCache(
						createDiskCache(new File(Environment.getExternalStorageDirectory().getPath() + "/symedor_cache/images/")))
				.threadPoolSize(4).threadPriority(Thread.MIN_PRIORITY)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Builds the disk cache with the same byte and file-count limits given to the builder. If the
	 * LruDiscCache constructor throws IOException, it falls back to an UnlimitedDiscCache in the
	 * same directory, which enforces neither limit.
	 */
	private static DiskCache createDiskCache(File cacheDir) {
		try {
			return new LruDiscCache(cacheDir, null, new Md5FileNameGenerator(), DISK_CACHE_SIZE, DISK_CACHE_FILE_COUNT);
		} catch (IOException e) {
			return new UnlimitedDiscCache(cacheDir, null, new Md5FileNameGenerator());
		}
	}

	/**
	 * 方法：初始化友盟分享及各分享平台
	 */
	public void initUmengShare(Context context) {
		// 配置需要分享的相关平台
		shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
		// 分享配置
		SocializeConfig config = shareService.getConfig();

		// 微信好友
		weixinShare = new UMWXHandler(context, "YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");
		// shareService is assigned before any handler is registered, and configureShare checks
		// only that field. The two Weixin handlers use the same credentials and differ only by
		// setToCircle, which points the second one at Moments.
		weixinShare.addToSocialSDK();

		// 添加微信朋友圈
		weixinCircleShare = new UMWXHandler(context, "YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");
		weixinCircleShare.setToCircle(true);
		// The QQ and QZone handlers next cast context to Activity, so this method needs an
		// Activity; passing an Application context throws ClassCastException there.
		weixinCircleShare.addToSocialSDK();

		// 腾讯QQ内容
		new UMQQSsoHandler((Activity) context, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY").addToSocialSDK();
		// qq空间分享内容
		new QZoneSsoHandler((Activity) context, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY").addToSocialSDK();

		// 新浪微博内容
		new SinaSsoHandler().addToSocialSDK();
		// 电子邮件
		EmailHandler mEmailHandler = new EmailHandler();
		mEmailHandler.addToSocialSDK();

		// 设置平台的顺序及展现的平台
		config.setPlatformOrder(SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA,
				SHARE_MEDIA.TENCENT, SHARE_MEDIA.EMAIL,
				SHARE_MEDIA.SMS);
	}

	/**
	 * 读取保存的语言设置，首次使用时保存默认语言，然后切换至保存的语言
	 * 
	 * @return 是否已切换语言
	 */
	public boolean applyLanguage(Context context) {
		// The stored value is one string of parts joined by the separator resource. This returns
		// true only when the value splits into at least four parts, the second part is non-empty,
		// and AppUtils.configure succeeds for parts 1 to 3. Part 0 is not used: parts p0, p1, p2,
		// p3 lead to configure(context, p1, p2, p3).
		boolean isApply = false;
		// 是否第一次
		if (AppUtils.getString(context, "language", null) == null) {
			// 保存默认语言
			String language = context.getResources().getString(R.string.gg_fw_language_items_default);
			// Only the first run writes here, so a value saved later under "language" is never
			// overwritten by the default.
			AppUtils.putString(context, "language", language);
		}
		// 读取保存的语言
		String languages = AppUtils.getString(context, "language", "");
		if(!languages.equals("")) {
			//按分隔符分割
			String[] arrLanguages = languages.split(getString(R.string.gg_fw_str_pattern));
			for(int i=0; i<arrLanguages.length; i++) {
				// A part equal to the null-marker resource becomes an empty string. If the second
				// part is emptied this way, the configure call is skipped.
				if(arrLanguages[i].equals(getString(R.string.gg_fw_str_null))) {
					arrLanguages[i] = "";
				}
			}
			//切换语言至最后一次保存的语言
			if(arrLanguages.length >= 4 && arrLanguages[1] != null && !arrLanguages[1].equals("")) {
				isApply = AppUtils.configure(context, arrLanguages[1], arrLanguages[2], arrLanguages[3]);
			}
		}
		
		return isApply;
	}

	/**
	 * 配置点击分享点击后的内容
	 * 
	 * @param content
	 *            内容
	 * @param tittle
	 *            标题
	 * @param image
	 *            图片
	 * @param target
	 *            分享跳转URL
	 */
	public void configureShare(String content, String tittle, UMImage image,
			String target) {
		// Nothing happens until initUmengShare has created shareService.
		if (shareService != null) {
			// The generic share text is the title, not content. Each platform-specific object
			// below then carries its own title, text, link and image.
			shareService.setShareContent(tittle);
			shareService.setShareMedia(image);
			shareService.setAppWebSite(target);
			// 1、微信好友分享内容
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setTitle(tittle);
			weixinContent.setShareContent(content);
			weixinContent.setTargetUrl(target);
			weixinContent
					.setShareImage(image);
			shareService.setShareMedia(weixinContent);

			// 2、微信朋友圈
			CircleShareContent circleContent = new CircleShareContent();
			circleContent.setTitle(tittle);
			// Moments receives the title as both its title and its text; content is not used for
			// it.
			circleContent.setShareContent(tittle);
			circleContent.setTargetUrl(target);
			circleContent
					.setShareImage(image);
			shareService.setShareMedia(circleContent);

			// 3、QQ
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent
					.setTitle(tittle);
			qqShareContent
					.setShareContent(content);
			qqShareContent
					.setShareImage(image);
			qqShareContent
					.setTargetUrl(target);
			shareService.setShareMedia(qqShareContent);

			// 4、腾讯微博内容
			TencentWbShareContent tencent = new TencentWbShareContent();
			tencent.setTitle(tittle);
			tencent.setTargetUrl(target);
			tencent.setShareContent(content);
			tencent.setShareImage(image);
			shareService.setShareMedia(tencent);
		}
	}
}
