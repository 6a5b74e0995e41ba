/*
 * Builds the app's core services, each from a Context and at most a couple of other services.
 * Every function except the credential store one constructs a new object per call, so sharing an
 * instance depends on the caller's scoping.
 */
package app.di.providers

import android.content.Context
import app.repository.IssueFeedRepository
import app.state.IssueStateMachine
import dagger.Lazy
import pinch.nrcnext.app.NRCDeviceId
import pinch.nrcnext.autodownload.OpenIssueTracker
import pinch.nrcnext.billing.BillingManager
import pinch.nrcnext.storage.authentication.CredentialStore
import pinch.nrcnext.ui.frontpage.StartupFlagHolder
import pinch.nrcnext.ui.settings.SettingsPreferences

/**
 * Core app services - open issue tracking, DeviceId, BillingManager, SettingsManager,
 * UserAccountManager, IssueStateMachine, front page state.
 */
object ServiceProviders {

    /**
     * Takes the feed repository as a Lazy because IssueFeedRepository itself needs these
     * SettingsPreferences.
     */
    fun provideSettingsManager(
        context: Context,
        apiDelegate: ApiProvider,
        feedRepositoryLazy: Lazy<IssueFeedRepository>
    ): SettingsPreferences = SettingsPreferences(context, apiDelegate, feedRepositoryLazy)

    fun provideAutoDownloadManager(
        context: Context,
        settingsManager: SettingsPreferences
    ): OpenIssueTracker {
        // The file name is the on-disk key: renaming it leaves previously saved values in the old
        // file, unread.
        val storage = context.getSharedPreferences("openIssueLastDate.pref", Context.MODE_PRIVATE)
        return OpenIssueTracker(storage, settingsManager)
    }

    fun provideBillingManager(
        context: Context
    ): BillingManager = BillingManager(context)

    fun provideUserAccountManager(
        context: Context
    ): CredentialStore = CredentialStore.createStore(context)

    fun provideFrontPageViewModel(): StartupFlagHolder =
        StartupFlagHolder()

    fun provideDeviceId(context: Context): NRCDeviceId = NRCDeviceId(context)

    fun provideIssueStateMachine(): IssueStateMachine = IssueStateMachine()

}
