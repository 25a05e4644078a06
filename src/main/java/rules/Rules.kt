package rules

import app.dispatch2.TaggedHolder
import inject.Factory
import graph.GraphModule

class RuleUpdate(val key: Any?, val value: Any?)

/** A loaded rule: the targets it drives and the last update given to them. */
class RuleEntry(val targets: List<RuleTarget>) {
    var latest: RuleUpdate? = null
}

/** Takes a rule's value; true when its state changed. */
fun interface RuleTarget {
    fun apply(update: RuleUpdate): Boolean
}

/** A module's rule state (with its update handler) and the binding table of its camera graph. */
class ModuleState {
    var updateHandler: TaggedHolder? = null

    /** A batch from the rule source, passed on to the update handler if there is one. */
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
