package pinch.nrcnext.network

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Issue files. The "issue" header only tells NetworkModule's interceptor which issue's progress to
 * report; the interceptor removes it before the request goes out.
 */
interface NRCFileApi {

    @Streaming
    @GET
    fun getFile(@Header("issue") issueId: String, @Url url: String): Observable<Response<ResponseBody>>
}
