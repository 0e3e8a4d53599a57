/*
 * Package-visible row and column fields, with no methods.
 */
package com.soltelor.milemex.widget.largeimage;

/**
 * 切片在图片上的行列
 */
public class Position {
    int row;
    int col;
}
