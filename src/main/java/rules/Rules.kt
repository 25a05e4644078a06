package rules

import app.dispatch2.TaggedHolder
import inject.Factory
import graph.GraphModule
import listeners.ChangeListener

class RuleUpdate(val key: Any?, val value: Any?)

/** A loaded rule: the targets it drives and the last update given to them. */
class RuleEntry(val targets: List<RuleTarget>) {
    var latest: RuleUpdate? = null
}

/** Takes a rule's value; true when its state changed. */
fun interface RuleTarget {
    fun apply(update: RuleUpdate): Boolean
}

/** A target holding the last value it was given. */
class ValueTarget : RuleTarget {
    var value: Any? = null

    override fun apply(update: RuleUpdate): Boolean = (update.value != value).also { value = update.value }
}

/** A module's rule state (with its update handler) and the binding table of its camera graph. */
class ModuleState {
    var updateHandler: TaggedHolder? = null

    @Suppress("UNCHECKED_CAST")
    fun load(key: Any?, targets: List<RuleTarget>) {
        (updateHandler!!.secondary as HashMap<Any?, Any?>)[key] = RuleEntry(targets)
    }

    @Suppress("UNCHECKED_CAST")
    fun addListener(listener: ChangeListener) {
        (updateHandler!!.tertiary as HashSet<Any?>).add(listener)
    }

    fun receive(batch: List<RuleUpdate>) {
        updateHandler?.applyUpdates(batch)
    }

    var graphContext: Factory? = null
    var unusedBinding: Factory? = null
    var processor: Factory? = null
    var requests: Factory? = null
    var surfaces: Factory? = null
    var cameraState: Factory? = null
    var retries: Factory? = null
    var controls: Factory? = null
    var captureFlowImpl: Factory? = null
    var torchCorrection: Factory? = null
    var cameraAdapter: Factory? = null
    var graphModule: GraphModule? = null
}
