/*
 * Holds a title and a description text view from item_tv_vendor_detail_title_description, and
 * setTitleAndDescription writes both. Unlike the other row holders, it has no key or focus
 * handling.
 */
package consent.ui.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.didomi.sdk.R

class DescriptionHolder(rootView: View) : ItemHolder(rootView) {

    /**
     * Both ids are looked up once at construction rather than on each bind.
     */
    private val descriptionView: TextView = rootView.findViewById(R.id.text_view_description)
    private val titleView: TextView = rootView.findViewById(R.id.text_view_title)

    fun setTitleAndDescription(title: String, description: String){
        titleView.text = title
        descriptionView.text = description
    }

    companion object {
        val factory = Factory()
    }

    class Factory {
        fun create(parent: ViewGroup): DescriptionHolder {
            return DescriptionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tv_vendor_detail_title_description, parent, false))
        }
    }

}
