/*
 * Declares an empty class, with no fields or methods defined here.
 */
package com.soltelor.milemex.model.user;

public class UserDetailInfo {

}
