package camera

import app.camera.ResultCallback

/** A proxy API whose [registrar] is the caller's completion callback. */
interface ProxyApi {
    val registrar: ResultCallback
}

interface CameraProxyApi : ProxyApi

interface CameraInfoProxyApi : ProxyApi
