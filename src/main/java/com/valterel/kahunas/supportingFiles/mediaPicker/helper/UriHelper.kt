/*
 * Adds a String extension that parses the text as an android.net.Uri.
 */
package com.valterel.kahunas.supportingFiles.mediaPicker.helper

import android.net.Uri

fun String.toUri(): Uri = Uri.parse(this)
