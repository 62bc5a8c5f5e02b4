package com.evlato.liuda.model.finance;

public class PayWayData {
	public String account_name = "";
	public String account = "";
	public String userid = "";
	public int status = 0;        //status:1是正常；2是删除；
	public int plattype = 1;    //plattype:1是支付宝；2是微信
	public int id = 0;
	public int isdefault = 0;          // 1是默认账户
	public long createtime = 0;
	
	/**
	 * plattype resets to 1, its initializer value, while status and isdefault go back to 0.
	 */
	public void clear() {
		account_name = "";
		account = "";
		userid = "";
		status = 0;
		plattype = 1;
		id = 0;
		isdefault = 0;
		createtime = 0;
	}
}
