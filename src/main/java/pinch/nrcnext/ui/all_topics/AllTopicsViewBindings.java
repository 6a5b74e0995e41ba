package pinch.nrcnext.ui.all_topics;

import app.repository.SessionManager;
import app.repository.TopicsRepository;

public final class AllTopicsViewBindings {
  /**
   * These only set fields on the factory. The method names do not describe any extra work.
   */
  public static void bindLoader(TopicsViewModelFactory2 factory,
      TopicsRepository topicsRepository) {
    factory.setTopicsRepo(topicsRepository);
  }

  public static void bindAdapter(TopicsViewModelFactory2 factory,
      SessionManager sessionManager) {
    factory.setUserRepo(sessionManager);
  }
}
