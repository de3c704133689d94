/*
 * Checks the generated view bindings against the real layouts, and checks the id constants held in
 * app classes against R. The second test walks every public field of ColorRes, DrawableRes, IdRes
 * and LayoutRes by reflection and compares each value with the R field of the same name.
 */
package uk.co.talnozo.app

import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import app.binding.ActivityMainBinding
import app.binding.ItemWishlistBinding
import com.google.android.material.card.MaterialCardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingTest {
    /**
     * The app theme is applied because Material views such as MaterialCardView refuse to inflate
     * without one.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AcmeInteriors)

    @Test
    fun bindingsBindEveryViewOrNameTheMissingOne() {
        val main = ActivityMainBinding.inflate(LayoutInflater.from(context))
        assertSame(main.root, main.rootContainer)
        assertEquals(R.id.webView, main.webView.id)
        val row = ItemWishlistBinding.inflate(LayoutInflater.from(context))
        assertEquals(R.id.btnWishlistRemove, row.btnWishlistRemove.id)

        // The card holds only the title, so bind must fail and give btnWishlistOpen's full
        // resource name in its message.
        val card = MaterialCardView(context).apply { addView(TextView(context).apply { id = R.id.wishlistTitle }) }
        val error = assertThrows(NullPointerException::class.java) { ItemWishlistBinding.bind(card) }
        assertEquals("Missing required view with ID: uk.co.talnozo.app:id/btnWishlistOpen", error.message)
    }

    @Test
    fun idsHeldInCodeEqualTheGeneratedOnes() {
        for ((held, generated) in listOf(ColorRes::class.java to R.color::class.java, DrawableRes::class.java to R.drawable::class.java,
                IdRes::class.java to R.id::class.java, LayoutRes::class.java to R.layout::class.java)) {
            // getField throws when R lacks the name, and the field name labels any mismatch;
            // getInt(null) reads the static value.
            for (field in held.fields) assertEquals(field.name, generated.getField(field.name).getInt(null), field.getInt(null))
        }
    }
}
