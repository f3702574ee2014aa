/*
 * Wraps the server's date object; time holds the epoch milliseconds.
 */
package com.quanotix.entity;

/**
 * 服务端日期对象 {"time": 毫秒}
 */
public class Time {
	private long time;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
