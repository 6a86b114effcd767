/*
 * Shows one page of the features dialog by inflating the layout resource named by the FeatureItem
 * stored in its arguments. Instances must come from newInstance so that the item is present.
 */
package it.b810group.safetyseat.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import it.b810group.safetyseat.dialogs.FeaturesDialogFragment.FeatureItem

class FeatureInnerFragment : Fragment() {

    companion object {
        private val EXTRA_FEATURE_ITEM = "arguments.extra.EXTRA_FEATURE_ITEM"

        fun newInstance(featureItem: FeatureItem): FeatureInnerFragment {
            val fragment = FeatureInnerFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_FEATURE_ITEM, featureItem)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Read once on first access, which is in onCreateView. Throws if the arguments or the item are
     * missing.
     */
    val featureItem by lazy {
        arguments!!.getParcelable<FeatureItem>(EXTRA_FEATURE_ITEM)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(featureItem.resourceRes, container, false)
    }

}
