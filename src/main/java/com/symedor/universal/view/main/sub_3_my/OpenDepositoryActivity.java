/*
 * Collects the details needed to open an account (name, bank, region, card number, ID number and
 * phone), submits them, and on success opens a web payment page with the returned data and closes.
 * onCreate requests the area list; its callback parses the list off the main thread, groups cities
 * by province and posts an event with AREA_LIST_KEY. onEventMainThread handles that key by marking
 * the list loaded, so the area picker can only read areaList and cityLists after they are filled.
 * The bank comes back from BankListActivity through onActivityResult, and the region from the
 * picker. checkInput must pass before the registration request is sent.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.OptionsPickerView;
import com.symedor.universal.R;
import com.symedor.universal.model.BankAreaBean;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.ValidateUtil;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.universal.view.main.util.web_pay.PayWebActivity;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.tool.IdCardUtil;
import com.symedor.util.project.session.KeyValue;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class OpenDepositoryActivity extends ProjectBaseActivity implements View.OnClickListener {

    /**
     * Event key that both the area callback posts and onEventMainThread matches; the class simple
     * name prefix keeps it distinct from keys built elsewhere.
     */
    public static final String AREA_LIST_KEY = OpenDepositoryActivity.class.getSimpleName() + "key_area_list";
    public static final String SMS_CODE_TIME_KEY = "sp_sms_code_time";

    /**
     * Request code used when opening BankListActivity and checked again in onActivityResult.
     */
    public static final int REQUEST_CHOOSE_BANK = 1;
    /**
     * Set only from the bank list result; checkInput rejects the form while it is empty.
     */
    private String bankCode;
    /**
     * cityCode and provinceCode are set together by the area picker, and both must be non-empty
     * for checkInput to pass.
     */
    private String cityCode;
    private String provinceCode;
    private String areaName;

    /**
     * Created only when the area row is tapped before the list has loaded; its presence tells the
     * load event to open the picker automatically.
     */
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_depository;
    }

    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);
        // Only the area-list event is handled here; other keys are left to the base class.
        if (event.getKey().equals(AREA_LIST_KEY)) {
            areaLoaded = true;
            // A dialog exists only if the user already asked for the picker, so in that case it is
            // closed and the picker opened without a second tap.
            if (progressDialog != null) {
                progressDialog.dismiss();
                showAreaPicker();
            }
        }
    }

    /**
     * On code 0 the list is parsed and regrouped; any other code shows the server's text and
     * leaves areaLoaded false.
     */
    private HttpCallback areaResponseCallback = new HttpCallback() {
        @Override
        public void onResponse(final HttpMessage response) {
            if (0 == response.getCode()) {
                // Parsing runs on a worker thread, and the event hands completion back to the main
                // thread, where areaLoaded is set.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        areaList = JSONArray.parseArray(response.getData(), BankAreaBean.class);
                        initCityLists();
                        EventBus.getDefault().post(new MyPageEvent(AREA_LIST_KEY));
                    }
                }).start();
            } else {
                ToastUtil.getInstance().showMessage(mContext, response.getText());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(getString(R.string.open_depository));

        // 监听
        mViewHelper.getView(R.id.fly_choose_bank).setOnClickListener(this);
        mViewHelper.getView(R.id.fly_choose_area).setOnClickListener(this);
        mViewHelper.getView(R.id.btn_open).setOnClickListener(this);

        // 查询银行地区列表
        ApiProviderFactory.create().getHuifuAreaList(mContext, areaResponseCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fly_choose_bank: // 选择银行
                Intent intent = new Intent().setClass(this, BankListActivity.class);
                ActivityCompat.startActivityForResult(this, intent, REQUEST_CHOOSE_BANK, null);
                break;
            case R.id.fly_choose_area: // 选择地区
                // Before the list arrives a single progress dialog is shown and the tap ends; the
                // load event later dismisses it and shows the picker.
                if (!areaLoaded) {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                    }
                    break;
                }

                showAreaPicker();

                break;
            case R.id.btn_open: // 立即开户
                // Fields are re-read and trimmed after validation so the request gets the same
                // values that checkInput accepted.
                if (checkInput()) {
                    String openName = mViewHelper.getText(R.id.edt_user_name).trim();  // 开户名
                    String cardNum = mViewHelper.getText(R.id.edt_bank_num).trim();// 银行卡号
                    String idCardNum = mViewHelper.getText(R.id.edt_id_num).trim();// 身份证号
                    String phoneNum = mViewHelper.getText(R.id.edt_phone_num).trim();// 手机号码
                    // 开户
                    ApiProviderFactory.create().registerHuifuUser(this, openName, cardNum, bankCode, provinceCode, cityCode, idCardNum, phoneNum, new HttpCallback() {
                        @Override
                        public void onResponse(HttpMessage message) {
                            // On success the returned data is handed to PayWebActivity and this
                            // screen finishes; on failure the server's text is shown and the form
                            // stays.
                            if (0 == message.getCode()) {
                                PayWebActivity.start(mContext,message.getData());
                                finish();
                            } else {
                                ToastUtil.getInstance().showMessage(mContext, message.getText());
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Flipped to true only by the area-list event, never back.
     */
    private boolean areaLoaded = false;
    private List<BankAreaBean> areaList; // 地区列表
    /**
     * Entry i holds the cities of areaList entry i, so both lists share province indexes for the
     * two-level picker.
     */
    private List<List<BankAreaBean.CityListBean>> cityLists = new ArrayList<List<BankAreaBean.CityListBean>>();

    /**
     * 选择开户地区
     */
    private OptionsPickerView.OnOptionsSelectListener areaPickListener = new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int options2, int option3, View v) {
            // options1 indexes the province and options2 the city within it; picking province 2,
            // city 0 stores areaList[2]'s province code and cityLists[2][0]'s city code, and shows
            // the province name, two spaces, the city name and "市".
            provinceCode = areaList.get(options1).getProvinceCode();
            cityCode = cityLists.get(options1).get(options2).getCityCode();
            String city = areaList.get(options1).getProvinceName() + "  "
                    + cityLists.get(options1).get(options2).getCityName() + "市";
            mViewHelper.setText(R.id.txt_area, city);
        }
    };

    // 按省份整理城市列表
    private void initCityLists() {

        // Copies each province's cities into its own list in order; if an exception occurs the
        // stack trace is printed and cityLists keeps only the provinces already added.
        try {
            for (int i = 0; i < areaList.size(); i++) {

                List<BankAreaBean.CityListBean> cityItemList = new ArrayList<>();

                for (int j = 0; j < areaList.get(i).getCityList().size(); j++) {
                    cityItemList.add(areaList.get(i).getCityList().get(j));
                }

                cityLists.add(cityItemList);
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    private void showAreaPicker() {
        // The picker gets areaList as the first level and cityLists as the linked second level,
        // with the selection handled by areaPickListener.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, areaPickListener)
                .setTitleText("开户行选择")
                .setDividerColor(getResources().getColor(R.color.yellow))
                .setSubmitColor(getResources().getColor(R.color.yellow))
                .setCancelColor(getResources().getColor(R.color.yellow))
                .setContentTextSize(20).build();

        pvOptions.setPicker(areaList, cityLists);
        pvOptions.show();
    }

    /**
     * Checks run in a fixed order and only the first failure is shown as a toast; true is returned
     * only when every check passes.
     */
    private boolean checkInput() {
        boolean isSuccess = false;

        if (TextUtils.isEmpty(mViewHelper.getText(R.id.edt_user_name).trim())) {
            ToastUtil.getInstance().showMessage(this, "姓名不能为空");
        } else if (TextUtils.isEmpty(bankCode)) {
            ToastUtil.getInstance().showMessage(this, "请选择开户银行");
        } else if (TextUtils.isEmpty(provinceCode) || TextUtils.isEmpty(cityCode)) {
            ToastUtil.getInstance().showMessage(this, "请选择开户地区");
        } else {
            String cardNum = mViewHelper.getText(R.id.edt_bank_num).trim();// 银行卡号
            if (TextUtils.isEmpty(cardNum)) {
                ToastUtil.getInstance().showMessage(this, "银行卡号不能为空");
            } else if (cardNum.length() < 16) {
                ToastUtil.getInstance().showMessage(this, "请输入正确的银行卡号");
            } else {
                String idCardNum = mViewHelper.getText(R.id.edt_id_num).trim();// 身份证号
                if (TextUtils.isEmpty(idCardNum)) {
                    ToastUtil.getInstance().showMessage(this, "身份证号不能为空");
                } else if (!IdCardUtil.isValid(idCardNum)) {
                    ToastUtil.getInstance().showMessage(this, "请输入正确的18位身份证号码");
                } else {
                    String phoneNum = mViewHelper.getText(R.id.edt_phone_num).trim();// 手机号码
                    if (TextUtils.isEmpty(phoneNum)) {
                        ToastUtil.getInstance().showMessage(this, "手机号不能为空");
                    } else if (!ValidateUtil.isMobileNumber(phoneNum)) {
                        ToastUtil.getInstance().showMessage(this, "请输入正确的11位手机号码");
                    } else {
                        isSuccess = true;
                    }
                }
            }
        }

        return isSuccess;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a bank-list result with RESULT_OK is used, so cancelling leaves any earlier bank
        // choice in place.
        if (REQUEST_CHOOSE_BANK == requestCode && Activity.RESULT_OK == resultCode) {

            // 获取银行编码
            bankCode = data.getStringExtra("key_bank_code");

            // 获取银行名称
            String bankName = data.getStringExtra("key_bank_name");

            mViewHelper.setText(R.id.txt_bank_name, bankName);

        }
    }


    /**
     * Opens this screen with no extras; all input comes from the form and the area request.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, OpenDepositoryActivity.class);
        context.startActivity(intent);
    }
}
