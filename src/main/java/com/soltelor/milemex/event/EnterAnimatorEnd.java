/*
 * Stateless marker event with only a no-argument constructor.
 */
package com.soltelor.milemex.event;

/**
 * @see: 进入动画执行完毕
 */
public class EnterAnimatorEnd {
    public EnterAnimatorEnd() {

    }
}
