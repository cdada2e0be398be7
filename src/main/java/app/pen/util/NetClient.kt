/*
 * Builds the shared OkHttpClient once, when the object is first used, and configures OkGo's global
 * instance with it. It also offers a helper that sends POST requests through OkGo. The init block
 * sets logging, timeouts, TLS trust and hostname checks, then installs the client into OkGo along
 * with cache, retry and User-Agent settings, and finally reads the client back into okHttpClient.
 * Because init runs before any member is reached, request always uses this setup. AppUtils.app
 * must already be available when NetClient is first touched.
 */
package app.pen.util

import android.webkit.WebSettings
import app.util.AppUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheEntity
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.callback.Callback
import com.lzy.okgo.https.HttpsUtils
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.request.PostRequest
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import java.security.KeyStore

object NetClient {

    /**
     * Set only at the end of init, read from OkGo's instance after setOkHttpClient.
     */
    lateinit var okHttpClient: OkHttpClient

    init {
        val builder = OkHttpClient.Builder()

        val httpLoggingInterceptor =
            HttpLoggingInterceptor("TntNetClient").apply {
                // At BODY level, full request and response bodies are logged under the tag given
                // above.
                setPrintLevel(HttpLoggingInterceptor.Level.BODY)
                setColorLevel(Level.OFF)
            }
        builder.addInterceptor(httpLoggingInterceptor)

        builder.readTimeout(60 * 1000L, TimeUnit.MILLISECONDS)
        builder.writeTimeout(60 * 1000L, TimeUnit.MILLISECONDS)
        builder.connectTimeout(60 * 1000L, TimeUnit.MILLISECONDS)
        // Initialising with a null KeyStore makes the factory use the platform's default trusted
        // certificates. Its first X509TrustManager is handed to OkGo's HttpsUtils to build the
        // socket factory, and first() throws if there is none.
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        val trustManager = HttpsUtils.getSslSocketFactory(
            trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
        )
        builder.sslSocketFactory(trustManager.sSLSocketFactory, trustManager.trustManager)
        builder.hostnameVerifier(DefaultHostnameVerifier)

        OkGo.getInstance().run {
            init(AppUtils.app)
            setOkHttpClient(builder.build())
            setCacheMode(CacheMode.NO_CACHE)
            setCacheTime(CacheEntity.CACHE_NEVER_EXPIRE)
            // With zero retries, a failed request reaches the callback without being resent.
            setRetryCount(0)
            // getDefaultUserAgent can throw. The fallback system property may itself be null,
            // which selects the fixed text below.
            val userAgent: String? = try {
                WebSettings.getDefaultUserAgent(AppUtils.app)
            } catch (e: Exception) {
                System.getProperty("http.agent")
            }
            HttpHeaders.setUserAgent(if (userAgent != null) {
                val sb = StringBuffer()
                val length = userAgent.length
                for (i in 0 until length) {
                    val c = userAgent[i]
                    if (c <= '\u001f' || c >= '\u007f') {
                        sb.append(
                            String.format(
                                "\\u%04x",
                                c.code
                            )
                        )
                    } else {
                        sb.append(c)
                    }
                }
                sb.toString()
            } else {
                "http.agent get Fail form Android"
            })
        }
        okHttpClient = OkGo.getInstance().okHttpClient
    }

    /**
     * Delegates every check to the platform default verifier, fetched anew on each call.
     */
    object DefaultHostnameVerifier : HostnameVerifier {
        override fun verify(hostname: String?, session: SSLSession?): Boolean {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }

    }

    /**
     * Queues an asynchronous POST on OkGo using the client configured in init. The tag lets OkGo
     * match the request later, for instance to cancel it, and the outcome is delivered to
     * callback.
     */
    fun <R> request(
        tag: Any,
        url: String,
        params: Map<String, String>,
        callback: Callback<R>
    ) {
        PostRequest<R>(url).run {
            this.tag(tag)
            this.params(params, false)
            execute(callback)
        }
    }

}
