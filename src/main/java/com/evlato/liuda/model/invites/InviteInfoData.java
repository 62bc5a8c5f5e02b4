package com.evlato.liuda.model.invites;

public class InviteInfoData {

	public int num = 0;        // 邀请人次
	public String avatar = "";         // 用户头像
	public int balance = 0;        // 邀请收益
	public String rank = "";           // 排名
	public String app_invite_code = "";        // 邀请码
	public String invite_code = "";        // old邀请码
	public int is_invite = 0;          // 0未输入邀请码，1已输入邀请码
	public String username = "";       // 用户名
	public String inviter_avatar = ""; // 上级用户头像
	public String inviter_username = "";       // 上级用户名
	/**
	 * Text field; nothing in this class derives it from the int balance.
	 */
	public String balance_yuan = "";       // 收益，单位：元
	
	/**
	 * Restores every initializer value: 0 for counts, flags and balance, empty text for the rest.
	 */
	public void clear(){
		num = 0;        // 邀请人次
		avatar = "";         // 用户头像
		balance = 0;        // 邀请收益
		rank = "";           // 排名
		app_invite_code = "";        // 邀请码
		invite_code = "";        // old邀请码
		is_invite = 0;          // 0未输入邀请码，1已输入邀请码
		username = "";       // 用户名
		inviter_avatar = ""; // 上级用户头像
		inviter_username = "";       // 上级用户名
		balance_yuan = "";       // 收益，单位：元
	}

}
