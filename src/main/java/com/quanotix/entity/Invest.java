/*
 * Holds one investment record as plain fields with a getter and setter each, and does no checking
 * or conversion of its own. Most values are strings, even number-like ones such as apr and
 * has_invested_amount, while amount is a long and status, order and period_unit are ints. The
 * nested CreditLevel keeps its own id and image filename beside the flat credit_ fields, and no
 * code here keeps the two in step.
 */
package com.quanotix.entity;

/**
 * Accessor names keep the fields' underscores, so under JavaBeans rules getAgency_name exposes a
 * property named agency_name; renaming one accessor alone changes that property name.
 */
public class Invest {
	private int period_unit;
	private String period;
	private String imageFilename;
	private String num;
	/**
	 * Independent of repayment_time; setting either Time value never touches the other.
	 */
	private Time time;
	private String no;
	private String invest_period;
	private String agency_name;
	/**
	 * Separate from credit_level_id and credit_image_filename: setCreditLevel does not update
	 * them, and their setters do not update this object.
	 */
	private CreditLevel creditLevel;
	private String order_sort;
	/**
	 * Held as a long while has_invested_amount is a String, so comparing the two needs that string
	 * parsed first.
	 */
	private long amount;
	private String has_invested_amount;
	/**
	 * An int that reads 0 until setStatus is called.
	 */
	private int status;
	private String repay_name;
	private String apr;
	private String id;
	private String name;
	private String product_id;
	private String product_name;
	private String product_filename;
	private String bonus;
	private String suggest;
	private String user_id;
	private String persistent;
	private String credit_level_id;
	private String credit_image_filename;
	private String credit_name;
	private String entityId;
	private Time repayment_time;
	private String bonus_type;
	private String lazy;
	private String is_show_agency_name;
	/**
	 * The explicit 0 matches the int default, so getOrder returns 0 for a record never given an
	 * order.
	 */
	private int order = 0;
	private String minAuditItems;
	private String minCreditScore;
	private String mustItems;
	private String isAllowOverdue;
	private String award_scale;
	/**
	 * Its accessors are isEnable and setEnable, so the bean property is named enable, not
	 * isEnable.
	 */
	private boolean isEnable;
	/**
	 * A String like most fields here; setDayBid stores any text without checking its format.
	 */
	private String dayBid;
	/**
	 * Both image filenames start as an empty string, so their getters return a non-null value
	 * before any set, unlike the other String fields.
	 */
	private String bid_image_filename="";
	private String small_image_filename="";
	private String loan_schedule;
	/**
	 * Defaults to false; it is read through getIs_hot, which uses the get prefix rather than is.
	 */
	private boolean is_hot;
	private String is_agency;
	private String title;
	
