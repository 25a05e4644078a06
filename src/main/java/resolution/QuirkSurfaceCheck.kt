package resolution

import capture.SurfaceCheck

/** The surface check of cameras with a surface quirk. */
class QuirkSurfaceCheck : SurfaceCheck
