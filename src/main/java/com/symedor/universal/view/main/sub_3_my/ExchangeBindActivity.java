/*
 * Runs a two-page flow for rebinding a bank card. Page 0 shows the current card number and phone
 * fetched from the server and sends an SMS code to that phone; page 1 collects a new bank, area,
 * card number and phone and sends a code for those. onCreate starts two requests, the area list
 * (parsed on a worker thread) and the current card info. Both results return through EventBus as
 * MyPageEvent keyed by AREA_LIST_KEY or BANK_INFO_KEY and are handled in onEventMainThread. The
 * fields bankCode, provinceCode, cityCode, smsCode and smsCodeOld are filled by the bank-list
 * result, the area picker and the send callbacks, and validateInput reads them.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ViewAnimator;

import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.OptionsPickerView;
import com.symedor.universal.R;
import com.symedor.universal.model.BankAreaBean;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.ValidateUtil;
import com.symedor.universal.util.DebugLog;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class ExchangeBindActivity extends ProjectBaseActivity implements View.OnClickListener{

    /**
     * Both event keys are prefixed with the simple class name, for example
     * "ExchangeBindActivitykey_area_list", and onEventMainThread matches on them with equals.
     */
    public static final String AREA_LIST_KEY=ExchangeBindActivity.class.getSimpleName()+"key_area_list";
    public static final String BANK_INFO_KEY=ExchangeBindActivity.class.getSimpleName()+"bus_bank_info";
    /**
     * onActivityResult reads key_bank_code and key_bank_name only when this request code comes
     * back with RESULT_OK.
     */
    public static final int REQUEST_CODE_BANK=1;

    /**
     * Null until a bank is picked; validateInput rejects an empty value before it checks anything
     * else.
     */
    private String bankCode;
    private String provinceCode;
    private String cityCode;
    /**
     * provinces and cityLists are parallel: cityLists.get(i) holds the cities of provinces.get(i).
     * The picker and areaPickerListener both rely on that index pairing.
     */
    private List<BankAreaBean> provinces;
    private List<List<BankAreaBean.CityListBean>> cityLists=new ArrayList<>();
    /**
     * Set to the response data after a successful send for the new card (smsCode) or the old card
     * (smsCodeOld); btn_next and validateInput only check that they are non-empty.
     */
    private String smsCode,smsCodeOld;

    private ProgressDialog progressDialog;
    /**
     * areaDataLoaded becomes true on the main thread when the AREA_LIST_KEY event arrives.
     * areaDataFailed is set by either failure path, so the next area tap sends a new request.
     */
    private boolean areaDataLoaded=false;
    private boolean areaDataFailed=false;

    //区域选择
    private OptionsPickerView.OnOptionsSelectListener areaPickerListener=new OptionsPickerView.OnOptionsSelectListener(){
        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View v) {
            // options1 indexes the province and options2 the city inside it, so a selection of (2,
            // 0) takes the first city of the third province. The label joins the names with two
            // spaces and appends "市".
            provinceCode=provinces.get(options1).getProvinceCode();
            cityCode=cityLists.get(options1).get(options2).getCityCode();
            String area=provinces.get(options1).getProvinceName()
                    +"  "+cityLists.get(options1).get(options2).getCityName()+"市";;
            mViewHelper.setText(R.id.txt_area,area);
        }
    };

    private HttpCallback areaListCallback=new HttpCallback() {
        @Override
        public void onResponse(final HttpMessage response) {
            if(response.getCode()==0){
                //开启线程解析数据
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        // Parsing and loadCityLists run off the main thread; posting AREA_LIST_KEY
                        // hands completion back to onEventMainThread.
                        provinces= JSONArray.parseArray(response.getData(),BankAreaBean.class);
                        //设置城市数据
                        loadCityLists();
                        //数据加载完毕
                        EventBus.getDefault().post(new MyPageEvent(AREA_LIST_KEY));
                    }
                }).start();
            }else {
                // A server-side failure is handled like a network error: the flag allows a retry
                // on the next tap, and any waiting dialog is closed.
                areaDataFailed=true;
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
                ToastUtil.getInstance().showMessage(mContext, response.getText());
            }
        }

        @Override
        public void onError(Request request, Exception e) {
            areaDataFailed=true;
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            ToastUtil.getInstance().showMessage(mContext, e.getMessage()!=null?e.getMessage():e.toString());
        }
    };

    private HttpCallback bankInfoCallback=new HttpCallback() {
        @Override
        public void onResponse(HttpMessage response) {
            if(response.getCode()==0){
                // The raw data string travels as the event value and is parsed in
                // onEventMainThread.
                EventBus.getDefault().post(new MyPageEvent(BANK_INFO_KEY,response.getData()));
            }else {
                ToastUtil.getInstance().showMessage(mContext, response.getText());
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_bind;
    }

    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);

        // The dialog exists only if the user tapped the area row while loading. In that case the
        // picker opens as soon as the data arrives; otherwise the flag alone lets the next tap
        // open it.
        if(event.getKey().equals(AREA_LIST_KEY)){
            areaDataLoaded=true;
            if (progressDialog!=null){
                progressDialog.dismiss();
                showAreaPicker();
            }
        }else if(event.getKey().equals(BANK_INFO_KEY)){
            // The old-card send button reads the card number and phone from these text views, so
            // it is enabled only once they are filled.
            mViewHelper.getView(R.id.txt_send_code_old).setEnabled(true);
            Map<String,Object> map=JsonUtil.parseMap((String) event.getValue());
            mViewHelper.setText(R.id.txt_bank_num_old, MapUtil.getString(map,"cardNo"));
            mViewHelper.setText(R.id.txt_phone_num_old, MapUtil.getString(map, "usrBankMobile"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(getString(R.string.open_depository));

        mViewHelper.getView(R.id.txt_send_code_old).setOnClickListener(this);
        // Stays disabled until the BANK_INFO_KEY event supplies the old card and phone.
        mViewHelper.getView(R.id.txt_send_code_old).setEnabled(false);
        mViewHelper.getView(R.id.btn_next).setOnClickListener(this);
        mViewHelper.getView(R.id.fly_choose_bank).setOnClickListener(this);
        mViewHelper.getView(R.id.fly_choose_area).setOnClickListener(this);
        mViewHelper.getView(R.id.txt_send_code).setOnClickListener(this);
        mViewHelper.getView(R.id.btn_confirm_bind).setOnClickListener(this);
        mViewHelper.getView(R.id.btn_last).setOnClickListener(this);

        //加载城市列表
        ApiProviderFactory.create().getHuifuAreaList(mContext,areaListCallback);
        //取得原银行账号
        ApiProviderFactory.create().getBankInfo(mContext, SharedPrefs.getInstance().getToken(), bankInfoCallback);

    }

    @Override
    public void onClick(View view) {
        // Child 0 is old-card verification and child 1 is new-card entry: btn_next moves to 1,
        // while btn_last and the back key return to 0.
        ViewAnimator vam_bind=(ViewAnimator)mViewHelper.getView(R.id.vam_bind);
        switch (view.getId()){
            case R.id.fly_choose_bank://银行列表
                ActivityCompat.startActivityForResult(this,new Intent().setClass(this, BankListActivity.class), REQUEST_CODE_BANK, null);
                break;
            case R.id.fly_choose_area://地区选择
                // While loading, a dialog that ignores outside touches is shown; onEventMainThread
                // later dismisses it and opens the picker. A request is repeated only after a
                // failure, so one already in flight is not sent twice.
                if(!areaDataLoaded){
                    if(progressDialog==null){
                        progressDialog=new ProgressDialog(this);
                        progressDialog.setCanceledOnTouchOutside(false);
                    }
                    if(!progressDialog.isShowing()){
                        progressDialog.show();
                    }
                    if(areaDataFailed){
                        areaDataFailed=false;
                        ApiProviderFactory.create().getHuifuAreaList(mContext,areaListCallback);
                    }
                }else{
                    showAreaPicker();
                }
                break;
            case R.id.btn_confirm_bind:
                if(validateInput(true)){
                    String newBankNo=mViewHelper.getText(R.id.edt_bank_num).trim();
                    String newPhoneNum=mViewHelper.getText(R.id.edt_phone_num).trim();
                    String smsCodeNew=mViewHelper.getText(R.id.edt_sms_code).trim();
                    String smsCodeOld=mViewHelper.getText(R.id.edt_sms_code_old).trim();
                }
                break;
            case R.id.txt_send_code_old://旧的银行卡
                // Disabled at once so a second tap cannot send again; the 60-second timer below
                // enables it again.
                mViewHelper.getView(R.id.txt_send_code_old).setEnabled(false);
                String oldBankNum=mViewHelper.getText(R.id.txt_bank_num_old);
                String oldPhoneNum=mViewHelper.getText(R.id.txt_phone_num_old);
                // The same "rebind" request is used for both cards, with "O" here and "N" for the
                // new card.
                ApiProviderFactory.create().sendHuifuSmsCode(null,"rebind",oldBankNum,oldPhoneNum,"O",new HttpCallback(){
                    @Override
                    public void onResponse(HttpMessage response) {
                        if(response.getCode()==0){
                            if("release".equals("debug")){
                                smsCodeOld ="AAAAAAAA";
                            }else {
                                smsCodeOld = response.getData();
                            }
                            ToastUtil.getInstance().showMessage(mContext,"短信发送成功");
                        }else{
                            DebugLog.error(response.getText());
                            ToastUtil.getInstance().showMessage(mContext,response.getText());
                        }
                    }
                });
                // Counts down 60000 ms in 1000 ms ticks, showing whole seconds left (l = 59000
                // shows 59). onFinish restores the label and enables the button. The timer starts
                // whatever the response turns out to be.
                new CountDownTimer(60000L, 1000L) {
                    @Override
                    public void onTick(long l) {
                        String _s=String.format(getString(R.string.str_sms_code_use_time),l/1000L);
                        mViewHelper.setText(R.id.txt_send_code_old, _s);
                    }
                    @Override
                    public void onFinish() {
                        mViewHelper.getView(R.id.txt_send_code_old).setEnabled(true);
                        mViewHelper.setTextResource(R.id.txt_send_code_old, R.string.send_sms_code);
                    }
                }.start();
                break;
            case R.id.btn_next://验证码
                // Moving to page 1 needs a successful send for the old card and a typed code; the
                // typed code is only checked for being non-empty here.
                if(TextUtils.isEmpty(smsCodeOld)){
                    ToastUtil.getInstance().showMessage(this,"请发送短信验证码");
                }else{
                    String smsCode=mViewHelper.getText(R.id.edt_sms_code_old).trim();
                    if(TextUtils.isEmpty(smsCode)){
                        ToastUtil.getInstance().showMessage(this,"短信验证码不能为空");
                    }else{
                        vam_bind.setDisplayedChild(1);
                    }
                }
                break;
            case R.id.txt_send_code://绑定的银行卡
                // Passing false checks the bank, area, card and phone but not the SMS code, since
                // no code has been sent for the new card yet.
                if(validateInput(false)){
                    String bankNum=mViewHelper.getText(R.id.edt_bank_num).trim();
                    String phoneNum=mViewHelper.getText(R.id.edt_phone_num).trim();
                    mViewHelper.getView(R.id.txt_send_code).setEnabled(false);
                    ApiProviderFactory.create().sendHuifuSmsCode(null,"rebind",bankNum,phoneNum,"N",new HttpCallback(){
                        @Override
                        public void onResponse(HttpMessage response) {
                            if(response.getCode()==0){
                                if("release".equals("debug")){
                                    smsCode="AAAAAAAA";
                                }else {
                                    smsCode = response.getData();
                                }
                                ToastUtil.getInstance().showMessage(mContext, "短信发送成功");
                            }else{
                                DebugLog.error(response.getText());
                                ToastUtil.getInstance().showMessage(mContext, response.getText());
                            }
                        }
                    });
                    new CountDownTimer(60000L, 1000L) {
                        @Override
                        public void onTick(long l) {
                            String _s=String.format(getString(R.string.str_sms_code_use_time), l / 1000L);
                            mViewHelper.setText(R.id.txt_send_code, _s);
                        }
                        @Override
                        public void onFinish() {
                            mViewHelper.getView(R.id.txt_send_code).setEnabled(true);
                            mViewHelper.setTextResource(R.id.txt_send_code, R.string.send_sms_code);
                        }
                    }.start();
                }
                break;
            case R.id.btn_last:
                vam_bind.setDisplayedChild(0);
                break;
        }
    }

    //加载城市列表
    private void loadCityLists(){
        try{
            // Appends each province's city list to cityLists in province order. If an exception
            // occurs, it is printed and filling stops, so provinces after that point have no city
            // entries.
            for(int i=0;i<provinces.size();i++){
                List<BankAreaBean.CityListBean> _list=new ArrayList<>();
                for(int j=0;j<provinces.get(i).getCityList().size();j++){
                    _list.add(provinces.get(i).getCityList().get(j));
                }
                cityLists.add(_list);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //显示开户行地区
    private void showAreaPicker(){
        // A new picker is built on each call and is fed the parallel provinces and cityLists.
        OptionsPickerView pvOptions=new OptionsPickerView.Builder(this,areaPickerListener)
                .setTitleText("开户行选择")
                .setDividerColor(getResources().getColor(R.color.yellow))
                .setSubmitColor(getResources().getColor(R.color.yellow))
                .setCancelColor(getResources().getColor(R.color.yellow))
                .setContentTextSize(20).build();
        pvOptions.setPicker(provinces,cityLists);
        pvOptions.show();
    }

    //验证用户输入信息
    private boolean validateInput(boolean hasSmsCode){
        // Checks run in a fixed order and only the first failure is shown as a toast: bank, area,
        // card number (non-empty and at least 16 characters, so 15 digits are rejected), phone via
        // ValidateUtil.isMobileNumber, then the SMS code if requested.
        boolean validated=false;
        if(TextUtils.isEmpty(bankCode)){
            ToastUtil.getInstance().showMessage(this, "请选择开户银行");
        }else if(TextUtils.isEmpty(provinceCode)||TextUtils.isEmpty(cityCode)){
            ToastUtil.getInstance().showMessage(this, "开户地区不能为空");
        }else{
            String bankNum=mViewHelper.getText(R.id.edt_bank_num).trim();
            if(TextUtils.isEmpty(bankNum)){
                ToastUtil.getInstance().showMessage(this, "银行卡号不能为空");
            }else if(bankNum.length()<16){
                ToastUtil.getInstance().showMessage(this, "请输入正确的银行卡号");
            }else{
                String phoneNum=mViewHelper.getText(R.id.edt_phone_num).trim();
                if(TextUtils.isEmpty(phoneNum)){
                    ToastUtil.getInstance().showMessage(this, "手机号不能为空");
                }else if(!ValidateUtil.isMobileNumber(phoneNum)){
                    ToastUtil.getInstance().showMessage(this, "请输入正确的11位手机号码");
                }else {
                    if(hasSmsCode){
                        // Requires a successful send for the new card (the smsCode field) and a
                        // typed code in edt_sms_code.
                        if(TextUtils.isEmpty(smsCode)){
                            ToastUtil.getInstance().showMessage(this, "请发送短信验证码");
                        }else{
                            String smsCode=mViewHelper.getText(R.id.edt_sms_code).trim();
                            if(TextUtils.isEmpty(smsCode)){
                                ToastUtil.getInstance().showMessage(this,"短信验证码不能为空");
                            }else{
                                validated=true;
                            }
                        }
                    }else{
                        validated=true;
                    }

                }
            }
        }
        return validated;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unrelated result leaves bankCode and the bank label unchanged.
        if(requestCode==REQUEST_CODE_BANK&&resultCode==RESULT_OK){
            bankCode=data.getStringExtra("key_bank_code");
            String bankName=data.getStringExtra("key_bank_name");
            mViewHelper.setText(R.id.txt_bank_name, bankName);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On page 1, Back returns to page 0 and consumes the key; on page 0 the default handling
        // applies.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            ViewAnimator vam_bind=(ViewAnimator)mViewHelper.getView(R.id.vam_bind);
            if(vam_bind.getDisplayedChild()==1){
                vam_bind.setDisplayedChild(0);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //启动当前页面
    public static void start(Context context){
        // Launches the activity with no extras; all of its data comes from its own requests.
        Intent intent=new Intent();
        intent.setClass(context,ExchangeBindActivity.class);
        context.startActivity(intent);
    }
}
