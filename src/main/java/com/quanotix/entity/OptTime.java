/*
 * Wraps an operation time as epoch milliseconds, in the same shape as Time.
 */
package com.quanotix.entity;

/**
 * 操作时间 {"time": 毫秒}
 */
public class OptTime {
	private long time;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
