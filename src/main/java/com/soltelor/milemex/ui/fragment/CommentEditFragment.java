/*
 * initWidgets finds the comment box, its CommentEditText and its send button in mRootView, and
 * listens for the send click. A send with non-blank text goes to the subclass's postComment and
 * then closes the box. showCommentLayout and hideCommentLayout always change visibility and the
 * soft keyboard together.
 */
package com.soltelor.milemex.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.presenter.BaseFragmentPresenter;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.ui.widgets.CommentEditText;

/**
 * Community fragment with a comment box at its bottom: showCommentLayout opens it, the send button
 * hands the text to postComment, in reply to mReplyUser's comment mReplyCommentId when those are
 * set.
 */
public abstract class CommentEditFragment<T, P extends BaseFragmentPresenter<T>> extends UMengBaseFragment<T, P>
        implements View.OnClickListener {

    protected View mCommentLayout;
    protected CommentEditText mCommentEditText;
    protected View mCommentSendView;

    protected CommUser mReplyUser;
    /**
     * Starts as an empty string rather than null, so subclasses can test it with isEmpty.
     */
    protected String mReplyCommentId = "";

    @Override
    protected void initWidgets() {
        // mRootView must already be inflated when initWidgets runs, or these lookups return null.
        mCommentLayout = mRootView.findViewById(R.id.comment_edit_layout);
        mCommentEditText = (CommentEditText) mRootView.findViewById(R.id.comment_edittext);
        mCommentSendView = mRootView.findViewById(R.id.comment_send_button);
        mCommentSendView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.comment_send_button) {
            // Surrounding whitespace is trimmed first, so a box holding only spaces counts as
            // empty.
            String content = mCommentEditText.getText().toString().trim();
            // An empty comment is not sent; the box stays open.
            if (!TextUtils.isEmpty(content)) {
                postComment(content);
                // The box is hidden right after the text is handed off, without waiting for the
                // outcome of postComment.
                hideCommentLayout();
            }
        }
    }

    protected abstract void postComment(String content);

    protected void showCommentLayout() {
        mCommentLayout.setVisibility(View.VISIBLE);
        // Focus is requested before showSoftInput so the keyboard opens for this edit text.
        mCommentEditText.requestFocus();
        getInputMethodManager().showSoftInput(mCommentEditText, 0);
    }

    protected void hideCommentLayout() {
        mCommentLayout.setVisibility(View.GONE);
        // The edit text's window token names the window whose keyboard is closed.
        getInputMethodManager().hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
    }

    private InputMethodManager getInputMethodManager() {
        // Uses getActivity, so the fragment must be attached whenever the box is shown or hidden.
        return (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
