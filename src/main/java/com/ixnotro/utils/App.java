/*
 * Holds one promoted app's id, title, slogan, package name and icon path, all set only in the
 * constructor and read through getters.
 */
package com.ixnotro.utils;

/**
 * One promoted app of the ad config.
 */
public class App {

	private int id;
	private String title;
	private String slogan;
	private String packageName;
	private String iconPath;

	public App(int id, String title, String slogan, String packageName, String iconPath) {
		this.id = id;
		this.title = title;
		this.slogan = slogan;
		this.packageName = packageName;
		this.iconPath = iconPath;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSlogan() {
		return slogan;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getIconPath() {
		return iconPath;
	}
}
