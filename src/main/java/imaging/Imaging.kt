package imaging

/** An image buffer that must be closed when it leaves a pool. */
interface ImageHandle : AutoCloseable

class ImageSettings(val jpegQuality: Int)
