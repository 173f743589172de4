/*
 * Groups static helpers used across the app. They read a contact URI's name and number, choose a
 * bank card background, write a drawable to a PNG file and switch a view's layer type. They
 * measure text and vectors, load the user's info and announce it on the EventBus, show an
 * emergency dialog from JSON, debounce clicks, sign requests, validate JSON, map a MyReturn to a
 * NewUserStatus and restart the process. The only shared mutable field is lastClickTime, which
 * isRapidClick reads and writes under the class lock. refreshUserInfo caches a fetched result in
 * AppStateManager, so later calls answer without a request.
 */
package com.symedor.universal.util;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.symedor.universal.R;
import com.symedor.universal.framework.state.AppStateManager;
import com.symedor.universal.model.MyReturn;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.dialog.BusinessDialogManager;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.BaseUtil;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 常用工具类
 */

public class CommonUtils extends BaseUtil {

    /**
     * Time of the last click that isRapidClick accepted, in epoch milliseconds. The initial 0
     * makes the first click never count as rapid.
     */
    private static long lastClickTime = 0l;

    /**
     * Minimum gap in milliseconds between accepted clicks. A gap of exactly 500 is not rapid,
     * because the test is strictly less than.
     */
    private static final long CLICK_DELAY = 500l;

    /**
     * 通过传入的联系人URI，获取联系人名称和电话
     *
     * @param context
     * @param contractUri
     * @return String[]{name, phone}
     */
    public static String[] getContactInfo(Context context, Uri contractUri) {
        ContentResolver resolver = context.getContentResolver();
        // First lookup: the passed URI must resolve to a row with DISPLAY_NAME and _ID columns,
        // and that row's _ID then keys the phone query. A null display name becomes an empty
        // string.
        Cursor cursor = context.getContentResolver().query(contractUri,
                null, null, null, null);
        String name = null;
        String phone = null;
        // The result of moveToFirst is not checked here or in the phone query. So the URI must
        // match a row, and that contact must have at least one number.
        cursor.moveToFirst();
        if (cursor.getString(cursor
                .getColumnIndex(PhoneLookup.DISPLAY_NAME)) != null) {
            name = cursor.getString(cursor
                    .getColumnIndex(PhoneLookup.DISPLAY_NAME));
        } else {
            name = "";
        }
        String contractId = cursor.getString(cursor
                .getColumnIndex(PhoneLookup._ID));
        Cursor productConstantCursor = resolver.query(Phone.CONTENT_URI, null,
                "contact_id = " + contractId, null, null);
        productConstantCursor.moveToFirst();
        phone = productConstantCursor.getString(productConstantCursor
                .getColumnIndex(Phone.NUMBER));
        if (phone != null) {
        } else {
            phone = "";
        }
        // Trace for "+86 123-4567-8901": removing spaces gives "+86123-4567-8901", removing "+86"
        // gives "123-4567-8901", and removing dashes gives "12345678901". "+86" is removed
        // wherever it occurs, not only as a prefix.
        phone = phone.replace(" ", "");
        phone = phone.replace("+86", "");
        phone = phone.replace("-", "");
        return new String[]{name, phone};
    }

    /**
     * 设置银行背景
     */
    public static void setBankBackground(String bankCode, ImageView layout) {
        // Matching is exact and case-sensitive. A null code throws NullPointerException, because a
        // switch on a String calls hashCode.
        switch (bankCode) {
            case "BOC":
                layout.setBackgroundResource(R.drawable.icon_back_boc);
                break;
            case "ABC":
                layout.setBackgroundResource(R.drawable.icon_back_abc);
                break;
            case "ICBC":
                layout.setBackgroundResource(R.drawable.icon_back_icbc);
                break;
            case "CCB":
                layout.setBackgroundResource(R.drawable.icon_back_ccb);
                break;
            case "BOCOM":
                layout.setBackgroundResource(R.drawable.icon_back_bocom);
                break;
            case "CMB":
                layout.setBackgroundResource(R.drawable.icon_back_cmb);
                break;
            case "CEB":
                layout.setBackgroundResource(R.drawable.icon_back_ceb);
                break;
            case "ECITIC":
                layout.setBackgroundResource(R.drawable.icon_back_ecitic);
                break;
            case "SPDB":
                layout.setBackgroundResource(R.drawable.icon_back_spdb);
                break;
            case "CIB":
                layout.setBackgroundResource(R.drawable.icon_back_cib);
                break;
            case "CMBC":
                layout.setBackgroundResource(R.drawable.icon_back_cmbc);
                break;
            case "HXB":
                layout.setBackgroundResource(R.drawable.icon_back_hxb);
                break;
            case "GDB":
                layout.setBackgroundResource(R.drawable.icon_back_gdb);
                break;
            case "PSBC":
                layout.setBackgroundResource(R.drawable.icon_back_psbc);
                break;
            case "PINGAN":
                layout.setBackgroundResource(R.drawable.icon_back_pingan);
                break;
            // Any code not listed above, including an empty string or a lower-case code, gets the
            // generic union background.
            default:
                layout.setBackgroundResource(R.drawable.icon_back_union);
                break;
        }
    }

