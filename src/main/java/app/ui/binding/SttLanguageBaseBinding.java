/*
 * Abstract base that keeps a radio group and two radio buttons as public fields. It also offers a
 * static inflate that builds the binding for R.layout.layout_stt_language_pop.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;

public abstract class SttLanguageBaseBinding extends ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatRadioButton sttCnRadio;
    public final androidx.appcompat.widget.AppCompatRadioButton sttEnRadio;
    public final android.widget.RadioGroup sttLanguageGroup;

    public SttLanguageBaseBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.RadioGroup sttLanguageGroup
            , androidx.appcompat.widget.AppCompatRadioButton sttCnRadio
            , androidx.appcompat.widget.AppCompatRadioButton sttEnRadio
    ) {
        super(bindingComponent, root, localFieldCount);
        this.sttCnRadio = sttCnRadio;
        this.sttEnRadio = sttEnRadio;
        this.sttLanguageGroup = sttLanguageGroup;
    }


    /**
     * Inflates with no parent and without attaching, using the default binding component. The cast
     * throws ClassCastException if the binding created for that layout is not of this type.
     */
    public static SttLanguageBaseBinding inflate(LayoutInflater inflater) {
        return (SttLanguageBaseBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_stt_language_pop, null, false, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }


}
