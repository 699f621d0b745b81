/*
 * Holds a vendor id and a phone string set once in the constructor; no method reads or changes
 * them afterward.
 */
package com.example.am.model;

public class RegisterInfoRequestBody {

	/**
	 * 商家id
	 */
	private String vendorId;

	/**
	 * 法人个人手机
	 */
	private String legalPersonPhone;

	public RegisterInfoRequestBody(String vendorId, String legalPersonPhone) {

		this.vendorId = vendorId;
		this.legalPersonPhone = legalPersonPhone;

	}

}
