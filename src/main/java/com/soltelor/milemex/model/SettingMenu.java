/*
 * Pairs a menu label with an int icon id, set through the constructor or the setters; it has no
 * Gson annotations and is not Serializable.
 */
package com.soltelor.milemex.model;

/**
 * 设置页面的菜单项
 */
public class SettingMenu {

	private String menuName;
	private int menuIcoResId;

	public SettingMenu(String menuName, int menuIcoResId) {
		super();
		this.menuName = menuName;
		this.menuIcoResId = menuIcoResId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public int getMenuIcoResId() {
		return menuIcoResId;
	}

	public void setMenuIcoResId(int menuIcoResId) {
		this.menuIcoResId = menuIcoResId;
	}
	
	
}
