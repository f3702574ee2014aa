/*
 * One audit subject of a debt right, with its detail lines.
 */
package com.quanotix.entity;

import java.util.List;

/**
 * 债权详情
 */
public class DebtRightDetail {
	private String auditSubjectName;// 审核科目名称
	/**
	 * Plain text lines; this stays null when the reply has no list.
	 */
	private List<String> list;// 明细

	public String getAuditSubjectName() {
		return auditSubjectName;
	}

	public void setAuditSubjectName(String auditSubjectName) {
		this.auditSubjectName = auditSubjectName;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

}
