/*
 * Shows the user's security phone or email in masked form with one action button. The arguments
 * carry TYPE, the raw value under PhoMail and, for email, the activation flag under status.
 * Tapping the button sends an activation email while the email is unactivated; otherwise it
 * replaces the sliding_view container with Findtpd2Fragment for the matching kind and adds that to
 * the back stack.
 */
package com.quanotix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quanotix.engine.ComAsk;
import com.quanotix.lechuang.R;
import com.quanotix.manager.StringManager;

/**
 * 手机邮箱详情界面
 */
public class PhomailFragment extends BaseFragment2 implements View.OnClickListener {
    public static final String PHONE = "phone";	//安全手机
    public static final String EMAIL = "email";	//安全邮箱
    private boolean activated;	//邮箱是否激活
    private String type;

    /**
     * Puts only TYPE in the bundle; onCreateView also reads PhoMail, and for email status, from
     * the same arguments.
     */
    public static PhomailFragment getNewInstance(String type) {
        PhomailFragment pf = new PhomailFragment();
        Bundle bun = new Bundle();
        bun.putString("TYPE", type);
        pf.setArguments(bun);
        return pf;
    }

    /**
     * Rejects a null bundle at once, since onCreateView reads every value from the arguments.
     */
    public static PhomailFragment getNewInstance(Bundle bun) {
        PhomailFragment pf = new PhomailFragment();
        if (bun == null) {
            throw new IllegalArgumentException("Bundle 参数不能为空");
        }
        pf.setArguments(bun);
        return pf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_phomail_dis, container, false);
        type = getArguments().getString("TYPE");
        TextView phmtext = (TextView) v.findViewById(R.id.email_phone);
        TextView phm=(TextView)v.findViewById(R.id.email_phone2);
        TextView state = (TextView) v.findViewById(R.id.state);
        Bundle bun = getArguments();
        Button bn = (Button) v.findViewById(R.id.modify);
        // Any type other than PHONE takes the email branch.
        if (type.equals(PHONE)) {
            phmtext.setText(R.string.aqsj);
            phm.setText(StringManager.getPhoStar(bun.getString("PhoMail")));
        } else {
            phmtext.setText(R.string.aqyx);
            phm.setText(StringManager.getEmailStar(bun.getString("PhoMail")));
            // Bundle.getBoolean yields false when status is absent, so the email is then shown as
            // unactivated and the button is relabelled for activation.
            activated = bun.getBoolean("status");
            state.setText(activated ? "已激活" : "未激活");
            if (!activated) {
                bn.setText("激 活");
            }
        }
        bn.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        if (EMAIL.equals(type) && !activated) {
        	ComAsk.getSendActEmail(parent);
        } else {
            // Picks the Findtpd2Fragment key matching this screen's type before replacing the
            // container.
            String s = PHONE.equals(type) ? Findtpd2Fragment.securityPhone : Findtpd2Fragment.securityEmail;
            parent.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.sliding_view, Findtpd2Fragment.getNewInstance(s)).addToBackStack(null).commit();
        }
    }
}
