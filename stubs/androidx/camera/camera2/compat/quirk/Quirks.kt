// Stand-in for CameraX camera2 quirks: markers a device's quirk list holds.
package androidx.camera.camera2.compat.quirk

class ConfigureSurfaceToSecondarySessionFailQuirk

class PreviewOrientationIncorrectQuirk

class TextureViewIsClosedQuirk

class UseTorchAsFlashQuirk
