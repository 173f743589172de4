/*
 * Collects a new address (name, mobile, region, street detail, postcode, default flag), checks it
 * and submits it through the account provider. onCreate starts loading the province/city/district
 * tree. The response is parsed on a background thread into three index-aligned lists, and a
 * PROVINCES_LOADED event then brings control back to the main thread. Tapping the region field
 * before the tree arrives shows a progress dialog, which that event dismisses before opening the
 * picker. A failed load clears the dialog and sets a flag so the next tap requests again, and a
 * successful save posts ADDRESS_SAVED, which the event handler turns into goBack().
 */
package com.symedor.universal.view.main.sub_3_my;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.OptionsPickerView;
import com.symedor.universal.R;
import com.symedor.universal.model.ProvinceBean;
import com.symedor.universal.provider.AccountProviderFactory;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

public class AddressAddActivity extends ProjectBaseActivity {
    View baseView;
    private EditText postCodeInput, detailAddressInput, mobileInput, nameInput;
    private TextView regionText;
    private CheckBox defaultCheckBox;
    /**
     * Sent to the server as the string "1" or "0". It is recomputed from the checkbox on every OK
     * tap, so the initial value only matters before the first tap.
     */
    private String isDefault = "0";

    private String districtId;// 选择的地区ID
    /**
     * Non-null while a region tap is waiting for the tree. The click handler checks it so repeated
     * taps do not stack dialogs.
     */
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_address_add;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseView = mViewHelper.getView(R.id.activityBase);
        mViewHelper.getView(R.id.btn_ok).setOnClickListener(btnClickListener);
        mViewHelper.getView(R.id.select_address).setOnClickListener(btnClickListener);
        postCodeInput = (EditText) mViewHelper.getView(R.id.edtInputAddress);
        detailAddressInput = (EditText) mViewHelper.getView(R.id.emailAddress);
        mobileInput = (EditText) mViewHelper.getView(R.id.edtInputMobile);
        nameInput = (EditText) mViewHelper.getView(R.id.edt_nickame);
        regionText = (TextView) mViewHelper.getView(R.id.select_address);
        defaultCheckBox = (CheckBox) mViewHelper.getView(R.id.checkIsDefault);
        setToolbarTitle(getString(R.string.str_user_update_address));
        // Requested at creation so the tree is usually ready before the first region tap. The
        // result arrives in provinceCallback.
        ApiProviderFactory.create().getIntegralAreaList(mContext, SharedPrefs.getInstance().getToken(), provinceCallback);
    }

    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_ok:
                    // Every failed check appends its message on a new line, so one toast lists all
                    // problems; for example, an empty name plus a bad mobile gives "name
                    // message\nbad mobile message".
                    String msg = "";
                    if (nameInput.getText().toString().equals("")) {
                        msg = getString(R.string.str_user_input_show_name);
                    }
                    if (mobileInput.getText().toString().equals("")) {
                        if (!msg.equals(""))
                            msg += "\n" + getString(R.string.str_user_input_mobile);
                        else
                            msg = getString(R.string.str_user_input_mobile);
                    } else {
                        // Pattern.matches must match the whole input against the regex kept in a
                        // string resource. This check runs only when the field is non-empty, so an
                        // empty mobile reports just the "input mobile" message.
                        if (!Pattern.matches(getString(R.string.str_regular_phone_style), mobileInput.getText().toString())) {
                            if (!msg.equals(""))
                                msg += "\n" + getString(R.string.login_input_mobile_bad);
                            else
                                msg = getString(R.string.login_input_mobile_bad);
                        }
                    }
                    if (regionText.getText().toString().equals("")) {
                        if (!msg.equals(""))
                            msg += "\n" + getString(R.string.str_user_input_select_error);
                        else
                            msg = getString(R.string.str_user_input_select_error);
                    }
                    if (detailAddressInput.getText().toString().equals("")) {
                        if (!msg.equals(""))
                            msg += "\n" + getString(R.string.str_user_select_address);
                        else {
                            msg = getString(R.string.str_user_select_address);
                        }
                    }
                    // Only a minimum of 6 characters is enforced: "1234" fails, while "1234567"
                    // passes.
                    if (postCodeInput.getText().toString().equals("") || postCodeInput.getText().length() < 6) {
                        if (!msg.equals(""))
                            msg += "\n" + getString(R.string.str_user_input_postCode);
                        else
                            msg = getString(R.string.str_user_input_postCode);
                    }
                    if (defaultCheckBox.isChecked()) {
                        isDefault = "1";
                    } else {
                        isDefault = "0";
                    }
                    // The request is sent only when no check failed. The empty string in the
                    // address-id position marks a new address, unlike the edit screen, which
                    // passes the stored id.
                    if (msg.equals("")) {
                        //save address to chosen
                        AccountProviderFactory.create().saveAddress(mContext,
                                SharedPrefs.getInstance().getToken(),
                                "",
                                nameInput.getText().toString(),
                                mobileInput.getText().toString(),
                                districtId,
                                detailAddressInput.getText().toString(),
                                postCodeInput.getText().toString().trim(),
                                isDefault, saveCallback);
                    } else {
                        ToastUtil.getInstance().showMessage(AddressAddActivity.this, msg);
                    }
                    break;
                case R.id.select_address:
                    // There are three cases. If the tree is loaded, the picker opens at once. If a
                    // request is still in flight, only a dialog is shown, and the PROVINCES_LOADED
                    // event later opens the picker. If the last request failed, it is retried and
                    // the dialog is shown.
                    if (!provincesLoaded) {
                        if (progressDialog == null) {
                            // A new request is made only after a failure, so a tap during the
                            // first load does not start a second request.
                            if (provincesFailed) {
                                provincesFailed = false;
                                ApiProviderFactory.create().getIntegralAreaList(mContext, SharedPrefs.getInstance().getToken(), provinceCallback);
                            }
                            progressDialog = new ProgressDialog(mContext);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();
                        }
                    } else {
                        showPicker();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void showPicker() {
        //条件选择器
        OptionsPickerView pvOption = new OptionsPickerView.Builder(this, pickerListener)
                .setTitleText("地址选择")
                .setDividerColor(getResources().getColor(R.color.yellow))
                .setSubmitColor(getResources().getColor(R.color.yellow))
                .setCancelColor(getResources().getColor(R.color.yellow))
                .setContentTextSize(20).build();

        // The three lists must be index-aligned (built by buildPickerData) so that the wheels for
        // city and district follow the chosen province.
        pvOption.setPicker(provinces, cityLists, districtLists);
        pvOption.show();
    }

    private OptionsPickerView.OnOptionsSelectListener pickerListener = new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View view) {
            // The three wheel indexes address the same nested positions in provinces, cityLists
            // and districtLists. districtId stays null until this runs.
            districtId = districtLists.get(options1).get(options2).get(options3).getDistrictId();
            // The names are joined with no separator; for example, "P" + "C" + "D" shows "PCD" in
            // the region field. That text is what the empty-region check reads on OK.
            String address = provinces.get(options1).getProvinceName() + cityLists.get(options1).get(options2).getCityName() + districtLists.get(options1).get(options2).get(options3).getDistrictName();
            mViewHelper.setText(R.id.select_address, address);
        }
    };

    private HttpCallback saveCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
        }

        @Override
        public void onResponse(HttpMessage httpMessage) {
            // Code 0 means success. Posting an event instead of calling goBack() here lets
            // onEventMainThread do the navigation on the main thread.
            if (httpMessage.getCode() == 0) {
                //返回上一个Activity
                EventBus.getDefault().post
                        (new MyPageEvent(MyPageEvent.ADDRESS_SAVED, httpMessage.getData()));
            } else
                ToastUtil.getInstance().showMessage(mContext, httpMessage.getText());
        }
    };
    /**
     * Stays null until the background parse finishes. cityLists and districtLists are filled in
     * the same pass.
     */
    private List<ProvinceBean> provinces;
    private List<List<ProvinceBean.CityBean>> cityLists = new ArrayList();
    private List<List<List<ProvinceBean.CityBean.DistrictBean>>> districtLists = new ArrayList();
    
    /**
     * Set only on the main thread by the PROVINCES_LOADED event. After it becomes true, region
     * taps open the picker directly.
     */
    private boolean provincesLoaded = false;
    /**
     * True after a failed load. The next region tap clears it and requests again.
     */
    private boolean provincesFailed = false;
    private HttpCallback provinceCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            // The dialog is nulled as well as dismissed, so that the next tap passes the null
            // check and can retry.
            provincesFailed = true;
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (e != null && e.getMessage() != null)
                ToastUtil.getInstance().showMessage(mContext, e.getMessage());
        }

        @Override
        public void onResponse(final HttpMessage httpMessage) {
            if (httpMessage.getCode() == 0) {
                // Parsing and flattening the tree run off the main thread. The event is the only
                // hand-off back, so provincesLoaded is not set here.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        provinces = JSONArray.parseArray(httpMessage.getData(), ProvinceBean.class);
                        buildPickerData();
                        EventBus.getDefault().post
                                (new MyPageEvent(MyPageEvent.PROVINCES_LOADED));
                    }
                }).start();
            } else {
                // A non-zero server code is handled like a network error: clear the dialog, mark
                // the load as failed and show the server text.
                provincesFailed = true;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                ToastUtil.getInstance().showMessage(mContext, httpMessage.getText());
            }
        }
    };

    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);
        // The event posted by saveCallback on a successful save.
        if (keyValue.getKey().equals(MyPageEvent.ADDRESS_SAVED)) {
            goBack();
        } else if (keyValue.getKey().equals(MyPageEvent.PROVINCES_LOADED)) {
            provincesLoaded = true;
            // A non-null dialog means the user tapped the region during loading, so the picker
            // opens now. Without a pending tap, only the flag is set.
            if (progressDialog != null) {
                progressDialog.dismiss();
                showPicker();
            }
        }
    }

    private void buildPickerData() {
        // For example, two provinces where the first has three cities give cityLists of size 2,
        // with cityLists.get(0) of size 3. districtLists.get(0).get(2) then holds the districts of
        // that third city.
        for (int i = 0; i < provinces.size(); i++) {
            List<ProvinceBean.CityBean> cityList = new ArrayList<>();//该省的城市列表（第二级）
            List<List<ProvinceBean.CityBean.DistrictBean>> districtList = new ArrayList<>();//该省的所有地区列表（第三极）
            for (int c = 0; c < provinces.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                ProvinceBean.CityBean cityModel = provinces.get(i).getCityList().get(c);
                cityList.add(cityModel);//添加城市
                List<ProvinceBean.CityBean.DistrictBean> cityAreaList = new ArrayList<>();//该城市的所有地区列表
                for (int d = 0; d < cityModel.getDistrictList().size(); d++) {
                    ProvinceBean.CityBean.DistrictBean districtBean = cityModel.getDistrictList().get(d);
                    cityAreaList.add(districtBean);//添加该城市所有地区数据
                }
                districtList.add(cityAreaList);//添加该省所有地区数据
            }
            cityLists.add(cityList);
            districtLists.add(districtList);
        }
    }

    /**
     * Starts the screen with no extras, because a new address needs no prior data.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AddressAddActivity.class);
        context.startActivity(intent);
    }
}
