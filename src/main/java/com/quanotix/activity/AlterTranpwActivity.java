/*
 * Opens the trade-password screen only for users who have bound a security phone.
 * ComAsk.getPhoneStatus reports this as the "status" boolean in the message data. When it is true,
 * the "paypass" intent extra chooses between a change-password fragment and a set-password
 * fragment, placed in sliding_view. When it is false, a dialog that cannot be dismissed sends the
 * user either to SecurityPhoneActivity or out of this screen.
 */
package com.quanotix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.quanotix.engine.ComAsk;
import com.quanotix.fragment.AlterPwFragment;
import com.quanotix.fragment.SetTransFragment;
import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

public class AlterTranpwActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_tpw);
        TitleManager.showTitle(this, null, R.string.alter_transpw, true, 0,
                R.string.tv_back, 0);
        ComAsk.getPhoneStatus(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                boolean boo = msg.getData().getBoolean("status");
                if (boo) {
                    // 绑定了安全手机 可以进行修改交易密码 第一次没有设置过 为设置交易密码
                    boolean status = getIntent().getBooleanExtra("paypass", false);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    if (status) {
                        ft.add(R.id.sliding_view, AlterPwFragment.getNewInstance("paypass"));
                    } else {
                        ft.add(R.id.sliding_view, SetTransFragment.getNewInstance("reset"));
                    }
                    // The status reply arrives asynchronously and may land after the activity
                    // state is saved, where a plain commit throws an IllegalStateException.
                    ft.commitAllowingStateLoss();
                } else {
                    // 没绑定安全手机提示绑定安全手机
                    AlertDialog.Builder ab = new AlertDialog.Builder(
                            AlterTranpwActivity.this)
                            .setMessage("你还没有设置安全手机")
                            .setPositiveButton("设置安全手机",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            UIManager
                                                    .switcher(
                                                            AlterTranpwActivity.this,
                                                            SecurityPhoneActivity.class);
                                            finish();
                                        }

                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                    // setCancelable(false) blocks the back key and outside taps, so the user must
                    // pick one of the two buttons, and both of them finish the activity.
                    ab.setCancelable(false).show();
                }
            }
        });
        // The top-left title area acts as the back button.
        LinearLayout ll = (LinearLayout) findViewById(R.id.top_left_ll);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
