/*
 * Callbacks receiving a ready-made likes text and a signal that comments finished loading.
 */
package com.soltelor.milemex.ui.mvpview;

public interface MvpFeedDetailView {
    void fetchLikesComplete(String likesText);

    void fetchCommentsComplete();
}