	/**
	 * Kept as a String and independent of repay_name; no lookup between them happens here.
	 */
	private String repayment_type_id;//还款方式id
	
	
	
	
	public String getInvest_period() {
		return invest_period;
	}
	public void setInvest_period(String invest_period) {
		this.invest_period = invest_period;
	}
	public String getAgency_name() {
		return agency_name;
	}
	public void setAgency_name(String agency_name) {
		this.agency_name = agency_name;
	}
	public long getAmount() {
		return amount;
	}
	/**
	 * Stores any long as given, including zero or negative values.
	 */
	public void setAmount(long amount) {
		this.amount = amount;
	}
	public String getApr() {
		return apr;
	}
	public void setApr(String apr) {
		this.apr = apr;
	}
	public String getAward_scale() {
		return award_scale;
	}
	public void setAward_scale(String award_scale) {
		this.award_scale = award_scale;
	}
	public String getBid_image_filename() {
		return bid_image_filename;
	}
	public void setBid_image_filename(String bid_image_filename) {
		this.bid_image_filename = bid_image_filename;
	}
	public String getBonus() {
		return bonus;
	}
	public void setBonus(String bonus) {
		this.bonus = bonus;
	}
	public String getBonus_type() {
		return bonus_type;
	}
	public void setBonus_type(String bonus_type) {
		this.bonus_type = bonus_type;
	}
	public CreditLevel getCreditLevel() {
		return creditLevel;
	}
	/**
	 * Stores the reference given, so later changes to that CreditLevel object show through
	 * getCreditLevel.
	 */
	public void setCreditLevel(CreditLevel creditLevel) {
		this.creditLevel = creditLevel;
	}
	public String getImageFilename() {
		return imageFilename;
	}
	public void setImageFilename(String imageFilename) {
		this.imageFilename = imageFilename;
	}
	public String getIsAllowOverdue() {
		return isAllowOverdue;
	}
	public void setIsAllowOverdue(String isAllowOverdue) {
		this.isAllowOverdue = isAllowOverdue;
	}
	public boolean isEnable() {
		return isEnable;
	}
	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}
	public String getLazy() {
		return lazy;
	}
	public void setLazy(String lazy) {
		this.lazy = lazy;
	}
	public String getMinAuditItems() {
		return minAuditItems;
	}
	public void setMinAuditItems(String minAuditItems) {
		this.minAuditItems = minAuditItems;
	}
	public String getMinCreditScore() {
		return minCreditScore;
	}
	public void setMinCreditScore(String minCreditScore) {
		this.minCreditScore = minCreditScore;
	}
	public String getMustItems() {
		return mustItems;
	}
	public void setMustItems(String mustItems) {
		this.mustItems = mustItems;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOrder_sort() {
		return order_sort;
	}
	public void setOrder_sort(String order_sort) {
		this.order_sort = order_sort;
	}
	public String getSuggest() {
		return suggest;
	}
	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}
	public Time getTime() {
		return time;
	}
	public void setTime(Time time) {
		this.time = time;
	}
	public String getCredit_image_filename() {
		return credit_image_filename;
	}
	public void setCredit_image_filename(String credit_image_filename) {
		this.credit_image_filename = credit_image_filename;
	}
	public String getCredit_level_id() {
		return credit_level_id;
	}
	public void setCredit_level_id(String credit_level_id) {
		this.credit_level_id = credit_level_id;
	}
	public String getCredit_name() {
		return credit_name;
	}
	public void setCredit_name(String credit_name) {
		this.credit_name = credit_name;
	}
	public String getDayBid() {
		return dayBid;
	}
	public void setDayBid(String dayBid) {
		this.dayBid = dayBid;
	}
	public String getEntityId() {
		return entityId;
	}
	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
	public String getHas_invested_amount() {
		return has_invested_amount;
	}
	public void setHas_invested_amount(String has_invested_amount) {
		this.has_invested_amount = has_invested_amount;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIs_agency() {
		return is_agency;
	}
	public void setIs_agency(String is_agency) {
		this.is_agency = is_agency;
	}
	public boolean getIs_hot() {
		return is_hot;
	}
	public void setIs_hot(boolean is_hot) {
		this.is_hot = is_hot;
	}
	public String getIs_show_agency_name() {
		return is_show_agency_name;
	}
	public void setIs_show_agency_name(String is_show_agency_name) {
		this.is_show_agency_name = is_show_agency_name;
	}
	public String getLoan_schedule() {
		return loan_schedule;
	}
	public void setLoan_schedule(String loan_schedule) {
		this.loan_schedule = loan_schedule;
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getPeriod() {
		return period;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	/**
	 * An int kept apart from the String period; neither setter changes the other.
	 */
	public int getPeriod_unit() {
		return period_unit;
	}
	public void setPeriod_unit(int period_unit) {
		this.period_unit = period_unit;
	}
	public String getPersistent() {
		return persistent;
	}
	public void setPersistent(String persistent) {
		this.persistent = persistent;
	}
	public String getProduct_filename() {
		return product_filename;
	}
	public void setProduct_filename(String product_filename) {
		this.product_filename = product_filename;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getRepay_name() {
		return repay_name;
	}
	public void setRepay_name(String repay_name) {
		this.repay_name = repay_name;
	}
	public Time getRepayment_time() {
		return repayment_time;
	}
	public void setRepayment_time(Time repayment_time) {
		this.repayment_time = repayment_time;
	}
	public String getSmall_image_filename() {
		return small_image_filename;
	}
	public void setSmall_image_filename(String small_image_filename) {
		this.small_image_filename = small_image_filename;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public String getRepayment_type_id() {
		return repayment_type_id;
	}
	public void setRepayment_type_id(String repayment_type_id) {
		this.repayment_type_id = repayment_type_id;
	}





	/**
	 * Non-static inner class, so each CreditLevel holds a reference to an enclosing Invest and is
	 * created through one, as in invest.new CreditLevel(); its two String fields start null.
	 */
	public class CreditLevel{
		private String id;
		private String image_filename;
		/**
		 * Returns this level's own id, which can differ from the outer credit_level_id since
		 * nothing copies one into the other.
		 */
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getImage_filename() {
			return image_filename;
		}
		public void setImage_filename(String image_filename) {
			this.image_filename = image_filename;
		}
		
		
	}

}
