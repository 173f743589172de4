/*
 * Wraps four project requests and their callback styles. The transfer list and activity list parse
 * or pass data inline. The detail and operation requests share ParsedCallback, which
 * AccountService also uses, and it turns any result into a MethodResult. When there is no
 * response, every path uses failureText, so users see the same message whatever the request. The
 * request builders use pageIndex and page as the server page number, with no conversion.
 */
package com.ralmelor.symedor.model.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ralmelor.framework.net.MethodResult;
import com.ralmelor.framework.net.ResultCallback;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.OperationInfo;
import com.ralmelor.symedor.model.ProjectInfo;
import com.ralmelor.symedor.view.ResponseInfo;
import com.squareup.okhttp.Request;
import com.symedor.universal.model.ProjectAssiDetailReturn;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ApiEndpoints;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.StringResources;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.common.ResultCode;
import com.symedor.util.android.util.http.okhttp.HttpRequests;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;

import java.util.ArrayList;

/**
 * 项目接口：转让项目列表和详情、项目的运营活动、活动列表。回调都在主线程。
 */
public class ProjectService {

    private ProjectService() {
    }

    /**
     * 转让项目列表（分页）。成功时onSuccess交出本页的ArrayList&lt;ProjectAssiDetailReturn&gt;（可为空），
     * 失败时onFailed交出错误说明
     */
    public static void loadModifyList(int pageSize, int pageIndex, final com.ralmelor.framework.callback.ResultCallback callback) {
        // Numbers are sent as string parameters; pageIndex goes out unchanged as "pageNumber".
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/project/assignmentPageList"))
                .addParam("pageSize", pageSize + "")
                .addParam("pageNumber", pageIndex + "")
                .withCommonParams(true)
                .execute(null, new HttpCallback() {
                    @Override
                    public void onResponse(HttpMessage message) {
                        ResponseInfo info = new ResponseInfo(message.getCode(), message.getText());
                        if (message.getCode() == ResultCode.SUCCESS) {
                            // The list is read from the resultList key of the data object. If the
                            // key is missing or JSON null, the caller gets an empty list instead
                            // of null.
                            JsonElement list = JsonParser.parseString(message.getData()).getAsJsonObject().get("resultList");
                            ArrayList<ProjectAssiDetailReturn> items = list == null || list.isJsonNull()
                                    ? new ArrayList<ProjectAssiDetailReturn>()
                                    : JsonUtil.<ArrayList<ProjectAssiDetailReturn>>fromJson(list.toString(),
                                    new TypeToken<ArrayList<ProjectAssiDetailReturn>>() {
                                    }.getType());
                            callback.onSuccess(items, info);
                        } else {
                            callback.onFailed(message.getText(), info);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // super.onError runs before the caller is told. The ResponseInfo uses
                        // ResultCode.FAIL and the shared failure text.
                        super.onError(request, e);
                        String text = failureText();
                        callback.onFailed(text, new ResponseInfo(ResultCode.FAIL, text));
                    }
                });
    }

    /**
     * 转让项目详情：onResultCallback交出ProjectInfo；失败时结果不成功、数据为null
     */
    public static void requestTransferDetail(int transferProjectId, ResultCallback callback) {
        // The id is sent as the transferProjectId parameter, and the response is parsed as
        // ProjectInfo.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/project/assignmentDetail"))
                .addParam("transferProjectId", transferProjectId + "")
                .withCommonParams(true)
                .execute(null, new ParsedCallback(callback, ProjectInfo.class));
    }

    /**
     * 项目正在进行的运营活动：onResultCallback交出OperationInfo（没有活动时type为0）
     */
    public static void getOperation(int projectId, ResultCallback callback) {
        // OperationInfo defaults type to 0, so when no activity is found the parsed object reads
        // as none.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/project/operation"))
                .addParam("projectId", projectId + "")
                .withCommonParams(true)
                .execute(null, new ParsedCallback(callback, OperationInfo.class));
    }

    /**
     * 官方活动列表（分页）：成功时onSuccess交出应答数据原文（由JsonService解析），失败时onError
     */
    public static void getActivities(int pageSize, int page, final ResultCallback callback) {
        // The data is passed on as raw text, so the caller does the parsing.
        ApiProviderFactory.create().getActivityPageList(null, pageSize, page, new HttpCallback() {
            @Override
            public void onResponse(HttpMessage message) {
                if (message.getCode() == ResultCode.SUCCESS) {
                    callback.onSuccess(message.getData());
                } else {
                    // The numeric code is passed as a string, next to the server's message.
                    callback.onError(String.valueOf(message.getCode()), message.getText());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // With no response, the code is ResultCode.FAIL as a string and the message is the
                // shared failure text.
                callback.onError(String.valueOf(ResultCode.FAIL), failureText());
            }
        });
    }

    /**
     * 没有得到应答时的说明
     */
    static String failureText() {
        // The text is read from StringResources, so it follows the current app language.
        return StringResources.getInstance().getString(R.string.info_request_failed);
    }

    /**
     * 把应答数据按类型解析后交给onResultCallback；应答码不为成功或没有应答时结果不成功
     */
    static class ParsedCallback extends HttpCallback {
        /**
         * The caller receives exactly one onResultCallback per request, from either onResponse or
         * onError.
         */
        private final ResultCallback callback;
        private final Class<?> type;

        ParsedCallback(ResultCallback callback, Class<?> type) {
            this.callback = callback;
            this.type = type;
        }

        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == ResultCode.SUCCESS) {
                // The data is parsed into the given class, so callers cast getData to that type.
                callback.onResultCallback(new MethodResult(true, JsonUtil.fromJson(message.getData(), type)));
            } else {
                // A failure code gives success false with null data, and this is the same shape as
                // when there is no response.
                callback.onResultCallback(new MethodResult(false, null));
            }
        }

        @Override
        public void onError(Request request, Exception e) {
            // super.onError runs first, then the caller gets a failed result with no data.
            super.onError(request, e);
            callback.onResultCallback(new MethodResult(false, null));
        }
    }
}
