package pinch.nrcnext.ui.all_topics;

import app.repository.SessionManager;
import app.repository.TopicsRepository;

public final class AllTopicsViewBindings {
  /**
   * These only set fields on the factory, each named inject<Field> after the field it sets.
   */
  public static void injectTopicsRepo(TopicsViewModelFactory2 factory,
      TopicsRepository topicsRepository) {
    factory.setTopicsRepo(topicsRepository);
  }

  public static void injectUserRepo(TopicsViewModelFactory2 factory,
      SessionManager sessionManager) {
    factory.setUserRepo(sessionManager);
  }
}
