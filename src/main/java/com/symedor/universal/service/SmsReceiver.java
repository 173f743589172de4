/*
 * Listens for incoming SMS, rebuilds each message from the raw PDUs in the broadcast extras, and
 * posts an EventBus KeyValue with EVENT_SMS_CODE_RECEIVED that carries a verification code. A
 * message qualifies when its body matches the regex from the app_sms_key_word resource, or when
 * its sender contains "-1". extractCode then takes the last six characters of the first regex
 * match, or empty text when nothing matches.
 */
package com.symedor.universal.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.symedor.universal.R;
import com.symedor.util.java.lang.StringUtil;
import com.symedor.util.project.session.KeyValue;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信索取
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Bundle bundle = intent.getExtras();
            if (null == bundle)
                return;
            // Each "pdus" entry is one byte[] PDU; a long SMS can arrive as several PDUs and so as
            // several SmsMessage objects, each checked on its own.
            Object[] pdusObj = (Object[]) bundle.get("pdus");
            SmsMessage[] messages = new SmsMessage[pdusObj.length];
            for (int i = 0; i < pdusObj.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
            }
            String keyWord = context.getResources().getString(R.string.app_sms_key_word);
            for (int k = 0; k < messages.length; k++) {
                Pattern p = Pattern.compile(keyWord);
                Matcher m = p.matcher(messages[k].getDisplayMessageBody());
                boolean b = m.find();
                // A sender containing "-1" qualifies even without a body match; extractCode then
                // finds no match and the event carries an empty code.
                if (messages[k].getDisplayOriginatingAddress().contains("-1") || b) {
                    EventBus.getDefault().post(new KeyValue(KeyValue.EVENT_SMS_CODE_RECEIVED, extractCode(keyWord, messages[k])));
                }
            }
        }

    }

    /**
     * @param regex 正则表达式
     * @param smg   短信
     * @return 验证码
     */
    private String extractCode(String regex, SmsMessage smg) {

        // 短信验证码的个数 : 请 以具体的短信模板为准
        int count = 6;
        String code = "";
        List<String> matchers = StringUtil.findAll(smg.getDisplayMessageBody(), regex);// 正规表达式--提取短信关键内容

        if (matchers != null && matchers.size() > 0) {
            // 验证码放在第一个匹配结果的末尾。
            String smgCode = matchers.get(0);
            // Example: a first match "code is 123456" has 14 characters, so substring(14 - 6 = 8)
            // gives "123456".
            code = smgCode.substring(smgCode.length() - count);
        }
        return code;

    }

}
