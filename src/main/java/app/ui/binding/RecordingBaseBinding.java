/*
 * Defines the abstract base binding for the recording screen. It holds the screen's buttons, text
 * views, edit text, list, chart, wave line view, spinner and layouts as final public fields. The
 * constructor first passes the binding component, root and local field count to ViewDataBinding,
 * then assigns each field once from views a subclass resolves. This type has no inflate helper, so
 * a subclass must supply every view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torsatec.record.pen.core.view.PlayWaveLineView;
import com.torsatec.recordpen.ui.view.ClickEditText;
import com.torsatec.recordpen.ui.view.TitleView;
import com.torsatec.recordpen.ui.view.percentagechartview.PercentageChartView;

public abstract class RecordingBaseBinding extends ViewDataBinding {


    public final LinearLayout bottomLayout;
    public final Button actionButton;
    public final AppCompatImageButton leftButton;
    public final PercentageChartView chartView;
    public final AppCompatImageButton rightButton;
    public final AppCompatButton saveButton;
    public final AppCompatTextView countText;
    public final AppCompatTextView statusText;
    public final ClickEditText editText;
    public final RecyclerView recyclerView;
    public final TitleView titleView;
    public final AppCompatImageButton optionButton;
    /**
     * The root layout is a field of this base class and is taken from the first view parameter.
     */
    public final LinearLayout rootLayout;
    public final FloatingActionButton floatingButton;
    public final RelativeLayout topLayout;
    public final RelativeLayout waveLayout;
    public final TextView tipText;
    public final AppCompatTextView durationText;
    public final PlayWaveLineView waveLineView;
    public final AppCompatTextView timeText;
    public final AppCompatSpinner spinner;


    /**
     * Several parameters share a type, so only their position keeps each view in the right field.
     * For example, leftButton, rightButton and optionButton are all AppCompatImageButton, in the
     * 2nd, 4th and 11th view positions. A subclass that swaps two of them still compiles but wires
     * the wrong views.
     */
    public RecordingBaseBinding(Object bindingComponent, View root, int localFieldCount,
        LinearLayout rootLayout, AppCompatImageButton leftButton,
        FloatingActionButton floatingButton, AppCompatImageButton rightButton, AppCompatSpinner spinner,
        PercentageChartView chartView, Button actionButton,
        AppCompatTextView statusText, ClickEditText editText,
        RecyclerView recyclerView, AppCompatImageButton optionButton, AppCompatButton saveButton,
        LinearLayout bottomLayout, TextView tipText, RelativeLayout topLayout,
        AppCompatTextView timeText, LinearLayout bottomLayout2, TitleView titleView, AppCompatTextView countText,
        AppCompatTextView durationText,
        RelativeLayout waveLayout, TextView tipText2, PlayWaveLineView waveLineView) {
        // Must precede the field assignments. localFieldCount sets how many observable fields
        // ViewDataBinding tracks.
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.leftButton = leftButton;
        this.floatingButton = floatingButton;
        this.rightButton = rightButton;
        this.spinner = spinner;
        this.chartView = chartView;
        this.actionButton = actionButton;
        this.statusText = statusText;
        this.editText = editText;
        this.recyclerView = recyclerView;
        this.optionButton = optionButton;
        this.saveButton = saveButton;
        this.bottomLayout = bottomLayout;
        this.topLayout = topLayout;
        this.timeText = timeText;
        this.titleView = titleView;
        this.countText = countText;
        this.durationText = durationText;
        this.waveLayout = waveLayout;
        this.tipText = tipText2;
        this.waveLineView = waveLineView;

    }
}
