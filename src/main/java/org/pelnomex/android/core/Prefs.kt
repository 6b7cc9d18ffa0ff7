/*
 * A process-wide singleton over one private SharedPreferences file. It stores the token, a
 * generated device ID, display settings and a cached user JSON string. init must run first,
 * because every accessor reads the lateinit field. Writes use apply, so the new value is visible
 * to reads at once.
 */
package org.pelnomex.android.core

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

/** 간단한 로컬 저장소 — 토큰, 기기ID, 디자인 설정. */
object Prefs {
    private lateinit var sp: SharedPreferences
    fun init(ctx: Context) {
        sp = ctx.getSharedPreferences("og", Context.MODE_PRIVATE)
        // A random UUID is stored only when no device ID exists yet, so the ID stays the same
        // across launches.
        if (deviceId().isBlank()) sp.edit().putString("device_id", UUID.randomUUID().toString()).apply()
    }

    /**
     * A missing key reads as an empty string rather than null.
     */
    fun token(): String = sp.getString("token", "") ?: ""
    fun setToken(t: String) { sp.edit().putString("token", t).apply() }
    fun clearToken() { sp.edit().remove("token").apply() }
    fun deviceId(): String = sp.getString("device_id", "") ?: ""

    /** 어떤 문자열 키에 대한 getter/setter (설정값 일반화). */
    fun str(k: String): String = sp.getString(k, "") ?: ""
    fun setStr(k: String, v: String) { sp.edit().putString(k, v).apply() }

    // 디자인 설정
    fun style() = sp.getString("style", "md3") ?: "md3"
    fun setStyle(v: String) { sp.edit().putString("style", v).apply() }
    fun palette() = sp.getString("palette", "violet") ?: "violet"
    fun setPalette(v: String) { sp.edit().putString("palette", v).apply() }
    fun dark() = sp.getString("dark", "system") ?: "system"
    fun setDark(v: String) { sp.edit().putString("dark", v).apply() }
    fun watermark() = sp.getBoolean("watermark", true)
    fun setWatermark(v: Boolean) { sp.edit().putBoolean("watermark", v).apply() }
    fun safeBrowse() = sp.getBoolean("safe_browse", true)
    fun setSafeBrowse(v: Boolean) { sp.edit().putBoolean("safe_browse", v).apply() }
    /**
     * Stored values outside 0.8 to 1.3 read as 1.0; for example, a stored 1.5 returns 1.0.
     */
    fun scale(): Float { val s = sp.getFloat("scale", 1.0f); return if (s in 0.8f..1.3f) s else 1.0f }
    fun setScale(v: Float) { sp.edit().putFloat("scale", v).apply() }

    // 내 계정 스냅샷
    fun userJson(): String = sp.getString("me_json", "") ?: ""
    fun setUserJson(v: String) { sp.edit().putString("me_json", v).apply() }
    fun clearUserJson() { sp.edit().remove("me_json").apply() }
}
