/*
 * Checks the shared utility classes one rule at a time: Chinese numerals and money text, price
 * formatting under another locale, null handling in string helpers, date and timestamp conversion,
 * saving a scaled JPEG under a size cap, drawing a text mosaic, and loading HTML whose image link
 * leads to a page. Each test calls the utility directly and compares its result with a fixed value
 * or with another utility's output. Only htmlImageThatIsNoImage starts TestServer, and end runs
 * TestServer.afterTest after every test.
 */
package mobi.selrelin.shop.lib

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.Spanned
import android.widget.TextView
import app.money.format.ChineseMoneyFormatter
import app.util.ChineseNumberUtils
import app.util.ImageUtils
import app.util.MoneyUtils
import app.util.StringUtils2
import app.util.TextViewUtils
import app.util.TimeUtils
import mobi.selrelin.shop.testing.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.math.BigDecimal
import java.util.Calendar
import java.util.Locale
import java.util.Random

/** The utilities' rules: numbers, money, strings, times, images and HTML text. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UtilsTest {
    /**
     * Runs after every test, including those that never start the server.
     */
    @After
    fun end() = TestServer.afterTest()

    @Test
    fun numbersAndMoney() {
        // 100000 is ten 万, and 1005000 is one hundred 万 plus 5000, with the empty thousands-of-万
        // place shown as 零 between the two parts.
        assertEquals("十万", ChineseNumberUtils.toChineseNumeral(100000))
        assertEquals("一百万零五千", ChineseNumberUtils.toChineseNumeral(1005000))
        // Expects two decimals even when the second one is zero.
        assertEquals("0.50", MoneyUtils.double2String(0.5))
        // 123456789 divided by the 1.0E7 scale is 12.3456789, which rounds at 2 places to 12.35,
        // followed by the 千万元 unit.
        assertEquals("12.35千万元", ChineseMoneyFormatter.formatScaledWithUnit(BigDecimal("123456789"), 2, 1.0E7))
        // Germany's default decimal separator is a comma, so "1.5" here shows that getPrice
        // ignores the default locale; the finally block puts the saved locale back so later tests
        // are unaffected.
        val locale = Locale.getDefault()
        try {
            Locale.setDefault(Locale.GERMANY)
            assertEquals("1.5", StringUtils2.getPrice(1.5))
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun strings() {
        assertNull(app.router.StringUtils.unicodeToString(null))
        assertNull(StringUtils2.unicodeToString(null))
        // With null as the source text, jieQu returns an empty string, not null.
        assertEquals("", StringUtils2.jieQu(null, "a]b[c", "[", "]"))
    }

    @Test
    fun times() {
        // A date parsed to a millisecond timestamp and passed back as its decimal string must come
        // out in year-month-day Chinese form.
        assertEquals("2026年12月16日", TimeUtils.formatChineseDate(TimeUtils.stringToLong("2026-12-16", "yyyy-MM-dd").toString()))
        val monthAgo = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }.timeInMillis
        // A message from a month ago is shown by getChatTime as the plain formatDate text.
        assertEquals(TimeUtils.formatDate(monthAgo), TimeUtils.getChatTime(monthAgo))
        assertEquals(TimeUtils.weekInt, TimeUtils.getWeek(7))
        assertEquals(TimeUtils.stringToLong("2026-12-16 12:30:00", "yyyy-MM-dd HH:mm:ss"), TimeUtils.transToTimeStamp("2026-12-16 12:30:00"))
        // A string the pattern cannot parse gives 0 rather than throwing.
        assertEquals(0L, TimeUtils.transToTimeStamp("yesterday"))
    }

    /** Legacy graphics: native BitmapFactory.decodeFile needs java.io opened to Robolectric, which this build doesn't do. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    fun savedImages() {
        val dir = RuntimeEnvironment.getApplication().cacheDir
        // Noise, so that even the halved picture is over 1000 KB as a JPEG at quality 100.
        val random = Random(1)
        // 2400 × 1200 random pixels, each OR'ed with Color.BLACK so its alpha byte is 0xFF and the
        // picture is fully opaque.
        val noise = Bitmap.createBitmap(2400, 1200, Bitmap.Config.ARGB_8888)
        noise.setPixels(IntArray(2400 * 1200) { random.nextInt() or Color.BLACK }, 0, 2400, 0, 0, 2400, 1200)
        val source = File(dir, "noise.png").apply { outputStream().use { noise.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val saved = File(dir, "saved.jpg")
        // Asked to fit 1200 by 2400, the 2400-wide source comes back 1200 wide; the next lines
        // check that width and the size cap.
        assertTrue(l.a.d.r.a.util.ImageUtils.scaleAndSave(source.path, saved, 1200, 2400))
        assertEquals(1200, BitmapFactory.decodeFile(saved.path).width)
        // Integer division: a file of 1,024,999 bytes gives 1000 and still passes.
        assertTrue(saved.length() / 1024 <= 1000)
        // A target inside a directory that does not exist must give false rather than throw.
        assertFalse(l.a.d.r.a.util.ImageUtils.scaleAndSave(source.path, File(dir, "missing/saved.jpg"), 1200, 2400))
    }

    @Test
    fun textMosaic() {
        val red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // Draws "W" in black at size 20 over a 40 × 20 red bitmap.
        val mosaic = ImageUtils.drawTextMosaic(red, Color.BLACK, "W", 20)
        // At least one of the 800 pixels must still not be black, so the mosaic leaves some of the
        // source showing.
        assertTrue((0 until 40).any { x -> (0 until 20).any { y -> mosaic.getPixel(x, y) != Color.BLACK } })
    }

    @Test
    fun htmlImageThatIsNoImage() {
        // The img src points at a server page that is not an image; the text must still load.
        val base = TestServer.start().baseUrl()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val text = TextView(activity).also { activity.setContentView(it) }
        TextViewUtils.loadHtmlText(text, "<p>签到规则</p><img src=\"${base}page/rules\">")
        // The HTML loads asynchronously, so the test waits until the TextView holds a Spanned.
        TestServer.waitFor { text.text is Spanned }
        assertTrue(text.text.startsWith("签到规则"))
    }
}
