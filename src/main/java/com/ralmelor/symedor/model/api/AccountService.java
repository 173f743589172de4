/*
 * Sends two account requests. The bonus request reuses ProjectService.ParsedCallback, so it
 * returns through onResultCallback. The earnings request parses the page itself, marks the last
 * page with a trailing null and answers through the callback package's onSuccess/onFailed with a
 * ResponseInfo.
 */
package com.ralmelor.symedor.model.api;

import com.google.gson.reflect.TypeToken;
import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.symedor.model.EarningPageItem;
import com.ralmelor.symedor.view.BonusBean;
import com.ralmelor.symedor.view.ResponseInfo;
import com.squareup.okhttp.Request;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ApiEndpoints;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.common.ResultCode;
import com.symedor.util.android.util.http.okhttp.HttpRequests;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;

import java.util.ArrayList;

/**
 * 账户接口：可用红包、收益明细。回调都在主线程。
 */
public class AccountService {

    private AccountService() {
    }

    /**
     * 用户可用的红包：onResultCallback交出BonusBean
     *
     * @param userId 用户标识（登录凭证）
     */
    public static void requestBonus(String userId, com.ralmelor.framework.net.ResultCallback callback) {
        // The user identifier is sent under the parameter name "token", and common parameters are
        // added. A failure returns a MethodResult with null data.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/account/myBonus"))
                .addParam("token", userId)
                .withCommonParams(true)
                .execute(null, new ProjectService.ParsedCallback(callback, BonusBean.class));
    }

    /**
     * 收益明细（分页）。成功时onSuccess交出本页的ArrayList&lt;EarningPageItem&gt;：
     * 本页不满pageSize条时已是最后一页，列表末尾加一个null；失败时onFailed交出错误说明
     */
    public static void requestEarningList(String token, final int pageSize, int pageIndex, final ResultCallback callback) {
        ApiProviderFactory.create().getEarningPageList(null, token, pageSize, pageIndex, new HttpCallback() {
            @Override
            public void onResponse(HttpMessage message) {
                ResponseInfo info = new ResponseInfo(message.getCode(), message.getText());
                if (message.getCode() == ResultCode.SUCCESS) {
                    // The data string is parsed as a JSON array of items; if parsing returns null,
                    // an empty list is used.
                    ArrayList<EarningPageItem> items = JsonUtil.fromJson(message.getData(),
                            new TypeToken<ArrayList<EarningPageItem>>() {
                            }.getType());
                    if (items == null) {
                        items = new ArrayList<EarningPageItem>();
                    }
                    // A short page marks the end of the list. With pageSize 10, seven items become
                    // eight with a trailing null, ten items get no marker, and zero items stay
                    // empty with no marker.
                    if (items.size() > 0 && items.size() < pageSize) {
                        items.add(null);
                    }
                    callback.onSuccess(items, info);
                } else {
                    // The server's message is passed as the error text, and its code goes into the
                    // ResponseInfo.
                    callback.onFailed(message.getText(), info);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // super.onError runs first. The failure text is then paired with ResultCode.FAIL,
                // so callers get the same shape as a server failure.
                super.onError(request, e);
                String text = ProjectService.failureText();
                callback.onFailed(text, new ResponseInfo(ResultCode.FAIL, text));
            }
        });
    }
}
