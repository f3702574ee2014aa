/*
 * Builds two class-wide ChannelItem lists when the class loads: six default user entries and an
 * empty other list. Both are public, static and shared by every caller.
 */
package com.quanotix.entity;

import java.util.ArrayList;
import java.util.List;

public class ChannelManage {
	/** 默认的用户选择频道列表 */
	public static List<ChannelItem> defaultUserChannels;
	/** 默认的其他频道列表 */
	public static List<ChannelItem> defaultOtherChannels;
	private boolean userExist = false;
	static {
		// Runs once when the class loads, so both lists exist before any read; the entries get
		// first and third arguments 1 to 6 and a fourth argument of 1.
		defaultUserChannels = new ArrayList<ChannelItem>();
		defaultUserChannels.add(new ChannelItem(1, "用户资料", 1, 1));
		defaultUserChannels.add(new ChannelItem(2, "详细描述", 2, 1));
		defaultUserChannels.add(new ChannelItem(3, "CBO风控审核", 3, 1));
		defaultUserChannels.add(new ChannelItem(4, "必审资料", 4, 1));
		defaultUserChannels.add(new ChannelItem(5, "历史记录", 5, 1));
		defaultUserChannels.add(new ChannelItem(6, "投标记录", 6, 1));
		defaultOtherChannels = new ArrayList<ChannelItem>();
	}

	
	public static ChannelManage channelManage;

	
}
