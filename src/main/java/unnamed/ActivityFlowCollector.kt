/*
 * Observes the view model's data source for the activity, runs it through a mapping flow, wraps it
 * in a DistinctFlow unless it is already a StableFlow, then collects it into an adapter bound to
 * the view model.
 */
package unnamed

import android.app.Activity

internal class ActivityFlowCollector(
    private val viewModel: FlowViewModel,
    private val activity: Activity
) {
    suspend fun collect() {
        val sourceFlow: InitialDataFlow = viewModel.dataSource.observe(activity)
        // The mapped flow reads from sourceFlow and shares viewModel with the final adapter.
        val mappedFlow: InitialDataFlow = TransformedFlow(sourceFlow, 1, viewModel)
        // Wrapped unless the flow already is a StableFlow
        val guardedFlow: InitialDataFlow =
            if (mappedFlow !is StableFlow) DistinctFlow(mappedFlow) else mappedFlow
        guardedFlow.collect(FlowCollectorAdapter(3, viewModel))
    }
}
