/*
 * Stateless class with just an empty public constructor.
 */
package com.soltelor.milemex.event;

public class SuijiDialogBtnClickEvent {
    public SuijiDialogBtnClickEvent() {

    }
}
