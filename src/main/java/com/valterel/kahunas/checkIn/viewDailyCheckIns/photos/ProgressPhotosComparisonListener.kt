/*
 * Callback a photo section uses to pass the URL of a photo picked for comparison.
 */
package com.valterel.kahunas.checkIn.viewDailyCheckIns.photos

interface ProgressPhotosComparisonListener {
    fun onPhotoSelectedForComparison(imageUrl: String)
}
