/*
 * Base for model objects such as TicketCashReturn, holding a seqFlag string that defaults to the
 * creation time formatted by DateFormatUtils and can be replaced.
 */
package com.symedor.universal.model.base;

import com.symedor.util.java.constant.DatetimeFormat;
import com.symedor.util.java.lang.DateFormatUtils;

public class BaseReturn {

	/**
	 * Evaluated once per instance at construction, so two objects built at different moments get
	 * different default values.
	 */
	private String seqFlag = DateFormatUtils.formatNow(DatetimeFormat.YYYYMMDDHHMMSSS);

	public BaseReturn() {
	}

	public BaseReturn(String seqFlag) {
		this.seqFlag = seqFlag;
	}

	public String getSeqFlag() {
		return seqFlag;
	}

	public void setSeqFlag(String seqFlag) {
		this.seqFlag = seqFlag;
	}

}
