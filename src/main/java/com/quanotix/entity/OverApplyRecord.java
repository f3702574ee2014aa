/*
 * An over-limit loan application record that can be passed between screens as a Parcelable.
 */
package com.quanotix.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 超额借款申请记录, 以 "parcel" 传给申请详情页
 */
public class OverApplyRecord implements Parcelable {
	private long id;
	private String amount;// 申请金额
	private Time time;// 申请时间
	private int status;// 0审核中 1已通过 2未通过 3待审核
	private String reason;// 申请原因

	public OverApplyRecord() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: id, amount, time, status,
	 * reason. Changing one side without the other misreads every later field.
	 */
	protected OverApplyRecord(Parcel in) {
		id = in.readLong();
		amount = in.readString();
		// A Time is always created here, so time is never null after a round trip; a record
		// written with a null time comes back with a time of 0.
		time = new Time();
		time.setTime(in.readLong());
		status = in.readInt();
		reason = in.readString();
	}

	/**
	 * Android looks up this static CREATOR by name to rebuild records from a Parcel.
	 */
	public static final Creator<OverApplyRecord> CREATOR = new Creator<OverApplyRecord>() {
		@Override
		public OverApplyRecord createFromParcel(Parcel in) {
			return new OverApplyRecord(in);
		}

		@Override
		public OverApplyRecord[] newArray(int size) {
			return new OverApplyRecord[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(amount);
		dest.writeLong(time == null ? 0 : time.getTime());
		dest.writeInt(status);
		dest.writeString(reason);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public Time getTime() {
		return time;
	}

	public void setTime(Time time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

}
