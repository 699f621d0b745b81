/*
 * Holds a vendor id and a phone string set only by the constructor; the class declares no
 * accessors for them.
 */
package com.example.am.model;

public class RegisterQueryRequestBody {

	/**
	 * 商家id
	 */
	private String vendorId;

	/**
	 * 法人个人手机
	 */
	private String legalPersonPhone;

	public RegisterQueryRequestBody(String vendorId, String legalPersonPhone) {

		this.vendorId = vendorId;
		this.legalPersonPhone = legalPersonPhone;
	}
}
