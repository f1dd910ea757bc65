// Stand-in for the SectionedRecyclerViewAdapter library (io.github.luizgrp.sectionedrecyclerviewadapter 3.x):
// the layout resources of a section.
package io.github.luizgrp.sectionedrecyclerviewadapter

/**
 * Only item and header layouts, without the library's footer, loading, failed or empty ones.
 */
class SectionParameters private constructor(@JvmField val itemResourceId: Int?, @JvmField val headerResourceId: Int?) {

    class Builder {
        private var itemResourceId: Int? = null
        private var headerResourceId: Int? = null

        fun itemResourceId(id: Int) = apply { itemResourceId = id }
        fun headerResourceId(id: Int) = apply { headerResourceId = id }
        fun build() = SectionParameters(itemResourceId, headerResourceId)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
