/*
 * Wraps the private "config" preferences in one eager singleton and fetches them from
 * BaseApplication.application on every access, so it only works after the application is created.
 * Writes use apply, and lists are stored as Gson JSON.
 */
package com.elmemex.base.util

import android.content.Context
import android.content.SharedPreferences
import com.elmemex.base.BaseApplication
import com.feisu.greendao.radio.RadioEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SPUtil private constructor() {
    private val sp: SharedPreferences
        get() = BaseApplication.application.getSharedPreferences("config", Context.MODE_PRIVATE)

    fun getLong(key: String, def: Long = 0) = sp.getLong(key, def)

    fun getBoolean(key: String) = sp.getBoolean(key, false)

    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()

    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun putListData(key: String, list: List<*>) = putString(key, Gson().toJson(list))

    /**
     * A missing key reads as "[]" and gives an empty list. The anonymous TypeToken keeps the
     * element type, and elements always come back as RadioEntity, whatever type was stored.
     */
    fun getListData(key: String): ArrayList<RadioEntity> =
        Gson().fromJson(sp.getString(key, "[]"), object : TypeToken<ArrayList<RadioEntity>>() {}.type)

    fun setPlayRecord(played: Boolean) = putBoolean("play_record", played)

    companion object {
        private val instance = SPUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}
