/*
 * Carries one ticket record with sentinel defaults (-1 for ints, empty strings) and moves it
 * between Android components through Parcelable. writeToParcel writes twelve fields, and the
 * Parcel constructor reads them back in the same order; CREATOR is the entry point the framework
 * uses to rebuild instances. equals and hashCode cover those same twelve fields on top of the
 * BaseReturn result from super. The remaining fields are plain bean properties set through their
 * own setters.
 */
package com.symedor.universal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.symedor.universal.model.base.BaseReturn;

public class TicketCashReturn extends BaseReturn implements Parcelable {


	/**
	 * Android finds this public static field by its exact name when unparceling; newArray supports
	 * typed arrays of this class.
	 */
	public static final Creator<TicketCashReturn> CREATOR = new Creator<TicketCashReturn>() {
		@Override
		public TicketCashReturn createFromParcel(Parcel in) {
			return new TicketCashReturn(in);
		}

		@Override
		public TicketCashReturn[] newArray(int size) {
			return new TicketCashReturn[size];
		}
	};

	/**
	 * -1 marks an id that has not been set; the other int fields use the same sentinel.
	 */
	private int ticketId = -1;//卡券id
	private int type = -1;
	private String typeName = "";
	private String useInfo = "";
	private String useLimit = "";
	/**
	 * Kept as text as received, for example "3.00"; nothing in this class parses it.
	 */
	private String amount = "";//3.00
	private int status = -1;
	private String statusName = "";// 使用状态名称
	private String invalidDt = "";//到期时间
	private boolean canUse = true;    // 默认可用
	private boolean isUse = false;// 是否被用户使用此卡券
	private String getRemark = "";
	private String beginValidDate = ""; // 开始时间
	private String endValidDate = ""; // 结束时间

	/**
	 * Only the exact string "1" counts as selected in isSelect(); the default "0" and any other
	 * value read as not selected.
	 */
	private String isSelect = "0";


	public TicketCashReturn() {
	}


	/**
	 * The argument order puts invalidDt before statusName, which differs from the field order. The
	 * fields this constructor does not take keep their initializer values, and seqFlag gets the
	 * BaseReturn default.
	 */
	public TicketCashReturn(int ticketId, int type, String typeName, String useInfo
			, String useLimit, String amount, int status, String invalidDt
			, String statusName, boolean canUse, boolean isUse, String getRemark) {
		this.ticketId = ticketId;
		this.type = type;
		this.typeName = typeName;
		this.useInfo = useInfo;
		this.useLimit = useLimit;
		this.amount = amount;
		this.status = status;
		this.invalidDt = invalidDt;
		this.statusName = statusName;
		this.canUse = canUse;
		this.isUse = isUse;
		this.getRemark = getRemark;
	}


	/**
	 * Must read in exactly the order writeToParcel writes, because a Parcel has no field names.
	 * Each boolean travels as one byte, and any nonzero byte reads back as true.
	 */
	protected TicketCashReturn(Parcel in) {
		ticketId = in.readInt();
		type = in.readInt();
		typeName = in.readString();
		useInfo = in.readString();
		useLimit = in.readString();
		amount = in.readString();
		status = in.readInt();
		statusName = in.readString();
		invalidDt = in.readString();
		canUse = in.readByte() != 0;
		isUse = in.readByte() != 0;
		getRemark = in.readString();
	}


	public int getTicketId() {
		return ticketId;
	}

	public void setTicketId(int ticketId) {
		this.ticketId = ticketId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getUseInfo() {
		return useInfo;
	}

	public void setUseInfo(String useInfo) {
		this.useInfo = useInfo;
	}

	public String getUseLimit() {
		return useLimit;
	}

	public void setUseLimit(String useLimit) {
		this.useLimit = useLimit;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getInvalidDt() {
		return invalidDt;
	}

	public void setInvalidDt(String invalidDt) {
		this.invalidDt = invalidDt;
	}

	public boolean isCanUse() {
		return canUse;
	}

	public void setCanUse(boolean canUse) {
		this.canUse = canUse;
	}

	public boolean isUse() {
		return isUse;
	}

	public void setIsUse(boolean isUse) {
		this.isUse = isUse;
	}

	public String getGetRemark() {
		return getRemark;
	}

	public void setGetRemark(String getRemark) {
		this.getRemark = getRemark;
	}

	/**
	 * Because of the getClass comparison, an instance never equals an instance of a subclass. The
	 * cheap primitive fields are compared first, then each string is compared null-safely, so null
	 * equals only null.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		TicketCashReturn that = (TicketCashReturn) o;

		if (ticketId != that.ticketId) return false;
		if (type != that.type) return false;
		if (status != that.status) return false;
		if (canUse != that.canUse) return false;
		if (isUse != that.isUse) return false;
		if (typeName != null ? !typeName.equals(that.typeName) : that.typeName != null)
			return false;
		if (useInfo != null ? !useInfo.equals(that.useInfo) : that.useInfo != null) return false;
		if (useLimit != null ? !useLimit.equals(that.useLimit) : that.useLimit != null)
			return false;
		if (amount != null ? !amount.equals(that.amount) : that.amount != null) return false;
		if (statusName != null ? !statusName.equals(that.statusName) : that.statusName != null)
			return false;
		if (invalidDt != null ? !invalidDt.equals(that.invalidDt) : that.invalidDt != null)
			return false;
		return getRemark != null ? getRemark.equals(that.getRemark) : that.getRemark == null;

	}

	/**
	 * Folds the same fields as equals, in the same order, with the usual 31 multiplier. Each null
	 * string contributes 0, and each boolean contributes 1 or 0.
	 */
	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + ticketId;
		result = 31 * result + type;
		result = 31 * result + (typeName != null ? typeName.hashCode() : 0);
		result = 31 * result + (useInfo != null ? useInfo.hashCode() : 0);
		result = 31 * result + (useLimit != null ? useLimit.hashCode() : 0);
		result = 31 * result + (amount != null ? amount.hashCode() : 0);
		result = 31 * result + status;
		result = 31 * result + (statusName != null ? statusName.hashCode() : 0);
		result = 31 * result + (invalidDt != null ? invalidDt.hashCode() : 0);
		result = 31 * result + (canUse ? 1 : 0);
		result = 31 * result + (isUse ? 1 : 0);
		result = 31 * result + (getRemark != null ? getRemark.hashCode() : 0);
		return result;
	}

	/**
	 * 0 means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is a contract with the Parcel constructor. A field added here needs a read
	 * at the same position there, or every later value shifts.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ticketId);
		dest.writeInt(type);
		dest.writeString(typeName);
		dest.writeString(useInfo);
		dest.writeString(useLimit);
		dest.writeString(amount);
		dest.writeInt(status);
		dest.writeString(statusName);
		dest.writeString(invalidDt);
		dest.writeByte((byte) (canUse ? 1 : 0));
		dest.writeByte((byte) (isUse ? 1 : 0));
		dest.writeString(getRemark);
	}


	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * Throws NullPointerException if setIsSelect(null) was called earlier.
	 */
	public boolean isSelect() {
		return isSelect.equals("1");
	}

	public String getEndValidDate() {
		return endValidDate;
	}

	public void setEndValidDate(String endValidDate) {
		this.endValidDate = endValidDate;
	}

	public String getBeginValidDate() {
		return beginValidDate;
	}

	public void setBeginValidDate(String beginValidDate) {
		this.beginValidDate = beginValidDate;
	}




}
