/*
 * Plain holders for the camera graph. CameraComponent keeps its providers, the features found on
 * the device and the capture settings, and GraphContext ties a pipe graph and a state adapter to
 * two accessors into GraphModules.
 */
package graph

import cameracore.CameraConfig
import imaging.ImageSettings
import inject.Factory
import pipe.StateAdapter

/** The per-camera providers of the graph. */
class CameraComponent(
    val threads: Factory,
    val stateAdapter: Factory,
    val metering: Factory,
    val flash: Factory,
    val exposure: Factory,
    val torch: Factory,
    val quirks: Factory,
    val zoomCalculator: Factory,
    val properties: Factory,
    val parameters: Factory,
    val features: Features,
    private val settings: Map<String, Any?>
) {
    /**
     * Returns the map passed to the constructor itself, not a copy.
     */
    fun captureSettings(): Map<String, Any?> = settings
}

/** Camera features found on the device. */
class Features(private val supported: Set<String>) {
    /**
     * Returns the set passed to the constructor, unchanged.
     */
    fun query(): Set<String> = supported
}

class GraphAccessor(val module: GraphModule, val index: Int)

class GraphContext(val first: GraphAccessor, val stateAdapter: StateAdapter, val pipeGraph: Any?, val second: GraphAccessor)

class GraphModule(val pipeGraph: Any?, val current: Any?)

class RootComponent(val config: Config) {
    class Config(val imageSettings: ImageSettings, val cameraConfig: CameraConfig)
}
