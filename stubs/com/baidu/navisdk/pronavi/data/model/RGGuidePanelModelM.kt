// Stand-in for the Baidu navigation SDK's guide-panel model: it keeps the last primary and secondary updates.
package com.baidu.navisdk.pronavi.data.model

class RGGuidePanelModelM {
    var primary = 0
        private set
    var secondary = 0
        private set

    fun onPrimaryUpdate(value: Int) {
        primary = value
    }

    fun onSecondaryUpdate(value: Int) {
        secondary = value
    }
}
