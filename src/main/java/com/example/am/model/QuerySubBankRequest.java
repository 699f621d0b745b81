package com.example.am.model;

public class QuerySubBankRequest {

	/**
	 * 支行名称
	 */
	private String fuzzyBranchName;

	/**
	 * 总行Id
	 */
	private int bankId;

	/**
	 * 省代码
	 */
	private String provinceCode;

	/**
	 * 城市代码
	 */
	private String cityCode;

	/**
	 * @param fuzzyBranchName
	 *            支行名称
	 * @param bankId
	 *            总行Id
	 * @param provinceCode
	 *            省代码
	 * @param cityCode
	 *            城市代码
	 */
	public QuerySubBankRequest(String fuzzyBranchName, int bankId, String provinceCode, String cityCode) {

		// Values are kept as passed, null included. There are no accessors to read or change them
		// afterwards.
		this.fuzzyBranchName = fuzzyBranchName;
		this.bankId = bankId;
		this.provinceCode = provinceCode;
		this.cityCode = cityCode;

	}

}
