/*
 * Declares an empty public class with no fields or methods.
 */
package com.soltelor.milemex.common;

public class MileMexDownkoadManagerlISTENER {

}
