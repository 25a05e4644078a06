package camera

import app.camera.CameraApiRegistrar

/** The pigeon API object of one camera proxy type. */
class CameraApiHandler(val registrar: CameraApiRegistrar)

/** The native object a Dart default constructor creates, bound to its [api]. */
class ProxyInstance(val api: CameraApiHandler)
