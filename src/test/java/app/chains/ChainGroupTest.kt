/*
 * Checks ChainGroup on ConstraintLayout solver widgets. One test moves and merges widgets between
 * groups, then reads each widget's group id and the remaining group list. The other solves a group
 * with its parent and reads its size and bounds. The group helper starts lastId at -1.
 */
package app.chains

import androidx.constraintlayout.core.LinearSystem
import androidx.constraintlayout.core.widgets.ConstraintAnchor.Type
import androidx.constraintlayout.core.widgets.ConstraintWidget
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ChainGroupTest {
    private fun widget(name: String) = ConstraintWidget(0, 0, 100, 40).apply { debugName = name }

    private fun group(id: Int, orientation: Int, vararg widgets: ConstraintWidget) = ChainGroup().apply {
        this.id = id
        this.orientation = orientation
        this.widgets = arrayListOf(*widgets)
        lastId = -1
    }

    @Test
    fun movingAndMergingRegroupsWidgets() {
        val (a, b, c) = listOf(widget("a"), widget("b"), widget("c"))
        val target = group(2, 0, b)
        val source = group(1, 0, a, b)
        // b is already in target, so only a is appended. a takes target's id as its horizontal
        // group, and source records that id as lastId.
        source.moveWidgetsTo(0, target)
        assertEquals(listOf(b, a), target.widgets)
        assertEquals(2, a.horizontalGroup)
        assertEquals(2, source.lastId)
        assertEquals("Horizontal [2] < b a >", target.toString())

        val vertical = group(3, 1, c).apply { lastId = 2 }
        val empty = group(4, 1).apply { lastId = 2 }
        val groups = arrayListOf(target, vertical, empty)
        vertical.mergeIntoTarget(groups)
        // Both groups carry lastId 2, so they merge into target. c gets a vertical group id
        // although target is horizontal, and only the empty group leaves the list.
        empty.mergeIntoTarget(groups)
        assertEquals(listOf(b, a, c), target.widgets)
        assertEquals(2, c.verticalGroup)
        assertEquals(listOf(target, vertical), groups)
    }

    @Test
    fun computeSizeSolvesTheWidgetsWithTheirParent() {
        val parent = ConstraintWidgetContainer(0, 0, 300, 200)
        parent.horizontalDimensionBehaviour = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT
        val child = widget("child")
        parent.add(child)
        child.connect(Type.LEFT, parent, Type.LEFT, 30)
        child.connect(Type.RIGHT, parent, Type.RIGHT, 20)
        child.connect(Type.TOP, parent, Type.TOP, 10)
        val group = group(1, 0, child)
        // The width comes from the child: 30 + 100 + 20 = 150. The bounds read left 30, top 10,
        // right 30 + 100 = 130 and bottom 10 + 40 = 50.
        assertEquals(150, group.computeSize(LinearSystem(), 0))
        assertArrayEquals(intArrayOf(30, 10, 130, 50, 0), group.results[0] as IntArray)
        // The height stays the parent's fixed 200, and a group with no widgets measures 0.
        assertEquals(200, group.computeSize(LinearSystem(), 1))
        assertEquals(0, group(5, 0).computeSize(LinearSystem(), 0))
    }
}
