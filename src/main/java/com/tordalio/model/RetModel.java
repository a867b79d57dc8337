/*
 * Serializable result carrier for an int status, a message, a user-info string and two flags,
 * filled through setters and read back unchanged.
 */
package com.tordalio.model;

import java.io.Serializable;

public class RetModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int status;
	private String msg;
	/**
	 * Stores a String, not a model object.
	 */
	private String userInfoModel;
	private boolean isChannelOpen;
	private boolean zsRecord;
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getUserInfoModel() {
		return userInfoModel;
	}
	public void setUserInfoModel(String stringModel) {
		this.userInfoModel = stringModel;
	}
	public boolean isChannelOpen() {
		return isChannelOpen;
	}
	public void setChannelOpen(boolean isChannelOpen) {
		this.isChannelOpen = isChannelOpen;
	}
	/**
	 * 是否有赠送记录
	 */
	public void setZsRecord(boolean zsRecord) {
		this.zsRecord = zsRecord;
	}
	
	/**
	 * Getter for the flag stored by setZsRecord; it reads false until that setter is called.
	 */
	public boolean hasZsRecord(){
		return zsRecord;
	}
}
