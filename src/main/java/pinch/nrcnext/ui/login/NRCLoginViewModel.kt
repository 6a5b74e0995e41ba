/*
 * Runs login for a screen and exposes the authentication state and a logged-in flag as LiveData.
 * Each sign-in path first posts an empty resource. It then subscribes an Rx chain whose disposable
 * is registered with the base view model. When the chain ends, it posts success(true) or error(e,
 * false) on the main thread. Google sign-in flows from attemptSilentGoogleAuthenticate through
 * handleGoogleSignInResult into the private authenticate(idToken).
 */
package pinch.nrcnext.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.events.BaseViewModel
import app.repository.IssueFeedRepository
import app.repository.SessionManager
import app.resource.Resource as NRCResource
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import pinch.nrcnext.extensions.toMainThread
import pinch.nrcnext.extensions.toSingle
import pinch.nrcnext.model.api.NRCUserSession
import pinch.nrcnext.model.user.UserCredentials
import pinch.nrcnext.network.NRCLoginException
import retrofit2.HttpException

class NRCLoginViewModel(
    private val userRepo: SessionManager,
    private val feedRepo : IssueFeedRepository
) : BaseViewModel() {

    private val _authentication: MutableLiveData<NRCResource<Boolean>> = MutableLiveData()
    private val _isUserLoggedIn : MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Mirrors the repository's logged-in stream into _isUserLoggedIn while the view model lives;
     * values are set on the main thread because LiveData.value may only be set there.
     */
    init {
        addDisposable(
            userRepo.observeLoggedIn()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _isUserLoggedIn.value = it }
        )
    }

    private fun authenticate(idToken: String) =
        _authentication.run {
            // The empty state marks a login in progress, so observers see it before any result
            // arrives.
            value = NRCResource.empty()
            addDisposable (
                userRepo.loginWithGoogle(idToken)
                    .onErrorResumeNext(SessionErrorMapper.instance)
                    .flatMapCompletable(CallbackAdapter(userRepo::ignoreSession))
                    .toMainThread()
                    .subscribe(
                        { value = NRCResource.success(true) },
                        { e -> value = NRCResource.error(e, false) }
                    )
            )
        }

    fun attemptSilentGoogleAuthenticate(task: Task<GoogleSignInAccount>) =
        _authentication.run {
            value = NRCResource.empty()
            // The task is awaited on an io thread; on success, handleGoogleSignInResult re-reads
            // the task instead of using the emitted account, and any failure is reported as
            // NRCSilentLoginException, not NRCLoginException.
            addDisposable(task.toSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { handleGoogleSignInResult(task) },
                    { value = NRCResource.error(NRCSilentLoginException, false) }
                )
            )
        }

    /**
     * Single shared error value reported when the silent Google sign-in task fails.
     */
    object NRCSilentLoginException : RuntimeException()



    /**
     * Each step starts only after the previous one completes, and an error skips the rest, so
     * credentials are saved only after a successful login and success is posted only after the
     * feed fetch finishes.
     */
    fun authenticate(credentials: UserCredentials) =
        _authentication.run {
            value = NRCResource.empty()
            addDisposable(
                userRepo.loginWithCredentials(credentials)
                    .onErrorResumeNext(UnauthorizedErrorMapper.instance)
                    .flatMapCompletable(CallbackAdapter(userRepo::ignoreSession))
                    .andThen(userRepo.saveCredentials(credentials))
                    .andThen(feedRepo.fetchFeed())
                    .toMainThread()
                    .subscribe(
                        { value = NRCResource.success(true)},
                        { e -> value = NRCResource.error(e, false) }
                    )
            )
        }


    internal val authentication: LiveData<NRCResource<Boolean>>
        get() = _authentication

    fun handleGoogleSignInResult(task: Task<GoogleSignInAccount>) {
        if (task.isSuccessful) {
            // A null result or a missing ID token both give a null idToken, which the next line
            // reports as NRCLoginException.
            val idToken: String? = task.result?.idToken
            idToken?.let{ authenticate(it) }
                ?: run { _authentication.value = NRCResource.error(NRCLoginException, false) }
        } else {
            // A failed task reports its own exception, falling back to NRCLoginException when the
            // task holds none.
            val exception : Exception = task.exception ?: NRCLoginException
            _authentication.value = NRCResource.error(exception, false)
        }
    }

    internal val isUserLoggedIn : LiveData<Boolean>
        get() = _isUserLoggedIn

    // Maps an HTTP 401 response to NRCLoginException, passes other errors on
    private class UnauthorizedErrorMapper private constructor() : Function<Throwable, SingleSource<out NRCUserSession>> {


        /**
         * The chosen error is wrapped in Single.error, so onErrorResumeNext keeps the stream
         * failed instead of recovering it.
         */
        override fun apply(t: Throwable): SingleSource<out NRCUserSession> {
            return Single.error(if (t is HttpException && t.code() == 401) NRCLoginException else t)
        }

        companion object {
            /**
             * One stateless instance serves every credential login.
             */
            @JvmStatic val instance = UnauthorizedErrorMapper()
        }

    }

    // Maps an HTTP 401 response to NRCLoginException, passes other errors on
    private class SessionErrorMapper private constructor() : Function<Throwable, SingleSource<out NRCUserSession>> {
        /**
         * Same mapping as UnauthorizedErrorMapper, applied to the Google token login.
         */
        override fun apply(t: Throwable): SingleSource<out NRCUserSession> {
            return Single.error(if (t is HttpException && t.code() == 401) NRCLoginException else t)
        }

        companion object {
            @JvmStatic val instance = SessionErrorMapper()
        }

    }

}
