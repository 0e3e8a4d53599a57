/*
 * Empty class with no fields or methods.
 */
package com.soltelor.milemex.model.user;

public class CollectModel {
}
