/*
 * Checks the showroom postcode check end to end. check launches the activity, enters a postcode,
 * presses Check and waits for the answer, and each test compares the answer's text and colour. The
 * answers come from the local delivery-quote server, which is started in one test only and stopped
 * after each.
 */
package uk.co.talnozo.app

import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sun.net.httpserver.HttpsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shop.QuoteDeliveryStub

@RunWith(RobolectricTestRunner::class)
class PostcodeCheckTest {
    private var server: HttpsServer? = null

    @After
    fun stopServer() {
        server?.stop(0)
    }

    /** Types the postcode, presses Check and waits for the answer; gives (text, colour resource). */
    private fun check(postcode: String): Pair<String, Int> {
        val activity = launch().get()
        activity.nav.selectedItemId = R.id.nav_showroom
        activity.findViewById<EditText>(R.id.inputPostcode).setText(postcode)
        activity.click(R.id.btnCheckPostcode)
        val result = activity.findViewById<TextView>(R.id.postcodeResultText)
        val deadline = System.currentTimeMillis() + 20_000
        // The answer arrives asynchronously, so the loop sleeps and runs posted main-looper work
        // until the checking message changes or 20 seconds pass.
        while (result.text.toString() == "Checking delivery zone..." && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        val colour = listOf(R.color.brand_green, R.color.brand_espresso, R.color.brand_burgundy)
            .first { ContextCompat.getColor(activity, it) == result.currentTextColor }
        return result.text.toString() to colour
    }

    @Test
    fun blankPostcodeIsRefusedWithoutARequest() {
        assertEquals("Please enter a UK postcode (e.g. AB1 2CD)." to R.color.brand_burgundy, check("   "))
    }

    @Test
    fun standInAnswersFreeChargedOrRefused() {
        server = QuoteDeliveryStub.start("target/stub-keys.p12")
        assertEquals("✓ Free delivery to M1 (Manchester zone)" to R.color.brand_green, check("m1 1ae"))
        assertEquals("• UK delivery to SW1A: £49" to R.color.brand_espresso, check("SW1A 1AA"))
        assertEquals("\"12345\" is not a UK postcode." to R.color.brand_burgundy, check("12345"))
    }

    @Test
    fun noConnectionShowsOfflineMessage() {
        // launch is online by default, but no server runs here, so the failed request is expected
        // to give the offline message.
        assertEquals("Offline — connect to internet to check UK postcodes." to R.color.brand_burgundy, check("M1 1AE"))
    }
}
