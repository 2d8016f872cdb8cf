/*
 * Plain holder for seven menu entry strings, one per field, each read and written through a
 * matching getter and setter without checks, so any value, null included, is stored as given.
 */
package com.quabelio.business.bean;

public class MenuListBean {

	/**
	 * Each field stays null until its setter is called, and its getter returns whatever was set
	 * last.
	 */
	private String dashboard;
	private String earnRewards;		
	private String redeemRewards;
	private String reservation;
	private String giftCard;
	private String rewardsWeOffer;
	private String support;

	public String getDashboard() {
		return dashboard;
	}

	public void setDashboard(String dashboard) {
		this.dashboard = dashboard;
	}

	public String getEarnRewards() {
		return earnRewards;
	}

	public void setEarnRewards(String earnRewards) {
		this.earnRewards = earnRewards;
	}

	public String getRedeemRewards() {
		return redeemRewards;
	}

	public void setRedeemRewards(String redeemRewards) {
		this.redeemRewards = redeemRewards;
	}

	public String getReservation() {
		return reservation;
	}

	public void setReservation(String reservation) {
		this.reservation = reservation;
	}	

	public String getGiftCard() {
		return giftCard;
	}

	public void setGiftCard(String giftCard) {
		this.giftCard = giftCard;
	}	

	public String getRewardsWeOffer() {
		return rewardsWeOffer;
	}

	public void setRewardsWeOffer(String rewardsWeOffer) {
		this.rewardsWeOffer = rewardsWeOffer;
	}

	public String getSupport() {
		return support;
	}

	public void setSupport(String support) {
		this.support = support;
	}	
	

}
