/*
 * Shows how much a chosen investment project would earn next to a money fund and a bank current
 * account, and animates one progress bar per product. onCreate reads the project data from the
 * Intent extras that launch puts in, then requests an interest estimate for amount 0. The
 * calculate button checks the typed amount and requests a new estimate. Each successful reply is
 * posted on the event bus, and onEventMainThread sends it to showProfitDetails. That method fills
 * the labels and starts three CalculateTask instances that move the bars on the UI thread.
 */
package com.symedor.universal.view.main.sub_2_investment.project;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.symedor.universal.R;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.UuidConstants;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.java.tool.DecimalMath;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import java.util.Map;

public class ProfitCalculateActivity extends ProjectBaseActivity implements View.OnClickListener {

    /**
     * Localized project type names. showProfitDetails swaps the server's project name for
     * whichever of these it contains; if several match, the last one in this order wins, because
     * the loop never breaks.
     */
    private int[] projectTypeNameIds = {
            R.string.txt_new_project,
            R.string.txt_month_project,
            R.string.txt_month_double_project,
            R.string.txt_quarter_project,
            R.string.txt_quarter_double_project,
            R.string.txt_year_project
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interest_calculate;
    }

    /**
     * Two bus keys are handled: RANDOM_KEY_12 closes the screen through goBack, and
     * EVENT_PROFIT_DETAILS carries the raw JSON string of an estimate reply.
     */
    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);
        if (keyValue.getKey().equals(UuidConstants.RANDOM_KEY_12)) {
            goBack();
        } else if (keyValue.getKey().equals(UuidConstants.EVENT_PROFIT_DETAILS)) {
            showProfitDetails((String)keyValue.getValue());
        }
    }


    /**
     * Caps the amount at two digits after the point by trimming the inserted text; returning null
     * keeps the input as typed.
     */
    InputFilter decimalFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            CharSequence s = null;
            // An empty source is a deletion, so it always passes through unchanged.
            if (!"".equals(source.toString())) {
                String destStr = dest.toString();
                String[] destArray = destStr.split("\\.");

                // The check looks only at the existing text, not at the caret position dstart. For
                // "12." the split gives a single element, because trailing empty strings are
                // dropped, so a first decimal digit is still accepted.
                if (destArray.length > 1) {
                    // 小数点后面只允许填写2位
                    if (destArray[1].length() + 1 - 2 > 0) {
                        // Trace: dest "12.34" gives fraction length 2, so the overflow is 2+1-2=1.
                        // A one-character insert with start 0 and end 1 becomes subSequence(0,
                        // max(0,0)), which is empty, so the key is rejected. dest "12.3" gives 0
                        // and falls through.
                        s = source.subSequence(start, Math.max(start, end - ((destArray[1].length() + 1 - 2))));
                    }
                }
            }
            return s;
        }
    };

    private EditText amountEdit;

    private int projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras default to -1 or false. amount and startAmount stay null unless the
        // caller supplied them, and onClick parses both.
        projectId = this.getIntent().getIntExtra("project_id", -1);
        float annualizedRate = this.getIntent().getFloatExtra("annualizedRate", -1);
        int projectDuration = this.getIntent().getIntExtra("projectDuration", -1);
        int durationUnit = this.getIntent().getIntExtra("durationUnit", -1);
        amount = getIntent().getStringExtra("amount");
        startAmount = getIntent().getStringExtra("startAmount");
        newUser = getIntent().getBooleanExtra("isNewUser", false);

        setToolbarTitle(getString(R.string.txt_profit_counter));
        mViewHelper.getView(R.id.btn_calculate).setOnClickListener(this);
        pgsProject = (ProgressBar)mViewHelper.getView(R.id.pgs_project);
        pgsMoneyFund = (ProgressBar)mViewHelper.getView(R.id.pgs_money_fund);
        pgsBankCurrent = (ProgressBar)mViewHelper.getView(R.id.pgs_bank_current);

        mViewHelper.setText(R.id.txt_annualized_rate_num, String.valueOf(annualizedRate) + "%");
        mViewHelper.setText(R.id.txt_project_rate, String.valueOf(annualizedRate) + "%");
        // Unit 1 means days and 2 means months. Any other value, including the -1 default, leaves
        // the duration label untouched.
        if (durationUnit == 1) {
            mViewHelper.setText(R.id.txt_project_duration_num, projectDuration + getString(R.string.str_day));
        } else if (durationUnit == 2) {
            mViewHelper.setText(R.id.txt_project_duration_num, projectDuration + getString(R.string.str_unit_month2));
        }

        ((EditText)mViewHelper.getView(R.id.edt_calculate)).setHint(R.string.please_input_amount);
        amountEdit = (EditText)mViewHelper.getView(R.id.edt_calculate);
        // After the filter is set, the first estimate is requested with no context and amount 0;
        // the click path passes mContext and the typed amount instead.
        amountEdit.setFilters(new InputFilter[] {decimalFilter});

        //查看项目
        ApiProviderFactory.create().estimateInterest(null, projectId, 0d, investCallback);
    }

    private ProgressBar pgsProject;
    private ProgressBar pgsMoneyFund;
    private ProgressBar pgsBankCurrent;

    /**
     * Shared by the initial request and every calculate click, so each reply goes down the same
     * event-bus path to showProfitDetails.
     */
    private HttpCallback investCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            // Failures are only logged; the user sees no message and the labels keep their
            // previous values.
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage httpMessage) {
            // Code 0 means success. Empty data is ignored; otherwise onEventMainThread handles
            // EVENT_PROFIT_DETAILS by passing the data to showProfitDetails. Any other code shows the
            // server's text.
            if(httpMessage.getCode() == 0){
                if(!httpMessage.getData().equals("")) {
                    de.greenrobot.event.EventBus.getDefault().post(new UuidConstants(UuidConstants.EVENT_PROFIT_DETAILS, httpMessage.getData()));
                }
            }else{
                ToastUtil.getInstance().showMessage(mContext, httpMessage.getText());
            }
        }
    };

    /**
     * 展示收益详细
     *
     */
    private void showProfitDetails(String details) {

        //项目收益
        Map<String, Object> map= JsonUtil.parseMap(details);
        // The reply holds three nested objects: project, monetaryFund and bankCurrent. Each has a
        // name and an interest given as a string, and the last two also have an annualizedRate.
        Map<String, Object> project = JsonUtil.parseMap(MapUtil.getString(map,"project"));
        String projectName = MapUtil.getString(project, "projectName");
        // Thousands separators are stripped before parsing, so "1,234.50" becomes 1234.5; any
        // other non-numeric text throws NumberFormatException.
        double projectInterest = Double.parseDouble(MapUtil.getString(project, "interest").replace(",", ""));
        //货币基金收益
        Map<String, Object> fund = JsonUtil.parseMap(MapUtil.getString(map, "monetaryFund"));
        String moneyFemaleName = MapUtil.getString(fund, "projectName");
        double moneyFundRate = MapUtil.getDouble(fund, "annualizedRate");
        double moneyFundInterest = Double.parseDouble(MapUtil.getString(fund, "interest").replace(",", ""));
        //活期收益
        Map<String, Object> current = JsonUtil.parseMap(MapUtil.getString(map, "bankCurrent"));
        String bankcurrentName = MapUtil.getString(current, "projectName");
        double bankcurrentRate = MapUtil.getDouble(current, "annualizedRate");
        double bankcurrentInterest = Double.parseDouble(MapUtil.getString(current, "interest").replace(",", ""));

        mViewHelper.setText(R.id.txt_expect_interest_num, projectInterest + "");
        mViewHelper.setText(R.id.txt_project_profit, projectInterest + "");
        for (int id : projectTypeNameIds) {
            if (projectName.contains(getString(id))) {
                projectName = getString(id);
            }
        }
        mViewHelper.setText(R.id.txt_project_name, projectName);

        // All bars start at 220 and the project bar always runs to 750. The other two are scaled
        // by their interest relative to the project's.
        int max = 750;
        int project_start = 220;
        // Example: project interest 100 and fund interest 20 give round(20/100*750)=150, so the
        // fund bar animates from 220 to 370.
        int money_fund_progress = (int)Math.round(moneyFundInterest / projectInterest * max);

        mViewHelper.setText(R.id.txt_money_fund_name, moneyFemaleName);
        // Rates arrive as fractions, so 0.025 times 100 displays as 2.5%.
        mViewHelper.setText(R.id.txt_money_fund_rate, DecimalMath.multiply4(moneyFundRate, 100) + "%");
        mViewHelper.setText(R.id.txt_money_fund_profit, moneyFundInterest + "");

        int bank_current_progress = (int)Math.round(bankcurrentInterest / projectInterest * max);

        mViewHelper.setText(R.id.txt_bank_current_name, bankcurrentName);
        mViewHelper.setText(R.id.txt_bank_current_rate, DecimalMath.multiply4(bankcurrentRate, 100) + "%");
        mViewHelper.setText(R.id.txt_bank_current_profit, bankcurrentInterest + "");

        // Bars animate only for a positive project interest, which is also the divisor in both
        // ratios above.
        if(projectInterest > 0) {
            // From Honeycomb on, a plain execute runs tasks one at a time, so the thread pool
            // executor is used to make the three bars move together.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new CalculateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, project_start, max, 1);
                new CalculateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, project_start, project_start + money_fund_progress, 2);
                new CalculateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, project_start, project_start + bank_current_progress, 3);
            } else {
                new CalculateTask().execute(project_start, max, 1);
                new CalculateTask().execute(project_start, project_start + money_fund_progress, 2);
                new CalculateTask().execute(project_start, project_start + bank_current_progress, 3);
            }
        }
    }

    /**
     * Parameters are start value, end value and bar id (1 project, 2 money fund, 3 bank current).
     */
    private class CalculateTask extends AsyncTask<Integer, Integer, String> {
        protected String doInBackground(Integer... parems) {

            return simulateProgress(parems);


        }

        protected void onProgressUpdate(Integer... values) {
            applyProgress(values);
        }

        protected void onPostExecute(String result) {
            showResult(result);
        }



        /**
         * Runs on the background thread, sleeps between steps and publishes (bar id, value) pairs;
         * when end is not above start nothing is published.
         */
        protected String simulateProgress(Integer... parems) {
            //控制进度时间
            long sleepTime = 700;
            if (parems[1] - parems[0] > 0) {
                // Integer division spreads about 700 ms over the range. Example: 220 to 750 gives
                // 700/530=1 ms per step for 531 steps, and 220 to 370 gives 4 ms for 151 steps,
                // about 604 ms.
                sleepTime = sleepTime / (parems[1] - parems[0]);
                for (int i = parems[0]; i <= parems[1]; i++) {
                    SystemClock.sleep(sleepTime);
                    publishProgress(parems[2], i);
                }
            }

            // Only the money fund task returns the finish text, so a single toast appears for the
            // three tasks.
            return parems[2] == 2? getString(R.string.txt_calculate_finish) : null ;
        }

        /**
         * Called on the UI thread through onProgressUpdate. An id outside 1 to 3 is ignored.
         */
        protected void applyProgress(Integer... items){
            switch (items[0]){
                case 1:
                    ProfitCalculateActivity.this.pgsProject.setProgress(items[1]);
                    break;
                case 2:
                    ProfitCalculateActivity.this.pgsMoneyFund.setProgress(items[1]);
                    break;
                case 3:
                    ProfitCalculateActivity.this.pgsBankCurrent.setProgress(items[1]);
                    break;
            }
        }

        /**
         * Empty or null results, as returned by tasks 1 and 3, show nothing.
         */
        protected void showResult(String result){
            if(!TextUtils.isEmpty(result)) {
                ToastUtil.getInstance().showMessage(mContext, result);
            }
        }
    };

    /**
     * 0: ok, 1: new user above 10000, 2: below the lower limit, 3: above the maximum limit
     */
    protected int checkAmountRange(double inputAmount, boolean isNewUser, double lowerLimit, double maximumLimit) {
        // New users hit the fixed 10000 cap before the project limits. Example: a new user
        // entering 15000 with a maximum of 20000 gets 1, while an existing user gets 0.
        if (isNewUser) {
            if (inputAmount > 10000) {
                return 1;
            } else if (inputAmount < lowerLimit) {
                return 2;
            } else if (inputAmount > maximumLimit) {
                return 3;
            }
        } else {
            if (inputAmount < lowerLimit) {
                return 2;
            } else if (inputAmount > maximumLimit) {
                return 3;
            }
        }

        return 0;
    }

    /**
     * Both are decimal strings from the Intent. startAmount is used as the lower limit and amount
     * as the upper limit in onClick.
     */
    private String startAmount;
    private String amount;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_calculate:

                String amountStr = amountEdit.getText().toString();

                // Blank input and unparseable input both show the same prompt and send no request.
                if (TextUtils.isEmpty(amountStr)) {
                    ToastUtil.getInstance().showMessage(this, getString(R.string.please_input_amount));
                    return;
                }

                double inputAmount;
                try {
                    // The decimal filter limits only fraction digits, so this parse is what
                    // rejects text that is not a number.
                    inputAmount = Double.valueOf(amountStr);
                } catch (NumberFormatException e) {
                    ToastUtil.getInstance().showMessage(this, getString(R.string.please_input_amount));
                    return;
                }

                // New users may not invest more than 10000
                switch (checkAmountRange(inputAmount, newUser, Double.parseDouble(startAmount), Double.parseDouble(amount))) {
                    case 1:
                        ToastUtil.getInstance().showMessage(this, getString(R.string.str_user_project_detail_limit));
                        break;
                    case 2:
                        ToastUtil.getInstance().showMessage(this, getString(R.string.str_user_small_than));
                        break;
                    case 3:
                        ToastUtil.getInstance().showMessage(this, getString(R.string.str_user_more_than));
                        break;
                    case 0:
                        // Only an amount inside every limit triggers a new estimate, which reuses
                        // investCallback and so refreshes labels and bars.
                        ApiProviderFactory.create().estimateInterest(mContext, projectId, inputAmount,investCallback);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set from the isNewUser extra and passed to checkAmountRange to apply the 10000 cap.
     */
    private boolean newUser;

    /**
     *
     * @param projectId 项目ID
     * @param projectName 项目名称
     * @param annualizedRate 年化收益率
     * @param projectDuration 项目长度（月/天）
     * @param durationUnit 项目长度单位（1：天，2：月）
     * @param isNewUser 用户是否新手
     * @param startAmount 项目起始金额（数字）
     */
    public static void launch(Context context, int projectId, String projectName, float annualizedRate, int projectDuration, int durationUnit, boolean isNewUser, String amount, String startAmount) {
        // Not covered by the doc comment: amount is the project's maximum investment. projectName
        // is stored too, but the screen takes the displayed name from the estimate reply.
        Intent intent = new Intent();
        intent.putExtra("project_id", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("annualizedRate", annualizedRate);
        intent.putExtra("projectDuration", projectDuration);
        intent.putExtra("durationUnit", durationUnit);
        intent.putExtra("amount", amount);
        intent.putExtra("startAmount", startAmount);
        intent.putExtra("isNewUser", isNewUser);
        intent.setClass(context, ProfitCalculateActivity.class);
        context.startActivity(intent);
    }
}
