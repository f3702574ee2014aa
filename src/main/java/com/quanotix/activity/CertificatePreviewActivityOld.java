/*
 * Shows a single certificate image. The title comes from the "AuditSubjectName" extra, and the
 * image URL is DataHandler.DOMAIN followed by the "imgpath" extra unchanged. It is loaded into
 * certificate_img through ImageManager with the news-head options.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.TitleManager;

public class CertificatePreviewActivityOld extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_certificate_preview);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		super.init();
		String title = this.getIntent().getExtras().getString("AuditSubjectName");
		TitleManager.showTitle(CertificatePreviewActivityOld.this,
				null, title, true,
				0, R.string.tv_back, 0);
		String imgpath =this.getIntent().getExtras().getString("imgpath");
		ImageManager.getInstance().displayImage(DataHandler.DOMAIN + imgpath,
				(ImageView) findViewById(R.id.certificate_img), ImageManager.getNewsHeadOptions());
	}
}
