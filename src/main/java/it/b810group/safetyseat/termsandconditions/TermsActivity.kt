/*
 * Shows the terms page in a web view. The toolbar gets a back button only when another screen sits
 * below this one in its task.
 */
package it.b810group.safetyseat.termsandconditions

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

import it.b810group.safetyseat.R
import it.b810group.safetyseat.databinding.ActivityTermsBinding
import it.b810group.safetyseat.databinding.IncludeToolbarBinding

class TermsActivity : AppCompatActivity() {

	lateinit var activityTermsBinding: ActivityTermsBinding
	lateinit var includeToolbarBinding: IncludeToolbarBinding

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		activityTermsBinding = ActivityTermsBinding.inflate(layoutInflater)
		setContentView(activityTermsBinding.root)

		includeToolbarBinding = activityTermsBinding.includeToolbar

		// As the task root there is no screen to go back to, so the navigation icon and listener
		// are not set.
		if (isTaskRoot.not()) {
			includeToolbarBinding.toolbar.setNavigationIcon(R.drawable.back_icon)
			includeToolbarBinding.toolbar.setNavigationOnClickListener { finish() }
		}

		// The address comes from a string resource, so it can differ by locale or other resource
		// configuration.
		activityTermsBinding.termsWebView.loadUrl(getString(R.string.read_terms_info))
	}
}
