/*
 * Holds an AuditItem plus two strings and a visibility flag, each with a plain getter and setter
 * and no logic.
 */
package com.quanotix.entity;

public class SubjectEntity {
	/**
	 * Has no access modifier, so code in the same package can read or replace it without the
	 * accessors.
	 */
	AuditItem auditItem;
	private String strItems;
	private String strStatus;
	private boolean isVisible;
	
	

	public String getStrItems() {
		return strItems;
	}

	public void setStrItems(String strItems) {
		this.strItems = strItems;
	}

	public String getStrStatus() {
		return strStatus;
	}

	public void setStrStatus(String strStatus) {
		this.strStatus = strStatus;
	}
	
	public boolean isVisible() {
		return isVisible;
	}

	public void setIsVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
	
	

	public AuditItem getAuditItem() {
		return auditItem;
	}

	public void setAuditItem(AuditItem auditItem) {
		this.auditItem = auditItem;
	}



	/**
	 * Non-static inner class: an AuditItem needs an enclosing SubjectEntity, as in subject.new
	 * AuditItem().
	 */
	public class AuditItem{
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
	
}
