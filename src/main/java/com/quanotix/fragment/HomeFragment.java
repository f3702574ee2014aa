/*
 * Builds a home screen that loads featured bids and banner ads in one JSON request, then shows the
 * first bid in a progress-ring area, the remaining bids in a list, and the ads in an
 * auto-scrolling pager with a dot indicator. requestData sends a Volley request built from the
 * parameter map made in initData. successLisen parses the reply and rebuilds both adapters, while
 * errListen marks the load as failed, and both finish the pull-down refresh and clear isManually.
 * Reloads come from a pull-down, a tap on the load status box, a refresh broadcast while logged
 * in, or an OK result for request code 170. Every bid or ad tap checks login and then isIPS,
 * sending the user to LoginActivity or OpenPayActivity before any detail screen.
 */
package com.quanotix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.activity.HomeWebActivity;
import com.quanotix.activity.LoginActivity;
import com.quanotix.activity.ProjectDetailsActivity;
import com.quanotix.activity.TenderBidSeekActivity;
import com.quanotix.adapter.HomeInvestAdapter;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.Invest;
import com.quanotix.entity.NewsAds;
import com.quanotix.lechuang.R;
import com.quanotix.manager.DeviceManager;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.L;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.Utils;
import com.quanotix.pagerindicator.AutoLoopViewPager;
import com.quanotix.pagerindicator.CirclePageIndicator;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshScrollView;
import com.quanotix.trusteeship.OpenPayActivity;
import com.quanotix.view.ArcProgress;
import com.quanotix.view.ListViewForScrollView;
import com.quanotix.view.LoadStatusBox;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;

