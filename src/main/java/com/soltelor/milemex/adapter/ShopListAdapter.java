/*
 * Empty placeholder class with no members or behavior.
 */
package com.soltelor.milemex.adapter;

public class ShopListAdapter {
}
