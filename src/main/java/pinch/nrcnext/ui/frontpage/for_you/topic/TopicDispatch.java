/*
 * Passes the topics repository to the topic view-model factory's setter and keeps no state.
 */
package pinch.nrcnext.ui.frontpage.for_you.topic;

import app.repository.TopicsRepository;

public final class TopicDispatch {
    public static void injectTopicsRepository(TopicViewModelFactory vm, TopicsRepository repo) {
        vm.setTopicsRepository(repo);
    }
}
