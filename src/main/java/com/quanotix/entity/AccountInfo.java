/*
 * Holds a borrower's basic profile as the server sends it, together with the option lists needed
 * to show it. Name, sex, age and ID number are plain text. Province, city, education, marriage,
 * house and car are stored as numeric ids, each to be matched against the id of an entry in its
 * paired list. Because the lists travel in the same object, one reply is enough to render every
 * choice.
 */
package com.quanotix.entity;

import java.util.List;

/**
 * 借款人基本信息, 各状态为编号, 名称从附带的列表中查找
 */
public class AccountInfo {
	private String realName;// 姓名
	private String sex;// 性别
	/**
	 * Age is kept as text, not as a number.
	 */
	private String age;// 年龄
	private String idNo;// 身份证号
	/**
	 * Matched against NameId.id in provinceList; if the key is absent, the int stays at 0.
	 */
	private int registedPlacePro;// 户籍省份
	/**
	 * Matched against City.id in cityList; each City also carries a province_id that links it back
	 * to registedPlacePro.
	 */
	private int registedPlaceCity;// 户籍城市
	/**
	 * Education, marriage, house and car ids pair with educationsList, maritalsList, housesList
	 * and carList, in that order.
	 */
	private int higtestEdu;// 文化程度
	private int maritalStatus;// 婚姻状况
	private int housrseStatus;// 房产情况
	private int carStatus;// 车产情况
	private List<NameId> provinceList;
	/**
	 * Unlike the other lists, its entries are City objects, so they can be narrowed to one
	 * province by province_id.
	 */
	private List<City> cityList;
	private List<NameId> educationsList;
	private List<NameId> maritalsList;
	private List<NameId> housesList;
	private List<NameId> carList;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public int getRegistedPlacePro() {
		return registedPlacePro;
	}

	public void setRegistedPlacePro(int registedPlacePro) {
		this.registedPlacePro = registedPlacePro;
	}

	public int getRegistedPlaceCity() {
		return registedPlaceCity;
	}

	public void setRegistedPlaceCity(int registedPlaceCity) {
		this.registedPlaceCity = registedPlaceCity;
	}

	public int getHigtestEdu() {
		return higtestEdu;
	}

	public void setHigtestEdu(int higtestEdu) {
		this.higtestEdu = higtestEdu;
	}

	public int getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(int maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public int getHousrseStatus() {
		return housrseStatus;
	}

	public void setHousrseStatus(int housrseStatus) {
		this.housrseStatus = housrseStatus;
	}

	public int getCarStatus() {
		return carStatus;
	}

	public void setCarStatus(int carStatus) {
		this.carStatus = carStatus;
	}

	public List<NameId> getProvinceList() {
		return provinceList;
	}

	public void setProvinceList(List<NameId> provinceList) {
		this.provinceList = provinceList;
	}

	public List<City> getCityList() {
		return cityList;
	}

	public void setCityList(List<City> cityList) {
		this.cityList = cityList;
	}

	public List<NameId> getEducationsList() {
		return educationsList;
	}

	public void setEducationsList(List<NameId> educationsList) {
		this.educationsList = educationsList;
	}

	public List<NameId> getMaritalsList() {
		return maritalsList;
	}

	public void setMaritalsList(List<NameId> maritalsList) {
		this.maritalsList = maritalsList;
	}

	public List<NameId> getHousesList() {
		return housesList;
	}

	public void setHousesList(List<NameId> housesList) {
		this.housesList = housesList;
	}

	public List<NameId> getCarList() {
		return carList;
	}

	public void setCarList(List<NameId> carList) {
		this.carList = carList;
	}

}
