/*
 * Turns a tap on a home banner into navigation. handleItemClick picks the banner map for the
 * tapped position and reads hrefType, hrefTarget and name. Type 1 opens hrefTarget as a web page
 * titled with the banner name. Type 2 parses hrefTarget as a page code and routes to a screen, a
 * session-configured web page, a main-screen tab or a message dialog. Other hrefType values do
 * nothing. The context and banner list are fixed at construction.
 */
package com.symedor.universal.view.main.sub_1_home.helper;

import android.content.Context;

import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.constants.UrlBuilder;
import com.symedor.universal.util.dialog.CommonDialogManager;
import com.symedor.universal.view.MainActivity;
import com.symedor.universal.view.main.sub_3_my.PeanutParkActivity;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;
import com.symedor.util.java.collection.MapUtil;

import java.util.List;
import java.util.Map;

public class BannerClickHandler
{
	private List<Map<String, Object>> banners;
    private Context context;

    public BannerClickHandler(Context context, List<Map<String, Object>> banners) {
    	this.banners = banners;
    	this.context = context;
    }

    public void handleItemClick(int position, boolean betaVersion) {
		// position is 1-based. Position 1 reads banners.get(0), so position 0 or a position past
		// the list size makes get throw.
		Map<String, Object> map = banners.get(position - 1);
		int hrefType = MapUtil.getInt(map, "hrefType");
		String hrefTarget = MapUtil.getString(map, "hrefTarget");
		String bannerName=MapUtil.getString(map, "name");
		// 1: hrefTarget is a URL, 2: hrefTarget is an in-app page code
		if(hrefType==1)
		{
			openWebPage(hrefTarget, bannerName);
		}else if(hrefType==2){
			// parseInt throws NumberFormatException when hrefTarget is null or not a decimal
			// integer. Code 109 and every unlisted code show the same message.
			switch (Integer.parseInt(hrefTarget)) {
			case 101:
				openPeanutPark();
				break;
			case 102:
				openSafeWeb(bannerName);
				break;
			case 103:
				openRecommendWeb(betaVersion,bannerName);
				break;
			case 104:
				openMainTabThree();
				break;
			case 105:
				openMainTabOne();
				break;
			case 106:
				openMainTabThreeAlt();
				break;
			case 109:
				showUnknownPageToast();
				break;
			default:
				showUnknownPageToast();
				break;
			}
		}
    }
    private void openPeanutPark() {
        PeanutParkActivity.start(this.context);
    }
    private void openSafeWeb(String bannerName) {
        // The session supplies the page address under the key "safe". buildUrl then processes it
        // with the flags false and true before the page opens.
        String url = SessionState.getInstance().getWechatUrl("safe");
        url=UrlBuilder.buildUrl(url, false, true);
        WebActivity.start(this.context, url, bannerName);
    }
    private void openRecommendWeb(boolean betaVersion,String bannerName) {
        String url = SessionState.getInstance().getWechatUrl("recommend");
        url=UrlBuilder.buildUrl(url, false, true);
        // Built the same way as openSafeWeb but from the "recommend" key, and passes 257 as an
        // extra argument to WebActivity.start.
        WebActivity.start(this.context, url, bannerName, 257);
    }
    private void openMainTabOne() {
        MainActivity.start(this.context,1);
    }

    private void openMainTabThree() {
        MainActivity.start(this.context, 3);
    }
    private void openMainTabThreeAlt()
    {
        MainActivity.start(this.context,3);
    }
    private void showUnknownPageToast() {
    	CommonDialogManager.showMessage(this.context, "\u672a\u77e5\u9875\u9762");
    }
	//内链
	private void openWebPage(String url, String bannerName) {
        WebActivity.start(this.context, url, bannerName);
    }
}
