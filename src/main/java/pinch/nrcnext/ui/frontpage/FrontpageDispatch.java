package pinch.nrcnext.ui.frontpage;

import pinch.nrcnext.ui.settings.SettingsPreferences;

public final class FrontpageDispatch {
    /**
     * Nothing is dispatched. The startup flag holder is only passed to the factory's setter.
     */
    public static void dispatchState(FrontpageViewModelFactory vm, StartupFlagHolder repo) {
        vm.setStartupFlagsHolder(repo);
    }

    public static void bindSetting(FrontpageViewModelFactory vm, SettingsPreferences manager) {
        vm.setSettingsManager(manager);
    }
}
