package com.example.am.model;

public class QueryFaceDeviceRequest {

	/**
	 * 商家编号
	 */
	private String vendorId;

	/**
	 * 构造函数
	 *
	 * @param vendorId
	 *            商家编号
	 */
	public QueryFaceDeviceRequest(String vendorId) {

		// Stored as given, null included. No accessor reads or changes it.
		this.vendorId = vendorId;

	}
}
