/*
 * Starts the camera or the album picker for a result, then onActivityResult turns the returned
 * picture into a local file path and posts it to the handler. cameraUri is shared between the two
 * halves: getPhotoFromCamera sets it before the camera opens, and onActivityResult reads it when
 * the camera returns. A camera picture is taken from the thumbnail Bitmap when one comes back,
 * otherwise from cameraUri. Album pictures and content uris are copied into the app's cache
 * folder.
 */
package com.quanotix.manager;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Taking a picture with the camera or choosing one from the album. onActivityResult hands the
 * local file path to the handler with what 3.
 */
public class MediaManager {

	public static final int REQUEST_CAMERA = 3001;
	public static final int REQUEST_ALBUM = 3002;
	/**
	 * what of the message carrying the picture path
	 */
	public static final int WHAT_PHOTO = 3;

	/**
	 * Where the camera writes the picture; null when only the thumbnail comes back.
	 */
	private static Uri cameraUri;

	public static void getPhotoFromCamera(Activity act) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Reset first, so a failed insert cannot leave the uri from an earlier call in place.
		cameraUri = null;
		try {
			ContentValues cv = new ContentValues();
			cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			// An empty JPEG row in the shared media store gives the camera a place to write the
			// full-size picture.
			cameraUri = act.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When the insert failed, the intent goes out without EXTRA_OUTPUT and the camera returns
		// only a thumbnail.
		if (cameraUri != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		}
		act.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public static void getPhotoFromAlbum(Activity act) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		act.startActivityForResult(intent, REQUEST_ALBUM);
	}

	public static void onActivityResult(Activity act, Handler handler, int requestCode,
			int resultCode, Intent data) {
		if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			// A cancelled camera leaves the inserted row empty, so the row is deleted to keep a
			// blank entry out of the gallery.
			if (requestCode == REQUEST_CAMERA && cameraUri != null) {
				act.getContentResolver().delete(cameraUri, null, null);
				cameraUri = null;
			}
			return;
		}
		String path = null;
		try {
			if (requestCode == REQUEST_CAMERA) {
				// a camera given EXTRA_OUTPUT writes there; without it only a thumbnail comes back
				if (data != null && data.getExtras() != null
						&& data.getExtras().get("data") instanceof Bitmap) {
					Bitmap bm = (Bitmap) data.getExtras().get("data");
					File f = newFile(act);
					OutputStream out = new FileOutputStream(f);
					// The thumbnail is written as a JPEG at quality 90 to a new cache file.
					bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
					path = f.getAbsolutePath();
				} else if (cameraUri != null) {
					// No thumbnail came back, so the picture the camera wrote to cameraUri is
					// used.
					path = toFile(act, cameraUri);
				}
			} else if (data != null && data.getData() != null) {
				path = toFile(act, data.getData());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure above is printed and swallowed, which leaves path null; in that case no
		// message is sent at all.
		if (path != null) {
			handler.sendMessage(handler.obtainMessage(WHAT_PHOTO, path));
		}
	}

	/**
	 * A file uri gives its path; other uris are copied into the cache folder.
	 */
	private static String toFile(Activity act, Uri uri) throws Exception {
		// A file uri already names a readable path, so it is returned without a copy.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File f = newFile(act);
		InputStream in = act.getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(f);
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		out.close();
		return f.getAbsolutePath();
	}

	private static File newFile(Activity act) {
		// Pictures go to the app's cache folder, each file named by the current time in ms.
		return new File(act.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
	}
}
