/*
 * Asks the server for the latest release through a Volley JSON request; when the reported version
 * code is above the installed one, it shows a confirm dialog that hands the package path to the
 * system DownloadManager. A receiver registered on the application context waits for a completed
 * download, looks up its local file, and opens the package installer only when the archive's
 * package name and signatures match the running app. The installed version code is read once in a
 * static initializer and shared by every response. Both public check entry points end in the same
 * private request with flag set to true.
 */
package com.quanotix.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.dialog.ShoveDialog;
import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.L;
import com.quanotix.manager.ToastManager;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UpdateMgr {
    private final static String PREFER_NAME = "download_info";
    private final static String KEY_CHECK_TIME = "checkTime";
    /**
     * If the lookup in the static block fails, this stays 0 and any positive server code prompts
     * an update.
     */
    private static int versionCode;

    static{
        try {
            String pkgName = BaseApplication.getInstance().getPackageName();
            versionCode = BaseApplication.getInstance().getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Each call creates its own Volley queue from the activity and always sends the check with the
     * "already latest" toast enabled.
     */
    public static void checkUpdateAuto(Activity activity) {
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        SharedPreferences prefer = activity.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
        long currentTime = System.currentTimeMillis();
        long checkTime = prefer.getLong(KEY_CHECK_TIME, -1);
        checkUpdate(activity, requestQueue, true);
    }

    public static void checkUpdate(Activity activity, RequestQueue requestQueue) {
        checkUpdate(activity, requestQueue, true);
    }


    /**
     * Parameters come from DataHandler with "127" plus deviceType 1. The body is null and no error
     * listener is given, so a network failure produces no callback here.
     */
    private static void checkUpdate(Activity activity, RequestQueue requestQueue, boolean flag) {
        Map<String,String> pre = DataHandler.getNewParameters("127");
        pre.put("deviceType", "1");
        JsonObjectRequest json = new JsonObjectRequest(DataHandler.getBuildUrl(pre), null, new CheckResponse(activity, flag), null);
        requestQueue.add(json);
    }
    
    /**
     * The raw Listener type delivers the response as Object, so it is parsed again from its string
     * form.
     */
    static class CheckResponse implements Response.Listener{
        Activity activity;
        boolean flag;

        public CheckResponse(Activity activity, boolean flag){
            this.activity = activity;
            this.flag = flag;
        }

        @Override
        public void onResponse(Object arg0) {
            CheckEntity entity = JSON.parseObject(arg0.toString(), CheckEntity.class);
            // Only error == -1 is treated as success; any other value ends the handling without
            // any message.
            if(entity.error == -1){

                // E.g. a server code of 12 against an installed 11 shows the dialog; 11 or lower
                // only shows the toast, and only when flag is true.
                if(entity.code > versionCode){
                    String msg = activity.getString(R.string.txt_update_msg);
                    String ok = activity.getString(R.string.txt_update_ok);
                    String cancel = activity.getString(R.string.txt_update_cancel);
                    ShoveDialog.showConfirmDialog(activity, msg, ok, new SimpleActionListener(){
                        @Override
                        public void onClick(View v) {
                            startDownload(entity.path, entity.version);
                        }
                    }, cancel, null);

                }else if(flag == true){
                    ToastManager.showShort(activity, "已经是最新版本");
                }
            }
        }
    }

    /**
     * fastjson fills these fields by matching JSON keys to the field names.
     */
    static class CheckEntity{
        public int code;
        public String path;
        public String msg;
        public String version;
        public int error;

        private CheckEntity(){}
    }

    /**开始下载*/
    static void startDownload(final String url, String version){
        // The application context is used so the download and its receiver do not depend on the
        // activity staying alive.
        L.d("startDownload: "+url);
        Context app = BaseApplication.getInstance().getApplicationContext();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(app.getString(R.string.app_name)+" "+version);
        request.setMimeType("application/vnd.android.package-archive");
        DownloadManager dm = (DownloadManager)app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id is captured so the receiver can query exactly this download's row.
        final long downloadId = dm.enqueue(request);

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver handles the first completion broadcast it gets and then
                // unregisters, whichever download that broadcast was for.
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                Cursor cursor = dm.query(query);
                if(cursor != null){
                    if(cursor.moveToFirst()){
                        // This column holds the downloaded file's path on the device; an empty
                        // value makes install do nothing.
                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("local_filename"));
                        install(context, fileName);
                    }
                    cursor.close();
                }
                context.unregisterReceiver(this);

            }
        }, filter);
    }

    // 安装apk
    public static void install(Context context, String filePath) {
        // Nothing happens unless the path is non-empty, the file exists, and the signature check
        // passes.
        if(!TextUtils.isEmpty(filePath)){
            File file = new File(filePath);
            if (file != null && file.exists() && isSignedLikeThisApp(context, filePath)) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                // NEW_TASK is needed because the context may be a receiver or application context
                // rather than an activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }
    // 校验安装包的包名与签名和当前应用一致
    private static boolean isSignedLikeThisApp(Context context, String filePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
        if (archive == null || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Eight hours in milliseconds: 8 × 3,600,000 = 28,800,000.
     */
    private static final long CHECK_INTERVAL =  TimeUnit.HOURS.toMillis(8);
}
