/*
 * Shows one screen for either recharging or withdrawing funds, chosen by the boolean intent extra
 * "isRechange". On creation it requests the user's balances and limits with request code "145".
 * The reply handler fills the balance views, sets the amount bounds and seeds the input with the
 * minimum. Only then does it attach the seek bar, the plus/minus buttons and the text listener.
 * The seek bar progress and the amount field mirror each other: progress is the amount minus the
 * minimum, and typed values out of range are snapped back to a bound after a delay. Submitting
 * checks the amount and hands the request to PayManager, and a successful pay result re-enables
 * the button.
 */
package com.quanotix.trusteeship;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.utils.L;
import com.quanotix.BaseApplication;
import com.quanotix.activity.BaseActivity;
import com.quanotix.activity.WithdrawRecordActivity;
import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.utils.T;

import java.util.Map;

import org.json.JSONObject;

/**
 * 提现充值
 */
public class RechargeWithdrawActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TextWatcher {

    private RequestQueue requen;
    /**
     * True for recharge and false for withdrawal. It is read in onCreate before the views are set
     * up, and it selects the labels, request fields and limits everywhere else.
     */
    private boolean isReChange;

    private EditText amount;
    private Button button;
    Button decrease, increase;
    private SeekBar seekBar;
    /**
     * Whole-yuan bounds of the amount; the seek bar range is maxInt minus minInt. minInt is
     * assigned only in the recharge branch of the reply handler, so for withdrawal it stays 0.
     */
    private int maxInt;
    private int minInt;
    TextView minAmount_tv, maxAmount_tv, hint;
    /**
     * Withdrawable limit from the server reply, kept as a double so doCommit compares the typed
     * amount against the exact value rather than the truncated maxInt.
     */
    double withDrawals;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_withdraw);
        isReChange = getIntent().getBooleanExtra("isRechange", false);
        L.d("isRechage = " + isReChange);

        if (isReChange) {
            TitleManager.showTitle(this, null, R.string.recharge, true, 0, R.string.tv_back, 0);
        } else {
            // Only the withdrawal title gets a right-hand action; tapping top_right_ll opens
            // WithdrawRecordActivity through onClick.
            TitleManager.showTitle(this, null, R.string.withdraw_cash, true, 0, R.string.tv_back, R.string.withraw_record);
        }

        // isReChange must be read before initView, and the queue must exist before initInfo sends
        // its request on it.
        initView();
        requen = Volley.newRequestQueue(this);
        initInfo();

    }

    @SuppressLint("NewApi")
    private void initView(){

        amount = (EditText) findViewById(R.id.withdraw_amount);
        if (isReChange) {
            ((TextView)findViewById(R.id.tv_txOrCj)).setText("充值金额");
            ((TextView)findViewById(R.id.title_usableAmount)).setText("可用余额");
            // Recharge hides the withdrawable-amount line, which the reply handler fills only for
            // withdrawal.
            findViewById(R.id.available_amount).setVisibility(View.GONE);
            amount.setHint("请输入充值金额");
        } else {
            amount.setHint("请输入提现金额");
        }

        LinearLayout right = (LinearLayout) findViewById(R.id.top_right_ll);
        right.setOnClickListener(this);

        button = (Button) findViewById(R.id.withdraw_ok);
        button.setOnClickListener(this);

        seekBar = (SeekBar) findViewById(R.id.seek);
        decrease = (Button) findViewById(R.id.decrease);
        increase = (Button) findViewById(R.id.increase);

        minAmount_tv = (TextView) findViewById(R.id.minAmount);
        maxAmount_tv = (TextView) findViewById(R.id.maxAmount);

        hint = (TextView) findViewById(R.id.hint);

        if (isReChange) {
            // The notice about fees and arrival times is shown only for withdrawal.
            hint.setVisibility(View.GONE);
        } else {
            hint.setVisibility(View.VISIBLE);
            hint.setText(Html.fromHtml(
                    "温馨提示：<br/>" +
                            "1、平台提现由资金托管方处理，请注意提现到账规则为15:00前T+1，15:00后T+2；<br/>" +
                            "2、用户提现每笔收2元手续费；<br/>" +
                            "3、若24小时之内资金未能及时到账，或其他提现问题，请致电400-000-0000 ，联系客服中心进行处理；"));
        }
    }

    /**
     * Asks the server for balances and limits with request code "145", sending the user id under
     * both "userId" and "user_id". The JSON reply arrives in initalHand.
     */
    private void initInfo() {
        Map<String, String> mp = DataHandler.getNewParameters("145");
        BaseApplication ba = BaseApplication.getInstance();

        mp.put("userId", ba.getUser_2().getId() + "");
        mp.put("user_id", ba.getUser_2().getId() + "");

        DataHandler.sendPostRequest(requen, mp, this, initalHand, true, false);
    }

    /**
     * Handles the reply to initInfo. Error -320 shows a dialog: confirm starts bank-card binding
     * with request "172", and cancel closes the screen. Error -31 shows PayManager's open dialog.
     * Parsing continues in both cases. If a numeric field is missing, getDouble throws and the
     * catch only prints the error, so the listeners are never attached and the button is not
     * enabled here.
     */
    private Handler initalHand = new Handler(){

        public void handleMessage( android.os.Message msg ) {
            JSONObject job = (JSONObject) msg.obj;
            L.d(job.toString());
            try {
                System.out.println("msg.what=" + msg.what + " ,obj = " + msg.obj);
                TextView total = (TextView) findViewById(R.id.totalAmount);
                TextView rest = (TextView) findViewById(R.id.restAmount);

                TextView maxAmount = (TextView) findViewById(R.id.available_amount);

                int error = JSONManager.getError(job);
                if (error == -320) {
                    //绑定银行卡
                    View.OnClickListener cancelListener = new View.OnClickListener() {

                        @Override
                        public void onClick( View arg0 ) {
                            finish();
                        }
                    };
                    View.OnClickListener confirmListener = new View.OnClickListener() {

                        @Override
                        public void onClick( View arg0 ) {
                            Map<String, String> param = DataHandler.getParameters("172");
                            param.put("userId", BaseApplication.getInstance().getUser_2().getId());
                            param.put("user_id", BaseApplication.getInstance().getUser_2().getId());
                            PayManager.sendProcessToPay(fa, requen, param, "绑定银行卡", true);
                        }
                    };
                    Dialog dialog =
                            UIManager.getCommonDialog(fa, job.optString("msg"),
                                    cancelListener, confirmListener);
                    dialog.show();

                } else if (error == -31) {
                    PayManager.showOpenDialog(fa);
                }
                if (isReChange) {
                    total.setText(T.parseDouble(job.getDouble("userBalance")));
                    // When "balance" is null, the remaining amount falls back to
                    // "withdrawalAmount"; optDouble yields NaN if the chosen key holds no number.
                    rest.setText(T.parseDouble(job.optDouble(job.isNull("balance") ? "withdrawalAmount" : "balance")));

                    // The cast truncates. For example, maxRecharge 50000.0 and minRecharge 100.0
                    // give a seek range of 49900, so progress 300 stands for 400 yuan.
                    maxInt = (int) job.getDouble("maxRecharge");
                    minInt = (int) job.getDouble("minRecharge");

                    minAmount_tv.setText(String.valueOf(minInt) + "元");
                    maxAmount_tv.setText(String.valueOf(maxInt) + "元");
                    seekBar.setMax(maxInt - minInt);
                } else {
                    withDrawals = job.getDouble("withdrawalAmount");
                    total.setText(T.parseDouble(job.getDouble("userBalance")));
                    rest.setText(T.parseDouble(job.getDouble("withdrawalAmount")));
                    maxAmount.setText(Html.fromHtml(String.format(getString(R.string.bczgtxje), T.parseDouble(job.getDouble("withdrawalAmount")))));

                    // Example: withdrawalAmount 1234.56 gives maxInt 1234 and, with minInt 0, a
                    // seek range from 0 to 1234.
                    maxInt = (int) job.getDouble("withdrawalAmount");
                    maxAmount_tv.setText(String.valueOf(maxInt) + "元");
                    seekBar.setMax(maxInt - minInt);
                }
                // The field is seeded before setViewListener runs, so this setText does not reach
                // the text watcher.
                amount.setText(minInt + "");
                amount.setSelection(amount.getText().length());

                // Listeners are attached only once the bounds are known; until a reply parses, the
                // seek bar and the plus/minus buttons do nothing.
                setViewListener();
                button.setEnabled(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void setViewListener(){

        seekBar.setOnSeekBarChangeListener(this);
        decrease.setOnClickListener(this);
        increase.setOnClickListener(this);
        amount.addTextChangedListener(this);
    }

    @Override
    public void onClick( View v ) {

        switch (v.getId()) {
            case R.id.decrease:
                // Buttons step by 100 yuan. SeekBar clamps the result to 0..max, so a step near
                // either end lands on that bound. Each change reaches the amount field through
                // onProgressChanged.
                if (seekBar.getProgress() != 0)
                    seekBar.setProgress(seekBar.getProgress() - 100);
                break;
            case R.id.increase:
                if (seekBar.getProgress() != seekBar.getMax())
                    seekBar.setProgress(seekBar.getProgress() + 100);
                break;
            case R.id.withdraw_ok:
                doCommit();
                break;
            case R.id.top_right_ll:
                UIManager.switcher(this, WithdrawRecordActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        System.out.println("WithdrawCashActivity.onActivityResult()" + "resultCode =" + resultCode);
        // A RESULT_OK for PayManager.REQUEST_PAY re-enables the submit button.
        if (requestCode == PayManager.REQUEST_PAY && resultCode == RESULT_OK) {
            button.setEnabled(true);
        }
    }

    /**
     * Builds the submit request: code "144" with OPT set to "175" for recharge, the user id and
     * the amount, plus type "1" for withdrawal. An empty amount focuses the field and shows a
     * prompt. A withdrawal above withDrawals is refused with a toast, and nothing is sent in
     * either case.
     */
    private void doCommit(){
        Map<String, String> mp = DataHandler.getNewParameters("144");
        if (isReChange) {
            mp.put("OPT", "175");
        }
        mp.put("userId", ((BaseApplication) this.getApplication()).getUser_2().getId() + "");

        EditText[] ets = { this.amount, };
        String[] ss = { "提现金额", "交易密码", };
        if (isReChange) {
            ss[0] = "充值金额";
        }
        String[] par = { "amount", };
        // Each field in ets is read, checked for empty text and stored under the matching key in
        // par; ss supplies the field name used in the prompt.
        for (int i = 0; i < ets.length; i++) {
            String str = ets[i].getText().toString();
            if (i == 1) {
                str = DataHandler.encrypt3DES(str);
            }
            if (str.equals("")) {
                ets[i].requestFocus();
                ToastManager.showShort(this, "请输入" + ss[i]);
                return;
            }
            mp.put(par[i], str);
        }

        //判断提现金额是否大于可提现额度
        if(!isReChange){
            // The comparison uses the exact double: with withDrawals at 1234.56, an input of 1234
            // passes and 1235 is refused.
            double money = Double.valueOf(amount.getText().toString());
            if(money > withDrawals){
                ToastManager.showShort(this, "提现金额超出可提金额，请重新输入");
                return;
            }
        }

        //type：提现类型 1：普通提现
        if (!isReChange) {
            mp.put("type", "1");
        }

        mp.put("amount", amount.getText().toString());
        PayManager.sendProcessToPay(this, requen, mp, "提现", true);
    }

    @Override
    public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
        // Progress is an offset from minInt, so progress 300 with minInt 100 writes 400. The write
        // runs onTextChanged, which sets the same progress back. An unchanged progress does not
        // fire this callback again, so the round trip stops there.
        amount.setText(String.valueOf(minInt + progress));
    }

    @Override
    public void onStartTrackingTouch( SeekBar seekBar ) {

    }

    @Override
    public void onStopTrackingTouch( SeekBar seekBar ) {

    }

    @Override
    public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

    }

    /**
     * Keeps the seek bar in step with typed text and schedules a correction for values outside
     * minInt..maxInt. Text that does not parse, including an empty field, counts as 0. A value
     * below the minimum is reset after 2000 ms, and a value above the maximum after 400 ms.
     */
    @Override
    public void onTextChanged( CharSequence s, int start, int before, int count ) {

        int inputInt = 0;
        try {
            inputInt = Integer.parseInt(s.toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (inputInt >= minInt && inputInt <= maxInt) {
            consumed = true;
        } else {
            // Only the newest out-of-range value should be applied, so any earlier pending
            // correction is dropped first.
            mHandler.removeMessages(1);
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = inputInt;
            consumed = false;
            mHandler.sendMessageDelayed(msg, inputInt < minInt ? 2000 : 400);

        }
        // SeekBar clamps values outside its range. For example, 0 with minInt 100 gives progress
        // -100, which shows as 0.
        seekBar.setProgress(inputInt - minInt);
    }

    /**
     * Set by onTextChanged: it is true when the latest text is in range, which makes a delayed
     * correction already queued in mHandler do nothing.
     */
    private boolean consumed;
    private Handler mHandler = new Handler(){
        public void handleMessage( Message msg ) {

            if (!consumed) {
                int x = (Integer) msg.obj;
                // Snaps the field to the bound that was crossed. The setText re-enters
                // onTextChanged with an in-range value, which sets consumed to true again.
                amount.setText(x < minInt ? minInt + "" : maxInt + "");
            }
        };
    };

    @Override
    public void afterTextChanged( Editable s ) {
        // Moves the cursor to the end after every change, including writes from the seek bar and
        // from the delayed correction.
        Selection.setSelection(s, s.length());
    }
}
