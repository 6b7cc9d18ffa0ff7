/*
 * Builds the app's Material 3 theme from colors computed in code rather than fixed hex values.
 * oklch() turns a tone, chroma and hue into an sRGB Color; light() and dark() call it for every
 * color role they set. PanelTheme picks one of those schemes from its dark flag, which defaults to
 * the system setting, and pairs it with a fixed type scale.
 */
package org.pelnomex.android.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

// The panel derives its whole palette from this seed (hue 296, moderate chroma)
// in the oklch color space, encoded to sRGB.
private const val HUE = 296.0
/**
 * The light and dark schemes scale this value by factors from 0.3 to 0.9, so secondary and
 * container roles keep the seed hue but are less saturated.
 */
private const val CH = 0.155 // accent chroma

/**
 * Converts polar oklch to Oklab a and b, then to LMS, linear sRGB and gamma-encoded sRGB. For
 * example, tone 100 with chroma 0 gives a = b = 0 and lp = mp = sp = 1, so r, g and bl are all
 * about 1.0, which is white.
 */
private fun oklch(tone: Double, chroma: Double, hue: Double): Color {
    val L = tone / 100.0
    val h = Math.toRadians(hue)
    val a = chroma * cos(h)
    val b = chroma * sin(h)
    val lp = L + 0.3963377774 * a + 0.2158037573 * b
    val mp = L - 0.1055613458 * a - 0.0638541728 * b
    val sp = L - 0.0894841775 * a - 1.2914855480 * b
    // Cubing undoes the cube-root step of Oklab and returns linear LMS values.
    val l = lp * lp * lp
    val m = mp * mp * mp
    val s = sp * sp * sp
    val r = +4.0767416621 * l - 3.3077115913 * m + 0.2309699292 * s
    val g = -1.2684380046 * l + 2.6097574011 * m - 0.3413193965 * s
    val bl = -0.0041960863 * l - 0.7034186147 * m + 1.7076147010 * s
    fun enc(x: Double): Float {
        // Out-of-gamut channels are clipped one at a time, so a high-chroma color can come out
        // slightly shifted in hue.
        val c = x.coerceIn(0.0, 1.0)
        // This is the sRGB transfer curve, with a linear segment below 0.0031308 and a 1/2.4 power
        // curve above it.
        val v = if (c <= 0.0031308) 12.92 * c else 1.055 * c.pow(1.0 / 2.4) - 0.055
        return v.toFloat()
    }
    return Color(enc(r), enc(g), enc(bl))
}

/**
 * Only six text styles are set here; the Typography constructor keeps Material defaults for every
 * other style.
 */
private val PanelType = Typography(
    titleLarge = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold, lineHeight = 28.sp),
    titleMedium = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold, lineHeight = 24.sp),
    bodyLarge = TextStyle(fontSize = 15.sp, lineHeight = 24.sp),
    bodyMedium = TextStyle(fontSize = 14.sp, lineHeight = 22.sp),
    bodySmall = TextStyle(fontSize = 13.sp, lineHeight = 20.sp),
    labelMedium = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Medium, lineHeight = 16.sp),
)

/**
 * Surfaces sit near tone 99 and accents at tones 45 to 52. Error colors use hue 27, and tertiary
 * uses HUE - 250, which is 46 degrees.
 */
private fun light() = lightColorScheme(
    primary = oklch(45.0, CH, HUE),
    onPrimary = oklch(100.0, 0.0, HUE),
    primaryContainer = oklch(90.0, CH * 0.45, HUE),
    onPrimaryContainer = oklch(28.0, CH * 0.9, HUE),
    secondary = oklch(52.0, CH * 0.55, HUE),
    onSecondary = oklch(100.0, 0.0, HUE),
    tertiary = oklch(50.0, CH * 0.6, HUE - 250.0),
    background = oklch(99.0, 0.004, HUE),
    onBackground = oklch(18.0, 0.02, HUE),
    surface = oklch(99.0, 0.004, HUE),
    onSurface = oklch(18.0, 0.02, HUE),
    surfaceVariant = oklch(93.0, 0.02, HUE),
    onSurfaceVariant = oklch(45.0, 0.02, HUE),
    error = oklch(48.0, 0.18, 27.0),
    onError = oklch(100.0, 0.0, 27.0),
    errorContainer = oklch(92.0, 0.07, 27.0),
    onErrorContainer = oklch(30.0, 0.15, 27.0),
    outline = oklch(70.0, 0.02, HUE),
    outlineVariant = oklch(85.0, 0.015, HUE),
    surfaceContainer = oklch(94.0, 0.012, HUE),
    surfaceContainerHigh = oklch(92.0, 0.014, HUE),
    surfaceContainerHighest = oklch(90.0, 0.016, HUE),
    surfaceContainerLow = oklch(97.0, 0.008, HUE),
    surfaceContainerLowest = oklch(100.0, 0.0, HUE),
)

/**
 * The dark scheme reverses the tone roles: accents are light (75 to 80) and sit on dark "on"
 * colors, while the surface containers step up from tone 8 to tone 28.
 */
private fun dark() = darkColorScheme(
    primary = oklch(80.0, CH * 0.8, HUE),
    onPrimary = oklch(26.0, CH * 0.9, HUE),
    primaryContainer = oklch(38.0, CH * 0.9, HUE),
    onPrimaryContainer = oklch(92.0, CH * 0.3, HUE),
    secondary = oklch(75.0, CH * 0.5, HUE),
    onSecondary = oklch(24.0, CH * 0.6, HUE),
    tertiary = oklch(78.0, CH * 0.5, HUE - 250.0),
    background = oklch(12.0, 0.012, HUE),
    onBackground = oklch(92.0, 0.01, HUE),
    surface = oklch(12.0, 0.012, HUE),
    onSurface = oklch(92.0, 0.01, HUE),
    surfaceVariant = oklch(24.0, 0.02, HUE),
    onSurfaceVariant = oklch(78.0, 0.015, HUE),
    error = oklch(80.0, 0.14, 27.0),
    onError = oklch(30.0, 0.16, 27.0),
    errorContainer = oklch(38.0, 0.14, 27.0),
    onErrorContainer = oklch(92.0, 0.06, 27.0),
    outline = oklch(58.0, 0.02, HUE),
    outlineVariant = oklch(36.0, 0.02, HUE),
    surfaceContainer = oklch(20.0, 0.016, HUE),
    surfaceContainerHigh = oklch(24.0, 0.018, HUE),
    surfaceContainerHighest = oklch(28.0, 0.02, HUE),
    surfaceContainerLow = oklch(16.0, 0.014, HUE),
    surfaceContainerLowest = oklch(8.0, 0.01, HUE),
)

@Composable
fun PanelTheme(dark: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // A new ColorScheme is computed each time PanelTheme runs.
    MaterialTheme(
        colorScheme = if (dark) dark() else light(),
        typography = PanelType,
        content = content,
    )
}
