/*
 * Reads a string resource in any language through a context whose configuration copies the current
 * one, with only the locale replaced.
 */
package util

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object FormatUtils {
    /**
     * The string [resId] in the language of [languageTag].
     */
    fun format(resId: Int, context: Context, languageTag: String): String? {
        val config = Configuration(context.resources.configuration)
        config.setLocale(Locale.forLanguageTag(languageTag))
        return context.createConfigurationContext(config).getString(resId)
    }
}
