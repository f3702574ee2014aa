/*
 * Sliding-menu filter panel for loan management. On attach it keeps the host as a SlidingActivity;
 * once the activity exists it opens a Volley queue and starts loading, which sends request "162"
 * and hands the reply to a Handler. The Handler parses the products array into LoanType entries
 * and builds a ScreenAdapter from them plus the screent_debt group array and the interest_rate and
 * principal child arrays. Child taps record selections in the adapter, clear resets them, and OK
 * passes the selected criteria to the registered listener and shows the main content.
 */
package com.quanotix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.adapter.ScreenAdapter;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.LoanType;
import com.quanotix.lechuang.R;
import com.quanotix.slidingmenu.lib.ui.SlidingActivity;
import com.quanotix.view.LoadStatusBox;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借款管理 的筛选
 */
public class ScreenFragment extends Fragment implements View.OnClickListener , ExpandableListView.OnChildClickListener {
    private ExpandableListView exlist;
    private ScreenAdapter sdapt;
    private RequestQueue requen;
    private LoadStatusBox loadBox;

    /**
     * Host activity; the cast in onAttach throws ClassCastException if the host is not a
     * SlidingActivity.
     */
    private SlidingActivity slidAct;

    /**
     * Optional; while null, OK only closes the menu.
     */
    private ScreenListener screenLis;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        slidAct = (SlidingActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sliding_screen, container, false);
        loadBox = (LoadStatusBox) v.findViewById(R.id.loadStatusBox);
        loadBox.setOnClickListener(this);
        exlist = (ExpandableListView) v.findViewById(R.id.exlist);
        // Lets several list items be checked at once.
        exlist.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
        exlist.setOnChildClickListener(this);
        v.findViewById(R.id.bn_clear).setOnClickListener(this);
        v.findViewById(R.id.bn_ok).setOnClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The queue must exist before loading() below, since that triggers the request.
        requen = Volley.newRequestQueue(slidAct);
        // loading() shows the loading state and calls loadBox's click listener, whose default
        // branch fetches the product list.
        loadBox.loading();
    }

	/** 获取筛选条件 */
    public String[] getScreenCriteria() {
        // Returns null until the product list has loaded and the adapter exists.
        return sdapt == null ? null : sdapt.getSelected();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bn_ok:
                // Before the product list has loaded there are no criteria to deliver.
                if (screenLis != null && sdapt != null) {
                    screenLis.onScreen(sdapt.getSelected());
                }
                slidAct.getSlidingMenu().showContent();
                break;
            case R.id.bn_clear:
                if (sdapt != null) {
                    sdapt.resetChecks();
                    sdapt.notifyDataSetChanged();
                }
                break;
            default:
                // Reached by taps on loadBox, including retries after a failure.
                Map<String, String> para = DataHandler.getNewParameters("162");
                DataHandler.sendSilenceRequest(requen, para, slidAct, handler);
                break;
        }
    }
    /** 处理服务器返回的数据 */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // SUCCESS carries the data. Any other code marks the box failed so a tap can retry.
            if (msg.what == DataHandler.SUCCESS) {
                JSONObject job = (JSONObject) msg.obj;
                // If the products array is absent, the JSONException is printed, types stays null
                // and the adapter is still built with it.
                List<LoanType> types = null;
                try {
                    types = JSON.parseArray(job.getJSONArray("products").toString(), LoanType.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sdapt = new ScreenAdapter(slidAct, R.array.screent_debt, new int[]{R.array.interest_rate, R.array.principal}, types);
                exlist.setAdapter(sdapt);
                loadBox.success();
            } else {
                loadBox.failed();
            }
        }
    };
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int group, int children, long id) {
        // Child clicks can only happen once the adapter is set, so sdapt is non-null here.
        sdapt.setSelection(group, children);
        sdapt.notifyDataSetChanged();
        // Returning false reports the click as unhandled, so the list's own child-click handling
        // also runs.
        return false;
    }

    /**
     * Must be called for OK to deliver criteria.
     */
    public void setOnScreentListener(ScreenListener lis) {
        screenLis = lis;
    }

    /**
     * 当用户用过筛选时回调
     */
    public interface ScreenListener {
        /**
         * Receives the adapter's selected values when OK is pressed after a successful load.
         */
        void onScreen(String[] criteria);
    }
}
