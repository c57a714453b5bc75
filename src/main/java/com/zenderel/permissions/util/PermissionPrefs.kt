/*
 * Stores boolean flags in a private SharedPreferences file, with reads and writes tolerating a
 * null context. putFlag skips null or empty keys, and getFlag returns false when the preferences
 * or the key are missing.
 */
package com.zenderel.permissions.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

object PermissionPrefs {
    /**
     * Returns null both for a null context and when opening the file throws, so callers treat
     * either case as having no preferences.
     */
    private fun getPreferences(context: Context?): SharedPreferences? {
        return try {
            context?.getSharedPreferences("lib_prems",Context.MODE_PRIVATE)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun putFlag(context: Context?, key: String?, flag: Boolean) {
        if (!TextUtils.isEmpty(key)) {
            getPreferences(context)?.also {
                it.edit().apply {
                    putBoolean(key, flag)
                    apply()
                }
            }
        }
    }

    fun getFlag(context: Context?, key: String?): Boolean {
        return getPreferences(context)?.getBoolean(key, false) ?: false
    }
}
