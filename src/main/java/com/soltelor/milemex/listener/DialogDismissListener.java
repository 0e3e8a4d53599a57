/*
 * Single no-argument callback that implementers supply for a dialog-dismiss event.
 */
package com.soltelor.milemex.listener;

public interface DialogDismissListener {
	void onDialogDismiss();
}
