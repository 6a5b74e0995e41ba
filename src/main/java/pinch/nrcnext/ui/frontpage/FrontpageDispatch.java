package pinch.nrcnext.ui.frontpage;

import pinch.nrcnext.ui.settings.SettingsPreferences;

public final class FrontpageDispatch {
    /**
     * The startup flag holder is only passed to the factory's setter.
     */
    public static void injectStartupFlagsHolder(FrontpageViewModelFactory vm, StartupFlagHolder repo) {
        vm.setStartupFlagsHolder(repo);
    }

    public static void injectSettingsManager(FrontpageViewModelFactory vm, SettingsPreferences manager) {
        vm.setSettingsManager(manager);
    }
}
