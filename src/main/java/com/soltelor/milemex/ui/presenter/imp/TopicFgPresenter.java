package com.soltelor.milemex.ui.presenter.imp;

import com.soltelor.milemex.ui.mvpview.MvpRecommendTopicView;

/**
 * The topics of the community tab: the recommended topics, the busiest first.
 */
public class TopicFgPresenter extends RecommendTopicPresenter {

    public TopicFgPresenter(MvpRecommendTopicView recommendTopicView) {
        super(recommendTopicView);
    }
}
