/*
 * Shows the details of one application record. The amount, time and reason come from the
 * OverApplyRecord passed as the "parcel" extra, and the audit items are fetched with opcode "143".
 * The adapter wraps the list field itself, so the reply handler fills that list and calls
 * notifyDataSetChanged to show the rows.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.adapter.ApplyRecordStuff;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.OverApplyRecord;
import com.quanotix.entity.StuffInApplyRecord;
import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请记录详情界面
 */
public class ApplyDetailActivity extends BaseActivity
{

    private List<Map<Long, String>> commit;
    private ApplyRecordStuff adp;
    private ArrayList<StuffInApplyRecord> list;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_detail);
        TitleManager.showTitle(this, null, R.string.detail, true, 0, R.string.tv_back,
                0);
        list = new ArrayList<>();
        commit = new ArrayList<>();
        OverApplyRecord aor = getIntent().getParcelableExtra("parcel");
        // Without the parcel there is nothing to show, so the screen closes before any view is
        // filled.
        if (aor == null)
        {
            ToastManager.showShort(this, "传值错误！");
            finish();
            return;
        }
        TextView amount = (TextView) findViewById(R.id.amount);

        TextView date = (TextView) findViewById(R.id.date);
        TextView reson = (TextView) findViewById(R.id.reson);

        amount.setText(String.format(getString(R.string.s_yuan), aor.
                getAmount()));

        // Formats the record time on a 24-hour clock, with seconds.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date.setText(sd.format(aor.getTime().getTime()));
        reson.setText(aor.getReason());

        final ListView lv = (ListView) findViewById(R.id.list);

        adp = new ApplyRecordStuff(this, list);

        lv.setAdapter(adp);

        Map<String, String> map = DataHandler
                .getNewParameters("143");
        // A missing overBorrowId extra is sent as "0".
        map.put("overBorrowId", getIntent().getLongExtra("overBorrowId", 0) + "");
        DataHandler.sendListRequest(requen, map, this, handData);

    }

    private Handler handData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject obj = (JSONObject) msg.obj;
            try {
                // Expects an "auditItems" array in the reply; if it is absent, the JSONException
                // is caught and the list stays as it was.
                JSONArray jar = obj.getJSONArray("auditItems");

                List<StuffInApplyRecord> temp = JSON.parseArray(jar.toString(),
                        StuffInApplyRecord.class);
                // Items are appended rather than replaced, so a second reply would add to the rows
                // already shown.
                list.addAll(temp);
                adp.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

}
