/*
 * Immutable pair of a menu label and an int icon value, both set once in the constructor.
 */
package com.soltelor.milemex.model;

public class Menu {
	
	private final String menuName;
	private final int menuIco;

	public Menu(String menuName, int menuIco) {
		super();
		this.menuName = menuName;
		this.menuIco = menuIco;
	}

	public String getMenuName() {
		return menuName;
	}

	public int getMenuIco() {
		return menuIco;
	}
	
}
