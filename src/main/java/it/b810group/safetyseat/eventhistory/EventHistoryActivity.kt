/*
 * Shows the event history screen by binding a view model's loading flag to a loading overlay and
 * its event list to a recycler adapter, then asking the view model to load. The observers are
 * registered before the load starts, so posted values reach the views.
 */
package it.b810group.safetyseat.eventhistory

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.R
import it.b810group.safetyseat.adapters.EventsAdapter
import it.b810group.safetyseat.databinding.ActivityEventsBinding
import it.b810group.safetyseat.databinding.ContentLoadingBinding
import it.b810group.safetyseat.databinding.IncludeToolbarBinding

class EventHistoryActivity : BaseActivity() {


    private lateinit var activityEventBinding: ActivityEventsBinding
    private lateinit var includeToolbarBinding: IncludeToolbarBinding
    private lateinit var contentLoadingBinding: ContentLoadingBinding
    private lateinit var viewModel: EventsViewModel
    private val adapter = EventsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityEventBinding = ActivityEventsBinding.inflate(layoutInflater)
        setContentView(activityEventBinding.root)

        contentLoadingBinding = activityEventBinding.contentLoading
        includeToolbarBinding = activityEventBinding.includeToolbar
        viewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        )[EventsViewModel::class.java]

        // The back arrow appears only when another activity sits below this one in the task.
        if (!isTaskRoot) {
            includeToolbarBinding.toolbar.setNavigationIcon(R.drawable.back_icon)
            includeToolbarBinding.toolbar.setNavigationOnClickListener {
                finish()
            }
        }

        activityEventBinding.recycler.adapter = adapter

        // GONE takes the overlay out of the layout rather than just hiding it.
        viewModel.loading.observe(this) { loading ->
            contentLoadingBinding.loadingLayout.visibility = if (loading) View.VISIBLE else View.GONE
        }

        viewModel.events.observe(this) { events ->
            adapter.submitList(events)
        }

        // This runs on every creation, including after recreation. The view model then skips the
        // repeat request, and LiveData redelivers the last list to the new observer.
        viewModel.initEvents()
    }
}
