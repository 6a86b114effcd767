package it.b810group.safetyseat.help

import android.os.Bundle
import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.R
import it.b810group.safetyseat.databinding.ActivityHelpBinding
import it.b810group.safetyseat.databinding.IncludeToolbarBinding
import it.b810group.safetyseat.help.helpselection.HelpSelectionFragment

class HelpActivity : BaseActivity() {
    lateinit var activityHelpBinding: ActivityHelpBinding
    lateinit var includeToolbarBinding: IncludeToolbarBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityHelpBinding = ActivityHelpBinding.inflate(layoutInflater)
        setContentView(activityHelpBinding.root)
        includeToolbarBinding = activityHelpBinding.includeToolbar

        // Back navigation appears only when launched from another screen in the same task.
        if (!isTaskRoot) {
            includeToolbarBinding.toolbar.setNavigationIcon(R.drawable.back_icon)
            includeToolbarBinding.toolbar.setNavigationOnClickListener {
                finish()
            }
        }

        // Replace rather than add, so any fragment already in the container is swapped out. Only on
        // the first creation: after recreation the restored fragments and back stack stay.
        if (savedInstanceState == null) supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.fragmentContainer,
                HelpSelectionFragment()
            ).commit()
    }
}
