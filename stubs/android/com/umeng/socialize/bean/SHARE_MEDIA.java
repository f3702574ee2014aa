// Stand-in for the UMeng Social SDK's com.umeng.socialize.bean.SHARE_MEDIA (the SDK is not served by a registry).
package com.umeng.socialize.bean;

/** The share platforms. */
public enum SHARE_MEDIA {
	SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, SMS, EMAIL
}
