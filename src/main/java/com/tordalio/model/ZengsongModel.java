/*
 * Serializable record of an int num, toImei and fromImei strings and a zsTime string, each stored
 * and returned unchanged through its setter and getter.
 */
package com.tordalio.model;

import java.io.Serializable;

public class ZengsongModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 until setNum is called, and no range is checked.
	 */
	private int num;
	private String toImei;
	private String fromImei;
	private String zsTime;
	public String getToImei() {
		return toImei;
	}

	public void setToImei(String toImei) {
		this.toImei = toImei;
	}

	public String getFromImei() {
		return fromImei;
	}

	public void setFromImei(String fromImei) {
		this.fromImei = fromImei;
	}

	public String getZsTime() {
		return zsTime;
	}

	public void setZsTime(String zsTime) {
		this.zsTime = zsTime;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

}
