/*
 * Holds a country's code and name as a plain public pair.
 */
package com.velnotro.wayisdkui.classdef;

public class CountryInfo {
	public String code = "";
	public String name = "";
	
	public CountryInfo(String code, String name) {
		this.code = code;
		this.name = name;
	}
}
