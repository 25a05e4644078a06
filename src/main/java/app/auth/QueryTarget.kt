package app.auth

import com.google.firebase.auth.FirebaseAuth

/** A TOTP secret from an enrollment: key, hash algorithm, code length, period, deadline and session. */
class QueryTarget(
    val sharedKey: String, val algorithm: String, val digits: Int, val period: Int, val expiry: Long,
    val session: String, val auth: FirebaseAuth,
)