    /**
     * 保存资源图片中的二进制流为文件
     *
     * @param filePath
     */
    public static void saveResourceAsPng(Context context, int resId,
                                         String filePath) throws IOException {
        BufferedOutputStream bos = null;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                resId);
        try {
            File file = new File(filePath);
            // The parent directory is everything before the last separator, so "/a/b/c.png" gives
            // "/a/b". A path without a separator makes lastIndexOf return -1, and substring then
            // throws.
            String fileName = filePath.substring(0,
                    filePath.lastIndexOf(File.separator));
            File dir = new File(fileName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // createNewFile does nothing when the file exists, and the FileOutputStream then
            // truncates it, so an existing file is overwritten.
            file.createNewFile();
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        } finally {
            // An IOException from creating the file or opening the stream reaches the caller,
            // while a failure during close is only printed.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 如果Draw的内容有变化，需手动操作这些内容调用 setLayerType()
     *
     * @param view
     */
    @SuppressLint("NewApi")
    public static void disableHardwareLayer(View view) {
        // Skipped in the layout editor and below API 11, where setLayerType does not exist. A
        // software layer takes this view's drawing off hardware acceleration.
        if (!view.isInEditMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @SuppressLint("NewApi")
    public static void enableHardwareLayer(View view) {
        // Same guards as disableHardwareLayer; together the two switch one view between software
        // and hardware layers.
        if (!view.isInEditMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    public static float getTextHeight(Paint paint, String text) {
        Rect rect = new Rect();
        // With null text, all 10 characters of the sample string, which mixes tall and descending
        // letters, are measured instead. Otherwise the tight bounds of the given text are used, so
        // "ace" measures shorter than "Mg".
        paint.getTextBounds(text == null ? "MgHITasger" : text, 0, text == null ? 10 : text.length(), rect);
        return rect.height();
    }

    /**
     * 获取带正负号的向量长度
     *
     * @param x  当前向量 x
     * @param y  当前向量 y
     * @param nx 当前向量的下一个点的 x
     * @param ny 当前向量的下一个点的 y
     * @return 带向量距离
     */
    public static float getSignedVectorLength(float x, float y, float nx, float ny) {
        // Gives the length of (x, y) signed by -ny*x + nx*y. Trace: x=3, y=4, nx=0, ny=1 gives
        // length 5 and dot -3, so the result is -5. Parallel vectors give a dot of 0, so the
        // result is 0.
        final float vl = (float) Math.sqrt(x * x + y * y);
        float dot = -ny * x + nx * y;
        float vector = Math.signum(dot);
        return vl * vector;
    }

    /**
     * 获取用户信息
     */
    public static void refreshUserInfo() {
        // A cached JSON string is posted at once with no request. Only a null or empty cache leads
        // to the network call below.
        String json = AppStateManager.getInstance().getMyInfoJson();
        if (!TextUtils.isEmpty(json)) {
            EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_STATEMENT_LOADED, json));
        } else {
            // Sends the stored token. Each branch of the callback posts one EVENT_STATEMENT_LOADED
            // event, so a listener waiting for it hears back on success, on a server error and on
            // a transport error.
            ApiProviderFactory.create().getEmergencyMessage(null, SharedPrefs.getInstance().getToken(), new HttpCallback() {

                @Override
                public void onResponse(HttpMessage message) {
                    // Code 0 counts as success. Any other code posts the event built without a
                    // JSON argument.
                    if (message.getCode() == 0) {
                        String json = message.getData();
                        Map<String, Object> userInfoMap = JsonUtil.parseMap(json);
                        // A null or empty parsed map is not cached, so the next call asks the
                        // server again.
                        if (userInfoMap == null || userInfoMap.size() == 0) {
                            EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_STATEMENT_LOADED, null));
                        } else {
                            // The cache is set before posting, so a handler that calls
                            // refreshUserInfo again gets the cached copy.
                            AppStateManager.getInstance().setMyInfoJson(json);
                            EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_STATEMENT_LOADED, json));
                        }
                    } else {
                        EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_STATEMENT_LOADED));
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    super.onError(request, e);
                    // Listeners such as MainActivity's popup sequence still hear back.
                    EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_STATEMENT_LOADED, null));
                }
            });
        }
    }

    /**
     * 弹窗提醒
     *
     * @param activity
     */
    public static void showAlertFromJson(AppCompatActivity activity, String json) {
        // Expects a JSON object with "title" and "content" keys. Both are read with
        // MapUtil.getString and passed to the emergency dialog.
        Map<String, Object> map = JsonUtil.parseMap(json);
        BusinessDialogManager.showEmergency(activity, MapUtil.getString(map, "title"), MapUtil.getString(map, "content"));
    }

    /**
     * 检测是否快速点击
     */
    public static synchronized boolean isRapidClick() {
        // Trace: with lastClickTime 1000, a click at 1300 is rapid and leaves lastClickTime
        // unchanged, and a click at 1600 is accepted and moves it to 1600. Rejected clicks do not
        // reset the timer, so steady tapping still lets one click through every 500 ms.
        long time = System.currentTimeMillis();
        boolean result;
        if (time - lastClickTime < CLICK_DELAY) {
            result = true;
        } else {
            result = false;
            lastClickTime = time;
        }
        return result;
    }

    /**
     * 请求数据签名
     *
     * @param content
     * @param key
     */
    public static String signRequest(String content, String key, String timestamp) {
        // The timestamp is appended to the content before the HMAC-SHA1 with key. For example,
        // content "a=1" and timestamp "100" sign the string "a=1100".
        return HmacSha1Util.hmacSha1Utf8Hex(content + timestamp, key);
    }

    /**
     * 检查是否是合法JSON
     *
     * @param jsonStr
     */
    public static boolean isValidJson(String jsonStr) {
        boolean valid = false;
        // Null, empty or whitespace-only input returns false without parsing. Other input is valid
        // if Gson can parse it, and a bare number also passes.
        if (!StringUtils.isBlank(jsonStr)) {
            try {
                new JsonParser().parse(jsonStr);
                valid = true;
            } catch (JsonParseException e) {
                DebugLog.print("bad json: " + jsonStr);
            }
        }
        return valid;
    }

    /**
     * Checks run in order and the first match wins: null gives UNLOGIN, not new gives INVEST,
     * recharged gives RECHARGE, an opened third-party account gives OPEN, and anything else gives
     * REGISTER. A new user who has both recharged and opened an account is reported as RECHARGE.
     */
    public static ProjectConstant.NewUserStatus getNewUserStatus(MyReturn myReturn) {
        if (myReturn == null) {
            return ProjectConstant.NewUserStatus.UNLOGIN;
        }
        if (!myReturn.isNewUser()) {
            return ProjectConstant.NewUserStatus.INVEST;
        }
        if (myReturn.hasRecharged()) {
            return ProjectConstant.NewUserStatus.RECHARGE;
        }
        if (myReturn.hasOpenThirdAccount()) {
            return ProjectConstant.NewUserStatus.OPEN;
        }

        return ProjectConstant.NewUserStatus.REGISTER;
    }

    public static void restartApp(Context context) {
        // Restarts by scheduling the launch activity and then killing this process. The alarm must
        // be set first, because nothing after killProcess runs.
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(context, 123456, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME at the current time makes the alarm due at once. FLAG_CANCEL_CURRENT
        // replaces any earlier pending restart with the same request code.
        mgr.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), restartIntent);
        Process.killProcess(Process.myPid());
    }

}
