/*
 * Carries four lists as one object: bank code names, bank code ids, cities and provinces, each
 * null until set. Getters return the stored list itself, so changes a caller makes to it appear
 * here.
 */
package com.quanotix.entity;

import java.util.List;

public class BankCreateInfo {
	
	private List<String> bankCodeNames;
	/**
	 * Nothing links this list to bankCodeNames; their sizes and order are not checked against each
	 * other.
	 */
	private List<Integer>bankCodeIds;
	private List<City>cityList;
	private List<NameId>provinces;
	public List<String> getBankCodeNames() {
		return bankCodeNames;
	}
	public void setBankCodeNames(List<String> bankCodeNames) {
		this.bankCodeNames = bankCodeNames;
	}
	public List<Integer> getBankCodeIds() {
		return bankCodeIds;
	}
	public void setBankCodeIds(List<Integer> bankCodeIds) {
		this.bankCodeIds = bankCodeIds;
	}
	public List<City> getCityList() {
		return cityList;
	}
	public void setCityList(List<City> cityList) {
		this.cityList = cityList;
	}
	public List<NameId> getProvinces() {
		return provinces;
	}
	public void setProvinces(List<NameId> provinces) {
		this.provinces = provinces;
	}
	
	

}
