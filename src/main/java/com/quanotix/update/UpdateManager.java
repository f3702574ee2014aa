/*
 * Compares a server-supplied version code with the installed app's version and, when it is newer,
 * asks the user whether to download the update through the system DownloadManager. Before
 * prompting, it scans running downloads and stays silent if one already targets the same file
 * name, which is taken from the download URL. It also records the prompt time in the "updatetime"
 * preferences. showNoticeDialog stores the download service handle and the file name in fields so
 * the confirm listener can use them later.
 */
package com.quanotix.update;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.Utils;

public class UpdateManager {

	public static final String ACTION_DOWNLOAD = "com.quanotix.download.complete";
	public static final String ACTION_CLICK = "com.quanotix.click.notification";

	private Context mContext;

	private DownloadManager dm;
	private String loadAppName;

        private String downPath ;
	
	public UpdateManager(Context context,String downPath) {
		this.mContext = context;
		this.downPath =downPath;
	}

	public boolean checkUpdate(int versionCode) {
		if (isUpdate(versionCode)) {
			showNoticeDialog();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * If the package lookup fails, curCode stays 0, so any positive versionCode counts as an
	 * update.
	 */
	private boolean isUpdate(int versionCode) {
		String packageName = mContext.getPackageName();
		int curCode = 0;
		try {
			curCode = mContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode > curCode;
	}

	/**
	 * 显示版本更新对话框
	 */
	private void showNoticeDialog() {
		// The file name is the text after the last slash of the download URL, e.g. ".../app.apk"
		// gives "app.apk". With no slash, lastIndexOf gives -1 and the whole URL is kept.
		loadAppName = DataHandler.URL_DOWNURL.substring(DataHandler.URL_DOWNURL.lastIndexOf("/")+1);
		dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
		Cursor c = dm.query(query);
		if (c.moveToFirst()) {
			do {
				String tar = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
				// This is a substring match on the running download's URI, so a second download of
				// the same file is not queued while one is in progress.
				if (tar.contains(loadAppName)) {
					c.close();
					return ;
				}
			} while (c.moveToNext());
		}
		c.close();
		SharedPreferences sp = mContext.getSharedPreferences("updatetime", Context.MODE_PRIVATE);
		// The timestamp is written before the dialog appears, whatever the user then chooses.
		sp.edit().putLong("lastAppeared", System.currentTimeMillis()).apply();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// setCancelable(false) means the dialog closes only through one of its two buttons.
		builder.setTitle("更新").setMessage("检测到新版本，是否进行更新？").setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The request URL comes from downPath through Utils.getImageUrl, while the
						// saved file name still comes from the URL parsed above.
						DownloadManager.Request down = new DownloadManager.Request(Uri.parse(Utils.getImageUrl(downPath)));
						down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, loadAppName);
						down.setTitle("SPSP7");
						down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
						down.setDescription(mContext.getResources().getString(R.string.app_name));
						down.setMimeType("application/vnd.android.package-archive");
						dm.enqueue(down);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(false).create().show();
	}
}
