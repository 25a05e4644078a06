package datastore

/** A document read from the backend at [version]. */
class Document(val key: String, val data: Map<String, Any?>, val version: Long)

/** The client's wire-form converter; the query continuation reads it but decodes through MessageReply. */
class RemoteSerializer

/** Caches the access token that [fetch] supplies; after [invalidateToken] the next [getToken] fetches a fresh one. */
class CredentialsProvider(private val fetch: () -> String) {
    private var token: String? = null

    @Synchronized
    fun getToken(): String = token ?: fetch().also { token = it }

    @Synchronized
    fun invalidateToken() {
        token = null
    }
}

/** The client of the document backend whose query answers CallbackDispatcher decodes. */
class QueryClient(val serializer: RemoteSerializer, val credentials: CredentialsProvider)