@SuppressLint({"HandlerLeak", "SimpleDateFormat"}) public class HomeFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**记录最后一次更新的时间*/
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /** 滚动图 */
    private AutoLoopViewPager loopView;
    /**首页刷新控件*/
    private PullToRefreshScrollView mainLayout;
    /** 滚动广告栏的广告数据 */
    private ArrayList<NewsAds> newsAds;
    /** 请求参数 */
    private Map<String, String> paraMap;
    /** 请求队列 */
    private RequestQueue requen;
    /**没有数据或者数据加载错误时候显示对应提示*/
    private LoadStatusBox loadbox;
    /**推荐标的列表控件*/
    private ListViewForScrollView mListView;
    /** Gallery适配器 */
    private LocalAdp adpGallery;
    /**特别标的区域有关控件*/
    private TextView progress_apr_tv, progresss_data_tv, progress_amount_tv, rate_desc_tv, data_unit_tv;
    // Keeps at least one integer digit and exactly two decimals, so a rate of 8 shows as "8.00"
    // and 12.5 as "12.50".
    private DecimalFormat df = new DecimalFormat("##0.00");
    /**进度圆环*/
    ArcProgress mArcProgressBar;
    /**更新首页广播接收器*/
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        // A broadcast that arrives while the user is logged out is ignored, so the screen keeps
        // whatever it last showed.
        @Override public void onReceive(Context context, Intent intent) {
            L.d("刷新首页数据：");
            if (BaseApplication.getInstance().getUser_2().isLogged()) {
                requestData();
            }
        }
    };
    /** 特别标的集合 */
    List<Invest> firstData;
    /** 推荐标的列表 */
    List<Invest> listViewdata, data;
    /**首页推荐标的适配器*/
    private HomeInvestAdapter mAdapter;
    List<Map<String, Object>> mData2;
    /**联网请求并解析标、广告数据*/
    private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
        @Override public void onResponse(JSONObject response) {
            L.v("首页------" + response.toString());
            try {
                // An error value of -1 marks a usable reply; any other value goes through
                // errListen, so both kinds of failure share one path.
                if (response.getInt("error") == -1) {
                    newsAds.clear();
                    data = JSON.parseArray(response.getJSONArray("qualityBids").toString(), Invest.class);
                    // With one bid or none the list below the ring is empty.
                    listViewdata = new ArrayList<Invest>();
                    // Hides the ring area when the reply has no bids, so a stale first bid is not
                    // left on screen.
                    fa.findViewById(R.id.progress_ly).setVisibility(data.size() <= 0 ? View.GONE : View.VISIBLE);
                    if (data != null && data.size() > 0) {
                        // subList(0, 1) is a view onto data, so firstData.get(0) and data.get(0)
                        // are the same bid, which the click handler below relies on when it mixes
                        // the two.
                        firstData = data.subList(0, 1);
                        setProgress();
                        // A new listener is set on each successful reply and replaces the previous
                        // one, so a tap always reads the current firstData and data fields.
                        fa.findViewById(R.id.progress_ly).setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View view) {
                                if (!BaseApplication.getInstance().getUser_2().isLogged()) {
                                    UIManager.switcher(getActivity(), LoginActivity.class);
                                } else if (!BaseApplication.getInstance().getUser_2().isIPS()) {
                                    UIManager.switcher(getActivity(), OpenPayActivity.class);
                                } else {
                                    //跳转到标详情页
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("borrowId", firstData.get(0).getId());
                                    map.put("title", firstData.get(0).getTitle());
                                    // A schedule of 100, the same value the ring shows as
                                    // progress, opens the project details screen; any other value
                                    // opens the tender screen.
                                    if (PersonUtils.getSchedule(data.get(0).getLoan_schedule()) == 100) {
                                        UIManager.switcher(fa, ProjectDetailsActivity.class, map);
                                    } else {
                                        UIManager.switcher(fa, TenderBidSeekActivity.class, map);
                                    }
                                }
                            }
                        });
                        // With 5 bids in the reply, the list gets indices 1 to 4, four rows; the
                        // first bid appears only in the ring area.
                        if (data != null && data.size() > 1) {
                            listViewdata = data.subList(1, data.size());
                        }
                    }
                    // A new adapter is built on every reply instead of updating the old one, so
                    // the list always matches listViewdata.
                    mAdapter = new HomeInvestAdapter(fa, listViewdata, 1);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    //重新更新滚动图片
                    newsAds = (ArrayList<NewsAds>) JSON.parseArray(response.getJSONArray("homeAds").toString(), NewsAds.class);
                    loopView = (AutoLoopViewPager) fa.findViewById(R.id.autoLoop);
                    // Sets the pager height to half the device width; a 1080-pixel-wide screen
                    // gives 540.
                    loopView.getLayoutParams().height = DeviceManager.getDeviceWidth(fa) / 2;
                    adpGallery = new LocalAdp(fa, newsAds);
                    loopView.setAdapter(adpGallery);
                    loopView.setBoundaryCaching(true);
                    loopView.setAutoScrollDurationFactor(10);
                    loopView.setInterval(3000);
                    loopView.startAutoScroll();

                    CirclePageIndicator indy = (CirclePageIndicator) fa.findViewById(R.id.indy);
                    indy.setCentered(true);
                    // The indicator is bound after the new adapter is set, so its dots follow the
                    // ad count of this reply.
                    indy.setViewPager(loopView);
                    loadbox.success();
                    // The content starts out invisible in initView and becomes visible only after
                    // the first reply that succeeds.
                    mainLayout.setVisibility(View.VISIBLE);
                    resetPullDownView(true);
                    // Clearing the flag lets the next pull-down send another request.
                    if (isManually) isManually = false;
                } else {
                    errListen.onErrorResponse(new VolleyError("请求出现错误"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A reply that can't be shown ends the load as a failure.
                errListen.onErrorResponse(new VolleyError(e));
            }
        }
    };
    /** 错误的监听器 */
    private Response.ErrorListener errListen = new Response.ErrorListener() {
        @Override public void onErrorResponse(VolleyError error) {
            // Earlier content stays on screen; the flag is cleared so a later pull can retry, and
            // the update time is left unchanged.
            loadbox.failed();
            isManually = false;
            resetPullDownView(false);
        }
    };

    /**
     * 注册广播
     * @param activity
     */
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter filter = new IntentFilter("com.quanotix.refresh_index");
        // The receiver is registered here and unregistered in onDetach, so it listens only while
        // the fragment is attached.
        getActivity().registerReceiver(mRefreshReceiver, filter);
    }

    /**
     * 取消广播
     */
    @Override public void onDetach() {
        super.onDetach();
        if (fa != null) getActivity().unregisterReceiver(mRefreshReceiver);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_home_container, container, false);
    }

    // initView must run before initData, because initData calls loadbox.loading and needs the
    // views found there; the first request comes from one of the triggers that call requestData.
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        initView();
        initData();
        super.onActivityCreated(savedInstanceState);
        updateAdsViewHeight();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 170 with RESULT_OK reloads the data; any other code or result is
        // ignored.
        if (requestCode == 170) {
            if (resultCode == Activity.RESULT_OK) {
                requestData();
            }
        }
    }

    // True while a request started by a pull-down is in flight, which blocks a second pull from
    // queuing another; the load box tap and the broadcast do not check it.
    public boolean isManually;
    /**
     * 更新广告布局高度
     */
    private FrameLayout slider;
    private void updateAdsViewHeight(){
        slider = (FrameLayout) fa.findViewById(R.id.slider1);
        DisplayMetrics dm = new DisplayMetrics();
        fa.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams params = slider.getLayoutParams();
        // The slider is sized from the screen width; 1080 pixels divided by 2.2 gives 490.9,
        // truncated to 490.
        params.height = (int) (dm.widthPixels / 2.2);
        slider.setLayoutParams(params);
    }
    /**
     * 重置PullDownView显示
     */
    private void resetPullDownView(boolean isRefresh) {
        // Always ends the refresh animation, but only a successful load updates the last-updated
        // label.
        mainLayout.onPullDownRefreshComplete();

        if (isRefresh) {
            mainLayout.setLastUpdatedLabel(mDateFormat.format(new Date()));
        }
    }

    /**
     * 初始化布局
     */
    void initView() {
        mainLayout = (PullToRefreshScrollView) fa.findViewById(R.id.home_container);
        mainLayout.setVisibility(View.INVISIBLE);
        mainLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Ignores pulls while one pulled request is still pending.
                if (!isManually) {
                    isManually = true;
                    requestData();
                }
            }

            @Override public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {}
        });
        // Inflates the home content into the scroll view's inner view; the findViewById calls
        // below depend on it being there.
        View.inflate(fa, R.layout.layout_home_content, mainLayout.getRefreshableView());
        loadbox = (LoadStatusBox) fa.findViewById(R.id.loadStatusBox);
        loadbox.setOnClickListener(this);
        mListView = (ListViewForScrollView) fa.findViewById(R.id.home_invest_lv);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.item_padding)));
        // Sets an 18-pixel gap between bid rows, drawn in the item_padding color.
        mListView.setDividerHeight(18);
        progress_apr_tv = (TextView) fa.findViewById(R.id.progress_apr_tv);
        progresss_data_tv = (TextView) fa.findViewById(R.id.progresss_data_tv);
        progress_amount_tv = (TextView) fa.findViewById(R.id.progress_amount_tv);
        data_unit_tv = (TextView) fa.findViewById(R.id.data_unit_tv);
        mArcProgressBar = (ArcProgress) fa.findViewById(R.id.arcProgressBar);
        rate_desc_tv = (TextView) fa.findViewById(R.id.rate_desc_tv);
        fa.findViewById(R.id.first_bid_invest).setOnClickListener(this);
        // Starts with empty lists so setProgress and onItemClick have a list to read before any
        // reply arrives.
        firstData = new ArrayList<Invest>();
        listViewdata = new ArrayList<Invest>();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        newsAds = new ArrayList<NewsAds>();
        // The parameter map is built once and reused to build the URL of every request.
        paraMap = DataHandler.getNewParameters("122");
        requen = Volley.newRequestQueue(fa);
        loadbox.loading();
    }

    /**
     * 设置进度条
     */
    private void setProgress() {
        // With no first bid, the ring area is left as it was.
        if (firstData.size() > 0) {
            // The "%" sign is stripped before parsing, so "12.5%" shows as "12.50". A non-numeric
            // rate makes parseDouble throw, and the catch in onResponse ends the load as failed.
            progress_apr_tv.setText(df.format(Double.parseDouble((firstData.get(0).getApr().replaceAll("%", "").trim()))));
            progresss_data_tv.setText(firstData.get(0).getPeriod());
            data_unit_tv.setText(PersonUtils.getTimeUnit(firstData.get(0).getPeriod_unit(), fa));
            progress_amount_tv.setText(com.quanotix.utils.T.parseDouble(firstData.get(0).getAmount()));
            // The same schedule value decides which screen a tap on this bid opens.
            int s = PersonUtils.getSchedule(firstData.get(0).getLoan_schedule());
            mArcProgressBar.setProgress(s);
            rate_desc_tv.setText(firstData.get(0).getTitle());
        }
    }

    /**
     * 列表项点击事件
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!BaseApplication.getInstance().getUser_2().isLogged()) {
            UIManager.switcher(getActivity(), LoginActivity.class);
        } else if (!BaseApplication.getInstance().getUser_2().isIPS()) {
            UIManager.switcher(getActivity(), OpenPayActivity.class);
        } else {
            // The list position indexes listViewdata, which starts at the reply's second bid, so
            // row 0 is data.get(1).
            Invest child = listViewdata.get(position);
            String investId = child.getId();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("borrowId", investId);
            map.put("title", child.getTitle());
            if (PersonUtils.getSchedule(child.getLoan_schedule()) == 100) {
                UIManager.switcher(fa, ProjectDetailsActivity.class, map);
            } else {
                UIManager.switcher(fa, TenderBidSeekActivity.class, map);
            }
            L.d("高度： " + loopView.getHeight());
        }
    }

    /**加载数据*/
    private void requestData() {
        // When offline, no request is queued; the load fails at once and the refresh state is
        // reset just as in errListen.
        if (!DataHandler.isNetworkConnected(fa)) {
            isManually = false;
            resetPullDownView(false);
            loadbox.failed();
        } else {
            // With a null body, Volley sends this request as a GET to the built URL and routes the
            // reply to successLisen or errListen.
            JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, successLisen, errListen);
            requen.add(request);
        }
    }

    /**
     * 按钮的点击事件
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_bid_invest:
                if (!BaseApplication.getInstance().getUser_2().isLogged()) {
                    UIManager.switcher(getActivity(), LoginActivity.class);
                } else if (!BaseApplication.getInstance().getUser_2().isIPS()) {
                    UIManager.switcher(getActivity(), OpenPayActivity.class);
                } else {
                    // The button acts on the reply's first bid, the one shown in the ring area,
                    // using the same checks and schedule rule as the ring tap.
                    Invest child = data.get(0);
                    String id = child.getId();
                    //跳转到标详情页
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("borrowId", id);
                    map.put("title", child.getTitle());
                    if (PersonUtils.getSchedule(child.getLoan_schedule()) == 100) {
                        UIManager.switcher(fa, ProjectDetailsActivity.class, map);
                    } else {
                        UIManager.switcher(fa, TenderBidSeekActivity.class, map);
                    }
                }
                break;
            case R.id.loadStatusBox:
                // Tapping the status box retries the load, for example after a failure.
                requestData();
                break;
            default:
                break;
        }
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Scrolling is only paused or resumed once the pager has at least one ad, so nothing runs
        // while the fragment is hidden.
        if (adpGallery != null && adpGallery.getCount() >= 1) {
            if (hidden) loopView.stopAutoScroll();
            else {
                loopView.startAutoScroll();
            }
        }
    }

    /**
     * 本地广告栏的适配器
     */
    static class LocalAdp extends PagerAdapter {
        /**
         * Starting value for the ids given to new image views; it goes up by one for each view
         * created.
         */
        private int count = 100;
        /**
         * Views removed in destroyItem are queued here, and instantiateItem takes one back before
         * creating a new view.
         */
        private Queue<ImageView> views = new LinkedList<ImageView>();
        List<NewsAds> data;
        Context context;

        public LocalAdp(Context ct, List<NewsAds> listNews) {
            data = listNews;
            context = ct;
        }

        @Override public int getCount() {
            // One page per ad, with no extra pages for looping; an empty list gives zero pages.
            return data.size();
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override public Object instantiateItem(ViewGroup container, final int position) {
            ImageView mage = views.poll();
            if (mage == null) {
                mage = new ImageView(context);
                mage.setScaleType(ImageView.ScaleType.FIT_XY);
                mage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mage.setId(count++);
            }
            // An ad that is null or has no image file name gets no image request, and its view
            // keeps whatever image it already shows.
            if (data.get(position) != null && data.get(position).getImage_filename() != null) {
                ImageManager.getInstance().displayImage(Utils.getImageUrl(data.get(position).getImage_filename()), mage, ImageManager.getNewsHeadOptions());
            }
            // A listener is set on every call, so a reused view always opens the ad at its current
            // position.
            mage.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (!BaseApplication.getInstance().getUser_2().isLogged()) {
                        Intent it = new Intent(context, LoginActivity.class);
                        context.startActivity(it);
                    } else if (!BaseApplication.getInstance().getUser_2().isIPS()) {
                        Intent it = new Intent(context, OpenPayActivity.class);
                        context.startActivity(it);
                    } else {
                        // The ad is read again at tap time, and a web page opens only when it has
                        // a non-empty URL and its link flag is set; otherwise the tap does
                        // nothing.
                        NewsAds ads = data.get(position);
                        if (ads != null && !TextUtils.isEmpty(ads.getUrl()) && ads.isIs_link_enabled()) {
                            Intent it = new Intent(context, HomeWebActivity.class);
                            it.putExtra("url", data.get(position).getUrl());
                            context.startActivity(it);
                        }
                    }
                }
            });
            container.addView(mage);
            return mage;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView mage = (ImageView) object;
            // Saves the view for reuse before removing it from the pager.
            views.add(mage);
            container.removeView(mage);
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Stops the request queue when the view is torn down, so no queued request is sent once
        // the view is gone.
        requen.stop();
    }
}
