/*
 * Edits or deletes an existing address that launch passes in as a serialized map. initViews fills
 * the fields from that map, and the detail field gets only the text after the district name. Save
 * runs the same checks as the add screen, sends the stored addressId and keeps the stored
 * districtId unless the picker is used. A successful save or delete sets SessionState enabled and
 * posts ADDRESS_UPDATED, which the event handler answers with finish(). The back key and toolbar
 * home both go through a confirmation dialog, and the region tree loads the same way as on the add
 * screen.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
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
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.dialog.CommonDialogManager;
import com.symedor.universal.util.dialog.listener.DialogFragmentListener;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

public class AddressEditActivity extends ProjectBaseActivity implements View.OnClickListener {
    View baseView;
    /**
     * The intent extra under which launch stores the address map and initViews reads it.
     */
    private static final String ADDRESS_ITEM_KEY = "key_address_item";
    private EditText postCodeInput, detailAddressInput, mobileInput, nameInput;
    private TextView regionText;
    private CheckBox defaultCheckBox;
    /**
     * Null until a picker selection. On OK, a null value is replaced by the stored "districtId",
     * so an unchanged region is saved as before.
     */
    private String districtId;
    /**
     * The map passed by launch. It supplies the prefilled values, "addressId" for save and delete,
     * and the fallback "districtId".
     */
    private Map<String, Object> addressItem;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Loads the region tree at creation, so the picker is usually ready by the first tap.
        ApiProviderFactory.create().getIntegralAreaList(mContext, SharedPrefs.getInstance().getToken(), provinceCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_edit;
    }

    private void initViews() {
        setToolbarTitle(getString(R.string.str_modify_address));
        baseView = mViewHelper.getView(R.id.activityBase);
        postCodeInput = (EditText) mViewHelper.getView(R.id.edtInputAddress);
        detailAddressInput = (EditText) mViewHelper.getView(R.id.emailAddress);
        mobileInput = (EditText) mViewHelper.getView(R.id.edtInputMobile);
        nameInput = (EditText) mViewHelper.getView(R.id.edt_nickame);
        regionText = (TextView) mViewHelper.getView(R.id.select_address);
        defaultCheckBox = (CheckBox) mViewHelper.getView(R.id.checkIsDefault);
        mViewHelper.getView(R.id.btn_ok).setOnClickListener(this);
        mViewHelper.getView(R.id.select_address).setOnClickListener(this);
        CheckBox defaultCheckBox = (CheckBox) mViewHelper.getView(R.id.checkIsDefault);
        // The cast is unchecked. Without the extra this is null, and every field keeps its layout
        // default.
        addressItem = (Map<String, Object>) getIntent().getSerializableExtra(ADDRESS_ITEM_KEY);
        if (addressItem != null) {
            mViewHelper.setText(R.id.edt_nickame, MapUtil.getString(addressItem, "showName"));
            mViewHelper.setText(R.id.edtInputMobile, MapUtil.getString(addressItem, "mobile"));
            mViewHelper.setText(R.id.edtInputAddress, MapUtil.getString(addressItem, "postCode"));
            // The stored address may start with the region names. When it contains the district
            // name, the detail field shows only what follows it. For example, with address "North
            // Dist 12 Main St" and districtName "Dist", indexOf gives 6, plus 4 gives 10, and the
            // field shows " 12 Main St".
            if (MapUtil.getString(addressItem, "address").contains(MapUtil.getString(addressItem, "districtName"))) {
                String addresNoRegion = MapUtil.getString(addressItem, "address").substring(MapUtil.getString(addressItem, "address").indexOf(MapUtil.getString(addressItem, "districtName")) + MapUtil.getString(addressItem, "districtName").length(), MapUtil.getString(addressItem, "address").length());
                mViewHelper.setText(R.id.emailAddress, addresNoRegion);
            } else {
                mViewHelper.setText(R.id.emailAddress, MapUtil.getString(addressItem, "address"));
            }
            // Unlike the picker result, which joins the names directly, the prefilled region
            // separates them with spaces.
            mViewHelper.setText(R.id.select_address, MapUtil.getString(addressItem, "provinceName") + " " + MapUtil.getString(addressItem, "cityName") + " " + MapUtil.getString(addressItem, "districtName"));
            // Only the exact string "1" checks the box; any other value leaves it unchecked.
            if (MapUtil.getString(addressItem, "isDefault").equals("1")) {
                defaultCheckBox.setChecked(true);
            } else {
                defaultCheckBox.setChecked(false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled. Only unknown items fall through to the
        // superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                confirmExit();
                break;
            case R.id.action_delete:
                // The toast appears when the request is sent, not when it succeeds. Success is
                // handled in deleteCallback.
                ToastUtil.getInstance().showMessage(mContext, getString(R.string.str_user_delete_addressinfo));
                // The address is identified only by the "addressId" from the launch map.
                AccountProviderFactory.create().deleteAddress(mContext, SharedPrefs.getInstance().getToken(), MapUtil.getString(addressItem, "addressId"), deleteCallback);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The back key is consumed and returns true, so the screen closes only if the user
        // confirms in confirmExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                String msg = "";
                // Same checks and message joining as the add screen: name, mobile presence and
                // pattern, region text, detail, and a postcode of at least 6 characters. Each
                // failure adds a line to msg.
                if (nameInput.getText().toString().equals("")) {
                    msg = getString(R.string.str_user_input_show_name);
                }
                if (mobileInput.getText().toString().equals("")) {
                    if (!msg.equals(""))
                        msg += "\n" + getString(R.string.str_user_input_mobile);
                    else
                        msg = getString(R.string.str_user_input_mobile);
                } else {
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
                if (postCodeInput.getText().toString().equals("") || postCodeInput.getText().length() < 6) {
                    if (!msg.equals(""))
                        msg += "\n" + getString(R.string.str_user_input_postCode);
                    else
                        msg = getString(R.string.str_user_input_postCode);
                }
                // The default flag is sent as "1" or "0", taken from the checkbox at the moment of
                // the tap.
                String isDefault = "0";
                if (defaultCheckBox.isChecked()) {
                    isDefault = "1";
                } else {
                    isDefault = "0";
                }
                // When the user did not pick a new region, the stored district id is kept.
                if (districtId == null) {
                    districtId=MapUtil.getString(addressItem,"districtId");
                }
                // Passing the stored addressId makes this an update of that address rather than a
                // new one.
                if (msg.equals("")) {
                    //save address to chosen
                    AccountProviderFactory.create().saveAddress(mContext,
                            SharedPrefs.getInstance().getToken(),
                            MapUtil.getString(addressItem, "addressId"),
                            nameInput.getText().toString(),
                            mobileInput.getText().toString(),
                            districtId,
                            detailAddressInput.getText().toString(),
                            postCodeInput.getText().toString().trim(),
                            isDefault, saveCallback);
                } else {
                    ToastUtil.getInstance().showMessage(AddressEditActivity.this, msg);
                }
                break;
            case R.id.select_address:
                // Same three cases as the add screen: open the picker if loaded, show a dialog if
                // in flight, and retry if the last load failed.
                if (!provincesLoaded) {
                    if (progressDialog == null) {
                        if (provincesFailed) {
                            provincesFailed = false;
                            ApiProviderFactory.create().getIntegralAreaList(mContext, SharedPrefs.getInstance().getToken(), provinceCallback);
                        }
                        progressDialog = new ProgressDialog(this);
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


    private void showPicker() {
        //条件选择器
        OptionsPickerView pvOption = new OptionsPickerView.Builder(this, pickerListener)
                .setTitleText("地址选择")
                .setDividerColor(getResources().getColor(R.color.yellow))
                .setSubmitColor(getResources().getColor(R.color.yellow))
                .setCancelColor(getResources().getColor(R.color.yellow))
                .setContentTextSize(20).build();

        // The lists must be index-aligned, as built by buildPickerData, so that dependent wheels
        // follow the chosen province.
        pvOption.setPicker(provinces, cityLists, districtLists);
        pvOption.show();
    }

    private OptionsPickerView.OnOptionsSelectListener pickerListener = new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View view) {
            // Overrides the fallback district id, so OK sends the newly picked district.
            districtId = districtLists.get(options1).get(options2).get(options3).getDistrictId();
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
            // On code 0, SessionState is enabled before the event is posted. Any other code only
            // shows the server text and leaves the screen open.
            if (httpMessage.getCode() == 0) {
                //返回上一个Activity
                SessionState.getInstance().setEnabled(true);
                EventBus.getDefault().post
                        (new MyPageEvent(MyPageEvent.ADDRESS_UPDATED, httpMessage.getData()));
            } else
                ToastUtil.getInstance().showMessage(mContext, httpMessage.getText());
        }
    };

    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);
        // ADDRESS_UPDATED comes from both saveCallback and deleteCallback, so either success
        // closes the screen.
        if (keyValue.getKey().equals(MyPageEvent.ADDRESS_UPDATED)) {
            finish();
        } else if (keyValue.getKey().equals(MyPageEvent.PROVINCES_LOADED)) {
            provincesLoaded = true;
            // A non-null dialog means a region tap is waiting, so the picker opens now. The dialog
            // is not nulled, but later taps take the provincesLoaded branch anyway.
            if (progressDialog != null) {
                progressDialog.dismiss();
                showPicker();
            }
        }
    }


    private HttpCallback deleteCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
        }

        @Override
        public void onResponse(HttpMessage httpMessage) {
            // Delete success posts the same event as save, so it reaches the same finish() path.
            if (httpMessage.getCode() == 0) {
                //返回上一个Activity
                SessionState.getInstance().setEnabled(true);
                EventBus.getDefault().post
                        (new MyPageEvent(MyPageEvent.ADDRESS_UPDATED, httpMessage.getData()));
            } else
                ToastUtil.getInstance().showMessage(mContext, httpMessage.getText());
        }
    };
    private List<ProvinceBean> provinces;
    private List<List<ProvinceBean.CityBean>> cityLists = new ArrayList();
    private List<List<List<ProvinceBean.CityBean.DistrictBean>>> districtLists = new ArrayList();
    private boolean provincesLoaded = false;
    private boolean provincesFailed = false;
    /**
     * Errors from both routes go through onProvincesFailed. A successful response is parsed off
     * the main thread.
     */
    private HttpCallback provinceCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            // Falls back to toString() when the exception has no message, so the toast is never
            // given null text.
            onProvincesFailed(e.getMessage() != null ? e.getMessage() : e.toString());
        }

        @Override
        public void onResponse(final HttpMessage httpMessage) {
            if (httpMessage.getCode() == 0) {
                // The background thread parses the JSON and fills the lists. The PROVINCES_LOADED
                // event returns control to the main thread, where the loaded flag is set.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        provinces = JSONArray.parseArray(httpMessage.getData(), ProvinceBean.class);
                        buildPickerData();
                        EventBus.getDefault().post
                                (new MyPageEvent(MyPageEvent.PROVINCES_LOADED));
                    }
                }).start();
            } else
                onProvincesFailed(httpMessage.getText());
        }
    };

    /**
     * Closes the waiting dialog and lets the next tap on the region ask for the data again.
     */
    private void onProvincesFailed(String text) {
        provincesFailed = true;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        ToastUtil.getInstance().showMessage(mContext, text);
    }

    /**
     * Builds cityLists and districtLists index-aligned with provinces. Entries are appended, so
     * this must run once per screen: onCreate requests the data, and a tap asks again only after a
     * failed request.
     */
    private void buildPickerData() {
        // Example: if the first province has 3 cities, cityLists.get(0) has 3 entries, and
        // districtLists.get(0).get(2) lists the districts of its third city.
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
     * Any button other than positive leaves the screen open with unsaved edits. Only the positive
     * button calls finish().
     */
    private void confirmExit() {
        CommonDialogManager.showStandardRes(this, R.string.str_tip_worm, R.string.tip_save_address_edit, R.string.str_ok, R.string.str_cancel, new DialogFragmentListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * A HashMap is Serializable, so it can travel as an extra. initViews expects keys such as
     * "addressId", "districtId", "address" and "districtName" in it.
     */
    public static void launch(Context context, HashMap<String, Object> item) {
        Intent intent = new Intent();
        intent.putExtra(ADDRESS_ITEM_KEY, item);
        intent.setClass(context, AddressEditActivity.class);
        context.startActivity(intent);
    }

}
