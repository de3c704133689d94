/*
 * Groups constraint-layout widgets and measures them. computeSize loads the widgets' parent and
 * every widget into a LinearSystem, adds chain constraints when the parent has chains along the
 * requested orientation, minimizes, and keeps each widget's solved edges in results. moveWidgetsTo
 * and mergeIntoTarget fold one group into another by adding widgets to its list and setting each
 * widget's per-orientation group id, recording the target in lastId.
 */
package app.chains;

import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.widgets.Chain;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;

import java.util.ArrayList;
import java.util.Iterator;

public final class ChainGroup {
    public int id;
    /**
     * One five-int array per widget, index-aligned with widgets; replaced by each computeSize call
     * that has widgets, and left as it was when widgets is empty.
     */
    public ArrayList results;
    public static int counter;
    public int orientation;
    public ArrayList widgets;
    /**
     * Id of the group these widgets were last moved into; -1 makes mergeIntoTarget skip the merge.
     */
    public int lastId;

    /**
     * Moves this group's widgets into the group of the given list whose id is {@code lastId},
     * and removes this group from the list when it holds no widgets.
     */
    public final void mergeIntoTarget(ArrayList groups) {
        // The count is taken on entry, and moving never shrinks this list, so a group that had
        // widgets stays in groups.
        int size = this.widgets.size();
        if (this.lastId != -1 && size > 0) {
            // Every group whose id matches receives the widgets, not only the first match.
            for (int index = 0; index < groups.size(); index++) {
                ChainGroup chainGroup = (ChainGroup) groups.get(index);
                if (this.lastId == chainGroup.id) {
                    moveWidgetsTo(this.orientation, chainGroup);
                }
            }
        }
        if (size == 0) {
            groups.remove(this);
        }
    }

    /** Solves the widgets with their parent and returns the group's extent along the given orientation. */
    public final int computeSize(LinearSystem solver, int orientation) {
        if (this.widgets.size() == 0) {
            return 0;
        }
        // Only the first widget's parent is used, and the other widgets are taken to share it; a
        // parent that is not a ConstraintWidgetContainer makes the cast throw.
        ConstraintWidgetContainer parent = (ConstraintWidgetContainer) ((ConstraintWidget) this.widgets.get(0)).mParent;
        // Resetting first keeps variables from an earlier solve out of this one; the parent is
        // added before its children.
        solver.reset();
        parent.addToSolver(solver, false);
        Iterator it = this.widgets.iterator();
        while (it.hasNext()) {
            ((ConstraintWidget) it.next()).addToSolver(solver, false);
        }
        // An orientation other than HORIZONTAL or VERTICAL gets no chain constraints.
        if (orientation == ConstraintWidget.HORIZONTAL && parent.mHorizontalChainsSize > 0) {
            Chain.applyChainConstraints(parent, solver, this.widgets, ConstraintWidget.HORIZONTAL);
        } else if (orientation == ConstraintWidget.VERTICAL && parent.mVerticalChainsSize > 0) {
            Chain.applyChainConstraints(parent, solver, this.widgets, ConstraintWidget.VERTICAL);
        }
        // A failed minimize is only logged, and values are still read below from whatever the
        // solver holds.
        try {
            solver.minimize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.results = new ArrayList();
        for (int index = 0; index < this.widgets.size(); index++) {
            ConstraintWidget widget = (ConstraintWidget) this.widgets.get(index);
            // The widget's left, top, right, bottom and baseline as solved.
            int[] result = {
                solver.getObjectVariableValue(widget.mLeft),
                solver.getObjectVariableValue(widget.mTop),
                solver.getObjectVariableValue(widget.mRight),
                solver.getObjectVariableValue(widget.mBottom),
                solver.getObjectVariableValue(widget.mBaseline)
            };
            this.results.add(result);
        }
        // Any orientation other than HORIZONTAL is measured top to bottom; a parent solved at left
        // 0 and right 320 returns 320.
        if (orientation == ConstraintWidget.HORIZONTAL) {
            int start = solver.getObjectVariableValue(parent.mLeft);
            int end = solver.getObjectVariableValue(parent.mRight);
            // The solver is cleared before returning, so solved positions survive only in results.
            solver.reset();
            return end - start;
        }
        int start = solver.getObjectVariableValue(parent.mTop);
        int end = solver.getObjectVariableValue(parent.mBottom);
        solver.reset();
        return end - start;
    }

    /** Adds this group's widgets to the target group and points them at the target's id. */
    public final void moveWidgetsTo(int orientation, ChainGroup target) {
        Iterator it = this.widgets.iterator();
        while (it.hasNext()) {
            ConstraintWidget widget = (ConstraintWidget) it.next();
            if (!target.widgets.contains(widget)) {
                target.widgets.add(widget);
            }
            // HORIZONTAL writes horizontalGroup, and any other value writes verticalGroup.
            if (orientation == ConstraintWidget.HORIZONTAL) {
                widget.horizontalGroup = target.id;
            } else {
                widget.verticalGroup = target.id;
            }
        }
        // Recording the target lets a later mergeIntoTarget find it again by id.
        this.lastId = target.id;
    }

    @Override
    public final String toString() {
        String str;
        // Any value other than HORIZONTAL, VERTICAL or BOTH prints as "Unknown".
        if (this.orientation == ConstraintWidget.HORIZONTAL) {
            str = "Horizontal";
        } else if (this.orientation == ConstraintWidget.VERTICAL) {
            str = "Vertical";
        } else if (this.orientation == ConstraintWidget.BOTH) {
            str = "Both";
        } else {
            str = "Unknown";
        }
        String text = str + " [" + this.id + "] <";
        Iterator it = this.widgets.iterator();
        while (it.hasNext()) {
            text = text + " " + ((ConstraintWidget) it.next()).getDebugName();
        }
        return text + " >";
    }
}
