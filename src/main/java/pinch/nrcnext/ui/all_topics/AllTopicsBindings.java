/*
 * Static helpers that pass a settings preferences object and a topics repository to a
 * TopicsViewModelFactory through its setters, each call only setting one field.
 */
package pinch.nrcnext.ui.all_topics;

import app.repository.TopicsRepository;
import pinch.nrcnext.ui.settings.SettingsPreferences;

public final class AllTopicsBindings {
  public static void injectSettingsManager(TopicsViewModelFactory factory,
      SettingsPreferences preferences) {
    factory.setSettingsManager(preferences);
  }

  public static void injectTopicsRepo(TopicsViewModelFactory factory,
      TopicsRepository topicsRepository) {
    factory.setTopicsRepo(topicsRepository);
  }
}
