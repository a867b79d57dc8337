/*
 * Serializable holder for an lpName, an int state and a dhTime string, each stored and returned
 * unchanged through a getter and setter pair.
 */
package com.tordalio.model;

import java.io.Serializable;

public class DuihuanModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String lpName;
	/**
	 * Stays 0 until setState is called, and no range is checked.
	 */
	private int state;
	private String dhTime;
	public String getLpName() {
		return lpName;
	}

	public void setLpName(String lpName) {
		this.lpName = lpName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getDhTime() {
		return dhTime;
	}

	public void setDhTime(String dhTime) {
		this.dhTime = dhTime;
	}

}
