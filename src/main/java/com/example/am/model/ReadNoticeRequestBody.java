package com.example.am.model;

public class ReadNoticeRequestBody {

	/**
	 * 商家编号
	 */
	private String vendorId;

	/**
	 * 用户编号
	 */
	private String loginUserId;

	/**
	 * 消息ID
	 */
	private String msgId;

	/**
	 * 构造函数
	 *
	 * @param vendorId
	 *            商家编号
	 * @param loginUserId
	 *            用户编号
	 * @param msgId
	 *            消息ID
	 */
	public ReadNoticeRequestBody(String vendorId, String loginUserId, String msgId) {
		// All three identifiers are strings, stored without checks. Null is accepted.
		this.vendorId = vendorId;
		this.loginUserId = loginUserId;
		this.msgId = msgId;
	}
}
