/*
 * Builds the app's Retrofit once on first use, with kotlinx.serialization JSON for bodies and an
 * OkHttp interceptor that copies the stored headers onto every request. The headers are read from
 * PreferenceDataStore on each request, so a save or clear takes effect on the next call without
 * rebuilding the client.
 */
package unnamed

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

val defaultJson = Json {
    // Response fields that the models don't declare are skipped instead of failing the decode.
    ignoreUnknownKeys = true
    // A null or unknown enum value in the input becomes the property's default, where the property
    // has one.
    coerceInputValues = true
}

/**
 * The app's Retrofit. The server is the setting "accountbook.baseUrl" (a system property); each
 * request carries the headers that Dart saved under "http_headers", by which the server knows the user.
 */
object RetrofitHolder {
    @JvmField
    val retrofit: Lazy<Retrofit> = lazy {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request().newBuilder()
            // header() replaces any header of the same name already on the request.
            savedHeaders().forEach { (name, value) -> request.header(name, value) }
            chain.proceed(request.build())
        }.build()
        Retrofit.Builder()
            .baseUrl(System.getProperty("accountbook.baseUrl") ?: "https://app.example/")
            .client(client)
            .addConverterFactory(defaultJson.asConverterFactory("application/json".toMediaType()))
            .build()
    }

    private fun savedHeaders(): Map<String, String> {
        // runBlocking waits on the interceptor's thread for the stored value. With nothing stored,
        // the request goes out unchanged.
        val json = runBlocking { PreferenceDataStore.getString("http_headers", null).first() } ?: return emptyMap()
        // Every value must be a JSON primitive: jsonPrimitive throws on an object or array, and
        // content gives a string without its quotes. Example: {"token":"abc"} adds the header
        // "token: abc".
        return defaultJson.decodeFromString(JsonObject.serializer(), json).mapValues { it.value.jsonPrimitive.content }
    }
}
